/*
 * Shows at most one row, the current daily city step task, with progress toward its step target,
 * and lets the user claim its reward once the target is met. The constructor reads today's steps
 * from DbManager and selects the first task whose id is not in finishedTaskIds. Steps already used
 * by today's claims are stored encrypted in PreferenceStore under "cumulative_step", keyed to the
 * date in "dailytask_nowdate", and are subtracted before comparing with the target. A successful
 * claim updates those values, marks the task finished and moves to the next task. It then rebinds
 * the row or removes it, and writes the finished ids to the cached "task_daily.data" and the
 * parent TaskListAdapter.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.adapter.TaskListAdapter;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespTaskDailyListResult;
import com.belleno.walkup.beans.RespTaskDailyListResult.CityTask;
import com.belleno.walkup.beans.RespTaskRewardResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ActiveTaskApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.DesCipher;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Daily task list.
 */
public class DailyTaskAdapter extends DataBinder {

    /**
     * The constructor replaces this with the caller's list, so the ids that claimReward adds also
     * appear in the caller's list.
     */
    private List<Integer> finishedTaskIds = new ArrayList<>();  // 已完成的每日任务ID
    private List<CityTask> cityTasks = new ArrayList<>();  // 城市任务列表

    private int todaySteps = 0;  // 今日步数
    /**
     * Index into cityTasks of the task being shown. It stays 0 when no task is finished, and also
     * when every task is finished, because the search loop then never breaks.
     */
    private int currentTaskIndex = 0;
    private Context context;
    private TaskListAdapter taskAdapter;
    private PreferenceStore preferences;
    private ApiClient networkClient;
    private DbManager stepCounter;

