/*
 * Runs the first step of a forgotten-password flow: the user types a phone number, asks for a
 * code, then submits the phone and code to be checked. sendCode posts a signed sendForgetCode
 * request and verifyCode posts checkForgetCode. Both replies arrive in onMsgComplete, which picks
 * its branch by that same tag. A passing check starts ResetNextActivity carrying the server's toke
 * and userid, which that screen needs for the actual password change. A network failure only shows
 * a toast.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.RegisterInfoResult;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.MD5Utils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.view.TimeButton;

public class ResetActivity extends BaseActivity implements HttpResponseInter{
	@ViewInject(R.id.btn_reset_code)
	private TimeButton codeButton;
	
	@ViewInject(R.id.btn_reset)
	private Button resetButton;
	
	@ViewInject(R.id.iv_reset_back)
	private ImageView backImage;
	
	private EditText telEdit, codeEdit;
	
	/**
	 * Points at the activity itself and is used only by the FontColor styling in initViews.
	 */
	private Context context = ResetActivity.this;
	/**
	 * phone and code hold the values read when the reset button is tapped; verifyCode builds its
	 * request from them, so it must run after onClick assigns them.
	 */
	private String phone = "";
	private String code = "";
	private String requestParams = "";
	private RegisterInfoResult registerInfo;
	private AlertDialogUtils dialogUtils;

	private void initViews(){
		ViewUtils.inject(this);
		telEdit = (EditText)findViewById(R.id.et_reset_tel);
		codeEdit = (EditText)findViewById(R.id.et_reset_code);
		TextView labelTextView = (TextView)findViewById(R.id.tv_reset_title);
		TextView msgTextView = (TextView)findViewById(R.id.tv_msg);
		FontColor.edittext_black(telEdit, context);
		FontColor.edittext_black(codeEdit, context);
		FontColor.textview_black(labelTextView, context);
		FontColor.textview_black(msgTextView, context);
		FontColor.button_black(codeButton, context);
		FontColor.button_black(resetButton, context);
	}
	/**
	 * All three views route to this activity's onClick, which tells them apart by view id.
	 */
	private void bindListeners(){
		backImage.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	} 
	
	private void verifyCode(){
		// For example, phone "13800000000" and code "1234" give "phone=13800000000&code=1234";
		// neither value is URL-encoded here.
		requestParams = "phone="+phone+"&code="+code;
		httpRequest.request("checkForgetCode", 
				Api.checkForgetCode, false, requestParams, this, null);
	}
	 
	/**
	 * Reads the phone straight from telEdit because the phone field is only filled when the reset
	 * button is tapped, so it may be empty or stale at this point.
	 */
	private void sendCode(){

		String param=MD5Utils.getRandomNumString(4);
		String param1 = MD5Utils.getTime_hhmm();
		// The param value is the getTime_hhmm string followed by the getRandomNumString(4) string;
		// for example, "0930" and "4821" would give "09304821".
		String param_1=param1+param;
		String md5 = telEdit.getText().toString()+param_1;
		// The sign is computed over the phone text followed by param_1, the same two values sent
		// in the phone and param fields.
		String sign = MD5Utils.encryPtMd5(md5, "1");
		String params = "phone="+telEdit.getText().toString()+"&param="+param_1+"&sign="+sign;
		
		LogUtils.e("&&&&&&&&&&&& = "+ params);
		
			httpRequest.request("sendForgetCode", 
					Api.sendForgetCode, false, params, this, null);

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
		switch(v.getId()){
		case R.id.iv_reset_back:
			soundsUtils.startSounds(3);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); 	
			break;
		case R.id.btn_reset_code:
			if (!TextUtils.isEmpty(telEdit.getText().toString())) {
				// The countdown labels and a length of 60 * 1000 = 60000 ms are set on the
				// TimeButton only when the phone box is non-empty. The 11-digit format check is
				// applied only to the reset button.
				codeButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);
				sendCode();
			} else{
				dialogUtils.createHintDialog("请输入正确的手机号");
			}
			break;
		// Checks run in order and stop at the first failure: empty phone, then empty code, then
		// the format, so an empty phone never reaches the regex.
		case R.id.btn_reset:
			phone = telEdit.getText().toString();
			code = codeEdit.getText().toString();
			if (phone.isEmpty()) {
				dialogUtils.createHintDialog("请输入正确的手机号");
				return;
			}
			if (code.isEmpty()) {
				dialogUtils.createHintDialog("验证码不可为空，请重新输入");
				return;
			}
			// The pattern needs exactly 11 digits starting with 1: "13800000000" passes, while
			// "1380000000" (10 digits) and "23800000000" fail.
			if (!phone.matches("[1]\\d{10}")) {
				dialogUtils.createHintDialog("请输入正确的手机号");
				return;
			}
			// The keyboard is hidden only once all input has passed, just before the request goes
			// out.
			hideKeyboard();
			verifyCode();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		dialogUtils = new AlertDialogUtils(ResetActivity.this);
		initViews();
		bindListeners();
	}
	
	@Override
	public void onError(HttpException error, String msg) {
		Toast.makeText(ResetActivity.this, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onMsgComplete(String method, ResponseInfo<String> response) {
		Intent intent;
		// Matches the tag given as the first argument to httpRequest.request in verifyCode or
		// sendCode.
		if (method.equals("checkForgetCode")) {
			registerInfo = ParseJson.getBean(response.result, RegisterInfoResult.class);
			// Success needs both status "1" and errorcode "4000"; any other reply shows the
			// server's errmsg in a hint dialog.
			if (registerInfo.status.equals("1") && registerInfo.errorcode
					.equals("4000")) {
				String toke = registerInfo.toke;
				
				String userid = registerInfo.userid;
				intent = new Intent(ResetActivity.this, ResetNextActivity.class);
				// The extra keys "toke" and "userid" must match what ResetNextActivity.onCreate
				// reads.
				intent.putExtra("toke", toke);
				intent.putExtra("userid", userid);
				startActivity(intent);
			} else {
				String errmsg = registerInfo.errmsg;
				dialogUtils.createHintDialog(errmsg);
			}
		}else if(method.equals("sendForgetCode")){
			BaseResult baseResult = ParseJson.getBean(response.result, BaseResult.class);
			if (baseResult.status.equals("1") && baseResult.errorcode.equals("4000")) {
				Toast.makeText(ResetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ResetActivity.this, baseResult.errorcode+baseResult.errmsg, Toast.LENGTH_LONG).show();
			}
		}
	}

}
