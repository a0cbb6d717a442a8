/*
 * Collects a phone number (Chinese locale) or an email address (other locales) plus a verification
 * code, requests that code from the server, and then checks it to begin registration. processLogic
 * sets the single account field's icon, keyboard type and hint by locale, and onClick repeats the
 * same locale test to pick phone or email validation and the matching send or check request. A
 * successful code request starts a 60-second countdown on the get-code button. A successful check
 * opens the registration info screen with the returned user id and token and closes this one. Back
 * navigation goes to the index screen unless the agreement popup is open.
 */
package com.belleno.walkup.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.belleno.walkup.api.UserRegisterApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.CodeCountDownTimer;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.InputValidator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;
import com.belleno.walkup.views.UserAgreementPopup;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements
        View.OnClickListener, TitleBar.TitleBarListener {

    private TitleBar titleBar;
    /**
     * phoneEdit holds either a phone number or an email address depending on locale; sendSmsCode,
     * sendEmailCode and register each read its text directly at call time.
     */
    private EditText phoneEdit, codeEdit;
    private TextView registerText, agreementText;
    private Button getCodeButton;
    /**
     * Assigned in processLogic; the request methods read it, so it must be set before any click
     * reaches them.
     */
    private UserRegisterApi apiService;
    /**
     * Replaced with a new popup on each agreement click, and onBackPressed checks only the latest
     * instance.
     */
    private UserAgreementPopup agreementPopup;
    /**
     * Created in processLogic and reused for every validation message in onClick.
     */
    private HintDialog messageDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        titleBar = (TitleBar) findViewById(R.id.tb_register);
        phoneEdit = (EditText) findViewById(R.id.et_register_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_register_code);
        registerText = (TextView) findViewById(R.id.tv_register);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
    }

    @Override
    protected void setListener() {
        phoneEdit.setOnClickListener(this);
        registerText.setOnClickListener(this);
        codeEdit.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        titleBar.setOnTitleBarListener(this);
        getCodeButton.setOnClickListener(this);
    }

    /**
     * Builds the API service and formats the account field by locale. The Chinese locale gets the
     * phone icon, phone keypad and phone hint; any other locale gets the email icon, email
     * keyboard and email hint.
     */
    @Override
    protected void processLogic() {
        // 获取网络请求实例
        apiService = mHttpUtils.createService(UserRegisterApi.class);

        // 根据区域设置，更改页面元素格式
        Drawable drawable;
        if (LocaleUtils.isChineseLocale()) {
            drawable = mContext.getResources().getDrawable(R.drawable.login_icon_phone);
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneEdit.setHint(getString(R.string.phone_num));
        } else {
            drawable = getResources().getDrawable(R.drawable.register_email);
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phoneEdit.setHint(getString(R.string.email));
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        phoneEdit.setCompoundDrawables(drawable, null, null, null);

        messageDialog = new HintDialog(mContext);
    }

    /**
     * Register validation runs in order: empty account field, then empty code, then the account
     * format for the locale; register is called only when all three pass. For example, an empty
     * account field shows the phone or email empty message and nothing else is checked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                SoundManager.playSound(1);
                // 判断输入的手机号是否为空
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    if (LocaleUtils.isChineseLocale()) {
                        messageDialog.show(mContext.getString(R.string.phone_not_null));
                    } else {
                        messageDialog.show(mContext.getString(R.string.email_not_null));
                    }
                } else {
                    // 判断输入的验证码是否为空
                    if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        // An empty code stops here before the account format is checked, so a
                        // malformed number with no code only reports the missing code.
                        messageDialog.show(getString(R.string.reset_code));

                    } else if (LocaleUtils.isChineseLocale()) {
                        // 手机号验证
                        if (!InputValidator.isValidPhone(phoneEdit
                                .getText().toString())) {
                            messageDialog.show(getString(R.string.phone_error));
                        } else {
                            register();
                        }
                    } else {
                        // 邮箱验证
                        if (!InputValidator.isValidEmail(phoneEdit.getText().toString())) {
                            messageDialog.show(getString(R.string.email_error));
                        } else {
                            register();
                        }
                    }
                }
                break;

            // Getting a code skips the empty checks and relies only on the phone or email format
            // check for the current locale.
            case R.id.btn_get_code:
                SoundManager.playSound(1);
                if (LocaleUtils.isChineseLocale()) {
                    // 手机号验证
                    if (InputValidator.isValidPhone(phoneEdit.getText().toString())) {
                        // 发送验证码
                        sendSmsCode();
                    } else {
                        messageDialog.show(mContext.getString(R.string.phone_error));
                    }
                } else {
                    // 邮箱验证
                    if (InputValidator.isValidEmail(phoneEdit.getText().toString())) {
                        sendEmailCode();
                    } else {
                        messageDialog.show(mContext.getString(R.string.email_error));
                    }
                }
                break;

            case R.id.tv_agreement:
                SoundManager.playSound(1);
                // 打开用户协议弹窗
                agreementPopup = new UserAgreementPopup(mContext);
                if (!agreementPopup.isShowing()) {
                    agreementPopup.setAnimationStyle(R.style.Popup_Animation);
                    // Shown from the bottom of the root layout, using the popup animation style
                    // set just above.
                    agreementPopup.showAtLocation((View) findViewById(R.id.rlRegisterParent),
                            Gravity.BOTTOM, 0, 0);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Requests a registration code by SMS. The nonce is the current hour-minute string followed by
     * four random digits, and the signature covers the account text concatenated with that same
     * nonce, so both values must be sent together.
     */
    private void sendSmsCode() {
        // 生成随机串并签名
        String noceStr = SignUtils.currentHourMinute() + SignUtils.randomDigits(4);
        String signStr = SignUtils.signWithSalt(phoneEdit.getText().toString() + noceStr, 3);

        Call<HttpResult> call = apiService.sendRegisterCode(
                phoneEdit.getText().toString(), "regis", noceStr, signStr,
                LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android"
        );

        BaseCallback<HttpResult> smsCodeCallback = new BaseCallback<HttpResult>(mContext) {
            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {
            }

            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult result = response.body();
                // Success needs status 1 together with error code 4000. In that case the get-code
                // button starts a countdown of 60000 ms ticking every 1000 ms, which is 60
                // one-second ticks. The server message is toasted either way.
                if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
                    new CodeCountDownTimer((Activity) mContext, 60000,
                            1000, getCodeButton).start();
                    ToastUtils.showToast(mContext, result.getErrMsg());
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }
        };
        mHttpUtils.enqueue(call, smsCodeCallback);
    }

    /**
     * Verifies the entered code with the server, choosing the phone or email endpoint by locale.
     * Both calls send the same fields, including a device id from DeviceInfo, and the request runs
     * through enqueueWithLoading.
     */
    private void register() {
        Call<HttpResult<CheckRegisterCode>> call;
        if (LocaleUtils.isChineseLocale()) {
            call = apiService.checkRegisterCode(
                    phoneEdit.getText().toString(),
                    DeviceInfo.getDeviceId2(mContext),
                    codeEdit.getText().toString(),
                    LocaleUtils.getRegionCode(),
                    LocaleUtils.getCurrencyLanguage(),
                    "android"
            );
        } else {
            call = apiService.checkRegisterCodeByEmail(
                    phoneEdit.getText().toString(),
                    DeviceInfo.getDeviceId2(mContext),
                    codeEdit.getText().toString(),
                    LocaleUtils.getRegionCode(),
                    LocaleUtils.getCurrencyLanguage(),
                    "android"
            );
        }

        BaseCallback<HttpResult<CheckRegisterCode>> registerCallback = new BaseCallback<HttpResult<CheckRegisterCode>>(mContext) {
            @Override
            protected void handleFailure(Call<HttpResult<CheckRegisterCode>> call, Throwable t) {
            }

            @Override
            protected void handleSuccess(Call<HttpResult<CheckRegisterCode>> call, Response<HttpResult<CheckRegisterCode>> response) {
                HttpResult<CheckRegisterCode> mResult = response.body();
                CheckRegisterCode loginInfo = mResult.getData();
                // On success the returned user id and token go to the registration info screen
                // with the oauth flag false, and finishing here keeps this screen out of the back
                // stack.
                if (1 == mResult.getStatus() && mResult.getErrorCode() == 4000) {
                    ActivityNavigator.openRegisterInfo(RegisterActivity.this, false, loginInfo.getUserId(), loginInfo.getToken());
                    RegisterActivity.this.finish();
                } else {
                    ToastUtils.showToast(mContext, mResult.getErrMsg());
                }
            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, registerCallback);
    }

    /**
     * Uses the same nonce and signature scheme as sendSmsCode, but calls the email endpoint and
     * omits the extra type argument that the SMS request passes.
     */
    private void sendEmailCode() {
        String noceStr = SignUtils.currentHourMinute() + SignUtils.randomDigits(4);
        String signStr = SignUtils.signWithSalt(phoneEdit.getText().toString() + noceStr, 3);
        Call<HttpResult> call = apiService.sendRegisterCodeByEmail(
                phoneEdit.getText().toString(), noceStr, signStr,
                LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android"
        );
        BaseCallback<HttpResult> emailCodeCallback = new BaseCallback<HttpResult>(mContext) {
            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {
            }

            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult result = response.body();
                if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
                    new CodeCountDownTimer((Activity) mContext, 60000,
                            1000, getCodeButton).start();
                    ToastUtils.showToast(mContext, result.getErrMsg());
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }
        };
        mHttpUtils.enqueue(call, emailCodeCallback);
    }

    /**
     * Back first closes an open agreement popup; only otherwise does it run the default back
     * handling and then open the index screen.
     */
    @Override
    public void onBackPressed() {
        if (agreementPopup != null && agreementPopup.isShowing()) {
            agreementPopup.dismiss();
        } else {
            super.onBackPressed();
            ActivityNavigator.openIndex(mContext);
        }
    }

    /**
     * The title bar's left button opens the index screen after the base handling runs.
     */
    @Override
    public void onLeftClick() {
        super.onLeftClick();
        ActivityNavigator.openIndex(mContext);
    }

}
