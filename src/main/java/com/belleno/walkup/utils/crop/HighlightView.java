/*
 * Keeps a crop frame in image coordinates together with its on-screen copy, and turns touches into
 * moves or resizes clamped to the image. setup must run first, because it fixes the matrix, the
 * bounds and the aspect ratio that every other method reads. A touch is classified once by getHit,
 * and that bit mask goes to handleMotion for each drag step. moveBy and growBy then change
 * cropRect, recompute drawRect and redraw the host view. draw dims everything outside drawRect
 * and, while growing, marks the four edge midpoints.
 */
package com.belleno.walkup.utils.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame drawn over a CropImageView. cropRect is in image pixels, drawRect the same frame
 * on screen through matrix. Outside the frame the image is dimmed; the focused frame can be moved
 * (touch inside) or resized (touch an edge) while keeping its aspect ratio.
 */
public class HighlightView {

    /**
     * These are bit flags, so edge values combine (LEFT plus TOP is a corner). GROW_NONE means no
     * hit, and MOVE stands alone.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;

    public enum ModifyMode {None, Move, Grow}

    public RectF cropRect;
    public Rect drawRect;
    /**
     * This is a copy taken in setup, so later changes to the view's image matrix only reach the
     * frame through another setup.
     */
    public Matrix matrix;
    boolean focused;

    private final View context;
    private RectF imageRect;
    private boolean hidden;
    private boolean maintainAspectRatio;
    /**
     * The frame's width divided by its height at setup; a 400x400 frame gives 1.
     */
    private float initialAspectRatio;
    private ModifyMode mode = ModifyMode.None;
    private final Paint focusPaint = new Paint();
    private final Paint noFocusPaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HighlightView(View context) {
        this.context = context;
        focusPaint.setARGB(125, 50, 50, 50);
        noFocusPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setColor(Color.WHITE);
    }

    /**
     * imageRect bounds the frame; with maintainAspectRatio resizing keeps cropRect's shape.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        this.matrix = new Matrix(m);
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // growBy derives one axis from the other with this ratio whenever maintainAspectRatio is
        // set.
        this.initialAspectRatio = cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(ModifyMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            // The host view is redrawn only when the mode really changes.
            context.invalidate();
        }
    }

    public void invalidate() {
        // This only recomputes drawRect; unlike setMode, it does not redraw the view.
        drawRect = computeLayout();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        // Screen edges are rounded to whole pixels, so drawRect can differ slightly from the
        // mapped float rectangle.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        Path path = new Path();
        path.addRect(new RectF(drawRect), Path.Direction.CW);
        Rect viewDrawingRect = new Rect();
        context.getDrawingRect(viewDrawingRect);
        // Dims the four bands around the frame.
        Paint dim = focused ? focusPaint : noFocusPaint;
        // The top and bottom bands span the full width, and the side bands only the frame's
        // height, so no area is dimmed twice.
        canvas.drawRect(viewDrawingRect.left, viewDrawingRect.top, viewDrawingRect.right, drawRect.top, dim);
        canvas.drawRect(viewDrawingRect.left, drawRect.bottom, viewDrawingRect.right, viewDrawingRect.bottom, dim);
        canvas.drawRect(viewDrawingRect.left, drawRect.top, drawRect.left, drawRect.bottom, dim);
        canvas.drawRect(drawRect.right, drawRect.top, viewDrawingRect.right, drawRect.bottom, dim);
        canvas.drawPath(path, outlinePaint);
        if (focused && mode == ModifyMode.Grow) {
            float radius = 8f;
            // Fill is switched on only for the handles and restored afterwards, so the next
            // outline is stroked again.
            outlinePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(drawRect.left, drawRect.centerY(), radius, outlinePaint);
            canvas.drawCircle(drawRect.right, drawRect.centerY(), radius, outlinePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.top, radius, outlinePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.bottom, radius, outlinePaint);
            outlinePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Which edges (or the inside, MOVE) the screen point (x, y) touches; GROW_NONE for a miss.
     */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        // A touch within 20 screen pixels of an edge counts as hitting it.
        final float hysteresis = 20f;
        int retval = GROW_NONE;
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);
        // Take a frame with left 100, top 100, right 300, bottom 300. Touching (105, 200) sets
        // LEFT; touching (110, 110) sets LEFT and TOP. On a frame narrower than 40 pixels, one
        // touch can hit both side edges.
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // The inside counts as MOVE only when no edge was hit, so edges win near the border.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        if (retval != GROW_NONE && retval != MOVE) {
            // Clears the starting GROW_NONE bit, so a left-edge hit returns 2, not 3.
            retval &= ~GROW_NONE;
        }
        return retval;
    }

    /**
     * Applies a finger move of (dx, dy) screen pixels to the frame for the given getHit result.
     */
    public void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        // A frame drawn with zero width or height is ignored, which also avoids dividing by zero
        // below.
        if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
            return;
        }
        // Converts screen pixels to image pixels. A 400-pixel-wide frame drawn 200 wide gives a
        // factor of 2, so a 10-pixel drag moves it 20 image pixels.
        float xDelta = dx * (cropRect.width() / r.width());
        float yDelta = dy * (cropRect.height() / r.height());
        if (edge == MOVE) {
            moveBy(xDelta, yDelta);
        } else {
            // An axis with no grabbed edge gets no growth.
            if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
                xDelta = 0;
            }
            if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
                yDelta = 0;
            }
            // Deltas on the left and top edges are negated, so dragging those edges outward also
            // grows the frame. growBy grows both sides equally, keeping the frame centred.
            growBy(((edge & GROW_LEFT_EDGE) != 0) ? -xDelta : xDelta,
                    ((edge & GROW_TOP_EDGE) != 0) ? -yDelta : yDelta);
        }
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Shifts the frame back inside the image, first at the left and top, then at the right and
        // bottom.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        context.invalidate();
    }

    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            // When both deltas are set, dx wins and dy is derived from it; with a ratio of 1, dx =
            // 10 gives dy = 10.
            if (dx != 0) {
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // Never wider or taller than the image, never smaller than 25 pixels.
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            // Growth is capped so the width stays within the image. With an image 1000 wide, a
            // frame 900 wide and dx = 80, dx becomes 50.
            dx = (imageRect.width() - r.width()) / 2;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        // A negative inset widens each side by dx, so the width grows by 2 * dx.
        r.inset(-dx, -dy);
        float minSize = 25f;
        if (r.width() < minSize) {
            r.inset(-(minSize - r.width()) / 2, 0);
        }
        // The minimum height follows the aspect ratio, so a frame at minimum size keeps its shape.
        float minHeight = maintainAspectRatio ? minSize / initialAspectRatio : minSize;
        if (r.height() < minHeight) {
            r.inset(0, -(minHeight - r.height()) / 2);
        }
        // After resizing, the frame is shifted, not shrunk, back inside the image; the left and
        // top edges are checked first.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, -(r.bottom - imageRect.bottom));
        }
        // Copies the values into the same RectF that setup received, so anyone holding cropRect
        // sees the change.
        cropRect.set(r);
        drawRect = computeLayout();
        context.invalidate();
    }
}
