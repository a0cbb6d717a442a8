/*
 * Shows a full-screen check-in dialog whose content is chosen by a step number from 1 to 5, using
 * goal, reward, rank and remaining-day figures read from PreferenceStore. setStep stores the step
 * and runs refreshInfo, which loads the daily goal and rank data and then calls showStep.
 * setWalkedNum pushes a new step count into the text and arc bar and also reruns showStep.
 * showStep always begins with resetViews, so each step only switches on what it needs. Call
 * setStep before setWalkedNum: until refreshInfo has run, needWalkNum stays 0 and the arc bar's
 * maximum has not been set from the goal.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shinelw.library.ColorArcProgressBar;
import com.belleno.walkup.R;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

/**
 * 打卡 弹框
 */
public class CheckInPopup extends PopupWindow implements View.OnClickListener {
    //标题
    private TextView titleText;
    //能量
    private ColorArcProgressBar energyBar;
    //步数
    private TextView stepText;
    //步数的帧布局控制显隐
    private FrameLayout stepFrame;
    //打卡弹框的整体
    private RelativeLayout checkInContainer;
    //等级提示
    private TextView levelPromptText;
    //等级文字
    private TextView levelText;
    //提前达成提示
    private TextView reachPromptText;
    //提前达成天数
    private TextView reachDayText;
    //剩余天数
    private TextView remainDayText;
    //今日目标布局
    private LinearLayout todayGoalLayout;
    //今日目标步数
    private TextView todayGoalText;
    //今日步数布局
    private LinearLayout stepNumLayout;
    //今日已达成布局
    private TextView reachedText;
    //达成文字
    private TextView achieveText;
    //达成文字的说明
    private TextView achieveWordsText;
    //开始打卡按钮
    private Button checkInButton;
    //升级等级文字
    private TextView updateText;
    //每日必走布局
    private LinearLayout checkInInfoLayout;
    //所有的布局
    private RelativeLayout checkInRoot;
    private Context context;
    //当前弹框步骤 默认是进度界面
    private int step = 1;
    //已走步数
    private int walkedNum;
    //今日目标步数
    private int needWalkNum;
    /**
     * Preference store read on every refresh; it supplies the goal, rank, day and reward values
     * shown in each step.
     */
    private PreferenceStore prefs;
    /**
     * Colours the day figures in remainDayText; it is built in initView from the same colour
     * resource as errorSpan.
     */
    private ForegroundColorSpan stepSpan;
    /**
     * Colours the rank part of the upgrade message that step 5 shows.
     */
    private ForegroundColorSpan errorSpan;
    /**
     * Receives the check-in button tap. It stays null until setListener is called, and while it is
     * null the button does nothing, not even play the sound.
     */
    private CheckInListener listener;

    /**
     * Changing the step rereads all goal, rank and day data from preferences, not just the layout,
     * so call this again after those preferences change.
     */
    public void setStep(int step) {
        this.step = step;
        refreshInfo(); //根据提示刷新界面
    }

    public int getStep() {
        return step;
    }

    /**
     * 接收到步数变化的时候刷新布局
     */
    public void setWalkedNum(int walkedNum) {
        this.walkedNum = walkedNum;
        stepText.setText(String.valueOf(walkedNum));
        energyBar.setCurrentValues(walkedNum);
        // showStep is rerun so that step 1 can switch between the goal rows and reachedText as the
        // count crosses the goal. It reuses needWalkNum from the last refreshInfo rather than
        // rereading preferences.
        showStep(step);
    }

