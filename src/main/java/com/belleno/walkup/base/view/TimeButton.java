/*
 * A Button that registers itself as its own click listener and passes each click on to an outside
 * listener. A click disables the button and starts a Handler-driven countdown, but only if
 * setLenght was called after the previous countdown began. The countdown shows whole seconds
 * followed by textAfter, and at the end re-enables the button and shows textBefore.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击时若设置了倒计时长度（setLenght），则开始倒计时，期间不可点击
 */
public class TimeButton extends Button implements View.OnClickListener {
	private long length = 60 * 1000;
	private String textAfter = "";
	private String textBefore = "";
	private long remaining;
	/** set by setLenght; the click it was set in starts the countdown */
	private boolean armed;
	private OnClickListener clickListener;
	private final Handler handler = new Handler();
	/**
	 * The countdown ticks once per second. With length 2500 the labels go "2", "1", "0" and then
	 * textBefore, since integer division drops partial seconds.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			remaining -= 1000;
			if (remaining <= 0) {
				setEnabled(true);
				setText(textBefore);
			} else {
				setText(remaining / 1000 + textAfter);
				handler.postDelayed(this, 1000);
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
		super.setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		setText(text);
		return this;
	}

	public TimeButton setLenght(long length) {
		this.length = length;
		armed = true;
		return this;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Outside listeners are stored rather than installed, so the button's own handler is never
		// replaced.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			clickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
		if (!armed) {
			return;
		}
		// Clearing the flag means later clicks only reach the outside listener until setLenght is
		// called again.
		armed = false;
		remaining = length;
		setEnabled(false);
		setText(remaining / 1000 + textAfter);
		// Removing any pending tick keeps two countdowns from running at once.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the pending tick so the Handler no longer touches a detached view.
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
