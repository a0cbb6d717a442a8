/*
 * Shows the daily task list by running two server calls in sequence: first the daily task list,
 * then the check-in status. The check-in status is attached to that list before it is displayed
 * and cached in "task_daily.data". Offline, and on each resume, the list comes from that cache
 * file instead. While the fragment is started, a StepReceiver feeds step counts to the inner daily
 * task adapter so it can redraw with the new count. dailyList and adapter are the state that every
 * path writes and onStepChanged reads.
 */
package com.belleno.walkup.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.TaskListAdapter;
import com.belleno.walkup.adapters.DailyTaskAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespPassportGetResult;
import com.belleno.walkup.beans.RespTaskDailyListResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ActiveTaskApi;
import com.belleno.walkup.pedometer.StepListener;
import com.belleno.walkup.pedometer.StepReceiver;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Response;

public class TaskDailyFragment extends BaseFragment implements StepListener {
    private RecyclerView recyclerView;

    /**
     * Filled by the first server call or by the cache, then given the check-in result by
     * fetchPassport; setupAdapter wraps whatever it holds.
     */
    private RespTaskDailyListResult dailyList;
    /**
     * Null until setupAdapter first runs; onResume and onStepChanged test it to choose between
     * updating and creating.
     */
    private TaskListAdapter adapter;
    /**
     * A new receiver is created in each onStart and unregistered in the matching onStop.
     */
    private StepReceiver stepReceiver;

    private void startStepListening() {
        stepReceiver = new StepReceiver(this);
        stepReceiver.register(getActivity());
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
            getActivity().unregisterReceiver(stepReceiver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_daily_list;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
    }



    @Override
    protected void initListeners() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) { // 联网加载
            fetchDailyList();
        } else {
            try {
                // Same file name as the save in fetchPassport, so offline loading finds what the
                // online path stored.
                dailyList = LocalStore.loadObject(getActivity(), RespTaskDailyListResult.class, "task_daily.data");
                setupAdapter();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(e);
            }
        }
    }

    // 获取服务器数据
    private void fetchDailyList() {
        // 获取当前用户信息
        UserInfo userInfo = prefs.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        // 获取每日任务
        String date = DateUtils.getCurrentDate();
        long timestamp = System.currentTimeMillis();

        Call<HttpResult<RespTaskDailyListResult>> call =
                httpClient.createService(ActiveTaskApi.class).
                        getDailyTaskList(userId, token, date, timestamp,
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");

        httpClient.enqueue(call, new BaseCallback<HttpResult<RespTaskDailyListResult>>(getActivity()) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespTaskDailyListResult>> call, Response<HttpResult<RespTaskDailyListResult>> response) {
                HttpResult<RespTaskDailyListResult> result = response.body();
                // Not shown yet: display waits for the check-in call, so the adapter gets both
                // parts together.
                dailyList = result.getData();

                // This is the only call site, so fetchPassport always runs after dailyList has
                // been assigned.
                fetchPassport(); // 查询签到信息
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespTaskDailyListResult>> call, Throwable t) {

            }
        });
    }

    // check-in
    private void fetchPassport() {
        UserInfo userInfo = prefs.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        // get Current Date
        // 获取当前日期
        String date = DateUtils.getCurrentDate();
        // The timestamp is passed before the date in this call, the reverse of the order used for
        // getDailyTaskList.
        long timestamp = System.currentTimeMillis(); // 当前毫秒

        // 获取签到信息
        Call<HttpResult<RespPassportGetResult>> call =
                httpClient.createService(ActiveTaskApi.class).
                        getPassportCheckInStatus(userId, token, timestamp, date, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");

        httpClient.enqueue(call, new BaseCallback<HttpResult<RespPassportGetResult>>(getActivity()) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespPassportGetResult>> call, Response<HttpResult<RespPassportGetResult>> response) {
                HttpResult<RespPassportGetResult> result = response.body();
                RespPassportGetResult passportResult = result.getData();
                // Attaches the check-in status to the list fetched just before, so the saved file
                // holds both.
                dailyList.setPassportResult(passportResult);

                setupAdapter(); // 设置数据

                try {
                    // Saving happens only on this path, so a failed check-in call leaves the
                    // previous cache file untouched.
                    LocalStore.saveObject(getActivity(), dailyList, "task_daily.data");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(e);
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespPassportGetResult>> call, Throwable t) {
                // On failure the list still shows, but without check-in data from this load.
                setupAdapter(); // 设置数据
            }
        });
    }

    private void setupAdapter() {
        // Builds a fresh adapter each time and replaces any previous one on the view.
        adapter = new TaskListAdapter(getActivity(), dailyList);
        recyclerView.setAdapter(adapter);
    }



    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads the saved list into the existing adapter, or builds one if none exists yet;
            // errors here are printed but not passed to LogUtils.
            dailyList = LocalStore.loadObject(getActivity(), RespTaskDailyListResult.class, "task_daily.data");
            if (adapter != null) {
                adapter.refresh(dailyList);
            } else {
                setupAdapter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void onStepChanged(int steps) {
        if (adapter != null) {
            // The inner adapter comes from getCityAdapter; if either adapter is null, the new
            // count is dropped rather than stored.
            DailyTaskAdapter dailyTaskAdapter = adapter.getCityAdapter();
            if (dailyTaskAdapter != null) {
                // The count is set first, so refresh redraws with it.
                dailyTaskAdapter.setTodaySteps(steps);
                dailyTaskAdapter.refresh();
            }
        }
    }
}
