/*
 * Foreground service that keeps today's step total. It gets a StepCounter from StepSensorFactory,
 * seeds it with the day's total from DbManager, and on each update shows that total in an ongoing
 * notification and broadcasts it. Saving runs on a looper thread from the executor, where
 * SaveHandler writes only the rise since the last save and reschedules itself while updates keep
 * coming. ScreenStateReceiver saves on unlock, dialog close and shutdown, slows saving while the
 * screen is off, resets at 00:00 and may upload in the evening; onDestroy saves, uploads and stops
 * the looper.
 */
package com.belleno.walkup.pedometer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.belleno.walkup.R;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.StepNumInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CoreApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.ToastUtils;

import com.belleno.walkup.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class StepService extends Service {

    // Helper for saving step number regularly
    private SaveHandler saveHandler;

    // Step counter
    private StepCounter stepCounter;

    // Today's step count
    private static int todaySteps = 0;

    // Steps already saved; the step number inserted into the database is
    // the difference from this.
    private static int baseSteps = 0;

    // System notification
    private NotificationManager nm;

    // Current date
    private String currentDate;

    private ScreenStateReceiver screenReceiver;

    /**
     * Two threads: one runs the init task, and the other is held by the save looper for the life
     * of the service.
     */
    private ExecutorService executor;

    /**
     * Stays null until the init task has run; onDestroy saves only once it is set.
     */
    private DbManager stepDao;

    private LocalStore stepSaver;

    /**
     * Time of the latest step update seen after saveHandler existed, or 0 if there has been none
     * since start. SaveHandler compares against it to decide whether to keep looping, and the
     * receiver skips saves while it is 0.
     */
    private long lastSaveMillis = 0;

    /**
     * Delay between saves while the screen is on, and after unlock.
     */
    private final int saveIntervalMs = 10 * 1000;

    /**
     * Updates older than this stop the save loop; it is also the save delay used while the screen
     * is off.
     */
    private final int idleThresholdMs = 30 * 1000;

    /**
     * Current rescheduling delay for SaveHandler, switched between the two values above by
     * ScreenStateReceiver.
     */
    private int saveDelayMs = saveIntervalMs;

    private PreferenceStore userManager;

    /**
     * True after a successful upload; it blocks the evening upload until the 00:00 reset clears
     * it.
     */
    private boolean stepUploaded;

    @Override
    public void onCreate() {
        super.onCreate();
        // listen screen state
        registerScreenReceiver();
        executor = Executors.newFixedThreadPool(2);
        stepSaver = new LocalStore(this);
        userManager = PreferenceStore.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        stepCounter = StepSensorFactory.create(getApplication(), new StepChangeListener() {

            @Override
            public void onStepsUpdated(int stepNum, int steps) {
                LogUtils.logError("The latest step num:" + steps);
                // The second argument is the day's total and replaces todaySteps; stepNum is not
                // used.
                todaySteps = steps;
                showSteps(steps);
                // Example: the last update came at 100 s and this one at 145 s, so 45 000 ≥ 30 000
                // ms and a new save loop starts. Updates closer together rely on the loop that is
                // already running.
                boolean needSave = System.currentTimeMillis() - lastSaveMillis >= idleThresholdMs;
                // saveHandler is null until the looper thread has run; an update arriving before
                // that starts no save and is not recorded, so a later update starts the loop.
                if (saveHandler != null) {
                    if (needSave)
                        saveHandler.sendEmptyMessage(0);
                    // Recorded after the check, so the next update measures its gap from this one.
                    lastSaveMillis = System.currentTimeMillis();
                }
            }
        });

        // With no counter, no tasks start, so saveHandler and stepDao stay null and onDestroy
        // skips both the save and the looper shutdown.
        if (stepCounter == null) {
            ToastUtils.showToast(this, getString(R.string.no_support));
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logError("ExecutorService was execute.");
                    stepDao = DbManager.getInstance(getApplicationContext());
                    // Loads the stored total before the counter starts, so counting resumes from
                    // it rather than from zero.
                    initTodayData();
                    // Zero makes the gap seen by the first later update large enough to start a
                    // save.
                    lastSaveMillis = 0;
                    showSteps(todaySteps);
                    stepCounter.start();
                }
            });

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A handler binds to the looper of the thread that creates it, so prepare must
                    // come first; loop then blocks this pool thread until onDestroy quits it.
                    Looper.prepare();
                    saveHandler = new SaveHandler(StepService.this);
                    Looper.loop();
                }
            });
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Show step number out from UI.
     *
     * @param steps
     */
    private void showSteps(int steps) {
        // Picks the text by locale, then updates the notification and broadcasts the same total
        // through StepServiceHelper.
        if (LocaleUtils.isChineseLocale())
            showNotification("今日步数：" + steps + " 步");
        else
            showNotification("Today steps:" + steps);
        StepServiceHelper.broadcastStep(getApplicationContext(), steps);
    }

    /*
     * register broadcast, for screen receiver
     */
    private void registerScreenReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // TIME_TICK arrives each minute and drives the midnight reset and the evening upload
        // check.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, filter);
    }

    /*
     * show record step num to notification
     */
    private void showNotification(String contentText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent mainAct = new Intent(this, SplashActivity.class);
        // Tapping the notification opens SplashActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainAct, 0);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_notification);
        Bitmap largeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(largeBitmap);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setOngoing(true);
        builder.setContentText(contentText);
        Notification notification = builder.build();
        // Both calls use the id R.string.app_name, so each call replaces the single ongoing
        // notification instead of adding another.
        startForeground(R.string.app_name, notification);
        nm.notify(R.string.app_name, notification);
    }

    /**
     * Each message saves, then reschedules itself after saveDelayMs while the latest update is at
     * most 30 s old. Example with the 10 s delay and an update at 100 s: saves run at 120 s (gap
     * 20 s, reschedule), 130 s (gap 30 s, reschedule) and 140 s (gap 40 s, stop and log "save
     * interval:40s").
     */
    private static class SaveHandler extends WeakReferenceHandler<StepService> {

        public SaveHandler(StepService reference) {
            super(reference);
        }

        @Override
        public void processMessage(Message msg, StepService reference) {
            reference.saveSteps();
            long lastTimeMillis = System.currentTimeMillis();
            // The loop also stops when the clock reads no later than the last update.
            if (lastTimeMillis > reference.lastSaveMillis && lastTimeMillis - reference.lastSaveMillis <= reference.idleThresholdMs)
                reference.saveHandler.sendEmptyMessageDelayed(0, reference.saveDelayMs);
            else
                LogUtils.logError("save interval:" + ((lastTimeMillis - reference.lastSaveMillis) / 1000) + "s");
            LogUtils.logError("Steps are saved regularly.");
        }
    }

    /** Save steps to DB regularly. */
    private synchronized void saveSteps() {
        // The method is synchronized because it runs on the save looper thread and, from the
        // receiver and onDestroy, on the main thread.
        StepNumInfo entity = new StepNumInfo();
        entity.setCreateDate(currentDate);
        entity.setCreateMillis(System.currentTimeMillis());
        int diff = 0;
        int dbSteps = 0;
        // With no base yet, the increment is measured against the database total for currentDate.
        // Example: the database holds 1 200 and todaySteps is 1 250, so diff is 50; a database
        // total of 0 makes diff the whole of todaySteps.
        if (baseSteps == 0) {
            dbSteps = stepDao.getDailySteps(currentDate);
            diff = dbSteps == 0 ? todaySteps : todaySteps - dbSteps;
        } else {
            // Later saves measure against the last saved total without reading the database, for
            // example 1 300 − 1 250 = 50.
            diff = todaySteps - baseSteps;
        }
        if (diff != 0) {
            // A drop below the base is written to the error file and baseSteps is reset, so the
            // next save measures against the database again instead of storing a negative row.
            if (diff < 0) {
                writeErrorLog("date:" + DateUtils.getCurrentDateTime() + "-one:" + todaySteps + "-two:" + baseSteps + "-three:" + dbSteps + "\n");
                baseSteps = 0;
            } else {
                // The row stores only the increment; baseSteps then moves up so the same steps are
                // not stored twice.
                entity.setStepNum(diff);
                baseSteps = todaySteps;
                stepDao.saveStepNum(entity);
                int i = userManager.getUserInfo().getContainer();
                // The same increment goes to stepSaver's counter, together with the value
                // getContainer returns for the current user.
                stepSaver.incrementCounter(diff, i);
            }
        }
    }

    /**
     * Appends the line to the file steperror under /sdcard/crash when external storage is mounted;
     * any exception is logged, not thrown.
     */
    private void writeErrorLog(String str) {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File dir = new File("/sdcard/crash/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream("/sdcard/crash/" + "steperror", true);
                try {
                    fos.write(str.getBytes());
                } finally {
                    // Closing in finally releases the stream even when write throws.
                    fos.close();
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /** Init a new day's step data. */
    private void initTodayData() {
        // Get the current date
        currentDate = DateUtils.getCurrentDate();
        // Get steps for the current day
        int nowStep = stepDao.getDailySteps(currentDate);
        LogUtils.logError(Thread.currentThread().getName() + ":nowStep" + nowStep);
        // Assign the current number of steps to the tally
        todaySteps = nowStep;
        // The counter is seeded with the same stored total as todaySteps.
        stepCounter.setSteps(nowStep);
        LogUtils.logError("initTodayData==LastStepNum get:" + stepCounter.getSteps());
        // Each init appends a line with the loaded total to the error file.
        writeErrorLog("date:" + DateUtils.getCurrentDateTime() + "-init:" + nowStep + "\n");
    }

    @Override
    public void onDestroy() {
        LogUtils.logError("The StepService has been destroyed!");
        // Saves only if the init task ran, since stepDao is null until then.
        if (stepDao != null)
            saveSteps();
        // Uploads on every destroy, whether or not a counter existed.
        uploadSteps();
        lastSaveMillis = 0;
        // No longer in front of the desktop process
        stopForeground(true);
        // shutdownNow interrupts the init task if it is still running; the looper thread ends only
        // when its looper is quit below.
        executor.shutdownNow();
        // unregister listener
        if (stepCounter != null) {
            stepCounter.stop();
            if (saveHandler != null) {
                // Pending saves are removed before the looper quits.
                saveHandler.removeCallbacksAndMessages(null);
                saveHandler.getLooper().quit();
            }
        }
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Called on every receiver broadcast. Each call draws a random minute from 0 to 57 and a
     * second threshold from 0 to 49. It uploads when the hour is 20 to 23, the minute matches and
     * the second is past the threshold, unless today's upload has already succeeded. Example: at
     * 21:15:40 with draws of 15 and 30, it uploads.
     */
    private void maybeUploadAtNight() {
        Random random = new Random();
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minn = now.get(Calendar.MINUTE);
        int sec = now.get(Calendar.SECOND);
        int randomMin = random.nextInt(58);
        int randomSec = random.nextInt(50);
        boolean needUpload = (hour >= 20 && hour < 24) && (minn == randomMin && (sec > randomSec));
        if (needUpload && !stepUploaded)
            uploadSteps();
    }

    private void uploadSteps() {
        ApiClient client = ApiClient.getInstance(this);
        UserInfo user = userManager.getUserInfo();
        // param joins currentHourMinute with randomDigits(4) and is sent alongside the sign built
        // from it.
        String param = SignUtils.currentHourMinute() + SignUtils.randomDigits(4);
        String time = String.valueOf(System.currentTimeMillis());
        // The signed string joins userId, time, todaySteps and param in that order, and the same
        // values are sent as userId, userTimestamp, stepNum and param. Changing one side without
        // the other makes the sign disagree with the request.
        String data = user.getUserId() + time + todaySteps + param;
        String sign = SignUtils.signWithSalt(data, 4);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", user.getUserId());
        params.put("token", user.getToken());
        params.put("userDate", DateUtils.getCurrentDate());
        params.put("stepNum", String.valueOf(todaySteps));
        params.put("param", param);
        params.put("sign", sign);
        params.put("zone", LocaleUtils.getRegionCode());
        params.put("lang", LocaleUtils.getCurrencyLanguage());
        params.put("os", "android");
        params.put("userDateTime", DateUtils.getCurrentDateTime());
        params.put("userTimestamp", time);
        CoreApi coreApi = client.createService(CoreApi.class);
        Call<HttpResult> call = coreApi.putUserStepNum(params);
        // Only success sets stepUploaded; a failure is just logged, so a later evening check can
        // try again.
        client.enqueue(call, new BaseCallback<HttpResult>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                stepUploaded = true;
                LogUtils.logError("The step message was submitted successfully.");
            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {
                LogUtils.logError("The step message was submitted failed!");
            }
        });
    }

    /**
     * An inner, non-static class, so it can read and change the service's fields; its callbacks
     * run on the main thread.
     */
    class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Runs before the action is examined, so every registered broadcast is a chance for
            // the evening upload.
            maybeUploadAtNight();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // nothing to do when the screen turns on
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // While the screen is off, the save loop reschedules every 30 s instead of every
                // 10 s.
                saveDelayMs = idleThresholdMs;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // On unlock, saves at once if any update has been recorded, then returns the loop
                // to the 10 s delay.
                if (lastSaveMillis != 0) {
                    saveSteps();
                }
                saveDelayMs = saveIntervalMs;
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                if (lastSaveMillis != 0) {
                    saveSteps();
                }
            } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                // A pending increment is written before the device powers off.
                if (lastSaveMillis != 0) {
                    saveSteps();
                }
            } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // At the 00:00 tick, pending steps are saved and queued saves are cleared before the
                // totals, date and counter reset. The save loop is then restarted.
                if (hour == 0 && min == 0) {
                    LogUtils.logError("This will be a new day!");
                    if (lastSaveMillis != 0) {
                        saveSteps();
                    }
                    saveHandler.removeCallbacksAndMessages(null);
                    stepUploaded = false;
                    todaySteps = 0;
                    // With baseSteps at 0, the next save reads the database for the new
                    // currentDate set below; if that total is 0, diff is the whole of todaySteps.
                    baseSteps = 0;
                    currentDate = DateUtils.getCurrentDate();
                    // The counter restarts from 0 so that later updates report the new day's
                    // count, and save asks it to persist that state.
                    stepCounter.setSteps(0);
                    stepCounter.save();
                    // Pushes 0 to the notification and broadcast right away.
                    showSteps(todaySteps);
                    if (lastSaveMillis != 0) {
                        saveHandler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }
}
