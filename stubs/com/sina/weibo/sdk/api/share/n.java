// Stand-in for the Weibo share SDK factory under its short name (com.sina.weibo.sdk.api.share.n).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class n {

    public static f a(Context context, String appKey) {
        return WeiboShareSDK.createWeiboAPI(context, appKey);
    }
}
