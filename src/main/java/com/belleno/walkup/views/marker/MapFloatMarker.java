/*
 * Adds a bobbing head bitmap on top of the static icon marker. A ValueAnimator swings currentY
 * between startValue and endValue, and each step asks the host view to redraw. drawIcon then
 * paints the base icon, the head at currentY and, if enabled, a progress bubble above the head.
 * Hit tests for the head and for the bubble follow currentY and report to FloatMarkerListener. The
 * head only moves after startAnimation is called.
 */
package com.belleno.walkup.views.marker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.PreferenceStore;

import java.text.DecimalFormat;

/**
 * 在{@link MapIconMarker}的基础上多了浮动效果,在地图上绘制浮动足迹icon需要使用{@link MapFloatMarker}
 */
public class MapFloatMarker extends MapIconMarker {

    //private.
    private boolean showNextStation;
    private FloatMarkerListener markerClickListener;
    /**
     * Null until startAnimation first runs, so setAnimationRange and stopAnimation do nothing
     * before then.
     */
    private ValueAnimator animator;

    //public
    public Context context2;
    public float startValue;  //开始时y轴值
    public float endValue;  //结束时y轴值
    public float currentY; //当执行唯一差值属性目标过程中的实时y值
    public Bitmap headBitmap; //底部头部图标
    public View view; //view引用
    public long duration; //动画时长(ms)

    /**
     *
     * @param context context
     * @param view target host
     * @param scale 放大比率
     * @param x 坐标X
     * @param y 坐标Y
     * @param icon bitmap of graph
     * @param headBitmap top bg bitmap
     * @param startValue start y axis value
     * @param endValue end y axis value
     * @param duration animation execute time
     */
    public MapFloatMarker(Context context, View view, float scale, float x, float y, Bitmap icon, Bitmap headBitmap,
                          float startValue, float endValue, long duration) {
        super(context, scale, x, y, icon);
        this.context2 = context;
        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
        // A negative end value is clamped to 0.
        if (this.endValue < 0) this.endValue = 0;
        // Before the animator runs, the head rests at endValue truncated toward zero, e.g. an
        // endValue of 12.7 gives a currentY of 12.0.
        this.currentY = (int) this.endValue;
        this.headBitmap = headBitmap;
        this.duration = duration;
    }

