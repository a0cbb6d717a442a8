/*
 * Plain holder for one city of a chapter: city and NPC names, icon and words in two languages,
 * sample and local text, an introduction, and its map point.
 */
package com.belleno.walkup.beans;

import java.util.List;

/**
 *
 * 章节中包含城市的信息
 */
public class ChapterCityInfo {

  public int ChapterCityId;

  public String chapterCityName;

  public String chapterCityNameEn;

  public String chapterNPCName;

  public String chapterNPCNameEn;

  public String chapterNPCIcon;

  public List<String> chapterNPCWord;

  public List<String> chapterNPCWordEn;

  public String chapterCitySample;
  public String chapterCityLocal;
  public String chapterCityLocalEn;
  public String chapterCityIntroduction;
  public String chapterCityIntroductionEn;


  public ChapterCityPoints chapterCityPoint;

}
