/*
 * Picasso transformation that cuts the centred square out of a bitmap and draws it as a circle,
 * optionally inside a ring of borderWidth pixels in borderColor. The output side equals the square
 * side plus twice the border. A full-size disk is painted in the border colour first, then the
 * image circle is drawn over it, inset by the border.
 */
package com.belleno.walkup.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;

import com.squareup.picasso.Transformation;

/**
 * @ClassName: {@link CircleTransform}
 * @Description: 自定义图片圆形加载处理类（自定义 Picasso Transform）
 *
 */
public class CircleTransform implements Transformation {

    private String imageKey;

    private Paint borderPaint;
    private int borderColor = android.graphics.Color.WHITE;
    /**
     * At the default of 0, no ring is drawn and borderPaint, which only the three-argument
     * constructor creates, is never used.
     */
    private int borderWidth = 0;

    public CircleTransform(String imageKey) {
        super();
        this.imageKey = imageKey;
    }

    public CircleTransform(String imageKey, int borderWidth, int borderColor) {
        this(imageKey);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setAntiAlias(true);
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);

        // Offsets that centre the square: 400x300 gives size 300 at x = 50, y = 0, and with a
        // border of 4 the output is 308x308.
        int x = (width - size) / 2;
        int y = (height - size) / 2;

        size += (borderWidth * 2);

        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        if (borderWidth > 0) {
            float radius = size / 2f;
            borderPaint.setColor(borderColor);
            canvas.drawCircle(radius, radius, radius, borderPaint);
        }

        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size - (borderWidth * 2), size - (borderWidth * 2));

        BitmapShader bitmapShader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Picasso expects the input to be recycled when a different bitmap is returned.
        // createBitmap may hand back the input itself, which must not be recycled in that case.
        if (bitmap != squaredBitmap) {
            // 回收多余图片对象
            bitmap.recycle();
        }

        OvalShape shape = new OvalShape();
        shape.resize((size - (borderWidth * 2)), (size - (borderWidth * 2)));

        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setShader(bitmapShader);

        canvas.save();
        canvas.translate(borderWidth, borderWidth);
        drawable.draw(canvas);
        canvas.restore();

        // The shader has already been drawn into target, so the square copy is no longer needed.
        squaredBitmap.recycle();

        return target;
    }

    @Override
    public String key() {
        // The cache key combines imageKey with border width and color. An empty imageKey
        // falls back to "circle".
        return (TextUtils.isEmpty(imageKey) ? "circle" : imageKey) + "_" + borderWidth + "_" + borderColor;
    }

}
