// Stand-in for the Weibo share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    /** Whether the Weibo client is installed. */
    boolean isWeiboAppInstalled();

    /** The API level the installed Weibo client supports, 0 without one. */
    int getWeiboAppSupportAPI();

    /** Registers the app with the Weibo client. */
    boolean registerApp();

    /** Sends a message through the Weibo client; false when it can't be sent. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Hands a response the Weibo client put into the intent to the handler; false if none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
