package com.belleno.walkup.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.BaseActivity;
import com.belleno.walkup.base.bean.AchieveInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.http.StepHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Shows the bottom share popup and binds each target's click handler. The activity, the popup view
 * and its child views are static, so the most recently constructed instance and the most recent
 * bind call win for every instance.
 */
public class ShareToUtils {
    static Activity activity;
    Bitmap bitmapShareTo = null;
    Bitmap bitmap = null;
    long currTime;
    Auth auth;
    PopupWindow popupWindow;
    AchieveInfo mAchieveInfo;
    StepHttpRequest httpRequest;
    SoundsUtils soundsUtils;
    UserInfo userInfo;
    private SPUtil mSpUtil = SPUtil.getInstance();
    private static TextView tv_shareto_qq, tv_share_weibo, tv_share_weixin, tv_share_wxfriend, tv_shareto_save;
    private static Button button_share_cancel;
    private static View popupView_shareTo;

    /**
     * 初始化PopupView
     *
     * @param activity
     * @return popupView_shareTo 主渲染窗口
     */

    public static View initPopupView(Activity activity) {
        // The popup layout is inflated only on the first call and reused afterwards, even when a
        // different activity is passed. The child views are looked up again on every call.
        if (popupView_shareTo == null) {
            popupView_shareTo = activity.getLayoutInflater().inflate(R.layout.popup_shareto, null);
        }
        tv_shareto_qq = (TextView) popupView_shareTo.findViewById(R.id.tv_shareto_qq);
        tv_share_weibo = (TextView) popupView_shareTo.findViewById(R.id.tv_share_weibo);
        button_share_cancel = (Button) popupView_shareTo.findViewById(R.id.button_share_cancel);
        tv_share_weixin = (TextView) popupView_shareTo.findViewById(R.id.tv_share_weixin);
        tv_share_wxfriend = (TextView) popupView_shareTo.findViewById(R.id.tv_share_wxfriend);
        tv_shareto_save = (TextView) popupView_shareTo.findViewById(R.id.tv_shareto_save);
        // INVISIBLE keeps the space of the WeChat entries, so the other entries do not shift when
        // WeChat is absent.
        if (!BaseActivity.isWeiXinInstalled(activity)) {
            tv_share_weixin.setVisibility(View.INVISIBLE);
            tv_share_wxfriend.setVisibility(View.INVISIBLE);
        }
        return popupView_shareTo;
    }

    /**
     * @param activity
     * @param popupView  主渲染窗口
     */
    public ShareToUtils(Activity activity, View popupView) {
        // The constructor shows the popup immediately. initPopupView must already have run,
        // because the bind methods use the static views it sets.
        ShareToUtils.activity = activity;
        if (auth == null) {
            auth = new Auth();
        }
        if (soundsUtils == null) {
            soundsUtils = new SoundsUtils(activity);
        }
        initPopupWindowShareTo(popupView);
    }

    /**
     * 初始化分享弹窗
     *
     * @param view
     */
    public void initPopupWindowShareTo(View view) {
        // Passing focusable true lets the popup take focus, so the back key can dismiss it.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Popup_Animation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }


    /**
     * 绘制需要截屏的布局
     *
     * @param mSurfaceShareTo
     */
    public Bitmap getBitmapsFromLayout(RelativeLayout mSurfaceShareTo, ImageView view_saveInfo) {
        //获取当前宽高,并获取布局宽高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Screen size only acts as a guard; the bitmap is sized from the layout. If either
        // dimension is 0, the method returns the previous bitmap or null. The layout needs a
        // nonzero measured size, or createBitmap throws.
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        LogUtils.e("******width = " + width + "********** height = " + height);
        if (width != 0 && height != 0) {
            // The QR image is set before drawing so that it appears in the capture.
            view_saveInfo.setImageResource(R.drawable.share_qr);
            bitmapShareTo = Bitmap.createBitmap(mSurfaceShareTo.getWidth(),
                    mSurfaceShareTo.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapShareTo);
            //重新对新的空间渲染
            mSurfaceShareTo.layout(0, 0, 0, 0);
            mSurfaceShareTo.draw(canvas);
        }
        return bitmapShareTo;
    }

    /**
     * 保存 文件
     *
     * @param saveType 文件名前缀
     * @param bitmap
     */
    public void saveBitmap(String saveType, Bitmap bitmap) {
        String type;
        // The file name is the prefix plus the current epoch milliseconds, e.g. "achieve" gives
        // /Walkup/achieve<millis>.png.
        currTime = new Date(System.currentTimeMillis()).getTime();
        type = saveType;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Walkup/";
        String path_report = path + type + currTime + ".png";
        File file = new File(path_report);
        // mkdirs on the full path creates /Walkup/ and also a directory named like the file. The
        // delete below removes that directory so FileOutputStream can create a regular file there.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //使用Uri,直接扫描保存在本地得文件
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);
    }

