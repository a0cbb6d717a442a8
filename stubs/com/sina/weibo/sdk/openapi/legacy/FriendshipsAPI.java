// Stand-in for the Weibo friendships API (com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI).
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.Unreachable;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI {

    public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    /** Fetches the users uid follows. */
    public void friends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
        Unreachable.report(listener);
    }
}
