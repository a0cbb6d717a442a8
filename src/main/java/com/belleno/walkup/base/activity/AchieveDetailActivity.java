/*
 * Shows one achievement, passed in the launching Intent, in one of three states, and lets the user
 * claim its coin reward or share it. start() serialises the AchieveInfo under "mAchieveInfo" and
 * bindData reads it back, so the screen must be opened through start. bindData chooses the state
 * from achievementStatus and status, then sets the texts, icon and button state. A claim tap sends
 * the receiveAchievementAward request; its ReceiveAwardCallback updates the stored row, the user's
 * money and the button. A share tap passes the share SDK handles set up in initShareApis to
 * ShareToUtils.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.AchieveInfo;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Auth;
import com.belleno.walkup.base.utils.CalendarUtils;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.ShareToUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.ResponseInfo;

public class AchieveDetailActivity extends BaseActivity implements
		com.sina.weibo.sdk.api.share.IWeiboHandler.Response, HttpResponseInter {

	@From(R.id.tv_achieve_time)
	TextView timeText;
	@From(R.id.tv_achieve_name)
	TextView nameText;
	@From(R.id.tv_achieve_desc)
	TextView descText;
	@From(R.id.lin_get_achieve_btn)
	LinearLayout getButton;
	@From(R.id.tv_achieve_get_money)
	TextView moneyText;
	@From(R.id.iv_achieve_share_btn)
	ImageView shareButton;
	@From(R.id.iv_achieve_center_img)
	ImageView centerImage;

	@From(R.id.lin_use_for_hide)
	LinearLayout hideLayout;
	@From(R.id.lin_top_time)
	LinearLayout topTimeLayout;

	@From(R.id.tv_already_get)
	TextView alreadyGetText;
	@From(R.id.iv_achieve_back)
	ImageView backButton;
	@From(R.id.iv_share_share)
	ImageView shareIcon;

	ShareToUtils shareUtils;
	RelativeLayout topShareLayout;
	RelativeLayout shareUseLayout;
	LinearLayout bottomLayout;
	RelativeLayout rootLayout;
	TextView desGetText;

	/**
	 * The achievement shown here, read from the Intent in bindData and changed by
	 * ReceiveAwardCallback after a successful claim.
	 */
	AchieveInfo achieveInfo;

	// 已完成成就的彩色图标
	int[] colorIcons = { R.drawable.achievementicon000sc,
			R.drawable.achievementicon001sc,
			R.drawable.achievementicon002sc,
			R.drawable.achievementicon003sc,
			R.drawable.achievementicon004sc,
			R.drawable.achievementicon005sc,
			R.drawable.achievementicon010sc,
			R.drawable.achievementicon011sc,
			R.drawable.achievementicon012sc,
			R.drawable.achievementicon013sc,
			R.drawable.achievementicon020sc,
			R.drawable.achievementicon021sc,
			R.drawable.achievementicon022sc,
			R.drawable.achievementicon023sc,
			R.drawable.achievementicon024sc,
			R.drawable.achievementicon025sc,
			R.drawable.achievementicon026sc,
			R.drawable.achievementicon100sc,
			R.drawable.achievementicon101sc,
			R.drawable.achievementicon102sc,
			R.drawable.achievementicon103sc,
			R.drawable.achievementicon104sc,
			R.drawable.achievementicon105sc,
			R.drawable.achievementicon110sc,
			R.drawable.achievementicon111sc,
			R.drawable.achievementicon112sc,
			R.drawable.achievementicon113sc,
			R.drawable.achievementicon114sc,
			R.drawable.achievementicon115sc,
			R.drawable.achievementicon116sc,
			R.drawable.achievementicon200sc,
			R.drawable.achievementicon201sc,
			R.drawable.achievementicon300sc,
			R.drawable.achievementicon301sc,
			R.drawable.achievementicon302sc,
			R.drawable.achievementicon303sc,
			R.drawable.achievementicon304sc,
			R.drawable.achievementicon400sc,
			R.drawable.achievementicon401sc,
			R.drawable.achievementicon402sc,
			R.drawable.achievementicon500sc,
			R.drawable.achievementicon510sc,
			R.drawable.achievementicon511sc,
			R.drawable.achievementicon510sc,
			R.drawable.achievementicon511sc };

	// 未完成成就的灰色图标
	int[] grayIcons = { R.drawable.achievementicon000sh,
			R.drawable.achievementicon001sh,
			R.drawable.achievementicon002sh,
			R.drawable.achievementicon003sh,
			R.drawable.achievementicon004sh,
			R.drawable.achievementicon005sh,
			R.drawable.achievementicon010sh,
			R.drawable.achievementicon011sh,
			R.drawable.achievementicon012sh,
			R.drawable.achievementicon013sh,
			R.drawable.achievementicon020sh,
			R.drawable.achievementicon021sh,
			R.drawable.achievementicon022sh,
			R.drawable.achievementicon023sh,
			R.drawable.achievementicon024sh,
			R.drawable.achievementicon025sh,
			R.drawable.achievementicon026sh,
			R.drawable.achievementicon100sh,
			R.drawable.achievementicon101sh,
			R.drawable.achievementicon102sh,
			R.drawable.achievementicon103sh,
			R.drawable.achievementicon104sh,
			R.drawable.achievementicon105sh,
			R.drawable.achievementicon110sh,
			R.drawable.achievementicon111sh,
			R.drawable.achievementicon112sh,
			R.drawable.achievementicon113sh,
			R.drawable.achievementicon114sh,
			R.drawable.achievementicon115sh,
			R.drawable.achievementicon116sh,
			R.drawable.achievementicon200sh,
			R.drawable.achievementicon201sh,
			R.drawable.achievementicon300sh,
			R.drawable.achievementicon301sh,
			R.drawable.achievementicon302sh,
			R.drawable.achievementicon303sh,
			R.drawable.achievementicon304sh,
			R.drawable.achievementicon400sh,
			R.drawable.achievementicon401sh,
			R.drawable.achievementicon402sh,
			R.drawable.achievementicon500sh,
			R.drawable.achievementicon510sh,
			R.drawable.achievementicon511sh,
			R.drawable.achievementicon510sh,
			R.drawable.achievementicon511sh };

	/**
	 * Launches this screen with the achievement serialised under "mAchieveInfo", the key that
	 * bindData reads back.
	 */
	public static void start(Activity activity, AchieveInfo mAchieveInfo) {
		final Intent intent = new Intent();
		intent.setClass(activity, AchieveDetailActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("mAchieveInfo", mAchieveInfo);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * auth is created on the first click in onClick; the three share handles are filled by
	 * initShareApis.
	 */
	private Auth auth;
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShare = null;
	private IWXAPI wxApi;
	private com.tencent.tauth.Tencent qqAuth;

	/**
	 * 初始化第三方分享
	 */
	private void initShareApis(Bundle savedInstanceState) {
		// 微博
		if (weiboShare == null) {
			weiboShare = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		}
		// The Weibo API is created only once, but registerApp runs on every call.
		weiboShare.registerApp();
		// A pending Weibo response is passed to this activity's onResponse only when the activity
		// is re-created from saved state.
		if (savedInstanceState != null) {
			weiboShare.handleWeiboResponse(getIntent(), this);
		}

		// 微信
		if (wxApi == null) {
			// The WeChat API is created and registered only the first time; the null check keeps
			// registerApp from being called on a null factory result.
			wxApi = WXAPIFactory.createWXAPI(this,
					"YOUR_WX_APP_ID", true);
			if (wxApi != null) {
				wxApi.registerApp("YOUR_WX_APP_ID");
			}
		}

		// qq分享
		if (qqAuth == null) {
			// The QQ instance is created once and kept for the life of the activity.
			qqAuth = com.tencent.tauth.Tencent.createInstance(
					"YOUR_QQ_APP_ID", this);
		}
	}

	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achieve_detail);
		Inject.inject(this);

		// bindData must follow Inject.inject because it writes to the injected views; findViews
		// can come after, since bindData uses none of the views it finds.
		bindData();

		findViews();

		// The share handles must exist before the listeners are set, because a share tap passes
		// weiboShare and wxApi along.
		initShareApis(savedInstanceState);

		bindListeners();
	}

	private void findViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rel_all);
		shareUseLayout = (RelativeLayout) findViewById(R.id.rel_share_use);
		bottomLayout = (LinearLayout) findViewById(R.id.lin_bottom);
		desGetText = (TextView) findViewById(R.id.tv_des_get);
	}

	/**
	 * Three states: finished and claimed (date, colour icon, "已领取" label, claim button disabled);
	 * finished but unclaimed (date, reward amount, colour icon, button left active); unfinished
	 * (gray icon, no date or share button, "成就未达成" label, button disabled).
	 */
	private void bindData() {
		achieveInfo = (AchieveInfo) getIntent().getExtras().getSerializable(
				"mAchieveInfo");

		if (achieveInfo.achievementStatus == 1) {// 已完成
			if ("1".equals(achieveInfo.status)) {// 已领取
				// The date shown is now minus timestamp seconds; for example, a timestamp of 86400
				// shows yesterday's date.
				String timeS = CalendarUtils.getNowDate(System
						.currentTimeMillis()
						- (achieveInfo.timestamp * 1000L),
						CalendarUtils.FORMARYYYYMMDD);
				timeText.setText(timeS + "");
				nameText.setText(achieveInfo.achievementName + "");
				descText.setText("「" + achieveInfo.achievementDes + "」");
				// achievementIcon is 1-based: 1 picks colorIcons[0], and both icon arrays hold 45
				// entries, so values outside 1 to 45 throw ArrayIndexOutOfBoundsException.
				centerImage
						.setImageResource(colorIcons[achieveInfo.achievementIcon - 1]);
				getButton.setSelected(true);
				hideLayout.setVisibility(View.GONE);
				alreadyGetText.setVisibility(View.VISIBLE);
				alreadyGetText.setText("已领取");
				alreadyGetText
						.setBackgroundResource(R.drawable.achievement_pushbutton);
				getButton.setEnabled(false);
			} else {// 未领取
				String timeS = CalendarUtils.getNowDate(System
						.currentTimeMillis()
						- (achieveInfo.timestamp * 1000L),
						CalendarUtils.FORMARYYYYMMDD);
				timeText.setText(timeS + "");
				nameText.setText(achieveInfo.achievementName + "");
				descText.setText("「" + achieveInfo.achievementDes + "」");
				moneyText.setText(achieveInfo.achievementRewardMoney + "");
				centerImage
						.setImageResource(colorIcons[achieveInfo.achievementIcon - 1]);
			}
		} else {// 未完成
			topTimeLayout.setVisibility(View.GONE);
			nameText.setText(achieveInfo.achievementName + "");
			descText.setText("「" + achieveInfo.achievementDes + "」");
			shareButton.setVisibility(View.GONE);
			hideLayout.setVisibility(View.GONE);
			alreadyGetText.setVisibility(View.VISIBLE);
			centerImage
					.setImageResource(grayIcons[achieveInfo.achievementIcon - 1]);
			alreadyGetText.setText("成就未达成");
			alreadyGetText
					.setBackgroundResource(R.drawable.achievement_pushbutton);
			getButton.setSelected(true);
			getButton.setEnabled(false);
		}
		topShareLayout = (RelativeLayout) findViewById(R.id.rel_top_share);
	}

	private void bindListeners() {
		getButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Sends the claim as form parameters userid, toke and id; the reply goes to a
	 * ReceiveAwardCallback that holds this activity and the same UserInfo object, whose money it
	 * later raises.
	 */
	public void requestReceiveAward() {
		UserInfo userInfo = mSpUtil.getUserInfo();
		String params = "userid=" + userInfo.f_userid + "&toke="
				+ userInfo.f_toke + "&id=" + achieveInfo.achievementId;
		httpRequest.request("receiveAchievementAward",
				Api.receiveAchievementAward, false, params,
				new ReceiveAwardCallback(this, userInfo), null);
	}

	@Override
	public void onMsgComplete(String url, com.lidroid.xutils.http.ResponseInfo<String> t) {

	}

	@Override
	public void onError(HttpException error, String msg) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, and auth is created on the first one.
		super.onClick(v);
		if (auth == null) {
			auth = new Auth();
		}
		switch (v.getId()) {
		case R.id.iv_achieve_back:
			onBackPressed();
			break;
		case R.id.lin_get_achieve_btn:
			requestReceiveAward();
			break;
		case R.id.iv_achieve_share_btn:
			// Shows the share layout and hides the bottom bar, then builds a new ShareToUtils with
			// a new popup on each tap and passes it the root layout, icon and share handles.
			shareUseLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			shareUtils = new ShareToUtils(this,
					ShareToUtils.initPopupView(this));
			shareUtils.achieveShareTo("achieve", rootLayout, shareIcon,
					weiboShare, wxApi, shareUseLayout, bottomLayout);
			break;
		}
	}

	/**
	 * Reply of receiveAchievementAward: the coins are credited and the achievement stored as
	 * received.
	 */
	static class ReceiveAwardCallback implements HttpResponseInter {
		/**
		 * Holds the activity in order to write its achieveInfo, mSpUtil, soundsUtils and
		 * getButton.
		 */
		private final AchieveDetailActivity activity;
		private final UserInfo userInfo;

		ReceiveAwardCallback(AchieveDetailActivity activity, UserInfo userInfo) {
			this.activity = activity;
			this.userInfo = userInfo;
		}

		@Override
		public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
			// A null parse result shows a generic failure toast, and a status other than "1" shows
			// the server's errmsg; in both cases nothing is stored.
			BaseResult result = ParseJson.getBean(responseInfo.result, BaseResult.class);
			if (result == null || !"1".equals(result.status)) {
				Toast.makeText(activity, result == null ? "领取失败" : result.errmsg, Toast.LENGTH_SHORT).show();
				return;
			}
			AchieveInfo info = activity.achieveInfo;
			// Only the status column is written, on rows whose achievementId matches, so the next
			// read by that id sees the claimed status.
			info.status = "1";
			DbHelper.updateTableDetail(info, WhereBuilder.b("achievementId", "=", info.achievementId), "status");
			try {
				// The reward is added to the UserInfo passed in and saved under "f_money"; for
				// example, 100 coins plus a reward of "20" gives 120. A non-numeric reward is
				// logged and skipped, but the claim still finishes as a success below.
				userInfo.f_money += Integer.parseInt(info.achievementRewardMoney);
				activity.mSpUtil.putInt("f_money", userInfo.f_money);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Plays sound 8 and marks the claim button selected and disabled, so it stops taking
			// clicks on this screen.
			activity.soundsUtils.startSounds(8);
			activity.getButton.setSelected(true);
			activity.getButton.setEnabled(false);
			Toast.makeText(activity, "领取成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(HttpException error, String msg) {
		}
	}

}
