// Stand-in for the Weibo friendships API under its short name (com.sina.weibo.sdk.openapi.legacy.a).
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.net.Unreachable;
import com.sina.weibo.sdk.net.e;

public class a {

    public a(Context context, String appKey, b accessToken) {
    }

    /** Fetches the users uid follows. */
    public void a(long uid, int count, int cursor, boolean trimStatus, e listener) {
        Unreachable.report(listener);
    }
}
