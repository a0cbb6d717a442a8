/*
 * Shows a user's walking diary: a header with profile, level progress and a two-page week step
 * chart, above an expandable list of walk logs grouped by date. onCreate builds the header and
 * pager, then sends the week-step request and the first walk-log page. Every reply comes back
 * through onMsgComplete, which dispatches on the request tag and fills the chart, the grouped
 * list, the avatar URL or an event dialog. Walk logs accumulate page by page into groupInfos,
 * which the list adapter shows directly, so child clicks index that same list. Tapping the avatar
 * opens a popup whose camera or album choice leads through the system crop to an upload of the new
 * picture.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.base.adapter.DiagramPagerAdapter;
import com.belleno.walkup.base.adapter.MyExpandableAdapter;
import com.belleno.walkup.base.bean.EventInfoResult;
import com.belleno.walkup.base.bean.EventQuestionChildInfo;
import com.belleno.walkup.base.bean.EventQuestionInfo;
import com.belleno.walkup.base.bean.GroupInfo;
import com.belleno.walkup.base.bean.UpdateUserInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.bean.WalkLogs;
import com.belleno.walkup.base.bean.WalkLogsResult;
import com.belleno.walkup.base.bean.WeekStepNum;
import com.belleno.walkup.base.bean.WeekStepNumResult;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.inter.HttpUploadInter;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Camera_pic;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.view.CircularImage;
import com.belleno.walkup.base.view.DiaryDiagram;
import com.belleno.walkup.base.xlistview.XExpandListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the HTTP callback for every request it sends, and as the list's pull-to-refresh and
 * load-more listener.
 */
