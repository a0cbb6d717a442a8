/*
 * Holds a star image with the left and top offsets used to place it.
 */
package com.belleno.walkup.beans;

import android.graphics.Bitmap;

public class StarMarker {

    //小星星的位置
    public int starLeft;
    public int starTop;

    public Bitmap starBitmap;

}
