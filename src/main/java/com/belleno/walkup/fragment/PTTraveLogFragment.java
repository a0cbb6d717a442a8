/*
 * Shows the user's travel logs in a vertical list, fetched page by page as the user scrolls to the
 * bottom. The hasMore flag gates requests: it is cleared before each request and set back only
 * after a non-empty page or a network failure, so at most one request is in flight. The failure
 * handler also rolls page back, so the same page is retried on the next scroll. An empty page,
 * error code 4213, or any other error leaves hasMore false and ends loading.
 */
package com.belleno.walkup.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.TravelogAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.TravelLogInfo;
import com.belleno.walkup.beans.TravelLogListInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CityPassportApi;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PTTraveLogFragment extends BaseFragment implements View.OnClickListener {

	private TravelogAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * True only when no request is pending and more pages may exist.
	 */
	private boolean hasMore=true;
	private int page=1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pt_travelog;
	}

	@Override
	protected void initViews() {

		recyclerView=(RecyclerView)rootView.findViewById(R.id.rcv_travelog);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		
		//设置少数recyclerView的垂直方向线性布局
		final LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		
		adapter=new TravelogAdapter(activity);
		recyclerView.setAdapter(adapter);
		
		// Cleared before the first request so that scrolling during the initial load cannot start
		// a second one.
		hasMore=false;
		requestTravelLog(page);
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrolled(RecyclerView recyclerView,int dx,int dy){
				super.onScrolled(recyclerView, dx, dy);
				// The trigger fires when the last adapter item is visible: with 20 items, once
				// position 19 shows.
				if(hasMore && layoutManager.findLastVisibleItemPosition()+1 == adapter.getItemCount()){
					hasMore=false;
					page++;
					requestTravelLog(page);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
	}
	


	/**
	 * 获取旅行日志list
	 * @param page
	 */
	private void requestTravelLog(int page) {

		String userId = prefs.getString("userId", (String)null);
		String token = prefs.getString("token", (String)null);
		Call<HttpResult<TravelLogListInfo>> call = httpClient.createService(CityPassportApi.class).getWalkLogs(userId, token, page, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");

		BaseCallback<HttpResult<TravelLogListInfo>> callback = new BaseCallback<HttpResult<TravelLogListInfo>>(getActivity()) {

			@Override
			protected void handleFailure(Call<HttpResult<TravelLogListInfo>> call, Throwable t) {
				// Undoes the increment from the scroll listener. For example, if page 2 fails,
				// page goes back to 1, and the next trigger requests page 2 again.
				PTTraveLogFragment.this.page--;
				hasMore=true;

			}

			@Override
			protected void handleSuccess(Call<HttpResult<TravelLogListInfo>> call, Response<HttpResult<TravelLogListInfo>> response) {

				HttpResult<TravelLogListInfo> result = response.body();
				if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
					TravelLogListInfo data = result.getData();
					final List<TravelLogInfo> list = data.getList();
					// An empty page returns with hasMore still false, so no further pages are
					// requested.
					if(list==null||list.size()==0){
						return;
					}
					adapter.setLogs(list);
					hasMore=true;
					
				} else if(result.getErrorCode()==4213){
					hasMore=false;
				}else{
					ToastUtils.showToast(PTTraveLogFragment.this.getActivity(), result.getErrMsg());
				}

			}
		};
		httpClient.enqueue(call, callback);
	}
}
