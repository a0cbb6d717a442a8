package com.belleno.walkup.utils.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its bitmap fitted into the view (base matrix) and lets subclasses zoom and
 * pan it on top of that (supplementary matrix). onZoom and onPan run after each change.
 */
public abstract class ImageViewTouchBase extends ImageView {

    /**
     * The bitmap on show; its getBitmap is null until one is set.
     */
    protected final DisplayedImage displayedImage = new DisplayedImage();

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final Handler handler = new Handler();
    private float maxZoom = 4f;

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (displayedImage.getBitmap() != null) {
            fitBase(displayedImage.getBitmap());
            setImageMatrix(getDisplayMatrix());
        }
    }

    public void clear() {
        setImageBitmapResetBase(null, true);
    }

    /**
     * Shows bitmap fitted to the view; resetSupp also drops any zoom and pan.
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        displayedImage.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (bitmap != null && getWidth() > 0) {
            fitBase(bitmap);
        } else {
            baseMatrix.reset();
        }
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getDisplayMatrix());
        if (bitmap != null) {
            maxZoom = Math.max(1f, Math.max((float) bitmap.getWidth() / Math.max(1, getWidth()),
                    (float) bitmap.getHeight() / Math.max(1, getHeight())) * 4f);
        }
    }

    private void fitBase(Bitmap bitmap) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float scale = Math.min(Math.min(viewWidth / bitmap.getWidth(), 2f),
                Math.min(viewHeight / bitmap.getHeight(), 2f));
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f,
                (viewHeight - bitmap.getHeight() * scale) / 2f);
    }

    protected Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Zoom on top of the fitted image; 1 means not zoomed.
     */
    protected float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back into view: centred on an axis where it is smaller than the view,
     * otherwise with no gap at the edges.
     */
    protected void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = displayedImage.getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getDisplayMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (rect.height() < viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        if (deltaX != 0 || deltaY != 0) {
            postTranslate(deltaX, deltaY);
            setImageMatrix(getDisplayMatrix());
        }
    }

    private void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        onPan(dx, dy);
    }

    protected void panBy(int dx, int dy) {
        postTranslate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.min(scale, maxZoom);
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        center(true, true);
        onZoom(scale, centerX, centerY);
    }

    /**
     * Zooms to scale around (centerX, centerY) over durationMs.
     */
    protected void zoomTo(final float scale, final float centerX, final float centerY, final int durationMs) {
        final float oldScale = getScale();
        final float incrementPerMs = (scale - oldScale) / durationMs;
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                zoomTo(oldScale + incrementPerMs * elapsed, centerX, centerY);
                if (elapsed < durationMs) {
                    // One step a frame; the clock must move on between steps.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Called after a zoom step; the display matrix is already updated.
     */
    protected void onZoom(float scale, float centerX, float centerY) {

    }

    /**
     * Called after the image moved by (dx, dy).
     */
    protected void onPan(float dx, float dy) {

    }

    protected static class DisplayedImage {
        private Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
