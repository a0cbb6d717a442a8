/*
 * Resets a forgotten password in two steps: it requests a code for a phone number or email, then
 * checks that code and opens the reset-password screen with the user id and token the server
 * returns. LocaleUtils.isChineseLocale picks the channel at every step. processLogic sets the
 * field's icon, input type and hint, onClick checks the value with the matching rule, and
 * sendResetCode and verifyRegisterCode call the phone or the email variant of each endpoint. The
 * hint dialog built in processLogic is used by onClick. Leaving through back or the title bar sets
 * RESULT_OK for the caller.
 */
package com.belleno.walkup.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.CheckRegisterCode;
import com.belleno.walkup.dialog.HintDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.LoginApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.CodeCountDownTimer;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.InputValidator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText phoneOrEmailInput, codeInput;
    private Button getCodeButton;
    private TextView nextButton;
    /**
     * Created in processLogic and used by onClick to show validation messages.
     */
    private HintDialog tipHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pwd);
        titleBar = (TitleBar) findViewById(R.id.tb_forgetpwd);
        phoneOrEmailInput = (EditText) findViewById(R.id.et_forgetpwd_phone);
        codeInput = (EditText) findViewById(R.id.et_forgetpwd_code);
        getCodeButton = (Button) findViewById(R.id.tb_getcode);
        nextButton = (TextView) findViewById(R.id.tv_forget_next);
    }

    @Override
    protected void setListener() {
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    protected void processLogic() {
        Drawable leftDrawable;
        if (LocaleUtils.isChineseLocale()) {
            leftDrawable= mContext.getResources().getDrawable(R.drawable.login_icon_phone);
            phoneOrEmailInput.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneOrEmailInput.setHint(getString(R.string.phone_num));
        }else{
            leftDrawable=getResources().getDrawable(R.drawable.register_email);
            phoneOrEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phoneOrEmailInput.setHint(getString(R.string.email));
        }
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are first set
        // to its minimum size. Without this the icon would have empty bounds and not show.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        phoneOrEmailInput.setCompoundDrawables(leftDrawable, null, null, null);
        tipHelper = new HintDialog(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_getcode:
                SoundManager.playSound(1);
                // An empty field shows the phone or email hint for the locale. A non-empty value
                // sends a code only if it passes the locale's check, and a value that fails the
                // check falls through both branches without a message.
                if (!TextUtils.isEmpty(phoneOrEmailInput.getText().toString())) {
                    if (LocaleUtils.isChineseLocale() && InputValidator.isValidPhone(phoneOrEmailInput.getText().toString())) {
                        sendResetCode();
                    } else if (!LocaleUtils.isChineseLocale() && InputValidator.isValidEmail(phoneOrEmailInput.getText().toString())) {
                        sendResetCode();
                    }
                } else {
                    if (LocaleUtils.isChineseLocale()) {
                        tipHelper.show(mContext.getString(R.string.phone_error));
                    } else {
                        tipHelper.show(mContext.getString(R.string.email_error));
                    }
                }
                break;
            case R.id.tv_forget_next:
                SoundManager.playSound(1);
                // The checks run in order: field filled, code filled, field valid. The first
                // failure shows its hint and returns, so only a pair that passes all three reaches
                // verifyRegisterCode.
                if (TextUtils.isEmpty(phoneOrEmailInput.getText().toString())) {
                    if(LocaleUtils.isChineseLocale()){
                        tipHelper.show(getString(R.string.phone_not_null));
                    }else{
                        tipHelper.show(getString(R.string.email_not_null));
                    }
                    return;
                }
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    tipHelper.show(getString(R.string.reset_code));
                    return;
                }
                if (LocaleUtils.isChineseLocale()) {
                    if (InputValidator.isValidPhone(phoneOrEmailInput.getText().toString()) == false) {
                        tipHelper.show(getString(R.string.phone_error));
                        return;
                    }
                } else {
                    if (InputValidator.isValidEmail(phoneOrEmailInput.getText().toString()) == false) {
                        tipHelper.show(getString(R.string.email_error));
                        return;
                    }
                }

                verifyRegisterCode();

                break;
            default:
                break;
        }
    }

    /**
     * 校验验证码
     */
    private void verifyRegisterCode() {
        LoginApi loginApi = mHttpUtils.createService(LoginApi.class);
        Call<HttpResult<CheckRegisterCode>> call;
        if (LocaleUtils.isChineseLocale()) {
            // Both variants send the typed value, the code and the device id. The text is read
            // from the views at call time, so an address edited after the code was sent is the one
            // that gets checked.
            call = loginApi.checkForgetCode(phoneOrEmailInput.getText().toString(), codeInput.getText().toString(), DeviceInfo.getDeviceId2(mContext),
                    LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        } else {
            call = loginApi.checkForgetCodeByEmail(phoneOrEmailInput.getText().toString(), codeInput.getText().toString(), DeviceInfo.getDeviceId2(mContext),
                    LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        }
        BaseCallback<HttpResult<CheckRegisterCode>> callback = new BaseCallback<HttpResult<CheckRegisterCode>>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult<CheckRegisterCode>> call, Response<HttpResult<CheckRegisterCode>> response) {
                HttpResult<CheckRegisterCode> result = response.body();
                CheckRegisterCode userInfo = result.getData();
                // On status 1 with error code 4000, the user id and token from the reply data are
                // passed to the reset screen. Any other reply only shows the server message, and
                // this screen stays open.
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    ActivityNavigator.openResetPassword(ForgetPwdActivity.this.mContext, userInfo.getUserId(), userInfo.getToken());
                } else {
                    ToastUtils.showToast(ForgetPwdActivity.this.mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<CheckRegisterCode>> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    /**
     * 发送验证码
     */
    private void sendResetCode() {
        // The salt is the current hour-minute string followed by four random digits. The sign is
        // computed over the typed value with the salt appended, and both go with the request. The
        // phone variant also sends "forgetPWD", and the email variant sends the device id in that
        // position.
        String salt = SignUtils.currentHourMinute() + SignUtils.randomDigits(4);
        String sign = SignUtils.signWithSalt(phoneOrEmailInput.getText().toString() + salt, 3);
        LoginApi loginApi = mHttpUtils.createService(LoginApi.class);
        Call<HttpResult> call;
        if (LocaleUtils.isChineseLocale()) {
            call = loginApi.sendForgetCode(phoneOrEmailInput.getText().toString(), "forgetPWD", salt, sign, LocaleUtils.getRegionCode(),
                    LocaleUtils.getCurrencyLanguage(), "android");
        } else {
            call = loginApi.sendForgetCodeByEmail(phoneOrEmailInput.getText().toString(), DeviceInfo.getDeviceId2(mContext), salt, sign, LocaleUtils.getRegionCode(),
                    LocaleUtils.getCurrencyLanguage(), "android");
        }
        BaseCallback<HttpResult> callback = new BaseCallback<HttpResult>(ForgetPwdActivity.this.mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult result = response.body();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    // The timer starts only after a successful send. It runs for 60000 ms in 1000
                    // ms steps, which is 60 one-second ticks on the get-code button. A failed send
                    // starts no timer.
                    new CodeCountDownTimer(ForgetPwdActivity.this, 60000, 1000, getCodeButton).start();
                    ToastUtils.showToast(ForgetPwdActivity.this.mContext, ForgetPwdActivity.this.getString(R.string.already_send));
                } else {
                    ToastUtils.showToast(ForgetPwdActivity.this.mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen opened with request code 8 comes back with RESULT_OK, this screen closes
        // too.
        if (requestCode == 8 && resultCode == RESULT_OK)
            finish();
    }

    @Override
    public void onLeftClick() {
        // The result reaches the caller only if it is set before the activity finishes, so
        // setResult comes before super.onLeftClick and finish.
        this.setResult(RESULT_OK);
        super.onLeftClick();
        finish();
    }

    @Override
    public void onBackPressed() {
        // As with the title bar's left button, the result is set before super.onBackPressed and
        // finish so that it is delivered.
        this.setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }
}
