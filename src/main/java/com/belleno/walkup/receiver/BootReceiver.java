/*
 * Starts the step service on every broadcast it receives, without checking which action arrived.
 */
package com.belleno.walkup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belleno.walkup.pedometer.StepServiceHelper;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        StepServiceHelper.startService(context);
    }
}