    public DailyTaskAdapter(Context context, TaskListAdapter adapter, List<CityTask> cityTasks, List<Integer> finishedTaskIds) {
        super(adapter);
        this.context = context;
        this.taskAdapter = adapter;
        this.cityTasks = cityTasks;
        this.finishedTaskIds = finishedTaskIds;
        this.preferences = PreferenceStore.getInstance();
        this.networkClient = ApiClient.getInstance(context);
        this.stepCounter = DbManager.getInstance(context);
        // Read once here. Later values arrive only through setTodaySteps.
        this.todaySteps = stepCounter.getDailySteps(DateUtils.getCurrentDate());

        // Example: task ids [5, 6, 7] with finished [5] gives index 1.
        if (this.finishedTaskIds != null && !this.finishedTaskIds.isEmpty()) {
            for (int i = 0; i < this.cityTasks.size(); i++) {
                if (!this.finishedTaskIds.contains(this.cityTasks.get(i).id)) {
                    currentTaskIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DailyTaskViewHolder) holder, position);
    }

    public DailyTaskViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_task_daily_list_item_regular, parent, false);
        return new DailyTaskViewHolder(view);
    }

    /**
     * Only position 0 is bound, and getItemCount() never returns more than 1.
     */
    public void bindViewHolder(DailyTaskViewHolder holder, int position) {
        if ((position == 0) && (getItemCount() > 0)) {
            bindDailyTask(holder);
        }
    }

    private void bindDailyTask(final DailyTaskViewHolder holder) {
        // Guards cityTasks.get below. currentTaskIndex is never moved past size - 1, so the lookup
        // stays in range.
        if (cityTasks == null || cityTasks.size() == 0) {
            return;
        }

        final CityTask task = cityTasks.get(currentTaskIndex);
        holder.categoryView.setVisibility(View.VISIBLE);

        // PassportRewardAdapter inflates the same layout and shows the day unit while hiding the
        // category, so this binder sets both visibilities itself.
        holder.dayUnitView.setVisibility(View.GONE);

        if (LocaleUtils.isCurrencyChinese()) {
            holder.titleView.setText(task.name);
        } else {
            holder.titleView.setText(task.nameEn);
        }
        holder.rewardView.setText(String.valueOf(task.rewardNum));
        holder.targetView.setText(String.valueOf(task.claimNum));
        holder.progressBar.setMax(task.claimNum);

        String nowDate = preferences.getString("dailytask_nowdate", null);
        if (nowDate != null) nowDate = DesCipher.decrypt(nowDate);

        int tempTodaySteps = todaySteps;
        // Steps spent on claims count only on the day they were stored. Example: 12000 steps today
        // with 5000 already claimed leaves 7000 toward the next target. A date from an earlier day
        // leaves the full 12000.
        if (nowDate != null && TextUtils.equals(nowDate, DateUtils.getCurrentDate())) {
            // The default is encrypt("0"), so a missing key decrypts to 0. parseInt throws if the
            // decrypted text is not a number.
            int cumulativeStep = Integer.parseInt(DesCipher.decrypt(preferences.getString("cumulative_step", DesCipher.encrypt("0"))));
            tempTodaySteps = todaySteps - cumulativeStep;
        }

        boolean isFinished = tempTodaySteps >= task.claimNum;
        if (isFinished) {
            // 可以领取了
            holder.statusView.setText(R.string.get);
            holder.statusView.setSelected(true);
            // The bar and label are capped at the target, for example "8000/8000" even when more
            // steps were walked.
            holder.progressBar.setProgress(task.claimNum);
            holder.progressLabelView.setText(task.claimNum + "/" + task.claimNum);
            holder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(8);
                    MobclickAgent.onEvent(context, "task_dailytask_receive");
                    claimReward(task.id, task.claimNum);
                }
            });
        } else {
            // 正在进行中
            holder.statusView.setText(R.string.task_detail_btn_doing_text);
            holder.statusView.setSelected(false);
            holder.progressBar.setProgress(tempTodaySteps);
            holder.progressLabelView.setText(tempTodaySteps + "/" + task.claimNum);
            // The listener is cleared so that a recycled holder left in the claimable state cannot
            // trigger a claim.
            holder.statusView.setOnClickListener(null);
        }
    }

    /**
     * Sends the user id and token, the task id, today's date, a millisecond timestamp, the region
     * and language codes, and "android" to finishCityTask.
     */
    private void claimReward(final int taskId, final int claimNum) {
        final UserInfo userInfo = preferences.getUserInfo();
        final String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        String currentDate = DateUtils.getCurrentDate();
        long timestamp = System.currentTimeMillis();

        Call<HttpResult<RespTaskRewardResult>> c = networkClient.createService(ActiveTaskApi.class)
                .finishCityTask(userId, token, taskId, currentDate, timestamp, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        networkClient.enqueue(c, new BaseCallback<HttpResult<RespTaskRewardResult>>(context) {

            @Override
            protected void handleSuccess(Call<HttpResult<RespTaskRewardResult>> call, Response<HttpResult<RespTaskRewardResult>> response) {
                HttpResult<RespTaskRewardResult> r = response.body();
                // Only status 1 together with error code 4000 counts as success. Any other body
                // leaves all state untouched and the row stays claimable. The body is dereferenced
                // without a null check.
                if (r.getStatus() == 1 && r.getErrorCode() == 4000) {
                    RespTaskRewardResult data = r.getData();

                    // The first claim, or the first claim on a new day, resets the stored total to
                    // this claim's target. Later claims the same day add to it: 5000 stored plus
                    // an 8000 claim becomes 13000, which the next bind subtracts.
                    String nowDate = preferences.getString("dailytask_nowdate", null);
                    if (nowDate == null) {
                        preferences.putString("dailytask_nowdate", DesCipher.encrypt(DateUtils.getCurrentDate()));
                        preferences.putString("cumulative_step", DesCipher.encrypt(String.valueOf(claimNum)));
                    } else {
                        String now = DesCipher.decrypt(nowDate);
                        if (!TextUtils.equals(now, DateUtils.getCurrentDate())) {
                            preferences.putString("dailytask_nowdate", DesCipher.encrypt(DateUtils.getCurrentDate()));
                            preferences.putString("cumulative_step", DesCipher.encrypt(String.valueOf(claimNum)));
                        } else {
                            int cumulativeStep = Integer.parseInt(DesCipher.decrypt(preferences.getString("cumulative_step", DesCipher.encrypt("0")))) + claimNum;
                            preferences.putString("cumulative_step", DesCipher.encrypt(String.valueOf(cumulativeStep)));
                        }
                    }

                    // Only a "money" reward updates the user's money, plays the sound and shows
                    // the toast. Other reward types still mark the task finished.
                    if (TextUtils.equals(data.getRewardType(), "money")) {
                        int money = preferences.getInt("money", 0);
                        money += data.getRewardNum();
                        userInfo.setMoney(money);
                        preferences.saveUserInfo(userInfo);

                        // play sound
                        SoundManager.playSound(8);
                        // show toast
                        ToastUtils.showToast(context, context.getString(R.string.getreward_money, data.getRewardNum()));
                    }

                    finishedTaskIds.add(taskId);
                    // 用于刷新列表
                    int pos = taskAdapter.getPosition(DailyTaskAdapter.this, 0);
                    // The index stops at the last task and never goes past it.
                    if (currentTaskIndex < cityTasks.size() - 1) {
                        currentTaskIndex++;
                    }
                    // When every task is done, the parent removes the row. Otherwise a remove
                    // followed by an insert at 0 makes the row rebind with the next task.
                    if (isAllFinished()) {
                        taskAdapter.notifyItemRemoved(pos);
                    } else {
                        DailyTaskAdapter.this.notifyBinderItemRemoved(0);
                        DailyTaskAdapter.this.notifyBinderItemInserted(0);
                    }

                    // Reloads the cached daily list, stores the updated finished ids, saves it and
                    // refreshes the parent. Any failure here is only printed, and the in-memory
                    // state is already updated.
                    try {
                        RespTaskDailyListResult taskResult = LocalStore.loadObject(context, RespTaskDailyListResult.class, "task_daily.data");
                        taskResult.setFinishedCityTaskIdList(finishedTaskIds);
                        LocalStore.saveObject(context, taskResult, "task_daily.data");
                        taskAdapter.refresh(taskResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Network failures do nothing here, so the row stays claimable.
            @Override
            protected void handleFailure(Call<HttpResult<RespTaskRewardResult>> call, Throwable t) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row while any task is unfinished, otherwise none.
        return isAllFinished() ? 0 : 1;
    }

    /**
     * Compares counts only, so a duplicate finished id counts as one more finished task.
     */
    private boolean isAllFinished() {
        return finishedTaskIds != null && cityTasks != null && finishedTaskIds.size() == cityTasks.size();
    }

    /**
     * Does not rebind. The new value appears on the next bind.
     */
    public void setTodaySteps(int todaySteps) {
        this.todaySteps = todaySteps;
    }

    /**
     * Looks up the views of the shared daily task item layout.
     */
    static class DailyTaskViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryView;
        public TextView titleView;
        public TextView rewardView;
        public TextView targetView;
        public ProgressBar progressBar;
        public TextView progressLabelView;
        public TextView statusView;
        public LinearLayout panelLayout;
        public TextView dayUnitView;

        public DailyTaskViewHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.id.tv_category);
            targetView = (TextView) itemView.findViewById(R.id.tv_target_num);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            rewardView = (TextView) itemView.findViewById(R.id.tv_reward_num);
            progressLabelView = (TextView) itemView.findViewById(R.id.tv_contrast_value);
            dayUnitView = (TextView) itemView.findViewById(R.id.tv_day_unit);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
            panelLayout = (LinearLayout) itemView.findViewById(R.id.ll_panel);
        }
    }
}
