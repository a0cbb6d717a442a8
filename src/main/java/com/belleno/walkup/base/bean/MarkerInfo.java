package com.belleno.walkup.base.bean;

import android.graphics.Bitmap;

/**
 * left and top are int positions; both bitmaps are null until set.
 */
public class MarkerInfo {

    public int id;
    public int left;
    public int top;
    public String citycode;
    public Bitmap bitmap;
    public Bitmap bottomBmp;
    public int bmpLevel;
}
