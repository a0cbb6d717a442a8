package com.belleno.walkup.beans;

/**
 * A phone contact or Weibo friend that is a registered user; param is the phone
 * number or uid it was matched by.
 */
public class CheckTrueUser {

    private String param;
    private String userId;
    private String id;
    private String nickName;
    private String headImgurl;

    public String getParam() {
        return param;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }
}
