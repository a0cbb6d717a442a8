/*
 * Shows the cities and countries in the user's passport as a three-column grid. initListeners
 * registers socialShareReceiver on the activity and requests all city info. On success it stores
 * the city and country counts in prefs, then attaches and loads the adapter, so the grid stays
 * empty until a reply succeeds. The share icon opens a SharePopup carrying a link to the user's
 * city log page and a copy of the launcher icon saved to the external cache. The receiver is
 * unregistered in onDestroy.
 */
package com.belleno.walkup.fragment;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.adapter.PassportVisaAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.PassportVisaInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CityPassportApi;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.WebUrls;
import com.belleno.walkup.views.SharePopup;

import retrofit2.Call;
import retrofit2.Response;

public class PTVisaFragment extends BaseFragment implements View.OnClickListener {

	protected RecyclerView recyclerView;
	private PassportVisaAdapter adapter;
	private ImageView shareIcon;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pt_visa;
	}

	@Override
	protected void initViews() {

		recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_travelog);
		shareIcon = (ImageView) rootView.findViewById(R.id.iv_passport_share);

		adapter = new PassportVisaAdapter(activity);
		// The adapter exists before the lookup is installed, so the lookup can read view types
		// whenever the grid lays out.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				// View types 0 and 1 take all three columns; every other type takes one cell.
				int spanSize = 1;
				// view types 0 and 1 span the full row
				switch (adapter.getItemViewType(position)) {
					case 0:
					case 1:
						spanSize = 3;
						break;
					default:
						break;
				}
				return spanSize;
			}
		});

		recyclerView.setLayoutManager(gridLayoutManager);
	}

	@Override
	protected void initData() {
		shareIcon.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {

		IntentFilter intentFilter = new IntentFilter("com.belleno.walkup.action.SOCIAL_SHARE");
		// Registered on the activity, so it must be unregistered there as well; onDestroy does
		// this.
		activity.registerReceiver(socialShareReceiver, intentFilter);
		requestVisaInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_passport_share:
			SharePopup popup = new SharePopup(activity);
			if (!popup.isShowing()) {
				popup.showAtLocation((View) activity.findViewById(R.id.rl_passport), Gravity.BOTTOM, 0, 0);
				// The launcher icon is written out so that the popup can attach it by file path.
				Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
				FileUtils.saveBitmap(activity, icon, "ic_launcher", false);
				// The path is the external cache directory joined with the same "ic_launcher" name
				// given to saveBitmap, plus ".png".
				String path = activity.getExternalCacheDir() + "/ic_launcher.png";
				// The shared link is built from the stored userId, which is null if none was
				// saved.
				String url = WebUrls.getCityLogsUrl(prefs.getString("userId", (String) null));
				popup.setupLinkShare(true,activity.getString(R.string.share_visa_title),activity.getString(R.string.share_desc),url,path, 6);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("passport_visa_uv");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("passport_visa_uv");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(socialShareReceiver);
	}

	/**
	 * 获取visa list
	 */
	private void requestVisaInfo() {

		String userId = prefs.getString("userId", (String)null);
		Call<HttpResult<PassportVisaInfo>> call = httpClient.createService(CityPassportApi.class).getAllMyCityInfo(userId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");

		BaseCallback<HttpResult<PassportVisaInfo>> callback = new BaseCallback<HttpResult<PassportVisaInfo>>(getActivity()) {

			@Override
			protected void handleFailure(Call<HttpResult<PassportVisaInfo>> call, Throwable t) {

			}

			@Override
			protected void handleSuccess(Call<HttpResult<PassportVisaInfo>> call, Response<HttpResult<PassportVisaInfo>> response) {

				HttpResult<PassportVisaInfo> result = response.body();
				// Success requires both status 1 and error code 4000; any other reply shows the
				// server message in a toast.
				if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
					PassportVisaInfo data = result.getData();

					// The counts are cached under "cityNum" and "countryNum" before the grid is
					// filled.
					prefs.putInt("cityNum", data.getCityNum());
					prefs.putInt("countryNum", data.getCountryNum());

					// The adapter is attached only after data arrives, then loadInfo fills it with
					// the full reply.
					recyclerView.setAdapter(adapter);
					adapter.loadInfo(data);
				} else {
					ToastUtils.showToast(PTVisaFragment.this.getActivity(), result.getErrMsg());
				}

			}
		};
		httpClient.enqueue(call, callback);
	}
}
