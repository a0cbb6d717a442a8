/*
 * Displays an image with crop boxes (HighlightView) drawn over it and turns touches into choosing,
 * moving or resizing a box. Each box keeps its own matrix, copied from the image matrix after
 * layout and zoom and shifted by the same delta on pan, so boxes stay on the image. onTouchEvent
 * reads the controller's busy and waitingToPick flags, so setCropImage must be called before the
 * first touch. In picking mode, touches focus a box and lifting confirms the focused one as the
 * controller's cropHighlight. Otherwise a press picks the box under the finger, moves reshape it
 * and lifting zooms to it.
 */
package com.belleno.walkup.utils.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
    /**
     * Boxes are drawn in list order over the image; setHighlight replaces the whole list with a
     * single box.
     */
    public ArrayList<HighlightView> highlights = new ArrayList<HighlightView>();
    /**
     * Box being dragged between a press that hit it and the next release; null otherwise.
     */
    HighlightView activeHighlight = null;
    private CropController controller;
    /**
     * Hit value recorded on press and passed unchanged to handleMotion for every move of the drag.
     */
    int touchMode;
    /**
     * Last pointer position, updated after each move so handleMotion gets the step since the
     * previous event rather than since the press.
     */
    float touchDownX;
    float touchDownY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Boxes are only resynchronised once a bitmap is shown. The focused box is also zoomed to,
        // since the new layout may have changed the view size.
        if (displayedImage.getBitmap() != null) {
            for (HighlightView hv : highlights) {
                hv.matrix.set(getImageMatrix());
                hv.invalidate();
                if (hv.focused) {
                    zoomToHighlight(hv);
                }
            }
        }
    }

    @Override
    protected void onZoom(float scale, float centerX, float centerY) {
        super.onZoom(scale, centerX, centerY);
        for (HighlightView hv : highlights) {
            // Zooming replaces the image matrix, so each box takes a fresh copy instead of a
            // delta.
            hv.matrix.set(getImageMatrix());
            hv.invalidate();
        }
    }

    @Override
    protected void onPan(float x, float y) {
        super.onPan(x, y);
        for (int i = 0; i < highlights.size(); i++) {
            HighlightView hv = highlights.get(i);
            // Panning shifts the image by (x, y), so each box matrix is shifted by the same
            // amount.
            hv.matrix.postTranslate(x, y);
            hv.invalidate();
        }
    }

    private void selectHighlight(MotionEvent event) {
        // Make only one highlight selected
        for (int i = 0; i < highlights.size(); i++) {
            HighlightView hv = highlights.get(i);
            hv.setFocus(false);
            hv.invalidate();
        }
        // Only the first box in list order that the touch hits gets focus; the break leaves later
        // boxes unfocused even when they are hit too.
        for (int i = 0; i < highlights.size(); i++) {
            HighlightView hv = highlights.get(i);
            {
                // 1: 未触碰到裁剪框
                int edge = hv.getHit(event.getX(), event.getY());
                if (edge != 1) {
                    if (!hv.hasFocus()) {
                        hv.setFocus(true);
                        hv.invalidate();
                    }
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CropController cropController = this.controller;
        // Returning false while the controller is busy leaves the event unconsumed, so no gesture
        // starts.
        if (cropController.busy) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (cropController.waitingToPick) {
                    selectHighlight(event);
                } else {
                    // As in selectHighlight, the first box the press hits wins and becomes the
                    // drag target.
                    for (int i = 0; i < highlights.size(); i++) {
                        HighlightView hv = highlights.get(i);
                        int edge = hv.getHit(event.getX(), event.getY());
                        if (edge != 1) {
                            touchMode = edge;
                            activeHighlight = hv;
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            // 32: 触碰到裁剪框内部，拖动
                            HighlightView.ModifyMode modifyMode = ((touchMode != 32) ? HighlightView.ModifyMode.Grow
                                    : HighlightView.ModifyMode.Move);
                            activeHighlight.setMode(modifyMode);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cropController.waitingToPick) {
                    for (int i = 0; i < highlights.size(); i++) {
                        HighlightView hv = highlights.get(i);
                        if (hv.hasFocus()) {
                            // Lifting over a focused box confirms it for cropping and hides every
                            // other box; the early return skips the recentering below.
                            cropController.cropHighlight = hv;
                            for (int j = 0; j < highlights.size(); j++) {
                                if (j != i) {
                                    highlights.get(j).setHidden(true);
                                }
                            }
                            zoomToHighlight(hv);
                            this.controller.waitingToPick = false;
                            return true;
                        }
                    }
                } else if (activeHighlight != null) {
                    // After a drag the view zooms to the reshaped box, and the box leaves its move
                    // or grow mode.
                    zoomToHighlight(activeHighlight);
                    activeHighlight.setMode(HighlightView.ModifyMode.None);
                }
                // Cleared on every release, including a picking-mode release with no focused box.
                activeHighlight = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (cropController.waitingToPick) {
                    selectHighlight(event);
                } else if (activeHighlight != null) {
                    // Passes the step since the last event: moving from (100,200) to (110,205)
                    // hands over (10,5), then (110,205) becomes the reference.
                    activeHighlight.handleMotion(touchMode, event.getX() - touchDownX,
                            event.getY() - touchDownY);
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    // A box dragged past a view edge pans the image so the box comes back into
                    // view.
                    keepInBounds(activeHighlight);
                }
                break;
        }
        // Release and move both recenter the image after the box handling above.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // center-align
                center(true, true);
                break;
        }
        return true;
    }

    private void keepInBounds(HighlightView hv) {
        Rect r = hv.drawRect;
        // Each delta is how far the box sticks out on that side: left or top overflow gives a
        // positive pan, right or bottom a negative one. With the view's left at 0 and the box's
        // left at -20, panDeltaX1 is 20 and the image pans 20 to the right.
        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        int panDeltaX2 = Math.min(0, getRight() - r.right);
        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

        // When a box overflows both sides of an axis, the left or top correction is used.
        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }

    private void zoomToHighlight(HighlightView hv) {
        Rect r = hv.drawRect;
        float width = r.width();
        float height = r.height();
        // The target scale makes the box fill 60% of the view on its tighter axis and never drops
        // below 1. A 1000x1500 view with a 250x500 box gives scaleX 2.4 and scaleY 1.8, so the
        // target is 1.8 at current scale 1.
        float scaleX = getWidth() / width * 0.6f;
        float scaleY = getHeight() / height * 0.6f;
        float scale = Math.min(scaleX, scaleY);
        scale = Math.max(scale * getScale(), 1f);
        // Relative change from the current scale. In the example (1.8-1)/1.8 ≈ 0.44, so the zoom
        // runs; changes of 10% or less are skipped.
        float change = Math.abs(scale - getScale()) / scale;
        if (change > 0.1) {
            float[] coordinates = new float[]{hv.cropRect.centerX(),
                    hv.cropRect.centerY()};
            // The crop centre is mapped through the image matrix into view coordinates so it can
            // serve as the zoom focus.
            getImageMatrix().mapPoints(coordinates);
            zoomTo(scale, coordinates[0], coordinates[1], 300);
        }
        // Runs whether or not a zoom happened, so the box is always pulled back into view.
        keepInBounds(hv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < highlights.size(); i++) {
            // Drawn after super.onDraw so the boxes sit on top of the image.
            highlights.get(i).draw(canvas);
        }
    }

    public void setHighlight(HighlightView hv) {
        highlights.clear();
        highlights.add(hv);
        invalidate();
    }

    public void setCropImage(CropController controller) {
        // Must be set before touches arrive, because onTouchEvent reads this controller's flags
        // without a null check.
        this.controller = controller;
    }
}
