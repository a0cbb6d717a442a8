/*
 * Chooses the step counting implementation for this device. On API 19 and later it prefers
 * StepCounterSensor when both a step counter and a step detector are present, and otherwise uses
 * the accelerometer counter. Earlier versions go straight to the accelerometer check. It returns
 * null when no usable sensor exists, so callers must handle null.
 */
package com.belleno.walkup.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.belleno.walkup.utils.LogUtils;

/**
 * description:计步器传感器工厂
 */
public class StepSensorFactory {

    public static StepCounter create(Context context, StepChangeListener listener) {
        StepCounter counter = null;
        // The step counter and step detector sensor types were added in API 19, so they are only
        // queried from there on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //如果支持计步传感器
            boolean hasStepSenor = hasStepSensors(context);
            if (hasStepSenor) {
                LogUtils.logError("======使用计步感应器=======");
                counter = new StepCounterSensor(context, listener);
                return counter;
            } else if (hasAccelerometer(context)) {
                LogUtils.logError("======使用加速度感应器=======");
                counter = new AccelerometerStepSensor(context, listener);
                return counter;
            }
        } else if (hasAccelerometer(context)) {
            LogUtils.logError("======使用加速度感应器=======");
            counter = new AccelerometerStepSensor(context, listener);
            return counter;
        }
        // Null when no branch found a sensor.
        return counter;
    }

    private static boolean hasStepSensors(Context context) {
        SensorManager sensorManager = (SensorManager)
                context.getSystemService(Context.SENSOR_SERVICE);
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Both sensors must be present, although StepCounterSensor itself can run with only one of
        // them.
        if (countSensor != null && detectorSensor != null) {
            return true;
        }
        return false;
    }

    private static boolean hasAccelerometer(Context context) {
        SensorManager sensorManager = (SensorManager)
                context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            return true;
        }
        return false;
    }
}
