/*
 * Keeps a receiver for an app-defined message broadcast registered while the service lives.
 * Creation, start and bind all call registerMessageReceiver, but the null check means that only
 * the first call registers anything. Destruction unregisters the receiver. Each matching broadcast
 * is turned into message text, and any extras are logged.
 */
package com.belleno.walkup.base.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belleno.walkup.base.utils.JPushUtil;
import com.belleno.walkup.base.utils.LogUtils;

// 后台服务，注册接收自定义消息的广播接收者
public class JPushService extends Service {

    /**
     * Stays null until the first registration; once it is set, later calls skip registerReceiver.
     */
    private MessageReceiver messageReceiver;

    public void registerMessageReceiver() {
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver();
            IntentFilter filter = new IntentFilter();
            // Highest filter priority puts this receiver early in the order for ordered broadcasts
            // of this action.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            registerReceiver(messageReceiver, filter);// 在service里面注册
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        registerMessageReceiver();// 绑定时注册广播接收者
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        registerMessageReceiver();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // onCreate has already registered the receiver by the time this runs, so the field is set.
        unregisterReceiver(messageReceiver);// 销毁时解注册广播接收者
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        registerMessageReceiver();
    }

    // 应用程序内自定义消息的广播接收者
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is compared again before the extras are read; the log line after this
            // block runs for every intent received.
            if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!JPushUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                    LogUtils.e("11111111111  " + extras);
                }

            }
            LogUtils.e("****************");

        }
    }

    public static boolean isRunning = false;
}
