/*
 * Extends BaseResponseEntity with one ExchangeAwardInfo value behind a getter and setter, null
 * until set.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.base.BaseResponseEntity;

public class RespRedeemCode extends BaseResponseEntity {

    private ExchangeAwardInfo awardInfo;

    public ExchangeAwardInfo getAwardInfo() {
        return awardInfo;
    }

    public void setAwardInfo(ExchangeAwardInfo awardInfo) {
        this.awardInfo = awardInfo;
    }
}
