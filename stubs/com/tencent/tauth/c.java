// Stand-in for the QQ SDK entry under its short name (com.tencent.tauth.c): the QQ client is not
// installed here, so login and share report an error to the listener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

public class c {

    private final QQToken token;

    private c(String appId) {
        token = new QQToken(appId);
    }

    /** createInstance */
    public static c a(String appId, Context context) {
        return new c(appId);
    }

    /** Hands a QQ result intent to the listener; false when the result is not one of QQ's. */
    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        return false;
    }

    /** Whether a token is set and not expired. */
    public boolean a() {
        return !TextUtils.isEmpty(token.accessToken) && !TextUtils.isEmpty(token.openId)
                && token.expireTime > System.currentTimeMillis();
    }

    /** Logs out: the token is dropped. */
    public void a(Activity activity) {
        token.accessToken = null;
        token.openId = null;
        token.expireTime = 0;
    }

    public void a(String openId) {
        token.openId = openId;
    }

    /** expiresIn is in seconds from now. */
    public void a(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        try {
            token.expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            token.expireTime = 0;
        }
    }

    /** Login. */
    public void a(Activity activity, String scope, b listener) {
        reportNoClient(listener);
    }

    /** Share to QQ. */
    public void a(Activity activity, Bundle params, b listener) {
        reportNoClient(listener);
    }

    /** Result of the QQ client's screen; that screen is never started here. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    public QQToken c() {
        return token;
    }

    static void reportNoClient(final b listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new d(-1, "QQ client is not installed", null));
            }
        });
    }
}
