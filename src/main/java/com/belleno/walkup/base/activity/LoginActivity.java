/*
 * Shows a login screen for a phone number and password, checks the input, posts it to the login
 * endpoint and handles the JSON reply. onCreate builds the views and routes every clickable view
 * to onClick. The login button path checks the fields, stores them in phone and password, and
 * calls login(), which sends the request through the inherited httpRequest with this activity as
 * the callback. The reply arrives in onMsgComplete, which parses a LoginInfoResult; on success it
 * stores the user and opens the home page, otherwise it shows the server message in a hint dialog.
 * onError handles a network failure.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.LoginInfoResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;

import java.net.URLEncoder;

public class LoginActivity extends BaseActivity implements HttpResponseInter {
    @ViewInject(R.id.btn_login)
    private Button loginButton;
    @ViewInject(R.id.tv_login_forgetpwd)
    private TextView forgetPwdView;
    @ViewInject(R.id.iv_login_back)
    private ImageView backImage;
    @ViewInject(R.id.textview_login_register)
    private TextView registerView;
    private EditText telEditText;
    private EditText pwdEditText;
    /**
     * Form-encoded body for the login call, built fresh by login() on each attempt.
     */
    private String requestParams;
    private String phone;
    private String password;
    private LoginInfoResult loginResult;
    private SPUtil spUtil;
    private AlertDialogUtils alertDialogUtils;
    /**
     * Passed to the FontColor helpers in initViews.
     */
    private Context context=this;
    private void initViews() {
        ViewUtils.inject(this);
        telEditText = (EditText) findViewById(R.id.et_login_tel);
        pwdEditText = (EditText) findViewById(R.id.et_login_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPwdView = (TextView) findViewById(R.id.tv_login_forgetpwd);
        TextView mTextView1=(TextView)findViewById(R.id.tv_userlogin);
        TextView mTextView2=(TextView)findViewById(R.id.textview_login_title);
        registerView = (TextView) findViewById(R.id.textview_login_register);
        telEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        FontColor.edittext_black(telEditText,context);
        FontColor.edittext_black(pwdEditText,context);
        FontColor.button_black(loginButton,context);
        FontColor.textview_black(forgetPwdView,context);
        FontColor.textview_black(mTextView1,context);
        FontColor.textview_black(mTextView2,context);
        FontColor.textview_black(registerView,context);
    }

    /**
     * All four listeners go to onClick. This must run after initViews: backImage is only set by
     * the injection, so calling it earlier throws a NullPointerException.
     */
    private void setListeners() {
        backImage.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

    }

    private void login() {
        // Only the password is URL-encoded; onClick has already limited the phone to eleven
        // digits, so it needs no escaping.
        requestParams = "phone=" + phone + "&password=" + URLEncoder.encode(password);
        // The action tag "login" is handed back to onMsgComplete with the reply.
        httpRequest.request("login", Api.login, false, requestParams, this, null);
        // The progress dialog is closed in onMsgComplete once the response arrives, or in onError.
        mProgressDialogUtils.showDialog(this, "");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent mIntent;
        switch (v.getId()) {
            case R.id.iv_login_back:
                soundsUtils.startSounds(3);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.textview_login_register:
                soundsUtils.startSounds(1);
                mIntent = new Intent(this, RegisterActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // Checks run in order: empty phone, then empty password, then the phone pattern. The
            // request is sent only if all three pass.
            case R.id.btn_login:
                soundsUtils.startSounds(1);
                phone = telEditText.getText().toString();
                password = pwdEditText.getText().toString();
                if (phone.isEmpty()) {
                    alertDialogUtils.createHintDialog("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                } else if (password.isEmpty()) {
                    alertDialogUtils.createHintDialog("\u5bc6\u7801\u4e0d\u53ef\u4e3a\u7a7a");
                } else {
                    // matches() needs the whole string to fit: a 1 followed by ten digits, eleven
                    // in all. A ten-digit entry or one starting with '+' fails and gets the same
                    // hint as an empty phone.
                    if (phone.matches("[1]\\d{10}")){
                        login();
                    }else {
                        alertDialogUtils.createHintDialog("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                    }
                }
                break;
            // Opens ResetActivity with the same slide transition as the register link.
            case R.id.tv_login_forgetpwd:
                mIntent = new Intent(this, ResetActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // spUtil and alertDialogUtils are set before any click can arrive, because onClick and
        // onMsgComplete both use them.
        spUtil = SPUtil.getInstance();
        alertDialogUtils = new AlertDialogUtils(this);
        initViews();
        setListeners();
    }


    @Override
    public void onMsgComplete(String action, ResponseInfo<String> info) {
        loginResult = new LoginInfoResult();
        loginResult = ParseJson.getBean(info.result, LoginInfoResult.class);
        // errorcode: 4110 用户账号被禁用, 4000 登录成功
        mProgressDialogUtils.dismissDialog();
        // The status and the user are read before the check; userinfo is used only on the success
        // branch.
        String status = loginResult.status;
        UserInfo userinfo = loginResult.userinfo;

        Log.i("tag", "======status = " + status);

        // Success needs both status "1" and errorcode "4000". The user is then saved through
        // SPUtil and given to the step detector, its finished achievements are inserted through
        // DbHelper, and the home page opens. finish() takes this screen off the back stack, so
        // Back does not return to it.
        if (status.equals("1") && loginResult.errorcode.equals("4000")) {
            Toast.makeText(this, loginResult.errmsg, Toast.LENGTH_LONG).show();
            spUtil.setUserInfo(userinfo);
            mStepDetector.setUserInfo(userinfo);
            DbHelper.insertAll(loginResult.userinfo.finishachievementlist);
            HomepageActivity.startHomepageActivity(LoginActivity.this, userinfo, false);
            LoginActivity.this.finish();
        } else {
            String errmsg = loginResult.errmsg;
            // For errorcode 4110, the value from DateUtils.getHourTime(loginResult.time) is put
            // into the hint text between the server message and the rest of the text. Any other
            // failure shows only the server message.
            if (loginResult.errorcode.equals("4110")) {
                long time = DateUtils.getHourTime(loginResult.time);
                alertDialogUtils.createHintDialog(errmsg + ",\u8fd8\u6709" + time + "\u5c0f\u65f6\u89e3\u5c01");
            } else {
                alertDialogUtils.createHintDialog(errmsg);
            }
        }
    }

    @Override
    public void onError(HttpException error, String msg) {
        // A network failure closes the progress dialog and shows this toast.
        mProgressDialogUtils.dismissDialog();
        Toast.makeText(this, "\u7f51\u7edc\u65e0\u54cd\u5e94", Toast.LENGTH_LONG).show();
    }

}
