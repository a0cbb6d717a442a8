package com.belleno.walkup.base.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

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
    public String f_cityid;
    public String f_markername;
    /** JSON of MapCityDetailInfo, or "name,english name,url,text" */
    public String f_describe;
    public String lan;
    public String lat;

    /**
     * The marker's bitmap as a drawable (for its size).
     */
    public Drawable getDrawableResuse() {
        return new BitmapDrawable(bitmap);
    }
}
