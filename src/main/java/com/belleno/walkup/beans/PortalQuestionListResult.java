/*
 * Bundles a list of VisaQuestion items, a type borrowed from RespVisaQuestionListResult, with a
 * consumption type and a consumption amount; toString prints all three.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class PortalQuestionListResult {
    //签证列表
    private List<RespVisaQuestionListResult.VisaQuestion> list;
    //消耗类型
    private String consumeType;
    //消耗数量
    private int consumeNum;

    public List<RespVisaQuestionListResult.VisaQuestion> getList() {
        return list;
    }

    /**
     * Stores the list reference as given, so the caller and this object share one list.
     */
    public void setList(List<RespVisaQuestionListResult.VisaQuestion> list) {
        this.list = list;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public void setConsumeNum(int consumeNum) {
        this.consumeNum = consumeNum;
    }

    @Override
    public String toString() {
        // Printing list uses the list's own toString, which in turn calls each VisaQuestion's
        // toString.
        return "PortalQuestionListResult{" +
                "list=" + list +
                ", consumeType='" + consumeType + '\'' +
                ", consumeNum=" + consumeNum +
                '}';
    }
}
