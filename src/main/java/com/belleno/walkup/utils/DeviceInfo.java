/*
 * Static helpers that ask the platform for this app's version data, the phone's device id, screen
 * size and density, and the device brand, plus one pure calculation of an image sample size. The
 * version getters share getPackageInfo2 and the screen getters share getDisplayMetrics2. In the
 * version and device-id methods, failures are caught and replaced by fallback values (100, null,
 * null) instead of exceptions.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备与应用信息工具
 */

public class DeviceInfo {

    /**
     * 得到版本编号
     * @param ctx
     * @return
     */
    public static int getVersionCode(Context ctx) {
        // 100 is returned only when the package lookup throws NameNotFoundException.
        int versionCode = 100;
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageInfo2(ctx);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 得到版本名称
     * @param ctx
     * @return
     */
    public static String getVersionName(Context ctx) {
        // Stays null if the lookup fails, so callers must handle a null name.
        String versionName = null;
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageInfo2(ctx);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    private static PackageInfo getPackageInfo2(Context ctx)
            throws PackageManager.NameNotFoundException {
        PackageManager packageManager = ctx.getPackageManager();
        // Looks up this app's own package. GET_ACTIVITIES also fills in the activity list, which
        // the version getters do not read.
        return packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
    }

    public static String getDeviceId2(Context ctx) {
        String str = null;
        try{
            TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, is caught and leaves the result null.
            str = tm.getDeviceId();
        } catch(Exception e){
            e.printStackTrace();
        }
        return str;
    }

    public static int getSampleSize(int compressSize) {
        // Returns 50 times the smallest power of two, between 2 and 2048, that is greater than
        // compressSize / 50. For example, compressSize 300 gives a ratio of 6; 2 and 4 are not
        // above 6 but 8 is, so the result is 400. Any compressSize below 100 gives a ratio of 0 or
        // 1 and returns 100.
        int pixelSize = 50; //default
        int ratio = compressSize / pixelSize;
        for (int i = 1; i < 12; i++) {
            double max = Math.pow(2, i);
            if (ratio < max) {
                pixelSize = pixelSize * (int) max;
                break;
            }
        }
        return pixelSize;
    }


    public static int getScreenWidth(Context ctx){
        DisplayMetrics dm = getDisplayMetrics2(ctx);
        return dm.widthPixels;
    }
    public static int getScreenHeight(Context ctx){
        DisplayMetrics dm = getDisplayMetrics2(ctx);
        return dm.heightPixels;
    }
    public static DisplayMetrics getDisplayMetrics2(Context ctx){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isOppoOrVivo() {
        // Build.BRAND is upper-cased before the comparison, so any casing of the two listed brand
        // strings matches; isSpecialBrand checks these two plus two more.
        return TextUtils.equals(Build.BRAND.toUpperCase(), "OPPO") || TextUtils.equals(Build.BRAND.toUpperCase(), "VIVO");
    }
    public static boolean isSpecialBrand() {
        String work = Build.BRAND.toUpperCase();
        return TextUtils.equals(work, "OPPO") || TextUtils.equals(work, "VIVO")
                || TextUtils.equals(work, "XIAOMI") || TextUtils.equals(work, "MEIZU");
    }

}