    /**
     * 绑定活动点击事件监听器
     *
     * @param requestUrl web http地址链接
     * @param mWeiboApi
     */

    public void activeShareTo(Activity mactivity, Context context, String title, String desc, String requestUrl,
                              String ImageUrl, IWXAPI mWxapi, com.sina.weibo.sdk.api.share.f mWeiboApi) {
        // Rebinding replaces earlier listeners on the shared views. The save entry is not bound
        // here, so it keeps any listener set by an earlier call.
        userInfo = mSpUtil.getUserInfo();
        tv_shareto_qq.setOnClickListener(new ActiveQqClickListener(this, mactivity, context, title, desc, requestUrl, ImageUrl));
        tv_share_weibo.setOnClickListener(new ActiveWeiboClickListener(this, requestUrl, mWeiboApi, mactivity, title, desc, ImageUrl));
        tv_share_weixin.setOnClickListener(new ActiveWeixinClickListener(this, requestUrl, context, ImageUrl, mWxapi, title, desc));
        tv_share_wxfriend.setOnClickListener(new ActiveWxFriendClickListener(this, requestUrl, context, ImageUrl, mWxapi, title, desc));
        button_share_cancel.setOnClickListener(new ActiveCancelClickListener(this));
    }


    /**
     * 绑定成就分享点击事件监听器
     *
     * @param mSurfaceShare     分享渲染Layout
     * @param view_saveInfo     分享的二维码呈现图
     * @param mWeiboApi
     * @param mWxapi
     */
    public void achieveShareTo(String type, RelativeLayout mSurfaceShare, ImageView view_saveInfo,
                               com.sina.weibo.sdk.api.share.f mWeiboApi, IWXAPI mWxapi, RelativeLayout mSharedBgRe, LinearLayout mShareBottomRl) {
        // Cancel is not bound here, so it keeps any listener set by an earlier call.
        userInfo = mSpUtil.getUserInfo();
        tv_shareto_qq.setOnClickListener(new AchieveQqClickListener(this, type, mSurfaceShare, view_saveInfo, mSharedBgRe, mShareBottomRl));
        tv_share_weibo.setOnClickListener(new AchieveWeiboClickListener(this, mWeiboApi, mSurfaceShare, view_saveInfo, mSharedBgRe, mShareBottomRl));
        tv_share_weixin.setOnClickListener(new AchieveWeixinClickListener(this, mSurfaceShare, view_saveInfo, mWxapi, mSharedBgRe, mShareBottomRl));
        tv_share_wxfriend.setOnClickListener(new AchieveWxFriendClickListener(this, mSurfaceShare, view_saveInfo, mWxapi, mSharedBgRe, mShareBottomRl));
        tv_shareto_save.setOnClickListener(new AchieveSaveClickListener(this, type, mSurfaceShare, view_saveInfo, mSharedBgRe, mShareBottomRl));
    }

    /**
     * 绑定分享点击事件监听器
     *
     * @param type
     * @param mSurfaceShare     分享渲染Layout
     * @param view_saveInfo     分享的二维码呈现图
     * @param mWeiboApi
     * @param mWxapi
     */
    public void shareTo(String type, RelativeLayout mSurfaceShare, ImageView view_saveInfo,
                        com.sina.weibo.sdk.api.share.f mWeiboApi, IWXAPI mWxapi) {
        // userInfo is reloaded from preferences on every bind, so listeners see the stored values
        // as of this call.
        userInfo = mSpUtil.getUserInfo();
        tv_shareto_qq.setOnClickListener(new ShareQqClickListener(this, type, mSurfaceShare, view_saveInfo));
        tv_share_weibo.setOnClickListener(new ShareWeiboClickListener(this, mWeiboApi, mSurfaceShare, view_saveInfo));
        tv_share_weixin.setOnClickListener(new ShareWeixinClickListener(this, mSurfaceShare, view_saveInfo, mWxapi));
        tv_share_wxfriend.setOnClickListener(new ShareWxFriendClickListener(this, mSurfaceShare, view_saveInfo, mWxapi));
        tv_shareto_save.setOnClickListener(new ShareSaveClickListener(this, type, mSurfaceShare, view_saveInfo));
        button_share_cancel.setOnClickListener(new ShareCancelClickListener(this));
    }

    /**
     * 请求完成成就
     *
     * @param achieveId
     * @param userInfo
     */
    public void requestCompeleteAchieve(int achieveId, UserInfo userInfo) {
        final int achieveId_item = achieveId;

        // Values are inserted as-is without URL encoding, so a null userid or token is sent as the
        // text "null".
        String params = "userid=" + userInfo.f_userid + "&" + "toke=" + userInfo.f_toke + "&" + "id=" + achieveId_item;
        if (httpRequest == null) {
            httpRequest = new StepHttpRequest();
        }
        // The achievement id is passed to the callback so that the response can be matched to it.
        httpRequest.request("finishAchievement", Api.finishAchievement, false, params, new AchieveFinishedCallback(this, achieveId_item), null);
    }

}
