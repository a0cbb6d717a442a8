// Stand-in for the Weibo share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI extends f {

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
