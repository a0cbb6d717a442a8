/*
 * Signs a user in with either a phone number or an email address, plus a password. The locale
 * decides which one: in a Chinese locale the field takes phone input and is checked as a phone
 * number, and in other locales it takes an email address. processLogic sets up the field and the
 * hint dialog. onClick checks that both fields are filled and that the account has the right
 * format before it calls doLogin. doLogin signs the password and picks the login endpoint for the
 * locale. On success it saves the user, starts the avatar download and returns result code 2 with
 * the user info to the caller. The title bar's right button switches to registration.
 */
package com.belleno.walkup.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespLoginInfo;
import com.belleno.walkup.dialog.HintDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.LoginApi;
import com.belleno.walkup.api.UserRegisterApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.InputValidator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText phoneOrEmailInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgetButton;
    /**
     * Shows every validation message and every login error; it is created in processLogic, so it
     * must exist before any click is handled.
     */
    private HintDialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);

        phoneOrEmailInput = (EditText) findViewById(R.id.et_login_phone_num);
        passwordInput = (EditText) findViewById(R.id.et_login_pwd);
        loginButton = (TextView) findViewById(R.id.tv_login);
        forgetButton = (TextView) findViewById(R.id.tv_login_forget);
        titleBar = (TitleBar) findViewById(R.id.tb_login);
    }

    @Override
    protected void setListener() {
        loginButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    protected void processLogic() {
        Drawable left;
        // The icon, input type and hint must all follow the same locale test that onClick and
        // doLogin use.
        if (LocaleUtils.isChineseLocale()) {
            // 中国地区，输入框左侧显示手机图标
            left = mContext.getResources().getDrawable(R.drawable.login_icon_phone);
            phoneOrEmailInput.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneOrEmailInput.setHint(getString(R.string.input_phone_num));
        } else {
            // 除中国地区以外地区，输入框左侧显示邮箱图标
            left = getResources().getDrawable(R.drawable.register_email);
            phoneOrEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phoneOrEmailInput.setHint(getString(R.string.input_email));
        }
        // setCompoundDrawables draws a drawable only within bounds already set, so the bounds are
        // set to the drawable's minimum size first.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        phoneOrEmailInput.setCompoundDrawables(left, null,null, null);

        // 用于输入内容不合法时发出警告
        dialog = new HintDialog(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // 点击登录按钮
                SoundManager.playSound(1);
                // Checks run in order: empty account, empty password, then account format. Only
                // input that passes all three reaches doLogin.
                if (TextUtils.isEmpty(phoneOrEmailInput.getText().toString())) {
                    // 手机号为空或邮箱为空
                    if (LocaleUtils.isChineseLocale()) {
                        dialog.show(getString(R.string.phone_not_null));
                    } else {
                        dialog.show(getString(R.string.email_not_null));
                    }
                } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    // 密码为空
                    dialog.show(getString(R.string.password_not_null));
                } else {
                    // 中国地区，校验手机号格式
                    if (LocaleUtils.isChineseLocale()) {
                        // Format is checked only after both fields are non-empty, so an empty
                        // field always gets the "not null" message rather than the format error.
                        if (!InputValidator.isValidPhone(phoneOrEmailInput.getText().toString())) {
                            dialog.show(getString(R.string.phone_error));
                        } else {
                            // 登录
                            doLogin();
                        }
                        // 非中国地区，校验邮箱地址格式
                    } else {
                        if (!InputValidator.isValidEmail(phoneOrEmailInput.getText().toString())) {
                            dialog.show(getString(R.string.email_error));
                        } else {
                            doLogin();
                        }
                    }
                }
                break;
            case R.id.tv_login_forget:
                // 点击忘记密码
                SoundManager.playSound(1);
                // Forgot-password opens its own screen and leaves this one open.
                ActivityNavigator.openForgetPassword(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录
     */
    private void doLogin() {
        LoginApi loginApi = mHttpUtils.createService(LoginApi.class);
        // The password is not sent as typed; the value passed through SignUtils.signWithSalt with
        // 6 is what goes into the request.
        String password = SignUtils.signWithSalt(passwordInput.getText().toString(), 6);

        Call<HttpResult<RespLoginInfo>> call;
        // The endpoint must match the locale that onClick validated against, or an email address
        // would be sent as a phone number.
        if (LocaleUtils.isChineseLocale()) {
            call = loginApi.loginByPhone(phoneOrEmailInput.getText().toString(), password,
                    LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        } else {
            call = loginApi.loginByEmail(phoneOrEmailInput.getText().toString(), password,
                    LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        }

        BaseCallback<HttpResult<RespLoginInfo>> callback = new BaseCallback<HttpResult<RespLoginInfo>>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespLoginInfo>> call, Response<HttpResult<RespLoginInfo>> response) {
                HttpResult<RespLoginInfo> result = response.body();
                RespLoginInfo data = result.getData();
                // Only status 1 together with error code 4000 counts as a successful login.
                if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                    // The user info is saved before the screen closes, so later screens can read
                    // it from mSPUtil.
                    mSPUtil.saveUserInfo(data.getUserInfo());
                    // 下载头像
                    downloadHeadImage(data.getUserInfo().getHeadImgurl());
                    // toggleSoftInput flips the keyboard's visibility, so it is toggled once here
                    // before the screen closes.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent();
                    intent.putExtra("userinfo", data.getUserInfo());
                    // Result code 2 and the "userinfo" extra are what the calling screen receives.
                    setResult(2, intent);
                    finish();
                } else {
                    if (4110 == result.getErrorCode()) {
                        // For error code 4110 the response's surplus time is parsed into
                        // milliseconds and formatted into the deblocking string after the server
                        // message.
                        long surplusTime = DateUtils.parseToMillis(data.getSurplusTime());
                        dialog.show(result.getErrMsg() + "," + getString(R.string.deblocking, surplusTime));
                    } else {
                        dialog.show(result.getErrMsg());
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespLoginInfo>> call, Throwable t) {
            }
        };
        // The loading variant of enqueue is used here, while the avatar download below uses plain
        // enqueue.
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    /**
     * 点击右上角“注册”按钮，跳转到注册界面
     */
    @Override
    public void onRightClick() {
        // Registration replaces this screen, because finish is called right after it opens.
        super.onRightClick();
        SoundManager.playSound(2);
        ActivityNavigator.openRegister(mContext);
        finish();
    }

    /**
     * 下载用户头像
     */
    private void downloadHeadImage(String headUrl) {

        // An empty or null avatar URL skips the download entirely.
        if (!TextUtils.isEmpty(headUrl)) {
            Call<ResponseBody> call = mHttpUtils.createService(UserRegisterApi.class).fetchUrl(headUrl);
            mHttpUtils.enqueue(call, new BaseCallback<ResponseBody>(LoginActivity.this) {
                @Override
                protected void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // The image is saved only when the HTTP response is successful, always
                        // under the fixed name "uploadFile.png".
                        FileUtils.saveResponseBody(LoginActivity.this, response.body(), "uploadFile.png");
                    }
                }

                @Override
                protected void handleFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }
}
