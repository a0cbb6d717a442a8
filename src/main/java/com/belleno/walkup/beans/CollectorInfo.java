/*
 * Holds a collectible's names, icon and descriptions in two languages, its chapter and own ids,
 * and the is_get flag.
 */
package com.belleno.walkup.beans;

/**
 * 章节中收藏品的信息
 */
public class CollectorInfo {

  public String collectorName;

  public String collectorNameEn;

  public String collectorIcon;

  public String collectorDesc;

  public String collectorDescEn;

  public int chapterId;
  public int collectorId;

  public boolean is_get;
}
