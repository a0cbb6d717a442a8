/*
 * Shows images from URLs in views through the xUtils BitmapUtils loader, which is created lazily
 * on the first display call.
 */
package com.belleno.walkup.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

public class HttpBitmapUtils {

    public BitmapUtils bitmapUtils;

    public void display(Context context, ImageView imageView, String url) {
        // The first call creates the loader with a disk cache in external storage's cache folder;
        // memory cache, ARGB_8888 and 5 threads are set only on later calls.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache/");
            bitmapUtils.configDiskCacheEnabled(true);
        } else {
            bitmapUtils.configMemoryCacheEnabled(true).configDefaultBitmapConfig(Bitmap.Config.ARGB_8888).configThreadPoolSize(5);
        }

        setBitmap(imageView, url);
    }

    /**
     * Needs display to have run first, since bitmapUtils is null until then.
     */
    public void setBitmap(View view, String url) {
        bitmapUtils.display(view, url);
    }

}
