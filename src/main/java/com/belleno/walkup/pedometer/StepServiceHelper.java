/*
 * Static shortcuts for starting and stopping StepService and for broadcasting a step total.
 */
package com.belleno.walkup.pedometer;

import android.content.Context;
import android.content.Intent;

public class StepServiceHelper  {

    public static void startService(Context context) {
        context.startService(new Intent(context, StepService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, StepService.class));
    }

    /**
     * Sent as an implicit broadcast with action ACTION_UPDATE_STEP and int extra step; receivers
     * must match these exact strings.
     */
    public static void broadcastStep(Context context,int step) {
        Intent intent = new Intent("ACTION_UPDATE_STEP");
        intent.putExtra("step",step);
        context.sendBroadcast(intent);
    }
}
