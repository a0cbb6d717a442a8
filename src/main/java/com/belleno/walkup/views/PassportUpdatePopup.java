/*
 * Shows the passport upgrade popup with the caller's title, the energy spent and the cash bonus,
 * plus the rank one below the stored next_rank. The close icon dismisses it; outside touches do
 * not. The share text logs a passport_share event, renders an off-screen share card to a bitmap
 * through createShareBitmap, saves it and opens a SharePopup over the home layout of the hosting
 * Activity.
 */
package com.belleno.walkup.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.CircleTransform;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级的护照弹框
 */
public class PassportUpdatePopup extends PopupWindow implements View.OnClickListener {
    //标题
    private TextView titleText;
    //等级说明
    private TextView levelText;
    //能量说明
    private TextView energyText;
    //升级奖励钱数
    private TextView moneyText;
    //分享按钮
    private TextView shareButton;
    /**
     * Must be an Activity whose layout contains R.id.rl_homepage, because sharing casts it to
     * Activity and anchors the SharePopup there.
     */
    private Context context;
    private PreferenceStore prefs;
    //标题
    private String title;
    //能量
    private int energy;
    //升级新增的钱数
    private int bonus;
    private TextView shareLevelText;
    //分享头像
    private ImageView shareHeadImage;
    private TextView shareDescText;

    public PassportUpdatePopup(Context context, String title, int energy, int bonus) {
        this.context = context;
        prefs = PreferenceStore.getInstance();
        this.title = title;
        this.energy = energy;
        this.bonus = bonus;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.passport_update, null, false);
        bindViews(view);
        fillData();
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view);
    }

    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_ptupdate_title);
        levelText = (TextView) view.findViewById(R.id.tv_ptupdate_level);
        energyText = (TextView) view.findViewById(R.id.tv_ptupdate_energy_num);
        moneyText = (TextView) view.findViewById(R.id.tv_ptupdate_money_num);
        shareButton = (TextView) view.findViewById(R.id.tv_ptupdate_share);
        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_ptupdate_cancel);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void fillData() {
        //填入数据
        int mRank = prefs.getInt("next_rank", 0) - 1;
        titleText.setText(title);
        levelText.setText(context.getString(R.string.level, mRank));
        moneyText.setText("+" + bonus);
        //使用后剩余的能量
        int lastEnergy = prefs.getInt("container", 0) - energy;
        energyText.setText(buildEnergyText(energy, lastEnergy));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ptupdate_cancel:
                SoundManager.playSound(1);
                dismiss();
                break;
            case R.id.tv_ptupdate_share:
                SoundManager.playSound(1);
                //点击分享
                Map<String, String> walkupEvent = new HashMap<>();
                walkupEvent.put("level", "" + (prefs.getInt("next_rank", 0) - 1));
                MobclickAgent.onEventValue(context, "passport_share", walkupEvent, 1);
                // The bitmap is built and saved under the name shareUpdate before the SharePopup
                // is shown. setupImageShare then receives that name plus a png path of the same
                // name in the external cache dir.
                Bitmap shareBitmap = createShareBitmap();
                FileUtils.saveBitmap(context, shareBitmap, "shareUpdate", false);
                SharePopup sharePopup = new SharePopup((Activity) context);
                if (!sharePopup.isShowing()) {
                    sharePopup.showAtLocation((View) ((Activity) context).findViewById(R.id.rl_homepage), Gravity.BOTTOM, 0, 0);
                    String content = context.getString(R.string.share_ptupdate_title) + " " + context.getString(R.string.share_desc);
                    sharePopup.setupImageShare(context.getExternalCacheDir() + "/shareUpdate.png", content, shareBitmap, "shareUpdate", 0);
                }
                break;
        }
    }

    /**
     * 创建分享图片的bitmap 不可见
     */
    private Bitmap createShareBitmap() {
        // Uses the same rank rule as fillData: next_rank minus one.
        int mRank = prefs.getInt("next_rank", 0) - 1;
        View share = LayoutInflater.from(context).inflate(R.layout.pt_update_share, null);
        shareLevelText = (TextView) share.findViewById(R.id.tv_ptshare_level);
        shareHeadImage = (ImageView) share.findViewById(R.id.iv_ptupdate_share_head);
        shareDescText = (TextView) share.findViewById(R.id.tv_ptupdate_share_desc);
        shareLevelText.setText(context.getString(R.string.level, mRank));
        String info = context.getString(R.string.pt_update_share, mRank);
        SpannableString infoString = new SpannableString(info);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.ff6d33));
        if (LocaleUtils.isCurrencyChinese()) {
            // The tint covers the rank digits at a fixed offset per locale, 9 for Chinese and 33
            // otherwise; rank 12 in Chinese tints indexes 9 and 10. The formatted string must
            // place the rank exactly there.
            infoString.setSpan(span, 9, 9 + String.valueOf(mRank).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            infoString.setSpan(span, 33, 33 + String.valueOf(mRank).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        shareDescText.setText(infoString);
        // The avatar is read from headImg.png in the external cache dir, falls back to the bundled
        // default when that file can't be decoded, and is then cropped to a circle.
        Bitmap mAvatarBitmap = BitmapFactory.decodeFile(context.getExternalCacheDir() + "/headImg.png");
        //加载用户头像
        if (mAvatarBitmap == null) {
            mAvatarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
        }
        mAvatarBitmap = new CircleTransform(null).transform(mAvatarBitmap);
        //设置圆形头像
        shareHeadImage.setImageBitmap(mAvatarBitmap);
        //测定绘制
        int width = DeviceInfo.getScreenWidth(context);
        int height = DeviceInfo.getScreenHeight(context);
        Bitmap bitmap = null;
        // The inflated view was never attached to a window, so it has no size until it is measured
        // and laid out here at exactly the screen dimensions. If either dimension is 0, nothing is
        // drawn and null is returned.
        if (width != 0 && height != 0) {
            share.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            share.layout(0, 0, share.getMeasuredWidth(), share.getMeasuredHeight());
            bitmap = Bitmap.createBitmap(share.getWidth(), share.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            share.draw(canvas);
        }
        return bitmap;
    }

    private Spanned buildEnergyText(int energy, int surplusEnergy) {
        // Builds HTML with the spent amount followed by "+" and the remainder in yellow; an energy
        // of 800 with a remainder of 400 renders as 800+400, with +400 coloured.
        String energyText = energy + "<font color=#ffe326>+" + surplusEnergy + "</font>";
        return Html.fromHtml(energyText);
    }
}
