/*
 * Counts steps from the raw accelerometer. Each sample's magnitude goes through a peak detector,
 * and a peak counts as a step when it comes 200 to 1000 ms after the last one and its rise from
 * the last valley reaches an adaptive threshold. Steps drive a three-state machine. The first step
 * opens a 2.5 s window, and steps inside it are held in pendingSteps. The window is dropped if a
 * 700 ms tick finds no new step since the previous tick. When the window completes, the held steps
 * are committed and each later step is reported at once, until a 2 s check sees stepCount
 * unchanged and the state returns to idle.
 */
package com.belleno.walkup.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.CountDownTimer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description:使用加速度传感器做计步
 */
public class AccelerometerStepSensor extends StepCounter {
    private SensorManager sensorManager;
    private Sensor accelerometer;

    public static float[] sensorValues = new float[3];
    public static float[] filteredValues = new float[3];
    float[] axisValues = new float[3];
    /* 最终的加速度值 */
    public static float magnitude = 0;
    public static int totalSteps = 0;
    public static int dailySteps = 0;
    public static int sessionSteps = 0;

    /* 计算阈值所用的波峰波谷差值个数 */
    final int historySize = 4;
    /* 最近的波峰波谷差值 */
    float[] history = new float[historySize];
    /* 已存入的差值个数 */
    int historyCount = 0;
    /* 当前是否处于上升状态 */
    boolean aboveThreshold = false;
    /* 持续上升的次数*/
    int aboveCount = 0;
    /* 上一段持续上升的次数*/
    int belowCount = 0;
    /* 上一次是否处于上升状态 */
    boolean wasAboveThreshold = false;
    /* 波峰的值 */
    float peakValue = 0;
    /*波谷的值*/
    float valleyValue = 0;
    /*最近一次计步时间*/
    long lastStepTime = 0;
    /*上一次运动的时间*/
    long previousStepTime = 0;
    /*当前运动时间*/
    long currentTime = 0;
    float lastDelta = 0;
    /*上一次的合加速度*/
    float previousMagnitude = 0;
    /* 波峰波谷差值下限 */
    final float minStepDelta = (float) 1.70;

    /* 波峰判断阈值*/
    float threshold = 2.0f;

    /*计步状态*/
    private static final int COUNT_NONE = 0;//开始 停止计步
    private static final int COUNT_START = 1;//开始记录
    private static final int COUNT_RUNNING = 2;//已开始记录计步

    /**
     * Moves from COUNT_NONE to COUNT_START in advanceState, then to COUNT_RUNNING in onFinish. It
     * goes back to COUNT_NONE from onTick or from the check timer when walking stops.
     */
    private int state = COUNT_NONE;//开始

    /**
     * Committed steps since the counter was created or last saved; the listener receives this plus
     * the inherited steps.
     */
    private int stepCount = 0;//开始计步后的步数

    /**
     * Steps seen during the opening window; they are added to stepCount only if the window runs to
     * its end.
     */
    private int pendingSteps = 0;//暂时保持的步数

    /**
     * Last value sampled by the idle checks, or -1 when nothing is sampled yet. It tracks
     * pendingSteps during the window and stepCount afterwards, and each phase resets it to -1
     * before the other reuses it.
     */
    private int lastCheckedSteps = -1;//上一次计步

    private StepWindowTimer stepTimer;//计时结束后开始计步

    private long windowMillis = 2500;

    private StepChangeListener listener;

    /**
     * Daemon timer created each time a window finishes; it cancels itself once two runs 2 s apart
     * see the same stepCount.
     */
    private Timer checkTimer;

    public AccelerometerStepSensor(Context context, StepChangeListener listener) {
        super();
        initSensors(context);
        this.listener = listener;
    }

