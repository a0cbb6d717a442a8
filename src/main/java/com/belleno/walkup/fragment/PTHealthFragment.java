/*
 * Shows the user's daily step history as a pager with one page per day, a line graph, and totals
 * read from prefs. initListeners reads today's count from the arguments, fills the totals,
 * attaches the adapter and requests up to 31 days from the server. On success the list is
 * reversed, its last entry is replaced with today's local count, and the list is pushed into the
 * graph and the pager, which jumps to the last page. After that, each page change, by swipe or
 * arrow click, runs the listener, which updates the arrows and fills the detail panel through
 * showDayStep.
 */
package com.belleno.walkup.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.adapter.HealthStepAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.DayStepInfo;
import com.belleno.walkup.beans.DayStepListInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CityPassportApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.FormatUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.LineGraphicView;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PTHealthFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvMaxStep;
	private TextView tvTotalStep;
	private TextView tvCheckInDays;
	private TextView tvNowDate;
	private ViewPager healthPager;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private ImageView caloriesGoodsIcon;
	private TextView consumeText;
	private TextView walkKmText;
	private TextView activeTimeText;
	private TextView caloriesText;
	private LineGraphicView lineGraphicView;
	private HealthStepAdapter adapter;
	/**
	 * Shared by the page listener, the graph and the adapter. It is null until the first
	 * successful response, and once reversed its last index is treated as today.
	 */
	private List<DayStepInfo> dayStepList;
	/**
	 * Today's count from the "init_step_num" argument (Bundle.getInt gives 0 if absent); it
	 * replaces the server's value for the last day.
	 */
	private int initStepNum;

	/**
	 * Only page 1 is ever requested, so the history holds at most pageSize (31) days.
	 */
	private int page = 1;
	private int pageSize = 31;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			MobclickAgent.onEvent(activity, "passport_health_page_slide");
			// Pages can be selected before the response arrives; with no list there is nothing to
			// show, so the event is ignored.
			if (dayStepList == null || dayStepList.size() == 0)
				return;

			// The arrows hide at the ends: with 31 entries, position 0 hides the left arrow and
			// position 30 hides the right.
			if (position == 0) {
				leftArrow.setVisibility(View.GONE);
			} else {
				leftArrow.setVisibility(View.VISIBLE);
			}

			if (position == dayStepList.size() - 1) {
				rightArrow.setVisibility(View.GONE);
			} else {
				rightArrow.setVisibility(View.VISIBLE);
			}
			showDayStep(dayStepList.get(position));
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pt_health;
	}

	@Override
	protected void initViews() {

		tvMaxStep = (TextView) rootView.findViewById(R.id.tv_day_max_step);
		tvTotalStep = (TextView) rootView.findViewById(R.id.tv_total_step);
		tvCheckInDays = (TextView) rootView.findViewById(R.id.tv_checin_daynum);
		tvNowDate = (TextView) rootView.findViewById(R.id.tv_now_date);

		healthPager = (ViewPager) rootView.findViewById(R.id.vp_passport_health);
		leftArrow = (ImageView) rootView.findViewById(R.id.iv_left_arrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.iv_right_arrow);
		caloriesGoodsIcon = (ImageView) rootView.findViewById(R.id.iv_calories_goods);
		consumeText = (TextView) rootView.findViewById(R.id.tv_consume_data);
		walkKmText = (TextView) rootView.findViewById(R.id.tv_walk_km);
		activeTimeText = (TextView) rootView.findViewById(R.id.tv_active_time);
		caloriesText = (TextView) rootView.findViewById(R.id.tv_calories);
		lineGraphicView = (LineGraphicView) rootView.findViewById(R.id.lgv_health);
	}

	@Override
	protected void initData() {
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);

		healthPager.addOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void initListeners() {
		initStepNum = getArguments().getInt("init_step_num");

		// The list is still null on a first creation; it is non-null only if a response arrived
		// earlier in this fragment instance's life.
		if (dayStepList != null) {
			lineGraphicView.setData(dayStepList);
		}

		tvMaxStep.setText(String.valueOf(prefs.getInt("maxStep", 0)));
		tvTotalStep.setText(String.valueOf(prefs.getInt("stepNumSum", 0)));
		tvCheckInDays.setText(String.valueOf(prefs.getInt("signNum", 0)));

		adapter = new HealthStepAdapter(activity);
		healthPager.setAdapter(adapter);

		requestDayStepList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left_arrow:
			// The arrows step one page and animate; they are hidden at the ends, so they are not
			// normally clicked past the bounds.
			healthPager.setCurrentItem(healthPager.getCurrentItem() - 1, true);
			break;
		case R.id.iv_right_arrow:
			healthPager.setCurrentItem(healthPager.getCurrentItem() + 1, true);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("passport_health_pv");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("passport_health_pv");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addOnPageChangeListener in initData so the pager no longer calls back into
		// this fragment.
		healthPager.removeOnPageChangeListener(pageChangeListener);
	}

	private void showDayStep(DayStepInfo dayStepInfo) {
		int stepNum = dayStepInfo.getStepNum();
		String date = DateUtils.toMonthDay(dayStepInfo.getDate());
		if (LocaleUtils.isCurrencyChinese()) {
			tvNowDate.setText(date);
		} else {
			// Non-Chinese locales get a month abbreviation from characters 0–1 plus the day from
			// character 3 on; character 2, the separator, is dropped.
			tvNowDate.setText(DateUtils.getMonthAbbreviation(date.substring(0, 2)) + " " + date.substring(3));
		}
		walkKmText.setText(FormatUtils.formatDistance(stepNum));
		activeTimeText.setText(FormatUtils.formatDuration(stepNum));
		caloriesText.setText(FormatUtils.formatCalories(stepNum));
		// randomTier yields a tier for the count, and each case pairs a string, an icon and a
		// divisor for formatRatio. A value outside 0–4 leaves the text and icon from the
		// previously shown day.
		switch (FormatUtils.randomTier(stepNum)) {
		case 0:
			consumeText.setText(activity.getString(R.string.step_consume_peanut, FormatUtils.formatRatio(stepNum, 172)));
			caloriesGoodsIcon.setImageResource(R.drawable.ic_passport_peanut);
			break;
		case 1:
			consumeText.setText(activity.getString(R.string.step_consume_apple, FormatUtils.formatRatio(stepNum, 1724)));
			caloriesGoodsIcon.setImageResource(R.drawable.ic_passport_apple);
			break;
		case 2:
			consumeText.setText(activity.getString(R.string.step_consume_rice, FormatUtils.formatRatio(stepNum, 3448)));
			caloriesGoodsIcon.setImageResource(R.drawable.ic_passport_rice);
			break;
		case 3:
			consumeText.setText(activity.getString(R.string.step_consume_drinks, FormatUtils.formatRatio(stepNum, 5172)));
			caloriesGoodsIcon.setImageResource(R.drawable.ic_passport_drinks);
			break;
		case 4:
			consumeText.setText(activity.getString(R.string.step_consume_cake, FormatUtils.formatRatio(stepNum, 10344)));
			caloriesGoodsIcon.setImageResource(R.drawable.ic_passport_cake);
			break;
		}
	}

	private void requestDayStepList() {
		// Either value is null if it was never stored; the request is sent regardless.
		String userId = prefs.getString("userId", null);
		String token = prefs.getString("token", null);
		String date = DateUtils.getCurrentDate();
		Call<HttpResult<DayStepListInfo>> call = httpClient.createService(CityPassportApi.class).getStepNumLogs(userId, token, page, userId, date, pageSize,
				LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
		BaseCallback<HttpResult<DayStepListInfo>> callback = new BaseCallback<HttpResult<DayStepListInfo>>(activity) {

			@Override
			protected void handleFailure(Call<HttpResult<DayStepListInfo>> call, Throwable t) {
				
			}

			@Override
			protected void handleSuccess(Call<HttpResult<DayStepListInfo>> call, Response<HttpResult<DayStepListInfo>> response) {
				HttpResult<DayStepListInfo> result = response.body();
				DayStepListInfo data = result.getData();
				// Success requires both status 1 and error code 4000; any other reply only shows
				// the server message. Network failures are ignored, leaving the pager empty.
				if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
					dayStepList = data.getList();
					// dayStepList is the same list object as data.getList(), so lastIndex below is
					// computed on the reversed list too.
					Collections.reverse(dayStepList);

					int lastIndex = data.getList().size() - 1;
					DayStepInfo todayStep = new DayStepInfo(initStepNum, DateUtils.getCurrentDate());
					// An empty history gets a single entry for today; otherwise the last, newest,
					// entry is overwritten with today's date and initStepNum.
					if (lastIndex < 0) {
						dayStepList.add(todayStep);
					} else {
						dayStepList.set(lastIndex, todayStep); // 设置系统的最新进度
					}
					lineGraphicView.setData(dayStepList);
					adapter.setSteps(dayStepList);
					// Moving to the last page fires onPageSelected only if the item actually
					// changes. With a single entry, page 0 is already current, so the panel and
					// the left arrow are set by hand below.
					healthPager.setCurrentItem(dayStepList.size() - 1);
					rightArrow.setVisibility(View.GONE);
					if (dayStepList.size() == 1) {
						leftArrow.setVisibility(View.GONE);
						showDayStep(dayStepList.get(0));
					}
				} else {
					ToastUtils.showToast(activity, result.getErrMsg());
				}
			}
		};

		httpClient.enqueue(call, callback);
	}

}
