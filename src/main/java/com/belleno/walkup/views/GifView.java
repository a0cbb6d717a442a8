/*
 * Decodes an animated GIF from a raw resource into a Movie, sizes the view to the GIF, and on each
 * draw picks the frame from the time elapsed since the first draw, looping over the GIF's length.
 * Each draw schedules the next one.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF from res/raw in a loop, scaled to fit the view.
 */
public class GifView extends View {

    private Movie movie;
    /**
     * Uptime in milliseconds of the first frame; 0 means the next draw starts playback from the
     * beginning.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int rawResId) {
        try (InputStream is = getResources().openRawResource(rawResId)) {
            movie = Movie.decodeStream(is);
        } catch (IOException ignored) {
            // closing a raw resource stream is not expected to fail
        }
        // Resetting the start makes a newly set GIF play from its first frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no GIF, or one with no size, the normal View measuring is used.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Asks for the GIF's own size, within whatever limits the parent's measure specs set.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A GIF that reports no duration is looped as if it lasted one second, which also keeps
        // the modulo below from dividing by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Example: 2500 ms after the start with a 1000 ms GIF, the frame at 500 ms is shown.
        movie.setTime((int) ((now - movieStart) % duration));
        // Uses the smaller ratio so the whole GIF fits: with a 200×100 GIF in a 400×400 view the
        // scale is 2, giving 400×200.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
