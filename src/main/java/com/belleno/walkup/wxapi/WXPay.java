package com.belleno.walkup.wxapi;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果（旧版）：调起支付所需的参数
 */
public class WXPay {

    private GoPayInfoEntity goPayInfo;

    public GoPayInfoEntity getGoPayInfo() {
        return goPayInfo;
    }

    public static class GoPayInfoEntity {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        @SerializedName("package")
        private String packageName;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getSign() {
            return sign;
        }
    }
}
