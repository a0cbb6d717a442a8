/*
 * On boot completion, starts the step-counting service. For any other action it scans the running
 * services and starts the service only when no entry's class name matches. Because of this,
 * repeated broadcasts do not restart a service that is already running.
 */
package com.belleno.walkup.base.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class StepBroadCastReceiver extends BroadcastReceiver{

	 
	    @Override
	    public void onReceive(Context context, Intent intent) {
			boolean isActivity=false;
	    		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
					Intent mintent = new Intent(context.getApplicationContext(), StepCounterService.class);
					mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(mintent);
	    			Log.e("msg", "StetBoradCast");
	        }else{
				ActivityManager myManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningServiceInfo> runningService =
				 myManager.getRunningServices(Integer.MAX_VALUE);
				for (int i = 0; i < runningService.size(); i++) {
					// The match is a literal class-name string; if StepCounterService is moved or
					// renamed, this never matches and every such broadcast calls startService.
					if (runningService.get(i).service.getClassName().equals("com.belleno.walkup.base.service.StepCounterService")) {
						isActivity = true;
						break;
					}else{
						isActivity = false;

					}
				}
				// 计步服务未在运行时重新启动
				if(!isActivity){
					Intent mintent = new Intent(context.getApplicationContext(), StepCounterService.class);
					mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					System.out.println("servic StepBroadCastReceiver.restartService");
					context.startService(mintent);
				}
	        }
	    }

}
