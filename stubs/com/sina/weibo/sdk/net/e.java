// Stand-in for the Weibo SDK's request listener under its short name (com.sina.weibo.sdk.net.e).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface e {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
