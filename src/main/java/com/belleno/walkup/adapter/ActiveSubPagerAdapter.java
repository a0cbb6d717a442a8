/*
 * Shows one ViewPager page per sub-challenge of a limited-time activity, with a progress bar and a
 * single action button on each page. instantiateItem inflates a page and bindItem works out the
 * progress and the button label from the activity window, the sub-challenge window, the claimed
 * count and the finish flag. setButtonState turns a label into the button's style and click
 * action. A click leads to requestJoin or takeReward, whose network callbacks set a new label on
 * success. Binding writes the shared fields claimedCount and
 * currentSubInfo/currentView/currentPosition, so they reflect whichever page the pager bound last.
 */
package com.belleno.walkup.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.TaskDetailActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespActiveSubListResult;
import com.belleno.walkup.beans.RespTakeRewardResult;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.listeners.PositionListener;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ActiveTaskApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.GiftBoxPopup;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ActiveSubPagerAdapter extends PagerAdapter {

    /**
     * One entry per page; the page position indexes both this list and claimedCounts.
     */
    private List<RespActiveSubListResult.SubInfo> subInfos;
    /**
     * Claimed counts matched to pages by position; the list may be shorter than subInfos, and a
     * missing entry counts as zero.
     */
    private List<Integer> claimedCounts;
    /**
     * Scratch value overwritten on every bindItem call, so it only holds the last bound page's
     * count.
     */
    private int claimedCount;
    private TaskDetailActivity activity;
    private RespTaskLimitedListResult.ActiveInfo activeInfo;
    private PreferenceStore prefStore;
    private ApiClient apiClient;
    private String today;
    /**
     * True when the activity's partFlag is 1. In this mode claimed counts drive progress and the
     * button goes through not-started, doing, take and finished states.
     */
    private boolean partMode = false;
    /**
     * This field, currentPosition and currentSubInfo are set only in part mode, for a page whose
     * sub-challenge startTime begins with today's date string; the last such page bound wins.
     */
    private View currentView;
    private int currentPosition;
    private PositionListener listener;
    private RespActiveSubListResult.SubInfo currentSubInfo;

    // 按钮状态文字
    private String startSoonText, gotoText, preGotoText, takeText, outdateText, doingText, finishedText,
            notStartText, endText;
    /**
     * Text colour shared by every disabled label.
     */
    private int disabledColor;

    /**
     * Resolves every label string once, because setButtonState picks the style and click action by
     * comparing the button text to these fields with equals.
     */
    public ActiveSubPagerAdapter(TaskDetailActivity activity, RespTaskLimitedListResult.ActiveInfo activeInfo,
            List<RespActiveSubListResult.SubInfo> subInfos, List<Integer> counts) {
        this.subInfos = subInfos;
        this.claimedCounts = counts;
        this.activity = activity;
        this.activeInfo = activeInfo;
        prefStore = PreferenceStore.getInstance();
        apiClient = ApiClient.getInstance(this.activity);

        // Captured once at construction, so pages bound after the date changes still compare
        // against this value.
        today = DateUtils.getCurrentDate();
        startSoonText = activity.getString(R.string.btn_status_start_soon);
        gotoText = activity.getString(R.string.btn_status_goto_text);
        preGotoText = activity.getString(R.string.btn_status_pre_goto_text);
        takeText = activity.getString(R.string.task_detail_btn_take);
        outdateText = activity.getString(R.string.btn_status_outdate);
        doingText = activity.getString(R.string.btn_status_doing_text);
        finishedText = activity.getString(R.string.btn_status_finished);
        notStartText = activity.getString(R.string.btn_status_not_start);
        endText = activity.getString(R.string.btn_status_end);
        disabledColor = activity.getResources().getColor(R.color.a92a4b1);

        partMode = this.activeInfo.partFlag == 1;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return subInfos != null ? subInfos.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so identity is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand, so this method owns
        // attaching the page.
        View view = View.inflate(activity, R.layout.active_detail_pager_item, null);
        bindItem(position, view);
        container.addView(view);
        return view;
    }

    /**
     * Computes the page's claimed count, sets progress clamped to claimNum, then walks the time
     * windows in order: before the activity, during it, the reward-only period after it, and after
     * rewardEndTime. setButtonState applies the label each case picks.
     */
    private void bindItem(final int position, final View view) {
        final TextView progressText = (TextView) view.findViewById(R.id.tv_active_step_progress);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_active);
        final RespActiveSubListResult.SubInfo subInfo = subInfos.get(position);
        if (partMode) {
            if (subInfo.startTime.startsWith(today)) {
                // 如果是局部任务, 找到今天的记录
                currentSubInfo = subInfo;
                currentView = view;
                currentPosition = position;
                // Looked up by page position; a position past the end of the counts list counts as
                // zero claims.
                if (claimedCounts.size() > 0 && claimedCounts.size() > position) {
                    claimedCount = claimedCounts.get(position);
                } else {
                    claimedCount = 0;
                }
            } else {
                if (claimedCounts != null && claimedCounts.size() > position) {
                    claimedCount = claimedCounts.get(position);
                } else {
                    claimedCount = 0;
                }
            }
        } else {
            // Outside part mode claimed counts are ignored and progress stays at zero.
            claimedCount = 0;
        }

        progressBar.setMax(subInfo.claimNum);
        // Clamps the display: with claimNum 5 and 7 claims, the bar is full and the text reads
        // 5/5.
        if (claimedCount > subInfo.claimNum) {
            progressBar.setProgress(subInfo.claimNum);
            progressText.setText(subInfo.claimNum + "/" + subInfo.claimNum);
        } else {
            progressBar.setProgress(claimedCount);
            progressText.setText(claimedCount + "/" + subInfo.claimNum);
        }

        // Example: 5 claims of claimNum 5 gives true; 4 of 5 gives false.
        boolean isClaimedAll = claimedCount >= subInfo.claimNum;
        long startMills = DateUtils.parseToMillis(activeInfo.startTime);
        long endMills = DateUtils.parseToMillis(activeInfo.endTime);
        long subStartMills = DateUtils.parseToMillis(subInfo.startTime);
        long subEndMills = DateUtils.parseToMillis(subInfo.endTime);
        long rewardEndTimeMillis = DateUtils.parseToMillis(activeInfo.rewardEndTime);
        long currentMillis = System.currentTimeMillis();
        final Button starSignButton = (Button) view.findViewById(R.id.btn_operation);
        // Progress is kept only in part mode once the activity has started; in every other case it
        // is reset to zero just below.
        final boolean exceedLimit = partMode && currentMillis >= startMills;

        if (!exceedLimit) {
            progressBar.setProgress(0);
            progressText.setText("0/" + subInfo.claimNum);
        }

        // Before the activity starts, part mode shows a disabled start-soon label, while the other
        // mode shows the clickable pre-goto label that sends a booking.
        if (currentMillis < startMills) {
            if (partMode) {
                setButtonState(position, starSignButton, startSoonText);
            } else {
                setButtonState(position, starSignButton, preGotoText);
            }
        } else if (currentMillis > startMills && currentMillis < endMills) {
            // 进行中
            if (!partMode) {
                // Outside part mode the label depends only on where now falls in the sub-challenge
                // window: past it, inside it (clickable goto), or before it.
                if (currentMillis > subEndMills) { // 过期
                    setButtonState(position, starSignButton, outdateText);
                } else if (currentMillis >= subStartMills && currentMillis <= subEndMills) {
                    setButtonState(position, starSignButton, gotoText);
                } else if (currentMillis < subStartMills) {
                    setButtonState(position, starSignButton, notStartText);
                }
            } else { // 局部参加模式 : 有控制progress的模式
                // Part mode checks in this order: not yet started, already finished, claimable,
                // expired, in progress. Finished comes before claimable, so a reward already taken
                // is not offered again.
                if (currentMillis < subStartMills) { // 还未开始挑战
                    setButtonState(position, starSignButton, notStartText);
                    progressBar.setProgress(0);
                    progressText.setText("0/" + subInfo.claimNum);
                } else {
                    if (subInfo.finishFlag == 1) { // 已完成本次挑战
                        setButtonState(position, starSignButton, finishedText);
                        progressBar.setProgress(subInfo.claimNum);
                        progressText.setText(subInfo.claimNum + "/" + subInfo.claimNum);
                    } else {
                        // Claimable means the claimed count reached claimNum and finishFlag is
                        // still 0.
                        if (isClaimedAll && subInfo.finishFlag == 0) { // 可以领取
                            setButtonState(position, starSignButton, takeText);
                        } else {
                            if (currentMillis > subEndMills) { // 过期
                                setButtonState(position, starSignButton, outdateText);
                                progressBar.setProgress(0);
                            } else {
                                if (currentMillis <= subEndMills && currentMillis >= subStartMills) {
                                    setButtonState(position, starSignButton, doingText);
                                }
                            }
                        }
                    }
                }
            }
        } else if (currentMillis >= endMills && currentMillis < rewardEndTimeMillis) {
            // After the activity ends but before rewardEndTime, a fully claimed and unfinished
            // sub-challenge can still be taken; everything else shows the end label with progress
            // cleared.
            if (isClaimedAll && subInfo.finishFlag == 0) { // 可以领取
                setButtonState(position, starSignButton, takeText);
            } else {
                setButtonState(position, starSignButton, endText);
                progressBar.setProgress(0);
            }
        } else if (currentMillis >= rewardEndTimeMillis) {
            // 已结束
            setButtonState(position, starSignButton, endText);
            // After the reward deadline every page is disabled with empty progress.
            progressBar.setProgress(0);
        }
    }

    /**
     * Groups labels by equality with the cached strings. The six status labels disable the button.
     * Goto and pre-goto enable it with a join click, and take enables it with a reward click. Any
     * other text only changes the label. The goto and take branches install a new click listener
     * that replaces any previous one, and the listener keeps the text so a click knows whether it
     * was joining or booking.
     */
    private void setButtonState(final int position, final Button button, final String text) {
        button.setText(text);
        if (text.equals(startSoonText) || text.equals(outdateText) || text.equals(doingText) || text.equals(
                finishedText) || text.equals(notStartText) || text.equals(endText)) {
            button.setEnabled(false);
            button.setTextColor(disabledColor);
            button.setBackgroundResource(R.drawable.task_detail_btn_status);
        } else if (text.equals(gotoText) || text.equals(preGotoText)) {
            button.setEnabled(true);
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.task_detail_btn_goto);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    if (text.equals(gotoText)) {
                        // Joining and booking record different analytics events.
                        MobclickAgent.onEvent(activity, "task_challenge_join");
                    } else {
                        MobclickAgent.onEvent(activity, "task_challenge_booking");
                    }
                    playClickAnimation(button);
                    requestJoin(position, button, text);
                }
            });
        } else if (text.equals(takeText)) {
            button.setEnabled(true);
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.task_detail_btn_take_reward);
            final RespActiveSubListResult.SubInfo subInfo = subInfos.get(position);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    playClickAnimation(button);
                    takeReward(position, button);
                }
            });
        }
    }

    private void playClickAnimation(Button button) {
        // Scales the button from 1x to 1.2x around its centre over 200 ms; fill-after is not set,
        // so it returns to normal size afterwards.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        button.startAnimation(scaleAnimation);
    }

    /**
     * Sends the join request with the stored user id and token, the activity id (not the
     * sub-challenge id), the locale codes and the current time. The request is sent through the
     * loading variant of the client.
     */
    private void requestJoin(final int position, final Button button, final String text) {
        UserInfo info = prefStore.getUserInfo();
        String uuid = info.getUserId();
        String token = info.getToken();
        String mobileTime = DateUtils.getCurrentDateTime();
        long foolTime = System.currentTimeMillis();
        Call<HttpResult> call = apiClient.createService(ActiveTaskApi.class)
                .partActive(uuid, token, activeInfo.id, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android", mobileTime, foolTime);
        apiClient.enqueueWithLoading(activity, call, new BaseCallback<HttpResult>(activity) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                // On success the optional listener receives the activity id.
                if (listener != null) {
                    listener.onPositionChanged(activeInfo.id);
                }
                // A join moves the button to the disabled doing label; a booking moves it to the
                // disabled start-soon label.
                if (text.equals(gotoText)) {
                    setButtonState(position, button, doingText);
                } else {
                    setButtonState(position, button, startSoonText);
                }
            }

            // Nothing happens on failure here, so the button stays clickable for another try.
            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a signed reward claim. The random part is the current hour-minute plus four random
     * digits. The signed input concatenates the user id, the sub-challenge id, claimNum and that
     * random part, and the random part is sent along with the signature.
     */
    private void takeReward(final int position, final Button button) {
        MobclickAgent.onEvent(activity, "task_challenge_receive");
        RespActiveSubListResult.SubInfo subInfo = subInfos.get(position);
        final UserInfo userInfo = prefStore.getUserInfo();
        final String uuid = userInfo.getUserId();
        String token = userInfo.getToken();
        String mobileTime = DateUtils.getCurrentDateTime();
        long foolTime = Calendar.getInstance().getTimeInMillis();
        String randomString = SignUtils.currentHourMinute() + SignUtils.randomDigits(4);
        String origin = uuid + subInfo.id + subInfo.claimNum + randomString;
        String signKey = SignUtils.signWithSalt(origin, 4);
        Call<HttpResult<RespTakeRewardResult>> call = apiClient.createService(ActiveTaskApi.class)
                .finishActiveTask(uuid, token, subInfo.id, subInfo.claimNum, randomString, signKey, mobileTime,
                        foolTime, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        apiClient.enqueueWithLoading(activity, call, new BaseCallback<HttpResult<RespTakeRewardResult>>(activity) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespTakeRewardResult>> call,
                    Response<HttpResult<RespTakeRewardResult>> response) {
                HttpResult<RespTakeRewardResult> result = response.body();
                RespTakeRewardResult rewardResult = result.getData();
                // Success requires status 1 together with error code 4000. The page's finishFlag
                // is then set to 1 so a later rebind shows the finished label, and the popup shows
                // every reward.
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    setButtonState(position, button, finishedText);
                    subInfos.get(position).finishFlag = 1;
                    showRewardPopup(rewardResult);
                    List<RespTakeRewardResult.RewardInfo> rewardInfos = rewardResult.getUserPrizeInfoList();
                    // Only the money and diamond reward types change the stored user; for example,
                    // money 100 plus a rewardNum of 20 saves 120. Other reward types appear only
                    // in the popup.
                    for (int i = 0; i < rewardInfos.size(); i++) {
                        if (TextUtils.equals(rewardInfos.get(i).rewardType, "money")) {
                            int money = userInfo.getMoney();
                            money = money + rewardInfos.get(i).rewardNum;
                            userInfo.setMoney(money);
                        } else if (TextUtils.equals(rewardInfos.get(i).rewardType, "diamond")) {
                            int diamond = userInfo.getDiamond();
                            diamond = diamond + rewardInfos.get(i).rewardNum;
                            userInfo.setDiamond(diamond);
                        }
                    }
                    prefStore.saveUserInfo(userInfo);
                } else {
                    // Any other result shows the server message and leaves the take button active.
                    ToastUtils.showToast(activity, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespTakeRewardResult>> call, Throwable t) {

            }
        });
    }

    /**
     * Creates a new popup for each claim, anchors it to the bottom of the activity's root view,
     * and only then hands it the reward list.
     */
    private void showRewardPopup(RespTakeRewardResult result) {
        List<RespTakeRewardResult.RewardInfo> rewardInfos = result.getUserPrizeInfoList();
        GiftBoxPopup popup = new GiftBoxPopup(activity);
        if (!popup.isShowing()) {
            popup.showAtLocation(activity.getRootView(), Gravity.BOTTOM, 0, 0);
            popup.setRewards(rewardInfos);
        }
    }

    public void setCurrentPosition(int position) {
    }
}
