/*
 * Shows the friends whose supply the user can accept and lets the user accept each one.
 * loadFriends fetches the accept list, builds a fresh adapter around it and wires the adapter's
 * accept callback to acceptSupply. acceptSupply posts the accept request and, for a "supply"
 * reward, adds the reward to the locally saved user record. Both requests read the user id and
 * token from the userInfo field, so initViews must have filled it before either runs.
 */
package com.belleno.walkup.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.PortalAcceptSupplyAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.PortalSupplyResult;
import com.belleno.walkup.beans.ResFriends;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.FriendInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.JourneyApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PortalReceiveSupplyFragment extends BaseFragment {

    private ListView friendListView;
    private ImageView iconView;
    private TextView descView;
    private TextView addTextView;
    private RelativeLayout emptyLayout;
    /**
     * Replaced by a new instance on every successful load, so each new adapter needs its own
     * accept listener, which loadFriends sets.
     */
    private PortalAcceptSupplyAdapter adapter;
    private UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_portal_friend;
    }

    @Override
    protected void initViews() {
        friendListView = (ListView) rootView.findViewById(R.id.lv_portal_friend);
        iconView = (ImageView) rootView.findViewById(R.id.iv_portal_friend_icon);
        descView = (TextView) rootView.findViewById(R.id.tv_portal_friend_desc);
        addTextView = (TextView) rootView.findViewById(R.id.tv_portal_friend_add);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_portal_nofriend);
        // Read here; acceptSupply reloads the saved copy before adding rewards and saving it,
        // so it holds whatever was saved most recently.
        userInfo = prefs.getUserInfo();
        // Set before any data arrives; setEmptyView below makes the list show emptyLayout whenever
        // it has no adapter or the adapter has no items, including before the first load finishes.
        iconView.setImageResource(R.drawable.portal_box_empty);
        descView.setText(activity.getString(R.string.portal_nosend_supply));
        friendListView.setEmptyView(emptyLayout);
    }

    @Override
    protected void initData() {
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击添加好友
                ActivityNavigator.openAddFriends(activity);
            }
        });
    }

    @Override
    protected void initListeners() {
        // loadFriends reads userInfo, which initViews sets, so this call relies on initViews
        // having run first.
        loadFriends();
    }

    /**
     * Sends one accept request for receiveId with today's date and the locale codes; the local
     * user record changes only when the response passes both checks below.
     */
    private void acceptSupply(final String receiveId) {
        Call<HttpResult<PortalSupplyResult>> acceptSupply = httpClient.createService(JourneyApi.class)
                .acceptSupply(userInfo.getUserId(), userInfo.getToken(), receiveId, DateUtils.getCurrentDate(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        httpClient.enqueue(acceptSupply, new BaseCallback(activity) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<PortalSupplyResult> httpResult = (HttpResult<PortalSupplyResult>) response.body();
                boolean isSuccess = httpResult.getErrorCode() == 4000;
                // Success needs a status of 1 and an errorCode of 4000 together; any other pair
                // leaves the saved user unchanged.
                if (httpResult.getStatus() == 1 & isSuccess) {
                    // Only the "supply" reward type is applied; any other type matches no case and
                    // nothing is saved. Example: a saved supply of 5 and a rewardNum of 3 saves 8.
                    switch (httpResult.getData().getRewardType()) {
                        case "supply":
                            userInfo = prefs.getUserInfo();
                            int count = userInfo.getSupply();
                            count += httpResult.getData().getRewardNum();
                            userInfo.setSupply(count);
                            prefs.saveUserInfo(userInfo);
                            break;
                    }
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    private void loadFriends() {
        Call<HttpResult<ResFriends>> loadFriends = httpClient.createService(JourneyApi.class)
                .getAcceptSupplyList(userInfo.getUserId(), userInfo.getToken(), DateUtils.getCurrentDate(),LocaleUtils.getRegionCode(),LocaleUtils.getCurrencyLanguage(), "android");
        httpClient.enqueueWithLoading(activity, loadFriends, new BaseCallback(activity) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<ResFriends> httpResult = (HttpResult<ResFriends>) response.body();
                // Only a status of 1 with errorCode 4000 replaces the list; otherwise the list
                // keeps its previous adapter, or shows the empty view if it has none.
                if (httpResult.getStatus() == 1 & httpResult.getErrorCode() == 4000) {
                    ResFriends friends = httpResult.getData();
                    List<FriendInfo> list = friends.getList();
                    adapter = new PortalAcceptSupplyAdapter(activity, list);
                    friendListView.setAdapter(adapter);

                    // Each accept tap passes that row's receive id to acceptSupply.
                    adapter.setAcceptListener(new PortalAcceptSupplyAdapter.AcceptListener() {
                        @Override
                        public void onAccept(String receiveId) {
                            acceptSupply(receiveId);
                        }
                    });
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
