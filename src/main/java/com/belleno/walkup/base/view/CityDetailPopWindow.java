/*
 * Shows one city's details as a popup over the whole map window. The single-Context constructor
 * inflates pop_map_city_detail, looks up the text views, applies fonts through FontColor and wires
 * the top area to close the popup. showLocation passes the city and the current energy from
 * StepDetector to setData, which fills the texts and arms the right button, then shows the popup
 * over the activity's decor view. Both click handlers play a sound through this popup's
 * SoundsUtils before dismissing it.
 */
package com.belleno.walkup.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.MapCityDetailInfo;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.service.StepDetector;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.PageCtrl;
import com.belleno.walkup.base.utils.SoundsUtils;

public class CityDetailPopWindow extends PopupWindow {
	Context mContext;
	
	
	TextView tv_city_name;
	TextView tv_city_name_e;
	TextView tv_city_des;
	TextView tv_people_num;
	TextView tv_chart_num;
	TextView tv_language;
	TextView tv_money_type;
	
	TextView tv_content_spring;
	TextView tv_content_summer;
	TextView tv_content_autumn;
	TextView tv_content_winter;
	
	TextView tv_spring;
	TextView tv_summer;
	TextView tv_autom;
	TextView tv_winter;
	ImageView iv_pop_right;
	SoundsUtils soundsUtils;
	
	LinearLayout lin_top_view;
	public CityDetailPopWindow(Context context) {
		super(context);
		mContext = context;
		if (soundsUtils == null) {
			soundsUtils = new SoundsUtils(mContext);
		}
		init(context);

	}

	public CityDetailPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CityDetailPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CityDetailPopWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * setData and showLocation use the views found here, so they work only on popups built with
	 * the single-Context constructor.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_map_city_detail, null, false);
		lin_top_view = (LinearLayout) view.findViewById(R.id.lin_top_view);
		tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
		tv_city_name_e = (TextView) view.findViewById(R.id.tv_city_name_e);
		tv_city_des = (TextView) view.findViewById(R.id.tv_city_des);
		iv_pop_right = (ImageView) view.findViewById(R.id.iv_pop_right);
		
		tv_people_num = (TextView) view.findViewById(R.id.tv_people_num);
		tv_chart_num = (TextView) view.findViewById(R.id.tv_chart_num);
		tv_language = (TextView) view.findViewById(R.id.tv_language);
		tv_money_type = (TextView) view.findViewById(R.id.tv_money_type);
		
		tv_spring = (TextView) view.findViewById(R.id.tv_spring);
		tv_summer = (TextView) view.findViewById(R.id.tv_summer);
		tv_autom = (TextView) view.findViewById(R.id.tv_autom);
		tv_winter = (TextView) view.findViewById(R.id.tv_winter);
		
		tv_content_spring = (TextView) view.findViewById(R.id.tv_content_spring);
		tv_content_summer = (TextView) view.findViewById(R.id.tv_content_summer);
		tv_content_autumn = (TextView) view.findViewById(R.id.tv_content_autumn);
		tv_content_winter = (TextView) view.findViewById(R.id.tv_content_winter);
		
		
		
		FontColor.textview_black(tv_city_name, context);
		FontColor.textview_black(tv_city_name_e, context);
		FontColor.textview_black(tv_city_des, context);
		FontColor.textview_regular(tv_people_num, context);
		FontColor.textview_regular(tv_chart_num, context);
		FontColor.textview_black(tv_language, context);
		FontColor.textview_black(tv_money_type, context);
		
		
		FontColor.textview_black(tv_content_spring, context);
		FontColor.textview_black(tv_content_summer, context);
		FontColor.textview_black(tv_content_autumn, context);
		FontColor.textview_black(tv_content_winter, context);
		
		FontColor.textview_regular(tv_spring, context);
		FontColor.textview_regular(tv_summer, context);
		FontColor.textview_regular(tv_autom, context);
		FontColor.textview_regular(tv_winter, context);

		// The handler plays sound id 3, which SoundsUtils maps to sound_menu_close.
		lin_top_view.setOnClickListener(new TopViewClickListener(this));
		// A non-null background together with outside touchability lets taps outside the content
		// and the back key dismiss a PopupWindow.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		// Both dimensions are MATCH_PARENT, so the popup covers the window and showLocation can
		// place it at offset 0,0.
		this.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setContentView(view);
	}

	/**
	 * energy and cost only decide whether the right button is enabled: energy 5 with cost 0
	 * enables it, and energy 5 with cost 8 disables it. Each call installs a new listener, so a
	 * reused popup opens the city passed last.
	 */
	public void setData(MapCityDetailInfo mapCityDetailInfo,int energy, int cost) {
		iv_pop_right.setOnClickListener(new StepOnClickListener(new CityDetailInfoClickListener(CityDetailPopWindow.this, mapCityDetailInfo)));
		iv_pop_right.setEnabled(energy>=cost);
		tv_city_name.setText(mapCityDetailInfo.name);
		tv_city_name_e.setText(mapCityDetailInfo.nameE);
		tv_city_des.setText(mapCityDetailInfo.description);
		tv_people_num.setText(mapCityDetailInfo.peopleNum);
		tv_chart_num.setText(mapCityDetailInfo.area);
		tv_language.setText(mapCityDetailInfo.language);
		tv_money_type.setText(mapCityDetailInfo.currency);
		
		// The four temperature strings go into tv_spring through tv_winter.
		tv_spring.setText(mapCityDetailInfo.temperature.spring);
		tv_summer.setText(mapCityDetailInfo.temperature.summmer);
		tv_autom.setText(mapCityDetailInfo.temperature.autumn);
		tv_winter.setText(mapCityDetailInfo.temperature.winter);
	
		
	
	}
	
	
	
	

	
	/**
	 * Fills the popup with the city and shows it over the map. The popup fills the window, so
	 * the marker position is not needed to place it.
	 */
	public void showLocation(MapCityDetailInfo info, int[] location, int index, float x, float y, int iconWidth) {
		info.getTemperature();
		// A cost of 0 means the button is disabled only when StepDetector reports negative energy.
		setData(info, StepDetector.getEnergy(), 0);
		// mContext must be an Activity, or this cast throws ClassCastException.
		showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * The right button opens the city's video page.
	 */
	static class CityDetailInfoClickListener implements StepOnClickListener.OnSingleClickListener {
		/**
		 * Static nested class, so it reaches soundsUtils and mContext through this reference.
		 */
		private final CityDetailPopWindow popWindow;
		private final MapCityDetailInfo mapCityDetailInfo;

		CityDetailInfoClickListener(CityDetailPopWindow popWindow, MapCityDetailInfo mapCityDetailInfo) {
			this.popWindow = popWindow;
			this.mapCityDetailInfo = mapCityDetailInfo;
		}

		@Override
		public void onSingleClick(View v) {
			// Id 1 is the general button click sound; the city's page is opened by cityId before
			// the popup closes.
			popWindow.soundsUtils.startSounds(1);
			PageCtrl.startCityMediaActivity(popWindow.mContext, mapCityDetailInfo.cityId);
			popWindow.dismiss();
		}
	}

	/**
	 * A tap on the top area closes the popup.
	 */
	static class TopViewClickListener implements View.OnClickListener {
		private final CityDetailPopWindow popWindow;

		TopViewClickListener(CityDetailPopWindow popWindow) {
			this.popWindow = popWindow;
		}

		@Override
		public void onClick(View v) {
			popWindow.soundsUtils.startSounds(3);
			popWindow.dismiss();
		}
	}
}
