/*
 * Sends user feedback, with an optional email, to the message endpoint and closes the screen when
 * the server reports success. onCreate reads the user from the intent extra "userinfo", onClick
 * validates the input and builds the form string, and onMsgComplete handles the reply tagged
 * "message".
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.os.Bundle;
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
import com.belleno.walkup.base.bean.MessageResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.ParseJson;

import java.net.URLEncoder;

public class FeedBackActivity extends BaseActivity implements HttpResponseInter {

	@ViewInject(R.id.textview_feedback_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_feedback_hint)
	private TextView tvHint;
	@ViewInject(R.id.button_commite)
	private Button btnCommit;
	@ViewInject(R.id.et_feedback_email)
	private EditText etEmail;
	@ViewInject(R.id.et_feedback_content)
	private EditText etContent;
	@ViewInject(R.id.iv_feedback_back)
	private ImageView ivBack;

	private UserInfo userInfo;
	private Context context = this;

	/**
	 * Injection runs before styling, since the styled views are injected fields.
	 */
	private void initViews() {
		ViewUtils.inject(this);
		FontColor.textview_black(tvTitle, context);
		FontColor.textview_black(tvHint, context);
		FontColor.button_black(btnCommit, context);
		FontColor.edittext_black(etEmail, context);
		FontColor.edittext_black(etContent, context);
	}

	private void bindListeners() {
		ivBack.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_feedback_back:
			soundsUtils.startSounds(3);
			finish();
			break;
		case R.id.button_commite: {
			String content = etContent.getText().toString();
			String email = etEmail.getText().toString();
			// Empty feedback is rejected before any request is sent; the email may be blank.
			if (content.isEmpty()) {
				Toast.makeText(context, "意见不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// The single-argument URLEncoder.encode uses the platform default charset. A blank
			// email is left out of the parameters altogether.
			String temp = URLEncoder.encode(content);
			String param = "";
			if (email.equals(""))
				param = "message=" + temp + "&userid=" + userInfo.f_userid;
			else 
				param = "email=" + URLEncoder.encode(email) + "&message=" + temp + "&userid="
						+ userInfo.f_userid;
			LogUtils.e("url == " + param);

			httpRequest.request("message", Api.message, false, param, this,
					null);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// getExtras() must hold a UserInfo under "userinfo", because the commit branch reads its
		// f_userid.
		userInfo = (UserInfo) getIntent().getExtras().get("userinfo");
		initViews();
		bindListeners();
	}

	@Override
	public void onError(HttpException error, String response) {

	}

	@Override
	public void onMsgComplete(String method, ResponseInfo<String> reponseInfo) {
		if (method.equals("message")) {
			MessageResult result = ParseJson.getBean(reponseInfo.result,
					MessageResult.class);
			// An unparsed reply is ignored; success shows errmsg and closes, while failure shows
			// errmsg briefly and keeps the form open for another try.
			if (result == null)
				return;
			if (result.status.equals("1") && result.errorcode.equals("4000")) {
				Toast.makeText(context, result.errmsg, Toast.LENGTH_LONG)
						.show();
				finish();
			} else {

				Toast.makeText(context, result.errmsg, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
