/*
 * Wraps a list of chapters. toString prints the list through each ChapterInfo's own toString, for
 * example "ChapterResult{list=[ChapterInfo{id=1, completion=0}]}".
 */
package com.belleno.walkup.beans;

import java.util.List;

public class ChapterResult {
  private List<ChapterInfo> list;

  public List<ChapterInfo> getList() {
    return list;
  }

  public void setList(List<ChapterInfo> list) {
    this.list = list;
  }

  @Override
  public String toString() {
    return "ChapterResult{" +
        "list=" + list +
        '}';
  }
}