    /**
     * 开始执行属性过度动画(例如从 500,到 600),使用{@link ValueAnimator}模拟产生一系列中间值
     */
    public void startAnimation() {
        // A running animator is cancelled before it is replaced, so two animators don't both write
        // currentY.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(startValue, endValue).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // getAnimatedValue returns a boxed Float, which is turned back into a float and
                // stored for the next drawIcon.
                currentY = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                // postInvalidate works from any thread and schedules a host redraw, which is how
                // each new currentY reaches the screen.
                view.postInvalidate();
                if (valueAnimator.getAnimatedFraction() >= 1) {
                }
            }
        });
        // Together these run the value from start to end, then back from end to start, and keep
        // repeating until stopAnimation cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE); //循环播放
        animator.setRepeatMode(ValueAnimator.REVERSE); //反转播放
        animator.start();
    }

    /**
     * Stops the endless bobbing, so the animator lets go of the host view.
     */
    public void stopAnimation() {
        // After cancel, currentY keeps its last animated value, so the head stays where it
        // stopped.
        if (animator != null) animator.cancel();
    }

    /**
     * 设置动画执行范围(如底部足迹icon向上浮动一个距离再返回原位置进行折返跑)
     * @param from 开始y轴值
     * @param to 结束y轴值
     */
    public void setAnimationRange(float from, float to) {
        // Changes only the live animator's range. startValue and endValue keep their old values,
        // so a later startAnimation goes back to them.
        if (animator != null) animator.setFloatValues(from, to);
    }

    /**
     * 绘制足迹icon及头部背景
     * @param canvas
     */
    @Override
    public void drawIcon(Canvas canvas) {
        // The base icon is drawn first so the head painted next lands on top of it.
        super.drawIcon(canvas);
        // redraw icon
        float posX = this.x;
        float posY = this.currentY;
        //绘制底部头部身子icon

        if (headBitmap == null) headBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.map_marker_head_bg);
        // When no head was passed in, one is decoded from a resource and cached in the field,
        // where handleClick reads its size.
        float centerOffsetX = headBitmap.getWidth() / 2.0F;

        Matrix matrix = new Matrix();
        //缩放
        if (scale != 1 && scalable) {
            // The whole bitmap is scaled and its left edge is placed at (x - halfWidth) * scale.
            // For example, x 100, width 40 and scale 2 give a left edge of 160 and an 80-wide head
            // centered on 200.
            matrix.setScale(scale, scale); //x,y轴全方向缩放
            posX =  (posX - centerOffsetX) * scale;
            posY = posY * scale;
            matrix.postTranslate(posX, posY);
        } else {
            // The bitmap keeps its own size and is centered on x * scale, while currentY is used
            // unscaled.
            matrix.postTranslate(posX * scale - centerOffsetX, posY);
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);

        //绘制头部背景
        canvas.drawBitmap(headBitmap, matrix, p);

        if (showNextStation) {
            drawNextStationBubble(canvas);
        }
    }

    /**
     * 设置是否显示下阶段气泡
     *
     * @param showNextStation
     */
    public void setShowNextStation(boolean showNextStation) {
        this.showNextStation = showNextStation;
    }

    /**
     * 绘制下阶段气泡(下一站)及进度
     *
     * @param canvas
     */
    private void drawNextStationBubble(Canvas canvas) {
        // Rebuilt on every draw: a layout is inflated, filled with the stored progress, drawn into
        // a 90x45 dp offscreen bitmap, and that bitmap is painted over the head.
        PreferenceStore instance = PreferenceStore.getInstance();
        Rect rect = new Rect();
        rect.set(0, 0, DeviceInfo.dpToPx(context2, 90), DeviceInfo.dpToPx(context2, 45));

        Bitmap bitmap = Bitmap.createBitmap(DeviceInfo.dpToPx(context2, 90), DeviceInfo.dpToPx(context2, 45),
                Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(bitmap);

        //气泡定位到足迹marker icon上方相应位置
        //截图.
        View bubbleView = LayoutInflater.from(context2).inflate(R.layout.view_next_station, null);
        TextView tvNextPercent = (TextView) bubbleView.findViewById(R.id.tv_next_percent);
        // Progress is nowKm as a percentage of nextCityKm, e.g. 30 of 120 gives 25.0. A nextCityKm
        // of 0 shows 100 instead of dividing by zero.
        float percent = instance.getInt("nextCityKm", 0) != 0 ? 100 * ((float) instance.getInt("nowKm", 0) / instance.getInt("nextCityKm", 0)) : 100;
        DecimalFormat df = new DecimalFormat("#.#");

        // With "#.#", 33.333 shows as 33.3% and 25.0 as 25%. Exactly 0 goes through String.valueOf
        // and shows as 0.0%.
        tvNextPercent.setText(((percent == 0) ? String.valueOf(percent) : df.format(percent)) + "%");
        // The inflated view is never attached to a window, so it must be measured and laid out by
        // hand before draw can give it a size.
        bubbleView.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));
        bubbleView.layout(0, 0, rect.width(), rect.height());
        tempCanvas.save();
        tempCanvas.translate(rect.left, rect.top);
        bubbleView.draw(tempCanvas);
        tempCanvas.restore();
        //最后把截图的气泡bitmap绘制到父图(足迹)的上方位置
        float offsetY = this.scale != 1 && scalable
                ? currentY * scale - bitmap.getHeight() - DeviceInfo.dpToPx(context2, 7)
                : currentY - bitmap.getHeight() - DeviceInfo.dpToPx(context2, 7);
        // The bubble keeps its pixel size and is centered on x * scale, with its bottom 7 dp above
        // currentY, which is scaled the same way as in drawIcon.
        canvas.drawBitmap(bitmap, x * scale - bitmap.getWidth() / 2, offsetY, null);
    }

    /**
     * 处理点击事件
     *
     * @param x
     * @param y
     * @return true 表示事件被受理,不处理则传递到父级
     */
    @Override
    public boolean handleClick(float x, float y) {
        // The hit box is the head bitmap's size, centered on x and extending down from currentY,
        // in unscaled coordinates. headBitmap must already be set or loaded by drawIcon.
        float cx = this.x;
        float cy = this.y;
        float w = headBitmap.getWidth();
        float h = headBitmap.getHeight();
        if (x < cx - w / 2 || x > cx + w / 2 || y < currentY || y > currentY + h) {
            return false;
        } else {
            //受理点击事件
            if (markerClickListener != null) {
                markerClickListener.onClick(data);
            }
            return true;
        }
    }

    /**
     * 判断气泡是否被点击
     * @param x
     * @param y
     * @return
     */
    public boolean isBubbleHit(float x, float y) {
        Bitmap bubbleBitmap = BitmapFactory.decodeResource(context2.getResources(), R.drawable.map_location_bg);
        float cx = this.x;
        float cy = this.y;
        float w = bubbleBitmap.getWidth();
        float h = bubbleBitmap.getHeight();
        // The hit strip is that drawable's height directly above currentY, e.g. a currentY of 200
        // and a height of 50 accept y from 150 to 200.
        float currentY = this.currentY - h;
        if (x < cx - w / 2 || x > cx + w / 2 || y < currentY || y > this.currentY) {
            return false;
        } else {
            //受理点击事件
            if (markerClickListener != null) {
                markerClickListener.onSelect(data);
            }
            return true;
        }
    }

    /**
     * 设置marker点击监听器
     * @param listener
     */
    public void setClickListener(FloatMarkerListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * marker点击事件监听器
     * @param <T>
     */
    public interface FloatMarkerListener<T> {
        /**
         * onClick reports a head hit from handleClick, and onSelect reports a bubble hit from
         * isBubbleHit.
         */
        void onClick(T t);
        void onSelect(T t);
    }
}
