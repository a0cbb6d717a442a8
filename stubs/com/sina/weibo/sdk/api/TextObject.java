// Stand-in for the Weibo SDK's text payload (com.sina.weibo.sdk.api.TextObject); text is the text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
