/*
 * Shows an about screen. In a Chinese locale, two social labels each open a full-screen overlay
 * holding a different QR image. In other locales processLogic relabels those same two labels with
 * other icons and text and reveals two extra labels, and no QR click handlers are attached.
 * Tapping the overlay hides it again. The save label writes whatever bitmap the QR image currently
 * holds to a file and confirms with a toast.
 */
package com.belleno.walkup.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.ViewAnimUtils;
import com.belleno.walkup.views.TitleBar;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView wechatText;
    private TextView sinaText;
    private TextView facebookText;
    private TextView twitterText;
    private ImageView qrImage;
    private TextView saveText;
    /**
     * Overlay container that wraps qrImage; the label clicks show it and a click on the overlay
     * itself hides it.
     */
    private LinearLayout bigLayout;

    @Override
    protected void initView() {
        // These lookups must run before setListener and processLogic, because both of them
        // dereference the fields set here.
        setContentView(R.layout.activity_about_us);
        titleBar = (TitleBar) findViewById(R.id.tb_aboutus);
        wechatText = (TextView) findViewById(R.id.tv_about_wechat);
        sinaText = (TextView) findViewById(R.id.tv_about_sina);
        qrImage = (ImageView) findViewById(R.id.iv_about_qr);
        saveText = (TextView) findViewById(R.id.tv_about_save);
        bigLayout = (LinearLayout) findViewById(R.id.ll_about_big);
        facebookText = (TextView) findViewById(R.id.tv_about_facebook);
        twitterText = (TextView) findViewById(R.id.tv_about_twitter);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        // Only a Chinese locale gets these two handlers. Elsewhere the labels are repurposed by
        // processLogic and tapping them does nothing.
        if (LocaleUtils.isChineseLocale()) {
            sinaText.setOnClickListener(this);
            wechatText.setOnClickListener(this);
        }
        bigLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Bounds are set from each drawable's minimum size because setCompoundDrawables, unlike
        // its intrinsic-bounds variant, uses the bounds already on the drawable and shows nothing
        // without them.
        if (!LocaleUtils.isChineseLocale()) {
            Drawable wechatUp = mContext.getResources().getDrawable(R.drawable.about_facebook_layer_list);
            wechatUp.setBounds(0, 0, wechatUp.getMinimumWidth(), wechatUp.getMinimumHeight());
            wechatText.setCompoundDrawables(null, wechatUp, null, null);
            wechatText.setText("- Facebook -");

            Drawable SinaUp = mContext.getResources().getDrawable(R.drawable.about_twitter_layer_list);
            SinaUp.setBounds(0, 0, SinaUp.getMinimumWidth(), SinaUp.getMinimumHeight());
            sinaText.setCompoundDrawables(null, SinaUp, null, null);
            sinaText.setText("- Twitter -");

            facebookText.setVisibility(View.VISIBLE);
            twitterText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about_wechat: // 微信
                // Both label cases share one overlay and differ only in which QR drawable they
                // load into it.
                bigLayout.setVisibility(View.VISIBLE);
                qrImage.setImageResource(R.drawable.setting_qr1);
                break;
            case R.id.tv_about_sina: // 微博
                bigLayout.setVisibility(View.VISIBLE);
                qrImage.setImageResource(R.drawable.setting_qr2);
                break;
            case R.id.ll_about_big: // 二维码关闭
                bigLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_about_save: // 保存
                ViewAnimUtils.animateClick(saveText);
                // Reads the bitmap back from the image's current drawable, so the saved file is
                // the last QR image shown.
                Bitmap btp = ((BitmapDrawable) qrImage.getDrawable()).getBitmap();
                FileUtils.saveBitmap(mContext, btp, "WALKUPscan", true);
                ToastUtils.showToast(mContext, mContext.getString(R.string.save_success));
                break;
        }
    }
}
