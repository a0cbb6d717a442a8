/*
 * Carries one journey with its popularity, ad, share link and progress. Only the supply count,
 * collected items and journey log have setters, so screens can update progress on the same object.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A portal journey. Serializable so it travels in Intent extras; journeyLogs is null
 * for a journey not joined yet.
 */
public class Journey implements Serializable {

    private int id;
    private int readNum;    //热度
    private String adState;
    private String adUrl;
    private String shareUrl;
    private int rewardSupplyNum;    //NPC赠送补给数
    /**
     * setCollectionList replaces the whole list rather than adding to it.
     */
    private List<String> collectionList;    //已收集的收藏品id
    /**
     * When non-null, the JourneyLog held here must itself be serializable, or writing this journey
     * into an Intent extra throws.
     */
    private JourneyLog journeyLogs;

    public int getId() {
        return id;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getAdState() {
        return adState;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getRewardSupplyNum() {
        return rewardSupplyNum;
    }

    public void setRewardSupplyNum(int rewardSupplyNum) {
        this.rewardSupplyNum = rewardSupplyNum;
    }

    public List<String> getCollectionList() {
        return collectionList;
    }

    public void setCollectionList(List<String> collectionList) {
        this.collectionList = collectionList;
    }

    public JourneyLog getJourneyLogs() {
        return journeyLogs;
    }

    public void setJourneyLogs(JourneyLog journeyLogs) {
        this.journeyLogs = journeyLogs;
    }
}
