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
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
