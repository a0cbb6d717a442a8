package com.belleno.walkup.dao;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * Resource zip of one city: fileUrl to fetch it from, fileSign the MD5 it must have, and
 * isDownLoad once it has been saved.
 */
public class FileInfo implements Serializable {

    private Long id;
    private int cityId;
    private String fileUrl;
    private String fileSign;
    private String versionNum;
    private boolean isDownLoad;

    public FileInfo() {
    }

    public FileInfo(Long id, int cityId, String fileUrl, String fileSign, String versionNum, boolean isDownLoad) {
        this.id = id;
        this.cityId = cityId;
        this.fileUrl = fileUrl;
        this.fileSign = fileSign;
        this.versionNum = versionNum;
        this.isDownLoad = isDownLoad;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSign() {
        return fileSign;
    }

    public void setFileSign(String fileSign) {
        this.fileSign = fileSign;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public boolean getIsDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(boolean isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    /**
     * Two records are equal when they describe the same file of the same city and version; the
     * row id and the download flag are left out, so a list from the server can be compared with
     * the stored rows.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) o;
        return cityId == other.cityId
                && TextUtils.equals(fileUrl, other.fileUrl)
                && TextUtils.equals(fileSign, other.fileSign)
                && TextUtils.equals(versionNum, other.versionNum);
    }

    @Override
    public int hashCode() {
        return cityId * 31 + (fileSign == null ? 0 : fileSign.hashCode());
    }
}
