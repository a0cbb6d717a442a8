package com.belleno.walkup.beans;

/**
 * Result of a social-platform login. newUser "1" carries only userId and token for
 * the registration form; otherwise userInfo holds the account.
 */
public class OauthLoginInfo {

    private String userId;
    private String token;
    private String newUser;
    private UserInfo userInfo;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNewUser() {
        return newUser;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
