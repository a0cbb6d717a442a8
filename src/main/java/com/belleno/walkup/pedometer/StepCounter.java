/*
 * Base for sensor-driven step counters: subclasses take SensorEventListener callbacks and
 * implement start, stop and save, while the running count lives in steps, which callers seed or
 * reset through setSteps.
 */
package com.belleno.walkup.pedometer;

import android.hardware.SensorEventListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** * Step counter. */
public abstract class StepCounter implements SensorEventListener {
    protected int steps = 0;

    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }

    /**
     * Start counting.
     */
    public abstract void start();

    /**
     * Stop counting.
     */
    public abstract void stop();

    public abstract void save();
}
