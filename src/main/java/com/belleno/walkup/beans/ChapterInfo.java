/*
 * Serializable bean for one chapter. It holds ids, names and index names in two languages, a
 * completion value, a map string, and lists of city and collector ids kept as strings. Getters and
 * setters only store and return fields.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

public class ChapterInfo implements Serializable {

  private int id;
  private String chapterId;
  private String chapterName;
  private String chapterNameEn;
  private int completion;
  private String chapterMap;
  private String chapterIndexName;
  private String chapterIndexNameEn;
  /**
   * City ids are strings here, while ChapterCityInfo keeps its id as an int, so matching the two
   * needs a conversion.
   */
  private List<String> chapterCityId;
  /**
   * Collector ids are strings too, while CollectorInfo uses an int collectorId.
   */
  private List<String> chapterCollectorId;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getCompletion() {
    return completion;
  }

  public void setCompletion(int completion) {
    this.completion = completion;
  }

  public List<String> getChapterCityId() {
    return chapterCityId;
  }

  public void setChapterCityId(List<String> chapterCityId) {
    this.chapterCityId = chapterCityId;
  }

  public String getChapterId() {
    return chapterId;
  }

  public void setChapterId(String chapterId) {
    this.chapterId = chapterId;
  }

  public String getChapterMap() {
    return chapterMap;
  }

  public void setChapterMap(String chapterMap) {
    this.chapterMap = chapterMap;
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

  public List<String> getChapterCollectorId() {
    return chapterCollectorId;
  }

  public void setChapterCollectorId(List<String> chapterCollectorId) {
    this.chapterCollectorId = chapterCollectorId;
  }

  public String getChapterIndexNameEn() {
    return chapterIndexNameEn;
  }

  public void setChapterIndexNameEn(String indexNameEn) {
    this.chapterIndexNameEn = indexNameEn;
  }

  public String getChapterNameEn() {
    return chapterNameEn;
  }

  public void setChapterNameEn(String nameEn) {
    chapterNameEn = nameEn;
  }

  /**
   * Prints only id and completion, for example "ChapterInfo{id=3, completion=50}"; names and lists
   * are left out.
   */
  @Override
  public String toString() {
    return "ChapterInfo{" +
        "id=" + id +
        ", completion=" + completion +
        '}';
  }
}
