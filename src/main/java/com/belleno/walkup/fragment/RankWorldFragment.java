/*
 * Shows the world step ranking together with the user's own rank, today's step count and the
 * avatar. The ranking comes from the server when online and from the local cache file otherwise.
 * The server request is a parameter map whose sign is built from the user id, a timestamp, today's
 * steps and a random param string. On success the reply is stored in rankInfo, drawn by showRank
 * and cached, and onResume redraws from that cache each time. Between onStart and onStop a
 * StepReceiver pushes live step counts into the step label through onStepChanged.
 */
package com.belleno.walkup.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.RankListAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RankInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.RankApi;
import com.belleno.walkup.pedometer.StepListener;
import com.belleno.walkup.pedometer.StepReceiver;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.NetworkUtils;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.SoundManager;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

// 全球排行
public class RankWorldFragment extends BaseFragment implements View.OnClickListener, StepListener {
    private ListView listView;
    private ImageView ivAvatar;
    private TextView tvRankNum, tvStepNum;
    private LinearLayout panelLayout;
    private TextView tvRank;

    /**
     * Read by both showRank and the row click handler; it is null until a load succeeds.
     */
    private RankInfo rankInfo;
    /**
     * A new receiver is created in each onStart and unregistered in the matching onStop, so each
     * registration has one removal.
     */
    private StepReceiver stepReceiver;

    private final String dataFileName = "rank_world.data"; // 本地存储, 排行榜

    /**
     * Passes this fragment as the listener, so the receiver's updates arrive in onStepChanged.
     */
    private void startStepListening() {
        stepReceiver = new StepReceiver(this);
        stepReceiver.register(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_world;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv);
        ivAvatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        tvRankNum = (TextView) rootView.findViewById(R.id.tv_rank_num);
        tvStepNum = (TextView) rootView.findViewById(R.id.tv_step_num);
        panelLayout = (LinearLayout) rootView.findViewById(R.id.ll_panel);
        tvRank = (TextView) rootView.findViewById(R.id.tv_rank);

    }

    @Override
    protected void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SoundManager.playSound(1);

                if (rankInfo == null) {
                    return;
                }

                // Indexes getTopList, the same list showRank gives the adapter, so a row position
                // points at the matching entry.
                RankInfo.RankItem rankItem = rankInfo.getTopList().get(position);

                ActivityNavigator.openFriendDetailWithRequestCode(getActivity(), rankItem.userId, 6);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        startStepListening(); // 注册监听
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stepReceiver != null) {
            // Unregisters from the same activity the receiver was registered with in
            // startStepListening.
            getActivity().unregisterReceiver(stepReceiver);
        }
    }

    @Override
    protected void initListeners() {

        // 非中文环境下隐藏排名标签
        if (!LocaleUtils.isCurrencyChinese()) {
            tvRank.setVisibility(View.GONE);
        }

        // 步数
        int todayStepNum = achievementManager.getDailySteps(DateUtils.getCurrentDate());
        // Seeds the label with today's stored count; onStepChanged overwrites it once live counts
        // arrive.
        tvStepNum.setText(String.valueOf(todayStepNum));

        // 初始化头像
        String headImgurl = prefs.getUserInfo().getHeadImgurl();
        // Loads the avatar from the saved profile's image URL into a circle with a white border.
        localStore.loadBorderedCircle(headImgurl, ivAvatar, 9, Color.WHITE);

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The same count shown on screen is passed on, so the request carries the value the
            // user sees.
            fetchWorldRank(todayStepNum); // 联网获取全球排行
        } else {
            try {
                rankInfo = LocalStore.loadObject(getActivity(), RankInfo.class, dataFileName);
                showRank();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(e);
            }
        }
    }

    // 网络获取
    private void fetchWorldRank(int todayStepNum) {
        // 获取当前用户信息
        UserInfo userInfo = prefs.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        // 获取排行信息
        RankApi api = httpClient.createService(RankApi.class);

        // Captured once, so the same string goes into the signed text and into userTimestamp.
        String currentTs = System.currentTimeMillis() + "";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        params.put("userDate", DateUtils.getCurrentDate());

        params.put("stepNum", todayStepNum + "");

        // Appends four random digits to the current hour-minute string; the whole value is sent as
        // param and is also part of the signed text.
        String param = SignUtils.currentHourMinute() + SignUtils.randomDigits(4);
        params.put("param", param);

        // Plain concatenation with no separators; for userId "42", currentTs "1000" and 350 steps
        // the string begins "421000350" and then continues with param.
        String signStr = userId + currentTs + todayStepNum + param;
        // The sign covers signStr, so any change to userId, currentTs, todayStepNum or param must
        // happen before this line.
        params.put("sign", SignUtils.signWithSalt(signStr, 4));

        params.put("zone", LocaleUtils.getRegionCode()); // 区域码
        params.put("lang", LocaleUtils.getCurrencyLanguage());
        params.put("os", "android");
        params.put("userDateTime", DateUtils.getCurrentDateTime());
        params.put("userTimestamp", currentTs);

        Call<HttpResult<RankInfo>> call = api.getWorldStepNumRank(params);

        httpClient.enqueue(call, new BaseCallback<HttpResult<RankInfo>>(getActivity()) {

            @Override
            protected void handleSuccess(Call<HttpResult<RankInfo>> call, Response<HttpResult<RankInfo>> response) {
                if (response.isSuccessful()) {
                    HttpResult<RankInfo> result = response.body();
                    // Stored before showRank, which reads the field directly.
                    rankInfo = result.getData();

                    showRank();

                    // 本地缓存
                    try {
                        // Cached after drawing, so a failed write is only logged.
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
    private void showRank() {
        List<RankInfo.RankItem> items = rankInfo.getTopList();
        // Sets the user's own rank text from the reply next to the top list.
        tvRankNum.setText(rankInfo.getMyWorldRank());
        RankListAdapter adapter = new RankListAdapter(activity, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reads the cache on each resume; when online, the server reply later redraws and
            // saves over it.
            rankInfo = LocalStore.loadObject(getActivity(), RankInfo.class, dataFileName);
            showRank();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStepChanged(int steps) {
        // Replaces the shown count with each value the step receiver reports.
        tvStepNum.setText(steps + "");
    }
}
