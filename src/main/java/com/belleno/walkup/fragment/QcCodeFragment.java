/*
 * Shows the user's walkup id and a QR code built from the user id, and shares that code to social
 * platforms. initListeners registers a share broadcast receiver, shows the Chinese or non-Chinese
 * row of share controls by locale, and creates the code, keeping its path in qrCodePath. onDestroy
 * unregisters the receiver. Each share click saves the launcher icon and passes qrCodePath and the
 * icon path to a new ShareHelper with a platform key, so initListeners must have run before any
 * share.
 */
package com.belleno.walkup.fragment;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ShareHelper;
import com.belleno.walkup.utils.SoundManager;

/**
 * walkup二维码页面
 */
public class QcCodeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView codeImageView;
    private TextView walkupIdText;
    private ImageButton qqButton;
    private ImageButton sinaButton;
    private ImageButton weixinButton;
    private ImageButton friendButton;
    private ShareHelper shareHelper;
    /**
     * Path returned by createShareQrCode; passed as the shared image for every platform.
     */
    private String qrCodePath;

    /**
     * Shown only for a Chinese locale, with englandLayout shown otherwise; exactly one of the two
     * is visible after initListeners.
     */
    private LinearLayout chinaLayout;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView googleIcon;
    private LinearLayout englandLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qc_code;
    }

    @Override
    protected void initViews() {
        codeImageView = (ImageView) rootView.findViewById(R.id.iv_code);
        walkupIdText = (TextView) rootView.findViewById(R.id.tv_walkup);
        qqButton = (ImageButton) rootView.findViewById(R.id.btn_qq);
        sinaButton = (ImageButton) rootView.findViewById(R.id.btn_sina);
        weixinButton = (ImageButton) rootView.findViewById(R.id.btn_weixin);
        friendButton = (ImageButton) rootView.findViewById(R.id.btn_friend);

        chinaLayout = (LinearLayout) rootView.findViewById(R.id.ll_qrcode_china);
        facebookIcon = (ImageView) rootView.findViewById(R.id.iv_qc_facebook);
        twitterIcon = (ImageView) rootView.findViewById(R.id.iv_qc_twitter);
        googleIcon = (ImageView) rootView.findViewById(R.id.iv_qc_google);
        englandLayout = (LinearLayout) rootView.findViewById(R.id.ll_qrcode_england);

        shareHelper = new ShareHelper(activity);
    }

    @Override
    protected void initData() {
        // 各分享平台的点击监听
        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);

        // These three icons go to the same onClick as the buttons above, which tells them apart by
        // view id.
        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // 注册分享的监听广播
        IntentFilter filter = new IntentFilter("com.belleno.walkup.action.SOCIAL_SHARE");
        // Must stay paired with the unregisterReceiver call in onDestroy; each call of
        // initListeners registers the receiver once.
        activity.registerReceiver(socialShareReceiver, filter);

        if (LocaleUtils.isChineseLocale()) {
            chinaLayout.setVisibility(View.VISIBLE);
            englandLayout.setVisibility(View.GONE);
        } else {
            englandLayout.setVisibility(View.VISIBLE);
            chinaLayout.setVisibility(View.GONE);
        }
        // 设置walkup_id和生成二维码
        UserInfo userInfo = prefs.getUserInfo();
        String walkId = userInfo.getWalkupId();
        // Example: a walkup id of "ab12c" is shown as "WALKUP ID:AB12C".
        walkId = walkId.toUpperCase();
        walkupIdText.setText("WALKUP ID:" + walkId);
        String userId = userInfo.getUserId();
        int txtColor = getResources().getColor(R.color.a728ba3);
        // 200dp converted to pixels, then passed twice to createShareQrCode along with the user id
        // the code is built from.
        int padding = DeviceInfo.dpToPx(getActivity(), 200.0F);
        qrCodePath = localStore.createShareQrCode(getActivity(), codeImageView, userId, padding, padding);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the receiver registered in initListeners is removed.
        activity.unregisterReceiver(socialShareReceiver);
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, before the switch. The launcher icon is saved under the name
        // "ic_launcher" before any share passes activity.getExternalCacheDir() +
        // "/ic_launcher.png" as the icon path.
        Bitmap appIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        FileUtils.saveBitmap(activity, appIconBitmap, "ic_launcher", false);
        // Every case plays sound 1 and shares the same title, description and images. Only the
        // platform key differs: "qq", "sina", "wx", "wechatMoments", "facebook", "twitter" or
        // "google".
        switch (v.getId()) {
            case R.id.btn_qq:
                // 启动qq分享
                SoundManager.playSound(1);
                String title = getString(R.string.share_qcode_title);
                String desc = getString(R.string.share_desc);
                new ShareHelper(activity).shareContent("qq", true, title, desc, qrCodePath, activity.getExternalCacheDir() + "/ic_launcher.png");
                break;
            case R.id.btn_sina:
                // 启动sina分享
                SoundManager.playSound(1);
                title = getString(R.string.share_qcode_title);
                desc = getString(R.string.share_desc);
                new ShareHelper(activity).shareContent("sina", true, title, desc, qrCodePath, activity.getExternalCacheDir() + "/ic_launcher.png");
                break;
            case R.id.btn_weixin:
                // 启动weixin分享
                SoundManager.playSound(1);
                title = getString(R.string.share_qcode_title);
                desc = getString(R.string.share_desc);
                new ShareHelper(activity).shareContent("wx", true, title, desc, qrCodePath, activity.getExternalCacheDir() + "/ic_launcher.png");
                break;
            case R.id.btn_friend:
                // 启动weixin friend 分享
                SoundManager.playSound(1);
                title = getString(R.string.share_qcode_title);
                desc = getString(R.string.share_desc);
                new ShareHelper(activity).shareContent("wechatMoments", true, title, desc, qrCodePath, activity.getExternalCacheDir() + "/ic_launcher.png");
                break;
            case R.id.iv_qc_facebook:
                SoundManager.playSound(1);
                title = getString(R.string.share_qcode_title);
                desc = getString(R.string.share_desc);
                new ShareHelper(activity).shareContent("facebook", true, title, desc, qrCodePath, activity.getExternalCacheDir() + "/ic_launcher.png");
                break;
            case R.id.iv_qc_twitter:
                SoundManager.playSound(1);
                title = getString(R.string.share_qcode_title);
                desc = getString(R.string.share_desc);
                new ShareHelper(activity).shareContent("twitter", true, title, desc, qrCodePath, activity.getExternalCacheDir() + "/ic_launcher.png");
                break;
            case R.id.iv_qc_google:
                SoundManager.playSound(1);
                title = getString(R.string.share_qcode_title);
                desc = getString(R.string.share_desc);
                new ShareHelper(activity).shareContent("google", true, title, desc, qrCodePath, activity.getExternalCacheDir() + "/ic_launcher.png");
                break;
        }
    }
}
