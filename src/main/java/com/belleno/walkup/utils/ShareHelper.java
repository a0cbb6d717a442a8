/*
 * Shares an image or a titled link to one of several social platforms through ShareSDK and reports
 * the outcome to the user. Callers pick the platform with a short string; each branch builds that
 * platform's ShareParams and hands it to shareWith, which makes this object the listener. The
 * listener callbacks turn the result into a message code sent through UIHandler with this object
 * as callback. handleMessage then shows a toast for cancel, error or success and, on success, also
 * sends an ordered broadcast.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.belleno.walkup.R;

import java.util.HashMap;

/**
 * @description: 分享帮助类
 */
public class ShareHelper implements Handler.Callback, PlatformActionListener {

    /**
     * Used for string resources, toasts and the success broadcast.
     */
    Context context;

    private PreferenceStore preferenceStore;

    private String userId;

    public ShareHelper(Context context) {
        this.context = context;
        // The SDK is initialised on every construction, before any platform is requested.
        ShareSDK.initSDK(context);
        this.preferenceStore = PreferenceStore.getInstance();
        this.userId = preferenceStore.getString(PreferenceStore.UserId, null);
    }

    /**
     * The listener must be set before share so that onComplete, onError or onCancel reach this
     * object.
     */
    private void shareWith(Platform platform, Platform.ShareParams params) {
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    /**
     * Accepted strings are qq, wx, wechatMoments, facebook, sina, instagram and twitter. Any other
     * string matches no case and nothing is shared, and a null string makes the switch throw a
     * NullPointerException. QQ gets only the image path and Sina gets text plus image; the rest
     * are set to an image share titled WALKUP, with content added for Facebook and Twitter.
     */
    public void shareImage(String platform, String imagePath, String content) {
        Platform.ShareParams sp;
        switch (platform) {
            case "qq":
                sp = new QQ.ShareParams();
                sp.setImagePath(imagePath);
                shareWith(ShareSDK.<QQ>getPlatform(QQ.NAME), sp);
                break;
            case "wx":
                sp = new Wechat.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitle("WALKUP");
                sp.setImagePath(imagePath);
                shareWith(ShareSDK.<Wechat>getPlatform(Wechat.NAME), sp);
                break;
            case "wechatMoments":
                sp = new WechatMoments.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitle("WALKUP");
                sp.setImagePath(imagePath);
                shareWith(ShareSDK.<WechatMoments>getPlatform(WechatMoments.NAME), sp);
                break;
            case "facebook":
                sp = new Facebook.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitle("WALKUP");
                sp.setText(content);
                sp.setImagePath(imagePath);
                shareWith(ShareSDK.<Facebook>getPlatform(Facebook.NAME), sp);
                break;
            case "sina":
                sp = new SinaWeibo.ShareParams();
                sp.setText(content);
                sp.setImagePath(imagePath);
                shareWith(ShareSDK.<SinaWeibo>getPlatform(SinaWeibo.NAME), sp);
                break;
            case "instagram":
                sp = new Instagram.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitle("WALKUP");
                sp.setImagePath(imagePath);
                shareWith(ShareSDK.<Instagram>getPlatform(Instagram.NAME), sp);
                break;
            case "twitter":
                sp = new Twitter.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitle("WALKUP");
                sp.setText(content);
                sp.setImagePath(imagePath);
                shareWith(ShareSDK.<Twitter>getPlatform(Twitter.NAME), sp);
                break;
        }
    }

    /**
     * isCacheImage decides how image is passed: true treats it as a local file path, false as a
     * remote URL. dst is the link; platforms differ in whether it goes into a link field or into
     * the text. google is accepted only here, and unknown or null platform strings behave as in
     * shareImage.
     */
    public void shareContent(String platform, boolean isCacheImage,
                             String title, String content, String dst, String image) {
        Platform.ShareParams sp;
        switch (platform) {
            case "qq":
                sp = new QQ.ShareParams();
                sp.setTitle(title);
                sp.setText(content);
                // QQ takes the link through setTitleUrl and gets no share type.
                sp.setTitleUrl(dst);
                if (isCacheImage) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                shareWith(ShareSDK.<QQ>getPlatform(QQ.NAME), sp);
                break;
            case "wx":
                sp = new Wechat.ShareParams();
                // WeChat, Moments, Facebook and Instagram share as a web page with dst as the URL.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setText(content);
                if (isCacheImage) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                sp.setUrl(dst);
                shareWith(ShareSDK.<Wechat>getPlatform(Wechat.NAME), sp);
                break;
            case "wechatMoments":
                sp = new WechatMoments.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setText(content);
                if (isCacheImage) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                sp.setUrl(dst);
                shareWith(ShareSDK.<WechatMoments>getPlatform(WechatMoments.NAME), sp);
                break;
            case "facebook":
                sp = new Facebook.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setText(content);
                if (isCacheImage) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                sp.setUrl(dst);
                shareWith(ShareSDK.<Facebook>getPlatform(Facebook.NAME), sp);
                break;
            case "sina":
                sp = new SinaWeibo.ShareParams();
                // Sina gets no separate link field, so a non-null dst is appended to the text:
                // content "Walk " and dst "abc" give "Walk abc". With a null dst the content is
                // sent alone. The variable lives in the switch block and is reused by the google
                // case.
                String text = null;
                if (dst != null) {
                    text = content + dst;
                    sp.setText(text);
                } else {
                    sp.setText(content);
                }
                if (isCacheImage) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                shareWith(ShareSDK.<SinaWeibo>getPlatform(SinaWeibo.NAME), sp);
                break;
            case "instagram":
                sp = new Instagram.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setText(content);
                if (isCacheImage) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                sp.setUrl(dst);
                shareWith(ShareSDK.<Instagram>getPlatform(Instagram.NAME), sp);
                break;
            case "twitter":
                sp = new Twitter.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                // For Twitter a non-null dst becomes the whole text, so content is dropped
                // whenever a link is given.
                if (dst != null) {
                    sp.setText(dst);
                } else {
                    sp.setText(content);
                }
                if (isCacheImage) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                shareWith(ShareSDK.<Twitter>getPlatform(Twitter.NAME), sp);
                break;
            case "google":
                sp = new GooglePlus.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                if (dst != null) {
                    // Same joining as the Sina case, assigning the text variable declared there
                    // before use.
                    text = content + dst;
                    sp.setText(text);
                } else {
                    sp.setText(content);
                }
                if (isCacheImage) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                shareWith(ShareSDK.<GooglePlus>getPlatform(GooglePlus.NAME), sp);
                break;
        }
    }

    /**
     * Success is posted as code 3 with no payload, and handleMessage runs through UIHandler rather
     * than inside this callback.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // 成功
        UIHandler.sendEmptyMessage(3, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The throwable travels in obj so handleMessage can read its message; code 2 marks an
        // error.
        Message msg = new Message();
        msg.obj = throwable;
        msg.what = 2;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Cancel is posted as code 1.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // 取消
        UIHandler.sendEmptyMessage(1, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        String text;
        Intent intent;
        // Codes 1, 2 and 3 come from onCancel, onError and onComplete; any other code is ignored.
        switch (msg.what) {
            case 1://取消
                ToastUtils.showToast(context, context.getString(R.string.share_cancel));
                break;
            case 2:
                Throwable throwable = (Throwable) msg.obj;
                text = context.getString(R.string.share_error);
                // String concatenation turns a null getMessage into the text "null" after the
                // error prefix.
                ToastUtils.showToast(context,text + throwable.getMessage());
                throwable.printStackTrace();
                break;
            case 3:
                text = context.getString(R.string.share_success);
                ToastUtils.showToast(context,text);
                intent = new Intent();
                intent.setAction("com.belleno.walkup.action.SOCIAL_SHARE");
                // An ordered broadcast with no required permission, so receivers for this action
                // get it one at a time in priority order and any of them may stop it from reaching
                // the rest.
                context.sendOrderedBroadcast(intent, null);
                break;
        }
        // Returning false lets the handler go on to its own handleMessage, as Handler.Callback
        // defines.
        return false;
    }
}
