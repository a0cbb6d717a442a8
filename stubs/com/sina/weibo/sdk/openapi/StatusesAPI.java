// Stand-in for the Weibo statuses API (com.sina.weibo.sdk.openapi.StatusesAPI).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.Unreachable;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    /** Posts a status with a picture. */
    public void upload(String text, Bitmap image, String lat, String lon, RequestListener listener) {
        Unreachable.report(listener);
    }
}
