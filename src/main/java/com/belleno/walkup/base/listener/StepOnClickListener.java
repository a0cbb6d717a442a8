package com.belleno.walkup.base.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 2秒内不可重复点击一个按钮
 * 
 */
public class StepOnClickListener implements View.OnClickListener {
	/**
	 * Static, so every instance shares one 2 s window. A click on one button blocks every other
	 * button too.
	 */
	private static long clickTime; // 上次点击的时间
	private boolean ignoreClick = true;
	private final View.OnClickListener mListener; // 外部传递监听器

	/** 限制连续点击控制  */
	public StepOnClickListener() {
		this(null);
	}

	public StepOnClickListener(View.OnClickListener listener, boolean ignoreClick) {
		this.mListener = listener;
		this.ignoreClick = ignoreClick;
	}

	public StepOnClickListener(View.OnClickListener listener) {
		this.mListener = listener;
	}

	public boolean isIgnoreClick() {
		return ignoreClick;
	}

	/**
	 * A click listener that handles only the clicks let through (passed to the constructor
	 * taking a View.OnClickListener).
	 */
	public interface OnSingleClickListener extends View.OnClickListener {
		void onSingleClick(View v);

		@Override
		default void onClick(View v) {
			onSingleClick(v);
		}
	}

	@Override
	public void onClick(View v) {
		// 获取当前系统的时间
		long curClickTime = SystemClock.elapsedRealtime();
		// elapsedRealtime ignores wall-clock changes. A blocked click does not move clickTime, so
		// the window counts from the last accepted click.
		if (!ignoreClick || (curClickTime - clickTime) >= 2000) {
			// 距上次点击超过2s才继续执行
			clickTime = curClickTime; // 重新保存当前的时间
			if (mListener != null)
				mListener.onClick(v); // 处理外部事务
		}
	}
}
