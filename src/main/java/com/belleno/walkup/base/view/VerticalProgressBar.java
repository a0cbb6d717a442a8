/*
 * Fills a yellow bar from the bottom up in proportion to current energy over a capacity of
 * container × 50, redrawing whenever both values are set together.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直的能量条：自下而上填充 当前能量 / (f_container × 50)
 */
public class VerticalProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentEnergy;
	private int totalEnergy;

	public VerticalProgressBar(Context context) {
		this(context, null);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.YELLOW);
	}

	public void setCurrentEnergyAndTotalEnergy(int currentEnergy, int container) {
		this.currentEnergy = currentEnergy;
		this.totalEnergy = container * 50;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (totalEnergy <= 0) {
			return;
		}
		// The ratio is clamped to 0..1, so negative energy draws nothing and overflow fills the
		// view. For example, 30 energy with container 2 (capacity 100) fills the lower 30%.
		float ratio = Math.max(0f, Math.min(1f, currentEnergy / (float) totalEnergy));
		float top = getHeight() * (1 - ratio);
		canvas.drawRect(0, top, getWidth(), getHeight(), paint);
	}
}
