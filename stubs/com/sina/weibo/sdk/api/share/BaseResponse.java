// Stand-in for the Weibo SDK's share response (com.sina.weibo.sdk.api.share.BaseResponse).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
