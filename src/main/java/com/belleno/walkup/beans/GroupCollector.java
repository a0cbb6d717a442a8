/*
 * Groups the collectibles of one chapter under its int id, index name and name. Getters and
 * setters only store fields, and toString prints all four.
 */
package com.belleno.walkup.beans;

import java.util.List;

@SuppressWarnings("unused")
public class GroupCollector {
  /**
   * An int here, while ChapterInfo keeps its chapterId as a string.
   */
  private int chapterId;
  private String chapterIndexName;
  private String chapterName;
  private List<CollectorInfo> collectorInfoList;

  public int getChapterId() {
    return chapterId;
  }

  public void setChapterId(int chapterId) {
    this.chapterId = chapterId;
  }

  public String getChapterIndexName() {
    return chapterIndexName;
  }

  public void setChapterIndexName(String chapterIndexName) {
    this.chapterIndexName = chapterIndexName;
  }

  public String getChapterName() {
    return chapterName;
  }

  public void setChapterName(String chapterName) {
    this.chapterName = chapterName;
  }

  public List<CollectorInfo> getCollectorInfoList() {
    return collectorInfoList;
  }

  public void setCollectorInfoList(List<CollectorInfo> collectorInfoList) {
    this.collectorInfoList = collectorInfoList;
  }

  /**
   * The collector list prints through CollectorInfo's inherited Object toString, which shows the
   * class name and hash rather than field values, because CollectorInfo does not override it.
   */
  @Override
  public String toString() {
    return "GroupCollector{" +
        "chapterId=" + chapterId +
        ", chapterIndexName='" + chapterIndexName + '\'' +
        ", chapterName='" + chapterName + '\'' +
        ", collectorInfoList=" + collectorInfoList +
        '}';
  }
}
