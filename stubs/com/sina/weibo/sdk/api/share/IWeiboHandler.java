// Stand-in for the Weibo SDK's handler types (com.sina.weibo.sdk.api.share.IWeiboHandler).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Receives a share response. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
