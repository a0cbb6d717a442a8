/*
 * Holds one map point in unscaled coordinates, a bitmap, a zoom scale and a data payload of type
 * T. drawIcon centers the bitmap on the scaled point, and drawGuideBubble renders an inflated
 * guide layout into a bitmap below that point. handleClick tests a tap against the icon area and
 * passes data to IconMarkerListener. When scalable is true and scale is not 1, bitmaps grow with
 * the zoom; otherwise only their positions follow it.
 */
package com.belleno.walkup.views.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LocaleUtils;

import java.io.Serializable;

/**
 * graphic marker used to draw single static image on canvas which is owned by view.
 */
public class MapIconMarker<T> implements Serializable {

    private IconMarkerListener<T> clickListener;

    public Context context;//上下文
    public float x; //坐标X
    public float y; //坐标Y
    public float scale = 1.0f; //放大比率
    public boolean scalable = true; //是否需要随地图缩放
    public Bitmap icon; //bitmap of graph
    public T data; //标记点数据

    public MapIconMarker() {
    }

    /**
     *
     * @param scale 放大比率
     * @param x 坐标X
     * @param y 坐标Y
     * @param icon bitmap of graph
     */
    public MapIconMarker(float scale, float x, float y, Bitmap icon, boolean scalable) {
        this.scale = scale;
        // A scale of 0 is replaced by 1 so positions and the matrix don't collapse to zero.
        if (this.scale == 0) this.scale = 1;
        this.x = x;
        this.y = y;
        this.icon = icon;
        this.scalable = scalable;
    }

    /**
     *
     * @param context 上下文
     * @param scale 放大比率
     * @param x 坐标X
     * @param y 坐标Y
     * @param icon bitmap of graph
     */
    public MapIconMarker(Context context, float scale, float x, float y, Bitmap icon) {
        // Only this constructor sets context, which drawGuideBubble and the fallback icon in
        // handleClick need. scalable stays at its default of true.
        this.scale = scale;
        if (this.scale == 0) this.scale = 1;
        this.x = x;
        this.y = y;
        this.icon = icon;
        this.context = context;
    }

    /**
     * 绘制足迹,将根据 x, y 的物理坐标和放大率 scale 进行绘制(地图拖动和缩放都自动适配)
     * @param canvas 画布
     */
    public void drawIcon(Canvas canvas) {
        Matrix matrix = new Matrix();
        if (icon != null) {
            // The left and top edges become (x - halfWidth) * scale and the bitmap is scaled,
            // which keeps its center on (x * scale, y * scale). For example, x 100, width 40 and
            // scale 2 give a left edge of 160 and an 80-wide icon centered on 200.
            float transX = this.x - icon.getWidth() / 2.0F;
            float transY = this.y - icon.getHeight() / 2.0F;
            transX = transX * scale;
            transY = transY * scale;
            if (scale != 1 && scalable) {
                matrix.setScale(scale, scale); //x,y轴全方向缩放
            } else {
                // Otherwise the icon keeps its pixel size but is still centered on the scaled
                // point.
                transX = this.x * scale - icon.getWidth() / 2.0F;
                transY = this.y * scale - icon.getHeight() / 2.0F;
            }
            matrix.postTranslate(transX, transY);
            canvas.drawBitmap(icon, matrix, null);
        }
    }

