/*
 * Parcelable bean for one city. It holds names, currency, language and description in a plain and
 * an E variant, plus area, population, visa cost, a skeleton name, and lists of points and
 * temperatures. Objects can be passed between Android components: writeToParcel flattens the
 * fields in a fixed order, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in exactly that order. The public no-argument constructor leaves every field null or
 * zero for the setters to fill.
 */
package com.belleno.walkup.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Bean class for storing city related information.
 */
@SuppressWarnings("unused")

public class CityInfo implements android.os.Parcelable {
  /**
   * Required by the Parcelable contract; the framework calls createFromParcel to rebuild one
   * object and newArray for an array of the given size.
   */
  public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
    @Override
    public CityInfo createFromParcel(Parcel source) {
      return new CityInfo(source);
    }

    @Override
    public CityInfo[] newArray(int size) {
      return new CityInfo[size];
    }
  };

  private String area;
  private int cityId;
  private String currency;
  private String description;
  private String language;
  private String name;
  private String nameE;
  private String peopleNum;
  private String visaCost;
  private String skeletonName;
  private String currencyE;
  private String descriptionE;
  private String languageE;
  private List<String> point;
  private List<String> temperature;

  public String getArea() {
    return area;
  }

  public void setArea(String area) {
    this.area = area;
  }

  public void setCityId(int cityId) {
    this.cityId = cityId;
  }

  public int getCityId() {
    return cityId;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNameE() {
    return nameE;
  }

  public void setNameE(String nameE) {
    this.nameE = nameE;
  }

  public String getPeopleNum() {
    return peopleNum;
  }

  public void setPeopleNum(String peopleNum) {
    this.peopleNum = peopleNum;
  }

  public List<String> getPoint() {
    return point;
  }

  public void setPoint(List<String> point) {
    this.point = point;
  }

  public List<String> getTemperature() {
    return temperature;
  }

  public void setTemperature(List<String> temperature) {
    this.temperature = temperature;
  }

  public String getVisaCost() {
    return visaCost;
  }

  public void setVisaCost(String visaCost) {
    this.visaCost = visaCost;
  }

  public String getSkeletonName() {
    return skeletonName;
  }

  public void setSkeletonName(String skeletonName) {
    this.skeletonName = skeletonName;
  }

  /**
   * Returns 0 because no file descriptors are written into the parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public String getCurrencyE() {
    return currencyE;
  }

  public void setCurrencyE(String currencyE) {
    this.currencyE = currencyE;
  }

  public String getDescriptionE() {
    return descriptionE;
  }

  public void setDescriptionE(String descriptionE) {
    this.descriptionE = descriptionE;
  }

  public String getLanguageE() {
    return languageE;
  }

  public void setLanguageE(String languageE) {
    this.languageE = languageE;
  }

  /**
   * This order differs from the field declarations and must be mirrored exactly in
   * CityInfo(Parcel). A new field has to go at the same position in both, or every later value is
   * read into the wrong field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.area);
    dest.writeInt(this.cityId);
    dest.writeString(this.currency);
    dest.writeString(this.currencyE);
    dest.writeString(this.description);
    dest.writeString(this.descriptionE);
    dest.writeString(this.language);
    dest.writeString(this.languageE);
    dest.writeString(this.name);
    dest.writeString(this.nameE);
    dest.writeString(this.peopleNum);
    // String lists are written with their length, so a null list is read back as null.
    dest.writeStringList(this.point);
    dest.writeStringList(this.temperature);
    dest.writeString(this.visaCost);
    dest.writeString(this.skeletonName);
  }

  public CityInfo() {
  }

  /**
   * Reads each value in the order writeToParcel wrote it: area, cityId, then currency and
   * currencyE, and so on down to skeletonName.
   */
  protected CityInfo(Parcel in) {
    this.area = in.readString();
    this.cityId = in.readInt();
    this.currency = in.readString();
    this.currencyE = in.readString();
    this.description = in.readString();
    this.descriptionE = in.readString();
    this.language = in.readString();
    this.languageE = in.readString();
    this.name = in.readString();
    this.nameE = in.readString();
    this.peopleNum = in.readString();
    // Builds a new ArrayList from the parcel, matching writeStringList on the write side.
    this.point = in.createStringArrayList();
    this.temperature = in.createStringArrayList();
    this.visaCost = in.readString();
    this.skeletonName = in.readString();
  }
}
