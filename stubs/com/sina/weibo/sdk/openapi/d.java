// Stand-in for the Weibo users API under its short name (com.sina.weibo.sdk.openapi.d).
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.net.Unreachable;
import com.sina.weibo.sdk.net.e;

public class d {

    public d(Context context, String appKey, b accessToken) {
    }

    /** Fetches a user's profile. */
    public void a(long uid, e listener) {
        Unreachable.report(listener);
    }
}
