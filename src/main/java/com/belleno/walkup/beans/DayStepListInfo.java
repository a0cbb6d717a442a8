/*
 * Holds an int flag and a list of DayStepInfo entries; both are only stored and returned.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class DayStepListInfo {
  private int flag;

  private List<DayStepInfo> list;

  public int getFlag() {
    return flag;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public List<DayStepInfo> getList() {
    return list;
  }

  public void setList(List<DayStepInfo> list) {
    this.list = list;
  }
}
