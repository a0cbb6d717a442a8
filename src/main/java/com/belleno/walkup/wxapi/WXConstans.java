/*
 * Holds the WeChat app id, merchant key and app secret; WXPayEntryActivity registers its API with
 * APP_ID.
 */
package com.belleno.walkup.wxapi;

public class WXConstans {
    /**
     * 微信支付
     * APP_ID 常量
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 商户号 密钥
     */
    public static final String PARTENERKEY = "YOUR_WECHAT_PARTNER_KEY";

    /**
     * 密钥
     */
    public static final String APPSecret = "YOUR_WECHAT_APP_SECRET";
}
