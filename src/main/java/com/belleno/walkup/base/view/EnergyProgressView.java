/*
 * Shows energy as a ClipDrawable fill: setProgress installs map_energy_progress and maps step/end
 * to a clip level from 0 to 10000.
 */
package com.belleno.walkup.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.utils.LogUtils;

public class EnergyProgressView extends ImageView{

	public EnergyProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EnergyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnergyProgressView(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EnergyProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setProgress(int step, int end) {
		setImageResource(R.drawable.map_energy_progress);
		// Ratios above 1 are capped, so 1500 of 1000 fills fully and 250 of 1000 gives level 2500.
		// A negative step throws. An end of 0 with a positive step gives infinity, which is capped
		// to 1. 0/0 is NaN, which passes both checks and casts to level 0.
		float ratio = ((float)step)/end;
		LogUtils.e("===="+ratio);
		if(ratio > 1){
			ratio = 1;
		}
		if (ratio < 0 || ratio > 1) {
			throw new RuntimeException("ratio must be between 0 to 1");
		}
		((ClipDrawable) getDrawable()).setLevel((int) (ratio * 10000));
	}

}
