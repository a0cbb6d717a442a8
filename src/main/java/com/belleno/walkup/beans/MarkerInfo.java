/*
 * Mutable holder that pairs an id and a city code with two bitmaps, a left/top position, a level
 * and a list of star markers.
 */
package com.belleno.walkup.beans;

import android.graphics.Bitmap;

import java.util.List;

public class MarkerInfo {

    public int id;
    public  String citycode;
    public   Bitmap bitmap;
   public Bitmap bottomBmp;
    public  int left;
    public  int top;
    public  int bmpLevel;
    public List<StarMarker> starMarkers;
}
