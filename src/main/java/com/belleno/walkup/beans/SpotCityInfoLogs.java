/*
 * Groups one current city (spotCityLogs) with a list of further SpotCityInfo entries, plus
 * collection, completion and reward values. The class only stores what the setters give it.
 * Nothing links perfectState to the flags inside the nested SpotCityInfo objects.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class SpotCityInfoLogs {
    /**
     * 所有已解锁的收集
     */
    private int collectionState;
    /**
     * 是否所有任务和回答问答均完成 0:未 1:是
     */
    private int perfectState;
    /**
     * 已获取收集随机物品类型
     */
    private String rewardType;
    /**
     * 已获取收集随机物品数量
     */
    private int rewardNum;
    /**
     * 行走方式转交通缺少步数
     */
    private int lessSupply;
    /**
     * 当前城市
     */
    private SpotCityInfo spotCityLogs;
    /**
     * 该城市未到达城市信息集合
     */
    private List<SpotCityInfo> list;

    public int getCollectionState() {
        return collectionState;
    }

    public void setCollectionState(int collectionState) {
        this.collectionState = collectionState;
    }

    public int getPerfectState() {
        return perfectState;
    }

    public void setPerfectState(int perfectState) {
        this.perfectState = perfectState;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public int getLessSupply() {
        return lessSupply;
    }

    public void setLessSupply(int lessSupply) {
        this.lessSupply = lessSupply;
    }

    public SpotCityInfo getSpotCityLogs() {
        return spotCityLogs;
    }

    public void setSpotCityLogs(SpotCityInfo spotCityLogs) {
        this.spotCityLogs = spotCityLogs;
    }

    public List<SpotCityInfo> getList() {
        return list;
    }

    /**
     * The list and the single spotCityLogs are set separately; the same SpotCityInfo may appear in
     * both if the caller puts it there.
     */
    public void setList(List<SpotCityInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints spotCityLogs and list through SpotCityInfo.toString, then lessSupply, rewardType
        // and rewardNum; collectionState and perfectState are not included, so no output built
        // from this string shows them.
        return "SpotCityInfoLogs{" +
                "spotCityLogs=" + spotCityLogs +
                ", list=" + list +
                ", lessSupply=" + lessSupply +
                ", rewardType='" + rewardType + '\'' +
                ", rewardNum=" + rewardNum +
                '}';
    }
}