    /**
     * 绘制引导气泡(下一个目的地)
     * @param canvas
     */
    public void drawGuideBubble(Canvas canvas) {
        Rect rect = new Rect();
        Bitmap bitmap;
        //根据不同的语言,使用不同的气泡尺寸.
        boolean isChinese = LocaleUtils.isCurrencyChinese();
        // Non-Chinese locales get an 85 dp tall bitmap instead of 65 dp so longer text fits. The
        // width is 180 dp in both cases.
        if (isChinese) {
            //其他语言高度更大,传入的rect和Bitmap尺寸不能一样大,否则文字区域显示不全
            rect.set(0, 0, DeviceInfo.dpToPx(context, 180), DeviceInfo.dpToPx(context, 65));
            bitmap = Bitmap.createBitmap(DeviceInfo.dpToPx(context, 180), DeviceInfo.dpToPx(context, 65),
                Bitmap.Config.ARGB_4444);
        } else {
            rect.set(0, 0, DeviceInfo.dpToPx(context, 180), DeviceInfo.dpToPx(context, 85));
            bitmap = Bitmap.createBitmap(DeviceInfo.dpToPx(context, 180), DeviceInfo.dpToPx(context, 85),
                Bitmap.Config.ARGB_4444);
        }
        Canvas tempCanvas = new Canvas(bitmap);

        //截图.
        View bubbleView = null;
        if (0 == 0) {
            bubbleView = LayoutInflater.from(context).inflate(R.layout.new_guide_city, null);
            TextView tvGuideDesc6 = (TextView) bubbleView.findViewById(R.id.tv_guide_desc6);
            //设置多文本
            ForegroundColorSpan spanColorWhite = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));
            SpannableString spanStringBuilder = new SpannableString(context.getString(R.string.guide6));
            //中文
            if (LocaleUtils.isCurrencyChinese()) {
                // Span offsets are character positions in the localized guide6 string and must
                // fall within it, or setSpan throws IndexOutOfBoundsException.
                spanStringBuilder.setSpan(spanColorWhite, 8, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanStringBuilder.setSpan(spanColorWhite, 13, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvGuideDesc6.setText(spanStringBuilder);
        }

        // The detached view needs exact measure and layout passes before draw.
        bubbleView.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));
        bubbleView.layout(0, 0, rect.width(), rect.height());
        tempCanvas.save();
        tempCanvas.translate(rect.left, rect.top);
        bubbleView.draw(tempCanvas);
        //最后把截图的气泡bitmap绘制到父图(足迹icon)相应位置
        Matrix matrix = new Matrix();

        float cx = x - bitmap.getWidth() / 2.0F;
        // The top-left corner is half the bubble width left of x, and half its height plus 35 dp
        // below y, so the bubble hangs under the marker. In the scaled branch the whole offset,
        // including the 35 dp, is multiplied by scale.
        float cy = y + bitmap.getHeight() / 2 + DeviceInfo.dpToPx(context, 35);
        cx = cx * scale;
        cy = cy * scale;
        if (scale != 1 && scalable) {
            matrix.setScale(scale, scale); //x,y轴全方向缩放
        } else {
            cx = x * scale - bitmap.getWidth() / 2.0F;
            cy = y * scale + bitmap.getHeight() / 2 + DeviceInfo.dpToPx(context, 35);
        }
        matrix.postTranslate(cx, cy);

        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * 判断坐标是否在足迹内,当在足迹上时返回true,反之则返回false
     * @param x 坐标X
     * @param y 坐标Y
     * @return 在足迹上时返回true,反之则返回false
     */
    public boolean handleClick(float x, float y) {
        float cx = this.x;
        float cy = this.y;
        // When there is no icon, a fallback drawable is decoded and kept in icon, so later
        // drawIcon calls paint it as well.
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_marker_lock_developed);
        }
        float w = icon.getWidth();
        float h = icon.getHeight();
        // The box spans a full icon width and height on each side of (x, y), e.g. a 40x60 icon at
        // (100, 100) accepts x 60–140 and y 40–160.
        if (x < cx - w || x > cx + w || y < cy - h || y > cy + h) {
            return false;
        } else {
            //受理点击事件
            if (clickListener != null) {
                clickListener.onClick(data);
            }
            return true;
        }
    }

    /**
     * 设置marker点击事件监听器
     * @param listener
     */
    public void setClickListener(IconMarkerListener<T> listener) {
        this.clickListener = listener;
    }

    /**
     * marker点击事件监听器
     * @param <T>
     */
    public interface IconMarkerListener<T> {
        void onClick(T t);
    }
}
