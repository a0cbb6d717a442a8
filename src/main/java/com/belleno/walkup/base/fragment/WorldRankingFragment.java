/*
 * Shows the world step ranking. onCreateView takes the user and the step count from the arguments,
 * shows the avatar and steps, and sends a signed paihang request. The reply shows the user's
 * place, matches per-day like states against the LikedResult table, fills the list and installs
 * the like and row listeners. The like button admires each user once per day, a tap on the user's
 * own panel scrolls to their place, and a row opens another user's diary. checkAchieveState and
 * requestCompeleteAchieve report a finished achievement, and the reply marks it done in the
 * database.
 */
package com.belleno.walkup.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.OtherDiaryActivity;
import com.belleno.walkup.base.adapter.WorldRankListviewAdapter;
import com.belleno.walkup.base.bean.AchieveInfo;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.LikedResult;
import com.belleno.walkup.base.bean.RankInfo;
import com.belleno.walkup.base.bean.RankResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.DesUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.MD5Utils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;
import com.belleno.walkup.base.view.CircularImage;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorldRankingFragment extends Fragment {
	private SPUtil mSpUtil;
	private View view;
	/**
	 * Achievement read by checkAchieveState and updated later by AchieveCompleteResponse.
	 */
	AchieveInfo mAchieveInfo;
	private RelativeLayout relative_world;
	TextView tv_world_ranknum;
	private TextView tv_world_step, tv_world_ming,
			tv_world_me;
	private ListView listview_rankworld;
	private String step;
	/**
	 * Ranked users from the last paihang reply; the like states and list positions both refer to
	 * it.
	 */
	List<RankInfo> ranklist;
	private CircularImage iv_world_head;
	UserInfo userInfo;
	RankResult rankResult;
	private HttpBitmapUtils bitmapUtils;
	WorldRankListviewAdapter adapter;
	StepHttpRequest httpRequest;
	LikedResult likedResult;
	List<LikedResult> likedResultList;
	SoundsUtils soundsUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mSpUtil = SPUtil.getInstance();
		if (soundsUtils == null) {
			soundsUtils = new SoundsUtils(getActivity());
		}
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_world, container, false);

			iv_world_head = (CircularImage) view.findViewById(R.id.iv_world_head);
			tv_world_ranknum = (TextView) view.findViewById(R.id.tv_world_ranknum);
			tv_world_step = (TextView) view.findViewById(R.id.tv_world_step);
			tv_world_ming = (TextView) view.findViewById(R.id.tv_world_ming);
			tv_world_me = (TextView) view.findViewById(R.id.tv_world_me);
			relative_world = (RelativeLayout) view.findViewById(R.id.relative_world);
			listview_rankworld = (ListView) view.findViewById(R.id.listview_rankworld);
		}

		FontColor.textview_lightCond(tv_world_step, getActivity());
		FontColor.textview_cond(tv_world_ranknum, getActivity());
		FontColor.textview_black(tv_world_ming, getActivity());
		FontColor.textview_black(tv_world_me, getActivity());

		// The arguments must carry "userinfo"; "step" keeps the earlier value when it is absent.
		userInfo = (UserInfo) getArguments().getSerializable("userinfo");
		LogUtils.e("===userinfo = "+userInfo);
		step = getArguments().getString("step", step);
		if (bitmapUtils == null) {
			bitmapUtils = new HttpBitmapUtils();
		}
		bitmapUtils.display(getActivity(), iv_world_head,
				userInfo.f_headimgurl);
		tv_world_step.setText("" + step);

		// Starts with no data; the rank reply fills it.
		adapter = new WorldRankListviewAdapter(getActivity(), null);
		listview_rankworld.setAdapter(adapter);
		
		setListener();
		
		loadRankFromNet(); // 读取排行榜

		return view;
	}

	final void initListview() {
		if (adapter == null) {
			adapter = new WorldRankListviewAdapter(getActivity(), ranklist);
		}
		adapter.setZanListener(new WorldRankZanListener(this));
		listview_rankworld.setOnItemClickListener(new WorldRankItemClickListener(this));
	}

	private void loadRankFromNet() {
		if (httpRequest == null) {
			httpRequest = new StepHttpRequest();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		StringBuilder paramsStr = new StringBuilder();
		String time = formatter.format(curDate);
		// The step is prefixed with four random digits, encrypted with DesUtils and then
		// URL-encoded for the query.
		String encrypt = DesUtils.encrypt(MD5Utils.getRandomNumString(4) + step);
		String stepNumSecret = URLEncoder.encode(encrypt);
		// param is the hhmm time from MD5Utils followed by four random digits.
		String param = MD5Utils.getTime_hhmm() + MD5Utils.getRandomNumString(4);
		String originalStep=userInfo.f_userid+time+encrypt+param;
		 // The sign covers the user id, the time, the encrypted step before URL encoding and
		 // param; the time is URL-encoded only after signing.
		 String sign = MD5Utils.encryPtMd5(originalStep, "3");
		 time=URLEncoder.encode(time);
		paramsStr.append("userid=" + userInfo.f_userid);
		paramsStr.append("&stepNumSecret=" + stepNumSecret);
		paramsStr.append("&toke=" + userInfo.f_toke);
		paramsStr.append("&param=" + param);
		paramsStr.append("&time=" + time);
		paramsStr.append("&sign=" + sign);
		httpRequest.request("paihang", Api.paihang, false, paramsStr.toString(), new RankResponseHandler(this), null);
	}

	/**
	 * 设置点赞的信息，存入数据库或读取数据库
	 */
	final void setLikedToTable() {
		likedResultList = (List<LikedResult>) DbHelper
				.selectAll(LikedResult.class);
		// Three cases: an empty table is filled with unliked rows, today's rows are copied onto
		// ranklist, and rows from another day are replaced.
		if (likedResultList == null || likedResultList.size() == 0) { // 1 首次点赞 保存点赞状态
			if (likedResultList == null) {
				likedResultList = new ArrayList<LikedResult>();
			}

			for (RankInfo rankInfo : ranklist) {
				likedResult = new LikedResult();
				likedResult.id = rankInfo.f_userid;
				likedResult.f_time = DateUtils.getNowDate();
				likedResult.isSelect = false;
				likedResultList.add(likedResult);
				DbHelper.insert(likedResult);
			}
			// Reloaded so that likedResultList holds the rows as stored.
			likedResultList = (List<LikedResult>) DbHelper
					.selectAll(LikedResult.class);
		} else { // 2 保存过 不是初次 判断日期是不是当天已保存
			// Only the first row's f_time decides whether the stored states are from today.
			if (likedResultList.get(0).f_time.equals(DateUtils.getNowDate())) { // 如果时间是当天，则获取点赞信息
				for (int i = 0; i < likedResultList.size(); i++) {
					for (RankInfo rankInfo : ranklist) {
						if (likedResultList.get(i).id
								.equals(rankInfo.f_userid)) {
							// Matching is by user id, so a ranked user with no row keeps the
							// isSelect it came with.
							rankInfo.isSelect = likedResultList.get(i).isSelect;
						}
					}
				}
			} else { // 不是当天则清空表，重新插入
				DbHelper.resetTable(LikedResult.class);
				likedResultList.clear();
				for (RankInfo rankInfo : ranklist) {
					likedResult = new LikedResult();
					likedResult.id = rankInfo.f_userid;
					likedResult.f_time = DateUtils.getNowDate();
					likedResult.isSelect = false;
					likedResultList.add(likedResult);
				}
				DbHelper.insertAll(likedResultList);
			}
		}
	}
	
	private void setListener(){
		relative_world.setOnClickListener(new WorldRankClickListener(this));
	}
	
	/**
	 * 验证成就
	 * @param id
	 */
	public void checkAchieveState(int id){
		DbHelper.createDb(getActivity(), null);
		mAchieveInfo = (AchieveInfo) DbHelper.selectByAchieveId(AchieveInfo.class, id);
		// Only status 0 sends a request; mAchieveInfo stays in the field so the reply can update
		// it.
		if (0 == mAchieveInfo.achievementStatus) {
			requestCompeleteAchieve(id,mSpUtil.getUserInfo());
		}
	}
	
	/**
	 * 向服务器请求完成一条成就
	 * @param achieveId
	 * @param userInfo
	 */
	public void requestCompeleteAchieve(int achieveId,UserInfo userInfo){
		StringBuilder paramsStr = new StringBuilder();
		paramsStr.append("userid=" + userInfo.f_userid);
		paramsStr.append("&toke=" + userInfo.f_toke);
		paramsStr.append("&id=" + achieveId);
		// httpRequest is created in loadRankFromNet, so this needs onCreateView to have run first.
		httpRequest.request("finishAchievement", Api.finishAchievement, false, paramsStr.toString(),
				new AchieveCompleteResponse(this,achieveId), null);
	}
	
	

	/**
	 * Reply of the world rank: my place and the list.
	 */
	static class RankResponseHandler implements HttpResponseInter {
		private final WorldRankingFragment fragment;

		RankResponseHandler(WorldRankingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
			RankResult result = ParseJson.getBean(responseInfo.result, RankResult.class);
			// Replies that fail to parse, do not have status "1" or arrive after the fragment has
			// left its activity are dropped.
			if (result == null || !"1".equals(result.status) || fragment.getActivity() == null) {
				return;
			}
			fragment.rankResult = result;
			// A missing list becomes empty, so setLikedToTable and the listeners can iterate over
			// it.
			fragment.ranklist = result.paihanglist != null ? result.paihanglist : new ArrayList<RankInfo>();
			fragment.tv_world_ranknum.setText("" + result.myranking);
			fragment.setLikedToTable();
			fragment.adapter.setData(fragment.ranklist);
			fragment.adapter.notifyDataSetChanged();
			fragment.initListview();
		}

		@Override
		public void onError(HttpException error, String msg) {
		}
	}

	/**
	 * Admire a user once a day: told to the server, kept in the LikedResult table.
	 */
	static class WorldRankZanListener implements WorldRankListviewAdapter.ZanListener {
		private final WorldRankingFragment fragment;

		WorldRankZanListener(WorldRankingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void requestZan(String id, int position, ImageView likeIcon) {
			RankInfo info = fragment.ranklist.get(position);
			// isSelect comes from today's table rows, so each user can be admired once per day.
			if (info.isSelect) {
				return;
			}
			fragment.soundsUtils.startSounds(1);
			info.isSelect = true;
			info.f_admire_num++;
			likeIcon.setSelected(true);
			LikedResult liked = new LikedResult();
			liked.id = id;
			liked.f_time = DateUtils.getNowDate();
			liked.isSelect = true;
			// This only updates: a user with no row in LikedResult gets nothing stored.
			DbHelper.updateTableDetail(liked, WhereBuilder.b("id", "=", id), "isSelect", "f_time");
			fragment.httpRequest.request("liked", Api.liked, false, "userid=" + fragment.userInfo.f_userid
					+ "&toke=" + fragment.userInfo.f_toke + "&ouserid=" + id, null, null);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A row opens that user's diary.
	 */
	static class WorldRankItemClickListener implements AdapterView.OnItemClickListener {
		private final WorldRankingFragment fragment;

		WorldRankItemClickListener(WorldRankingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RankInfo info = fragment.ranklist.get(position);
			// A tap on the user's own row does nothing.
			if (!info.f_userid.equals(fragment.userInfo.f_userid)) {
				fragment.soundsUtils.startSounds(1);
				OtherDiaryActivity.start(fragment.getActivity(), info.f_userid, info.f_nickname);
			}
		}
	}

	/**
	 * A tap on my own row scrolls the list to my place.
	 */
	static class WorldRankClickListener implements View.OnClickListener {
		private final WorldRankingFragment fragment;

		WorldRankClickListener(WorldRankingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.rankResult == null) {
				return;
			}
			try {
				// myranking counts from 1 and list positions from 0, so a rank of "12" selects row
				// 11; a non-numeric rank is skipped.
				fragment.listview_rankworld.setSelection(Integer.parseInt(fragment.rankResult.myranking) - 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reply of finishAchievement: the achievement is stored as finished.
	 */
	static class AchieveCompleteResponse implements HttpResponseInter {
		private final WorldRankingFragment fragment;
		private final int achieveId;

		AchieveCompleteResponse(WorldRankingFragment fragment, int achieveId) {
			this.fragment = fragment;
			this.achieveId = achieveId;
		}

		@Override
		public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
			BaseResult result = ParseJson.getBean(responseInfo.result, BaseResult.class);
			if (result != null && "1".equals(result.status) && fragment.mAchieveInfo != null) {
				fragment.mAchieveInfo.achievementStatus = 1;
				// Only the achievementStatus column of the row with this achievementId is written.
				DbHelper.updateTableDetail(fragment.mAchieveInfo,
						WhereBuilder.b("achievementId", "=", achieveId), "achievementStatus");
			}
		}

		@Override
		public void onError(HttpException error, String msg) {
		}
	}
}