public class DiaryActivity extends BaseActivity implements HttpResponseInter,
		HttpUploadInter, XExpandListView.OnXListViewListener {

	@ViewInject(R.id.iv_diary_back)
	private ImageView ivDiaryBack;
	/**
	 * The header views below are looked up in initHeaderView rather than injected, since they live
	 * in the separately inflated header layout, not in the content view.
	 */
	private CircularImage ivHead;
	private ImageView ivSex;
	private TextView tvNickname;
	private ProgressBar progressBar;
	private TextView tvLevelText;
	private TextView tvLevel;
	private TextView tvCurrExp;
	private TextView tvTotalExp;
	private TextView tvDayStep;
	private TextView tvTotalStep;
	private TextView textviewDayStep;
	private TextView textviewTotalStep;
	private TextView textviewAccrossCity;
	private TextView tvAccrossCity;
	private TextView tvStartDate;
	private TextView tvEndDate;

	private TextView tvMon;
	private TextView tvTue;
	private TextView tvWed;
	private TextView tvThu;
	private TextView tvFri;
	private TextView tvSat;
	private TextView tvSun;

	@ViewInject(R.id.tv_admire_num)
	private TextView tvAdmireNum;

	ViewPager viewPagerDiary;

	/**
	 * True while the week pager is dragging or settling; false again once it is idle or after
	 * updateDiagram has applied new data.
	 */
	public boolean isPageBusy;
	public float ratio;
	int dayIndex;
	public int dayOffset;
	/**
	 * Index of the pager page last selected, written by DiaryPageChangeListener.
	 */
	public int currentDay;
	public boolean isLoading;

	private TextView tvStep;
	private TextView tvMinStep;

	UserInfo userInfo;
	private SPUtil spUtil;

	/**
	 * Set from the argument of loadWeekStepNum; onCreate passes true.
	 */
	public boolean isFirstLoad;
	private HttpBitmapUtils bitmapUtils;
	/**
	 * weekStepList is assigned the same list object as weekStepNums when a week reply arrives, and
	 * it is the list the chart adapter receives.
	 */
	private List<WeekStepNum> weekStepNums;
	private List<WeekStepNum> weekStepList;

	private List<View> diagramViews;
	DiagramPagerAdapter diagramAdapter;
	private List<WalkLogs> walkLogs;

	@ViewInject(R.id.linear_admire)
	private LinearLayout linearAdmire;

	@ViewInject(R.id.expandableListview)
	XExpandListView listView;

	View headerView;
	/**
	 * Date groups built from every walk-log page received so far; the adapter is handed this same
	 * list, and RefreshTask sets it to null.
	 */
	List<GroupInfo> groupInfos;
	/**
	 * Last walk-log page requested; it starts at 0 so the first request asks for page 1.
	 */
	private int pageIndex;
	MyExpandableAdapter adapter;
	private Context context = this;
	int pageNumber = 0;
	/**
	 * Largest daily step count seen in week replies, shown in tvStep.
	 */
	int maxStep = 0;

	/**
	 * Starts the diary with an empty extras bundle; the screen reads the user from SPUtil, not
	 * from the intent.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, DiaryActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	// 调用系统的裁剪
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);// 输出图片大小
		intent.putExtra("outputY", 100);
		// return-data makes the crop hand back the bitmap itself in the result extras under
		// "data", which request code 2 reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);// 裁剪结果在onActivityResult中显示至ImageView
	}

	/**
	 * 下载一周运动量
	 */
	private void loadWeekStepNum(boolean isFirstLoad) {
		// The pager is disabled while the request is pending; updateDiagram, after a successful
		// reply with data, or onError enables it again.
		this.isFirstLoad = isFirstLoad;
		String params = "userid=" + userInfo.f_userid + "&toke="
				+ userInfo.f_toke + "&queryuserid=" + userInfo.f_userid
				+ "&page=" + pageNumber;
		viewPagerDiary.setEnabled(false);
		httpRequest.request("getweekstepnum", Api.getWeekStepNum, false,
				params, this, null);
	}

	private void injectViews() {
		ViewUtils.inject(this);
	}

	/**
	 * Inflates the header once, guarded by the null check, then highlights today's weekday label,
	 * wires group clicks, requests the first walk-log page and attaches the header and an empty
	 * adapter to the list. It uses userInfo and the injected listView, so onCreate calls it after
	 * both are set.
	 */
	private void initHeaderView() {
		// 获得header
		if (headerView == null) {
			headerView = getLayoutInflater().inflate(R.layout.diary_header,
					null);
			ivHead = (CircularImage) headerView
					.findViewById(R.id.iv_diary_head);
			ivSex = (ImageView) headerView.findViewById(R.id.iv_diary_sex);
			tvNickname = (TextView) headerView
					.findViewById(R.id.tv_diary_nickname);

			progressBar = (ProgressBar) headerView
					.findViewById(R.id.progressbar_diary);
			tvLevelText = (TextView) headerView
					.findViewById(R.id.tv_diary_leveltext);
			tvLevel = (TextView) headerView.findViewById(R.id.tv_diary_level);
			tvCurrExp = (TextView) headerView
					.findViewById(R.id.tv_diary_currexp);
			tvTotalExp = (TextView) headerView
					.findViewById(R.id.tv_diary_totalexp);

			tvDayStep = (TextView) headerView
					.findViewById(R.id.tv_diary_daystep);
			tvTotalStep = (TextView) headerView
					.findViewById(R.id.tv_diary_totalstep);
			tvAccrossCity = (TextView) headerView
					.findViewById(R.id.tv_diary_accrosscity);

			textviewDayStep = (TextView) headerView
					.findViewById(R.id.textview_diary_daystep);
			textviewTotalStep = (TextView) headerView
					.findViewById(R.id.textview_diary_totalstep);
			textviewAccrossCity = (TextView) headerView
					.findViewById(R.id.textview_diary_accrosscity);

			tvStartDate = (TextView) headerView
					.findViewById(R.id.tv_diary_startdate);
			tvEndDate = (TextView) headerView
					.findViewById(R.id.tv_diary_enddate);

			tvMon = (TextView) headerView.findViewById(R.id.tv_diary_mon);
			tvTue = (TextView) headerView.findViewById(R.id.tv_diary_tus);
			tvWed = (TextView) headerView.findViewById(R.id.tv_diary_wed);
			tvThu = (TextView) headerView.findViewById(R.id.tv_diary_thu);
			tvFri = (TextView) headerView.findViewById(R.id.tv_diary_fri);
			tvSat = (TextView) headerView.findViewById(R.id.tv_diary_sat);
			tvSun = (TextView) headerView.findViewById(R.id.tv_diary_sun);
			viewPagerDiary = (ViewPager) headerView
					.findViewById(R.id.viewpager_diary);

			tvStep = (TextView) headerView.findViewById(R.id.tv_diary_step);
			tvMinStep = (TextView) headerView
					.findViewById(R.id.tv_diary_minstep);

			applyFontColors();
		}

		// Values 1 to 7 pick Monday through Sunday; any other value leaves every label in its
		// default colour.
		int dayOfWeek = DiaryDiagram.getDayOfWeek();
		switch (dayOfWeek) {
		case 1:
			tvMon.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			tvTue.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			tvWed.setTextColor(getResources().getColor(R.color.white));
			break;
		case 4:
			tvThu.setTextColor(getResources().getColor(R.color.white));
			break;
		case 5:
			tvFri.setTextColor(getResources().getColor(R.color.white));
			break;
		case 6:
			tvSat.setTextColor(getResources().getColor(R.color.white));
			break;
		case 7:
			tvSun.setTextColor(getResources().getColor(R.color.white));
			break;
		}
		setupGroupClick();
		loadWalkLogs();
		// The header is added before setAdapter, the order list views on older platforms require.
		// The adapter starts with no data; the walk-log reply fills it through setData.
		listView.addHeaderView(headerView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new MyExpandableAdapter(context, null);
		listView.setAdapter(adapter);
	}

	/**
	 * Also styles tvAdmireNum, which comes from the content view by injection, so injectViews must
	 * have run first.
	 */
	private void applyFontColors() {
		FontColor.textview_black(tvNickname, context);
		FontColor.textview_bold(tvLevelText, context);
		FontColor.textview_bold(tvLevel, context);
		FontColor.textview_bold(tvCurrExp, context);
		FontColor.textview_bold(tvTotalExp, context);
		FontColor.textview_bold(tvDayStep, context);
		FontColor.textview_bold(tvTotalStep, context);
		FontColor.textview_bold(tvAccrossCity, context);
		FontColor.textview_black(textviewDayStep, context);
		FontColor.textview_black(textviewTotalStep, context);
		FontColor.textview_black(textviewAccrossCity, context);
		FontColor.textview_bold(tvStartDate, context);
		FontColor.textview_bold(tvEndDate, context);
		FontColor.textview_bold(tvMon, context);
		FontColor.textview_bold(tvTue, context);
		FontColor.textview_bold(tvWed, context);
		FontColor.textview_bold(tvThu, context);
		FontColor.textview_bold(tvFri, context);
		FontColor.textview_bold(tvSat, context);
		FontColor.textview_bold(tvSun, context);
		FontColor.textview_bold(tvAdmireNum, context);
		FontColor.textview_bold(tvStep, context);
		FontColor.textview_bold(tvMinStep, context);
	}

	private void bindUserInfo() {
		if (bitmapUtils == null)
			bitmapUtils = new HttpBitmapUtils();
		bitmapUtils.display(context, ivHead, userInfo.f_headimgurl);
		// Sex "1" and "0" pick the two gender icons; any other value leaves the image unchanged,
		// and f_sex must not be null.
		if (userInfo.f_sex.equals("1")) {
			ivSex.setImageResource(R.drawable.info_gender);
		} else if (userInfo.f_sex.equals("0")) {
			ivSex.setImageResource(R.drawable.info_women);
		}
		tvNickname.setText(userInfo.f_nickname);
		tvLevel.setText("" + userInfo.f_rank);
		tvCurrExp.setText("" + userInfo.f_now_exp);
		tvTotalExp.setText("" + userInfo.f_next_exp);
		// Progress is current over next-level experience as a percentage: 30 of 120 gives 0.25 and
		// a bar at 25. The division is in double, so a next value of 0 does not throw.
		int totalexp = userInfo.f_next_exp;
		int currexp = userInfo.f_now_exp;
		double totalexpd = Double.valueOf(totalexp);
		double currexpd = Double.valueOf(currexp);
		double ratio = currexpd / totalexpd;
		progressBar.setProgress((int) (ratio * 100));

		tvDayStep.setText("" + userInfo.f_maxsetp);
		tvTotalStep.setText("" + userInfo.f_setpnum_sum);
		tvAccrossCity.setText("" + userInfo.f_citynum);
		tvAdmireNum.setText("" + userInfo.f_admire_num);
		tvMinStep.setText("" + 0);
	}

	/**
	 * Builds two empty bottom-aligned pages for the week chart and installs the adapter and
	 * listeners on the pager found in the header, so initHeaderView must run first.
	 */
	private void initViewPager() {
		for (int i = 0; i < 2; i++) {
			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.setGravity(Gravity.BOTTOM);
			if (diagramViews == null)
				diagramViews = new ArrayList<View>();
			diagramViews.add(relativeLayout);
		}
		diagramAdapter = new DiagramPagerAdapter(this, diagramViews);
		viewPagerDiary.setAdapter(diagramAdapter);
		// Keeps the enclosing list from taking the first horizontal drag; DiaryTouchListener
		// repeats the request on each touch.
		viewPagerDiary.getParent().requestDisallowInterceptTouchEvent(true);
		viewPagerDiary.setOnTouchListener(new DiaryTouchListener(this));
		viewPagerDiary.addOnPageChangeListener(new DiaryPageChangeListener(this));
	}

	/**
	 * The back button goes through StepOnClickListener; the admire row and the avatar route to
	 * this activity's onClick.
	 */
	private void bindListeners() {
		ivDiaryBack.setOnClickListener(new StepOnClickListener(this));
		linearAdmire.setOnClickListener(this);
		listView.setXListViewListener(this);
		ivHead.setOnClickListener(this);
	}

	PopupWindow popupWindow;
	View popupView;

	/**
	 * Shows the photo-source popup at the bottom of the screen, dims the window and wires its
	 * three buttons. The camera and album buttons start activities whose results come back to
	 * onActivityResult, which dismisses the popup.
	 */
	private void showCameraPopup() {
		popupView = getLayoutInflater().inflate(R.layout.camera_picture, null);
		popupWindow = new PopupWindow(popupView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		setupPopupWindow();
		popupWindow.setAnimationStyle(R.style.Popup_Animation);
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		btnCamera = (Button) popupView.findViewById(R.id.button_camera);
		btnPicture = (Button) popupView.findViewById(R.id.button_picture);
		Button btnCancel = (Button) popupView
				.findViewById(R.id.button_camera_cancel);
		btnCancel.setOnClickListener(new CameraCancelListener(this));
		btnCamera.setOnClickListener(new CameraButtonListener(this));
		btnPicture.setOnClickListener(new PictureButtonListener(this));
	}

	private void setupPopupWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// A background drawable is set so outside touches can dismiss the popup; the 0.5 alpha
		// dims the activity until PopupDismissListener restores 1.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * Removes the default expand arrow; together with GroupClickListener the user cannot collapse
	 * a group.
	 */
	private void setupGroupClick() {
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new GroupClickListener(this));
	}

	/**
	 * Runs after every walk-log reply, replacing the child listener each time; the adapter already
	 * exists from initHeaderView, so the null branch only matters if that order changes.
	 */
	private void setupChildClick() {
		if (adapter == null)
			adapter = new MyExpandableAdapter(this, groupInfos);

		listView.setOnChildClickListener(new ChildClickListener(this));
	}

	/**
	 * Ends both pull indicators and sets the last-refreshed label; called from onError and after
	 * each walk-log reply.
	 */
	final void stopListViewLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	// 请求走步日志，每次调用拉取下一页
	public void loadWalkLogs() {
		// Incremented before building the query, so each call asks for the page after the previous
		// one; RefreshTask resets it to 0 to restart at page 1.
		pageIndex++;
		String params = "userid=" + userInfo.f_userid + "&toke="
				+ userInfo.f_toke + "&page=" + pageIndex;
		httpRequest.request("getWalkLogs", Api.getWalkLogs, false, params,
				this, null);
	}

	/**
	 * Pushes weekStepList to the chart adapter, then re-enables the pager that loadWeekStepNum
	 * disabled and clears isPageBusy.
	 */
	public void updateDiagram(int currentDay) {
		if (isFirstLoad) {
		}
		diagramAdapter.setData(weekStepList);
		diagramAdapter.notifyDataSetChanged();
		viewPagerDiary.setEnabled(true);
		isPageBusy = false;
	}

	/**
	 * Any failed request ends the list's loading state and re-enables the pager, whichever request
	 * failed.
	 */
	@Override
	public void onError(HttpException error, String response) {
		stopListViewLoading();
		viewPagerDiary.setEnabled(true);
		Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	/**
	 * Dispatches on the tag given to httpRequest.request; each branch treats status "1" with
	 * errorcode "4000" as success. The week and walk-log branches open IndexActivity when errmsg
	 * reads "token过期".
	 */
	@Override
	public void onMsgComplete(String method, ResponseInfo<String> reponseInfo) {
		if (method == "getweekstepnum") {
			WeekStepNumResult result = ParseJson.getBean(reponseInfo.result,
					WeekStepNumResult.class);
			if (result.status.equals("1") && result.errorcode.equals("4000")) {
				weekStepNums = result.weeksetpnumlist;
				// A success that carries no list changes nothing on screen.
				if (weekStepNums != null) {
					weekStepList = weekStepNums;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					try {
						// The first and last entries give the range labels as month.day; Calendar
						// months count from 0, hence the +1. A parse failure is logged and the
						// chart is still updated below.
						calendar.setTime(sdf.parse(weekStepList.get(0).date));
						int month = calendar.get(Calendar.MONTH) + 1;
						int day = calendar.get(Calendar.DAY_OF_MONTH);

						tvStartDate.setText(month + "." + day);

						calendar.setTime(sdf.parse(weekStepList.get(
								weekStepList.size() - 1).date));
						int month1 = calendar.get(Calendar.MONTH) + 1;
						int day1 = calendar.get(Calendar.DAY_OF_MONTH);

						tvEndDate.setText(month1 + "." + day1);

					} catch (ParseException e) {
						e.printStackTrace();
					}
					updateDiagram(currentDay);

					// 求一周中的最大步数
					for (int i = 0; i < weekStepNums.size() - 1; i++) {
						// Each adjacent pair raises maxStep to the larger of the two: counts 300,
						// 800, 500 give 800 from both pairs. With a single entry no pair is
						// compared, and since maxStep is a field the shown value is the largest
						// across all week replies so far.
						int index = weekStepNums.get(i).setpnum;
						int index1 = weekStepNums.get(i + 1).setpnum;
						if (index > index1) {
							if (maxStep <= index) {
								maxStep = index;
							}
						} else {
							if (maxStep <= index1) {
								maxStep = index1;
							}
						}
					}
					tvStep.setText("" + maxStep);
				}
			} else {
				Toast.makeText(context, result.errmsg, Toast.LENGTH_LONG)
						.show();
				if (result.errmsg.equals("token过期")) {
					startActivity(new Intent(this, IndexActivity.class));
				}
			}
		}

		else if (method == "getWalkLogs") {
			// 按日期把返回的日志分组
			WalkLogsResult result = ParseJson.getBean(reponseInfo.result,
					WalkLogsResult.class);
			if (result != null) {
				if (result.status.equals("1") && result.errorcode.equals("4000")) {
					walkLogs = null;
					walkLogs = result.setpnumlist;

					// groupInfos is kept across pages so each new page merges into the groups
					// already shown; it is null only at first load or after RefreshTask.
					if (groupInfos == null) {
						groupInfos = new ArrayList<GroupInfo>();
					}
					// temp holds the date of the previous log that was placed, whether it was
					// merged or started a new group.
					String temp = null;

					// Dates match by exact f_time string. A log is added to every existing group
					// with an equal date. A new group starts only when no existing group has that
					// date.
					for (int i = 0; i < walkLogs.size(); i++) {
						String walklog_time = walkLogs.get(i).f_time;
						boolean found = false;
						for (int j = 0; j < groupInfos.size(); j++) {
							if (groupInfos.get(j).date.equals(walklog_time)) {
								groupInfos.get(j).childInfoList.add(walkLogs
										.get(i));
								found = true;
							}
						}
						if (found) {
							temp = walklog_time;
							continue;
						}
						if (temp != null) {
							if (!walkLogs.get(i).f_time.equals(temp)) {
								GroupInfo group = new GroupInfo();
								group.childInfoList = new ArrayList<>();
								group.date = walklog_time;

								group.childInfoList.add(walkLogs.get(i));
								groupInfos.add(group);
								temp = walkLogs.get(i).f_time;
							}
						} else {
							temp = walkLogs.get(i).f_time;
							GroupInfo group = new GroupInfo();
							group.childInfoList = new ArrayList<>();
							group.date = walklog_time;
							group.childInfoList.add(walkLogs.get(i));
							groupInfos.add(group);
						}
					}

					// The whole accumulated list is re-sorted after each page, newest date first.
					Collections.sort(groupInfos, new GroupDateComparator(this));
					// Success enables pull-to-load-more; the failure branch below disables it,
					// which ends paging.
					listView.setPullLoadEnable(true);
					adapter.setData(groupInfos);
					adapter.notifyDataSetChanged();
					stopListViewLoading();
					setupChildClick();
					// Every group is expanded after each page, and GroupClickListener keeps them
					// open.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listView.expandGroup(i);
					}
				} else {
					listView.setPullLoadEnable(false);
					if (result.errmsg.equals("token过期")) {
						startActivity(new Intent(this, IndexActivity.class));
					}
				}
				stopListViewLoading();
			}
		} else if (method.equals("changeheadimg")) {
			// 更换头像
			UpdateUserInfo result = ParseJson.getBean(reponseInfo.result,
					UpdateUserInfo.class);
			if (result.status.equals("1") && result.errorcode.equals("4000")) {
				// The avatar view is not reloaded here, since onActivityResult already showed the
				// cropped bitmap in ivHead.
				userInfo.f_headimgurl = result.f_headimgurl;
				spUtil.putString("f_headimgurl", userInfo.f_headimgurl);
				Toast.makeText(this, result.errmsg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, result.errmsg, Toast.LENGTH_LONG).show();
			}
		} else if (method.equals("eventinfo")) {
			EventInfoResult result = ParseJson.getBean(reponseInfo.result,
					EventInfoResult.class);
			if (result.status.equals("1") && result.errorcode.equals("4000")) {
				EventQuestionInfo questionInfo = result.zhu_event;
				EventQuestionChildInfo childInfo = result.zi_event;
				// The dialog needs both the main and the child event; id must be numeric text,
				// since Integer.parseInt throws on anything else. Description and result are
				// indented by three spaces.
				if (questionInfo != null && childInfo != null) {
					new AlertDialogUtils(this).createEventInfoDialog(
							questionInfo.f_name, "Day." + dayIndex, "   "
									+ questionInfo.f_desc, "   "
									+ childInfo.f_result,
							Integer.parseInt(questionInfo.id));
				}
			}
		}

	}

	@Override
	public void onUploadStart() {

	}

	@Override
	public void onLoadMore() {
		// After a two-second delay, LoadMoreTask requests the next walk-log page.
		mHandler.postDelayed(new LoadMoreTask(this), 2000);
	}

	@Override
	public void onRefresh() {
		// initHandler prepares mHandler before RefreshTask is posted; after two seconds it
		// restarts the list from page 1.
		initHandler();
		mHandler.postDelayed(new RefreshTask(this), 2000);
	}

	/**
	 * Handles the three steps of changing the avatar: 100 after the camera and 101 after the album
	 * both start a crop, and 2 carries the cropped bitmap to show and upload. Results other than
	 * RESULT_OK skip the switch and leave the popup open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				if (data != null) {
					Bundle extras = data.getExtras();
					Bitmap bitmap = extras.getParcelable("data");
					Camera_pic.showResizeImage(data, ivHead);
					ivHead.setDrawingCacheEnabled(true);

					// 上传头像
					String params = "userid=" + userInfo.f_userid + "&toke="
							+ userInfo.f_toke;
					// The bitmap is saved to a file by Camera_pic.saveBitmap and sent as the
					// multipart part "uploadFile", with user id and token in the query string; the
					// reply arrives tagged "changeheadimg".
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("uploadFile",
							Camera_pic.saveBitmap(bitmap));
					ivHead.setDrawingCacheEnabled(false);
					httpRequest.uploadMethod("changeheadimg", Api.changeheadimg,
							requestParams, params, this);
				}
				popupWindow.dismiss();
				break;
			case 100:// 相机
				// The camera wrote its photo to uploadFile.jpg, so the crop reads that same URI
				// instead of the result intent, which may carry no data when EXTRA_OUTPUT was
				// given.
				if (Camera_pic.isSdcardExisting()) {
					startCrop(Camera_pic.getImageUri("uploadFile.jpg"));
				} else {
					Toast.makeText(DiaryActivity.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
				break;
			case 101: {// 相册
				// The album returns the picked image's URI in the intent data.
				startCrop(data.getData());
				popupWindow.dismiss();
			}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_diary_back:
			finish();
			soundsUtils.startSounds(3);
			break;
		case R.id.linear_admire:
			soundsUtils.startSounds(1);
			MyLikesActivity.startMyLikesActivity(this, userInfo);
			break;
		case R.id.iv_diary_head:
			soundsUtils.startSounds(1);
			showCameraPopup();
			break;
		default:
			break;
		}
		// super.onClick runs after the switch for every click, including the back button after
		// finish.
		super.onClick(v);
	}

	/**
	 * Order matters: userInfo must be loaded before the header requests walk logs, injection must
	 * precede initHeaderView because it uses listView and tvAdmireNum, and the pager and header
	 * views must exist before the week request and bindUserInfo use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary);
		spUtil = SPUtil.getInstance();
		userInfo = spUtil.getUserInfo();
		injectViews();
		initHeaderView();
		initViewPager();
		loadWeekStepNum(true);
		bindUserInfo();
		bindListeners();
	}

	Button btnCamera;
	Button btnPicture;

	/**
	 * The week pager keeps its touches from the list around it.
	 */
	static class DiaryTouchListener implements View.OnTouchListener {
		private final DiaryActivity activity;

		DiaryTouchListener(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Asked again on each event because the parent clears the flag when a gesture ends;
			// returning false lets the pager handle the touch as usual.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	}

	/**
	 * Tracks the page shown and whether the pager is moving.
	 */
	static class DiaryPageChangeListener implements ViewPager.OnPageChangeListener {
		private final DiaryActivity activity;

		DiaryPageChangeListener(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// With two pages the selected position, and so currentDay, is 0 or 1.
			activity.currentDay = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			activity.isPageBusy = state != ViewPager.SCROLL_STATE_IDLE;
		}
	}

	/**
	 * Cancel plays sound 3 and dismisses the popup, which undims the window through
	 * PopupDismissListener.
	 */
	static class CameraCancelListener implements View.OnClickListener {
		private final DiaryActivity activity;

		CameraCancelListener(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.soundsUtils.startSounds(3);
			activity.popupWindow.dismiss();
		}
	}

	/**
	 * Takes a photo into uploadFile.jpg (result 100).
	 */
	static class CameraButtonListener implements View.OnClickListener {
		private final DiaryActivity activity;

		CameraButtonListener(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (Camera_pic.isSdcardExisting()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo goes to uploadFile.jpg instead of the result intent; onActivityResult
				// case 100 crops that same file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Camera_pic.getImageUri("uploadFile.jpg"));
				activity.startActivityForResult(intent, 100);
			} else {
				Toast.makeText(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Picks a picture from the album (result 101).
	 */
	static class PictureButtonListener implements View.OnClickListener {
		private final DiaryActivity activity;

		PictureButtonListener(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// ACTION_PICK on external image media returns a content URI, which case 101 passes to
			// the crop.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 101);
		}
	}

	/**
	 * The window is undimmed when the popup closes.
	 */
	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final DiaryActivity activity;

		PopupDismissListener(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}
	}

	/**
	 * Groups stay expanded: a tap on a date does nothing.
	 */
	static class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		private final DiaryActivity activity;

		GroupClickListener(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Consuming the click stops the list's default collapse toggle.
			return true;
		}
	}

	/**
	 * A tap on an event log asks for the event's details ("eventinfo").
	 */
	static class ChildClickListener implements ExpandableListView.OnChildClickListener {
		private final DiaryActivity activity;

		ChildClickListener(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Positions index groupInfos directly, which holds because the adapter shows that same
			// list.
			WalkLogs log = activity.groupInfos.get(groupPosition).childInfoList.get(childPosition);
			// Only logs of type "unlockevent" fetch details, keyed by their main and child event
			// ids; every child click is consumed either way.
			if ("unlockevent".equals(log.f_type)) {
				activity.soundsUtils.startSounds(1);
				String params = "userid=" + activity.userInfo.f_userid + "&toke=" + activity.userInfo.f_toke
						+ "&zhu_eventid=" + log.f_zhu_evenid + "&zi_eventid=" + log.f_zi_evenid;
				activity.httpRequest.request("eventinfo", Api.eventinfo, false, params, activity, null);
			}
			return true;
		}
	}

	/**
	 * Newest date first.
	 */
	static class GroupDateComparator implements Comparator<GroupInfo> {
		private final DiaryActivity activity;

		GroupDateComparator(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public int compare(GroupInfo lhs, GroupInfo rhs) {
			// Swapping the operands reverses natural String order; this matches date order only
			// when the date text is zero-padded and year-first.
			return rhs.date.compareTo(lhs.date);
		}
	}

	/**
	 * Posted by onLoadMore; asks for the next walk-log page.
	 */
	static class LoadMoreTask implements Runnable {
		private final DiaryActivity activity;

		LoadMoreTask(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.loadWalkLogs();
		}
	}

	/**
	 * Reloads the logs from the first page.
	 */
	static class RefreshTask implements Runnable {
		private final DiaryActivity activity;

		RefreshTask(DiaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Resetting pageIndex makes the next request ask for page 1, and clearing groupInfos
			// makes the reply build groups from scratch instead of merging.
			activity.pageIndex = 0;
			activity.groupInfos = null;
			activity.loadWalkLogs();
		}
	}
}
