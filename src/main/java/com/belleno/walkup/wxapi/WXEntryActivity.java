/*
 * Handles WeChat messages through ShareSDK's WechatHandlerActivity. A non-null request from WeChat
 * brings this app forward by starting its own launch intent. A shown message that carries a
 * WXAppExtendObject displays its extInfo in a short toast. Null messages and other media types are
 * ignored.
 */
package com.belleno.walkup.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity
{
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg)
    {
        if (msg != null)
        {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg)
    {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject))
        {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
