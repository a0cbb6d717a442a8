/*
 * A map coordinate pair held as two String fields rather than numbers.
 */
package com.belleno.walkup.beans;

public class PathPoints {
  public String  x;  //    ' 地图中的坐标x',
 public   String y; //    '   地图中的坐标y',
}
