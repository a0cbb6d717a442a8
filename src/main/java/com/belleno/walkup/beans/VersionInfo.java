/*
 * Carries version numbers, a version label, a change log and two resource version numbers. It is
 * Parcelable, so the object can cross Android component boundaries inside an Intent or Bundle.
 * writeToParcel writes six values in a fixed order, and the protected Parcel constructor reads
 * them back in that same order. CREATOR is the entry point Android uses to call that constructor.
 */
package com.belleno.walkup.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {

    private int lowVersionNum;
    private int nowVersionNum;
    private String nowVersion;
    private String versionLog;

    /**
     * 当前道具版本号
     */
    private int propVersion;

    /**
     * 城市资源文件版本号
     */
    private int cityResourceVersion;

    public int getLowVersionNum() {
        return lowVersionNum;
    }

    public void setLowVersionNum(int lowVersionNum) {
        this.lowVersionNum = lowVersionNum;
    }

    public int getNowVersionNum() {
        return nowVersionNum;
    }

    public void setNowVersionNum(int nowVersionNum) {
        this.nowVersionNum = nowVersionNum;
    }

    public String getNowVersion() {
        return nowVersion;
    }

    public void setNowVersion(String nowVersion) {
        this.nowVersion = nowVersion;
    }

    public String getVersionLog() {
        return versionLog;
    }

    public void setVersionLog(String versionLog) {
        this.versionLog = versionLog;
    }

    public int getPropVersion() {
        return propVersion;
    }

    public void setPropVersion(int propVersion) {
        this.propVersion = propVersion;
    }

    public int getCityResourceVersion() {
        return cityResourceVersion;
    }

    public void setCityResourceVersion(int cityResourceVersion) {
        this.cityResourceVersion = cityResourceVersion;
    }

    /**
     * The static field Parcelable requires; createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array of the given size with every slot null.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is int, int, String, String, int, int, and it must match the constructor read
        // for read or values shift; e.g. swapping the first two writes would load nowVersionNum
        // into lowVersionNum.
        parcel.writeInt(lowVersionNum);
        parcel.writeInt(nowVersionNum);
        parcel.writeString(nowVersion);
        parcel.writeString(versionLog);
        parcel.writeInt(propVersion);
        parcel.writeInt(cityResourceVersion);
    }

    /**
     * The only constructor declared, so there is no no-argument one; outside this package and its
     * subclasses, a VersionInfo is obtained through CREATOR.
     */
    protected VersionInfo(Parcel in) {
        lowVersionNum = in.readInt();
        nowVersionNum = in.readInt();
        nowVersion = in.readString();
        versionLog = in.readString();
        propVersion = in.readInt();
        cityResourceVersion = in.readInt();
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "lowVersionNum=" + lowVersionNum +
                ", nowVersionNum=" + nowVersionNum +
                ", nowVersion='" + nowVersion + '\'' +
                ", versionLog='" + versionLog + '\'' +
                ", propVersion=" + propVersion +
                ", cityResourceVersion=" + cityResourceVersion +
                '}';
    }
}
