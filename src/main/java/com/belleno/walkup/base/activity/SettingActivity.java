/*
 * Profile and preferences screen. It shows the stored user's avatar, nickname and sex, two sound
 * toggles, and entries that open feedback, questions, about, cache clearing and an exit dialog.
 * The user record is loaded from SPUtil in onCreate and serves as the baseline: submitChanges
 * sends only fields that differ from it, and onMsgComplete copies confirmed values back into it
 * and into SPUtil. An avatar change goes through a popup, then the camera or gallery, then a
 * square crop returning with request code 2, then an upload tagged changeheadimg. A failed request
 * redraws the screen from the unchanged record.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.UpdateUserInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.inter.HttpUploadInter;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Camera_pic;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.ProgressDialogUtils;
import com.belleno.walkup.base.utils.SPUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener, HttpResponseInter,HttpUploadInter {
	
	//返回
	@ViewInject(R.id.iv_set_back)
	private ImageView backButton;
	
	//退出
	@ViewInject(R.id.imageview_set_quit)
	private ImageView quitButton;
	
	//头像
	@ViewInject(R.id.setting_head)
	private View headView;
	
	//昵称
	@ViewInject(R.id.edittext_item_nickname)
	EditText nicknameEdit;
	
	//性别男
	@ViewInject(R.id.radio_mal)
	private RadioButton maleRadio;
	
	//性别女
	@ViewInject(R.id.radio_femal)
	private RadioButton femaleRadio;
	
	
	//音乐
	@ViewInject(R.id.setting_music)
	private View musicView;
	
	//按键音
	@ViewInject(R.id.setting_buttonmusic)
	private View buttonMusicView;
	
	//消息
	@ViewInject(R.id.setting_message)
	private View messageView;
	
	//问题
	@ViewInject(R.id.setting_question)
	private View questionView;
	
	//关于
	@ViewInject(R.id.setting_about)
	private View aboutView; 
	
	//清楚缓存
	@ViewInject(R.id.setting_cache)
	private View cacheView;
	
	@ViewInject(R.id.textview_item_head)
	private TextView headLabel;	
	
	@ViewInject(R.id.textview_item_nickname)
	private TextView nicknameLabel;
	
	@ViewInject(R.id.textview_item_sex)
	private TextView sexLabel;
	
	@ViewInject(R.id.textview_item_music)
	private TextView musicLabel;
	
	@ViewInject(R.id.tv_sounds)
	private TextView soundsLabel;
	
	@ViewInject(R.id.textview_item_cache)
	private TextView cacheLabel;
	
	@ViewInject(R.id.textview_item_msg)
	private TextView msgLabel;
	
	@ViewInject(R.id.textview_item_ques)
	private TextView questionLabel; 
	
	@ViewInject(R.id.textview_item_about)
	private TextView aboutLabel;
	
	@ViewInject(R.id.textview_item_version)
	private TextView versionLabel;
	
	@ViewInject(R.id.textview_item_mark)
	private TextView markLabel;
	
	/**
	 * The avatar view inside headView, found in initViews; it shows the stored avatar and also
	 * receives the cropped picture.
	 */
	private ImageView headImage;
	private Button cameraButton;
	private Button pictureButton;
	private View popupView;
	/**
	 * Holds the last values the server confirmed; the on-screen radios and nickname can run ahead
	 * of it until an update succeeds.
	 */
	private UserInfo userInfo;	
	
	
	Context context = SettingActivity.this;
	/**
	 * "0" after a femaleRadio click and "1" after a maleRadio click, as also set by fillUserInfo;
	 * submitChanges compares it with userInfo.f_sex to decide whether to send it.
	 */
	private String sex;
	private HttpBitmapUtils bitmapUtils;
	SPUtil spUtil;
	private ToggleButton musicToggle;
	private ToggleButton buttonMusicToggle;
	ProgressDialogUtils progressDialog;
	String nickname;
	/**
	 * Created anew on each showPhotoPopup call and dismissed in onActivityResult when a camera,
	 * gallery or crop result comes back OK.
	 */
	PopupWindow popupWindow;
	
	
	//初始化
	private void initViews(){
		// Must run before headView.findViewById and the label styling, because those fields are
		// filled by this call.
		ViewUtils.inject(this);
		TextView titleView = (TextView) findViewById(R.id.textview_set_title);
		headImage = (ImageView) headView.findViewById(R.id.image_item_head);
		FontColor.textview_black(titleView, context);
		FontColor.textview_black(headLabel, context);
		FontColor.textview_black(nicknameLabel, context);
		FontColor.textview_black(sexLabel, context);
		FontColor.textview_black(musicLabel, context);
		FontColor.textview_black(soundsLabel, context);
		FontColor.textview_black(cacheLabel, context);
		FontColor.textview_black(msgLabel, context);
		FontColor.textview_black(questionLabel, context);
		FontColor.textview_black(aboutLabel, context);
		FontColor.textview_black(versionLabel, context);
		FontColor.textview_black(markLabel, context);
		this.nicknameEdit.setCursorVisible(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageData) {
		super.onActivityResult(requestCode, resultCode, imageData);
		// A cancelled or failed result is ignored entirely, leaving the popup as it was.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap;
			switch (requestCode) {
				// Code 2 is the crop result from startCrop; the cropped bitmap comes back inline
				// under the "data" extra because startCrop asks for return-data.
				case 2:
					//同startCrop的请求码
				if (imageData != null) {
					Bundle extras = imageData.getExtras();
					bitmap = (Bitmap) extras.getParcelable("data");
					Camera_pic.showResizeImage(imageData, headImage);
					headImage.setDrawingCacheEnabled(true);
					// The upload carries userid and toke as a query-style string and the saved
					// bitmap as the body parameter "uploadFile"; the reply arrives in
					// onMsgComplete under "changeheadimg".
					String params = "userid="+userInfo.f_userid+"&toke="+userInfo.f_toke;
					RequestParams http_params = new RequestParams();
					http_params.addBodyParameter("uploadFile", Camera_pic.saveBitmap(bitmap));
					headImage.setDrawingCacheEnabled(false);
					httpRequest.uploadMethod("changeheadimg", Api.changeheadimg, http_params, params, this);
					// This dialog is closed in both branches of the changeheadimg reply and in
					// onError.
					progressDialog.showDialog(SettingActivity.this,"上传中...");
				}
				popupWindow.dismiss();
				break;
			// Code 100 is the camera result: the photo is read from the "uploadFile.jpg" Uri given
			// by Camera_pic.getImageUri and passed on to be cropped. Without storage, the flow
			// stops with a toast.
			case 100://调用照相机返回图片文件
				if(Camera_pic.isSdcardExisting()){
					Uri tempUri = Camera_pic.getImageUri("uploadFile.jpg");
					startCrop(tempUri);
				}else{
					Toast.makeText(SettingActivity.this,"未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
				break;
			// Code 101 is the gallery result: the picked image's Uri goes straight to the crop
			// step.
			case 101://直接从相册中获取
				startCrop(imageData.getData());
				popupWindow.dismiss();
				break;
			}
		}
	}
		/**
		 * 启动裁剪画面
		 */
		private void startCrop(Uri uri) {
			// Asks the system crop activity for a 1:1 crop scaled to 100 x 100 pixels and, through
			// return-data, for the bitmap itself in the result. Request code 2 routes that result
			// to the first case of onActivityResult.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);//同onActivityResult的requestCode
	}

	/**
	 * Redraws the avatar, nickname and sex radios from userInfo. It runs at start and after any
	 * failed request, which undoes rejected edits on screen. A sex value other than "0" or "1"
	 * leaves sex and the radio backgrounds unchanged. The bitmap helper is created once and reused
	 * on later calls.
	 */
	private void fillUserInfo(){
		if (bitmapUtils == null) {
			bitmapUtils = new HttpBitmapUtils();
		}
		bitmapUtils.display(context, headImage, userInfo.f_headimgurl);
		nicknameEdit.setText(userInfo.f_nickname.trim());
		if (userInfo.f_sex.equals("0")) {
			sex = "0";
			femaleRadio.setBackgroundResource(R.drawable.register_female_pink);
			maleRadio.setBackgroundResource(R.drawable.register_male_gray);
		}else if (userInfo.f_sex.equals("1")) {
			sex = "1";
			maleRadio.setBackgroundResource(R.drawable.register_mal_blue);
			femaleRadio.setBackgroundResource(R.drawable.register_female_gray);
		}
		
	}
	
	/**
	 * Each toggle counts as on when its key ("isPlaying" or "isSoundPlaying") is absent. Each
	 * listener is attached only after setChecked, so restoring the saved state does not fire the
	 * listener.
	 */
	private void initToggles(){
		
		spUtil = SPUtil.getInstance();
		
		musicToggle = (ToggleButton) musicView.findViewById(R.id.button_item_music);
		if (spUtil.getBoolean("isPlaying", true)) {
			musicToggle.setChecked(true);
		} else {
			musicToggle.setChecked(false);
		}
		musicToggle.setOnCheckedChangeListener(new MusicToggleListener(SettingActivity.this));
		
		buttonMusicToggle = (ToggleButton) buttonMusicView.findViewById(R.id.button_item_buttonmusic);
		if (spUtil.getBoolean("isSoundPlaying", true)) {
			buttonMusicToggle.setChecked(true);
		} else {
			buttonMusicToggle.setChecked(false);
		}
		buttonMusicToggle.setOnCheckedChangeListener(new ButtonMusicToggleListener(SettingActivity.this));
	}
	
	private void bindListeners(){
		headView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		quitButton.setOnClickListener(this);
		femaleRadio.setOnClickListener(this);
		maleRadio.setOnClickListener(this);
		messageView.setOnClickListener(this);
		questionView.setOnClickListener(this);
		cacheView.setOnClickListener(this);
		// The nickname box gets its own click and editor-action listeners instead of going through
		// this activity's onClick.
		nicknameEdit.setOnClickListener(new NicknameClickListener(SettingActivity.this));
		nicknameEdit.setOnEditorActionListener(new NicknameEditorActionListener(SettingActivity.this));
		
	}
	
	/**
	 * Builds a focusable, full-width popup from the camera_picture layout and shows it at the
	 * bottom of the screen. configurePopup sets its background and dismiss behaviour before it is
	 * shown. The camera, picture and cancel buttons are then wired to their own listener classes.
	 */
	private void showPhotoPopup(){
		popupView = getLayoutInflater().inflate(R.layout.camera_picture, null);
		popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		configurePopup();
		popupWindow.setAnimationStyle(R.style.Popup_Animation);
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		cameraButton = (Button) popupView.findViewById(R.id.button_camera);
		pictureButton = (Button) popupView.findViewById(R.id.button_picture);
		Button camera_cancel = (Button) popupView.findViewById(R.id.button_camera_cancel);
		camera_cancel.setOnClickListener(new CameraCancelClickListener(this));
		cameraButton.setOnClickListener(new CameraClickListener(this));
		pictureButton.setOnClickListener(new PictureClickListener(this));
	}
	
	/**
	 * 设置popupWindow的背景、半透明窗口及消失事件监听器
	 */
	private void configurePopup(){
		// Dims the whole activity window to half opacity (alpha 0.5) while the popup is up.
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		// With a background drawable set and outside touches enabled, a touch outside the popup
		// dismisses it, which then calls PopupDismissListener3.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		layoutParams.alpha = 0.5f;
		this.getWindow().setAttributes(layoutParams);
		
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener3(this));
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_set_back:
			soundsUtils.startSounds(3);
			finish();
			break;
		case R.id.imageview_set_quit:
			soundsUtils.startSounds(1);
			AlertDialogUtils dialog = new AlertDialogUtils(this);
			dialog.createExitDialog("确定要退出吗", "退出之后，能量将会清零", "继续玩", "退出",
					new QuitDialogListener(this));
			break;
		case R.id.setting_head:
			soundsUtils.startSounds(1);
			showPhotoPopup();
			break;
		case R.id.setting_cache:
			// Clearing runs on CacheClearThread so the UI thread stays free to draw the progress
			// dialog; this method never dismisses that dialog.
			progressDialog.showDialog(SettingActivity.this, "正在清除...");
			CacheClearThread clearThread = new CacheClearThread(SettingActivity.this);
			clearThread.start();			
			
			break;
		case R.id.setting_message:
			soundsUtils.startSounds(1);
			Intent intent = new Intent(SettingActivity.this,FeedBackActivity.class);
			// The current userInfo object is passed as the "userinfo" extra.
			intent.putExtra("userinfo", this.userInfo);
			startActivity(intent);
			break;
		case R.id.setting_question:
			soundsUtils.startSounds(1);
			startActivity(new Intent(SettingActivity.this,QuestionAcitvity.class));
			break;
		case R.id.setting_about:
			soundsUtils.startSounds(1);
			startActivity(new Intent(SettingActivity.this,AboutMeActivity.class));
			break;
		// Each sex radio updates its backgrounds and sex at once, then submitChanges decides
		// whether anything needs sending; picking the value already stored sends nothing.
		case R.id.radio_femal:
			soundsUtils.startSounds(1);
			maleRadio.setBackgroundResource(R.drawable.register_male_gray);
			femaleRadio.setBackgroundResource(R.drawable.register_female_pink);
			sex = "0";
			submitChanges();
			break;
		case R.id.radio_mal:
			soundsUtils.startSounds(1);
			femaleRadio.setBackgroundResource(R.drawable.register_female_gray);
			maleRadio.setBackgroundResource(R.drawable.register_mal_blue);
			sex = "1";
			submitChanges();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds one updateuserinfo request holding only the changed fields, prefixed by userid and
	 * toke. If only sex changed, params is "userid=U&toke=T&sex=1". If only the nickname changed,
	 * it is "userid=U&toke=T&nickname=" plus the nickname field. If both changed, it is the sex
	 * string followed by "&nickname=...". If neither differs, params stays "" and no request is
	 * made. The check reads the box's text, while the value sent is the nickname field.
	 */
	final void submitChanges() {
		String params = "";
		if (!sex.equals(userInfo.f_sex)) {
			params = "userid="+userInfo.f_userid+"&toke="+userInfo.f_toke+"&sex="+sex;
		} 
		if (!nicknameEdit.getText().toString().equals(userInfo.f_nickname)) {
			params = (params.equals("") ? "userid="+userInfo.f_userid+"&toke="+userInfo.f_toke : params)+"&nickname="+nickname;
		}
		if (!params.equals("")) {
			httpRequest.request("updateUserInfo", 
					Api.updateuserinfo, false, params, this, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Loads the stored user before initViews and fillUserInfo, which read userInfo.
		// progressDialog is created last because only later clicks and callbacks use it.
		spUtil = SPUtil.getInstance();
		if (userInfo == null) {
			userInfo = spUtil.getUserInfo();
		}
		initViews();
		fillUserInfo();
		initToggles();
		bindListeners();
		progressDialog = new ProgressDialogUtils();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	@Override
	public void onError(HttpException arg0, String arg1) {
		// Closes the progress dialog and redraws from userInfo, which still holds the last
		// confirmed values, so failed edits vanish from view; the toast shows the message passed
		// in.
		progressDialog.dismissDialog();
		fillUserInfo();
		Toast.makeText(SettingActivity.this, arg1, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMsgComplete(String method, ResponseInfo<String> response) {
		
		  // The two tags are tested with separate ifs, and a reply matches at most one of them.
		  if (method.equals("changeheadimg")) {
		  
			  UpdateUserInfo baseResult = null; baseResult =
		  ParseJson.getBean(response.result, UpdateUserInfo.class);
		  // On success the new avatar URL goes into userInfo and under "f_headimgurl" in SPUtil;
		  // either way the dialog closes and errmsg is shown.
		  if (baseResult.status.equals("1") && baseResult.errorcode.equals("4000")) {
		  userInfo.f_headimgurl = baseResult.f_headimgurl;
		  spUtil.putString("f_headimgurl", userInfo.f_headimgurl);
		  progressDialog.dismissDialog(); Toast.makeText(SettingActivity.this,
		  baseResult.errmsg, Toast.LENGTH_LONG).show(); } else { progressDialog.dismissDialog(); Toast.makeText(
		  SettingActivity.this, baseResult.errmsg, Toast.LENGTH_LONG).show(); } }
		 
		
		
		if (method.equals("updateUserInfo")) {

			UpdateUserInfo baseResult = null;
			baseResult = ParseJson.getBean(response.result, UpdateUserInfo.class);
			// Only on success are sex and the nickname box text copied into userInfo and SPUtil,
			// making them the new baseline for submitChanges.
			if (baseResult.status.equals("1")
					&& baseResult.errorcode.equals("4000")) {
				userInfo.f_sex = sex;
				userInfo.f_nickname = nicknameEdit.getText().toString();
				spUtil.putString("f_sex", userInfo.f_sex);
				spUtil.putString("f_nickname", userInfo.f_nickname);
				Toast.makeText(SettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			} else{
				Toast.makeText(SettingActivity.this, baseResult.errmsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The upload start and progress callbacks are empty, so the progress dialog is the only
	 * feedback during an upload.
	 */
	@Override
	public void onUploadStart() {
		
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		
	}

}
