/*
 * Shows a map bitmap that can be dragged within the screen and pinched. It draws marker bitmaps at
 * positions scaled from map coordinates and reports taps on a marker to a listener. Touch events
 * set the mode on down and pointer-down, and onMove either re-lays the view at a clamped position
 * or passes a pinch ratio to setScale. setFrame keeps the last accepted frame, so layout passes do
 * not undo a drag. setmActivity must precede setScaleImageBitmap, and setUserInfo and
 * setMarkerInfoList must precede drawing. CenterThread slides the map toward a centring marker,
 * and ZoomThread moves the progress hint toward the next city through the static scaleFactor.
 */
package com.belleno.walkup.map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.MarkerInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.utils.CityWriteUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DragImageView extends ImageView {

    public enum MODE {
        NONE, DRAG, ZOOM
    }

    /**
     * Static, so every instance shares it. ZoomThread writes it, getScaleSpace reads it as the
     * fraction of the way from the current city to the next, and setCenterPosition adds it to the
     * centre coordinates.
     */
    static float scaleFactor;
    private int pointerIdA = -1;
    private int pointerIdB = -1;
    private int pointerIdC = -1;
    private int pointerIdD = -1;

    // view所在矩形的四个坐标值
    private int frameLeft;
    private int frameRight;
    private int frameTop;
    private int frameBottom;

    private int imageWidth;// origin bitmap width
    private int imageHeight;// origin bitmap height
    /**
     * Twice the bitmap size. Marker left/top values are divided by maxWidth/maxHeight, so a marker
     * at left equal to maxWidth sits at the view's right edge.
     */
    private int maxWidth; // max bitmap width
    private int maxHeight;// max bitmap height
    private int minWidth;// min bitmap width

    private int minHeight;// min bitmap height

    private int lastRawX; // 最后一次触摸事件的坐标
    private int lastRawY;
    private int dragOffsetX;// 最后一次拖动事件的坐标
    private int dragOffsetY;
    private float lastFingerDistance = (float) Math.sqrt(imageWidth * imageWidth
            + imageWidth * imageWidth);// 最后一次双指之间的距离
    private float currentFingerDistance;// 当前触摸事件，两个触摸点之间的距离
    private float pinchScale;// 当前触摸事件的两手指距离和最后一次两手指距离的比例

    private MODE mode = MODE.NONE;

    private boolean canMoveVertical = true;
    private boolean canMoveHorizontal = true;
    private boolean atScaleLimit = false;// 在放大最大值或者缩小最小值的状态
    private boolean layoutPending;// Frame修改前是否onLayout()
    public boolean canMoveToCenter;

    /**
     * Set by ZoomThread when it starts and cleared by stopZoomThread or stopRunning; the
     * ZoomThread loop checks it before each step.
     */
    boolean running;
    Thread centerThread;
    Thread zoomThread;
    /**
     * Last accepted frame. setFrame always hands these to the superclass, so a layout pass with
     * other bounds leaves the view where dragging or centring put it.
     */
    int layoutLeft;
    int layoutRight;
    int layoutTop;
    int layoutBottom;
    boolean hasMoved;
    int paddingX;
    int paddingY;
    float aspectRatio;
    public float imageScale;

    private long lastClickTime;
    float scaleCenterRatio;
    float centerX;
    float centerY;
    double touchX;
    double touchY;
    int tileWidth;
    int tileHeight;
    List<MarkerInfo> markerInfos;
    Activity activity;
    int unusedCounter = 0;
    float markerY;
    float markerX;
    long touchDownTime;
    float lastAngle = 0;
    UserInfo userInfo;

    int screenHeight;
    int screenWidth;

    /**
     * Index of the marker examined last by handleTap; it is reset to -1 at the start of each tap.
     */
    int hitMarkerIndex = -1;

    int tapCount = 0;
    long firstTapTime;
    long secondTapTime;
    public OnMarkerItemClickListener markerClickListener;
    int maxMarkers = 5;
    boolean hitToggle;

    public interface OnMarkerItemClickListener {
        public void onMarkerItemClick(MarkerInfo m);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragImageView(Context context) {
        super(context);
    }

    /**
     * Setting layoutPending makes the following setFrame call take these bounds instead of
     * reapplying the stored frame.
     */
    private void layoutAt(int left, int top, int right, int bottom) {
        // 标志每个Mark的触摸和拖动事件，当该标志为true，在layout(int l, int t, int r, int b)方法中，总是调用setFrame
        layoutPending = true;
        layout(left, top, right, bottom);
    }

    /**
     * Notifies the listener and then returns the same marker. An index of -1 or an unset list
     * returns null without notifying; any other index must be within the list.
     */
    public MarkerInfo selectMarker(int index) {
        MarkerInfo m = null;
        if (index != -1 && null != markerInfos) {
            if (null != markerClickListener) {
                markerClickListener.onMarkerItemClick(markerInfos
                        .get(index));
            }
            m = markerInfos.get(index);
        }
        return m;
    }

    public void resetScaleSpace() {
    }

    /**
     * 绘制提示信息
     *
     * @param canvas   绘图对象
     * @param sx       锁定点在X轴的坐标
     * @param sy       锁定点在y轴的坐标
     */
    public void drawDistanceHint(Canvas canvas, float sx, float sy) {
        String distance_left;
        // The dot is drawn centred on sx with its bottom 10 px below sy. The bubble and text
        // appear only when the last recorded tap falls within 20 px of a dot-sized box whose
        // top-left corner is (sx, sy).
        Bitmap dot = CityWriteUtils.ReadBitmapById(activity,
                R.mipmap.map_location_dot);
        canvas.drawBitmap(dot, sx - dot.getWidth() / 2,
                sy - dot.getHeight() + 10, null);

        if (isTouchingBitmap(touchX, touchY, dot, sx, sy)) {
            Bitmap bitmap = CityWriteUtils.ReadBitmapById(activity,
                    R.drawable.map_user_location);
            Matrix m = new Matrix();
            m.setScale(1.5f, 1.5f);
            android.graphics.Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), m, true);

            // 位置按缩放前的图片尺寸计算
            canvas.drawBitmap(bmp, sx - bitmap.getWidth() / 2 - dot.getWidth()
                    / 2, sy - dot.getHeight() - bitmap.getHeight() - 20, null);
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(35);
            p.setStyle(Paint.Style.STROKE);
            canvas.drawText("距离下一站", sx - bitmap.getWidth() / 2 - dot.getWidth()
                    / 2 + 50, sy - dot.getHeight() - bitmap.getHeight() + 25, p);
            canvas.drawText("已完成", sx - bitmap.getWidth() / 2 - dot.getWidth() / 2
                    + 55, sy - dot.getHeight() - bitmap.getHeight() + 65, p);
            p.setColor(Color.YELLOW);
            // The ratio is multiplied by 100 and truncated, so 3 km of 6 gives 50. A zero
            // f_next_ckm gives Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or
            // 0.
            double mileage = (int) ((float) userInfo.f_now_km
                    / (float) userInfo.f_next_ckm * 100);
            distance_left = (int) mileage + "%";
            canvas.drawText(distance_left, sx - bitmap.getWidth() / 2 - dot.getWidth() / 2
                + 160, sy - dot.getHeight() - bitmap.getHeight() + 65, p);
        }

    }

    /**
     * Records the raw screen point and the touch offset inside the view, so that onMove can place
     * the view's top-left at the raw point minus that offset. The Y offset is derived from raw Y
     * minus the view's top.
     */
    void startDrag(MotionEvent event) {
        mode = MODE.DRAG;
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        dragOffsetX = (int) event.getX();// 触摸点相对于view自己坐标系的坐标
        dragOffsetY = lastRawY - getTop();
    }

    /**
     * Only the thread currently stored in zoomThread may clear the state, so a finishing older
     * thread cannot stop a newer one.
     */
    public void stopRunning(Thread t) {
        if (zoomThread != t) return;
        running = false;
        zoomThread = null;
    }

    /**
     * The comparisons are strict and add a 20 px margin on every side. For example, left 100 and
     * right 150 accept any x strictly between 80 and 170.
     */
    public boolean hitTestRect(double x, double y, double left, double top,
                               double right, double bottom) {
        boolean hit = false;
        if (x > left - 20 && x < (right + 20) && y > top - 20
                && y < (bottom + 20)) {
            hitToggle = !hitToggle;
            hit = true;
        }

        return hit;
    }

    /**
     * A coordinate of exactly 0 on either axis counts as no touch, which also covers touchX/touchY
     * before any tap is recorded.
     */
    public boolean isTouchingBitmap(double x, double y, Bitmap b, float sx,
                                    float sy) {
        boolean touching = false;
        if (x != 0 && y != 0 && null != b) {
            touching = x > (sx - 20) && x < (b.getWidth() + sx + 20)
                    && y > (sy - 20)
                    && y < (b.getHeight() + sy + 20);
        }
        return touching;
    }

    public void clearCenterThread() {
        centerThread = null;
    }

    /**
     * Positions come from the raw point stored by the previous event (or by startDrag), and that
     * stored point is refreshed only after the layout call.
     */
    void onMove(MotionEvent event) {

        if (mode == MODE.DRAG) {
            int l = lastRawX - dragOffsetX;// view所在左上角坐标
            int r = lastRawX + getWidth() - dragOffsetX;// view所在右下角坐标
            int t = lastRawY - dragOffsetY;
            int b = lastRawY - dragOffsetY + getHeight();
            if (canMoveHorizontal) {
                // Clamping keeps the map covering the screen. The left edge never goes past 0 and
                // the right edge never falls short of screenWidth, so a 2000 px wide view on a
                // 1080 px screen keeps left within -920..0. If the view is narrower than the
                // screen, both branches fire and the second one wins.
                if (l >= 0) {
                    // view左移动到最左时
                    l = 0;
                    r = getWidth();
                }
                if (r <= screenWidth) {
                    // view右移动到最右时
                    r = screenWidth;
                    l = screenWidth - getWidth();
                }
            } else {
                l = getLeft();
                r = getRight();
            }
            if (canMoveVertical) {
                if (t >= 0) {
                    // view上移动到最顶时
                    t = 0;
                    b = getHeight();
                }
                if (b <= screenHeight) {
                    // view下移动到最底时
                    b = screenHeight;
                    t = screenHeight - getHeight();
                }
            } else {
                t = getTop();
                b = getBottom();
            }
            if (canMoveHorizontal || canMoveVertical) {
                // 调用layout(int l, int t, int r, int b)方法
                layoutAt(l, t, r, b);
            }
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        } else if (mode == MODE.ZOOM) {
            currentFingerDistance = getFingerDistance(event);
            // Changes within 5 px are ignored. lastFingerDistance advances only when a step is
            // applied, so a slow pinch accumulates until it passes the threshold; for example, 300
            // after 250 gives pinchScale 1.2.
            if (currentFingerDistance - lastFingerDistance > 5
                    || currentFingerDistance - lastFingerDistance < -5) {
                pinchScale = currentFingerDistance / lastFingerDistance;
                setScale(pinchScale);
                lastFingerDistance = currentFingerDistance;
            }

        }
    }

    /**
     * Reads pointer indices 0 and 1, so the event must carry at least two pointers, as it does in
     * ZOOM mode after ACTION_POINTER_DOWN.
     */
    float getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Pairs taps: the second tap resets the counter and both timestamps, whether or not it came
     * within 500 ms of the first.
     */
    void countTap() {
        tapCount++;
        if (tapCount == 1) {
            firstTapTime = System.currentTimeMillis();
        } else if (tapCount == 2) {
            secondTapTime = System.currentTimeMillis();
            if ((secondTapTime - firstTapTime) < 500) {
            }
            tapCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }
    }

    public boolean canClick() {
        return false;
    }

    /**
     * Ignores taps within 1000 ms of the last accepted one. Each marker's box is its drawn
     * rectangle from onDraw, narrowed by 10 px on each side and shifted 40 px up, then widened by
     * hitTestRect's 20 px margin. The first hit ends the loop, so hitMarkerIndex names that
     * marker. touchX/touchY keep the point for drawDistanceHint, and markerInfos must be set.
     */
    public boolean handleTap(MotionEvent event) {
        boolean ret = false;
        long clickTime = SystemClock.elapsedRealtime();
        if (canClick()
                || (clickTime - lastClickTime < 1000)) {
            return ret;
        }
        lastClickTime = clickTime;
        touchX = event.getX();
        touchY = event.getY();
        hitMarkerIndex = -1;

        boolean stopAll = false;

        Iterator<MarkerInfo> i = markerInfos.iterator();

        while (i.hasNext() && !stopAll) {
            MarkerInfo m = i.next();
            hitMarkerIndex++;

            Bitmap b = m.bitmap;
            int px = getWidth() * m.left / maxWidth
                    - b.getWidth() / 2;
            int py = m.top * getHeight() / maxHeight
                    - b.getHeight() / 2;

            boolean r = hitTestRect(touchX, touchY, 10 + px, -40 + py, px
                    + b.getWidth() - 10, py - 40 + b.getHeight());

            if (r) {
                stopAll = true;
            }
        }

        if (stopAll) {
            selectMarker(hitMarkerIndex);
        }

        return false;
    }

    public void refreshScaleCenter() {
        setScaleCenterPoint();
    }

    /**
     * Recomputes the target ratio first, so ZoomThread ramps toward the current progress. A stored
     * thread that is still alive is left running rather than started again.
     */
    public void startZoomThread() {
        setScaleCenterPoint();

        if (null == zoomThread)
            zoomThread = new ZoomThread(this);

        if (!zoomThread.isAlive())
            zoomThread.start();
    }

    /**
     * running is cleared before the interrupt, so the loop also stops if the thread is not
     * sleeping. Setting zoomThread to null turns the thread's own stopRunning call into a no-op.
     */
    public void stopZoomThread() {
        running = false;

        if (null != zoomThread)
            zoomThread.interrupt();
        zoomThread = null;
    }

    /**
     * With exactly two markers, the hint sits at current + (next - current) * scaleFactor in map
     * coordinates, scaled to view pixels. For example, lefts 100 and 300 with scaleFactor 0.5 give
     * 200, which is 250 px at width 2000 and maxWidth 1600. Otherwise the hint uses the first
     * marker's drawn top-left. A null or empty list returns null, so no hint is drawn.
     */
    public ScaleSpace getScaleSpace() {
        ScaleSpace space = new ScaleSpace();
        List<MarkerInfo> ms = CityWriteUtils.getCurrentAndNextMarker(userInfo.f_now_city);

        if (null == ms || ms.size() == 0) {
            space = null;
        } else {


            if (ms.size() == 2) {
                space.left = (ms.get(0).left - ms.get(1).left) * scaleFactor;
                space.top = (ms.get(0).top - ms.get(1).top) * scaleFactor;

                float width = getWidth();
                space.left = (ms.get(0).left - space.left) * width / maxWidth;
                float height = getHeight();
                space.top = (ms.get(0).top - space.top) * height / maxHeight;
            } else {
                space.left = ms.get(0).left * getWidth() / maxWidth
                        - ms.get(0).bitmap.getWidth() / 2;
                space.top = ms.get(0).top * getHeight() / maxHeight
                        - ms.get(0).bitmap.getHeight() / 2;
            }
        }

        return space;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        tileWidth = getWidth() / 3;
        tileHeight = getHeight() / 3;

        Iterator<MarkerInfo> i = markerInfos.iterator();

        while (i.hasNext()) {
            MarkerInfo m = i.next();
            Bitmap b = m.bitmap;

            // Multiplying before dividing keeps integer precision. For example, width 2000,
            // maxWidth 1600 and left 800 give 1000, and subtracting half of a 60 px bitmap draws
            // it at 970.
            int baseX = getWidth() * m.left / maxWidth;
            int baseY = m.top * getHeight() / maxHeight;
            baseX -= b.getWidth() / 2;
            baseY -= b.getHeight() / 2;
            double px = baseX;
            double py = baseY;

            // After the loop, markerX/markerY hold the last marker's position.
            markerX = (float) px;
            markerY = (float) py;

            canvas.drawBitmap(b, (float) px, (float) py, null);

        }

        ScaleSpace s = getScaleSpace();
        if (null != s) {

            drawDistanceHint(canvas, s.left, s.top);
            resetScaleSpace();

        }
    }

    /**
     * Only a layout requested while canMoveToCenter is set runs the superclass layout and starts
     * centring. The flag is cleared first so the re-layouts that CenterThread causes do not
     * restart it. setFrame runs before onLayout inside layout(), so it still sees the flag and
     * stores these bounds.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        if (canMoveToCenter) {
            canMoveToCenter = false;
            super.onLayout(changed, left, top, right, bottom);
            layoutLeft = left;
            layoutTop = top;
            layoutRight = right;
            layoutBottom = bottom;
            setCenterPosition();
        }
    }

    /**
     * Ignores the parent's measure specs and asks for 6/5 of the bitmap size, so 1000×800 becomes
     * 1200×960. Before setScaleImageBitmap this is 0×0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 使iv能设置宽高的关键点
        setMeasuredDimension(imageWidth * 6 / 5, imageHeight * 6 / 5);
    }

    /**
     * Returns true so that the view keeps receiving the rest of the gesture. Lifting an extra
     * finger sets NONE, and ACTION_MOVE then does nothing until a new ACTION_DOWN starts a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                countTap();
                startDrag(event);
                hasMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:

                onMove(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mode = MODE.NONE;
                handleTap(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = MODE.ZOOM;
                lastFingerDistance = getFingerDistance(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE.NONE;
                if (atScaleLimit) {
                }
                break;

            default:
                break;
        }
        return true;
    }

    public void setCanMoveToCenter(boolean canMoveToCenter) {
        this.canMoveToCenter = canMoveToCenter;
    }

    /**
     * Uses the first marker with bmpLevel 1, and does nothing if there is none. The slide starts
     * only when layoutLeft exceeds screenWidth/2 - centerX; for example, a 1080 px screen with
     * centerX 1500 needs layoutLeft above -960.
     */
    public void setCenterPosition() {
        Iterator<MarkerInfo> i = markerInfos.iterator();

        MarkerInfo c = null;

        while (i.hasNext()) {
            MarkerInfo m = i.next();

            if (m.bmpLevel == 1) {
                c = m;
                break;
            }
        }

        if (null != c) {
            centerX = c.left + scaleFactor;
            centerY = c.top + scaleFactor;
            if (layoutLeft > -(centerX - (screenWidth / 2))) {
                if (centerThread == null) {
                    centerThread = new CenterThread(this);
                }
                if (centerThread != null
                        && !centerThread.isAlive()) {
                    centerThread.start();
                }
            }

        }

    }

    /**
     * Takes the requested bounds only after layoutAt or while canMoveToCenter is set, and clears
     * layoutPending so that the next call falls back to the stored frame.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (layoutPending || canMoveToCenter) {
            layoutLeft = l;
            layoutTop = t;
            layoutBottom = b;
            layoutRight = r;
            layoutPending = false;
        }
        return super.setFrame(layoutLeft, layoutTop, layoutRight,
                layoutBottom);

    }

    public void setMarkerInfoList(List<MarkerInfo> list) {
        markerInfos = list;
    }

    /**
     * Skips the ZoomThread ramp by setting the shared scaleFactor straight to the final ratio,
     * then redraws.
     */
    public void setOldscaleCenterPoint() {
        setScaleCenterPoint();
        scaleFactor = scaleCenterRatio;
        invalidate();
    }

    public void setOnMarkerItemClickListener(OnMarkerItemClickListener l) {
        markerClickListener = l;
    }

    /**
     * Each pinch step moves every edge by a quarter of the view size times |1 - pinchScale|. For
     * example, width 2000 and pinchScale 1.25 give 500 / 4 = 125 px per side.
     */
    void setScale(float pinchScale) {
        int currentPaddingX;
        int currentPaddingY;

        currentPaddingX = (int) (getWidth() * Math.abs(1 - pinchScale)) / 4;
        currentPaddingY = (int) (getHeight() * Math.abs(1 - pinchScale)) / 4;

        // Growing is allowed until the width passes maxWidth. Afterwards, dragging on an axis
        // stays enabled only if the new frame covers the screen on that axis, and a padding that
        // rounds down to 0 marks the scale limit.
        if (pinchScale > 1 && getWidth() <= maxWidth) {
            frameLeft = getLeft() - (currentPaddingX);// 扩大时view的frame各边应该向相反方向移动，即左边向左移，右边向右移
            frameTop = getTop() - (currentPaddingY);
            frameRight = getRight() + (currentPaddingX);
            frameBottom = getBottom() + (currentPaddingY);
            setFrame(frameLeft, frameTop, frameRight, frameBottom);

            paddingX = currentPaddingX;
            paddingY = currentPaddingY;
            if (currentPaddingX == 0 || currentPaddingY == 0) {
                atScaleLimit = true;
            }
            if (frameTop <= 0 && frameBottom >= screenHeight) {
                canMoveVertical = true;
            } else {
                canMoveVertical = false;
            }
            if (frameLeft <= 0 && frameRight >= screenWidth) {
                canMoveHorizontal = true;
            } else {
                canMoveHorizontal = false;
            }
        } else if (pinchScale < 1 && getWidth() >= minWidth) {
            int tempLeft = frameLeft;
            int tempTop = frameTop;
            int tempRight = frameRight;
            int tempBottom = frameBottom;

            frameLeft = getLeft() + (currentPaddingX);// 缩小时view的frame各边应向相同方向移动，即左边向右移，右边向左移
            frameTop = getTop() + (currentPaddingY);
            frameRight = getRight() - (currentPaddingX);
            frameBottom = getBottom() - (currentPaddingY);

            if (canMoveVertical && frameTop > 0) {
                frameTop = 0;
                frameBottom = getBottom() - (2 * currentPaddingY);
                if (frameBottom < screenHeight) {
                    frameBottom = screenHeight;
                    canMoveVertical = false;
                }
            }
            if (canMoveVertical && frameBottom < screenHeight) {
                frameBottom = screenHeight;
                frameTop = getTop() + (2 * currentPaddingY);
                if (frameTop > 0) {
                    frameTop = 0;
                    canMoveVertical = false;
                }
            }
            if (canMoveHorizontal && frameLeft >= 0) {
                frameLeft = 0;
                frameRight = getRight() - (2 * currentPaddingX);
                if (frameRight <= screenWidth) {
                    frameRight = screenWidth;
                    canMoveHorizontal = false;
                }
            }
            if (canMoveHorizontal && frameRight <= screenWidth) {
                frameRight = screenWidth;
                frameLeft = getLeft() + (2 * currentPaddingX);
                if (frameLeft >= 0) {
                    frameLeft = 0;
                    canMoveHorizontal = false;
                }
            }
            // The frame is applied only while both axes can still move; otherwise the saved frame
            // values are restored.
            if (canMoveHorizontal && canMoveVertical) {
                setFrame(frameLeft, frameTop, frameRight, frameBottom);
                imageScale = pinchScale;
                paddingX = currentPaddingX;
                paddingY = currentPaddingY;
                atScaleLimit = true;

            } else {
                frameLeft = tempLeft;
                frameTop = tempTop;
                frameRight = tempRight;
                frameBottom = tempBottom;
                atScaleLimit = false;
            }
        }

    }

    /**
     * Fraction of the way walked, so 3 km of 6 gives 0.5; ZoomThread and setOldscaleCenterPoint
     * take it as the final scaleFactor.
     */
    public void setScaleCenterPoint() {

        scaleCenterRatio = (float) userInfo.f_now_km
                / (float) userInfo.f_next_ckm;

    }

    /**
     * Screen size comes from the activity's window, so setmActivity must be called first. minWidth
     * scales the bitmap width to the screen height and multiplies by arg1 and 1.2. For example, a
     * 1000×2000 bitmap on a 1920 px screen with arg1 1 gives 960 × 1.2 = 1152.
     */
    public void setScaleImageBitmap(Bitmap bmp, int arg1) {
        WindowManager wm = activity.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();

        aspectRatio = imageWidth / imageHeight;
        maxWidth = imageWidth * 2;
        maxHeight = imageHeight * 2;
        minWidth = (int) ((imageWidth * screenHeight / imageHeight) * (arg1) * 1.2);
        minHeight = (int) ((imageHeight * screenHeight / imageHeight) * (arg1) * 1.2);

        super.setImageBitmap(bmp);
    }

    /**
     * Also recomputes scaleCenterRatio, so a following startZoomThread ramps to the new progress.
     */
    public void setUserInfo(UserInfo info) {
        userInfo = info;
        refreshScaleCenter();
    }

    public void setmActivity(Activity activity) {
        this.activity = activity;
    }

    private HashMap<String, Integer> mBlackWorldCityUnlock = new HashMap<String, Integer>();

    public HashMap<String, Integer> getmBlackWorldCityUnlock() {
        return mBlackWorldCityUnlock;
    }

    public void setmBlackWorldCityUnlock(HashMap<String, Integer> map) {
        mBlackWorldCityUnlock = map;
    }

    /** The view's position on the screen. */
    public int[] convertToInt() {
        // Index 0 holds x and index 1 holds y, in screen pixels.
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location;
    }

    /**
     * Position of the location hint on the view, as getScaleSpace computes it.
     */
    public static class ScaleSpace {
        public float left;
        public float top;
    }

    /**
     * Slides the map frame in steps until the centring marker stands in the middle of the screen,
     * then lets the view start another one.
     */
    static class CenterThread extends Thread {
        private final DragImageView view;

        CenterThread(DragImageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Interpolates linearly from the stored left to a target clamped to the range
            // screenWidth - width..0. For example, a start of 0 and a target of -400 step through
            // -20, -40 … -400 in 20 steps 20 ms apart.
            final int startLeft = view.layoutLeft;
            final int targetLeft = Math.min(0, Math.max(view.screenWidth - view.getWidth(),
                    (int) (view.screenWidth / 2 - view.centerX)));
            int steps = 20;
            try {
                for (int i = 1; i <= steps; i++) {
                    final int left = startLeft + (targetLeft - startLeft) * i / steps;
                    // Layout has to run on the UI thread, so each step is posted with its own
                    // fixed left value.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.layoutAt(left, view.getTop(), left + view.getWidth(), view.getBottom());
                        }
                    });
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                // stopped with the view
            }
            // Dropping the reference lets setCenterPosition create a fresh thread next time, since
            // a Java thread cannot be started twice.
            view.clearCenterThread();
        }
    }

    /**
     * Moves the location hint from the current city towards the next one, up to the share of the
     * way already walked, redrawing the view at every step.
     */
    static class ZoomThread extends Thread {
        private final DragImageView view;

        ZoomThread(DragImageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.running = true;
            int steps = 30;
            try {
                // scaleFactor climbs from ratio/30 to the full ratio over about 0.9 s, so a ratio
                // of 0.6 gives 0.02, 0.04 … 0.6. Clearing running stops the loop at the next
                // check.
                for (int i = 1; i <= steps && view.running; i++) {
                    scaleFactor = view.scaleCenterRatio * i / steps;
                    // postInvalidate is used because this is not the UI thread; onDraw then reads
                    // the new scaleFactor through getScaleSpace.
                    view.postInvalidate();
                    Thread.sleep(30);
                }
            } catch (InterruptedException e) {
                // stopZoomThread interrupts it
            }
            view.stopRunning(this);
        }
    }
}
