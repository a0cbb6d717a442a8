/*
 * Shows the friends step ranking in a list. It loads the ranking from the server when a network is
 * available and otherwise from the local file named by dataFileName. A successful server reply
 * replaces rankInfo, redraws the list through showList and is then written back to that same file,
 * so later offline opens and each onResume read the latest saved copy. Tapping a row opens that
 * friend's detail page, and the visit button opens the add-friends screen. rankInfo is the state
 * that both showList and the row click handler read, so a tapped position and a drawn row refer to
 * the same list.
 */
package com.belleno.walkup.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.RankListAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RankInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.RankApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.NetworkUtils;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

// 好友排行榜
public class RankFriendFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private Button btnVisit;
    private LinearLayout panelLayout;

    /**
     * Last ranking received or loaded; it stays null until a load succeeds, which is why the row
     * click handler checks it first.
     */
    private RankInfo rankInfo;

    /**
     * File name shared by the save after a server load and by both local loads, so all three read
     * and write the same cache.
     */
    private final String dataFileName = "rank_friend.data";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_friends;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv);
        btnVisit = (Button) rootView.findViewById(R.id.btn_rank_visit);
        panelLayout = (LinearLayout) rootView.findViewById(R.id.ll_panel);
    }

    @Override
    protected void initData() {

        btnVisit.setOnClickListener(this);

        // Row positions map straight onto rankInfo.getList(), the same list showList hands to the
        // adapter, so position 0 is the first drawn row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SoundManager.playSound(1);

                if (rankInfo == null) {
                    return;
                }

                RankInfo.RankItem rankItem = rankInfo.getList().get(position);

                // Request code 6 identifies this launch when the detail screen sends a result back
                // to the host activity.
                ActivityNavigator.openFriendDetailWithRequestCode(getActivity(), rankItem.userId, 6);
            }
        });
    }

    @Override
    protected void initListeners() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadFromServer(); // 网络加载
        } else {
            // 本地加载
            try {
                // Any read or parse failure of the cached file is caught below and logged, leaving
                // the list as it was instead of crashing.
                rankInfo = LocalStore.loadObject(getActivity(), RankInfo.class, dataFileName);
                showList();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(e);
            }

        }
    }

    // 从网络加载
    private void loadFromServer() {
        // 获取当前用户信息
        UserInfo userInfo = prefs.getUserInfo();
        // Both values come from the saved user profile and are sent with the request to identify
        // the caller.
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        // 获取排行信息
        Call<HttpResult<RankInfo>> call = httpClient.createService(RankApi.class).
                getFriendsListAndStepNum(userId, token, LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(), "android");

        httpClient.enqueue(call, new BaseCallback<HttpResult<RankInfo>>(getActivity()) {

            @Override
            protected void handleSuccess(Call<HttpResult<RankInfo>> call, Response<HttpResult<RankInfo>> response) {
                if (response.isSuccessful()) {
                    HttpResult<RankInfo> result = response.body();
                    // rankInfo is replaced before showList runs, because showList reads the field
                    // rather than taking a parameter.
                    rankInfo = result.getData();

                    showList();

                    // 本地存储
                    try {
                        // Saved only after the list is drawn, so a failed write is logged while
                        // the fresh data still shows.
                        LocalStore.saveObject(getActivity(), rankInfo, dataFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError(e);
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RankInfo>> call, Throwable t) {

            }
        });
    }

    // 显示数据
    private void showList() {
        List<RankInfo.RankItem> items = rankInfo.getList();


        RankListAdapter adapter = new RankListAdapter(activity, items);
        listView.setAdapter(adapter);

        // 在没有好友的时候, 显示提示信息
        int panelViewVisable = (items == null || items.isEmpty() || items.size() == 1) ? View.VISIBLE : View.GONE;
        // The hint panel shows when the list is null or has 0 or 1 entries; for example 1 entry
        // gives VISIBLE, while 2 entries give GONE.
        panelLayout.setVisibility(panelViewVisable);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads from the cached file on every resume; when online, a server reply arriving
            // later redraws the list and saves over this cache.
            rankInfo = LocalStore.loadObject(getActivity(), RankInfo.class, dataFileName);
            showList();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view) {

        // Only the visit button is given this listener in initData, so its id is the one case
        // handled.
        switch (view.getId()) {
            case R.id.btn_rank_visit: // 去添加好友
                SoundManager.playSound(1);

                ActivityNavigator.openAddFriends(getActivity());
                break;
        }
    }
}
