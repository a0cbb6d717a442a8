/*
 * Builds the mask that MaskedImage asks for: an ARGB bitmap the size of the view holding an
 * anti-aliased filled oval that touches all four edges, which is a circle when the view is square.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.belleno.walkup.R;

/**
 * 圆形裁剪用的
 * 
 *
 */

public class CircularImage extends MaskedImage{

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// The size comes from layout, so the view must be measured first; Bitmap.createBitmap
		// throws for a width or height of 0.
		final int width = getWidth();
		final int height = getHeight();

		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getContext().getResources().getColor(R.color.back));//此处设置裁剪区域颜色 随便写的一个值  
		canvas.drawOval(new RectF(0, 0, width, height), paint);
		return mask;
	}
}
