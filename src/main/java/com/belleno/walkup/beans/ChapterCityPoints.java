/*
 * Holds a map position as x and y strings plus a list of path points.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class ChapterCityPoints {
  public String x;
  public String y;
  public List<PathPoints> pathPoint;
}
