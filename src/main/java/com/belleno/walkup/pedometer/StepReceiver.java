/*
 * Receives broadcasts with action "ACTION_UPDATE_STEP" and passes their "step" int extra to a
 * StepListener; register and unregister must be called in pairs on a Context.
 */
package com.belleno.walkup.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Step broadcast receiver. */
public class StepReceiver extends BroadcastReceiver {

    // step changed broadcast
    // for pedometer
    private StepListener listener;

    /**
     * @param listener
     *         callback
     */
    public StepReceiver(StepListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a "step" extra reports 0 steps.
        int steps = intent.getIntExtra("step", 0);
        if (listener != null) {
            listener.onStepChanged(steps);
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter("ACTION_UPDATE_STEP"));
    }

    public void unregister(Context context) {
        // unregisterReceiver throws IllegalArgumentException when this receiver is not registered
        // with that context.
        context.unregisterReceiver(this);
    }

}
