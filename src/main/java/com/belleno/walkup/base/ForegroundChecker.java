package com.belleno.walkup.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any activity of the app is started, so background music plays only while the app
 * is in front. The base activities register it once with the application.
 */
public class ForegroundChecker implements Application.ActivityLifecycleCallbacks {

  private static ForegroundChecker instance;
  private static int startedCount;

  public static synchronized void init(Application application) {
    if (instance == null && application != null) {
      instance = new ForegroundChecker();
      application.registerActivityLifecycleCallbacks(instance);
    }
  }

  public static boolean isForeground() {
    return startedCount > 0;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    startedCount++;
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (startedCount > 0) {
      startedCount--;
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }
}
