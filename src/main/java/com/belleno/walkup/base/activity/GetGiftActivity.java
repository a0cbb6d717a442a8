/*
 * Shows a shaking treasure box on a transparent screen and, when the box is tapped, claims its
 * reward from the server. The claim request signs the user id, task id, encrypted step count and a
 * time-plus-random string, all taken from the intent and the stored user. A successful reply adds
 * money rewards to the stored balance and reveals the reward. The first finish button then shows a
 * second reward if there is one, or closes the screen. The share icon opens a share popup using
 * the WeChat and Weibo APIs registered in initShareSdk, and a failed request brings the box back
 * so it can be tapped again.
 */
package com.belleno.walkup.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.bean.UserRewardInfo;
import com.belleno.walkup.base.bean.UserRewardResult;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DesUtils;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.MD5Utils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.ShareToUtils;

import java.net.URLEncoder;
import java.util.List;

public class GetGiftActivity extends BaseActivity implements HttpResponseInter {
	private IWXAPI wxApi;
	private UserInfo userInfo;
	/**
	 * Set only by a successful reply; the first finish button reads entries from it.
	 */
	private List<UserRewardInfo> rewardList;
	private RotateAnimation rotateAnimation;
	private ActiveInfo activeInfo;

	@From(R.id.iv_active_box)
	private ImageView activeBox;

	@From(R.id.iv_getgiftshare)
	private ImageView shareImage;

	@From(R.id.iv_halo)
	private ImageView haloImage;

	@From(R.id.iv_gift)
	private ImageView giftImage;

	@From(R.id.tv_achieve_get_finish1)
	private Button finishButton1;

	@From(R.id.tv_achieve_get_finish2)
	private Button finishButton2;

	@From(R.id.tv_get_content)
	private TextView contentText;

	@From(R.id.ll_get)
	private LinearLayout getLayout;
	
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi = null;

	/**
	 * 初始化微博分享
	 */
	private void initShareSdk(Bundle savedInstanceState) {
		// 创建微博 sdk 接口
		if (weiboApi == null) {
			weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		}

		// 注册第三方应用到开放平台
		weiboApi.registerApp();
		// 当 Activity 被重新初始化时，接收微博客户端返回的数据
		if (savedInstanceState != null) {
			weiboApi.handleWeiboResponse(getIntent(), new IWeiboHandler.Response() {
				@Override
				public void onResponse(BaseResponse baseResponse) {
				}
			});
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			if (wxApi != null) {
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
			}
		}
		
	}

	/**
	 * 领取宝箱奖励
	 */
	private void requestFinishActive() {
		String taskInfoid = getIntent().getStringExtra("taskInfoid");
		String time = MD5Utils.getTime_hhmm();
		String stepCount = getIntent().getStringExtra("stepCount");
		String random = MD5Utils.getRandomNumString(4);
		String param = random + stepCount;
		String stepNumSecret = DesUtils.encrypt(param);

		String timeString = time + random;
		String dataString = userInfo.f_userid + taskInfoid + stepNumSecret
				+ timeString;
		dataString = MD5Utils.encryPtMd5(dataString, "3");
		String finishActiveUrl = Api.commonUrl + Api.finishActive + "userid="
				+ userInfo.f_userid + "&toke=" + userInfo.f_toke + "&id="
				+ taskInfoid + "&stepNumSecret=" + URLEncoder.encode(stepNumSecret)
				+ "&param=" + timeString + "&sign=" + dataString + "&os=ANDROID";

		// The whole query is already in the URL, so no separate params are passed.
		httpRequest.requestNoTitle("finishActive", finishActiveUrl, false,
				null, this, null);
	}

