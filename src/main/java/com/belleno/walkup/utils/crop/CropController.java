package com.belleno.walkup.utils.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop logic of CropImageActivity: puts a square frame on the image, cuts out the framed part
 * and saves it as a PNG in the cache. Handler messages 2000 and 2001 show and hide the
 * activity's progress bar while saving.
 */
public class CropController {

    /**
     * True while several frames are offered and none is picked yet.
     */
    public boolean waitingToPick;
    /**
     * True while work runs; CropImageView ignores touches then.
     */
    public boolean busy;
    public HighlightView cropHighlight;

    private final CropImageActivity activity;
    private final CropImageView imageView;
    private final Handler handler;
    private Bitmap bitmap;

    public CropController(CropImageActivity activity, CropImageView imageView, Handler handler) {
        this.activity = activity;
        this.imageView = imageView;
        this.handler = handler;
        imageView.setCropImage(this);
    }

    /**
     * Offers a square frame four fifths the size of the image's shorter side, centred.
     */
    public void startCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);
        float cropSize = Math.min(width, height) * 4 / 5f;
        float left = (width - cropSize) / 2;
        float top = (height - cropSize) / 2;
        HighlightView hv = new HighlightView(imageView);
        hv.setup(imageView.getImageMatrix(), imageRect, new RectF(left, top, left + cropSize, top + cropSize), true);
        hv.setFocus(true);
        imageView.setHighlight(hv);
        cropHighlight = hv;
        waitingToPick = false;
    }

    /**
     * The framed part of the image, or null before startCrop.
     */
    public Bitmap cropImage() {
        if (bitmap == null || cropHighlight == null) {
            return null;
        }
        Rect r = new Rect();
        cropHighlight.cropRect.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (r.width() <= 0 || r.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /**
     * Writes cropped to the cache as uploadFile.png, the file the avatar upload reads, and returns
     * its path, or null when nothing was saved.
     */
    public String saveImage(Bitmap cropped) {
        if (cropped == null) {
            return null;
        }
        busy = true;
        handler.sendEmptyMessage(2000);
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "uploadFile.png");
        String path = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            path = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            busy = false;
            handler.sendEmptyMessage(2001);
        }
        return path;
    }
}
