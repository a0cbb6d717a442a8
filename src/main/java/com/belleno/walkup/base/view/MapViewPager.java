/*
 * A ViewPager subclass that only forwards the two standard constructors and adds no behaviour of
 * its own.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 世界地图选择页的 ViewPager
 */
public class MapViewPager extends ViewPager {

	public MapViewPager(Context context) {
		super(context);
	}

	public MapViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