	/**
	 * 赋予宝箱运动动画
	 */
	private void startBoxAnimation() {

		// Swings from -5 to 5 degrees about the box's centre every 50 ms, reversing direction each
		// time. A repeat count of -1 means it runs until the box is tapped. The animation is kept
		// in a field.
		rotateAnimation = new RotateAnimation(-5, 5,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(50);
		rotateAnimation.setRepeatMode(Animation.REVERSE);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setInterpolator(new OvershootInterpolator(0.8f));
		activeBox.startAnimation(rotateAnimation);
	}

	public void injectViews() {
		// Fills the @From fields, so it must run before any of them is used.
		Inject.inject(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated views use it.
		this.setTheme(R.style.Transparent);
		setContentView(R.layout.activity_get_gift);

		injectViews();
		
		initShareSdk(savedInstanceState);

		userInfo = mSpUtil.getUserInfo();
		activeInfo = (ActiveInfo) getIntent().getSerializableExtra(
				"activeInfo");

		startBoxAnimation();

		activeBox.setOnClickListener(this);
		finishButton1.setOnClickListener(this);
		finishButton2.setOnClickListener(this);
		shareImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping the box stops the shaking and hides it while the claim is in flight; onError
		// restores it.
		switch (v.getId()) {
		case R.id.iv_active_box:
			activeBox.clearAnimation();
			activeBox.setVisibility(View.INVISIBLE);
			requestFinishActive();
			break;
		case R.id.tv_achieve_get_finish1:		//领取完宝箱奖励时
			// With two or more rewards, this shows the entry at index 1 and swaps to the second
			// finish button. With one reward, it just closes the screen.
			if (rewardList.size() > 1) {
				haloImage.setVisibility(View.VISIBLE);
				RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(4000);
				// A repeat mode of 1 is Animation.RESTART, so the halo turns a full circle every 4
				// seconds without reversing.
				rotateAnimation.setRepeatMode(1);
				rotateAnimation.setRepeatCount(-1);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				haloImage.startAnimation(rotateAnimation);
	
				shareImage.setVisibility(View.VISIBLE);
				shareImage.setClickable(true);
				activeBox.setVisibility(View.INVISIBLE);
				bitmapUtils.display(this,giftImage,rewardList.get(1).f_reward_img);
				giftImage.setVisibility(View.VISIBLE);
				getLayout.setVisibility(View.VISIBLE);
	
				finishButton1.setVisibility(View.GONE);
				finishButton2.setVisibility(View.VISIBLE);
				contentText.setText(rewardList.get(1).f_desc);
			} else {
				finish();
			}
			break;
		case R.id.tv_achieve_get_finish2:
			finish();
			break;
		case R.id.iv_getgiftshare: 
			View contentView = ShareToUtils.initPopupView(this);
			// 初始化分享平台
			final TextView tv_shareto_save = (TextView) contentView.findViewById(R.id.tv_shareto_save);
			// The save option is hidden on this popup, leaving only the share targets.
			tv_shareto_save.setVisibility(View.INVISIBLE);
			final ShareToUtils shareToUtils = new ShareToUtils(this, contentView);
			// Share text, image and link come from the ActiveInfo passed in the intent.
			shareToUtils.activeShareTo(this, this, activeInfo.f_share_title, activeInfo.f_share_context, activeInfo.f_share_imgurl, activeInfo.f_share_url, wxApi, weiboApi);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void onMsgComplete(String method, ResponseInfo<String> info) {
		// Acts only when status is "1". Only rewards of type "money" add to the balance and change
		// the display. If several money rewards arrive, each one overwrites the image and text, so
		// the last one stays on screen.
		if ("finishActive".equals(method)) {
			UserRewardResult rewardResult = ParseJson.getBean(info.result,
					UserRewardResult.class);
			if (rewardResult != null && rewardResult.status.equals("1")) {
				rewardList = rewardResult.userRewardInfo;
				for (UserRewardInfo reward : rewardList) {
					if ("money".equals(reward.f_type)) {
						userInfo.f_money += reward.f_num;
						DbHelper.createDb(this, null);
						// The new balance is written to shared storage under "f_money" so other
						// screens read the updated amount.
						mSpUtil.putInt("f_money", userInfo.f_money);
						haloImage.setVisibility(View.VISIBLE);
						RotateAnimation rotateAnimation = new RotateAnimation(0,
								360, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						rotateAnimation.setDuration(4000);
						rotateAnimation.setRepeatMode(1);
						rotateAnimation.setRepeatCount(-1);
						rotateAnimation.setInterpolator(new LinearInterpolator());
						haloImage.startAnimation(rotateAnimation);

						shareImage.setVisibility(View.VISIBLE);
						shareImage.setClickable(true);
						bitmapUtils.display(this,giftImage, reward.f_reward_img);
						giftImage.setVisibility(View.VISIBLE);
						getLayout.setVisibility(View.VISIBLE);

						finishButton1.setVisibility(View.VISIBLE);
						contentText.setText(reward.f_desc);
					}
				}
			}
		}
	}

	@Override
	public void onError(HttpException error, String msg) {
		// Shows the box and restarts its shake so the claim can be tried again.
		activeBox.setVisibility(View.VISIBLE);
		startBoxAnimation();
	}
}
