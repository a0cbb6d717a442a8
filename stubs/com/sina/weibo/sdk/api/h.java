// Stand-in for the Weibo SDK's multi-part message (com.sina.weibo.sdk.api.h): a text, b image.
package com.sina.weibo.sdk.api;

public class h {
    public TextObject a;
    public ImageObject b;
}
