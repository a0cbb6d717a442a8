/*
 * Describes one portal reward: name, description, icon, type and label, with English versions of
 * the name and the description. Every value is a String, set and read through accessors.
 */
package com.belleno.walkup.beans;

public class PortalRewards {
    private String rewardName;
    private String rewardDesc;
    private String rewardIcon;
    /**
     * The type is a free String; no set of allowed values is checked here.
     */
    private String rewardType;

    private String rewardNameEn;
    private String rewardDescEn;
    /**
     * The label has no English counterpart, unlike the name and the description.
     */
    private String rewardLabel;

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public void setRewardIcon(String rewardIcon) {
        this.rewardIcon = rewardIcon;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardNameEn() {
        return rewardNameEn;
    }

    public void setRewardNameEn(String rewardNameEn) {
        this.rewardNameEn = rewardNameEn;
    }

    public String getRewardDescEn() {
        return rewardDescEn;
    }

    public void setRewardDescEn(String rewardDescEn) {
        this.rewardDescEn = rewardDescEn;
    }

    public String getRewardLabel() {
        return rewardLabel;
    }

    public void setRewardLabel(String rewardLabel) {
        this.rewardLabel = rewardLabel;
    }
}
