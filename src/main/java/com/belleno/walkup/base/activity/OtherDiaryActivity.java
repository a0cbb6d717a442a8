/*
 * Shows another user's profile and step diary inside a list header: the target id comes from
 * intent extras or from a deep-link URI query, then the header widgets, week chart pager and
 * listeners are set up. Three requests go out from setup and clicks, and each HTTP reply returns
 * to onMsgComplete, which branches on the request tag. otherUser and finishAchievements are filled
 * only by the user-info reply, so the friend button and achievement row depend on that reply.
 * Setup order matters: views are injected before initHeader uses listView, and the header is
 * inflated before initPager and setListeners use its widgets.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.base.adapter.DiagramPagerAdapter;
import com.belleno.walkup.base.adapter.OtherDiaryAdapter;
import com.belleno.walkup.base.bean.AchieveInfo;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.FinishAchievementInfo;
import com.belleno.walkup.base.bean.OuserInfo;
import com.belleno.walkup.base.bean.OuserInfoResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.bean.WeekStepNum;
import com.belleno.walkup.base.bean.WeekStepNumResult;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.view.CircularImage;
import com.belleno.walkup.base.view.DiaryDiagram;
import com.belleno.walkup.xlistview.XListView;

import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 其他用户日记
 */

public class OtherDiaryActivity extends BaseActivity implements HttpResponseInter {
	
	/**
	 * Activity reference passed to FontColor, bitmap loading and toasts; it is the activity
	 * itself.
	 */
	private Context context = this;
	private UserInfo user;
	//用于数据填充
	private OuserInfo otherUser;
	/**
	 * Pages for the week chart pager; initPager creates exactly one.
	 */
	private List<View> pagerViews;
	private List<WeekStepNum> weekSteps;
	/**
	 * Holds the same list object as weekSteps once a non-empty reply arrives; it is what the pager
	 * adapter draws.
	 */
	private List<WeekStepNum> displayedWeekSteps;	//显示在统计图中的数据
	/**
	 * Highest single-day step count seen so far; it is a field, so it only ever grows across
	 * week-step replies and starts at 0.
	 */
	int maxStep = 0;
	/**
	 * Set from the "userid" extra or the link's query parameter; sent with the user-info, like and
	 * week-step requests.
	 */
	String otherUserId;
	String nickname;
	//判断页面是否通过长链接进入
	int fromUri;
	//页面控件	
	@ViewInject(R.id.iv_odiary_back) private ImageView backButton;//返回
	@ViewInject(R.id.btn_add_friend_or_send_msg) private Button addFriendButton;//发送好友邀请或进入聊天
	
	@ViewInject(R.id.lv_odiary) private XListView listView;//用户日记列表
	
	/**
	 * Achievement and step texts found in the inflated header rather than injected, so they stay
	 * null until initHeader runs.
	 */
	private TextView achieveText, allAchieveText, getAchieveText, stepText, minStepText;
	
	@ViewInject(R.id.linear_odiary_admire) private LinearLayout admireLayout;//点赞控件
	@ViewInject(R.id.tv_oadmire_num) private TextView admireNum;//点赞数
	
	DiagramPagerAdapter pagerAdapter;
	
	//页面属性
	View headerView;
	
	/**用户信息显示控件*/
	private CircularImage headImage;
	private ImageView sexImage;
	private TextView nicknameText;
	private TextView cityText;
	private TextView levelText;
	private TextView rankText;			//排名
	private TextView dayStepText;		//当日最高步数
	private TextView totalStepText;		//总步数
	private TextView acrossCityText;	//跨越城市数
	private TextView dayStepLabel;
	private TextView totalStepLabel;
	private TextView acrossCityLabel;
	/**统计图日期控件*/
	private TextView startDateText;
	private TextView endDateText;
	private TextView mondayText;
	private TextView tuesdayText;
	private TextView wednesdayText;
	private TextView thursdayText;
	private TextView fridayText;
	private TextView saturdayText;
	private TextView sundayText;
	private ViewPager weekPager;//统计图
	
	
	
