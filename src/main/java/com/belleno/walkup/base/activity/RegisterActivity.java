/*
 * Registers a new user by phone number in two network steps: first a verification code is sent to
 * the entered number, then the typed code is checked together with the device ID. Taps on the back
 * arrow, code button, register button and agreement link all go through onClick, which validates
 * input, plays sounds and starts the requests. Both replies come back through onMsgComplete, keyed
 * by the name passed as the first argument to httpRequest.request. When the check succeeds, the
 * server's toke and userid are handed to RegisterInfoActivity; otherwise a hint dialog appears.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.CheckCode;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.MD5Utils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.view.TimeButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ Title: RegisterActivity.java
 * @ Description: 注册activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		HttpResponseInter{

	// 自定义提示对话框
	private AlertDialogUtils dialogUtils = null;
	// 上下文
	private Context context = this;
	// 添加PopupWindow
	private PopupWindow popupWindow;
	// 控件
	@ViewInject(R.id.et_register_tel)
	private EditText telEdit;
	@ViewInject(R.id.et_register_code)
	private EditText codeEdit;
	// 手机号
	private String phone;
	// 验证码
	private String code;
	private String deviceId;
	private View popupView;
	@ViewInject(R.id.textview_register_title)
	private TextView titleText;
	@ViewInject(R.id.tv_fastregister)
	private TextView fastRegisterText;
	@ViewInject(R.id.btn_register_code)
	private TimeButton codeButton;
	// 按钮
	@ViewInject(R.id.iv_register_back)
	private ImageView backImage;
	@ViewInject(R.id.btn_register_reg)
	private Button registerButton;
	// 用户协议
	@ViewInject(R.id.tv_register_userdeal)
	private TextView userDealText;
	private ImageView userDealBackImage;
	private WebView userDealWebView;

	/**
	 * @Description:（登录&注册）的字体颜色
	 */
	private void setFontColors() {
		// Field injection has to happen first. telEdit, titleText and the other @ViewInject fields
		// stay null until this call, and initView, which runs after this method in onCreate,
		// relies on them too.
		ViewUtils.inject(this);
		TextView checkUserDeal = (TextView) findViewById(R.id.tv_register_read);
		TextView userDealTitle = (TextView) findViewById(R.id.tv_register_userdeal);
		FontColor.textview_black(titleText, context);
		FontColor.textview_black(fastRegisterText, context);
		FontColor.edittext_black(telEdit, context);
		FontColor.edittext_black(codeEdit, context);
		FontColor.button_black(codeButton,context);
		FontColor.button_black(registerButton, context);
		FontColor.textview_black(checkUserDeal, context);
		FontColor.textview_black(userDealTitle, context);
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initView(Bundle savedInstanceState) {
		// Read once at startup and sent as phoneid when the code is checked.
		deviceId=((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Both fields bring up the phone dial-pad keyboard.
		telEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		backImage.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		userDealText.setOnClickListener(this);

		// 获取验证码
		codeButton.onCreate(savedInstanceState);
		// The saved state is passed to the countdown button before its click listener is attached.
		codeButton.setOnClickListener(this);
	}

	/**
	 * @Description: 发送验证码
	 */
	private void sendRegisterCode() {
		// 随机生成4位数
		String randomNum = MD5Utils.getRandomNumString(4);
		// 4位数和时间戳拼接
		String hhmm = MD5Utils.getTime_hhmm();
		// param is the time string followed by four random digits, so a time of "0930" and random
		// digits "4821" give "09304821".
		String parms = hhmm + randomNum;
		// 加密
		String pww = telEdit.getText().toString() + parms;
		// The signed input is the phone number followed by param; with phone 13800000000 and the
		// param above, that is "1380000000009304821".
		String sign = MD5Utils.encryPtMd5(pww, "1");
		String requestParams = "phone=" + telEdit.getText().toString()
				+ "&param=" + parms + "&sign=" + sign;
		LogUtils.e("&&&&&&&&&&&& = " + requestParams);
		// The reply arrives in onMsgComplete under the name sendRegisterCode, or in onError on
		// failure.
		httpRequest.request("sendRegisterCode", Api.sendRegisterCode,
				false, requestParams, this, null);
	}

	/**
	 * @Description: 初始化用户协议的popup
	 */
	private void initUserDealPopup() {
		// Each call inflates a fresh layout and builds a new PopupWindow that replaces the fields,
		// so the back arrow in onClick dismisses whichever popup was built last.
		popupView = getLayoutInflater().inflate(R.layout.userdeal, null);
		userDealBackImage = (ImageView) popupView
				.findViewById(R.id.iv_userdeal_back);
		userDealBackImage.setOnClickListener(this);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// 加载网络布局
		userDealWebView = (WebView) popupView
				.findViewById(R.id.wv_userdeal_webview);
		String url = Api.userdeal;
		// The WebView is set up only if it is found, and the agreement page is loaded from
		// Api.userdeal each time the popup is built.
		if (userDealWebView != null) {
			userDealWebView.setWebViewClient(new UserDealWebViewClient(this));
			userDealWebView.loadUrl(url);
		}
	}

	/**
	 * @Description: 验证验证码
	 */
	private void checkRegisterCode() {
		// phone and code are the fields stored by the register click, not values read fresh from
		// the edit texts, so this must run only after that click path has set them.
		String requestParams = "phone=" + phone + "&code=" + code + "&phoneid="+deviceId;
		httpRequest.request("checkRegisterCode", Api.checkRegisterCode,
				false,  requestParams, this,  null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_back:		//返回
			soundsUtils.startSounds(3);
			// Unlike the system back key, the on-screen arrow opens IndexActivity with a slide
			// animation before closing; overridePendingTransition must follow startActivity to
			// apply to that transition.
			startActivity(new Intent(this,IndexActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.btn_register_code:	//获取验证码
			// Only emptiness is checked here; the 11-digit format check happens only on the
			// register button. The countdown texts and a length of 60*1000, which is 60000, are
			// set on the button before each send.
			if (!TextUtils.isEmpty(telEdit.getText().toString())) {
				codeButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码")
						.setLenght(60*1000);
				sendRegisterCode();
			} else {
				dialogUtils.createHintDialog("请输入正确的手机号");
			}
			break;
		case R.id.btn_register_reg:		//注册
			soundsUtils.startSounds(1);
			// Stored in fields because checkRegisterCode reads them from there.
			phone = telEdit.getText().toString();
			code = codeEdit.getText().toString();
			if (phone.isEmpty()) {
				dialogUtils.createHintDialog("请输入正确的手机号");
			} else if (code.isEmpty()) {
				dialogUtils.createHintDialog("验证码不可为空，请重新输入");
			} else {
				// The whole string must match: a 1 followed by exactly ten digits. For example,
				// 13800000000 passes, while 1380000000 (ten digits) and 23800000000 are rejected
				// with the same hint as an empty number.
				String ps = "[1]\\d{10}";
				Pattern p = Pattern.compile(ps);
				Matcher m = p.matcher(phone);
				if (!m.matches()) {
					dialogUtils.createHintDialog("请输入正确的手机号");
				} else {
					checkRegisterCode();
				}
			}
			break;
		case R.id.tv_register_userdeal:		//用户协议弹出框
			// The popup is rebuilt on every tap, which reloads the agreement page, and is then
			// shown from the bottom.
			initUserDealPopup();
			popupWindow.setAnimationStyle(R.style.Popup_Animation);
			popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_userdeal_back:			//用户协议弹出框的返回键
			popupWindow.dismiss();
			break;
		}
		// Every click, whether handled above or not, is also passed on to BaseActivity.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The dialog helper must exist before any click or response handler runs, because they all
		// use it for hints.
		this.dialogUtils=new AlertDialogUtils(this);
		// setFontColors performs the view injection, so it has to come before initView.
		setFontColors();
		initView(savedInstanceState);
		initUserDealPopup();
	}

	@Override
	public void onError(HttpException e, String s) {
		// A network failure in either request shows the same generic hint.
		dialogUtils.createHintDialog("网络请求失败，请稍后重试");
	}

	@Override
	public void onMsgComplete(String method, ResponseInfo<String> data) {
		if (method.equals("sendRegisterCode")) {
			BaseResult baseResult = ParseJson.getBean(data.result,
					BaseResult.class);
			String status = baseResult.status;
			// Only a status of "0" gives feedback, a toast of errmsg; any other status shows
			// nothing.
			if (status.equals("0")) {
				String msg = baseResult.errmsg;
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

		} else if (method.equals("checkRegisterCode")) {
			CheckCode checkCode = ParseJson.getBean(data.result,
					CheckCode.class);
			String status = checkCode.status;
			String errorCode = checkCode.errorcode;
			// Success needs both status "1" and errorcode "4000"; anything else shows the server's
			// errmsg in a dialog. The extras keys "toke" and "userid" match the ones
			// RegisterInfoActivity.onCreate reads.
			if (status.equals("1") && errorCode.equals("4000")) {
				String token = checkCode.toke;
				String userId = checkCode.userid;
				Intent intent = new Intent(this, RegisterInfoActivity.class);
				intent.putExtra("toke", token);
				intent.putExtra("userid", userId);
				startActivity(intent);
				clearActivity();
			} else {
				String errMsg = checkCode.errmsg;
				dialogUtils.createHintDialog(errMsg);
			}
		}

	}
}
