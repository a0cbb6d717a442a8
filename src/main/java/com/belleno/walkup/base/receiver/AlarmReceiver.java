/*
 * On each broadcast, records the step count read from StepDetector together with the current
 * wall-clock time through StepUtil.getInstance.
 */
package com.belleno.walkup.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belleno.walkup.base.service.StepDetector;
import com.belleno.walkup.base.utils.StepUtil;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int stepCount = StepDetector.getStepCount();
		StepUtil stepUtil = StepUtil.getInstance(context);
		stepUtil.setTimeStep(System.currentTimeMillis(), stepCount);

	}
}
