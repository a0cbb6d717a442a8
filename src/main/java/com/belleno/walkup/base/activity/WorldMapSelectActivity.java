/*
 * Shows three continent pages in a swipeable pager and returns the continent the user taps. Each
 * page is inflated from the same layout, then placed and locked according to whether the launch
 * bundle's current_land equals "map_card_aisa". onCreate sets the content view, injects views,
 * builds the pages and adapter, binds the listeners and shows page 0. After that, each page swipe
 * calls showPage to refresh the titles, texts and arrival status. Tapping page 0 returns
 * "map_card_aisa", tapping page 1 returns "map_card_europe" only when asiaSelected is false, and
 * tapping page 2 does nothing. The center-point fields are filled by setupPages and animated by
 * showPage, so setupPages must run first.
 */
package com.belleno.walkup.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.MapViewPagerAdapter;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.view.GifView;
import com.belleno.walkup.base.view.MapViewPager;
import com.belleno.walkup.base.view.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 世界地图浏览页面
 */
public class WorldMapSelectActivity extends BaseActivity {

	@From(R.id.btn_back)
	TextView btnBack;
	@From(R.id.tv_title)
	TextView titleView;
	@From(R.id.tv_english_title)
	TextView englishTitleView;

	
	@From(R.id.tv_title_introduce)
	TextView titleIntroduce;
	@From(R.id.tv_bottom_detail_introduce)
	TextView bottomDetailIntroduce;
	@From(R.id.tv_bottom_detail_introduce1)
	TextView bottomDetailIntroduce1;
	@From(R.id.tv_arrived_detail)
	TextView arrivedDetail;
	@From(R.id.tv_arrived_detailnum)
	TextView arrivedDetailNum;
	
	@From(R.id.vp_select_map)
	MapViewPager viewPager;
	UnderlinePageIndicator pagerIndicator;
	MapViewPagerAdapter pagerAdapter;
	List<View> pageViews;
	View firstPageView;
	View secondPageView;
	View thirdPageView;
	
	/**
	 * These arrays are indexed by page position 0 to 2, in the order pageViews is built.
	 */
	String[] continentNames = {"亚洲", "欧洲", "新大陆"};
	String[] englishContinentNames = {"Asia", "Europe", "New Continents"};
	String[] slogans = {"太阳升起的神秘东方", "古典浪漫的风情欧陆", "再长的路，一步一步总会到达"};
	/**
	 * The fourth entry is not a page of its own; showPage uses it only as the second description
	 * line on page 2.
	 */
	String[] continentDescriptions = {
		"亚洲是全世界人口最多的一个洲，同时也是人口密度最大的洲，历史悠久的亚洲其名字是最古老的，全称是亚细亚洲，意为：“太阳升起的地方”。",
		"欧罗巴，希腊神话中的腓尼基公主，被爱慕她的宙斯带往了另一个大陆，后来这个大陆取名为欧罗巴，意为：“日落的地方”，也就是现今的欧洲，浪漫与爱情的起源地。",
		"“发现只孕育在勇往直前的坚持之中，我想，它与懦夫大概永远无缘，世界是属于勇者的。”",
		"———哥伦布",
		};
	/**
	 * showPage's fallback branch uses statusTexts[pageIndex], so entries 1 and 2 are the texts for
	 * pages 1 and 2; entries 0 and 3 are chosen explicitly.
	 */
	String[] statusTexts = {"已抵达城市", "未解锁", "即将上线", "已完成亚洲之旅"};
	
	UserInfo userInfo;
	ImageView firstCenterPoint;
	ImageView secondCenterPoint;
	ImageView firstBgAnim;
	ImageView secondBgAnim;
	/**
	 * Must run after setContentView so the injection can find the views. Only the arrival count
	 * gets the bold font.
	 */
	private void initViews() {
		Inject.inject(this);
		FontColor.textview_black(titleView, this);
		FontColor.textview_black(englishTitleView, this);
		FontColor.textview_black(titleIntroduce, this);
		FontColor.textview_black(bottomDetailIntroduce, this);
		FontColor.textview_black(bottomDetailIntroduce1, this);
		FontColor.textview_black(arrivedDetail, this);
		FontColor.textview_bold(arrivedDetailNum, this);
	}
	
	private void bindListeners() {
		btnBack.setOnClickListener(new StepOnClickListener(this));
		viewPager.addOnPageChangeListener(new MapPageChangeListener(this));
	}
	
