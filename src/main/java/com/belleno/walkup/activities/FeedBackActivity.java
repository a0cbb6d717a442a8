/*
 * Collects a feedback text and an optional email, checks them, and posts them with the stored
 * user's id and token. A successful reply closes the screen. initView must run before setListener,
 * because the click handlers and the request use the views, the input method manager and the user
 * info that initView sets up. A tap on the submit button goes through submitFeedback, which checks
 * the inputs and passes them to sendFeedback. The server's message is shown as a toast whether the
 * request succeeds or not.
 */
package com.belleno.walkup.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ProfileApi;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText dealInput;
    private EditText emailInput;
    private Button submitButton;
    private UserInfo userInfo;
    private LocalStore loadingDialog;
    private InputMethodManager inputMethodManager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back);
        titleBar = (TitleBar) findViewById(R.id.tb_feedback);
        dealInput = (EditText) findViewById(R.id.et_feedback_deal);
        emailInput = (EditText) findViewById(R.id.et_feedback_email);
        submitButton = (Button) findViewById(R.id.btn_feedback);
        // The user info is read once here, and sendFeedback sends this copy's user id and token
        // with every feedback request made from this screen.
        userInfo = mSPUtil.getUserInfo();
        loadingDialog = new LocalStore(mContext);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                SoundManager.playSound(1);
                submitFeedback();
                // The keyboard is hidden after submitFeedback returns, which is after the request
                // has been queued or a validation toast has been shown.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 提交处理意见
     */
    private void submitFeedback() {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Only the feedback text is trimmed. The email is checked as typed, so a leading or
        // trailing space makes isValidEmail reject it. Text that is empty after trimming only
        // shows a toast, and an empty email sends null so the request goes without one.
        String deal = dealInput.getText().toString().trim();
        String email = emailInput.getText().toString();
        if (deal.length() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.deal_notnull));
        } else if (email.length() == 0) {
            sendFeedback(deal, null);
        } else if (isValidEmail(email)) {
            sendFeedback(deal, email);

        } else {
            ToastUtils.showToast(mContext, getString(R.string.email_error));
        }
    }

    private void sendFeedback(String des, String email) {
        Call<HttpResult> call = mHttpUtils.createService(ProfileApi.class).subLeaveMessage(userInfo.getUserId(), userInfo.getToken(),
                LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android", des, email);
        BaseCallback<HttpResult> callback = new BaseCallback<HttpResult>(FeedBackActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult body = response.body();
                // Success needs both status 1 and error code 4000. Any other reply only shows the
                // server message and leaves the screen open, so the user can submit again.
                if (body.getStatus() == 1 && body.getErrorCode() == 4000) {
                    ToastUtils.showToast(FeedBackActivity.this.mContext, body.getErrMsg());
                    FeedBackActivity.this.finish();
                } else {
                    ToastUtils.showToast(FeedBackActivity.this.mContext, body.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    /**
     * 判断邮箱是否合法
     */
    public boolean isValidEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
