/*
 * Binds the daily special-task section of a TaskListAdapter and lets the user claim rewards for
 * those tasks. The constructor removes already-finished ids from the caller's list in place and
 * loads a map from each task type to the date that type was last finished. Each row shows
 * localized text and the reward. It then shows either a go button or, when its type was finished
 * today, a claim button. A successful claim adds the reward to the stored balance, drops the task,
 * records its id, rewrites the cached task_daily.data object and refreshes the parent adapter.
 */
package com.belleno.walkup.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.TaskListAdapter;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespTaskDailyListResult;
import com.belleno.walkup.beans.RespTaskRewardResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ActiveTaskApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TaskDailyAdapter extends DataBinder {

    private Context context;
    private TaskListAdapter adapter;
    /**
     * The caller's list, held by reference: the constructor and claimReward both remove from it,
     * so the caller sees those removals.
     */
    private List<RespTaskDailyListResult.RandomTask> tasks;
    /**
     * Replaced in the constructor by the caller's list; claimReward appends claimed ids to it
     * before saving.
     */
    private List<Integer> finishedIds = new ArrayList<>();

    private PreferenceStore userManager;
    private ApiClient dataManager;

    private LocalStore cache;
    /**
     * Date string taken once at construction; a row counts as finished only when its type's stored
     * date equals it.
     */
    private String today;
    /**
     * Maps a task type to the date that type was finished; it stays null if loading throws, and
     * then no row counts as finished.
     */
    private Map<Integer, String> typeStatusMap;

    public TaskDailyAdapter(Context context, TaskListAdapter adapter,
                            List<RespTaskDailyListResult.RandomTask> tasks, List<Integer> finishedIds) {
        super(adapter);
        this.context = context;
        this.adapter = adapter;
        this.tasks = tasks;
        this.finishedIds = finishedIds;

        cache = new LocalStore(this.context);

        // With no tasks, userManager, dataManager, today and typeStatusMap stay null; only
        // bindHolder and claimReward read them, and a count of 0 keeps both from running.
        if (this.tasks == null || this.tasks.size() == 0) {
            // 无需要再过滤任务列表
        } else {
            // 过滤掉已完成的任务
            Iterator<RespTaskDailyListResult.RandomTask> iterator = this.tasks.iterator();
            // Removing through the iterator avoids a ConcurrentModificationException. With ids 3,
            // 5, 7 and finishedIds holding 5, the list becomes 3, 7.
            while (iterator.hasNext()) {
                RespTaskDailyListResult.RandomTask current = iterator.next();
                if (finishedIds.contains(current.id)) {
                    iterator.remove();
                }
            }

            userManager = PreferenceStore.getInstance();
            dataManager = ApiClient.getInstance(context);
            today = DateUtils.getCurrentDate();
            try {
                typeStatusMap = cache.loadFinishedTasks();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(e);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        TaskDailyHolder holder = createHolder(parent);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskDailyHolder innerHolder = (TaskDailyHolder) holder;

        bindHolder(innerHolder, position);
    }

    public TaskDailyHolder createHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_task_daily_list_item_random, parent, false);
        TaskDailyHolder holder = new TaskDailyHolder(rootView);

        return holder;
    }

    public void bindHolder(TaskDailyHolder holder, final int position) {
        if (tasks.size() > 0) {
            final RespTaskDailyListResult.RandomTask item = tasks.get(position);

            // 第一条显示分类
            int categoryVisible = position == 0 ? View.VISIBLE : View.GONE;
            holder.categoryText.setVisibility(categoryVisible);

            // A Chinese currency language picks the name and description fields; any other
            // language picks the English ones.
            if (LocaleUtils.isCurrencyChinese()) {
                holder.titleText.setText(item.name);
                holder.subTitleText.setText(item.description);
            } else {
                holder.titleText.setText(item.nameEn);
                holder.subTitleText.setText(item.descriptionEn);
            }
            holder.rewardNumText.setText(String.valueOf(item.rewardNum));

            // Any other rewardType leaves the icon background as it was.
            if ("money".equals(item.rewardType)) {
                holder.rewardTypeIcon.setBackgroundResource(R.drawable.task_daily_target_gold_ico);
            } else if ("diamond".equals(item.rewardType)) {
                holder.rewardTypeIcon.setBackgroundResource(R.drawable.task_daily_target_diamond_ico);
            }

            // Type 2 rows get an icon-only go button with a click action; other types drop any
            // listener a reused holder carried and show the not-finished label instead.
            if (item.type == 2) {
                holder.gotoText.setBackgroundResource(R.drawable.task_daily_goto_ico);
                holder.gotoText.setText("");
                holder.gotoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundManager.playSound(1);

                        // app评分,直接标记此项已完成
                        try {
                            // Records type 2, not the task id, in the cache; typeStatusMap was
                            // loaded at construction, so this row becomes a claim button only
                            // after an adapter is built again.
                            cache.appendFinishedTask(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Opens this app's page in a market app; context must be an Activity for
                        // the cast, and when no app can handle the intent a toast is shown
                        // instead.
                        Uri url = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
                        try {
                            ((Activity) context).startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast(context, R.string.no_app_market);
                        }
                    }
                });
            } else {
                holder.gotoText.setOnClickListener(null);
                holder.gotoText.setText(context.getString(R.string.task_detail_btn_no_finish_text));
                holder.gotoText.setBackgroundResource(R.drawable.task_daily_status_no_finish_bg);
            }

            int size = tasks.size();
            // Compares the stored completion date for this row's type with today, so a type
            // finished on an earlier day shows the go button again.
            String finishedAt = typeStatusMap == null ? "" : typeStatusMap.get(item.type);
            boolean finished = today.equals(finishedAt);

            // 显示完成提示项
            int tipViewVisible = (position == size - 1 && size > 0) ? View.VISIBLE : View.GONE;
            // The tip shows only under the last row: with 3 tasks, at position 2. size > 0 always
            // holds here because of the guard above.
            holder.tipText.setVisibility(tipViewVisible);

            // 如果以今天完成,则隐藏前往按钮,显示领取文字按钮
            holder.gotoText.setVisibility(finished ? View.GONE : View.VISIBLE);
            holder.takeText.setVisibility(finished ? View.VISIBLE : View.GONE);
            // The claim listener is set on every row but can only be reached while the claim
            // button is visible; it passes the position this row was bound at.
            holder.takeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    claimReward(item.id, position);
                }
            });
        }
    }

    /**
     * Sends the claim with the user id, token, current date, time in milliseconds, region and
     * language. Only a body with errorCode 4000 and status 1 changes anything; other bodies and
     * failures leave the list and balances as they were.
     */
    private void claimReward(final int taskId, final int position) {
        // userManager and dataManager are set only when the constructor got a non-empty list,
        // which any bound row implies.
        final UserInfo userInfo = userManager.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        String finishDate = DateUtils.getCurrentDate();
        long currrentTimeMillis = System.currentTimeMillis();
        Call<HttpResult<RespTaskRewardResult>> call = dataManager
                .createService(ActiveTaskApi.class)
                .finishSpecialTask(userId, token, taskId, finishDate, currrentTimeMillis,
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        dataManager.enqueue(call, new BaseCallback<HttpResult<RespTaskRewardResult>>(context) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespTaskRewardResult>> call, Response<HttpResult<RespTaskRewardResult>> response) {
                HttpResult<RespTaskRewardResult> httpResult = response.body();
                if (httpResult.getErrorCode() == 4000 && httpResult.getStatus() == 1) {
                    RespTaskRewardResult result = httpResult.getData();

                    SoundManager.playSound(8);
                    if (TextUtils.equals(result.getRewardType(), "money")) {
                        // The new balance is the stored money preference plus the reward: 120
                        // stored and 30 rewarded saves 150 into userInfo.
                        int money = userManager.getInt("money", 0);
                        money += result.getRewardNum();
                        userInfo.setMoney(money);
                        userManager.saveUserInfo(userInfo);
                        ToastUtils.showToast(context, context.getString(R.string.getreward_money,
                                result.getRewardNum()));
                    } else if (TextUtils.equals(result.getRewardType(), "diamond")) {
                        // Diamonds follow the same rule as money, reading the diamond preference
                        // instead.
                        int diamond = userManager.getInt("diamond", 0);
                        diamond += result.getRewardNum();
                        userInfo.setDiamond(diamond);
                        userManager.saveUserInfo(userInfo);
                        ToastUtils.showToast(context, context.getString(R.string.getreward_diamond,
                                result.getRewardNum()));
                    }

                    // Maps this binder's row to the parent adapter's position while the task is
                    // still in the list; notifyItemRemoved below uses that position.
                    int itemPosition = adapter.getDailyItemPosition(TaskDailyAdapter.this, position);
                    // position is the index from binding, so it must still point at this task:
                    // claiming B at 1 in A, B, C leaves A, C.
                    if (tasks.size() > 1) {
                        tasks.remove(position);
                    } else {
                        tasks.clear();
                    }

                    // 更新成功,将更新之后的数据保存到缓存中
                    finishedIds.add(taskId);

                    try {
                        // Loads the cached object, swaps in the updated finished ids and task
                        // list, saves it, then reloads it to refresh the parent. If any step
                        // throws, the error is only printed and the screen is not refreshed,
                        // though the in-memory lists have already changed.
                        RespTaskDailyListResult dailyListResult = LocalStore.loadObject(context,
                                RespTaskDailyListResult.class, "task_daily.data");
                        dailyListResult.setFinishedSpecialTaskIdList(finishedIds);
                        dailyListResult.setSpecialTaskList(tasks);
                        LocalStore.saveObject(context, dailyListResult, "task_daily.data");

                        // 刷新列表
                        RespTaskDailyListResult newData = LocalStore.loadObject(context,
                                RespTaskDailyListResult.class, "task_daily.data");
                        adapter.notifyItemRemoved(itemPosition);
                        adapter.refresh(newData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request does nothing: no message, and no change to the list.
            @Override
            protected void handleFailure(Call<HttpResult<RespTaskRewardResult>> call, Throwable t) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // TaskDailyFooterAdapter reads this count to decide whether to show its footer.
        return tasks == null ? 0 : tasks.size();
    }

    static class TaskDailyHolder extends RecyclerView.ViewHolder {

        public TextView categoryText;
        public TextView tipText;
        public TextView titleText;
        public TextView subTitleText;
        public TextView rewardNumText;
        public TextView contrastText;
        public TextView gotoText;
        public TextView takeText;
        public ImageView rewardTypeIcon;

        public TaskDailyHolder(View rootView) {
            super(rootView);
            categoryText = (TextView) rootView.findViewById(R.id.tv_category);
            tipText = (TextView) rootView.findViewById(R.id.tv_tip_msg);
            rewardNumText = (TextView) rootView.findViewById(R.id.tv_reward_num);
            titleText = (TextView) rootView.findViewById(R.id.tv_title);
            subTitleText = (TextView) rootView.findViewById(R.id.tv_sub_title);
            contrastText = (TextView) rootView.findViewById(R.id.tv_contrast_value);
            gotoText = (TextView) rootView.findViewById(R.id.tv_goto);
            takeText = (TextView) rootView.findViewById(R.id.tv_take);
            rewardTypeIcon = (ImageView) rootView.findViewById(R.id.iv_reward_type);
        }

    }

}
