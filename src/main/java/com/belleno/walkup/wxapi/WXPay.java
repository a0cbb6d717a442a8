package com.belleno.walkup.wxapi;

import com.belleno.walkup.beans.PayParameters;
import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果（旧版）：调起支付所需的参数
 */
public class WXPay {

    private GoPayInfoEntity goPayInfo;

    public GoPayInfoEntity getGoPayInfo() {
        return goPayInfo;
    }

    /** The pay parameters with the package value, which the older order reply also carries. */
    public static class GoPayInfoEntity extends PayParameters {
        @SerializedName("package")
        private String packageName;

        public String getPackageName() {
            return packageName;
        }
    }
}
