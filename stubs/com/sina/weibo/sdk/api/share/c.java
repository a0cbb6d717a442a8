// Stand-in for the Weibo SDK's share response under its short name (com.sina.weibo.sdk.api.share.c);
// b is the error code.
package com.sina.weibo.sdk.api.share;

public class c {
    public int b;
}
