/*
 * Shows the user's friends sorted by the first pinyin letter of each nickname, with a letter side
 * bar for jumping and a badge that counts friend applications not yet accepted. onCreate runs
 * initListView first because it injects the views every later step touches, then wires clicks,
 * shows the friends cached by DbHelper, and only then sets up the side bar, which reads the
 * adapter. loadLocalData and onResume both ask the server for the list, and onMsgComplete replaces
 * the adapter data and rewrites the local friends table when the counts differ. The application
 * list read for the badge is also what the request screen receives when opened.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.FriendsListAdapter;
import com.belleno.walkup.base.bean.FriendsApplyInfo;
import com.belleno.walkup.base.bean.FriendsInfo;
import com.belleno.walkup.base.bean.FriendsListResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.sortlistview.CharacterParser;
import com.belleno.walkup.base.sortlistview.PinyinComparator2;
import com.belleno.walkup.base.sortlistview.SideBar;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsActivity extends BaseActivity implements HttpResponseInter, XListView.OnXListViewListener{
    /**
     * Read from the local table by refreshApplyBadge and passed whole to FriendsRequestActivity
     * when the applications row is tapped.
     */
    private List<FriendsApplyInfo> applyList;
	public List<FriendsInfo> friendsList;
	FriendsListAdapter friendsAdapter;
    /**
     * The list the adapter shows, rebuilt from friendsList by sortFriends and then
     * Collections.sort each time data arrives.
     */
    public List<FriendsInfo> sortedFriends;
    public PinyinComparator2 friendsComparator;
    public CharacterParser characterParser;
    @ViewInject(R.id.iv_friend_triangle)
    ImageView friendTriangle;
    /**
     * Not injected; initSideBar looks it up inside sideBarContainer.
     */
    SideBar sideBar;
	// UI
	@ViewInject(R.id.iv_fri_back)
	private ImageView backImage;
	@ViewInject(R.id.layout_fr)
	LinearLayout friendsEmptyLayout;
	@ViewInject(R.id.tv_fri_title)
	private TextView titleText;
	@ViewInject(R.id.relative_fri_friend)
	private RelativeLayout friendRelativeLayout;
	@ViewInject(R.id.relative_fri_addfriends)
	private RelativeLayout addFriendsLayout;
	@ViewInject(R.id.tv_fri_friend)
	private TextView friendText;
	@ViewInject(R.id.tv_fri_addfriends)
	private TextView addFriendsText;
	@ViewInject(R.id.iv_item_fr)
	ImageView emptyImageView;
	@ViewInject(R.id.iv_fri_addFris)
	ImageView addFriendsImage;
	@ViewInject(R.id.add_friend_empty)
	Button addFriendEmptyButton;
	@ViewInject(R.id.tv_friends_apply_logo)
	TextView applyBadge;
	@ViewInject(R.id.msideBar)
	View sideBarContainer;
	@ViewInject(R.id.lv_friends)
	XListView friendsListView;
	//Data
	private int unreadApplyCount = 0;
	UserInfo userInfo;
	private Context context = this;

	/**
	 * Tags each friend with an index letter and returns a new list in the input order, leaving the
	 * sorting to the caller. The letter is the upper-cased first character of the nickname's
	 * pinyin if it is A–Z, otherwise "#". For example, pinyin "zhang" gives "Z", pinyin "1abc"
	 * gives "#", and empty pinyin gives "#". The letters are set on the same objects the caller
	 * passed in.
	 */
	private List<FriendsInfo> sortFriends(List<FriendsInfo> friends){
        List<FriendsInfo> list = new ArrayList<FriendsInfo>();
        for(int j = 0; j < friends.size(); j++){
            String pinyin = characterParser.getPinyin(friends.get( j ).f_nickname);
            // Checking the length first keeps substring from throwing on an empty pinyin string.
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            if(sortString.matches("[A-Z]")){
                friends.get(j).setSortLetters(sortString.toUpperCase());
            }else{
                friends.get(j).setSortLetters("#");
            }
            list.add(friends.get(j));
        }
        return list;
    }

	/**
	 * Sends the user id, token and roomId to the step-number endpoint. Both callbacks are empty,
	 * so nothing on this screen changes from the reply.
	 */
	private void requestStepNum(int roomId) {
		if (null == userInfo)
			userInfo = mSpUtil.getUserInfo();

		String params = "userid=" + userInfo.f_userid + "&toke="
				+ userInfo.f_toke + "&param=" + roomId;
		HttpResponseInter requestCallback = new HttpResponseInter() {

			@Override
			public void onMsgComplete(String method, ResponseInfo<String> info) {

			}

			@Override
			public void onError(HttpException error, String msg) {

			}

		};
		httpRequest.request("friendStepNum", Api.friendStepNum, false, params,
				requestCallback, null);
	}

    /**
     * The request is tagged "fuzzysearchUserinfo", and this activity's own onMsgComplete matches
     * on that tag to handle the reply.
     */
    final void searchFriends(int roomId) {
		if (null == userInfo)
			userInfo = mSpUtil.getUserInfo();

		String params = "userid=" + userInfo.f_userid + "&toke="+ userInfo.f_toke + "&param=" + roomId;
        httpRequest.request("fuzzysearchUserinfo", Api.friendslist, false, params, this, null);
	}

	/**
	 * Counts the applications whose areadyAccept is false. If there are 3 applications and 1 is
	 * accepted, the badge shows "2". If all are accepted, the first block briefly sets the badge
	 * to "0" and the second block then hides it again.
	 */
	private void refreshApplyBadge() {
		unreadApplyCount = 0;
		applyList = DbHelper.findAll(FriendsApplyInfo.class);
		if (null != applyList && applyList.size() > 0) {
			for (FriendsApplyInfo info : applyList) {
				if (info.areadyAccept == false) {
					unreadApplyCount++;
				}
			}
			friendTriangle.setVisibility(View.GONE);
			applyBadge.setVisibility(View.VISIBLE);
			applyBadge.setBackgroundResource(R.drawable.xx_red);
			applyBadge.setText(unreadApplyCount + "");
		}
		
		// This block also covers a null or empty table, where the loop never runs and the triangle
		// is shown instead of the badge.
		if (unreadApplyCount == 0){
			friendTriangle.setVisibility(View.VISIBLE);
			applyBadge.setVisibility(View.GONE);
			applyBadge.setBackgroundResource(R.drawable.setting_icon_arrow_grey);
			applyBadge.setText("");
		}
	
	}

	/**
	 * The empty-list button is given this activity as its listener and then a new listener further
	 * down. setOnClickListener replaces the old one, so the anonymous listener is the one that
	 * runs.
	 */
	private void initSideBar() {
		addFriendEmptyButton.setOnClickListener(this);

		sideBar = (SideBar) sideBarContainer.findViewById(R.id.sidrbar);
	    
	    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){
	    	@Override
	        public void onTouchingLetterChanged(String s){
	            // A result of -1 means no friend sits under the touched letter, so the list is
	            // left where it is.
	            int position = friendsAdapter.getPositionForSection(s.charAt(0));
	            if(position != -1){
	            	// The list's header rows come before the adapter's rows, so their count is
	            	// added to turn the adapter index into a list position.
	            	friendsListView.setSelection(position + friendsListView.getHeaderViewsCount());
	            }
	        }
	    });
	    
	    addFriendEmptyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				soundsUtils.startSounds(1);
				Intent intent = new Intent(FriendsActivity.this,AddFriendsActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initListView() {
		
		characterParser = CharacterParser.getInstance();
        friendsComparator = new PinyinComparator2();
        ViewUtils.inject(this);
		friendsEmptyLayout.setVisibility(View.GONE);
		FontColor.textview_black(titleText, context);
		FontColor.textview_black(friendText, context);
		FontColor.textview_black(addFriendsText, context);
		emptyImageView.setImageResource(R.drawable.list_view_null_bg);
		friendsAdapter = new FriendsListAdapter(this, null);
		friendsListView.setAdapter(friendsAdapter);
		
		friendsListView.setPullLoadEnable(false);
		friendsListView.setPullRefreshEnable(false);
		friendsListView.setXListViewListener(this);
		friendsListView.setEmptyView(friendsEmptyLayout);
		friendsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				soundsUtils.startSounds(1);
				Intent intent = new Intent(FriendsActivity.this,FriendsProfirlesActivity.class);
				// Subtracts one to step past the list's header row and reach the adapter index of
				// the tapped friend.
				intent.putExtra("FriendsInfo", (Serializable) friendsAdapter.getItem(position - 1));
				startActivity(intent);
			}
		});
		
		
		 friendsListView.setOnItemLongClickListener(new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					  // Returning true consumes the long press, so no item click follows it.
					  return true;
			}
			 
		 });
	}
	
	private void initClickListeners() {
		backImage.setOnClickListener(this);
		friendRelativeLayout.setOnClickListener(this);
		addFriendsLayout.setOnClickListener(this);
		addFriendsImage.setOnClickListener(this);
		addFriendEmptyButton.setOnClickListener(this);
	}

	/**
	 * Shows the cached friends at once, then starts the server requests and recounts the badge.
	 */
	protected void loadLocalData() {
		friendsList = DbHelper.findAll(FriendsInfo.class);
		if(null == friendsList ||friendsList.size() == 0){
			sideBarContainer.setVisibility(View.GONE);
			friendsEmptyLayout.setVisibility(View.VISIBLE);

			// This finds the same view as emptyImageView, looked up again by its id.
			final ImageView iv_item_fr = (ImageView) findViewById(R.id.iv_item_fr);
			iv_item_fr.setImageResource(R.drawable.list_view_null_bg);
		}
		
		if(null != friendsList){
			if(null == friendsAdapter){
				friendsAdapter = new FriendsListAdapter(this,null);
            }
            sortedFriends = sortFriends(friendsList); //对friendsList中元素按照开头字符的筛选和排序
            Collections.sort(sortedFriends, friendsComparator);
			friendsAdapter.setData(sortedFriends);
		}
		// Runs after the cached list is shown, so the screen has data while the server reply is
		// pending.
		searchFriends(1);
		requestStepNum(1);
		refreshApplyBadge();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View arg0) {
		// BaseActivity gets the click first, then the switch picks the target screen by view id.
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.iv_fri_back:
			soundsUtils.startSounds(3);
			finish();
			break;
		case R.id.iv_fri_addFris:
			soundsUtils.startSounds(1);
			Intent intent = new Intent(FriendsActivity.this,AddFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_fri_friend:
			soundsUtils.startSounds(1);
			Intent it = new Intent(FriendsActivity.this,FriendsRequestActivity.class);
			it.putExtra("friendApplyList", (Serializable)applyList);
			startActivity(it);
			break;
		case R.id.relative_fri_addfriends:
			soundsUtils.startSounds(1);
			Intent addFriends = new Intent(FriendsActivity.this,AddFriendsActivity.class);
			startActivity(addFriends);
			break;
		case R.id.add_friend_empty:
			soundsUtils.startSounds(1);
			Intent ne = new Intent(FriendsActivity.this,AddFriendsActivity.class);
			startActivity(ne);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		applyList = new ArrayList<FriendsApplyInfo>();
		initListView();
		initClickListeners();
		loadLocalData();
		initSideBar();
		DbHelper.createDb(this, null);
	}

	@Override
	public void onError(HttpException error, String msg) {

	}

	@Override
	public void onMsgComplete(String method, ResponseInfo<String> info) {
		if ("fuzzysearchUserinfo".equals(method)) {
			FriendsListResult friendsListResult = ParseJson.getBean(info.result,FriendsListResult.class);
			if (null != friendsListResult) {
				friendsList = friendsListResult.friendslist;
				if (friendsList != null) {//更新好友列表
					sortedFriends = sortFriends(friendsList);
                    Collections.sort(sortedFriends, friendsComparator);
					friendsAdapter.setData(sortedFriends);
					List<FriendsInfo> friendsListFromDb = DbHelper.findAll(FriendsInfo.class);
					if (friendsListFromDb == null) {
						DbHelper.insertAll(friendsList);
					} else {
						// 若获得的好友个数与本地不同，则重建本地好友表
						if (friendsListFromDb.size() != friendsList.size()) {
							DbHelper.resetTable(FriendsInfo.class);
							DbHelper.insertAll(friendsList);
						}
					}

				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		searchFriends(1);
		refreshApplyBadge();
		friendsAdapter.notifyDataSetChanged();
	}
}
