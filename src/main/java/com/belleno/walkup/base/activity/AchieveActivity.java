/*
 * Shows the user's achievements as six paged grids, with a row of tab headers kept in step with
 * the pager. onCreate loads the list first, because initPager counts the finished entries and
 * groups them. initPager must also run before applyFontColors, because the per-tab text views are
 * looked up inside it. loadAchieves fills the database from a bundled JSON resource when the user
 * has no stored rows, marks finished entries, then reads the rows again. buildShowInfos sorts the
 * rows into per-page lists, which initPager joins into one grid per page; tapping a grid cell
 * opens the detail screen for that achievement.
 */
package com.belleno.walkup.base.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.AchievePagerAdapter;
import com.belleno.walkup.base.adapter.MyGridViewAdapter;
import com.belleno.walkup.base.bean.AchieveAllDetailInfo;
import com.belleno.walkup.base.bean.AchieveInfo;
import com.belleno.walkup.base.bean.AchieveShowInfo;
import com.belleno.walkup.base.bean.UserAchieveInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.ParseJson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class AchieveActivity extends BaseActivity {
	@From(R.id.iv_back)
	ImageView backButton;

	@From(R.id.title_achieve_name)
	private LinearLayout titleStep;

	@From(R.id.title_achieve_name1)
	private LinearLayout titleCity;

	@From(R.id.title_achieve_name2)
	private LinearLayout titleFriend;
	@From(R.id.title_achieve_name3)
	private LinearLayout titleCoin;
	@From(R.id.title_achieve_name4)
	private LinearLayout titleRank;
	@From(R.id.title_achieve_name5)
	private LinearLayout titleOther;
	@From(R.id.tv_achieve_title)
	private TextView achieveTitle;

	@From(R.id.tv_get_num)
	TextView getNumText;
	@From(R.id.tv_achieve_allnum)
	TextView allNumText;
	@From(R.id.tv_achieve_nowget)
	TextView nowGetText;

	@From(R.id.vp_achieve)
	private ViewPager viewPager;

	/**
	 * Found inside the tab headers by initPager rather than injected, so these stay null until
	 * initPager has run.
	 */
	TextView stepDescText;
	TextView cityDescText;
	TextView friendDescText;
	TextView coinDescText;
	TextView rankDescText;
	TextView otherDescText;

	TextView stepNumText;
	TextView cityNumText;
	TextView friendNumText;
	TextView coinNumText;
	TextView rankNumText;
	TextView otherNumText;

	/**
	 * Working references reused for each page while initPager builds it; after the loop they point
	 * at the last page built.
	 */
	LinearLayout currentPage;
	GridView gridView;
	/**
	 * Created on first use in initPager; holds one inflated page per group and is handed to the
	 * pager adapter.
	 */
	List<View> pageViews;
	MyGridViewAdapter gridAdapter;
	/**
	 * All of this user's achievement rows as returned by loadAchieves; the source for the finished
	 * count and for the grouping.
	 */
	List<AchieveInfo> achieves;
	/**
	 * Six entries whose index is groupLevel - 1, created again on each call to buildShowInfos.
	 */
	List<AchieveShowInfo> showInfos;

	/**
	 * Parsed bundled achievement list, kept by loadAllDetail so the raw resource is read at most
	 * once per activity.
	 */
	AchieveAllDetailInfo allDetail;
	UserInfo userInfo;
	List<AchieveInfo> userAchieves;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achieve);
		Inject.inject(this);

		achieves = loadAchieves();
		initPager();
		applyFontColors();
		bindClickListeners();
	}

	/**
	 * Returns the stored achievements for the current user after making sure rows exist and
	 * finished ones are flagged.
	 */
	public List<AchieveInfo> loadAchieves() {
		userInfo = mSpUtil.getUserInfo();
		userAchieves = DbHelper.selectByUserId(AchieveInfo.class,
				userInfo.f_userid);

		// Finished records are read from the whole UserAchieveInfo table, not filtered by user.
		userInfo.finishachievementlist = DbHelper
				.selectAll(UserAchieveInfo.class);
		// No rows stored for this user yet, so the bundled list is parsed, each entry is stamped
		// with the user id so selectByUserId finds it next time, and all entries are inserted.
		if (userAchieves == null || userAchieves.size() == 0) {
			allDetail = loadAllDetail();
			userAchieves = allDetail.achievements;
			// save userid;
			if (userAchieves != null && userAchieves.size() > 0) {
				for (AchieveInfo s : userAchieves) {
					s.f_userid = userInfo.f_userid;
				}
			}
			DbHelper.insertAll(userAchieves);
		}
		if(userInfo!=null&&userInfo.finishachievementlist!=null){
			// For each finished record, achievementStatus is set to 1 and the status, id,
			// timestamp and achievementStatus columns are written where achievementId equals the
			// record's id; initPager later counts status 1 rows as finished.
			for (UserAchieveInfo u : userInfo.finishachievementlist) {
				u.achievementStatus = 1;
				DbHelper.updateTableDetail(u,
						WhereBuilder.b("achievementId",
								"=", u.id), "status", "id",
						"timestamp", "achievementStatus");
			}
		}else{
			LogUtils.e("无已完成成就-----------------------------------------------------------------");
		}
		// Read again instead of returning userAchieves, so the result includes the updates just
		// written.
		return (List<AchieveInfo>) DbHelper.selectByUserId(AchieveInfo.class,
				userInfo.f_userid);
	}

	/**
	 * The desc and num views styled here are only non-null once initPager has looked them up.
	 */
	private void applyFontColors() {
		FontColor.textview_black(achieveTitle, this);
		FontColor.textview_black(getNumText, this);
		FontColor.textview_cond(allNumText, this);
		FontColor.textview_cond(nowGetText, this);

		FontColor.textview_black(stepDescText, this);
		FontColor.textview_black(cityDescText, this);
		FontColor.textview_black(friendDescText, this);
		FontColor.textview_black(coinDescText, this);
		FontColor.textview_black(rankDescText, this);
		FontColor.textview_black(otherDescText, this);
		FontColor.textview_cond(stepNumText, this);
		FontColor.textview_cond(cityNumText, this);
		FontColor.textview_cond(friendNumText, this);
		FontColor.textview_cond(coinNumText, this);
		FontColor.textview_cond(rankNumText, this);
		FontColor.textview_cond(otherNumText, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// position indexes the current page's lista, which after initPager also holds the appended
		// level 2 and level 3 entries and any padding entries, in grid order.
		AchieveInfo item = showInfos.get(viewPager.getCurrentItem()).achieveInfoLista.get(position);
		// Entries with no achievementId can't be looked up, so taps on them do nothing.
		if (item.achievementId == null) {
			return;
		}
		int achieveid = Integer
				.parseInt(item.achievementId);
		// The row is read again from the database by numeric id, so the detail screen gets the
		// stored status; parseInt throws if the id is not a decimal integer.
		AchieveDetailActivity.start(this, (AchieveInfo) DbHelper.selectByAchieveId(
				AchieveInfo.class, achieveid));
	}

	/**
	 * Fills the six tab headers (child 0 is the label, child 1 a fixed count), sets the
	 * finished/total counter, builds one grid page per group and links the pager to the tabs.
	 */
	public void initPager() {
		((TextView) titleStep.getChildAt(0)).setText("步数");
		((TextView) titleCity.getChildAt(0)).setText("城市");
		((TextView) titleFriend.getChildAt(0)).setText("好友");
		((TextView) titleCoin.getChildAt(0)).setText("金币");
		((TextView) titleRank.getChildAt(0)).setText("排行");
		((TextView) titleOther.getChildAt(0)).setText("其他");

		((TextView) titleStep.getChildAt(1)).setText("17");
		((TextView) titleCity.getChildAt(1)).setText("13");
		((TextView) titleFriend.getChildAt(1)).setText("2");
		((TextView) titleCoin.getChildAt(1)).setText("5");
		((TextView) titleRank.getChildAt(1)).setText("3");
		((TextView) titleOther.getChildAt(1)).setText("3");

		stepDescText = (TextView) titleStep.findViewById(R.id.tv_btnachieve_desc);
		cityDescText = (TextView) titleCity.findViewById(R.id.tv_btnachieve_desc);
		friendDescText = (TextView) titleFriend
				.findViewById(R.id.tv_btnachieve_desc);
		coinDescText = (TextView) titleCoin.findViewById(R.id.tv_btnachieve_desc);
		rankDescText = (TextView) titleRank.findViewById(R.id.tv_btnachieve_desc);
		otherDescText = (TextView) titleOther
				.findViewById(R.id.tv_btnachieve_desc);

		stepNumText = (TextView) titleStep.findViewById(R.id.tv_btnachieve_num);
		cityNumText = (TextView) titleCity.findViewById(R.id.tv_btnachieve_num);
		friendNumText = (TextView) titleFriend.findViewById(R.id.tv_btnachieve_num);
		coinNumText = (TextView) titleCoin.findViewById(R.id.tv_btnachieve_num);
		rankNumText = (TextView) titleRank.findViewById(R.id.tv_btnachieve_num);
		otherNumText = (TextView) titleOther.findViewById(R.id.tv_btnachieve_num);

		// Counts rows with achievementStatus 1; for example, 12 finished out of 45 rows shows
		// "12/" here and "45" in the separate total view.
		int finishnum = 0;
		for(AchieveInfo a:achieves){
			if(a.achievementStatus==1){
				finishnum++;
			}
		}
		nowGetText.setText("" + finishnum + "/");
		allNumText.setText(achieves.size() + "");

		AchievePagerAdapter adapterpager = new AchievePagerAdapter();
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		
		// buildShowInfos reads achieves, so loadAchieves must have run first.
		buildShowInfos();

		for (AchieveShowInfo info : showInfos) {
			onPrepareGrid();
			currentPage = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.item_achieve_view_pager, null);
			gridView = (GridView) currentPage.findViewById(R.id.gv_first_view);
			gridAdapter = new MyGridViewAdapter();
			// Appends listb and then listc onto lista, so each page's single grid shows level 1,
			// then level 2, then level 3 entries; onItemClick relies on this same order.
			if(info.achieveInfoListb!=null){
				info.achieveInfoLista.addAll(info.achieveInfoListb);
			}
			if(info.achieveInfoListc!=null){
				info.achieveInfoLista.addAll(info.achieveInfoListc);
			}
			gridAdapter.setData(info.achieveInfoLista, this);
			gridView.setAdapter(gridAdapter);
			// The activity handles taps on every page's grid through onItemClick.
			gridView.setOnItemClickListener(this);
			pageViews.add(currentPage);
		}
		adapterpager.setData(pageViews);
		viewPager.setAdapter(adapterpager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//这儿标识你的page改变了

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Highlights the next tab once a swipe is between 40% and 60% of the way across,
				// so the header changes mid-swipe; for example, dragging from page 1 at offset 0.5
				// selects tab 2.
				if (positionOffset > 0.4 && positionOffset < 0.6) {
					int next = position;
					selectTab(++next);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// When scrolling stops, the highlight is taken from the pager's actual page, which
				// undoes a mid-swipe highlight if the swipe snapped back.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					selectTab(viewPager.getCurrentItem());
				}
				
			}
		});
	}

	/**
	 * Clears every tab, then selects the one for positions 0 to 5; any other position leaves no
	 * tab selected.
	 */
	public void selectTab(int position) {
		titleStep.setSelected(false);
		titleCity.setSelected(false);
		titleFriend.setSelected(false);
		titleCoin.setSelected(false);
		titleRank.setSelected(false);
		titleOther.setSelected(false);
		switch (position) {
		case 0:
			titleStep.setSelected(true);
			break;
		case 1:
			titleCity.setSelected(true);
			break;
		case 2:
			titleFriend.setSelected(true);
			break;
		case 3:
			titleCoin.setSelected(true);
			break;
		case 4:
			titleRank.setSelected(true);
			break;
		case 5:
			titleOther.setSelected(true);
			break;
		}
	}
	
	/**
	 * For page i, creates lista when primary is true, or else listb and listc, each only if it is
	 * still null; showInfos must already hold an entry at i.
	 */
	public void ensureGroupLists(boolean primary,int i){
		if(primary){
			if(showInfos.get(i).achieveInfoLista==null){
				showInfos.get(i).achieveInfoLista=new ArrayList<AchieveInfo>();
			}
		}else{
			if(showInfos.get(i).achieveInfoListb==null){
				showInfos.get(i).achieveInfoListb=new ArrayList<AchieveInfo>();
			}
			if(showInfos.get(i).achieveInfoListc==null){
				showInfos.get(i).achieveInfoListc=new ArrayList<AchieveInfo>();
			}
		}
	}
	
	
	public void onPrepareGrid(){
		
	}
	
	

	/**
	 * The activity's onClick handles all six tabs and the back icon by view id.
	 */
	public void bindClickListeners() {
		titleStep.setOnClickListener(this);
		titleCity.setOnClickListener(this);
		titleFriend.setOnClickListener(this);
		titleCoin.setOnClickListener(this);
		titleRank.setOnClickListener(this);
		titleOther.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Reads the whole raw resource into one buffer sized by available(), decodes it as UTF-8 and
	 * parses it; if reading throws, the stack trace is printed and an empty string goes to the
	 * parser.
	 */
	private AchieveAllDetailInfo loadAllDetail() {
		if (allDetail == null) {
			String result = "";
			try {
				InputStream mInputStream = this.getResources().openRawResource(
						R.raw.achievementlist);
				int length = mInputStream.available();
				byte[] buffer = new byte[length];
				mInputStream.read(buffer);
				result = EncodingUtils.getString(buffer, "utf-8");
				mInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			allDetail = (AchieveAllDetailInfo) ParseJson.getBean(result,
					AchieveAllDetailInfo.class);
		}
		return allDetail;
	}

	@Override
	public void onClick(View v) {
		// A tab tap highlights that tab and moves the pager there; the back icon plays sound 3 and
		// closes the screen; every id then also goes to the base class.
		switch (v.getId()) {
		case R.id.title_achieve_name:
			selectTab(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.title_achieve_name1:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.title_achieve_name2:
			selectTab(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.title_achieve_name3:
			selectTab(3);
			viewPager.setCurrentItem(3);
			break;
		case R.id.title_achieve_name4:
			selectTab(4);
			viewPager.setCurrentItem(4);
			break;
		case R.id.title_achieve_name5:
			selectTab(5);
			viewPager.setCurrentItem(5);
			break;
		case R.id.iv_back:
			soundsUtils.startSounds(3);
			finish();
			break;
		}
		super.onClick(v);
	}

	/**
	 * Builds six page entries, then routes each achievement by groupLevel (1 to 6 go to pages 0 to
	 * 5) and by achieveLevel (1 to lista, 2 to listb, 3 to listc); other values are skipped.
	 */
	public void buildShowInfos() {
		showInfos = new ArrayList<AchieveShowInfo>();
		for (int i = 0; i < 6; i++) {
			
			AchieveShowInfo info = new AchieveShowInfo();
			showInfos.add(info);
			
			ensureGroupLists(true,i);
			ensureGroupLists(false,i);
		}
		for (AchieveInfo a : achieves) {
			
			if (a.groupLevel == 1) {
				if (a.achieveLevel == 1) {
					showInfos.get(0).achieveInfoLista.add(a);
				} else if (a.achieveLevel == 2) {
					showInfos.get(0).achieveInfoListb.add(a);
				} else if (a.achieveLevel == 3) {
					// Before the first level 3 entry on page 0, two entries with achievementStatus
					// -1 are placed in listc; for example, 3 level 1, 2 level 2 and 1 level 3
					// entries flatten to an 8-cell grid: a a a b b pad pad c.
					if (showInfos.get(0).achieveInfoListc.size() == 0) {
						AchieveInfo b = new AchieveInfo();
						b.achievementStatus = -1;
						AchieveInfo c = new AchieveInfo();
						c.achievementStatus = -1;
						showInfos.get(0).achieveInfoListc.add(b);
						showInfos.get(0).achieveInfoListc.add(c);
					}
					showInfos.get(0).achieveInfoListc.add(a);
				}
				continue;
			}
			
			if (a.groupLevel == 2) {
				if (a.achieveLevel == 1) {
					showInfos.get(1).achieveInfoLista.add(a);
				} else if (a.achieveLevel == 2) {
					showInfos.get(1).achieveInfoListb.add(a);
				}
				continue;
			}

			if (a.groupLevel == 3) {
				if (a.achieveLevel == 1) {
					// On page 2, each level 1 entry also adds one status -1 entry to listc, so the
					// grid gets one padding cell per level 1 entry after the level 2 entries.
					AchieveInfo b = new AchieveInfo();
					b.achievementStatus = -1;
					showInfos.get(2).achieveInfoListc.add(b);
					showInfos.get(2).achieveInfoLista.add(a);
				} else if (a.achieveLevel == 2) {
					showInfos.get(2).achieveInfoListb.add(a);
				}
				continue;
			}
			
			if (a.groupLevel == 4) {
				if (a.achieveLevel == 1) {
					showInfos.get(3).achieveInfoLista.add(a);
				} else if (a.achieveLevel == 2) {
					showInfos.get(3).achieveInfoListb.add(a);
				}
				continue;
			}
			
			if (a.groupLevel == 5) {
				if (a.achieveLevel == 1) {
					showInfos.get(4).achieveInfoLista.add(a);
				} else if (a.achieveLevel == 2) {
					showInfos.get(4).achieveInfoListb.add(a);
				}
				continue;
			}
			
			if (a.groupLevel == 6) {
				if (a.achieveLevel == 1) {
					showInfos.get(5).achieveInfoLista.add(a);
				} else if (a.achieveLevel == 2) {
					showInfos.get(5).achieveInfoListb.add(a);
				}
				continue;
			}
		}
	}

}
