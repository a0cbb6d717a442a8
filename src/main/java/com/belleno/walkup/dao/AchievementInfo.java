package com.belleno.walkup.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An achievement the server granted, stored locally: id is the local achievement id, status 0
 * while its reward is unclaimed and 1 once claimed, timestamp in milliseconds. Parcelable so it
 * travels in Intent extras.
 */
public class AchievementInfo implements Parcelable {

    private Long id;
    private int status;    //0 未领取 1 已领取
    private long timestamp;
    private int rewardNum;

    public AchievementInfo() {
    }

    public AchievementInfo(Long id, int status, long timestamp, int rewardNum) {
        this.id = id;
        this.status = status;
        this.timestamp = timestamp;
        this.rewardNum = rewardNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.status);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.rewardNum);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected AchievementInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.status = in.readInt();
        this.timestamp = in.readLong();
        this.rewardNum = in.readInt();
    }

    public static final Parcelable.Creator<AchievementInfo> CREATOR = new Parcelable.Creator<AchievementInfo>() {
        @Override
        public AchievementInfo createFromParcel(Parcel source) {
            return new AchievementInfo(source);
        }

        @Override
        public AchievementInfo[] newArray(int size) {
            return new AchievementInfo[size];
        }
    };
}
