/*
 * Shows one event taken from the intent's "activeInfo" extra, then requests its sub-tasks and
 * builds a pager page for each one. BaseActivity.onCreate calls initView, setListener and
 * processLogic in that order, so the extra is read before anything uses it. Each page gets the
 * steps stored locally for the day its sub-task starts. When the adapter reports a join through
 * onPositionChanged, the shared activeInfo is updated and the pages are reloaded. Likes change the
 * same object, and both exits hand it back through setResult.
 */
package com.belleno.walkup.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.ActiveSubPagerAdapter;
import com.belleno.walkup.api.ActiveTaskApi;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespActiveSubListResult;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.listeners.PositionListener;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TaskRewardPopup;
import com.belleno.walkup.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A limited-time event: banner, time, description, rules and rewards, and one pager page per
 * sub-task where the user joins the event and claims finished sub-tasks. Likes, the real-prize
 * winners and the event page can be reached from here. The event, changed or not, goes back to
 * the caller with RESULT_OK in "activeInfo".
 */
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener, PositionListener {

    private TitleBar titleBar;
    private ImageView bannerImage;
    private TextView timeText;
    private TextView descText;
    private TextView ruleText;
    private TextView rewardText;
    private TextView moreText;
    private TextView admireText;
    private ViewPager subPager;
    /**
     * Changed in place: partFlag, partNum and admireNum. returnActiveInfo therefore sends these
     * new values without building a new object.
     */
    private RespTaskLimitedListResult.ActiveInfo activeInfo;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_task_detail);
        titleBar = (TitleBar) findViewById(R.id.tb_task_detail);
        bannerImage = (ImageView) findViewById(R.id.iv_task_detail_banner);
        timeText = (TextView) findViewById(R.id.tv_task_detail_time);
        descText = (TextView) findViewById(R.id.tv_task_detail_desc);
        ruleText = (TextView) findViewById(R.id.tv_task_detail_rule);
        rewardText = (TextView) findViewById(R.id.tv_task_detail_reward);
        moreText = (TextView) findViewById(R.id.tv_task_detail_more);
        admireText = (TextView) findViewById(R.id.tv_task_detail_admire);
        subPager = (ViewPager) findViewById(R.id.vp_task_detail);
        // processLogic dereferences this on its first line, so the screen needs the extra to be
        // present at launch.
        activeInfo = (RespTaskLimitedListResult.ActiveInfo) getIntent().getSerializableExtra("activeInfo");
    }

    @Override
    protected void setListener() {
        // The activity is its own TitleBar listener, so the left button reaches the onLeftClick
        // override below.
        titleBar.setOnTitleBarListener(this);
        rewardText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        admireText.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        titleBar.setTitleName(activeInfo.title);
        mImageUtil.loadScaledBanner(mContext, bannerImage, activeInfo.bannerImgUrl);
        timeText.setText(activeInfo.startTime + " - " + activeInfo.endTime);
        descText.setText(activeInfo.description);
        ruleText.setText(activeInfo.rule);
        rewardText.setText(activeInfo.rewardDesc);
        admireText.setText(String.valueOf(activeInfo.admireNum));
        // When moreUrl is null or empty the view is hidden, so the tv_task_detail_more click
        // branch runs only when there is a URL to open.
        moreText.setVisibility(activeInfo.moreUrl == null || activeInfo.moreUrl.length() == 0 ? View.GONE : View.VISIBLE);
        // Runs last, after the static texts are filled. It is also called again from
        // onPositionChanged.
        loadSubTasks();
    }

    /**
     * The root view, where the adapter's reward popup is shown.
     */
    public View getRootView() {
        return getWindow().getDecorView();
    }

    /**
     * Each sub-task's progress is the steps recorded on the day it starts.
     */
    private void loadSubTasks() {
        // The stored user id and token go with the event id, region, language, the platform
        // "android", the current date-time text and a millisecond timestamp. admire sends the same
        // set of values.
        UserInfo userInfo = mSPUtil.getUserInfo();
        Call<HttpResult<RespActiveSubListResult>> call = mHttpUtils.createService(ActiveTaskApi.class)
                .getActiveTaskList(userInfo.getUserId(), userInfo.getToken(), activeInfo.id,
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android",
                        DateUtils.getCurrentDateTime(), System.currentTimeMillis());
        mHttpUtils.enqueueWithLoading(mContext, call, new BaseCallback<HttpResult<RespActiveSubListResult>>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespActiveSubListResult>> call,
                                         Response<HttpResult<RespActiveSubListResult>> response) {
                HttpResult<RespActiveSubListResult> result = response.body();
                // Success is status 1 with errorCode 4000, the same test HttpResult.isSuccess
                // makes. Any other reply only shows its message, and the pager keeps its previous
                // adapter.
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    List<RespActiveSubListResult.SubInfo> subInfos = result.getData().getActiveTaskList();
                    // counts lines up with subInfos by index, so counts.get(i) holds the steps for
                    // subInfos.get(i). If the list is null, counts stays empty and the adapter
                    // receives the null list.
                    List<Integer> counts = new ArrayList<>();
                    if (subInfos != null) {
                        for (RespActiveSubListResult.SubInfo subInfo : subInfos) {
                            // The day key is the first 10 characters of startTime, so a value such
                            // as "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Null or shorter
                            // values are passed on as they are.
                            String day = subInfo.startTime != null && subInfo.startTime.length() >= 10
                                    ? subInfo.startTime.substring(0, 10) : subInfo.startTime;
                            counts.add(mDbUtil.getDailySteps(day));
                        }
                    }
                    // A new adapter replaces the old one on every load, which is how a join
                    // rebuilds every page in the joined mode.
                    ActiveSubPagerAdapter adapter = new ActiveSubPagerAdapter(TaskDetailActivity.this,
                            activeInfo, subInfos, counts);
                    adapter.setListener(TaskDetailActivity.this);
                    subPager.setAdapter(adapter);
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespActiveSubListResult>> call, Throwable t) {

            }
        });
    }

    /**
     * The user joined the event: the pages are built again in joined mode.
     */
    @Override
    public void onPositionChanged(int activeId) {
        // partFlag 1 marks the event as joined, and partNum is raised by one locally instead of
        // being fetched again. Only the sub-task list is requested anew.
        activeInfo.partFlag = 1;
        activeInfo.partNum++;
        loadSubTasks();
    }

    private void admire() {
        UserInfo userInfo = mSPUtil.getUserInfo();
        Call<HttpResult> call = mHttpUtils.createService(ActiveTaskApi.class).admireActive(userInfo.getUserId(),
                userInfo.getToken(), activeInfo.id, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                "android", DateUtils.getCurrentDateTime(), System.currentTimeMillis());
        mHttpUtils.enqueue(call, new BaseCallback<HttpResult>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult result = response.body();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    // The count is raised and shown locally. The view is then disabled, and a
                    // disabled view gets no clicks, so one visit sends at most one like.
                    activeInfo.admireNum++;
                    admireText.setText(String.valueOf(activeInfo.admireNum));
                    admireText.setEnabled(false);
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the three branches plays sound 1 before it acts.
        switch (v.getId()) {
            case R.id.tv_task_detail_reward:
                SoundManager.playSound(1);
                TaskRewardPopup rewardPopup = new TaskRewardPopup(mContext);
                // The popup is shown at the bottom of the decor view first; showRewards then
                // receives the event's id and title.
                rewardPopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
                rewardPopup.showRewards(activeInfo.id, activeInfo.title);
                break;
            case R.id.tv_task_detail_more:
                SoundManager.playSound(1);
                ActivityNavigator.openWebView(mContext, activeInfo.moreUrl, "1", activeInfo.title, activeInfo);
                break;
            case R.id.tv_task_detail_admire:
                SoundManager.playSound(1);
                admire();
                break;
        }
    }

    /**
     * Only sets the result; the finish comes from the super calls that follow.
     */
    private void returnActiveInfo() {
        Intent data = new Intent();
        data.putExtra("activeInfo", activeInfo);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onLeftClick() {
        // The result has to be set before super.onLeftClick finishes the activity, or the caller
        // gets no data back.
        returnActiveInfo();
        super.onLeftClick();
    }

    @Override
    public void onBackPressed() {
        // Same order as onLeftClick: the result is set first, then super.onBackPressed closes the
        // screen.
        returnActiveInfo();
        super.onBackPressed();
    }
}