    public CheckInPopup(Context context) {
        super(context);
        this.context = context;
        // errorSpan is created here, before initView, and uses the same colour resource as
        // stepSpan.
        errorSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fe9753));
        initView();
    }

    private void initView() {
        prefs = PreferenceStore.getInstance();
        //小数字特殊显示的颜色
        stepSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popContainer = inflater.inflate(R.layout.pop_passport_check_in, null, false);
        bindViews(popContainer);
        // A BitmapDrawable that wraps no bitmap gives the window a non-null but empty background,
        // so the layout's own backdrop is what shows.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        // Width and height both match the parent, so the content covers the screen and checkInRoot
        // catches taps around the dialog.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(popContainer);
    }

    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_pt_checkin_title);
        energyBar = (ColorArcProgressBar) view.findViewById(R.id.cpb_energy);
        stepText = (TextView) view.findViewById(R.id.tv_checkin_step);
        //控制步数显隐的帧布局
        stepFrame = (FrameLayout) view.findViewById(R.id.fl_pt_checkin_step);
        //打卡弹框容器
        checkInContainer = (RelativeLayout) view.findViewById(R.id.rl_pt_check_in);
        //等级提示
        levelPromptText = (TextView) view.findViewById(R.id.tv_checkin_level_prompt);
        //等级
        levelText = (TextView) view.findViewById(R.id.tv_checkin_level);
        //天数提示
        reachPromptText = (TextView) view.findViewById(R.id.tv_checkin_reach_prompt);
        //天数
        reachDayText = (TextView) view.findViewById(R.id.tv_checkin_reach_day);
        //剩余打卡天数
        remainDayText = (TextView) view.findViewById(R.id.tv_checkin_remain_day);
        //步数布局
        stepNumLayout = (LinearLayout) view.findViewById(R.id.ll_passport_step_num);
        //今日目标布局
        todayGoalLayout = (LinearLayout) view.findViewById(R.id.ll_passport_today_goal);
        //今日目标步数
        todayGoalText = (TextView) view.findViewById(R.id.tv_today_goal);
        //今日已达成
        reachedText = (TextView) view.findViewById(R.id.tv_passport_checkin_reached);
        //达成文字
        achieveText = (TextView) view.findViewById(R.id.tv_checkin_isachieve);
        //达成文字的说明
        achieveWordsText = (TextView) view.findViewById(R.id.tv_checkin_isachieve_words);
        //开始打卡
        checkInButton = (Button) view.findViewById(R.id.btn_checkin);
        //等级文字
        updateText = (TextView) view.findViewById(R.id.tv_checkin_update);
        //每日必做布局
        checkInInfoLayout = (LinearLayout) view.findViewById(R.id.ll_checkin_info);
        //根布局
        checkInRoot = (RelativeLayout) view.findViewById(R.id.rl_passport_check_in);
        //开始打卡
        checkInButton.setOnClickListener(this);
        // A tap on the root layout plays a sound and closes the popup, except in step 3, where the
        // tap plays the sound but leaves the popup open.
        checkInRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                //第三步时禁止点击关闭弹框
                if (step != 3) {
                    dismiss();
                }
            }
        });
    }

    /**
     * 刷新信息
     */
    private void refreshInfo() {
        //根据情况使用步数
        needWalkNum = prefs.getInt("checkin_need_walk_num", 0);
        // showStep runs after needWalkNum is loaded, so step 1 compares walked steps against the
        // fresh goal and step 5 fills the arc with it.
        showStep(step);
        int mNextRunk = prefs.getInt("next_rank", 0);
        //总的天数
        int totalDay = prefs.getInt("passport_upgrade_need_walk_day", 0);
        // remainDay is the total minus the stored remaining count; for example, a total of 7 and a
        // stored 3 give 4, which is formatted together with 7.
        int remainDay = totalDay - prefs.getInt("remain_checkin_day_num", 0);
        //把数字统一 用特殊样式显示
        String info = context.getString(R.string.passport_checkin_day, remainDay, totalDay);
        SpannableString spannableString = new SpannableString(info);
        // The span runs from index 2 through the first '/', inclusive; if '/' sat at index 6 it
        // would cover indexes 2 to 6. The formatted string must contain '/' at index 2 or later,
        // otherwise the end falls before the start and setSpan throws.
        spannableString.setSpan(stepSpan, 2, info.indexOf("/") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The arc's maximum is set to the goal, so both setWalkedNum's value and step 5's
        // setCurrentValues(needWalkNum) are read against the same scale.
        energyBar.setMaxValues(needWalkNum);
        levelText.setText(context.getString(R.string.level, mNextRunk));
        remainDayText.setText(spannableString);
        todayGoalText.setText(String.valueOf(needWalkNum));
    }

    /**
     * 不同步骤展示不同的界面
     */
    private void showStep(int mStep) {
        // Every step starts from the same visible set, so views switched on by an earlier step do
        // not linger.
        resetViews();
        switch (mStep) {
            case 1:
                remainDayText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.pt_upgrade_userinfo_title);
                reachPromptText.setText(R.string.pt_upgrade_prompt_remain_day);
                reachDayText.setText(String.valueOf(prefs.getInt("remain_checkin_day_num", 0)));
                // The test is strictly greater: walking exactly the goal, for example 8000 of
                // 8000, still shows the goal rows rather than reachedText.
                if (walkedNum > needWalkNum) {
                    todayGoalLayout.setVisibility(View.GONE);
                    stepNumLayout.setVisibility(View.GONE);
                    reachedText.setVisibility(View.VISIBLE);
                } else {
                    todayGoalLayout.setVisibility(View.VISIBLE);
                    stepNumLayout.setVisibility(View.VISIBLE);
                    reachedText.setVisibility(View.GONE);
                }
                break;
            case 2:
                achieveText.setVisibility(View.VISIBLE);
                achieveWordsText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.pt_upgrade_homepage_title);
                reachPromptText.setText(R.string.pt_upgrade_prompt_remain_step);
                reachPromptText.setText(R.string.pt_upgrade_prompt_remain_step);
                // Shows the steps still needed to reach the goal; a goal of 10000 with 6500 walked
                // shows 3500.
                reachDayText.setText(String.valueOf(needWalkNum - walkedNum));
                achieveText.setText(R.string.checkin_not_achieve);
                achieveText.setTextColor(context.getResources().getColor(R.color.g95acbc));
                achieveWordsText.setText(R.string.checkin_achieve_words);
                break;
            case 3:
                // Step 3 is the only step that shows the check-in button, and it is also the step
                // in which the root tap handler refuses to dismiss.
                checkInButton.setVisibility(View.VISIBLE);
                achieveText.setVisibility(View.VISIBLE);
                achieveWordsText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.pt_upgrade_checkin_title);
                reachPromptText.setText(R.string.pt_upgrade_prompt_award_money);
                reachDayText.setText(String.valueOf(prefs.getInt("checkin_reward_num", 0)));
                achieveText.setText(R.string.checkin_achieve);
                achieveText.setTextColor(context.getResources().getColor(R.color.g9fd759));
                achieveWordsText.setText(R.string.checkin_not_achieve_words);
                break;
            case 4:
                remainDayText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.pt_upgrade_checkin_complete_title);
                reachPromptText.setText(R.string.pt_upgrade_prompt_remain_day);
                reachDayText.setText(String.valueOf(prefs.getInt("remain_checkin_day_num", 0)));
                break;
            case 5:
                // Step 5 hides the daily info block and shows an upgrade message. It fills the arc
                // to the goal whatever walkedNum is, even after setWalkedNum, because that method
                // reruns showStep.
                checkInInfoLayout.setVisibility(View.GONE);
                updateText.setVisibility(View.VISIBLE);
                int mNextRunk = prefs.getInt("next_rank", 0);
                String updateInfo = context.getString(R.string.passport_checkin_update_load_error, mNextRunk);
                //Lv的角标
                int lvIndex = updateInfo.indexOf("L");
                //lv + 数值变色的范围
                int spanEnd = lvIndex + 3 + String.valueOf(mNextRunk).length();
                SpannableString updateInfoString = new SpannableString(updateInfo);
                updateInfoString.setSpan(errorSpan, lvIndex, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                updateText.setText(updateInfoString);
                energyBar.setCurrentValues(needWalkNum);
                todayGoalLayout.setVisibility(View.GONE);
                stepNumLayout.setVisibility(View.GONE);
                reachedText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 根据情况重置布局内容的显隐
     */
    private void resetViews() {
        // This is the default state: the extra texts and the button are hidden, and the daily
        // info, goal and step rows are shown.
        remainDayText.setVisibility(View.GONE);
        achieveText.setVisibility(View.GONE);
        achieveWordsText.setVisibility(View.GONE);
        checkInButton.setVisibility(View.GONE);
        updateText.setVisibility(View.GONE);
        checkInInfoLayout.setVisibility(View.VISIBLE);
        todayGoalLayout.setVisibility(View.VISIBLE);
        stepNumLayout.setVisibility(View.VISIBLE);
        reachedText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popup does not dismiss itself here; what follows the confirm is up to the
            // listener.
            case R.id.btn_checkin:
                //点击开始打卡
                if (listener != null) {
                    SoundManager.playSound(1);
                    listener.onConfirm();
                }
                break;
        }
    }

    /**
     * 上面接口描述的是点击确定开始打卡的监听
     */
    public void setListener(CheckInListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to act on the button that is visible only in step 3.
     */
    public interface CheckInListener {
        /**
         * 点击开始打卡
         */
        void onConfirm();
    }
}
