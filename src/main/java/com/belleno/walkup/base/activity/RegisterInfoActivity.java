/*
 * Collects a profile of nickname, password, sex and avatar, either for a user who has just
 * registered or, in modify mode, for an existing user whose UserInfo was passed in through start.
 * onCreate reads the mode and extras, populateViews fills the form to suit, and every tap lands in
 * onClick. The avatar is picked through a bottom popup: camera (request 100) or gallery (101) both
 * feed cropImage (request 2), whose returned bitmap becomes avatarBitmap. submitInfo sends either
 * a plain request or a multipart upload, and onMsgComplete dispatches the reply by name. On
 * success the returned user info is saved to SPUtil and the step detector, then NewStudentActivity
 * opens.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.RegisterInfoResult;
import com.belleno.walkup.base.bean.UpdateUserInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.inter.HttpUploadInter;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Camera_pic;
import com.belleno.walkup.base.utils.CheckNicknameUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.view.CircularImage;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * @ Title: RegisterInfoActivity.java
 * @ Description: 个人信息页面，头像可以从相机获取图像和从本地相册获取图像
 */
public class RegisterInfoActivity extends BaseActivity implements
		HttpResponseInter, HttpUploadInter{
	// 性别
	private String sex = "";
	private String nickname = "";
	private String password = "";
	/**
	 * token and userId come from the "toke" and "userid" extras and are used only when
	 * registering; modify mode takes the id and token from userInfo.
	 */
	private String token = "";
	private String userId = "";
	// 请求参数
	private String requestParams = "";
	// 上下文
	private Context context = this;
	// popupWindow
	private PopupWindow popupWindow;
	private View popupView;
	// 控件
	@ViewInject(R.id.et_regitsterinfo_username)
	private EditText nicknameEdit;
	@ViewInject(R.id.et_info_pwd)
	private EditText pwdEdit;
	@ViewInject(R.id.imageview_info_back)
	private ImageView backImage;
	@ViewInject(R.id.image_femal)
	private ImageView femaleImage;
	@ViewInject(R.id.image_mal)
	private ImageView maleImage;
	@ViewInject(R.id.image_circleImage)
	private CircularImage avatarImage;
	@ViewInject(R.id.btn_registerinfo)
	private Button submitButton;
	private Button cameraButton;
	private Button cancelButton;
	private Button pictureButton;
	private RegisterInfoResult registerInfoResult;
	// 隐藏密码框
	@ViewInject(R.id.linear_reginfo_pwd)
	private LinearLayout pwdLayout;
	// bitmap
	Bitmap avatarBitmap;
	// 过滤后的数据
	String filteredNickname;
	/**
	 * Filtered copies of the input, compared with the raw text in submitInfo to decide whether
	 * registration may proceed.
	 */
	String filteredPwd;
	// 上层信息
	UserInfo userInfo;
	// 本地共享
	private SPUtil spUtil;
	// 模式(true:修改 false:注册)
	Boolean isModifyMode = false;

	/**
	 * @Description: 设置控件内容
	 */
	private void populateViews() {
		// Injection must come before everything else here, since both branches below use injected
		// views.
		ViewUtils.inject(this);
		// Modify mode hides the password row and fills the avatar, nickname and sex from userInfo;
		// an f_sex of "1" selects male, and any other value selects female ("0").
		if (isModifyMode) {
			pwdLayout.setVisibility(View.GONE);
			bitmapUtils.display(this, avatarImage, userInfo.f_headimgurl);
			nicknameEdit.setText(userInfo.f_nickname);
			if (userInfo.f_sex.equals("1")) {
				sex = "1";
				maleImage.setImageResource(R.drawable.register_mal_blue);
				femaleImage.setImageResource(R.drawable.register_female_gray);
			} else {
				sex = "0";
				femaleImage.setImageResource(R.drawable.register_female_pink);
				maleImage.setImageResource(R.drawable.register_male_gray);
			}
		}else {
			// Registration defaults to male with a built-in avatar. avatarBitmap stays null, so
			// submitInfo will not register until a new picture has been cropped.
			sex = "1";
			//默认头像
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.info_avatar_man);
			avatarImage.setImageBitmap(defaultBitmap);
		}
		// 字体颜色
		TextView textView = (TextView) findViewById(R.id.textview_info_title);
		FontColor.textview_black(textView, context);
		FontColor.button_black(submitButton, context);
		// Read here at setup; submitInfo reads both again before use.
		nickname = nicknameEdit.getText().toString();
		password = pwdEdit.getText().toString();
	}

	/**
	 * @Description: 区别编辑修改
	 */
	static public void start(Activity startingActivity, Serializable data,
			boolean mode) {
		// The bundle keys "serial" and "type" are the ones onCreate reads, and mode true opens the
		// screen for editing. This intent carries no "userid" or "toke" extras.
		Intent intent = new Intent();
		intent.setClass(startingActivity, RegisterInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("serial", data);
		bundle.putBoolean("type", mode);
		intent.putExtras(bundle);
		startingActivity.startActivity(intent);
	}

	/**
	 * @Description: 裁剪图片
	 */
	private void cropImage(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 100 by 100. With
		// return-data set, the bitmap itself comes back in the result's "data" extra, and
		// onActivityResult receives it as request 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * @Description: 添加监听器
	 */
	private void bindListeners() {
		backImage.setOnClickListener(this);
		femaleImage.setOnClickListener(this);
		maleImage.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * @Description: 初始化弹出框
	 */
	private void initPicturePopup() {
		// Rebuilt on each avatar tap; its three buttons send their clicks back to onClick.
		popupView = getLayoutInflater().inflate(R.layout.camera_picture, null);
		cameraButton = (Button) popupView.findViewById(R.id.button_camera);
		cancelButton = (Button) popupView
				.findViewById(R.id.button_camera_cancel);
		pictureButton = (Button) popupView.findViewById(R.id.button_picture);
		cancelButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Building the picker dims the activity window to alpha 0.7; the window attributes are
		// changed here, before the popup is shown.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Setting a background drawable together with setOutsideTouchable lets a tap outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener2(this));

	}

	/**
	 * @Description: 提交用户信息
	 */
	private void submitInfo() {
		// 获取控件数据
		nickname = nicknameEdit.getText().toString();
		// Both values are read from the form again at submit time.
		password = pwdEdit.getText().toString();
        //修改
		if (isModifyMode) {
			// Modify mode sends a filtered nickname and the current sex but no password, using the
			// id and token stored in userInfo.
			String params = "userid=" + userInfo.f_userid + "&toke="
					+ userInfo.f_toke + "&nickname="
					+ CheckNicknameUtils.stringFilter(nickname) + "&sex=" + sex;
			// 没有更改图片
			if (null == avatarBitmap) {
				// With no new picture, a plain request is sent; otherwise the saved bitmap file
				// goes in the uploadFile body part. Both paths use the name updateUserinfo, so
				// onMsgComplete handles them the same way.
				httpRequest.request("updateUserinfo", Api.updateuserinfo, false, params, this, null);
			} else { // 更换了图片
				RequestParams rp = new RequestParams();
				rp.addBodyParameter("uploadFile",
						Camera_pic.saveBitmap(avatarBitmap));
				avatarImage.setDrawingCacheEnabled(false);
				httpRequest.uploadMethod("updateUserinfo", Api.updateuserinfo, rp, params, this);
			}
		} else { //注册
			// 过滤非法字符
			filteredPwd = CheckNicknameUtils.checkPwdFilter(password);
			filteredNickname = CheckNicknameUtils.stringFilter(nickname);
			// 检测昵称和密码的合法性
			CheckNicknameUtils.checkNickname(nicknameEdit,this);
			CheckNicknameUtils.checkPwd(pwdEdit,this);

			if (filteredNickname.equals(nickname)
					&& filteredPwd.equals(password)) {
				// Registration also needs a cropped avatar; without one, only a toast appears.
				if (avatarBitmap == null) {
					Toast.makeText(this, "请修改头像", Toast.LENGTH_SHORT).show();
				} else {
					// Only the password is URL-encoded; the nickname goes in as typed, and the
					// comparison above has already required that filtering leave it unchanged.
					requestParams = "userid=" + userId + "&toke=" + token
							+ "&nickname=" + nickname + "&sex=" + sex
							+ "&password=" + URLEncoder.encode(password);

					RequestParams rp = new RequestParams();
					rp.addBodyParameter("uploadFile",
							Camera_pic.saveBitmap(avatarBitmap));
					avatarImage.setDrawingCacheEnabled(false);
					httpRequest.uploadMethod("userinfo", Api.userinfo, rp, requestParams, this);
					// The progress dialog shown here is dismissed in onMsgComplete for userinfo,
					// or in onError.
					mProgressDialogUtils.showDialog(this, "");
				}

			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; anything else, such as a cancel, is ignored and the
		// popup is left as it is.
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码为RESULT_OK时响应
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// The camera wrote its photo to the uploadFile URI given in onClick, so that same
				// URI is cropped here, provided external storage is present.
				if (Camera_pic.isSdcardExisting()) {
					cropImage(Camera_pic.getImageUri("uploadFile"));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
				break;
			case 101:
				// The gallery returns a content URI in the intent data, which is cropped directly.
				cropImage(data.getData());
				popupWindow.dismiss();
				break;

			case 2:
				if (data != null) {
					// The crop result carries the bitmap in the "data" extra; it is kept as
					// avatarBitmap for the upload and also shown in the round image.
					avatarBitmap = (Bitmap) data.getExtras().getParcelable(
							"data");
					Camera_pic.showResizeImage(data, avatarImage);
					avatarImage.setDrawingCacheEnabled(true);
				}
				popupWindow.dismiss();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_info_back:
			soundsUtils.startSounds(3);
			RegisterInfoActivity.this.finish();
			break;
		case R.id.image_circleImage:
			initPicturePopup();
			popupWindow.setAnimationStyle(R.style.Popup_Animation);
			popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.image_mal:
			sex = "1";
			maleImage.setImageResource(R.drawable.register_mal_blue1);
			femaleImage.setImageResource(R.drawable.register_female_gray1);
			break;
		case R.id.image_femal:
			sex = "0";
			femaleImage.setImageResource(R.drawable.register_female_pink1);
			maleImage.setImageResource(R.drawable.register_male_gray1);
			break;
		case R.id.btn_registerinfo:
			soundsUtils.startSounds(1);
			// The database is created and deleteTableExistEnergy runs on every submit tap, before
			// any of the validation in submitInfo.
			DbHelper.createDb(this, null);
			DbHelper.deleteTableExistEnergy();
			submitInfo();
			break;
		case R.id.button_camera:
			if (Camera_pic.isSdcardExisting()) {
				// The photo is written to the uploadFile URI rather than returned as a thumbnail,
				// and request 100 in onActivityResult crops that same URI.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Camera_pic.getImageUri("uploadFile"));
				startActivityForResult(intent,
						100);
			} else {
				Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_picture:
			// Lets any app that can supply an openable image answer; the reply arrives as request
			// 101.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
		    startActivityForResult(intent, 101);
			break;
		case R.id.button_camera_cancel:
			popupWindow.dismiss();
			break;
		}
		// All clicks are forwarded to BaseActivity after the handling above.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);
		// 本地存储
		spUtil = SPUtil.getInstance();
		// myBundle is null when the intent has no extras, and isModifyMode then stays false.
		myBundle=this.getIntent().getExtras();
		if (myBundle!=null) {
			 isModifyMode=myBundle.getBoolean("type");
			 userInfo=(UserInfo) myBundle.getSerializable("serial");
		}
		// Extras from RegisterActivity supply userid and toke for registration. start does not put
		// these keys, and modify mode takes its id and token from userInfo instead.
		userId=this.getIntent().getExtras().getString("userid");
		token=this.getIntent().getExtras().getString("toke");
		populateViews();
		bindListeners();
	}

	@Override
	public void onError(HttpException e, String s) {
		// Dismissing the progress dialog here covers a failed registration upload, the only
		// request during which it is shown.
		mProgressDialogUtils.dismissDialog();
		Toast.makeText(this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMsgComplete(String method, ResponseInfo<String> data) {
		// Registration succeeds only on status "1" with errorcode "4000": the server's user info
		// is saved locally and in the step detector before NewStudentActivity opens and this
		// screen closes. Any other result shows errmsg in a new dialog.
		if (method.equals("userinfo")) {
			mProgressDialogUtils.dismissDialog();
			// 个人信息Result数据
			registerInfoResult = ParseJson.getBean(data.result,
					RegisterInfoResult.class);
			String status = registerInfoResult.status;
			String msg = registerInfoResult.errmsg;
			String errorcode = registerInfoResult.errorcode;
			if (status.equals("1") && errorcode.equals("4000") ) {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				// 个人信息UserInfo数据
				spUtil.setUserInfo(registerInfoResult.userinfo);
				mStepDetector.setUserInfo(registerInfoResult.userinfo);
				NewStudentActivity.startNewStudentActivity(
						RegisterInfoActivity.this, registerInfoResult.userinfo);
				finish();
			} else {
				new AlertDialogUtils(this).createHintDialog(msg);
			}
		} else if (method.equals("changeheadimg")) {
			// Both outcomes show the server's errmsg as a short toast.
			BaseResult baseResult = ParseJson.getBean(data.result,
					BaseResult.class);
			String status = baseResult.status;
			String errorcode = baseResult.errorcode;
			if (status.equals("1") && errorcode.equals("4000")) {
				Toast.makeText(this, baseResult.errmsg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, baseResult.errmsg, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (method.equals("updateUserinfo")) {
			// Edits follow the same success rule and steps as registration; only a success reply
			// is acted on.
			UpdateUserInfo updateUserInfo = ParseJson.getBean(data.result,
					UpdateUserInfo.class);
			String status = updateUserInfo.status;
			String errorcode = updateUserInfo.errorcode;
			if (status.equals("1") && errorcode.equals("4000")) {
				Toast.makeText(this, updateUserInfo.errmsg, Toast.LENGTH_LONG)
						.show();
				// 个人信息UserInfo数据
				spUtil.setUserInfo(updateUserInfo.userinfo);
				mStepDetector.setUserInfo(updateUserInfo.userinfo);
				NewStudentActivity.startNewStudentActivity(
						RegisterInfoActivity.this, updateUserInfo.userinfo);
				finish();
			}
		}
	}

	/**
	 * Upload progress is ignored, so during registration the progress dialog from submitInfo is
	 * the only sign of a running upload.
	 */
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		
	}

	@Override
	public void onUploadStart() {
		
	}
	}