    /**
     * 初始化传感器
     */
    private void initSensors(Context context) {
        sensorManager = (SensorManager)
                context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        // Same lock as the check timer's task, so a reset to COUNT_NONE cannot interleave with a
        // sample being processed.
        synchronized (this) {
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                updateMagnitude(event);
            }
        }
    }

    /**
     * 计算合加速度
     */
    private synchronized void updateMagnitude(SensorEvent event) {
        // Euclidean length of the three axes, so device orientation does not matter; at rest it is
        // about 9.8.
        magnitude = (float) Math.sqrt(
                Math.pow(event.values[0], 2) +
                        Math.pow(event.values[1], 2) +
                        Math.pow(event.values[2], 2));
        processMagnitude(magnitude);
    }

    private void advanceState() {
        if (state == COUNT_NONE) {//未处于计步状态
            // Window of windowMillis with a tick every 700 ms; each tick checks whether
            // pendingSteps grew.
            stepTimer = new StepWindowTimer(windowMillis, 700);
            stepTimer.start();//开始计时
            state = COUNT_START;
        } else if (state == COUNT_START) {//计时期间
            // Held, not reported: a short burst that stops within the window never reaches the
            // listener.
            pendingSteps++;
        } else if (state == COUNT_RUNNING) {//已经处于计步状态等待停止
            stepCount++;
            if (listener != null) {
                listener.onStepsUpdated(Sensor.TYPE_ACCELEROMETER, stepCount + steps);
            }
        }
    }

    public void processMagnitude(float value) {
        // detectPeak must see every sample, not only peaks, because it tracks rise lengths and
        // records valleys.
        if (detectPeak(value, previousMagnitude) == true) {
            previousStepTime = lastStepTime;
            currentTime = System.currentTimeMillis();
            //时间节点，波峰波谷的差值高于阈值，则为波峰
            float peakValleyDelta = peakValue - valleyValue;
            // Example: valley 10.2 and peak 13.0 give a delta of 2.8. With the default threshold
            // 2.0 and 600 ms since the last step, it counts; at 150 ms or 1200 ms it does not.
            if (currentTime - previousStepTime >= 200 && currentTime - previousStepTime <= 1000
                    && peakValleyDelta >= threshold) {
                lastStepTime = currentTime;
                advanceState();
            }
            // This check is separate from the step check and has no 1000 ms upper bound. Any peak
            // at least 200 ms after the last, with a delta of at least 1.70, feeds the threshold
            // history and also moves lastStepTime.
            if (currentTime - previousStepTime >= 200 && peakValleyDelta >= minStepDelta) { //超过200ms并且差值超过阈值
                lastStepTime = currentTime;
                threshold = updateThreshold(peakValleyDelta);
            }
        }
        // Stored after detection so detectPeak always compares a sample with the one before it.
        previousMagnitude = value;
    }

    //判断上一个值是否为波峰，同时记录波谷
    public boolean detectPeak(float newValue, float oldValue) {
        wasAboveThreshold = aboveThreshold;
        // Equal samples count as rising.
        if (newValue >= oldValue) {
            aboveThreshold = true;
            aboveCount++;
        } else {
            aboveThreshold = false;
            // Keeps the length of the rise that just ended, which the peak test below needs.
            belowCount = aboveCount;
            aboveCount = 0;
        }

        // A peak is the previous sample when a rise of at least two samples has just turned down
        // and that sample lies in [11.76, 19.6).
        if (!aboveThreshold && wasAboveThreshold && belowCount >= 2 && oldValue >= 11.76 &&//一定要大于9.8*1.2
                oldValue < 19.6) {
            peakValue = oldValue;
            return true;
        } else if (!wasAboveThreshold && aboveThreshold) {
            // A turn from falling to rising marks the previous sample as the valley for the next
            // peak's delta.
            valleyValue = oldValue;
            return false;
        } else {
            return false;
        }
    }

    public float updateThreshold(float peakValleyDelta) {
        float lastThreshold = threshold;
        // The first four deltas only fill the history; until then the threshold stays as it was,
        // 2.0 by default.
        if (historyCount < historySize) {
            history[historyCount] = peakValleyDelta;
            historyCount++;
        } else {
            // The threshold comes from the history before the new delta is shifted in, so each
            // delta takes effect on the following call.
            float val = computeThreshold(history, historySize);
            for (int i = 1; i < historySize; i++) {
                history[i - 1] = history[i];
            }
            history[historySize - 1] = peakValleyDelta;
            lastThreshold = val;
        }
        return lastThreshold;
    }

    /**
     * 梯度化阈值，按差值均值分为几个阶：
     * mean>=8 --- 4.3
     * mean>=7 --- 3.3
     * mean>=4 --- 2.3
     * mean>=3 --- 2.0
     * 其余 --- 1.3
     */
    public float computeThreshold(float[] mean, int valuesCount) {
        float localThreshold = 0;
        float total = 0;
        for (int i = 0; i < valuesCount; i++) {
            total = total + mean[i];
        }
        // Fixed divisor 4, equal to historySize. Example: deltas 3, 5, 6 and 8 sum to 22, a mean
        // of 5.5, giving a threshold of 2.3.
        float averageDelta = total / 4;
        if (averageDelta >= 8) {
            localThreshold = 2.3f + 2;
        } else if (averageDelta >= 7 && averageDelta < 8) {
            localThreshold = 2.3f + 1;
        } else if (averageDelta >= 4 && averageDelta < 7) {
            localThreshold = 2.3f;
        } else if (averageDelta >= 3 && averageDelta < 4) {
            localThreshold = 2.3f - 0.3f;
        } else {
            localThreshold = 2.3f - 1;
        }
        return localThreshold;
    }


    class StepWindowTimer extends CountDownTimer {
        public StepWindowTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            stepTimer.cancel();
            // The window ran to its end, so the held steps become committed.
            stepCount += pendingSteps;//计时结束后 步数累加
            // Reset so the first check run only records stepCount instead of comparing it with the
            // window's pending count.
            lastCheckedSteps = -1;
            //开始检查 是否暂停走动
            checkTimer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    synchronized (AccelerometerStepSensor.this) {
                        if (lastCheckedSteps == stepCount) {
                            checkTimer.cancel();
                            state = COUNT_NONE;
                            lastCheckedSteps = -1;
                            pendingSteps = 0;
                        } else {
                            lastCheckedSteps = stepCount;
                        }
                    }
                }
            };
            // Runs immediately, then every 2 s; walking counts as stopped when no step arrives
            // between two runs.
            checkTimer.schedule(task, 0, 2000);
            state = COUNT_RUNNING;
        }

        @Override
        public void onTick(long l) {
            // No new pending step since the previous tick, so the window is abandoned and its held
            // steps are discarded.
            if (lastCheckedSteps == pendingSteps) {
                stepTimer.cancel();
                state = COUNT_NONE;
                lastCheckedSteps = -1;
                pendingSteps = 0;
            } else {
                lastCheckedSteps = pendingSteps;
            }
        }
    }

    @Override
    public void start() {
        if (accelerometer != null) {
            // Registers only if the device has an accelerometer; otherwise start does nothing.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void save() {
        // Clears both parts of the reported total; the state machine and any running timers are
        // left as they are.
        stepCount = 0;
        steps = 0;
    }

}
