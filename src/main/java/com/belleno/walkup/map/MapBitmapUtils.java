/*
 * Decodes a drawable resource at reduced size. A bounds-only pass reads the image's dimensions,
 * then the full decode uses the largest power-of-two sample that keeps both sides at or above the
 * requested size.
 */
package com.belleno.walkup.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 旧版世界地图大图的解码：按目标尺寸取样，减少内存
 */
public class MapBitmapUtils {

    public static Bitmap decodeBitmap(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int inSampleSize = 1;
        // A zero or negative requested size leaves the sample at 1, which is full size.
        if (reqWidth > 0 && reqHeight > 0) {
            // For a 4000x2000 image and a 1000x500 request: 2 fits, 4 gives exactly 1000x500 and
            // fits, 8 would give 500 wide, so 4 is used.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // RGB_565 uses two bytes per pixel and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
