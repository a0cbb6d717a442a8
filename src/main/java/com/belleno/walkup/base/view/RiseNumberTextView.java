/*
 * A TextView that counts its text up from 0 to a stored number with a ValueAnimator over a
 * settable duration (1000 ms by default), then notifies an optional EndListener. withNumber must
 * come before start, because start animates towards whatever number is stored.
 */
package com.belleno.walkup.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belleno.walkup.base.inter.IRiseNumber;

/**
 * 数字从 0 涨到给定值的 TextView
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

	/**
	 * Called once when a count finishes.
	 */
	public interface EndListener {
		void onEndFinish();
	}

	private int number;
	private long duration = 1000;
	private EndListener endListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the number and shows it; start() then counts up to it.
	 */
	@Override
	public void withNumber(int number) {
		this.number = number;
		// The final value shows at once; start resets the text to 0 and counts back up.
		setText(String.valueOf(number));
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setOnEndListener(EndListener callback) {
		endListener = callback;
	}

	@Override
	public void start() {
		// A negative number makes the text count down; 0 simply shows 0 for the whole duration.
		ValueAnimator animator = ValueAnimator.ofInt(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener is read when the count ends, so one set after start is still
				// notified.
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}
}
