/*
 * Sets up app-wide services as each app process starts: two preference stores under the name
 * "step_info", crash reporting, push through a static JPushInitializer, and then the RongIM chat
 * SDK. getCurrentProcessName tells which process is running onCreate. RongIM starts only in the
 * main-package process or the "io.rong.push" process. The user session and conversation listeners
 * are set only in the main one, while every other process still gets the stores, crash reporting
 * and push.
 */
package com.belleno.walkup.base.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.belleno.walkup.base.rong.activty.UserSession;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.utils.PreferenceStore;

import io.rong.imkit.RongIM;

public class BaseApplication extends Application {

    /**
     * Static and checked for null in onCreate, so initJPush runs only once while this process
     * lives.
     */
    public static JPushInitializer jPushHelper;
    SPUtil spUtil;

    /**
     * Scans the running-app list for the entry whose pid matches this process and returns its
     * name. It returns null when no entry matches, and then both checks in onCreate fail, so all
     * RongIM setup is skipped.
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcessName = null;

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName;
                return currentProcessName;
            }
        }
        return currentProcessName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SPUtil.init has to run before SPUtil.getInstance on the next line.
        SPUtil.init(getApplicationContext(), "step_info");
        spUtil = SPUtil.getInstance();
        PreferenceStore.init(getApplicationContext(), "step_info");
        CrashReport.initCrashReport(getApplicationContext());

        if(jPushHelper == null){
            jPushHelper = new JPushInitializer();
            jPushHelper.initJPush();
        }

        if (getApplicationInfo().packageName.equals(getCurrentProcessName(getApplicationContext()))
                || "io.rong.push".equals(getCurrentProcessName(getApplicationContext()))) {
            /**
             * 融云SDK初始化
             */
            RongIM.init(this);

            /**
             * 融云SDK事件监听处理
             */
            if (getApplicationInfo().packageName.equals(getCurrentProcessName(getApplicationContext()))) {
                // Runs only in the main process, after RongIM.init above.
                UserSession.init(this);
                //会话列表的行为监听
                RongIM.setConversationListBehaviorListener(new AppConversationListBehaviorListener(BaseApplication.this));
                RongIM.setConversationBehaviorListener(new AppConversationBehaviorListener(BaseApplication.this));
            }
        }
    }

    /**
     * An inner, not static, class, so it needs a BaseApplication instance, which it passes as the
     * context to JPushInterface.init after switching debug mode off.
     */
    class JPushInitializer {
        public void initJPush() {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(BaseApplication.this);
        }
    }
}
