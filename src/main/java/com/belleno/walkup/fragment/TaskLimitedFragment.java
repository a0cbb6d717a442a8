/*
 * Shows the list of limited-time activities, fetched from the server when online and read from the
 * "task_limited.mData" file otherwise. Each load is saved to that file and displayed by showList,
 * which also copies the activity list and a loaded flag into the hosting TaskActivity. When a
 * result arrives with request code 16 and RESULT_OK, the returned activity entry replaces the
 * entry with the same id, and the list is redrawn and saved again. limitedList is the state shared
 * by all of these paths.
 */
package com.belleno.walkup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belleno.walkup.R;
import com.belleno.walkup.activities.TaskActivity;
import com.belleno.walkup.adapter.TaskLimitedAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ActiveTaskApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.NetworkUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TaskLimitedFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private TaskLimitedAdapter adapter;

    /**
     * Holds the current list; each load replaces it, and onActivityResult edits its entries.
     */
    private RespTaskLimitedListResult limitedList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_limited_list;
    }

    @Override
    protected void initViews() {
        // The layout's root view is itself the RecyclerView, so it is cast directly instead of
        // looked up by id.
        recyclerView = (RecyclerView) rootView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initListeners() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) { // 联网加载
            fetchLimitedList();
        } else {
            try {
                // Uses the same file name as both saves below; a read failure is logged and
                // nothing is shown.
                limitedList = LocalStore.loadObject(getActivity(),
                        RespTaskLimitedListResult.class, "task_limited.mData");
                showList();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(e);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }


    private void fetchLimitedList() {
        // 获取当前用户信息
        UserInfo userInfo = prefs.getUserInfo();
        // Only the user id is taken from the profile for this request.
        String userId = userInfo.getUserId();

        // 获取限时任务信息
        String date = DateUtils.getCurrentDateTime();
        long timestamp = System.currentTimeMillis();

        // The date argument carries the date-time value from getCurrentDateTime, not the plain
        // date.
        Call<HttpResult<RespTaskLimitedListResult>> call =
                httpClient.createService(ActiveTaskApi.class).
                        getActiveInfoList(userId, date, timestamp, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android");

        httpClient.enqueue(call, new BaseCallback<HttpResult<RespTaskLimitedListResult>>(getActivity()) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespTaskLimitedListResult>> call, Response<HttpResult<RespTaskLimitedListResult>> response) {
                HttpResult<RespTaskLimitedListResult> result = response.body();
                limitedList = result.getData();

                try {
                    // Here the data is saved before it is shown, so showList still runs if the
                    // save fails.
                    LocalStore.saveObject(getActivity(), limitedList, "task_limited.mData");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(e);
                }

                showList(); // 显示数据
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespTaskLimitedListResult>> call, Throwable t) {
            }
        });
    }

    private void showList() {
        // Passes the fragment itself to the adapter; a new adapter replaces any earlier one.
        adapter = new TaskLimitedAdapter(this, limitedList);
        recyclerView.setAdapter(adapter);

        // 同步到 TaskActivity
        TaskActivity taskActivity = (TaskActivity) getActivity();
        // The cast requires TaskActivity as the host; any other host activity would throw a
        // ClassCastException here.
        taskActivity.limitedLoaded = true;
        // Hands TaskActivity the current activity list together with the loaded flag set just
        // above.
        taskActivity.activeInfoList = limitedList.getActiveList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            // A missing Intent ends handling here, leaving the list, the display and the cache as
            // they were.
            if (data == null) {
                return;
            }

            // 更新信息
            // update details
            RespTaskLimitedListResult.ActiveInfo activeInfo = (RespTaskLimitedListResult.ActiveInfo)
                    data.getSerializableExtra("activeInfo");

            // get index
            int index = -1;
            List<RespTaskLimitedListResult.ActiveInfo> activeInfos = limitedList.getActiveList();

            // Linear search by id; for ids [3, 7, 9] and a returned id 7, the loop stops with
            // index 1, and that slot is replaced.
            for (int i = 0; i < activeInfos.size(); i++) {
                if (activeInfo.id == activeInfos.get(i).id) {
                    index = i;
                    break;
                }
            }
            // replace
            if (index != -1) {
                // With no matching id the list stays as it is, yet the code below still redraws
                // and saves it.
                activeInfos.set(index, activeInfo);
            }

            // Stores the list back; showList then rebuilds the adapter and passes the updated list
            // to TaskActivity.
            limitedList.setActiveList(activeInfos);

            // show list
            showList();

            try {
                // Persisted so the edited entry is also what the next offline load reads.
                LocalStore.saveObject(getActivity(), limitedList, "task_limited.mData");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(e);
            }
        }
    }
}
