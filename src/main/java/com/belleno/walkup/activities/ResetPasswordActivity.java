/*
 * Lets a user who forgot their password set a new one, using the user id and token passed as
 * intent extras under the keys userid and toke. Tapping finish checks that both fields are filled,
 * that the password passes InputValidator and that the two entries match. Only then does it send
 * the password, transformed by SignUtils.signWithSalt, to the server. A successful result sets
 * RESULT_OK for the caller and finishes.
 */
package com.belleno.walkup.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.dialog.HintDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.LoginApi;
import com.belleno.walkup.utils.InputValidator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 忘记密码时，重新设置密码界面
 */
public class ResetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Read once in initView and sent unchanged with the reset request.
     */
    String userId, token;
    private TitleBar titleBar;
    private EditText passwordEdit, confirmEdit;
    private TextView finishText;
    private HintDialog messageDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_password);

        userId = getIntent().getStringExtra("userid");
        token = getIntent().getStringExtra("toke");
        titleBar = (TitleBar) findViewById(R.id.tb_resetpwd);
        passwordEdit = (EditText) findViewById(R.id.et_reset_password);
        confirmEdit = (EditText) findViewById(R.id.et_reset_surepwd);
        finishText = (TextView) findViewById(R.id.tv_reset_finish);
        messageDialog = new HintDialog(mContext);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        finishText.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Checks run in order. Either field empty shows a toast; then the validator checks the first
     * field only, and a failure there ends the click; then a mismatch shows a dialog. For example,
     * if both fields are filled and the first passes the validator but the confirmation differs by
     * one character, only the mismatch dialog appears.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_finish:
                SoundManager.playSound(1);
                if (TextUtils.isEmpty(passwordEdit.getText().toString())
                        || TextUtils.isEmpty(confirmEdit.getText().toString())) {
                    ToastUtils.showToast(mContext,
                            getString(R.string.password_not_null));
                } else {
                    if (InputValidator.checkPasswordInput(passwordEdit,
                            ResetPasswordActivity.this)) {
                        String password = passwordEdit.getText().toString();
                        String confirmPwd = confirmEdit.getText().toString();
                        if (TextUtils.equals(password, confirmPwd)) {
                            resetPassword();
                        } else {
                            messageDialog.show(getString(R.string.pwd_not_same));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends the user id, the transformed password and the token with the locale's region and
     * language. The password is read again from the field here rather than passed in.
     */
    private void resetPassword() {

        Call<HttpResult> call = mHttpUtils.createService(LoginApi.class).changeForgetPassword(
                userId, SignUtils.signWithSalt(passwordEdit.getText().toString(), 6), token,
                LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android"
        );
        BaseCallback<HttpResult> resetCallback = new BaseCallback<HttpResult>(mContext) {
            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {
            }

            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult result = response.body();
                // Status 1 with error code 4000 counts as success. A local success string is
                // toasted instead of the server message, and RESULT_OK tells the opening screen
                // that the reset happened.
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    ToastUtils.showToast(mContext, getString(R.string.chang_success));
                    ResetPasswordActivity.this.setResult(RESULT_OK);
                    ResetPasswordActivity.this.finish();
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, resetCallback);
    }

}
