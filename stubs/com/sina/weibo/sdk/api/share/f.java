// Stand-in for the Weibo share API under its short name (com.sina.weibo.sdk.api.share.f).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface f {

    /** Whether the Weibo client is installed. */
    boolean a();

    /** The API level the installed Weibo client supports, 0 without one. */
    int b();

    /** Registers the app with the Weibo client. */
    boolean c();

    /** Sends a message through the Weibo client; false when it can't be sent. */
    boolean a(Activity activity, h request);

    /** Hands a response the Weibo client put into the intent to the handler; false if none. */
    boolean a(Intent intent, e.a handler);

    boolean a(Intent intent, IWeiboHandler.Response handler);
}
