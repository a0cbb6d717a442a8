/*
 * Second step of the forgotten-password flow: it takes the toke and userid passed by
 * ResetActivity, lets the user type a new password twice, and posts it to the forget_password
 * endpoint. onClick runs the input through CheckNicknameUtils and a match check before
 * resetPassword sends anything. onMsgComplete then opens LoginActivity when status is "1" and
 * errorcode is "4000", or otherwise shows the server's errmsg. The token and user id are read once
 * in onCreate and used only when building the request.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.belleno.walkup.activities.LoginActivity;
import com.belleno.walkup.base.bean.RegisterInfoResult;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.CheckNicknameUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;

import java.net.URLEncoder;

public class ResetNextActivity extends BaseActivity implements HttpResponseInter{

	@ViewInject(R.id.btn_resetnext)
	private Button submitButton;
	
	@ViewInject(R.id.iv_resetnext_back)
	private ImageView backImage;
	
	@ViewInject(R.id.et_resetnext_pwd)
	private EditText pwdEdit;
	
	@ViewInject(R.id.et_resetnext_spwd)
	private EditText confirmPwdEdit;
	
	private Context context = ResetNextActivity.this;
	/**
	 * token and userId start empty and are replaced in onCreate from the "toke" and "userid"
	 * extras.
	 */
	private String token = "";
	private String userId = "";
	private String requestParams = "";
	private String password = "";
	private String confirmPassword = "";
	/**
	 * Holds what checkPwdFilter returned for the last submitted password; it is compared with the
	 * raw password to decide whether to continue.
	 */
	String pwdFilterResult;
	private RegisterInfoResult registerInfo;
	private AlertDialogUtils dialogUtils;
	
	/**
	 * ViewUtils.inject fills the four annotated fields used here and in bindListeners, so it must
	 * come first; the two labels are looked up by id only so they can be styled.
	 */
	private void initViews(){
		ViewUtils.inject(this);
		TextView msgTextView = (TextView)findViewById(R.id.tv_next_msg);
		TextView labelTextView = (TextView)findViewById(R.id.tv_resetnext_title);
		FontColor.edittext_black(pwdEdit, context);
		FontColor.edittext_black(confirmPwdEdit, context);
		FontColor.button_black(submitButton, context);
		FontColor.textview_black(msgTextView, context);
		FontColor.textview_black(labelTextView, context);
		
	}
	
	private void bindListeners(){
		backImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	private void resetPassword(){
		// Only the password is URL-encoded, so a character like '&' is sent as "%26" and isn't
		// read as a new parameter: "a&b" goes out as "a%26b". Sending confirmPassword is the same
		// as sending password, because this runs only when the two are equal.
		this.requestParams = "userid="+userId+"&toke="+token+"&password="+URLEncoder.encode(confirmPassword);
		httpRequest.request("forget_password", 
				Api.forget_password, false, requestParams, this, null);
	}
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm!=null){    
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);   
        }   
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_resetnext_back:
			// The back image opens a new ResetActivity instead of finishing this one.
			intent = new Intent(ResetNextActivity.this, ResetActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_resetnext:
			this.password = this.pwdEdit.getText().toString();
			confirmPassword = this.confirmPwdEdit.getText().toString();
			// The filter result is computed before checkPwd runs; checkPwd is called on every
			// submit, whatever the filter returned.
			this.pwdFilterResult = CheckNicknameUtils.checkPwdFilter(password);
			CheckNicknameUtils.checkPwd(pwdEdit, this);
			// The request goes out only when the filter returns the password unchanged and both
			// entries match. A mismatch shows a hint dialog, while a filter difference shows
			// nothing from this method.
			if(pwdFilterResult.equals(password)){
				if (this.password.equals(this.confirmPassword)) {
					resetPassword();
				} else {
					dialogUtils.createHintDialog("两次密码输入不一致");
				}
			}
			// Runs in every branch of the submit case, including when nothing is sent.
			hideKeyboard();
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_next);
		dialogUtils = new AlertDialogUtils(ResetNextActivity.this);
		initViews();
		bindListeners();
		
		// Expects the "toke" and "userid" extras put by ResetActivity; they are read before any
		// click can use them.
		Bundle bundle = getIntent().getExtras();
		this.token = bundle.getString("toke");
		this.userId = bundle.getString("userid");
	}
	
	@Override
	public void onError(HttpException error, String msg) {
		Toast.makeText(ResetNextActivity.this, "网络异常，密码未修改", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onMsgComplete(String method, ResponseInfo<String> response) {
		 
		// This screen sends only one kind of request, so the reply is handled without checking the
		// method tag.
		registerInfo = new RegisterInfoResult();
		registerInfo = ParseJson.getBean(response.result, RegisterInfoResult.class);
		Intent intent;
		// Success requires status "1" and errorcode "4000"; it shows a toast and opens
		// LoginActivity without finishing this activity.
		if (registerInfo.status.equals("1") && registerInfo.errorcode
				.equals("4000")) {
			Toast.makeText(ResetNextActivity.this, "修改成功", Toast.LENGTH_LONG).show();
			intent = new Intent(ResetNextActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			String errmsg = registerInfo.errmsg;
			dialogUtils.createHintDialog(errmsg);
		}
	}

}
