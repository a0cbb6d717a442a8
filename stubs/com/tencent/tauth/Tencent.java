// Stand-in for the QQ SDK entry (com.tencent.tauth.Tencent): the QQ client is not installed here,
// so no QQ screen is ever started and no result comes back; login and share report an error to the
// listener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Hands a QQ result intent to the listener; false when the result is not one of QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Whether a token is set and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token.accessToken) && !TextUtils.isEmpty(token.openId)
                && token.expireTime > System.currentTimeMillis();
    }

    /** Logs out: the token is dropped. */
    public void logout(Activity activity) {
        token.accessToken = null;
        token.openId = null;
        token.expireTime = 0;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        try {
            token.expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            token.expireTime = 0;
        }
    }

    /** Login. */
    public void login(Activity activity, String scope, IUiListener listener) {
        reportNoClient(listener);
    }

    /** Share to QQ. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNoClient(listener);
    }

    /** Result of the QQ client's screen; that screen is never started here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }

    static void reportNoClient(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ client is not installed", null));
            }
        });
    }
}
