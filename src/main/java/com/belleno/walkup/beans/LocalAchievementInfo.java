/*
 * Holds one achievement's id, name and description in a default and an English form, reward
 * amount, completion requirement and icon, and lets Android pass it between components through a
 * Parcel. writeToParcel writes the eight fields in a fixed order, and the Parcel constructor,
 * which CREATOR calls, reads them back in that same order. The two sequences must stay in step
 * whenever a field is added, removed or reordered. The public no-argument constructor together
 * with the setters is the other way to build an instance.
 */
package com.belleno.walkup.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalAchievementInfo implements Parcelable {

    private int achievementId;             //成就ID
    private String achievementName;        //成就名字
    /**
     * English counterpart of achievementName, written to the parcel directly after it.
     */
    private String achievementNameEn;
    private String achievementDes;         //成就描述
    private String achievementDesEn;
    /**
     * Kept as a String, not a number, so it crosses the parcel as text and callers must parse it
     * themselves.
     */
    private String achievementRewardMoney; //奖励世界币
    private int achievementReq;            //完成成就的要求
    private String achievementIcon;         //成就图片

    public LocalAchievementInfo() {
    }

    public int getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(int achievementId) {
        this.achievementId = achievementId;
    }

    public String getAchievementName() {
        return achievementName;
    }

    public void setAchievementName(String achievementName) {
        this.achievementName = achievementName;
    }

    public String getAchievementDes() {
        return achievementDes;
    }

    public void setAchievementDes(String achievementDes) {
        this.achievementDes = achievementDes;
    }

    public String getAchievementRewardMoney() {
        return achievementRewardMoney;
    }

    public void setAchievementRewardMoney(String achievementRewardMoney) {
        this.achievementRewardMoney = achievementRewardMoney;
    }

    public int getAchievementReq() {
        return achievementReq;
    }

    public void setAchievementReq(int achievementReq) {
        this.achievementReq = achievementReq;
    }

    public String getAchievementIcon() {
        return achievementIcon;
    }

    public void setAchievementIcon(String achievementIcon) {
        this.achievementIcon = achievementIcon;
    }

    public String getAchievementNameEn() {
        return achievementNameEn;
    }

    public void setAchievementNameEn(String achievementNameEn) {
        this.achievementNameEn = achievementNameEn;
    }

    public String getAchievementDesEn() {
        return achievementDesEn;
    }

    public void setAchievementDesEn(String achievementDesEn) {
        this.achievementDesEn = achievementDesEn;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor or another object that would
        // need a content flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: id, name, nameEn, des, desEn, rewardMoney, req, icon. A
        // Parcel stores no field names, so the constructor below must read in exactly this order.
        dest.writeInt(this.achievementId);
        dest.writeString(this.achievementName);
        dest.writeString(this.achievementNameEn);

        dest.writeString(this.achievementDes);
        dest.writeString(this.achievementDesEn);

        dest.writeString(this.achievementRewardMoney);
        dest.writeInt(this.achievementReq);
        dest.writeString(this.achievementIcon);
    }

    /**
     * Reads each value in the order writeToParcel wrote it; a mismatch would shift every later
     * value into the wrong field or read a string slot as an int.
     */
    protected LocalAchievementInfo(Parcel in) {
        this.achievementId = in.readInt();
        this.achievementName = in.readString();
        this.achievementNameEn = in.readString();
        this.achievementDes = in.readString();
        this.achievementDesEn = in.readString();
        this.achievementRewardMoney = in.readString();
        this.achievementReq = in.readInt();
        this.achievementIcon = in.readString();
    }

    /**
     * Parcelable requires this static field, which is used to rebuild instances from a Parcel and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<LocalAchievementInfo> CREATOR = new Parcelable.Creator<LocalAchievementInfo>() {
        @Override
        public LocalAchievementInfo createFromParcel(Parcel source) {
            return new LocalAchievementInfo(source);
        }

        @Override
        public LocalAchievementInfo[] newArray(int size) {
            // Returns an array of the requested length with every slot null; the slots are filled
            // afterwards.
            return new LocalAchievementInfo[size];
        }
    };
}
