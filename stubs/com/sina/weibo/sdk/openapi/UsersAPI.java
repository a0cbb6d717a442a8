// Stand-in for the Weibo users API (com.sina.weibo.sdk.openapi.UsersAPI).
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.Unreachable;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    /** Fetches a user's profile. */
    public void show(long uid, RequestListener listener) {
        Unreachable.report(listener);
    }
}
