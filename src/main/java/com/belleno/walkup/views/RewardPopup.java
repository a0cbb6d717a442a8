/*
 * Full-screen popup announcing a reward, with a light image spinning behind the reward icon. The
 * level passed to the constructor picks the icon and text once setReward supplies the reward type.
 * setReward also attaches the caller's listener to the get button. In each reward line, the text
 * from its third character to the end is colored.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;

public class RewardPopup extends PopupWindow {

    private Context context;

    private TextView titleText;
    private ImageView lightImage;
    private ImageView rewardIcon;
    private TextView rewardNameText;
    private TextView getButton;
    /**
     * Only 1, 2 and 3 have matching branches in setReward; any other level leaves the icon and
     * name as the layout defines them.
     */
    private int rewardLevel;

    public RewardPopup(Context context, int level) {
        this.context = context;
        this.rewardLevel = level;
        init();
    }

    private void init(){
        View content = LayoutInflater.from(context).inflate(R.layout.portal_reward_pop, null);
        bindViews(content);

        // Rotates the image around its own center, one full turn every 3000 ms, at constant speed
        // and with no end.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        lightImage.setAnimation(animation);
        // startNow sets the start time to the current moment rather than to the first draw, so the
        // spin is already under way when the popup appears.
        animation.startNow();

        // A non-null background is set for the same PopupWindow back-key handling as in the other
        // popups; touches outside do not dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(content);
    }

    /**
     * type must equal "collection", "achieve" or "threeStars" exactly. Any other value leaves the
     * title, icon and name untouched, but the button is still wired at the end.
     */
    public void setReward(String type, View.OnClickListener listener){
        ForegroundColorSpan textSpan;
        SpannableString text;
        switch (type){
            case "collection":
                // The same ffe035 color resource is used for the span in every type branch.
                textSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ffe035));
                titleText.setText(context.getString(R.string.portal_get_collect));
                if(rewardLevel==1) {
                    rewardIcon.setImageResource(R.drawable.ic_portal_reward_cloth1);
                } else if(rewardLevel ==2){
                    rewardIcon.setImageResource(R.drawable.ic_portal_reward_cloth2);
                } else if(rewardLevel ==3){
                    rewardIcon.setImageResource(R.drawable.ic_portal_reward_cloth3);
                }
                text = new SpannableString(context.getString(R.string.portal_get_cloth));
                // The span runs from index 2 to the end, so the first two characters keep the
                // default color; for a six-character string, characters 2 to 5 are colored.
                text.setSpan(textSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rewardNameText.setText(text);
                break;
            case "achieve":
                textSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ffe035));
                titleText.setText(context.getString(R.string.portal_get_finish));
                // Each level sets its own icon and string, while the span range is the same in
                // every branch.
                if(rewardLevel==1) {
                    rewardIcon.setImageResource(R.drawable.portal_get_achieve1);
                    text= new SpannableString(context.getString(R.string.portal_get_achieve1));
                    text.setSpan(textSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rewardNameText.setText(text);
                } else if(rewardLevel ==2){
                    text = new SpannableString(context.getString(R.string.portal_get_achieve2));
                    rewardIcon.setImageResource(R.drawable.ic_portal_reward_achieve2);
                    text.setSpan(textSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rewardNameText.setText(text);
                } else if(rewardLevel ==3){
                    text = new SpannableString(context.getString(R.string.portal_get_achieve3));
                    rewardIcon.setImageResource(R.drawable.ic_portal_reward_achieve3);
                    text.setSpan(textSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rewardNameText.setText(text);
                }
                break;
            // Levels 2 and 3 share the portal_get_code string and differ only in the icon.
            case "threeStars":
                textSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ffe035));
                titleText.setText(context.getString(R.string.portal_get_chapter));
                if(rewardLevel == 1){
                    rewardIcon.setImageResource(R.drawable.ic_portal_reward_egg);
                    text = new SpannableString(context.getString(R.string.portal_get_egg));
                    text.setSpan(textSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rewardNameText.setText(text);
                } else if(rewardLevel == 2){
                    rewardIcon.setImageResource(R.drawable.ic_portal_reward_code);
                    text = new SpannableString(context.getString(R.string.portal_get_code));
                    text.setSpan(textSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rewardNameText.setText(text);
                } else if(rewardLevel == 3) {
                    rewardIcon.setImageResource(R.drawable.ic_portal_reward_code2);
                    text = new SpannableString(context.getString(R.string.portal_get_code));
                    text.setSpan(textSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rewardNameText.setText(text);
                }
                break;
            default:
                break;
        }
        // Runs for every type, including unmatched ones, so the button always gets the caller's
        // listener.
        getButton.setOnClickListener(listener);
    }

    private void bindViews(View v){
        titleText = (TextView) v.findViewById(R.id.tv_portal_reward_title);
        lightImage = (ImageView) v.findViewById(R.id.iv_portal_reward_light);
        rewardIcon = (ImageView) v.findViewById(R.id.iv_portal_reward_icon);
        rewardNameText = (TextView) v.findViewById(R.id.tv_reward_pop_name);
        getButton = (TextView) v.findViewById(R.id.tv_reward_pop_get);
    }
}
