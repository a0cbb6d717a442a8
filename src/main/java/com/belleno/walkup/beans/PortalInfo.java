/*
 * Describes one portal entry. It holds names, short names, introduction and preface in a default
 * and an English form, several image URLs and an ad link, plus nested lists of transports, rewards
 * and chapters. Every field is private and is reached through a getter and setter pair with
 * nothing else in between. It implements Serializable, so an instance can be written with Java
 * object serialization.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field changes it, and instances serialized before the change will no
 * longer read back.
 */
public class PortalInfo implements Serializable {
    /**
     * 入口名字
     */
    private String portalName;
    /**
     * 入口id
     */
    private String portalId;
    /**
     * 入口周目的名字
     */
    private String portalLittleName;
    /**
     * 入口点击广告跳转的URL
     */
    private String portalADURL;
    /**
     * 入口广告图片
     */
    private String portalAdImage;
    /**
     * 一个入口的背景图片
     */
    private String portalBgImage;
    /**
     * 入口图片
     */
    private String portalFaceImage;

    /**
     * Introduction text; portalIntroductionEn below holds its English counterpart.
     */
    private String portalIntroduction;

    /**
     * Preface text, paired with portalPrefaceEn for English.
     */
    private String portalPreface;


    /**
     * Transport options for this portal. The field is null until set, and the getter hands back
     * the same list, so edits made through it change this object.
     */
    private List<PortalTransport> portalTransports;

    /**
     * Reward entries for this portal; they are shared by reference in the same way as
     * portalTransports.
     */
    private List<PortalRewards> portalRewards;

    /**
     * English form of portalName; the default-language field and this one are set independently.
     */
    private String portalNameEn;

    private String portalLittleNameEn;

    private String portalIntroductionEn;

    private String portalPrefaceEn;

    /**
     * URL of the ad logo image, separate from portalAdImage.
     */
    private String portalAdLogoImage;

    /**
     * URL of the request image; its accessors sit among those of the face image.
     */
    private String portalRequestImage;

    /**
     * URL of the top image.
     */
    private String portalTopImage;
    /**
     * Chapter list. It stays null until setChapterList is called, and its accessors come right
     * after those of portalName.
     */
    private List<ChapterInfo> chapterList;

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public List<ChapterInfo> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterInfo> chapterList) {
        this.chapterList = chapterList;
    }

    public String getPortalId() {
        return portalId;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    public String getPortalLittleName() {
        return portalLittleName;
    }

    public void setPortalLittleName(String portalLittleName) {
        this.portalLittleName = portalLittleName;
    }

    public String getPortalADURL() {
        return portalADURL;
    }

    public void setPortalADURL(String portalADURL) {
        this.portalADURL = portalADURL;
    }

    public String getPortalAdImage() {
        return portalAdImage;
    }

    public void setPortalAdImage(String portalAdImage) {
        this.portalAdImage = portalAdImage;
    }

    public String getPortalBgImage() {
        return portalBgImage;
    }

    public void setPortalBgImage(String portalBgImage) {
        this.portalBgImage = portalBgImage;
    }

    public String getPortalFaceImage() {
        return portalFaceImage;
    }

    public void setPortalFaceImage(String portalFaceImage) {
        this.portalFaceImage = portalFaceImage;
    }

    public String getPortalRequestImage() {
        return portalRequestImage;
    }

    public void setPortalRequestImage(String portalRequestImage) {
        this.portalRequestImage = portalRequestImage;
    }

    public String getPortalIntroduction() {
        return portalIntroduction;
    }

    public void setPortalIntroduction(String portalIntroduction) {
        this.portalIntroduction = portalIntroduction;
    }

    public String getPortalPreface() {
        return portalPreface;
    }

    public void setPortalPreface(String portalPreface) {
        this.portalPreface = portalPreface;
    }

    public List<PortalTransport> getPortalTransports() {
        return portalTransports;
    }

    public void setPortalTransports(List<PortalTransport> portalTransports) {
        this.portalTransports = portalTransports;
    }

    public List<PortalRewards> getPortalRewards() {
        return portalRewards;
    }

    public void setPortalRewards(List<PortalRewards> portalRewards) {
        this.portalRewards = portalRewards;
    }

    public String getPortalNameEn() {
        return portalNameEn;
    }

    public void setPortalNameEn(String portalNameEn) {
        this.portalNameEn = portalNameEn;
    }

    public String getPortalLittleNameEn() {
        return portalLittleNameEn;
    }

    public void setPortalLittleNameEn(String portalLittleNameEn) {
        this.portalLittleNameEn = portalLittleNameEn;
    }

    public String getPortalIntroductionEn() {
        return portalIntroductionEn;
    }

    public void setPortalIntroductionEn(String portalIntroductionEn) {
        this.portalIntroductionEn = portalIntroductionEn;
    }

    public String getPortalPrefaceEn() {
        return portalPrefaceEn;
    }

    public void setPortalPrefaceEn(String portalPrefaceEn) {
        this.portalPrefaceEn = portalPrefaceEn;
    }

    public String getPortalAdLogoImage() {
        return portalAdLogoImage;
    }

    public void setPortalAdLogoImage(String portalAdLogoImage) {
        this.portalAdLogoImage = portalAdLogoImage;
    }

    public String getPortalTopImage() {
        return portalTopImage;
    }

    public void setPortalTopImage(String portalTopImage) {
        this.portalTopImage = portalTopImage;
    }
}