	/**
	 * setupPages must fill pageViews before setData, and the click listener is attached before the
	 * adapter reaches the pager. The indicator is bound only after the pager has its adapter.
	 */
	private void initPager() {
		pagerAdapter = new MapViewPagerAdapter() ;
		setupPages();
		
		pagerAdapter.setData(pageViews);
		setPaperListener(pagerAdapter);
		viewPager.setAdapter(pagerAdapter);
		
		pagerIndicator = (UnderlinePageIndicator) findViewById(R.id.pager_indicator);
		pagerIndicator.setViewPager(viewPager);
		
		viewPager.isInTouchMode();
	}
	/**
	 * Set true only when the launch bundle names "map_card_aisa". The click listener also reads it
	 * to keep page 1 closed.
	 */
	boolean asiaSelected;
	/**
	 * The bundle must carry "current_land", or the equals call throws. All margins are fractions
	 * of the screen size; for example, on a 1080x1920 screen the first center point sits at left
	 * 360 and top 426 (1920/4.5 truncated).
	 */
	public void setupPages(){
		int screen_width = getWindowManager().getDefaultDisplay().getWidth();
		int screen_height = getWindowManager().getDefaultDisplay().getHeight();
		String current_continent = (String)myBundle.get("current_land");
		if( current_continent.equals("map_card_aisa")) {
			asiaSelected = true;
		}
		
		firstPageView = LayoutInflater.from(this).inflate(R.layout.item_map_viewpager, null);
		firstCenterPoint = (ImageView)firstPageView.findViewById(R.id.iv_center_point);
		firstBgAnim = (ImageView)firstPageView.findViewById(R.id.iv_bg_anim);
		RelativeLayout.LayoutParams rightBottom_layoutParams = (RelativeLayout.LayoutParams)firstCenterPoint.getLayoutParams();
		rightBottom_layoutParams.setMargins(screen_width/3, (int)(screen_height/4.5), 0, 0);
		firstCenterPoint.setLayoutParams(rightBottom_layoutParams);
		
		
		RelativeLayout.LayoutParams centerBottom_layoutParams = (RelativeLayout.LayoutParams)firstBgAnim.getLayoutParams();
		// On a 1080x1920 screen: left 432 (1080/2.5), top 320.
		centerBottom_layoutParams.setMargins((int)(screen_width/2.5), screen_height/6, 0, 0);
		firstBgAnim.setLayoutParams(centerBottom_layoutParams);
		
		secondPageView = LayoutInflater.from(this).inflate(R.layout.item_map_viewpager, null);
		secondBgAnim = (ImageView)secondPageView.findViewById(R.id.iv_bg_anim);
		ImageView lockEurope = (ImageView)secondPageView.findViewById(R.id.iv_bg_map);
		secondCenterPoint = (ImageView)secondPageView.findViewById(R.id.iv_center_point);
		RelativeLayout.LayoutParams centerLeft_layoutParams = (RelativeLayout.LayoutParams)secondCenterPoint.getLayoutParams();
		// On a 1080x1920 screen: left 432, top 480.
		centerLeft_layoutParams.setMargins((int)(screen_width/2.5), screen_height/4, 0, 0);
		secondCenterPoint.setLayoutParams(centerLeft_layoutParams);
		
		thirdPageView = LayoutInflater.from(this).inflate(R.layout.item_map_viewpager, null);
		ImageView thirdAnim = (ImageView)thirdPageView.findViewById(R.id.iv_bg_anim);
		ImageView lockNewLand = (ImageView)thirdPageView.findViewById(R.id.iv_bg_map);
		GifView gf_lockLand = (GifView)(thirdPageView.findViewById(R.id.gf_lock_land));
		ImageView centerRight = (ImageView)thirdPageView.findViewById(R.id.iv_center_point);
		
		// Asia selected: Europe shows its locked map with its animation and point hidden.
		// Otherwise Europe gets its card image plus a wind animation at left 540, and Asia's point
		// is hidden. Page 3 shows the ship_lock gif and hides its map, point and animation in both
		// cases.
		if( asiaSelected ) {
			lockEurope.setImageResource(R.drawable.map_europe_lock);
			secondBgAnim.setVisibility(View.GONE);
			secondCenterPoint.setVisibility(View.GONE);
			gf_lockLand.setMovieResource(R.raw.ship_lock);
			gf_lockLand.setVisibility(View.VISIBLE);
			lockNewLand.setVisibility(View.GONE);
			centerRight.setVisibility(View.GONE);
			thirdAnim.setVisibility(View.GONE);
		} else {
			centerLeft_layoutParams = (RelativeLayout.LayoutParams)secondBgAnim.getLayoutParams();
			centerLeft_layoutParams.setMargins( screen_width/2 ,(int)(screen_height/4.5), 0, 0 );
			secondBgAnim.setLayoutParams(centerLeft_layoutParams);
			secondBgAnim.setImageResource(R.drawable.wind_europe);
			firstCenterPoint.setVisibility(View.GONE);
			lockEurope.setImageResource(R.drawable.map_card_europe);
			gf_lockLand.setMovieResource(R.raw.ship_lock);
			gf_lockLand.setVisibility(View.VISIBLE);
			lockNewLand.setVisibility(View.GONE);
			centerRight.setVisibility(View.GONE);
			thirdAnim.setVisibility(View.GONE);
		}	
		// List order is the page index that showPage and the click listener rely on.
		pageViews = new ArrayList<View>();
		pageViews.add(firstPageView);
		pageViews.add(secondPageView);
		pageViews.add(thirdPageView);
	}
	
