// Stand-in for the QQ SDK's token (com.tencent.connect.auth.QQToken): app id, open id, access token.
package com.tencent.connect.auth;

public class QQToken {

    public final String appId;
    public String openId;
    public String accessToken;
    /** ms since the epoch */
    public long expireTime;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
