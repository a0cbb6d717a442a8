// Stand-in for the QQ SDK's user-info API under its short name (com.tencent.connect.a_2): the QQ
// server is not reachable here, so the request reports an error on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.b;
import com.tencent.tauth.d;

public class a_2 {

    private final QQToken token;

    public a_2(Context context, QQToken token) {
        this.token = token;
    }

    /** getUserInfo */
    public void a(final b listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new d(-1, "QQ server is not reachable", null));
            }
        });
    }
}
