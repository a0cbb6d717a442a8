// Stand-in for the Weibo statuses API under its short name (com.sina.weibo.sdk.openapi.c).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.net.Unreachable;
import com.sina.weibo.sdk.net.e;

public class c {

    public c(Context context, String appKey, b accessToken) {
    }

    /** Posts a status with a picture. */
    public void a(String text, Bitmap image, String lat, String lon, e listener) {
        Unreachable.report(listener);
    }
}
