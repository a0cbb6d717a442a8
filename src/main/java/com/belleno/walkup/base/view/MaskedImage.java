/*
 * Draws the drawable into an offscreen layer, then draws the subclass's mask bitmap over it with
 * DST_IN, so the picture survives only where the mask has alpha. The mask is created on the first
 * draw and cleared on every size change, so createMask runs again for each new size.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture through the mask made by createMask (opaque pixels show).
 */
public abstract class MaskedImage extends ImageView {
	/**
	 * DST_IN keeps the pixels already drawn and scales them by the alpha of the pixels drawn on
	 * top.
	 */
	private static final PorterDuffXfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap mask;
	private Paint paint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Clearing the mask here makes the next onDraw build one that matches the new size.
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// With no drawable or no size, nothing is drawn and createMask is not called.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(MASK_XFERMODE);
		}
		if (mask == null) {
			mask = createMask();
		}
		// The separate layer makes DST_IN act only on the picture, not on whatever lies behind the
		// view.
		int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
		// The mask is drawn at the origin without scaling, so it has to be as large as the view to
		// cover all of it.
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.restoreToCount(saved);
	}
}
