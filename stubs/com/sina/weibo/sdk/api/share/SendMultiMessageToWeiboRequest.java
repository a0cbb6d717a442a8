// Stand-in for the Weibo SDK's send-message request
// (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest): the transaction id and the message.
package com.sina.weibo.sdk.api.share;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public com.sina.weibo.sdk.api.WeiboMultiMessage multiMessage;
}
