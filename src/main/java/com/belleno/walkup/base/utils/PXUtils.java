package com.belleno.walkup.base.utils;

import android.content.Context;

/**
 * 用于dp与px的换算
 * 
 * 
 */
public class PXUtils {
  /**
   * 根据手机分辨率从dp转成px
   * 
   * @param context
   * @param dpValue
   * @return int
   */

  public static int dip2px(int dpValue, Context context) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * 根据手机分辨率从px转成dp
   * 
   * @param context
   * @param pxValue
   * @return
   */
  public static int px2dip(int pxValue, Context context) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);
  }
}
