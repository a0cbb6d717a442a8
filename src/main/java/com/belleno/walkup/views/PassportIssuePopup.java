/*
 * Shows a full-screen card announcing an issued passport, filled once at construction from
 * PreferenceStore values: rank, avatar, nickname, id, sex and birthday. Tapping the continue text
 * plays a sound, records a passport_get analytics event, dismisses the popup and then calls
 * IssueListener.onContinue if a listener is set. Outside touches also dismiss the window but do
 * not reach the listener.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 签发护照成功的弹框
 */
public class PassportIssuePopup extends PopupWindow implements View.OnClickListener {
    private TextView continueButton;
    private Context context;
    /**
     * Set through setListener and may be null, in which case continue only dismisses the popup.
     */
    IssueListener listener;
    public PassportIssuePopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pop_passport_issue_success, null, false);
        bindViews(view);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue_journey:
                SoundManager.playSound(1);
                Map<String, String> walkupEvent = new HashMap<>();
                // The event always reports level "1", whatever passport_rank holds.
                walkupEvent.put("level", "1");
                MobclickAgent.onEventValue(context, "passport_get", walkupEvent, 1);
                // Dismissal happens before the callback, so the listener runs with this popup
                // already closed and can open the next screen.
                dismiss();
                if(listener != null){
                    listener.onContinue();
                }
                break;
        }
    }

    private void bindViews(View view) {
        continueButton = (TextView) view.findViewById(R.id.tv_continue_journey);
        TextView level = (TextView) view.findViewById(R.id.tv_ptuser_level);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_ptuser_avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_ptuser_name);
        TextView id = (TextView) view.findViewById(R.id.tv_ptuser_id);
        TextView sex = (TextView) view.findViewById(R.id.tv_ptuser_sex);
        TextView birth = (TextView) view.findViewById(R.id.tv_ptuser_birth);
        continueButton.setOnClickListener(this);
        //默认等级为1
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        ImageLoader loader = new ImageLoader(context);
        level.setText(context.getString(R.string.passport_level, preferenceStore.getInt("passport_rank", 1)));
        loader.loadBorderedCircle(preferenceStore.getString("headImgurl", null),
                avatar, DeviceInfo.dpToPx(context, 2.0F), context.getResources().getColor(R.color.f0f5f8));
        name.setText(preferenceStore.getString("nickName", null));
        id.setText(context.getString(R.string.passport_id, preferenceStore.getString("walkupId", null)));
        int sexNum = preferenceStore.getInt("sex", 0);
        // A stored 0 maps to woman; any other value maps to man.
        sex.setText(sexNum == 0 ? R.string.woman : R.string.man);
        Drawable icon;
        // The icon is picked by comparing the label just set against the woman string, so it
        // always matches the text shown.
        if (TextUtils.equals(sex.getText().toString(), context.getString(R.string.woman))) {
            icon = context.getResources().getDrawable(R.drawable.passport_issue_female);
        } else {
            icon = sex.getResources().getDrawable(R.drawable.passport_issue_male);
        }
        // setCompoundDrawables draws nothing without bounds, so the bounds are first set to the
        // drawable's own minimum size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        //在文字左侧显示drawable
        sex.setCompoundDrawables(icon, null, null, null);
        String birthday = preferenceStore.getString("birth", null);
        if (birthday != null) {
            // The stored birthday is read by position: characters 0-1 are the month and 3-4 the
            // day, so "07-15" yields 07 and 15. A value shorter than 5 characters makes substring
            // throw, and a null value leaves the birth text unset.
            String month = birthday.substring(0, 2);
            String day = birthday.substring(3, 5);
            if (LocaleUtils.isCurrencyChinese()) {
                birth.setText(context.getString(R.string.pt_birth_month, month) + context.getString(R.string.pt_birth_day, day));
            } else {
                birth.setText(DateUtils.getMonthAbbreviation(month) + " " + day);
            }
        }
    }

    public void setListener(IssueListener listener){
        this.listener = listener;
    }

    public interface IssueListener{
        void onContinue();
    }
}
