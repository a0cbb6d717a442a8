package com.belleno.walkup.listeners;

/**
 * Single-method callback, so it can be given as a lambda.
 */
public interface PositionListener {
    /** Called when the position changes. */
    void onPositionChanged(int position);
}
