// Stand-in helper for the Weibo open API calls: the Weibo server is not reachable here, so every
// request reports an exception to its listener on the main thread.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class Unreachable {

    public static void report(final RequestListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo server is not reachable"));
            }
        });
    }
}
