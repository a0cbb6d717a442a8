/*
 * Plays a looping city video behind the user's arrival details and builds a share card from that
 * video. onCreate first reads the chosen city id from the intent and injects the views. It then
 * registers the Weibo and WeChat share clients, inflates the share popup and requests the user's
 * arrival record for the city. Last, it prepares a MediaPlayer that starts playing once the video
 * surface exists. initDataSourceMedia picks the asset clip and switches the screen between day and
 * night styling; playback and the share card's background frame both go through it, each opening
 * and then closing its own descriptor in the shared fd field.
 */
package com.belleno.walkup.base.activity;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.MyCityInfo;
import com.belleno.walkup.base.bean.OneMyCityResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Auth;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.ShareToUtils;
import com.belleno.walkup.base.utils.StringUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PlayMediaActivity extends BaseStepActivity implements
		HttpResponseInter, IWeiboHandler.Response {

	/**
	 * Set from clickCity each time initDataSourceMedia runs and passed to ShareToUtils when
	 * sharing, so it stays null until a clip has been chosen.
	 */
	String city;
	@ViewInject(R.id.iv_media_back)
	private ImageView iv_media_back;

	@ViewInject(R.id.tv_media_day)
	private TextView tv_media_day;
	@ViewInject(R.id.tv_media_info)
	private TextView tv_media_info;
	@ViewInject(R.id.tv_media_cityname)
	private TextView tv_media_cityname;

	@ViewInject(R.id.iv_media_icon)
	private ImageView iv_media_icon;

	/**
	 * City id from the launching intent's "city_id" extra; an empty value or "0" selects the
	 * default clip.
	 */
	String clickCity;

	SurfaceView surfaceView;
	MediaPlayer mediaPlayer;
	/**
	 * Created once on first use and then reused, so every later hour check reads the time captured
	 * when it was created.
	 */
	GregorianCalendar calendar;
	SurfaceView sv_play_media;
	SurfaceHolder surfaceHolder;

	/**
	 * Descriptor for the clip chosen most recently; each caller of initDataSourceMedia hands it to
	 * a player or retriever and then closes it.
	 */
	AssetFileDescriptor fd = null;

	// 分享
	View popupView_share;
	PopupWindow popupWindow;
	ImageView iv_share_cameratop;
	ImageView iv_share_photo;
	ImageView iv_share_camerabottom;

	RelativeLayout relative_share_photo;

	ImageView iv_share_time;
	TextView tv_share_day;
	TextView tv_share_registertime;
	TextView tv_share_step;
	TextView tv_share_city;
	TextView tv_share_pop;
	ImageView iv_share_head;

	ImageView iv_share_share;
	ImageView iv_homepage_share;

	LinearLayout linear_share;
	MyCityInfo myCityInfo;
	UserInfo userInfo;

	/**
	 * Created in getBitmapsFromVideo and released and nulled at the end of each call, so every
	 * share builds a fresh one.
	 */
	private MediaMetadataRetriever retriever;

	/** 注册微信、微博 */
	private IWXAPI iwxapi; // 微信
	private Auth auth;
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_media);
		userInfo = mSpUtil.getUserInfo();
		clickCity = getIntent().getExtras().getString("city_id");
		// initView, initData and the day/night restyling all use injected views, so injection has
		// to come before them.
		ViewUtils.inject(this);
		register(savedInstanceState);
		initView();
		initData();
		// Styles text views inside the share popup, so it relies on initView having inflated the
		// popup first.
		initFontView();
		initVideoView();
	}

	@Override
	protected void onDestroy() {
		// Releases the player's resources; nulling the field lets a later initVideoView create a
		// new player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Creates the player or resets an existing one but plays nothing, because playback needs a
	 * display; the surface callback starts it once the surface is created.
	 */
	private void initVideoView() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		surfaceView = (SurfaceView) findViewById(R.id.sv_play_media);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(new MediaSurfaceCallback());

	}

	private void initView() {
		//分享
		iv_homepage_share = (ImageView) findViewById(R.id.iv_homepage_share);//分享按钮
		
		// The popup is inflated only once, and its views are kept in fields for every later share.
		if(popupView_share == null){
			popupView_share = this.getLayoutInflater().inflate(R.layout.popup_share, null);
			linear_share = (LinearLayout)popupView_share.findViewById(R.id.linear_share);
			iv_share_cameratop = (ImageView)popupView_share.findViewById(R.id.iv_share_cameratop);
			iv_share_photo = (ImageView)popupView_share.findViewById(R.id.iv_share_photo);
			iv_share_camerabottom = (ImageView)popupView_share.findViewById(R.id.iv_share_camerabottom);
			relative_share_photo = (RelativeLayout)popupView_share.findViewById(R.id.relative_share_photo);
			
			iv_share_time = (ImageView)popupView_share.findViewById(R.id.iv_share_time);
			tv_share_day = (TextView)popupView_share.findViewById(R.id.tv_share_day);
			tv_share_registertime = (TextView)popupView_share.findViewById(R.id.tv_share_registertime);
			tv_share_step = (TextView)popupView_share.findViewById(R.id.tv_share_step);
			tv_share_city = (TextView)popupView_share.findViewById(R.id.tv_share_city);
			tv_share_pop = (TextView)popupView_share.findViewById(R.id.tv_share_pop);
			iv_share_head = (ImageView)popupView_share.findViewById(R.id.iv_share_head);
			
			iv_share_share = (ImageView)popupView_share.findViewById(R.id.iv_share_share);
			
			//按屏幕大小设置照片区域的宽高
			int width = this.getWindowManager().getDefaultDisplay().getWidth();
			int height = this.getWindowManager().getDefaultDisplay().getHeight();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_share_photo.getLayoutParams();
			// Sizes the photo area to three quarters of the screen in each direction; for example,
			// a 1080 by 1920 display gives 810 by 1440.
			params.width = width*3/4;
			params.height = height*3/4;
			relative_share_photo.setLayoutParams(params);
		}

		iv_homepage_share.setOnClickListener(this);
		iv_share_share.setOnClickListener(this);
		iv_media_back.setOnClickListener(this);
	}

	private void initData() {
		tv_media_cityname.setText(CityWriteUtils.getCityName(clickCity));
		// The request carries the city id and the user's id and token; the reply arrives in
		// onMsgComplete.
		String data = "cityid=" + clickCity + "&userid="
				+ userInfo.f_userid + "&toke=" + userInfo.f_toke;
		httpRequest.request("one", Api.onemycity, false, data, this, null);
	}

	@Override
	public void onMsgComplete(String type, ResponseInfo<String> info) {

		// Only one request is sent from this screen, so the type is not checked; the reply gives
		// the day count since registration and the user's arrival rank, f_arrival_num.
		myCityInfo = ParseJson
				.getBean(info.result, OneMyCityResult.class).mycityfnfo;
		tv_media_day.setText("DAY." + getRigisteDays(myCityInfo.f_arrival_time));
		tv_media_info.setText("你是世界上第" + myCityInfo.f_arrival_num + "个抵达这里的人");
	}

	@Override
	public void onError(HttpException error, String msg) {
	}

	@Override
	public void onClick(View v) {
		// The base activity handles the click first. The share-card button then shows the popup,
		// runs its animation, takes a video frame as the photo and fills in the text, in that
		// order.
		super.onClick(v);
		if(auth == null){
			auth = new Auth();
		}
		switch (v.getId()) {
		case R.id.iv_share_share:
			soundsUtils.startSounds(1);
			// Shares the sized photo area using the city id saved by initDataSourceMedia and the
			// clients set up in register.
			new ShareToUtils(PlayMediaActivity.this, ShareToUtils.initPopupView(this))
			.shareTo(city, relative_share_photo, iv_share_share, mWeiboShareAPI, iwxapi);
			break;
		case R.id.iv_homepage_share:
			soundsUtils.startSounds(4);
			initPopupWindowInfo(popupView_share);
			AnimationShare();
			getBitmapsFromVideo();//生成背景
			initShareData();
			break;
		case R.id.iv_media_back:
			soundsUtils.startSounds(3);
			finish();
			break;
		case R.id.linear_share:
			popupWindow.dismiss();
			soundsUtils.startSounds(3);
			break;
		default:
			break;
		}
	}
	

	/** 注册微信、微博 */
	private void register(Bundle savedInstanceState) {
		// The Weibo client is created only once, but registerApp runs on every call.
		if (mWeiboShareAPI == null) {
			// 创建微博分享接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
					"YOUR_WEIBO_APP_KEY");
		}
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();

		// When the activity is restored from saved state, a Weibo result carried by the intent is
		// routed to onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
		}

		if (iwxapi == null) {
			iwxapi = WXAPIFactory.createWXAPI(this,
					"YOUR_WECHAT_APP_ID", true);
			if (iwxapi != null) {
				iwxapi.registerApp("YOUR_WECHAT_APP_ID");
			}
		}
	}


	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 all restore the normal share icon; any other code leaves the icon as it
		// is.
		switch (baseResp.errCode) {
		case 0:
			iv_share_share.setImageResource(R.drawable.share_icon_share);
			break;
		case 1:
			iv_share_share.setImageResource(R.drawable.share_icon_share);
			break;
		case 2:
			iv_share_share.setImageResource(R.drawable.share_icon_share);
			break;
		default:
			break;
		}
	}

	private class MediaSurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Starts playback only now, since the player needs a live display; failures are
			// printed and otherwise ignored.
			try {
				play();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	private void play() {

		// Resetting first lets play run again on a player that already holds a source, such as
		// when the surface is created again.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			initDataSourceMedia();
			// The asset sits inside the app package, so the player reads it through the
			// descriptor's offset and length; the descriptor is closed once the player has the
			// source.
			mediaPlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			fd.close();
		} catch (IOException e) {

		}

		mediaPlayer.setDisplay(surfaceHolder);

		// Prepares in the background; the listener below starts the clip and sets it to loop when
		// preparation finishes.
		mediaPlayer.prepareAsync();

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 准备好之后开始循环播放
				mediaPlayer.start();
				mediaPlayer.setLooping(true);
			}
		});

	}

	/**
	 * Opens the chosen clip into fd. An empty id or "0" gets the default clip, as does any city
	 * for which CityWriteUtils.getCityIndexEnable(clickCity, 59) returns false. Otherwise hours 7
	 * through 17 pick the city's day clip with dark text, and any other hour picks the "_N" night
	 * clip with light text; for example, hours 6 and 18 both count as night.
	 */
	public void initDataSourceMedia() throws IOException {
		city = clickCity;
		if (StringUtils.isEmpty(city) || city.equals("0")) {
			fd = getResources().getAssets().openFd("citys/" + "city0010" + ".mp4");// 默认城市
		} else {
			
			if(calendar == null){
				calendar = new GregorianCalendar();
			}
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			boolean isFinishedTask = CityWriteUtils.getCityIndexEnable(clickCity,59);
			if(!isFinishedTask){
				fd = getResources().getAssets().openFd("citys/city0010.mp4");
			}else{
				if (hourOfDay>6&hourOfDay<18) {//白天视频
					iv_media_back.setImageResource(R.drawable.achievement_icon_back);
					tv_media_day.setTextColor(getResources().getColor(R.color.black40));
					tv_media_info.setTextColor(getResources().getColor(R.color.black40));
					tv_media_cityname.setTextColor(getResources().getColor(R.color.black50));
					iv_media_icon.setImageResource(R.drawable.walkup_day);
					
					fd = getResources().getAssets().openFd("citys/" + city + ".mp4");
				} else {//夜晚视频
					iv_media_back.setImageResource(R.drawable.achievement_icon_back2);
					tv_media_day.setTextColor(getResources().getColor(R.color.white40));
					tv_media_info.setTextColor(getResources().getColor(R.color.white40));
					tv_media_cityname.setTextColor(getResources().getColor(R.color.white));
					iv_media_icon.setImageResource(R.drawable.walkup_night);
					fd = getAssets().openFd("citys/" + city + "_N.mp4");
				}

			}
			
		}
		
	}

	/**
	 * The camera images drop in from one parent height above over 400 ms with acceleration. From
	 * 400 ms they rise by 5% of the parent height over 200 ms and hold that end position. The
	 * photo then slides down from above, starting at 600 ms and lasting 800 ms, so it arrives
	 * after the cameras have settled.
	 */
	private void AnimationShare(){
		TranslateAnimation topAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		topAnimation.setDuration(400);
		topAnimation.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation downAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-0.05f);
		downAnimation.setStartOffset(400);
		downAnimation.setDuration(200);

		// false lets each child keep its own interpolator; both camera images share this one set,
		// so they move together.
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(topAnimation);
		as.addAnimation(downAnimation);
		as.setFillAfter(true);
		iv_share_cameratop.setAnimation(as);
		iv_share_camerabottom.setAnimation(as);

		TranslateAnimation photoAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		photoAnimation.setStartOffset(600);
		photoAnimation.setDuration(800);
		relative_share_photo.setAnimation(photoAnimation);
	}
	
	/**
	 * Takes a frame near the end of the current clip as the photo background. The duration is cut
	 * to whole seconds: 5300 ms gives 5 and a frame near 4,000,000 µs, 1500 ms gives 1 and a frame
	 * near 1,000,000 µs, and under 1000 ms gives 0 and the first sync frame.
	 */
	public void getBitmapsFromVideo() {

		if (retriever == null) {
			retriever = new MediaMetadataRetriever();
		}
		try {
			// This also reapplies the day or night styling and replaces fd, which is closed as
			// soon as the retriever has its source.
			initDataSourceMedia();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		try {
			fd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 取得视频的长度(单位为毫秒)
		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// 取得视频的长度(单位为秒)
		int seconds = Integer.valueOf(time) / 1000;
		LogUtils.e("************ video = " + seconds);
		// 取视频最后一秒附近的一帧
		Bitmap bitmap = null;
		if(seconds>1){
			bitmap = retriever.getFrameAtTime((seconds-1) * 1000 * 1000,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);	
		}else{
			bitmap = retriever.getFrameAtTime((seconds) * 1000 * 1000,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);	
		}
		
		
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		retriever = null;
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		iv_share_photo.setBackgroundDrawable(bd);
	}
	
	/**
	 * Builds a new full-screen, focusable popup around the same inflated view on each call, resets
	 * the share icon, then shows the popup at the bottom.
	 */
	private void initPopupWindowInfo(View view){
		iv_share_share.setImageResource(R.drawable.share_icon_share);
		popupWindow= new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		configPopupWindow();
		popupWindow.setAnimationStyle(R.style.Popup_Animation_info);
		popupWindow.showAtLocation(view,Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Dims the activity window to half opacity while the popup is showing; the dismiss listener
	 * sets it back to full opacity.
	 */
	private void configPopupWindow(){
		WindowManager.LayoutParams lp = PlayMediaActivity.this.getWindow().getAttributes(); 
		BitmapDrawable dw = new BitmapDrawable();    
		popupWindow.setBackgroundDrawable(dw); 
		lp.alpha = 0.5f; 
		PlayMediaActivity.this.getWindow().setAttributes(lp); 
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = PlayMediaActivity.this.getWindow().getAttributes(); 
				lp.alpha = 1.0f; 
				PlayMediaActivity.this.getWindow().setAttributes(lp); 
			}
		});
	}
	
	/**
	 * Counts calendar days from the registration date to the arrival date, both in yyyy-MM-dd
	 * format, including both ends: the same day gives 1 and the next day gives 2. If either date
	 * fails to parse, it returns 0.
	 */
	public int getRigisteDays(String arrievalTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");		
		String registeTime =  userInfo.f_register_time;
		Date d1; 
		int days = 0;
		try {
			d1 = sdf.parse(registeTime);
			Date d2 = sdf.parse(arrievalTime);
			days = (int) ((d2.getTime() - d1.getTime())/(24*60*60*1000))+1;
		} catch (ParseException e) {
			e.printStackTrace();
		}    
		return days;
	}
	
	
	/**
	 * Uses the same hour rule as the clip choice, with hours 7 through 17 counted as day. The day
	 * count appears only after the server reply has set myCityInfo, and the avatar and caption
	 * appear only when userInfo is present.
	 */
	private void initShareData(){
		int black40 = getResources().getColor(R.color.black40);//文字黑色色40%透明度
		int black50 = getResources().getColor(R.color.black50);//文字黑色色50%透明度
		int white70 = getResources().getColor(R.color.white70);//文字白色色70%透明度
		if(calendar == null){
			calendar = new GregorianCalendar();		
		}
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		
		if (hourOfDay > 6 & hourOfDay < 18) {// 白天
			iv_share_time.setImageResource(R.drawable.homepage_time_son);// 设置icon
			tv_share_day.setTextColor(black40);// 设置字体颜色
			tv_share_registertime.setTextColor(black40);
			tv_share_step.setTextColor(black50);
			tv_share_city.setTextColor(black40);
		} else {// 夜晚

			iv_share_time.setImageResource(R.drawable.homepage_time_moon);// 设置icon
			tv_share_day.setTextColor(white70);// 设置字体颜色
			tv_share_registertime.setTextColor(white70);// 注册时间天数
			tv_share_city.setTextColor(white70);
			tv_share_step.setTextColor(getResources().getColor(R.color.white));
		}
		tv_share_step.setText(getTodayStep()+"");//显示步数
		if (myCityInfo != null) {
			tv_share_registertime.setText(getRigisteDays(myCityInfo.f_arrival_time)+"");//显示注册时间
		}
		tv_share_city.setText(CityWriteUtils.getCityName(clickCity));//显示城市
		if (userInfo != null) {
			bitmapUtils.display(this, iv_share_head, userInfo.f_headimgurl);
			String prefix = "今天走了";
			String suffix = ",一起来环游世界吧!";
			String middle = "步,我在";
			
			tv_share_pop.setText(changeTextColor(prefix,getTodayStep()+"",middle,CityWriteUtils.getCityName(clickCity),suffix));
		}
	}
	
	private void initFontView(){
		FontColor.textview_bold(tv_media_day, PlayMediaActivity.this);
		FontColor.textview_black(tv_media_info,PlayMediaActivity.this);
		FontColor.textview_black(tv_media_cityname,PlayMediaActivity.this);
		FontColor.textview_bold(tv_share_day, PlayMediaActivity.this);
		FontColor.textview_bold(tv_share_registertime, PlayMediaActivity.this);
		FontColor.textview_regular(tv_share_step, PlayMediaActivity.this);
		FontColor.textview_black(tv_share_city, PlayMediaActivity.this);
		FontColor.textview_black(tv_share_pop, PlayMediaActivity.this);
	}
	
	/**
	 * Puts each of the two values inside orange font tags between the fixed texts; for example,
	 * 8000 steps and a city name give the prefix, 8000 in orange, the middle text, the city in
	 * orange and the suffix.
	 */
	private Spanned changeTextColor(String prefix,String num1,String middle,String num2,String suffix){
		Spanned sp = Html.fromHtml(prefix+
        		"<font color=#ff6d33>"+num1+"</font>" +
        				middle+
        				"<font color=#ff6d33>"+num2+"</font>"+ 
        						suffix);
		return sp;
	}

}
