// Stand-in for the Weibo share SDK factory (com.sina.weibo.sdk.api.share.WeiboShareSDK): the Weibo
// client is not installed here, so nothing is sent and no response ever comes back.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi();
    }

    private static class ShareApi implements IWeiboShareAPI {
        @Override
        public boolean a() {
            return false;
        }

        @Override
        public int b() {
            return 0;
        }

        @Override
        public boolean c() {
            return false;
        }

        @Override
        public boolean a(Activity activity, h request) {
            return false;
        }

        @Override
        public boolean a(Intent intent, e.a handler) {
            return false;
        }

        @Override
        public boolean a(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return a(intent, handler);
        }
    }
}
