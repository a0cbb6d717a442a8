/*
 * Shows the passport owner's profile from stored preferences: level, nickname, walkup id, sex with
 * a matching icon, birthday and a round bordered avatar. Everything is read once in initListeners,
 * with no network request. Tapping the question icon logs an event and notifies the
 * LevelUpListener the host registered; tapping the code icon opens the QR code screen.
 */
package com.belleno.walkup.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LocaleUtils;

public class PTUserInfoFragment extends BaseFragment implements View.OnClickListener {

	private TextView levelText;
	private ImageView questionIcon;
	private ImageView headImage;
	private TextView nameText;
	private TextView walkupIdText;
	private ImageView codeIcon;
	private LinearLayout userLayout;
	private TextView sexText;
	private TextView birthText;
	/**
	 * Optional. When it is null, tapping the question icon only logs the analytics event.
	 */
	private LevelUpListener levelUpListener;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pt_info;
	}

	@Override
	protected void initViews() {
		levelText = (TextView) rootView.findViewById(R.id.tv_ptuser_level);
		questionIcon = (ImageView) rootView.findViewById(R.id.iv_ptuser_question);
		headImage = (ImageView) rootView.findViewById(R.id.iv_ptuser_headimg);
		nameText = (TextView) rootView.findViewById(R.id.tv_ptuser_name);
		walkupIdText = (TextView) rootView.findViewById(R.id.tv_ptuser_walkupId);
		codeIcon = (ImageView) rootView.findViewById(R.id.iv_ptuser_code);
		userLayout = (LinearLayout) rootView.findViewById(R.id.ll_ptuser);
		sexText = (TextView) rootView.findViewById(R.id.tv_ptuser_sex);
		birthText = (TextView) rootView.findViewById(R.id.tv_ptuser_birth);
	}

	@Override
	protected void initData() {
		codeIcon.setOnClickListener(this);
		questionIcon.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		// The rank defaults to 1 when none is stored.
		levelText.setText(getString(R.string.passport_level, prefs.getInt("passport_rank", 1)));
		nameText.setText(prefs.getString("nickName", (String)null));
		walkupIdText.setText(getString(R.string.passport_walkupid, prefs.getString("walkupId", (String)null)));
		// A stored 0 or a missing value shows "woman"; any other number shows "man".
		sexText.setText(prefs.getInt("sex", 0) == 0 ? R.string.woman : R.string.man);
		
		Drawable drawableLeft;
		// The icon is chosen by comparing the text just set, so it always follows the same sex
		// decision.
		if(TextUtils.equals(sexText.getText().toString(), getString(R.string.woman))){
			drawableLeft = activity.getResources().getDrawable(R.drawable.passport_icon_female);
		}else{
			drawableLeft=activity.getResources().getDrawable(R.drawable.passport_icon_male);
		}
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the drawable is
		// sized to its intrinsic minimum.
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
		sexText.setCompoundDrawables(drawableLeft, null, null, null);
		
		String birth = prefs.getString("birth", (String)null);
		// The stored birthday needs at least five characters, with the month in characters 0–1 and
		// the day in 3–4; when none is stored, the field keeps its layout text.
		if (birth != null) {
			final String birthMonth = birth.substring(0, 2);
			final String birthDay = birth.substring(3, 5);
			if (LocaleUtils.isCurrencyChinese()) {
				birthText.setText(getString(R.string.pt_birth_month, birthMonth) + getString(R.string.pt_birth_day, birthDay));
			} else {
				birthText.setText(DateUtils.getMonthAbbreviation(birthMonth) + " " + birthDay);
			}
		}
		String headImgUrl = prefs.getString("headImgurl", (String)null);
		// URLUtil.isNetworkUrl accepts only http and https URLs. Anything else, or a missing
		// value, loads the default avatar with the same 4dp border.
		if(headImgUrl != null &&	URLUtil.isNetworkUrl(headImgUrl)){
			localStore.loadBorderedCircle(headImgUrl, headImage,DeviceInfo.dpToPx(getActivity(),4.0F),getResources().getColor(R.color.f0f5f8));
		}else{
			localStore.loadBorderedCircle(R.drawable.default_avatar,headImage,DeviceInfo.dpToPx(getActivity(),4.0F),getResources().getColor(R.color.f0f5f8));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ptuser_question:
			MobclickAgent.onEvent(activity, "passport_levelup_button");
			if (levelUpListener != null) {
				levelUpListener.onLevelUp();
			}
			break;
		case R.id.iv_ptuser_code:
			ActivityNavigator.openQrCode(getActivity());
			break;
		}
	}

	/**
	 * Called by the host before the user taps the question icon; a later call replaces the
	 * previous listener.
	 */
	public void setLevelUpListener(LevelUpListener listener){
		this.levelUpListener=listener;
	}
	
	public static interface LevelUpListener{
		public void onLevelUp();
	}
}
