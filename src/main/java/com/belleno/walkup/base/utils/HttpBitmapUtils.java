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
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache/");
            bitmapUtils.b(true);
        } else {
            bitmapUtils.a(true).a(Bitmap.Config.ARGB_8888).a(5);
        }

        setBitmap(imageView, url);
    }

    public void setBitmap(View view, String url) {
        bitmapUtils.a(view, url);
    }

}
