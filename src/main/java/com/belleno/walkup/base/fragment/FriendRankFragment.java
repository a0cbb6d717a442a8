/*
 * Shows a ranking of friends by today's steps, with the current user included. onCreateView sends
 * the friendStep request, and its reply adds the user's own step count. Friends then come from the
 * FriendsInfo table, or from a friendslist request when the table read returns null.
 * getNewFriendsList joins friends to step entries by user id, applies today's like states from the
 * LikedFriends table and sorts by steps. A row tap opens another user's diary, and the like button
 * admires a friend once per day.
 */
package com.belleno.walkup.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.AddFriendsActivity;
import com.belleno.walkup.base.activity.OtherDiaryActivity;
import com.belleno.walkup.base.adapter.FriendsRankAdapter;
import com.belleno.walkup.base.bean.FriendStepNum;
import com.belleno.walkup.base.bean.FriendStepNumResult;
import com.belleno.walkup.base.bean.FriendsInfo;
import com.belleno.walkup.base.bean.FriendsListResult;
import com.belleno.walkup.base.bean.LikedFriends;
import com.belleno.walkup.base.bean.LikedResult;
import com.belleno.walkup.base.bean.NewFriendsInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendRankFragment extends Fragment implements HttpResponseInter {

	private View view;
	private ListView lv_frag_fri;
	/**
	 * Own step count from the arguments, kept as a string and parsed when the step reply arrives.
	 */
	private String step;
	FriendsRankAdapter rankAdapter;
	private SPUtil mSpUtil;
	UserInfo userInfo;
	SoundsUtils soundsUtils;
	StepHttpRequest httpRequest;
	List<FriendsInfo> friendsInfoList; // 好友列表
	private LinearLayout ll_fri_rank;
	private Button btn_rank_addfri;
	List<FriendStepNum> friendStepNumList; // 好友步数列表
	List<NewFriendsInfo> newFriendsListWithStep; // 好友列表与好友步数合并

	NewFriendsInfo newFriendsInfo;
	List<LikedFriends> likedFriendsList;
	LikedFriends likedFriends;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSpUtil = SPUtil.getInstance();
		// The view and its children are inflated once and reused whenever the view is requested
		// again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_friend, container, false);
			lv_frag_fri = (ListView) view.findViewById(R.id.lv_frag_fri);
			ll_fri_rank = (LinearLayout) view.findViewById(R.id.ll_fri_rank);
			btn_rank_addfri = (Button) view.findViewById(R.id.btn_rank_addfri);
		}
		if (userInfo == null) {
			userInfo = mSpUtil.getUserInfo();
		}
		// Keeps the earlier value when the arguments lack "step"; it must be numeric, since the
		// step reply parses it.
		step = getArguments().getString("step", step);
		if (httpRequest == null) {
			httpRequest = new StepHttpRequest();
		}
		if (soundsUtils == null) {
			soundsUtils = new SoundsUtils(getActivity());
		}

		// The ranking is only built after the friendStep reply arrives. Until then the adapter
		// gets newFriendsListWithStep, which is null on the first pass.
		getFriendStep();
		rankAdapter = new FriendsRankAdapter(getActivity(), newFriendsListWithStep);
		lv_frag_fri.setAdapter(rankAdapter);

		return view;
	}

	private void getFriendStep() {
		StringBuilder paramsStr = new StringBuilder();
		paramsStr.append("userid=" + userInfo.f_userid);
		paramsStr.append("&toke=" + userInfo.f_toke);
		httpRequest.request("friendStep", Api.friendStepNum, false, paramsStr.toString(), this, null);
	}

	private void getFriendsList() {
		//从数据库里面读取好友列表
		friendsInfoList = DbHelper.findAll(FriendsInfo.class);
		//没有就从网络加载
		if (friendsInfoList == null) {
			StringBuilder paramsStr = new StringBuilder();
			paramsStr.append("userid=" + userInfo.f_userid);
			paramsStr.append("&toke=" + userInfo.f_toke);
			httpRequest.request("friendslist", Api.friendslist, false, paramsStr.toString(), this, null);
		} else {//有的話就排序，然後加載數據
			getNewFriendsList();
			if (rankAdapter == null) {
				rankAdapter = new FriendsRankAdapter(getActivity(), null);
			}
			lv_frag_fri.setAdapter(rankAdapter);
			rankAdapter.setData(newFriendsListWithStep);

			initListview();
		}
	}

	private void getNewFriendsList() {
		if (friendsInfoList == null) {
			friendsInfoList = new ArrayList<FriendsInfo>();
		}
		// The current user's row is built from the stored UserInfo, and its step count comes from
		// the entry added in onMsgComplete.
		FriendsInfo currentuserInfo = new FriendsInfo();
		
		currentuserInfo.f_userid = userInfo.f_userid;
		currentuserInfo.f_headimgurl = userInfo.f_headimgurl;
		currentuserInfo.f_nickname = userInfo.f_nickname;
		currentuserInfo.f_now_city = userInfo.f_now_city;
		currentuserInfo.f_admire_num = String.valueOf(userInfo.f_admire_num);
		friendsInfoList.add(currentuserInfo);

		//获取已点赞的好友列表
		likedFriendsList = (List<LikedFriends>) DbHelper.selectAll(LikedFriends.class); // 已点赞的好友
		
		if (newFriendsListWithStep == null) {
			newFriendsListWithStep = new ArrayList<NewFriendsInfo>();
		} else {
			newFriendsListWithStep.clear();
		}

		// A friend with no step entry gets no row, and a user id that appears twice in the step
		// list gives two rows.
		if (friendsInfoList != null && friendStepNumList != null) {
			for (int i = 0; i < friendsInfoList.size(); i++) {
				String userid = friendsInfoList.get(i).f_userid;
				for (int j = 0; j < friendStepNumList.size(); j++) {
					if (userid.equals(friendStepNumList.get(j).f_userid)) {
						newFriendsInfo = new NewFriendsInfo();
						newFriendsInfo.friendsInfo = friendsInfoList.get(i);
						newFriendsInfo.nowStepNum = String.valueOf(friendStepNumList.get(j).f_nowsetpnum);
						newFriendsListWithStep.add(newFriendsInfo);
					}
				}
			}
		}

		//没有的话就是初始值都是false
		//有的话按照表里的来
		if (newFriendsListWithStep.size() > 1) {
			if (likedFriendsList != null && likedFriendsList.size() != 0) {
				// Only the first row's f_time decides whether the stored like states are from
				// today.
				if (likedFriendsList.get(0).f_time.equals(DateUtils.getNowDate())) { // 如果时间是当天，则获取点赞信息
					for (int j = 0; j < newFriendsListWithStep.size(); j++) {
						newFriendsInfo = newFriendsListWithStep.get(j);

						for (int k = 0; k < likedFriendsList.size(); k++) {
							if (likedFriendsList.get(k).id.equals(newFriendsInfo.friendsInfo.f_userid)) { // 根据id判断用户是否点赞过
								newFriendsInfo.isLiked = likedFriendsList.get(k).isLiked;
							}
						}
					}
				} else { // 不是当天则清空表，重新插入
					// On a new day every row starts unliked and the old rows are dropped.
					DbHelper.resetTable(LikedFriends.class);
					likedFriendsList = new ArrayList<LikedFriends>();
					for (int j = 0; j < newFriendsListWithStep.size(); j++) {
						likedFriends = new LikedFriends();
						likedFriends.id = newFriendsListWithStep.get(j).friendsInfo.f_userid;
						likedFriends.f_time = DateUtils.getNowDate();
						likedFriends.isLiked = false;
						likedFriendsList.add(likedFriends);
					}
					DbHelper.insertAll(likedFriendsList);
				}
			} else {
				// An empty or null table is filled with one unliked row per ranked user.
				if (likedFriendsList == null) {
					likedFriendsList = new ArrayList<LikedFriends>();
				}
				for (int j = 0; j < newFriendsListWithStep.size(); j++) {
					likedFriends = new LikedFriends();
					likedFriends.id = newFriendsListWithStep.get(j).friendsInfo.f_userid;
					likedFriends.f_time = DateUtils.getNowDate();
					likedFriends.isLiked = false;
					likedFriendsList.add(likedFriends);
				}
				DbHelper.insertAll(likedFriendsList);
			}
		}

		// Sorts most steps first; the row click listener is set again on each rebuild.
		Collections.sort(newFriendsListWithStep, new FriendRankComparator(this));
		lv_frag_fri.setOnItemClickListener(new FriendRankItemClickListener(this));
	}

	private void initListview() {
		if (rankAdapter == null) {			
			rankAdapter = new FriendsRankAdapter(getActivity(), newFriendsListWithStep);
		}
		// Needed before likes work, since FriendRankZanListener is only attached here.
		rankAdapter.setZanFriListener(new FriendRankZanListener(this));
	}

	@Override
	public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
		// Replies to the "liked" request sent by the zan listener also come here; they match
		// neither tag and are ignored.
		if (tag.equals("friendslist")) {// 请求好友列表
			FriendsListResult friendsResult = ParseJson.getBean(responseInfo.result, FriendsListResult.class);
			if (friendsResult != null && friendsResult.status.equals("1") && friendsResult.errorcode.equals("4000")) {
				friendsInfoList = friendsResult.friendslist;

				// With no friends the add-friend layout is shown, and the ranking holds only the
				// current user.
				if (friendsInfoList == null || friendsInfoList.size() == 0) {// 没有好友显示布局
					ll_fri_rank.setVisibility(View.VISIBLE);
					btn_rank_addfri.setOnClickListener(new AddFriendClickListener(this));
					friendsInfoList = new ArrayList<FriendsInfo>();
				}
				getNewFriendsList();
				rankAdapter.setData(newFriendsListWithStep);
				initListview();				
			}
		} else if (tag.equals("friendStep")) { // 请求好友步数
			FriendStepNumResult stepResult = ParseJson.getBean(responseInfo.result, FriendStepNumResult.class);
			if (stepResult.status.equals("1") && stepResult.errorcode.equals("4000")) {

				friendStepNumList = stepResult.friendSetpNumList;
				FriendStepNum friendStepNum = new FriendStepNum();
				friendStepNum.f_userid = userInfo.f_userid;
				// The user's own steps are added so that the join in getNewFriendsList gives the
				// user a row.
				friendStepNum.f_nowsetpnum = Integer.parseInt(step);
				friendStepNumList.add(friendStepNum);
				getFriendsList();
			}
		}
	}

	/**
	 * 点赞好友并且保存到database内
	 * 
	 * @param id
	 */
	final void zanSaveToLiked(String id) {
		String time = DateUtils.getNowDate();

		likedFriendsList = (List<LikedFriends>) DbHelper.selectAll(LikedFriends.class);
		// An empty table gets a single liked row. Otherwise only an existing row with this id is
		// updated, so an id missing from the table is not saved.
		if (likedFriendsList == null || likedFriendsList.size() == 0) { // 数据库内为空
			likedFriends = new LikedFriends();
			likedFriends.id = id;
			likedFriends.f_time = time;
			likedFriends.isLiked = true;
			DbHelper.insert(likedFriends);
		} else {
			for (int i = 0; i < likedFriendsList.size(); i++) {
				if (likedFriendsList.get(i).id.equals(id)) {
					likedFriends = likedFriendsList.get(i);
					likedFriends.f_time = time;
					likedFriends.isLiked = true;
					DbHelper.updateTableDetail(likedFriends, WhereBuilder.b("id", "=", id), "isLiked", "f_time");
					break;
				}
			}
		}
	}

	@Override
	public void onError(HttpException error, String msg) {
	}

	/**
	 * Most steps first.
	 */
	static class FriendRankComparator implements Comparator<NewFriendsInfo> {
		private final FriendRankFragment fragment;

		FriendRankComparator(FriendRankFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int compare(NewFriendsInfo lhs, NewFriendsInfo rhs) {
			// Descending order: with lhs "5000" and rhs "8000" the result is 3000, so the 8000 row
			// comes first. A non-numeric count throws NumberFormatException.
			return Integer.parseInt(rhs.nowStepNum) - Integer.parseInt(lhs.nowStepNum);
		}
	}

	/**
	 * A friend's row opens the friend's diary.
	 */
	static class FriendRankItemClickListener implements AdapterView.OnItemClickListener {
		private final FriendRankFragment fragment;

		FriendRankItemClickListener(FriendRankFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes newFriendsListWithStep, the list handed to the adapter; a tap on
			// the user's own row does nothing.
			FriendsInfo info = fragment.newFriendsListWithStep.get(position).friendsInfo;
			if (!info.f_userid.equals(fragment.userInfo.f_userid)) {
				fragment.soundsUtils.startSounds(1);
				OtherDiaryActivity.start(fragment.getActivity(), info.f_userid, info.f_nickname);
			}
		}
	}

	/**
	 * Admire a friend once a day: told to the server and kept in the LikedFriends table.
	 */
	static class FriendRankZanListener implements FriendsRankAdapter.ZanFriListener {
		private final FriendRankFragment fragment;

		FriendRankZanListener(FriendRankFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void requestFriZan(String id, int position, ImageView image) {
			NewFriendsInfo info = fragment.newFriendsListWithStep.get(position);
			// isLiked comes from today's table rows, so each row can be admired once per day.
			if (info.isLiked) {
				return;
			}
			fragment.soundsUtils.startSounds(1);
			info.isLiked = true;
			try {
				// The count is stored as a string; a non-numeric value stays unchanged.
				info.friendsInfo.f_admire_num = String.valueOf(Integer.parseInt(info.friendsInfo.f_admire_num) + 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			image.setSelected(true);
			fragment.zanSaveToLiked(id);
			// The reply is delivered to this fragment's onMsgComplete.
			fragment.httpRequest.request("liked", Api.liked, false, "userid=" + fragment.userInfo.f_userid
					+ "&toke=" + fragment.userInfo.f_toke + "&ouserid=" + id, fragment, null);
			fragment.rankAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With no friends yet, the button opens the add-friends screen.
	 */
	static class AddFriendClickListener implements View.OnClickListener {
		private final FriendRankFragment fragment;

		AddFriendClickListener(FriendRankFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.soundsUtils.startSounds(1);
			fragment.startActivity(new Intent(fragment.getActivity(), AddFriendsActivity.class));
		}
	}
}
