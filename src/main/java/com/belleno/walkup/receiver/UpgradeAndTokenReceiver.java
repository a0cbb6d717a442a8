/*
 * Runtime-registered receiver that forwards token-change and app-upgrade broadcasts to listeners
 * set through the setters. It can subscribe to both actions or to upgrades only. Unregister must
 * later be called on a context it was registered with. A broadcast arriving while its listener is
 * unset is ignored.
 */
package com.belleno.walkup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.belleno.walkup.beans.VersionInfo;
import com.belleno.walkup.listeners.ActionListener;
import com.belleno.walkup.listeners.VersionCheckListener;

public class UpgradeAndTokenReceiver extends BroadcastReceiver {
    private ActionListener tokenChangeListener;
    private VersionCheckListener upgradeListener;

    public void setTokenChangeListener(ActionListener tokenChangeListener) {
        this.tokenChangeListener = tokenChangeListener;
    }

    public void setUpgradeListener(VersionCheckListener utils) {
        upgradeListener = utils;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two checks are independent; an intent carries one action, so it matches at most one.
        if (tokenChangeListener != null && "com.belleno.walkup.USER_TOKEN_CHANGE".equals(intent.getAction())) {
            tokenChangeListener.onAction();
        }
        if (upgradeListener != null && "com.belleno.walkup.APP_UPGRADE".equals(intent.getAction())) {
            // Defaults to 1 when the extra is absent; versionInfo is null if it was not sent.
            int checkVersionState = intent.getIntExtra("checkVersionState", 1);
            VersionInfo versionInfo = intent.getParcelableExtra("versionInfo");
            upgradeListener.onVersionResult(checkVersionState, versionInfo);
        }
    }

    public void registerTokenAndUpgrade(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.belleno.walkup.APP_UPGRADE");
        mFilter.addAction("com.belleno.walkup.USER_TOKEN_CHANGE");
        registerNotExported(context, mFilter);
    }

    public void registerUpgrade(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.belleno.walkup.APP_UPGRADE");
        registerNotExported(context, mFilter);
    }

    private void registerNotExported(Context context, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33, so only from there are other apps kept from
        // sending these actions; older versions register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(UpgradeAndTokenReceiver.this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(UpgradeAndTokenReceiver.this, filter);
        }
    }

    public void unregister(Context context){
        // Throws IllegalArgumentException if this receiver is not registered on the given context.
        context.unregisterReceiver(UpgradeAndTokenReceiver.this);
    }
}
