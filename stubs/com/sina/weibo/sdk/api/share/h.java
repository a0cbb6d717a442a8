// Stand-in for the Weibo SDK's send-message request (com.sina.weibo.sdk.api.share.h): a is the
// transaction id, b the message.
package com.sina.weibo.sdk.api.share;

public class h {
    public String a;
    public com.sina.weibo.sdk.api.h b;
}
