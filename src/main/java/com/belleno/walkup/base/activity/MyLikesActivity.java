/*
 * Shows a paged list of MyLikesUserInfo entries from the myLikes endpoint for the user passed in
 * the launching intent. startMyLikesActivity stores the UserInfo under "mUserInfo", and onCreate
 * reads it before requesting the first page. A pull to load more waits two seconds and then calls
 * requestData. Each successful reply is appended to likesList and handed to the adapter, and
 * tapping a row opens that user's diary. The page field moves forward on each request and back on
 * each error.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.MyLikesAdapter;
import com.belleno.walkup.base.bean.MyLikesResult;
import com.belleno.walkup.base.bean.MyLikesUserInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyLikesActivity extends BaseActivity implements HttpResponseInter,
		XListView.OnXListViewListener {
	@ViewInject(R.id.tv_likes_title)
	private TextView titleView;
	@ViewInject(R.id.iv_likes_back)
	private ImageView backImage;
	@ViewInject(R.id.listview_likes)
	XListView listView;
	@ViewInject(R.id.iv_mylikes_empty)
	private ImageView emptyView;
	private UserInfo userInfo;
	MyLikesAdapter adapter;
	List<MyLikesUserInfo> likesList;
	/**
	 * Number of the next page to request. It starts at 1 and requestData moves it forward after
	 * each send.
	 */
	int page = 1;

	private void initViews() {
		ViewUtils.inject(this);
		FontColor.textview_black(titleView, this);
	}

	/**
	 * The extra key must match the one onCreate reads, or the activity gets no user.
	 */
	public static void startMyLikesActivity(Activity context, Serializable bean) {
		Intent mIntent = new Intent();
		mIntent.setClass(context, MyLikesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mUserInfo", bean);
		mIntent.putExtras(bundle);
		context.startActivity(mIntent);
	}

	/**
	 * The adapter starts with no data, so emptyView shows until the first reply fills it. Only
	 * load more is enabled; pull to refresh is switched off.
	 */
	private void initList() {
		listView.setEmptyView(emptyView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new MyLikesAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// the list header takes position 0
				if (!likesList.get(position - 1).toString().isEmpty()
						&& likesList.get(position - 1).f_userid != null) {
					OtherDiaryActivity.start(MyLikesActivity.this,
							likesList.get(position - 1).f_userid, likesList.get(position - 1).f_nickname);
				}

			}
		});
	}

	private void setListeners() {
		backImage.setOnClickListener(this);
		listView.setXListViewListener(this);
	}

	/**
	 * Sends the current page, then moves the counter forward. onCreate sends page 1 and leaves 2;
	 * the first load more sends 2 and leaves 3. If that request fails, onError puts it back to 2.
	 */
	final void requestData() {
		String requestParams1 = "userid=" + userInfo.f_userid + "&toke="
				+ userInfo.f_toke + "&page=" + page;
		httpRequest.request("myLikes", Api.myLikes, false,
				requestParams1, this, null);
		page += 1;
	}

	/**
	 * Stops both list indicators so the user can pull again, and sets the refresh-time label.
	 */
	final void refreshDone() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("\u521a\u521a");
	}

	/**
	 * Pull to refresh is off in initList; this only posts an empty task after two seconds.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		initHandler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestData();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_likes_back:
			finish();
			soundsUtils.startSounds(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_likes);
		// getExtras() is null unless the intent carries extras, so this activity must be started
		// through startMyLikesActivity.
		userInfo = (UserInfo) getIntent().getExtras().getSerializable(
				"mUserInfo");
		initViews();
		initList();
		setListeners();
		requestData();
	}

	@Override
	public void onMsgComplete(String action, ResponseInfo<String> info) {
		if (action.equals("myLikes")) {
			MyLikesResult result = ParseJson.getBean(info.result,
					MyLikesResult.class);
			// A reply that is not a success turns off load more, so no further pages are
			// requested.
			if (result.status.equals("1") && result.errorcode.equals("4000")) {
				// Each successful response appends that response's list to likesList and the
				// adapter data. Item clicks index into this list.
				if (likesList == null) {
					likesList = new ArrayList<MyLikesUserInfo>();
				}
				// A null userlist leaves likesList unchanged, but the adapter still gets the list
				// and the indicators still stop.
				if (result.userlist != null) {
					likesList.addAll(result.userlist);
				}
				adapter.setData(likesList);
				refreshDone();
			} else {
				listView.setPullLoadEnable(false);
			}
		}
	}

	@Override
	public void onError(HttpException error, String msg) {
		// The failed page is requested again on the next load-more.
		page -= 1;
		refreshDone();
	}
}
