/*
 * Pairs a float x/y position with a Bitmap.
 */
package com.belleno.walkup.base.bean;

import android.graphics.Bitmap;

public class DiagramPoint {
   public float x;
   public float y;
   public Bitmap bitmap;
}
