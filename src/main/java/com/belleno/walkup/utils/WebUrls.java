/*
 * Holds the site's fixed web addresses and builds share and city-log links. The links append the
 * user id, the LocaleUtils region code and currency language, and os=android as query parameters.
 */
package com.belleno.walkup.utils;

public class WebUrls {
    /**
     * These fields are public, static and not final, so any caller can replace them at runtime.
     */
    public static String siteUrl = "http://www.company.example";
    public static String inviteUrl = "http://www.company.example/appLinks/user/invite";
    public static String unauthorizedUrl = "http://app.company.example/401.htm";
    public static String unauthorizedUrlEn = "http://app.company.example/401_en.htm";

    public static String getShareUrl(String userId){
        // The user id is joined into the query exactly as given.
        return "http://www.company.example/appLinks/user/share?" +
                "userId="+userId+
                "&zone="+LocaleUtils.getRegionCode()+
                "&lang="+LocaleUtils.getCurrencyLanguage()+
                "&os=android";
    }

    public static String getCityLogsUrl(String userId){
        String url = "http://www.company.example/appLinks/city/logs?" +
                "userId="+userId +
                "&zone="+LocaleUtils.getRegionCode()+
                "&os=android"+
                "&lang="+LocaleUtils.getCurrencyLanguage();
        // Each built city-log URL is also written to the log at error level, prefixed with equals
        // signs.
        LogUtils.logError("======"+url);
        return url;
    }
}