	/**
	 * pageIndex must be 0 to 2. User info is re-read from mSpUtil on every call, replacing the
	 * copy taken from the intent. The arrival status depends on the continent derived from
	 * f_arrive_city and on the page shown.
	 */
	public void showPage(int pageIndex) {
	    titleView.setText("" + continentNames[pageIndex]);
	    englishTitleView.setText("" + englishContinentNames[pageIndex]);
		titleIntroduce.setText("" + slogans[pageIndex]);
		bottomDetailIntroduce.setText("" + continentDescriptions[pageIndex]);
		if( pageIndex == 2 ) {
			bottomDetailIntroduce1.setVisibility(View.VISIBLE);
			bottomDetailIntroduce1.setText("" + continentDescriptions[3]);
		} else {
			bottomDetailIntroduce1.setVisibility(View.GONE);
		}
		userInfo = mSpUtil.getUserInfo();
		String current_city = userInfo.f_arrive_city;
		String current_continent = CityWriteUtils.getCurrentLand(current_city);
		// Reset to white on each call, because the completed-Asia branch sets another color that
		// would otherwise carry over to other pages.
		arrivedDetail.setTextColor(getResources().getColor(R.color.white));
		// The count is shown against 21; for example, f_citynum 7 shows " 7/21".
		if( current_continent.equals("map_card_aisa") && pageIndex == 0 ) {
			arrivedDetail.setText(""+statusTexts[0]);
			arrivedDetailNum.setText(" " + userInfo.f_citynum + "/21");
			firstCenterPoint.startAnimation(createBounceAnimation());
		} else if( current_continent.equals("map_card_europe") && pageIndex == 0 ) {
			arrivedDetail.setText("" + statusTexts[3]);
			arrivedDetail.setTextColor(getResources().getColor(R.color.ffe25b));
			arrivedDetailNum.setText("" );
		} else if( current_continent.equals("map_card_europe") && pageIndex == 1 ) {
			arrivedDetail.setText("" + statusTexts[0]);
			// Europe's count is the city index minus 21, shown against 41; for example, index 30
			// shows " 9/41".
			arrivedDetailNum.setText(" " + (CityWriteUtils.getIndexNum(userInfo.f_arrive_city)-21) + "/41");
			secondCenterPoint.startAnimation(createBounceAnimation());
		}   else {
			// Any other combination shows the page's own status text with no count.
			arrivedDetail.setText("" + statusTexts[pageIndex]);
			arrivedDetailNum.setText("" );
		}
	}
	
	MapViewPagerAdapter.PaperOnclickListener paperOnclickListener;
	/**
	 * Called from initPager before the adapter is handed to the pager.
	 */
	public void setPaperListener(MapViewPagerAdapter pagerAdapter) {
		paperOnclickListener = new MapPaperClickListener(this);
		pagerAdapter.setPaperOnclickListener(paperOnclickListener);
	}
	
	/**
	 * Sends the land name back under "viewType" with RESULT_OK, then closes.
	 */
	public void setResultAndFinish(String land_name) {
		Intent intent=new Intent(). 
		putExtra("viewType", land_name); 
		setResult(RESULT_OK, intent); 
		finish();
	}
	
	/**
	 * Slides the view down from one of its own heights above to its place over 1000 ms with a
	 * bounce. A new instance is built on each call.
	 */
	public Animation createBounceAnimation() {
		Animation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		BounceInterpolator interpolator = new BounceInterpolator();
		trans.setDuration(1000); 
		trans.setInterpolator(interpolator);
		return trans;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_world_map_select);
		// The launch intent must carry extras; showPage later replaces this value with the stored
		// user info.
		userInfo = (UserInfo) getIntent().getExtras().getSerializable("userinfo");
		initViews();
		initPager();
		bindListeners();
		// Page 0 is shown explicitly because registering the page listener does not trigger
		// onPageSelected for the page already showing.
		showPage(0);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * The shown continent's texts follow the page.
	 */
	static class MapPageChangeListener implements ViewPager.OnPageChangeListener {
		private final WorldMapSelectActivity activity;

		MapPageChangeListener(WorldMapSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			activity.showPage(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * A tap on an open continent returns it to the map; Europe is open once Asia is done, the new
	 * continent never.
	 */
	static class MapPaperClickListener implements MapViewPagerAdapter.PaperOnclickListener {
		private final WorldMapSelectActivity activity;

		MapPaperClickListener(WorldMapSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The pager's current item decides the result, not the view that was tapped.
			int page = activity.viewPager.getCurrentItem();
			if (page == 0) {
				activity.soundsUtils.startSounds(1);
				activity.setResultAndFinish("map_card_aisa");
			} else if (page == 1 && !activity.asiaSelected) {
				activity.soundsUtils.startSounds(1);
				activity.setResultAndFinish("map_card_europe");
			}
		}
	}
}
