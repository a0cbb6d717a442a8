/*
 * Runs a gift-box reveal: a wobbling box that the user taps to open a reward panel, then steps
 * through the rewards one tap at a time. Construction starts the wobble and wires the box and
 * finish text to onClick. setRewards then either spins the light image and shows the first reward,
 * or switches to a no-reward state for a null or empty list. rewardIndex is shared state between
 * setRewards and onClick: each finish tap advances it until the last reward, then dismisses. If
 * setRewards has not been called, rewards is null and the first finish tap simply dismisses.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.RespTakeRewardResult;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

public class GiftBoxPopup extends PopupWindow implements View.OnClickListener {

    private ImageView giftBoxImage, giftLightImage, giftRewardImage;
    private TextView titleText, descText, finishText;
    private RelativeLayout rewardLayout;
    private Context context;
    private View contentView;
    /**
     * Holds whichever rotation was created most recently. setRewards replaces the wobble
     * reference, but the box keeps running its own animation until onClick clears it.
     */
    private RotateAnimation ra;
    private List<RespTakeRewardResult.RewardInfo> rewards;
    /**
     * Index of the reward whose text is on screen. It starts at 0 and is only advanced in onClick.
     */
    private int rewardIndex = 0;

    public GiftBoxPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.get_gift_box, null, false);
        bindViews(contentView);
        startGiftAnimation();
        bindClickListeners();

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
    }

    private void bindClickListeners() {
        giftBoxImage.setOnClickListener(this);
        finishText.setOnClickListener(this);
    }

    private void bindViews(View contentView) {
        giftBoxImage = (ImageView) contentView.findViewById(R.id.iv_gift_box);
        giftLightImage = (ImageView) contentView.findViewById(R.id.iv_gift_light);
        giftRewardImage = (ImageView) contentView.findViewById(R.id.iv_gift_reward);
        titleText = (TextView) contentView.findViewById(R.id.tv_gift_title);
        descText = (TextView) contentView.findViewById(R.id.tv_gift_desc);
        finishText = (TextView) contentView.findViewById(R.id.tv_gift_finish);
        rewardLayout = (RelativeLayout) contentView.findViewById(R.id.rl_gift_reward);
    }

    private void startGiftAnimation() {
        // The box rocks between -5 and +5 degrees around its centre. Each 100 ms pass reverses
        // direction and repeats forever, so one full back-and-forth takes 200 ms.
        ra = new RotateAnimation(-5f, 5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(100);
        ra.setRepeatMode(Animation.REVERSE);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setInterpolator(new AccelerateDecelerateInterpolator());

        giftBoxImage.startAnimation(ra);
    }

    public void setRewards(List<RespTakeRewardResult.RewardInfo> rewards) {
        this.rewards = rewards;
        if (rewards != null && rewards.size() > 0) {
            // start animation
            ra = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            // One full turn every 5000 ms at constant speed, which is 72 degrees per second,
            // repeating forever.
            ra.setDuration(5000);
            ra.setRepeatCount(Animation.INFINITE);
            ra.setFillAfter(true);
            ra.setInterpolator(new LinearInterpolator());

            // setAnimation only attaches the animation to the view; startNow then sets its start
            // time to the current moment.
            giftLightImage.setAnimation(ra);
            ra.startNow();

            // set info text
            titleText.setText(buildRewardText(rewards.get(0).rewardName, rewards.get(0).rewardNum));

            // The description is visible only when the rewardType is exactly "code".
            // TextUtils.equals also treats a null type as simply not equal.
            if (TextUtils.equals(rewards.get(rewardIndex).rewardType, "code")) {
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.GONE);
            }
        } else {
            // set no reward ui
            giftRewardImage.setImageResource(R.drawable.mission_no_reward);
            // A null or empty list gets the no-reward image and title, with both the spinning
            // light and the description hidden.
            giftLightImage.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            titleText.setText(context.getString(R.string.task_detail_no_gift));
        }
    }

    private Spanned buildRewardText(String rewardName, int rewardNum) {
        // The name and count are wrapped in a font colour tag after the localized prefix. For
        // example, name "Coin" with count 3 gives the prefix followed by a coloured "Coinx3".
        // Html.fromHtml turns this markup into a Spanned.
        String text = context.getString(R.string.task_detail_get)
                + "<font color=#ff6536>"
                + rewardName + "x" + rewardNum
                + "</font>";
        return Html.fromHtml(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gift_box:
                SoundManager.playSound(1);
                // Stopping the wobble and hiding the box means it cannot be tapped again, so the
                // reveal happens once.
                giftBoxImage.clearAnimation();
                giftBoxImage.setVisibility(View.GONE);
                rewardLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_gift_finish:
                SoundManager.playSound(1);
                if (rewards != null && rewards.size() > 0) {
                    // With three rewards, setRewards shows index 0, the first two finish taps show
                    // 1 and 2, and the third tap dismisses.
                    if (rewardIndex < rewards.size() - 1) {
                        ++rewardIndex;

                        titleText.setText(buildRewardText(rewards.get(rewardIndex).rewardName, rewards.get(rewardIndex).rewardNum));
                        if (TextUtils.equals(rewards.get(rewardIndex).rewardType, "code")) {
                            descText.setVisibility(View.VISIBLE);
                        } else {
                            descText.setVisibility(View.GONE);
                        }
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
        }
    }
}
