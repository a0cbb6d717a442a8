/*
 * Saves a Weibo OAuth token to private SharedPreferences and rebuilds it later. Writing stores the
 * uid, the token and the absolute expiry time in milliseconds. Reading turns that expiry back into
 * seconds remaining and passes it as expires_in to the SDK's parser.
 */
package com.belleno.walkup.threeparty.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存/读取微博授权信息
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Activity activity, Oauth2AccessToken token) {
        // If either argument is null, nothing is saved.
        if (activity == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_time", token.getExpiresTime());
        // apply commits the edit in the background and does not report failure.
        editor.apply();
    }

    public static Oauth2AccessToken readAccessToken(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Bundle values = new Bundle();
        values.putString("uid", pref.getString("uid", ""));
        values.putString("access_token", pref.getString("access_token", ""));
        // An expiry 60000 ms ahead gives 60 seconds. A past or missing expiry gives a negative
        // value, which the next line clamps to 0.
        long remaining = (pref.getLong("expires_time", 0) - System.currentTimeMillis()) / 1000;
        values.putString("expires_in", String.valueOf(Math.max(remaining, 0)));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
