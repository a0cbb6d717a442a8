/*
 * Shows a bottom popup of share targets and binds each target to one of three modes. shareTo
 * shares a picture of a layout, achieveShareTo shares the same picture with an achievement
 * layout's bottom bar left out, and activeShareTo shares a link to an event page with its title
 * and text. The calls run in order: initPopupView caches the popup view and its buttons in static
 * fields, the constructor shows that view in a PopupWindow, and one binding method attaches
 * listeners to those buttons. Picture listeners draw the layout into a bitmap, hand it to Auth or
 * saveBitmap, then dismiss the popup. requestCompeleteAchieve reports a finished achievement and
 * marks it locally on a "1" status.
 */
package com.belleno.walkup.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.BaseActivity;
import com.belleno.walkup.base.bean.AchieveInfo;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ShareToUtils {
    /**
     * Static, so every instance and nested listener uses the activity from the latest constructor
     * call. Saving, drawing, toasts and the QQ and Weibo picture shares all go through it.
     */
    static Activity activity;
    /**
     * The last captured picture; getBitmapsFromLayout returns it unchanged when the display
     * reports no size.
     */
    Bitmap bitmapShareTo = null;
    Bitmap bitmap = null;
    /**
     * Millisecond timestamp from the last saveBitmap and part of the saved file's name; the QQ
     * listener reads it back to name the file it shares.
     */
    long currTime;
    Auth auth;
    PopupWindow popupWindow;
    AchieveInfo mAchieveInfo;
    StepHttpRequest httpRequest;
    SoundsUtils soundsUtils;
    UserInfo userInfo;
    private SPUtil mSpUtil = SPUtil.getInstance();
    /**
     * False until saveBitmap has written the file, and left false if writing fails; the save and
     * QQ listeners check it straight after calling saveBitmap.
     */
    private boolean bitmapSaved;
    /**
     * Set by initPopupView and shared by all instances. Each binding method replaces their
     * listeners, so the last binding call decides what each button does.
     */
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
        // The popup layout is inflated on the first call and whenever a different activity is
        // passed, and reused otherwise. The child views are looked up again on every call.
        if (popupView_shareTo == null || popupView_shareTo.getContext() != activity) {
            popupView_shareTo = activity.getLayoutInflater().inflate(R.layout.popup_shareto, null);
        }
        tv_shareto_qq = (TextView) popupView_shareTo.findViewById(R.id.tv_shareto_qq);
        tv_share_weibo = (TextView) popupView_shareTo.findViewById(R.id.tv_share_weibo);
        button_share_cancel = (Button) popupView_shareTo.findViewById(R.id.button_share_cancel);
        tv_share_weixin = (TextView) popupView_shareTo.findViewById(R.id.tv_share_weixin);
        tv_share_wxfriend = (TextView) popupView_shareTo.findViewById(R.id.tv_share_wxfriend);
        tv_shareto_save = (TextView) popupView_shareTo.findViewById(R.id.tv_shareto_save);
        // When isWeiXinInstalled returns false, the two Weixin targets are made INVISIBLE rather
        // than GONE, so they still keep their space in the layout.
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
        ShareToUtils.activity = activity;
        if (auth == null) {
            auth = new Auth();
        }
        if (soundsUtils == null) {
            soundsUtils = new SoundsUtils(activity);
        }
        // Constructing the object shows the popup at once at the bottom of the activity's window.
        // Listeners come only from a later binding call, so until then the buttons keep earlier
        // listeners or none.
        initPopupWindowShareTo(popupView);
    }

    /**
     * 初始化分享弹窗
     *
     * @param view
     */
    public void initPopupWindowShareTo(View view) {
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Popup_Animation);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }


    /**
     * 绘制需要截屏的布局
     *
     * @param mSurfaceShareTo
     */
    public Bitmap getBitmapsFromLayout(RelativeLayout mSurfaceShareTo, ImageView view_saveInfo) {
        //获取当前宽高,并获取布局宽高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        LogUtils.e("******width = " + width + "********** height = " + height);
        // Only the display size is checked for zero. The picture takes the layout's own width and
        // height, so the layout must already be laid out, because Bitmap.createBitmap throws for a
        // zero width or height. When the display reports zero, nothing is drawn and the previous
        // bitmapShareTo, or null, is returned.
        if (width != 0 && height != 0) {
            // The QR image is set before drawing so that it appears in the captured picture.
            view_saveInfo.setImageResource(R.drawable.share_qr);
            bitmapShareTo = Bitmap.createBitmap(mSurfaceShareTo.getWidth(),
                    mSurfaceShareTo.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapShareTo);
            //重新对新的空间渲染
            mSurfaceShareTo.layout(mSurfaceShareTo.getLeft(), mSurfaceShareTo.getTop(),
                    mSurfaceShareTo.getRight(), mSurfaceShareTo.getBottom());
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
        // Millisecond timestamp that makes each saved file name distinct.
        currTime = new Date(System.currentTimeMillis()).getTime();
        type = saveType;
        // The path is <external storage>/Walkup/<saveType><millis>.png; for example, saveType
        // "achieve" at millis 1000 gives .../Walkup/achieve1000.png.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Walkup/";
        String path_report = path + type + currTime + ".png";
        File file = new File(path_report);
        // mkdirs creates the whole path, including a directory with the file's own name. The
        // delete below removes that last directory again, leaving the parent folders in which the
        // stream creates the file.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        // Reset before writing so that a failure below leaves it false for the caller.
        bitmapSaved = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            bitmapSaved = true;
        } catch (Exception e) {
            // On any failure the trace is printed and the method returns before the scan
            // broadcast.
            e.printStackTrace();
            return;
        }
        //使用Uri,直接扫描保存在本地得文件
        Uri uri = Uri.fromFile(file);
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index this one file so it
        // appears in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);
    }

    /**
     * 绑定活动点击事件监听器
     *
     * @param requestUrl web http地址链接
     * @param mWeiboApi
     */

    public void activeShareTo(Activity mactivity, Context context, String title, String desc, String ImageUrl,
                              String requestUrl, IWXAPI mWxapi, com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi) {
        // Binds the event-link listeners, each capturing the title, text, link and image URL given
        // here. tv_shareto_save is not rebound, so it keeps any listener an earlier binding call
        // set on the same popup view.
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
                               com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi, IWXAPI mWxapi, RelativeLayout mSharedBgRe, LinearLayout mShareBottomRl) {
        // Cancel is bound here too, so it dismisses this instance's popup.
        userInfo = mSpUtil.getUserInfo();
        // Same targets as shareTo, but each listener also carries mSharedBgRe and mShareBottomRl,
        // which switch its capture to captureAchieve.
        tv_shareto_qq.setOnClickListener(new AchieveQqClickListener(this, type, mSurfaceShare, view_saveInfo, mSharedBgRe, mShareBottomRl));
        tv_share_weibo.setOnClickListener(new AchieveWeiboClickListener(this, mWeiboApi, mSurfaceShare, view_saveInfo, mSharedBgRe, mShareBottomRl));
        tv_share_weixin.setOnClickListener(new AchieveWeixinClickListener(this, mSurfaceShare, view_saveInfo, mWxapi, mSharedBgRe, mShareBottomRl));
        tv_share_wxfriend.setOnClickListener(new AchieveWxFriendClickListener(this, mSurfaceShare, view_saveInfo, mWxapi, mSharedBgRe, mShareBottomRl));
        tv_shareto_save.setOnClickListener(new AchieveSaveClickListener(this, type, mSurfaceShare, view_saveInfo, mSharedBgRe, mShareBottomRl));
        button_share_cancel.setOnClickListener(new ShareCancelClickListener(this));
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
                        com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi, IWXAPI mWxapi) {
        // Binds the plain picture listeners: each one draws mSurfaceShare as it is, with no views
        // hidden or shown first.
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

        // Values are joined as they are; for example, userid "u1", toke "t" and id 5 give
        // "userid=u1&toke=t&id=5".
        String params = "userid=" + userInfo.f_userid + "&" + "toke=" + userInfo.f_toke + "&" + "id=" + achieveId_item;
        // The request object is created on first use and reused by later calls on this instance.
        if (httpRequest == null) {
            httpRequest = new StepHttpRequest();
        }
        // The reply goes to AchieveFinishedCallback with the same id, which updates the local
        // database.
        httpRequest.request("finishAchievement", Api.finishAchievement, false, params, new AchieveFinishedCallback(this, achieveId_item), null);
    }

    /**
     * Shares a picture of the share layout: it is drawn into a bitmap, handed to share() and the
     * popup closes.
     */
    abstract static class CaptureClickListener implements View.OnClickListener {
        final ShareToUtils utils;
        final RelativeLayout mSurfaceShare;
        final ImageView view_saveInfo;
        /** Set by the achievement variants. */
        RelativeLayout mSharedBgRe;
        LinearLayout mShareBottomRl;

        CaptureClickListener(ShareToUtils utils, RelativeLayout mSurfaceShare, ImageView view_saveInfo) {
            this.utils = utils;
            this.mSurfaceShare = mSurfaceShare;
            this.view_saveInfo = view_saveInfo;
        }

        /**
         * A null mShareBottomRl selects the plain capture, so an achievement listener built with a
         * null bottom bar behaves like its plain parent.
         */
        Bitmap capture() {
            return mShareBottomRl == null ? utils.getBitmapsFromLayout(mSurfaceShare, view_saveInfo)
                    : utils.captureAchieve(mSurfaceShare, view_saveInfo, mSharedBgRe, mShareBottomRl);
        }

        abstract void share(Bitmap bitmap);

        @Override
        public void onClick(View v) {
            // The order is sound, capture, share, then dismiss. The popup closes even when capture
            // returns null and nothing is shared.
            utils.soundsUtils.startSounds(4);
            Bitmap bitmap = capture();
            if (bitmap != null) {
                share(bitmap);
            }
            utils.popupWindow.dismiss();
        }
    }

    static class ShareQqClickListener extends CaptureClickListener {
        private final String type;

        ShareQqClickListener(ShareToUtils utils, String type, RelativeLayout mSurfaceShare, ImageView view_saveInfo) {
            super(utils, mSurfaceShare, view_saveInfo);
            this.type = type;
        }

        @Override
        void share(Bitmap bitmap) {
            // The picture goes to QQ as the saved file /Walkup/<type><millis>.png.
            utils.saveBitmap(type, bitmap);
            // Stops when the file could not be written, so QQ is never given a name without a
            // file.
            if (!utils.bitmapSaved) {
                return;
            }
            // The name is rebuilt from type and the currTime that saveBitmap just set; for
            // example, "achieve" and 1000 give "achieve1000".
            utils.auth.shareToQQFriend(activity, activity, type + utils.currTime, null, false);
        }
    }

    static class ShareWeiboClickListener extends CaptureClickListener {
        private final com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi;

        ShareWeiboClickListener(ShareToUtils utils, com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi,
                                RelativeLayout mSurfaceShare, ImageView view_saveInfo) {
            super(utils, mSurfaceShare, view_saveInfo);
            this.mWeiboApi = mWeiboApi;
        }

        @Override
        void share(Bitmap bitmap) {
            // Weibo receives the bitmap itself; no file is written.
            Auth.sendMessage(mWeiboApi, true, bitmap, activity);
        }
    }

    static class ShareWeixinClickListener extends CaptureClickListener {
        private final IWXAPI mWxapi;

        ShareWeixinClickListener(ShareToUtils utils, RelativeLayout mSurfaceShare, ImageView view_saveInfo, IWXAPI mWxapi) {
            super(utils, mSurfaceShare, view_saveInfo);
            this.mWxapi = mWxapi;
        }

        @Override
        void share(Bitmap bitmap) {
            // Scene value 0; the朋友圈 variant below differs only by passing 1.
            utils.auth.shareToWXFriend(0, bitmap, mWxapi);
        }
    }

    /** 分享到朋友圈 */
    static class ShareWxFriendClickListener extends CaptureClickListener {
        private final IWXAPI mWxapi;

        ShareWxFriendClickListener(ShareToUtils utils, RelativeLayout mSurfaceShare, ImageView view_saveInfo, IWXAPI mWxapi) {
            super(utils, mSurfaceShare, view_saveInfo);
            this.mWxapi = mWxapi;
        }

        @Override
        void share(Bitmap bitmap) {
            utils.auth.shareToWXFriend(1, bitmap, mWxapi);
        }
    }

    static class ShareSaveClickListener extends CaptureClickListener {
        private final String type;

        ShareSaveClickListener(ShareToUtils utils, String type, RelativeLayout mSurfaceShare, ImageView view_saveInfo) {
            super(utils, mSurfaceShare, view_saveInfo);
            this.type = type;
        }

        @Override
        void share(Bitmap bitmap) {
            // The picture is only written and scanned. A toast confirms success, and a failed
            // write shows nothing.
            utils.saveBitmap(type, bitmap);
            if (!utils.bitmapSaved) {
                return;
            }
            Toast.makeText(activity, "已保存到相册", Toast.LENGTH_SHORT).show();
        }
    }

    static class ShareCancelClickListener implements View.OnClickListener {
        private final ShareToUtils utils;

        ShareCancelClickListener(ShareToUtils utils) {
            this.utils = utils;
        }

        @Override
        public void onClick(View v) {
            // Only plays a sound and closes the popup; nothing is captured or shared.
            utils.soundsUtils.startSounds(3);
            utils.popupWindow.dismiss();
        }
    }

    /**
     * Achievement variants: the bottom bar of the share layout is hidden while the picture is
     * drawn, and the picture's background shown.
     */
    static class AchieveQqClickListener extends ShareQqClickListener {
        AchieveQqClickListener(ShareToUtils utils, String type, RelativeLayout mSurfaceShare, ImageView view_saveInfo,
                               RelativeLayout mSharedBgRe, LinearLayout mShareBottomRl) {
            super(utils, type, mSurfaceShare, view_saveInfo);
            // Filling these fields after super() turns the inherited capture into captureAchieve,
            // while the share step stays the parent's; the other achievement variants work the
            // same way.
            this.mSharedBgRe = mSharedBgRe;
            this.mShareBottomRl = mShareBottomRl;
        }
    }

    static class AchieveWeiboClickListener extends ShareWeiboClickListener {
        AchieveWeiboClickListener(ShareToUtils utils, com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi, RelativeLayout mSurfaceShare,
                                  ImageView view_saveInfo, RelativeLayout mSharedBgRe, LinearLayout mShareBottomRl) {
            super(utils, mWeiboApi, mSurfaceShare, view_saveInfo);
            this.mSharedBgRe = mSharedBgRe;
            this.mShareBottomRl = mShareBottomRl;
        }
    }

    static class AchieveWeixinClickListener extends ShareWeixinClickListener {
        AchieveWeixinClickListener(ShareToUtils utils, RelativeLayout mSurfaceShare, ImageView view_saveInfo, IWXAPI mWxapi,
                                   RelativeLayout mSharedBgRe, LinearLayout mShareBottomRl) {
            super(utils, mSurfaceShare, view_saveInfo, mWxapi);
            this.mSharedBgRe = mSharedBgRe;
            this.mShareBottomRl = mShareBottomRl;
        }
    }

    static class AchieveWxFriendClickListener extends ShareWxFriendClickListener {
        AchieveWxFriendClickListener(ShareToUtils utils, RelativeLayout mSurfaceShare, ImageView view_saveInfo, IWXAPI mWxapi,
                                     RelativeLayout mSharedBgRe, LinearLayout mShareBottomRl) {
            super(utils, mSurfaceShare, view_saveInfo, mWxapi);
            this.mSharedBgRe = mSharedBgRe;
            this.mShareBottomRl = mShareBottomRl;
        }
    }

    static class AchieveSaveClickListener extends ShareSaveClickListener {
        AchieveSaveClickListener(ShareToUtils utils, String type, RelativeLayout mSurfaceShare, ImageView view_saveInfo,
                                 RelativeLayout mSharedBgRe, LinearLayout mShareBottomRl) {
            super(utils, type, mSurfaceShare, view_saveInfo);
            this.mSharedBgRe = mSharedBgRe;
            this.mShareBottomRl = mShareBottomRl;
        }
    }

    /**
     * The bottom bar is set GONE, which is not drawn, and the background VISIBLE before drawing.
     * The bar is restored afterwards, but the background is left visible.
     */
    Bitmap captureAchieve(RelativeLayout mSurfaceShare, ImageView view_saveInfo,
                          RelativeLayout mSharedBgRe, LinearLayout mShareBottomRl) {
        mShareBottomRl.setVisibility(View.GONE);
        mSharedBgRe.setVisibility(View.VISIBLE);
        Bitmap bitmap = getBitmapsFromLayout(mSurfaceShare, view_saveInfo);
        mShareBottomRl.setVisibility(View.VISIBLE);
        return bitmap;
    }

    /**
     * Activity (event) variants: a link to the event page with its title and text.
     */
    static class ActiveQqClickListener implements View.OnClickListener {
        private final ShareToUtils utils;
        private final Activity mactivity;
        private final Context context;
        private final String title, desc, requestUrl, ImageUrl;

        ActiveQqClickListener(ShareToUtils utils, Activity mactivity, Context context, String title, String desc,
                              String requestUrl, String ImageUrl) {
            this.utils = utils;
            this.mactivity = mactivity;
            this.context = context;
            this.title = title;
            this.desc = desc;
            this.requestUrl = requestUrl;
            this.ImageUrl = ImageUrl;
        }

        @Override
        public void onClick(View v) {
            utils.soundsUtils.startSounds(4);
            // Only this variant passes ImageUrl on; the Weibo and Weixin variants send the
            // launcher icon instead.
            utils.auth.shareToQQFActive(mactivity, context, title, desc, ImageUrl, requestUrl);
            utils.popupWindow.dismiss();
        }
    }

    static class ActiveWeiboClickListener implements View.OnClickListener {
        private final ShareToUtils utils;
        private final String requestUrl, title, desc, ImageUrl;
        private final com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi;
        private final Activity mactivity;

        ActiveWeiboClickListener(ShareToUtils utils, String requestUrl, com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi,
                                 Activity mactivity, String title, String desc, String ImageUrl) {
            this.utils = utils;
            this.requestUrl = requestUrl;
            this.mWeiboApi = mWeiboApi;
            this.mactivity = mactivity;
            this.title = title;
            this.desc = desc;
            this.ImageUrl = ImageUrl;
        }

        @Override
        public void onClick(View v) {
            utils.soundsUtils.startSounds(4);
            // The launcher icon is decoded again on each click and sent as the picture, and desc
            // gets two leading spaces.
            Bitmap icon = BitmapFactory.decodeResource(mactivity.getResources(), R.mipmap.ic_launcher);
            Auth.sendMessageActive(mWeiboApi, true, icon, mactivity, title, "  " + desc, requestUrl);
            utils.popupWindow.dismiss();
        }
    }

    static class ActiveWeixinClickListener implements View.OnClickListener {
        final ShareToUtils utils;
        final String requestUrl, ImageUrl, title, desc;
        final Context context;
        final IWXAPI mWxapi;

        ActiveWeixinClickListener(ShareToUtils utils, String requestUrl, Context context, String ImageUrl,
                                  IWXAPI mWxapi, String title, String desc) {
            this.utils = utils;
            this.requestUrl = requestUrl;
            this.context = context;
            this.ImageUrl = ImageUrl;
            this.mWxapi = mWxapi;
            this.title = title;
            this.desc = desc;
        }

        /**
         * Scene value passed to shareUrlToWXActive; ActiveWxFriendClickListener overrides it with
         * 1.
         */
        int scene() {
            return 0;
        }

        @Override
        public void onClick(View v) {
            utils.soundsUtils.startSounds(4);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // title is passed in two argument positions, and the decoded launcher icon is the
            // picture.
            utils.auth.shareUrlToWXActive(context, requestUrl, scene(), mWxapi, title, desc, title, icon);
            utils.popupWindow.dismiss();
        }
    }

    /** 分享到朋友圈 */
    static class ActiveWxFriendClickListener extends ActiveWeixinClickListener {
        ActiveWxFriendClickListener(ShareToUtils utils, String requestUrl, Context context, String ImageUrl,
                                    IWXAPI mWxapi, String title, String desc) {
            super(utils, requestUrl, context, ImageUrl, mWxapi, title, desc);
        }

        @Override
        int scene() {
            return 1;
        }
    }

    /**
     * Behaves exactly like ShareCancelClickListener.
     */
    static class ActiveCancelClickListener extends ShareCancelClickListener {
        ActiveCancelClickListener(ShareToUtils utils) {
            super(utils);
        }
    }

    /**
     * Reply of finishAchievement: the achievement is stored as finished.
     */
    static class AchieveFinishedCallback implements HttpResponseInter {
        private final ShareToUtils utils;
        private final int achieveId;

        AchieveFinishedCallback(ShareToUtils utils, int achieveId) {
            this.utils = utils;
            this.achieveId = achieveId;
        }

        @Override
        public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
            // A reply that does not parse, or whose status is not the string "1", changes nothing.
            BaseResult result = ParseJson.getBean(responseInfo.result, BaseResult.class);
            if (result != null && "1".equals(result.status)) {
                // The local row for this id is looked up; if there is none, nothing is written.
                AchieveInfo info = (AchieveInfo) DbHelper.selectByAchieveId(AchieveInfo.class, achieveId);
                if (info != null) {
                    info.achievementStatus = 1;
                    // Only the achievementStatus column is written, in rows whose achievementId
                    // equals the id.
                    DbHelper.updateTableDetail(info, WhereBuilder.b("achievementId", "=", achieveId), "achievementStatus");
                }
            }
        }

        @Override
        public void onError(HttpException error, String msg) {
        }
    }

}
