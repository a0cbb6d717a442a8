/*
 * Lists the users who gave the current user a thumbs-up, fetched one page at a time. Paging is
 * driven by pull-to-load on an XListView; pull-to-refresh is off. loadPage advances currentPage
 * before each request and steps it back on any non-success reply or failure. It stops asking once
 * currentPage passes the page count from the last successful reply. onLoadMore waits two seconds
 * through the handler before it loads.
 */
package com.belleno.walkup.activities;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.ThumbsUpAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.ResThumbsUpUser;
import com.belleno.walkup.beans.ThumbsUpUser;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;
import com.belleno.walkup.xlistview.XListView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyThumbsUpActivity extends BaseActivity implements XListView.OnXListViewListener {
	private TitleBar titleBar;
	private XListView listView;
	private TextView emptyView;
	private UserInfo userInfo;
	private ThumbsUpAdapter adapter;
	/**
	 * The last page requested; it starts at 0, so the first loadPage asks for page 1.
	 */
	int currentPage = 0;
	/**
	 * The page count from the most recent successful reply; 0 means no reply has arrived yet.
	 */
	int totalPages = 0;
	/**
	 * Used only to post the delayed load in onLoadMore.
	 */
	UiHandler handler = new UiHandler(this);
	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_thumbs_up);
		titleBar = (TitleBar) findViewById(R.id.tb_thumbs_up);
		emptyView = (TextView) findViewById(R.id.tv_no_thumbsup);
		listView = (XListView) findViewById(R.id.xlv_thumbs_up);
		userInfo = mSPUtil.getUserInfo();
		adapter = new ThumbsUpAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected void processLogic() {
		loadPage();
	}
	
	private void loadPage() {
		// Every non-success path below decrements currentPage again, so a failed page is asked for
		// again on the next load.
		currentPage++;
		// Pages up to totalPages are requested. totalPages is 0 until the first response arrives,
		// so the first call for page 1 is always sent.
		if (totalPages == 0 || currentPage <= totalPages) {
			listView.setPullLoadEnable(true);
			Call<HttpResult<ResThumbsUpUser>> call = mHttpUtils.createService(FriendApi.class).getAdmireMeUsers(userInfo.getUserId(), userInfo.getToken(), currentPage, 
																								     LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
			BaseCallback<HttpResult<ResThumbsUpUser>> callback = new BaseCallback<HttpResult<ResThumbsUpUser>>(MyThumbsUpActivity.this) {
				@Override
				protected void handleSuccess(Call<HttpResult<ResThumbsUpUser>> call, Response<HttpResult<ResThumbsUpUser>> response) {
					HttpResult<ResThumbsUpUser> result = response.body();
					if(result.getErrorCode() == 4000 && result.getStatus() == 1){
						final ResThumbsUpUser thumbsUpUsers = result.getData();
						final List<ThumbsUpUser> users = thumbsUpUsers.getUserlist();
						// With a page count of 3, page 3 loads. The next loadMore makes
						// currentPage 4, which falls into the else branch below, and so does every
						// load after it.
						totalPages = thumbsUpUsers.getSumPage();
						adapter.setUsers(users);
						// Each successful page installs a new listener, so a click indexes into
						// the users of the most recently loaded page.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The list position is reduced by one before it indexes the
									// users list.
									ActivityNavigator.openFriendDetail(mContext, users.get(position - 1).getUserId());
							}
						});
					}else if(result.getErrorCode() == 4213){
						// Error code 4213 also turns off pull-to-load, so the user cannot ask for
						// more until loadPage runs again.
						currentPage--;
						listView.setPullLoadEnable(false);
					}else{
						currentPage--;
					}
				}
				@Override
				protected void handleFailure(Call<HttpResult<ResThumbsUpUser>> call, Throwable t) {
					currentPage--;
					
				}
			};
			mHttpUtils.enqueue(call, callback);
		} else {
			// Once past the last page, pull-to-load is disabled and the user is told there is no
			// more data.
			listView.setPullLoadEnable(false);
			ToastUtils.showToast(mContext, getString(R.string.no_more_data));
		}
		
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Each load-more request is delayed by 2000 ms before loadPage runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadPage();
			}
		}, 2000);
	}
	
	/**
	 * Its message processing does nothing; the activity posts Runnables through it.
	 */
	static class UiHandler extends WeakReferenceHandler<MyThumbsUpActivity> {
		protected UiHandler(MyThumbsUpActivity activity) {
			super(activity);
		}
		@Override
		public void processMessage(Message msg, MyThumbsUpActivity activity) {}
	}
}
