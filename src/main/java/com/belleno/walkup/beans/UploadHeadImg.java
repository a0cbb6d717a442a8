package com.belleno.walkup.beans;

/**
 * URL of an uploaded avatar.
 */
public class UploadHeadImg {

    private String headImgurl;

    public String getHeadImgurl() {
        return headImgurl;
    }
}