	/**
	 * Launches this screen with the "userid" and "nickname" extras that onCreate reads back under
	 * the same keys.
	 */
	public static void start(Context context,String userid,String nickname) {
		Intent intent = new Intent();
		intent.setClass(context, OtherDiaryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userid", userid);
		bundle.putString("nickname", nickname);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void injectViews() {
		ViewUtils.inject(this);
	}
	
	private void setTextStyles(){
		FontColor.textview_black(nicknameText,context);
		FontColor.textview_black(cityText,context);
		FontColor.textview_bold(levelText,context);
		FontColor.textview_bold(rankText,context);
		FontColor.textview_bold(dayStepText,context);
		FontColor.textview_bold(totalStepText,context);
		FontColor.textview_bold(acrossCityText,context);
		FontColor.textview_black(dayStepLabel,context);
		FontColor.textview_black(totalStepLabel,context);
		FontColor.textview_black(acrossCityLabel,context);
		FontColor.textview_bold(startDateText,context);
		FontColor.textview_bold(endDateText,context);
		FontColor.textview_bold(mondayText,context);
		FontColor.textview_bold(tuesdayText,context);
		FontColor.textview_bold(wednesdayText,context);
		FontColor.textview_bold(thursdayText,context);
		FontColor.textview_bold(fridayText,context);
		FontColor.textview_bold(saturdayText,context);
		FontColor.textview_bold(sundayText,context);
		FontColor.textview_cond(achieveText,context);
		FontColor.textview_cond(allAchieveText,context);
		FontColor.textview_bold(admireNum,context);
		FontColor.textview_black(getAchieveText,context);
		FontColor.textview_bold(stepText,context);
		FontColor.textview_bold(minStepText,context);
	}
	
	/**
	 * Inflates the header and caches its widgets only on the first call (headerView null); later
	 * calls skip straight to highlighting and list setup.
	 */
	private void initHeader(){
		if(headerView==null){
			headerView = getLayoutInflater().inflate(R.layout.item_odiary_header, null);
			headImage = (CircularImage) headerView.findViewById(R.id.iv_odiary_head);
			sexImage = (ImageView) headerView.findViewById(R.id.iv_odiary_sex);
			nicknameText = (TextView) headerView.findViewById(R.id.tv_odiary_nickname);
			cityText = (TextView) headerView.findViewById(R.id.tv_odiary_cityname);
			levelText = (TextView) headerView.findViewById(R.id.tv_odiary_lv);
			rankText = (TextView) headerView.findViewById(R.id.tv_odiary_rank);
			dayStepText = (TextView) headerView.findViewById(R.id.tv_odiary_daystep);
			totalStepText = (TextView) headerView.findViewById(R.id.tv_odiary_totalstep);
			acrossCityText = (TextView) headerView.findViewById(R.id.tv_odiary_accrosscity);
			dayStepLabel = (TextView) headerView.findViewById(R.id.textview_odiary_daystep);
			totalStepLabel = (TextView) headerView.findViewById(R.id.textview_odiary_totalstep);
			acrossCityLabel = (TextView) headerView.findViewById(R.id.textview_odiary_accrosscity);
			startDateText = (TextView) headerView.findViewById(R.id.tv_odiary_startdate);
			endDateText = (TextView) headerView.findViewById(R.id.tv_odiary_enddate);
			mondayText = (TextView) headerView.findViewById(R.id.tv_odiary_mon);
			tuesdayText = (TextView) headerView.findViewById(R.id.tv_odiary_tus);
			wednesdayText = (TextView) headerView.findViewById(R.id.tv_odiary_wed);
			thursdayText = (TextView) headerView.findViewById(R.id.tv_odiary_thu);
			fridayText = (TextView) headerView.findViewById(R.id.tv_odiary_fri);
			saturdayText = (TextView) headerView.findViewById(R.id.tv_odiary_sat);
			sundayText = (TextView) headerView.findViewById(R.id.tv_odiary_sun);
			achieveText = (TextView) headerView.findViewById(R.id.tv_odiary_achieve);
			allAchieveText = (TextView) headerView.findViewById(R.id.tv_odiary_allachieve);
			getAchieveText = (TextView) headerView.findViewById(R.id.tv_odiary_getachieve);
			stepText = (TextView) headerView.findViewById(R.id.tv_odiary_step);
			minStepText = (TextView) headerView.findViewById(R.id.tv_odiary_minstep);
			weekPager = (ViewPager) headerView.findViewById(R.id.viewpager_odiary);
			setTextStyles();
		}
		// Whitens the label for today, taking 1 as Monday through 7 as Sunday; any other value
		// highlights nothing.
		switch (DiaryDiagram.getDayOfWeek()) {
		case 1:mondayText.setTextColor(getResources().getColor(R.color.white));break;
		case 2:tuesdayText.setTextColor(getResources().getColor(R.color.white));break;
		case 3:wednesdayText.setTextColor(getResources().getColor(R.color.white));break;
		case 4:thursdayText.setTextColor(getResources().getColor(R.color.white));break;
		case 5:fridayText.setTextColor(getResources().getColor(R.color.white));break;
		case 6:saturdayText.setTextColor(getResources().getColor(R.color.white));break;
		case 7:sundayText.setTextColor(getResources().getColor(R.color.white));break;
		default:break;
		}
		// The header is the only real content; the list itself gets an OtherDiaryAdapter and has
		// paging turned off below.
		listView.addHeaderView(headerView);
		listView.setAdapter(new OtherDiaryAdapter());
		//不能下拉刷新，不加载更多
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}
	
	private void setListeners() {
		// Back and add-friend clicks go through StepOnClickListener, which is given this activity;
		// the admire layout and avatar use this activity as their listener directly.
		backButton.setOnClickListener(new StepOnClickListener(this));
		admireLayout.setOnClickListener(this);
		addFriendButton.setOnClickListener(new StepOnClickListener(this));
		headImage.setOnClickListener(this);
	}
	
	/**
	 * Builds the chart pager and at once asks for the week's steps, so otherUserId must already be
	 * set when this runs.
	 */
	private void initPager() {
		// Runs once, giving a single page whose children sit at the bottom of a RelativeLayout.
		for (int i = 0; i < 1; i++) {
			RelativeLayout layout = new RelativeLayout(this);
			layout.setGravity(Gravity.BOTTOM);
			if(pagerViews==null){
				pagerViews = new ArrayList<View>();
			}
			pagerViews.add(layout);
		}
		// The adapter starts with no step data; onMsgComplete supplies it through setData when the
		// week reply arrives.
		pagerAdapter = new DiagramPagerAdapter(this,pagerViews);
		weekPager.setAdapter(pagerAdapter);
		//请求周统计图所需数据
		requestWeekSteps();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_diary);
		
		// Current user's id and token are needed by every request this screen sends.
		user = mSpUtil.getUserInfo();
		Intent intent = getIntent();
		if (intent != null) {
			// Extras present means the screen was opened from inside the app; no extras means a
			// link opened it.
			myBundle = getIntent().getExtras();
			//从其他页面跳转过来
			if (myBundle != null) {
				otherUserId = myBundle.getString("userid");
				nickname = myBundle.getString("nickname");
			}
			//通过链接进入
			else {
				Uri uri = intent.getData();
				// With neither extras nor link data the method returns here, after setContentView,
				// so no views are injected and no request is sent.
				if (uri==null) {
					return;
				}
				otherUserId = uri.getQueryParameter("userid");
				// Marks the link entry so that back navigation opens HomepageActivity instead of
				// only finishing.
				fromUri=1;
				//如果没有用户id或进入的是自己的信息，则跳到闪屏页面
				if (otherUserId==null||otherUserId.equals(user.f_userid)) {
					// A link with no userid, or one naming the signed-in user, redirects to
					// SplishActivity and closes this screen.
					Intent mainIntent = new Intent(this,SplishActivity.class);
					startActivity(mainIntent);
					finish();
					return;
				}
			}
		}
		
		//加载视图
		injectViews();
		// initHeader must precede initPager and setListeners, since weekPager and headImage are
		// found in the header.
		initHeader();
		initPager();
		//请求用户信息
		requestOtherUserInfo();
		setListeners();
	}
	
	/**
	 * Builds the achievement icon row from finishAchievements, matched against the locally stored
	 * achievement catalogue.
	 */
	public void loadAchievements() {
		/**成就展示*/
		achieveLayout = (LinearLayout) findViewById(R.id.ll_diary_achieve);
		//成就图标
		int[] achicons = 
			{
			 R.drawable.achievementicon000sc, R.drawable.achievementicon001sc, R.drawable.achievementicon002sc,
			 R.drawable.achievementicon003sc, R.drawable.achievementicon004sc, R.drawable.achievementicon005sc,
			 R.drawable.achievementicon010sc, R.drawable.achievementicon011sc, R.drawable.achievementicon012sc,
			 R.drawable.achievementicon013sc, R.drawable.achievementicon020sc, R.drawable.achievementicon021sc, 
			 R.drawable.achievementicon022sc, R.drawable.achievementicon023sc, R.drawable.achievementicon024sc,
			 R.drawable.achievementicon025sc, R.drawable.achievementicon026sc, R.drawable.achievementicon100sc,
			 R.drawable.achievementicon101sc, R.drawable.achievementicon102sc, R.drawable.achievementicon103sc,
			 R.drawable.achievementicon104sc, R.drawable.achievementicon105sc, R.drawable.achievementicon110sc,
			 R.drawable.achievementicon111sc, R.drawable.achievementicon112sc, R.drawable.achievementicon113sc,
			 R.drawable.achievementicon114sc, R.drawable.achievementicon115sc, R.drawable.achievementicon116sc,
			 R.drawable.achievementicon200sc, R.drawable.achievementicon201sc, R.drawable.achievementicon300sc,
			 R.drawable.achievementicon301sc, R.drawable.achievementicon302sc, R.drawable.achievementicon303sc,
			 R.drawable.achievementicon304sc, R.drawable.achievementicon400sc, R.drawable.achievementicon401sc,
			 R.drawable.achievementicon402sc, R.drawable.achievementicon500sc, R.drawable.achievementicon510sc,
			 R.drawable.achievementicon511sc, R.drawable.achievementicon511sc
			}; 
		// Catalogue rows from the local database; each links an achievementId to a 1-based icon
		// number.
		achieveList = DbHelper.selectAll(AchieveInfo.class);
		// Each icon is 120 by 120 pixels with 30 pixels of right margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 120);
		lp.rightMargin = 30;
		// A reply without a finished list is treated as zero achievements, so the counter shows
		// "0/".
		if (finishAchievements == null) {
			finishAchievements = new ArrayList<FinishAchievementInfo>();
		}
		// Newest finish first, so icons are added left to right from the most recent.
		Collections.sort(finishAchievements, new FinishAchievementComparator(this));
		// The counter counts every finished entry, even those with no catalogue match; for example
		// three finished entries give "3/".
		achieveText.setText(finishAchievements.size()+"/");
		for (int i = 0; i < finishAchievements.size(); i++) {
			String achieveId = finishAchievements.get(i).id;
				// For each finished id the first catalogue row with the same achievementId
				// supplies the icon; an id with no match adds no image.
				if (achieveList!=null&&achieveList.size()>0) {
					for (int j = 0; j < achieveList.size(); j++) {
						if(achieveId.equals(achieveList.get(j).achievementId)) {
							int iconNum = achieveList.get(j).achievementIcon;
							achieveImage = new ImageView(this);
							achieveImage.setLayoutParams(lp);
							// achievementIcon is 1-based, so icon 1 maps to achicons[0]; the
							// number must lie between 1 and the array length.
							achieveImage.setImageResource(achicons[iconNum-1]);
							achieveLayout.addView(achieveImage);
							break;
						}
					}
				}
		}
	} 
	
	
	//请求其他用户信息
	private void requestOtherUserInfo() {
		// Reply comes back to onMsgComplete under the tag "getOtherUserInfo".
		String params = "userid=" + user.f_userid + "&toke="
				+ user.f_toke + "&otheruserid=" + otherUserId;
		httpRequest.request("getOtherUserInfo", Api.getotheruserinfo, false, params, this,
				null);
	}
	
	//发送好友邀请
	private void sendFriendApply() {
		// Uses otherUser's own id, so it may only run after the user-info reply; onClick checks
		// otherUser is non-null first.
		String params = "added=" + user.f_userid + "&toke="
				+ user.f_toke + "&isadded=" + otherUser.f_userid;
		httpRequest.request("friendapply", Api.friendapply, false, params, this,
				null);
	}
	
	//点赞
	private void likeUser() {
		// Reply comes back under the tag "liked", where the shown count is raised by one.
		String params = "userid=" + user.f_userid + "&toke="
				+ user.f_toke + "&ouserid=" + otherUserId;
		httpRequest.request("liked", Api.liked, false, params, this,
				null);
	}
	
	//填充用户信息
	private void fillUserInfo() {
		// The bitmap loader is created once and reused by later calls.
		if(bitmapUtils==null){
			bitmapUtils = new HttpBitmapUtils();
		}
		bitmapUtils.display(context, headImage, otherUser.f_headimgurl);
		// "1" sets the male icon and "0" the female one; any other value leaves the layout's
		// default image.
		if (otherUser.f_sex.equals("1")) {// 男性：1，女性：0
			sexImage.setImageResource(R.drawable.info_gender);
		} else if(otherUser.f_sex.equals("0")){
			sexImage.setImageResource(R.drawable.info_women);
		}
		nicknameText.setText(otherUser.f_nickname);
		// f_now_city is turned into a display name by CityWriteUtils before display.
		String city = CityWriteUtils.getCityName(otherUser.f_now_city);
		cityText.setText(city);
		rankText.setText(otherUser.f_rank + "");
		dayStepText.setText(otherUser.f_maxsetp + "");
		totalStepText.setText(otherUser.f_setpnum_sum + "");
		acrossCityText.setText(otherUser.f_citynum + "");
		admireNum.setText(otherUser.f_admire_num + "");
		//判断两个用户是否是好友
		if (otherUser.isfriend!=null&&otherUser.isfriend.equals("1")) {
			// Only the friend case changes the button; otherwise it keeps its layout text, and
			// onClick sends an invite.
			addFriendButton.setText("发送消息");
			addFriendButton.setBackgroundColor(getResources().getColor(R.color.my_rank_step));
		} 
		
		//加载成就
		loadAchievements();
	}
	
	//请求周统计图所需步数
	private void requestWeekSteps() {
		// Always asks for page 1 of the queried user's week steps.
		String params = "userid="+user.f_userid+"&toke="+user.f_toke+
				"&queryuserid="+otherUserId+"&page=1";
		// Swiping is turned back on only when a non-empty week-step reply arrives; an empty reply
		// or an error leaves it off.
		weekPager.setEnabled(false);//数据返回前禁止滑动
		httpRequest.request("getweekstepnum", Api.getWeekStepNum, false, params, this, null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_odiary_back:
			// Link entries open HomepageActivity with "bool" false and keep this activity open;
			// app entries just finish.
			if(fromUri==1){
				startActivity(new Intent(this, HomepageActivity.class).putExtra("bool", false));
			}else{
				finish();
			}
			soundsUtils.startSounds(3);
			break;
		case R.id.linear_odiary_admire:
			soundsUtils.startSounds(1);
			likeUser();
			break;
		case R.id.btn_add_friend_or_send_msg:
			soundsUtils.startSounds(1);
			// Clicks do nothing until both the chat client instance and the user-info reply exist.
			if(RongIM.getInstance()!=null&&otherUser!=null){
				if ("1".equals(otherUser.isfriend)) {//已经是好友，点击则发送私信
					// Chats with the nickname from the extras, which is null when the screen came
					// from a link.
					RongIM.getInstance().startPrivateChat(OtherDiaryActivity.this, otherUserId , nickname);
				} else {
					// The button switches to the "invite sent" look at once, before the
					// friend-apply reply arrives.
					addFriendButton.setText("已发送邀请");
					addFriendButton.setBackgroundColor(getResources().getColor(R.color.d6e0e6));
					sendFriendApply();
				}
			}
			break;
		default:break;
		}
		// BaseActivity's onClick also runs for every click, after the cases here.
		super.onClick(v);
	}

	/**
	 * Failed requests leave the screen as it is: no toast, and the chart pager stays disabled.
	 */
	@Override
	public void onError(HttpException exception, String errormsg) {
		
	}
	
	/**
	 * Set in loadAchievements and by the user-info reply; shared by those two paths.
	 */
	List<AchieveInfo> achieveList;
	ImageView achieveImage;
	LinearLayout achieveLayout;
	List<FinishAchievementInfo> finishAchievements;
	
	/**
	 * Dispatches each reply by the tag its request was sent with; tags not matched here are
	 * ignored.
	 */
	@Override
	public void onMsgComplete(String tag, ResponseInfo<String> response) {
		//周统计图数据
		if ("getweekstepnum".equals(tag)) {
			WeekStepNumResult weekStepResult = ParseJson.getBean(response.result, WeekStepNumResult.class);
			// Success needs both status "1" and errorcode "4000"; any other reply shows errmsg.
			if (weekStepResult.status.equals("1")&&weekStepResult.errorcode.equals("4000")) {
				weekSteps = weekStepResult.weeksetpnumlist;
				//如果有数据
				if(weekSteps!=null&&!weekSteps.isEmpty()){
					displayedWeekSteps = weekSteps;
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
					Calendar calendar = Calendar.getInstance();
					try {
						// The first and last entries give the chart's date range; Calendar.MONTH
						// is zero-based, so "yyyy-MM-dd" with month 03, day 07 shows as "3.7".
						calendar.setTime(sdf.parse(displayedWeekSteps.get(0).date));
						int startMonth = calendar.get(Calendar.MONTH) + 1;
						int startDay = calendar.get(Calendar.DAY_OF_MONTH);
						startDateText.setText(startMonth + "." + startDay);
						calendar.setTime(sdf.parse(displayedWeekSteps.get(displayedWeekSteps.size()-1).date));
						int endMonth = calendar.get(Calendar.MONTH) + 1;
						int endDay = calendar.get(Calendar.DAY_OF_MONTH);
						endDateText.setText(endMonth + "." + endDay);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The adapter is given the list and told to redraw, then swiping is enabled.
					pagerAdapter.setData(displayedWeekSteps);
					pagerAdapter.notifyDataSetChanged();
					weekPager.setEnabled(true);
					//计算本周最大步数
					if (maxStep<=weekSteps.get(0).setpnum) {
						maxStep=weekSteps.get(0).setpnum;
					}
					// Example: steps 3000, 5000, 2000 seed 3000; pair (3000,5000) lifts it to
					// 5000, and pair (5000,2000) leaves it at 5000.
					for (int i = 0; i < weekSteps.size()-1; i++) {
						int nowSteps = weekSteps.get(i).setpnum;
						int nextSteps = weekSteps.get(i+1).setpnum;
						if (nowSteps>nextSteps) {
							if (maxStep<=nowSteps) {
								maxStep=nowSteps;
							}
						}else {
							if (maxStep<=nextSteps) {
								maxStep=nextSteps;
							}
						}
					}
					stepText.setText(maxStep+"");
					}
			} else {
				Toast.makeText(context, weekStepResult.errmsg, Toast.LENGTH_LONG).show();
				// An expired token also opens IndexActivity, without finishing this screen.
				if (weekStepResult.errmsg.equals("token过期")) {
					Intent intent = new Intent(this,IndexActivity.class);
					startActivity(intent);
				}
			}
		} else if (tag.equals("liked")) {
			// 喜欢用户返回结果
			BaseResult likedResult = ParseJson.getBean(response.result, BaseResult.class);
			if (likedResult.status.equals("1")
					&& likedResult.errorcode.equals("4000")) {
				// Marks the like in the UI and adds one to the shown count, e.g. "12" becomes
				// "13"; the count is read back from the text view, not from otherUser.
				admireLayout.setSelected(true);
				admireNum.setTextColor(Color.WHITE);
				int number = Integer.parseInt(admireNum.getText().toString()) + 1;
				admireNum.setText(number + "");
			} else {
				Toast.makeText(this, likedResult.errmsg,	Toast.LENGTH_SHORT).show();
			}
		} else if (tag.equals("getOtherUserInfo")) {
			OuserInfoResult getOtherUserInfoResult = ParseJson.getBean(response.result, OuserInfoResult.class);
			if (getOtherUserInfoResult.status.equals("1")&& getOtherUserInfoResult.errorcode.equals("4000")) {
				// Both values come from the same reply; fillUserInfo then shows the profile and
				// builds the achievement row from them.
				otherUser = getOtherUserInfoResult.ouserinfo;
				finishAchievements = getOtherUserInfoResult.finishachievementlist;
				fillUserInfo();
			}
		} else if (tag.equals("friendapply")) {
			BaseResult friendApplyResult = ParseJson.getBean(response.result, BaseResult.class);
			if (friendApplyResult!=null) {
				if(friendApplyResult.status.equals("1")){
				}
			} 
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Link entries go on to HomepageActivity with "bool" false, as in onClick's back case.
		if(fromUri==1){
			startActivity(new Intent(this, HomepageActivity.class).putExtra("bool", false));
		}else{
			finish();
		}
	}

	/**
	 * Latest finished achievement first.
	 */
	static class FinishAchievementComparator implements Comparator<FinishAchievementInfo> {
		private final OtherDiaryActivity activity;

		FinishAchievementComparator(OtherDiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public int compare(FinishAchievementInfo lhs, FinishAchievementInfo rhs) {
			// Sorts by descending timestamp: lhs 100 and rhs 200 give 100, a positive value, so
			// the entry with 200 comes first.
			return rhs.timestamp - lhs.timestamp;
		}
	}
}
