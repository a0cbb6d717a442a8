/*
 * Forwards a click to onSingleClick only when 1000 ms of elapsedRealtime have passed since the
 * last forwarded click.
 */
package com.belleno.walkup.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores clicks that follow the previous one within a second.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    /**
     * Static, so every instance shares the window: a click on one view blocks clicks on all others
     * for a second.
     */
    private static long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < 1000)
            return;
        lastClickTime = currentTime;
        onSingleClick(view);
    }

    public abstract void onSingleClick(View v);
}
