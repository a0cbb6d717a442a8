/*
 * Plays a gif decoded by Movie from a raw resource. Each onDraw shows the frame for the time since
 * movieStart, wrapped by the clip's duration, and then schedules the next redraw itself. Pausing
 * freezes currentTime; resuming moves movieStart back by that time, so playback continues from the
 * same frame.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 res/raw 中的 gif
 */
public class GifView extends View {
	private Movie movie;
	/** 两次刷新的间隔（毫秒）；0 为尽快刷新 */
	private int movieTime;
	private long movieStart;
	private int currentTime;
	private boolean paused;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor switches the view to a software layer for drawing the Movie; the
		// one-argument constructor does not.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int rawResId) {
		InputStream is = getResources().openRawResource(rawResId);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		requestLayout();
		invalidate();
	}

	public void setMovieTime(int time) {
		movieTime = time;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// For example, with currentTime 700 and the clock at 5000, movieStart becomes 4300, so
			// the next draw computes 700 again.
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null && movie.width() > 0) {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		// A duration of 0 falls back to 1000 ms, which keeps the modulo below from dividing by
		// zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			// A movieStart of 0 means playback has not started; the first unpaused draw starts the
			// clock.
			if (movieStart == 0) {
				movieStart = now;
			}
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		movie.draw(canvas, 0, 0);
		if (!paused) {
			// A positive movieTime limits redraws to that interval; otherwise the view asks to
			// redraw again straight away.
			if (movieTime > 0) {
				postInvalidateDelayed(movieTime);
			} else {
				invalidate();
			}
		}
	}
}
