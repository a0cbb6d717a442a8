/*
 * Forwards each received broadcast to the Listener's onBroadcast when one is set; while the
 * listener field is null, the broadcast is dropped.
 */
package com.belleno.walkup.googlepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
	   private Listener listener;

	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
            listener.onBroadcast();
        }
	}

	 public interface Listener {
	        /** Called when a broadcast is received. */
	        void onBroadcast();
	    }

}
