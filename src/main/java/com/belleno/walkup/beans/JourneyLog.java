/*
 * Serializable record of a user's progress on one journey: taking part, supply and finish results,
 * perfect and collection states, whether each reward was taken, and the type, item, id and
 * description of the perfect reward. Apart from the int journey id, every value is held as a
 * string exactly as given, so callers must compare or parse the text themselves. Getters and
 * setters only store and return fields, and toString prints them all.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;

/**
 * Silences unused-member warnings for the accessors below.
 */
@SuppressWarnings("unused")
public class JourneyLog implements Serializable {

    //旅程Id
    private int journeyId;
    //参与状态
    private String partState;
    //补给结果
    private String supplyState;
    //完成结果
    private String finishState;
    //完成奖励状态
    private String finishRewardState;
    //完美完成状态
    private String perfectState;
    //完美完成奖励状态
    private String perfectRewardState;
    //收集完成状态
    private String collectionState;
    //收集奖励状态
    private String collectionRewardState;
    //完美奖励类型
    private String perfectRewardType;
    //完美完成奖励具体收藏品
    private String perfectRewardNum;
    //完美完成奖励类型的id
    private String perfectRewardId;
    //完美完成奖励类型的描述
    private String perfectRewardDescription;

    /**
     * The only numeric field. The state fields are strings, so a finish result of "1" must be
     * compared as text, not as the number 1.
     */
    public int getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(int journeyId) {
        this.journeyId = journeyId;
    }

    public String getPartState() {
        return partState;
    }

    public void setPartState(String partState) {
        this.partState = partState;
    }


    public String getSupplyState() {
        return supplyState;
    }

    public void setSupplyState(String supplyState) {
        this.supplyState = supplyState;
    }


    public String getFinishState() {
        return finishState;
    }

    public void setFinishState(String finishState) {
        this.finishState = finishState;
    }

    public String getFinishRewardState() {
        return finishRewardState;
    }

    public void setFinishRewardState(String finishRewardState) {
        this.finishRewardState = finishRewardState;
    }

    public String getPerfectState() {
        return perfectState;
    }

    public void setPerfectState(String perfectState) {
        this.perfectState = perfectState;
    }

    public String getPerfectRewardState() {
        return perfectRewardState;
    }

    public void setPerfectRewardState(String perfectRewardState) {
        this.perfectRewardState = perfectRewardState;
    }

    public String getCollectionState() {
        return collectionState;
    }

    public void setCollectionState(String collectionState) {
        this.collectionState = collectionState;
    }

    public String getCollectionRewardState() {
        return collectionRewardState;
    }

    public void setCollectionRewardState(String collectionRewardState) {
        this.collectionRewardState = collectionRewardState;
    }

    public String getPerfectRewardType() {
        return perfectRewardType;
    }

    public void setPerfectRewardType(String perfectRewardType) {
        this.perfectRewardType = perfectRewardType;
    }

    /**
     * Returned as a string; no numeric parsing is done here.
     */
    public String getPerfectRewardNum() {
        return perfectRewardNum;
    }

    public void setPerfectRewardNum(String perfectRewardNum) {
        this.perfectRewardNum = perfectRewardNum;
    }

    public String getPerfectRewardId() {
        return perfectRewardId;
    }

    public void setPerfectRewardId(String perfectRewardId) {
        this.perfectRewardId = perfectRewardId;
    }

    public String getPerfectRewardDescription() {
        return perfectRewardDescription;
    }

    public void setPerfectRewardDescription(String perfectRewardDescription) {
        this.perfectRewardDescription = perfectRewardDescription;
    }

    /**
     * Every string field is wrapped in single quotes, so a null field prints as 'null', the same
     * as the text "null". journeyId prints unquoted, for example "JourneyLog{journeyId=7,
     * partState='1', ...}".
     */
    @Override
    public String toString() {
        return "JourneyLog{" +
                "journeyId=" + journeyId +
                ", partState='" + partState + '\'' +
                ", supplyState='" + supplyState + '\'' +
                ", finishState='" + finishState + '\'' +
                ", finishRewardState='" + finishRewardState + '\'' +
                ", perfectState='" + perfectState + '\'' +
                ", perfectRewardState='" + perfectRewardState + '\'' +
                ", collectionState='" + collectionState + '\'' +
                ", collectionRewardState='" + collectionRewardState + '\'' +
                ", perfectRewardType='" + perfectRewardType + '\'' +
                ", perfectRewardNum='" + perfectRewardNum + '\'' +
                ", perfectRewardId='" + perfectRewardId + '\'' +
                ", perfectRewardDescription='" + perfectRewardDescription + '\'' +
                '}';
    }
}
