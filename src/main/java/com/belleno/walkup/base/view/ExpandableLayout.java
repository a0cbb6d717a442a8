/*
 * A LinearLayout that is shown or hidden as a whole: expanded maps to VISIBLE and collapsed to
 * GONE. A 300 ms alpha fade can run when the state actually changes. It starts expanded, and the
 * one-argument setter always asks for the fade.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * 可展开/收起的布局
 */
public class ExpandableLayout extends LinearLayout {
	private boolean expanded = true;

	public ExpandableLayout(Context context) {
		super(context);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		setExpanded(expanded, true);
	}

	/**
	 * Shows or hides the content; with animate it fades in or out.
	 */
	public void setExpanded(boolean expanded, boolean animate) {
		// The fade runs only when the state changes, so repeating the current state just reapplies
		// the visibility.
		if (animate && expanded != this.expanded) {
			AlphaAnimation fade = expanded ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(300);
			startAnimation(fade);
		}
		this.expanded = expanded;
		setVisibility(expanded ? VISIBLE : GONE);
	}

	/**
	 * This only forwards width and height to LinearLayout's params.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
