/*
 * Pairs an int drawable value with a content string.
 */
package com.belleno.walkup.base.bean;

public class ShareButtonInfo {
    public int drawable;
    public String content;
}
