// Stand-in for the Weibo SDK's app authorization info under its short name (com.sina.weibo.sdk.auth.a):
// app key, redirect URL and requested scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class a {

    final String appKey;
    final String redirectUrl;
    final String scope;

    public a(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
