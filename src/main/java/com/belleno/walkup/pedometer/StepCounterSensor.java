/*
 * Reports steps from the platform step sensors. The step counter gives a total since reboot. The
 * first changed reading each day is stored in dailyStepMap under today's dateFormat key as a
 * baseline. Each later change is reported as the reading minus the baseline plus the inherited
 * steps. Without a step counter it listens to the step detector, whose events only increment
 * detectorSteps. A baseline from an earlier day is cleared before a new one is stored.
 */
package com.belleno.walkup.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;

import com.belleno.walkup.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

public class StepCounterSensor extends StepCounter {

    private Sensor detectorSensor;
    private Sensor counterSensor;
    private int detectorSteps = 0;//本次开机后的详细步数

    private SensorManager sensorManager;
    /**
     * Last counter reading; events that repeat it are ignored.
     */
    private int lastCounterValue = 0;//上一次计步器返回的步数

    private StepChangeListener listener;

    /**
     * Holds the baseline for one day at most, keyed by the formatted date.
     */
    protected HashMap<String, Integer> dailyStepMap = new HashMap<>(1);


    public StepCounterSensor(Context context, StepChangeListener listener) {
        initSensors(context);
        this.listener = listener;
    }

    private void initSensors(Context context) {
        sensorManager = (SensorManager)
                context.getSystemService(Context.SENSOR_SERVICE);
        detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR); //探测器
        counterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);//计步器
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (Sensor.TYPE_STEP_DETECTOR == type) { //探测器
            //当sensor返回的值是1时表示走了一步，每走一步发出一个事件
            if (event.values[0] == 1.0F) {
                ++detectorSteps;
                if (listener != null) {
                }
            }
        } else if (Sensor.TYPE_STEP_COUNTER == type) {//计步器
            //返回的是用户自上次重启以来走过的步数。
            int mCounter = Math.round(event.values[0]);//步数取整
            //步数变化
            if (lastCounterValue != mCounter) {
                //记录该值
                lastCounterValue = mCounter;
                String now = dateFormat.format(new Date());
                //是否记录了今天的详细步数(返回原始步数的时候按当天开机的第一次该是值去算)
                if (!hasTodayRecord()) {
                    // The day's first changed reading becomes the baseline and is not reported.
                    // Example: 5000 is stored, then a reading of 5030 reports 30 plus steps.
                    dailyStepMap.put(now, lastCounterValue);
                } else {
                    if (listener != null) {
                        LogUtils.logError("=====c" + steps);
                        LogUtils.logError("=====mCounter-mTodayfirstStepMap.get(now): " + lastCounterValue + "-" + dailyStepMap.get(now));
                        listener.onStepsUpdated(type, (lastCounterValue - dailyStepMap.get(now)) + steps);
                    }
                }
            }
        }
    }

    protected boolean hasTodayRecord() {
        // An empty map means there is no baseline; this returns false without clearing anything.
        if (dailyStepMap.size() > 0) {
            String now = dateFormat.format(new Date());
            Integer firstValue = dailyStepMap.get(now);
            for (String string : dailyStepMap.keySet()) {
                if (now.equals(string)) {
                    return true;
                }
            }
            //今天没记录过数据，把之前的全部清空 只存放最新的一天
            dailyStepMap.clear();
        }
        return false;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        writeErrorLog("The step sensor has change accuracy!\n");
        // Also drops a stale day's baseline.
        hasTodayRecord();
    }

    /**
     * 把错误信息追加写入外部存储的日志文件
     */
    private void writeErrorLog(String errorMessage) {
        final String path = "/sdcard/crash/";
        final String fileName = "steperror";
        try {
            // Writes only when external storage is mounted. The file is opened in append mode and
            // closed even if the write fails, and any exception is only logged.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName,
                        true);
                try {
                    fos.write(errorMessage.getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public void start() {
        if (counterSensor != null) {
            LogUtils.logError("=====使用TYPE_STEP_COUNTER计步");
            // The fourth argument is the maximum report latency in microseconds, which lets the
            // platform batch events for up to 10 s.
            sensorManager.registerListener(this, counterSensor, SensorManager.SENSOR_DELAY_NORMAL, 10000000);
        } else {
            LogUtils.logError("=====使用Detector计步");
            // Fallback used when no step counter exists.
            sensorManager.registerListener(this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL, 10000000);
        }
    }

    @Override
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void save() {
        // Clearing the map makes the next counter reading a fresh baseline, so reported steps
        // restart from the inherited steps value, now 0.
        lastCounterValue = 0;
        steps = 0;
        dailyStepMap.clear();
    }


}
