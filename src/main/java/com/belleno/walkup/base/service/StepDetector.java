/*
 * Counts steps from the accelerometer: a peak in the acceleration magnitude above the threshold,
 * at least the minimum interval after the previous step, is one step. The count is static, so
 * every instance shares it, and the first constructor in the process loads it from preferences.
 * Each step also adds one energy point, capped by the user's container, and saves both values at
 * once. start and release register and unregister the sensor listener.
 */
package com.belleno.walkup.base.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.utils.SPUtil;

/**
 * 加速度计步：检测加速度幅值的波峰为一步。步数保存到 "today_step"，每步得一点能量，
 * 能量保存在 "energy_step"，上限为 f_container × 50。
 */
public class StepDetector implements SensorEventListener {

	/** 波峰阈值（m/s²，高于重力） */
	private static final float PEAK_THRESHOLD = 11.5f;
	/** 两步最短间隔 */
	private static final long MIN_STEP_INTERVAL = 250;

	/**
	 * -1 means not loaded yet; getStepCount clamps it to 0.
	 */
	private static int stepCount = -1;

	private final Context context;
	private UserInfo userInfo;
	private SensorManager sensorManager;
	private boolean rising;
	private float lastMagnitude;
	private long lastStepTime;

	public StepDetector(Context context) {
		this.context = context;
		// Only the first instance loads the stored count; later instances keep the count already
		// in memory.
		if (stepCount < 0) {
			stepCount = SPUtil.getInstance().getInt("today_step", 0);
		}
		userInfo = SPUtil.getInstance().getUserInfo();
	}

	public static int getStepCount() {
		return Math.max(stepCount, 0);
	}

	public static void reset() {
		// Changes the memory count only; "today_step" keeps its old value until updateStepData
		// runs.
		stepCount = 0;
	}

	public static int getEnergy() {
		return SPUtil.getInstance().getInt("energy_step", 0);
	}

	public static void setEnergy(int energy) {
		SPUtil.getInstance().putInt("energy_step", energy);
	}

	public int getEnergyStep() {
		return getEnergy();
	}

	public static void setEnergyStep(int energy) {
		setEnergy(energy);
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Registers this detector with the accelerometer (used outside StepCounterService).
	 */
	public void start() {
		if (sensorManager == null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Unregisters a listener set up by start; the step count is kept.
	 */
	public void release() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	/**
	 * Stores today's steps.
	 */
	public void updateStepData() {
		SPUtil.getInstance().putInt("today_step", getStepCount());
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// At rest the magnitude is close to gravity, about 9.8, so only movement pushes it past
		// 11.5.
		float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
		// A peak is the first falling sample after a rise whose previous value was above the
		// threshold. For the values 10, 12, 11, the step is counted when 11 arrives, because 12
		// was the peak.
		if (magnitude > lastMagnitude) {
			rising = true;
		} else if (rising && lastMagnitude > PEAK_THRESHOLD) {
			rising = false;
			long now = System.currentTimeMillis();
			// Peaks closer together than 250 ms count once: peaks at 0 and 200 ms give one step,
			// and peaks at 0 and 300 ms give two.
			if (now - lastStepTime >= MIN_STEP_INTERVAL) {
				lastStepTime = now;
				onStep();
			}
		} else {
			rising = false;
		}
		lastMagnitude = magnitude;
	}

	private void onStep() {
		stepCount = getStepCount() + 1;
		int energy = getEnergy() + 1;
		// The cap is f_container × 50, so f_container 3 limits energy to 150. Without user info
		// there is no cap.
		if (userInfo != null && energy > userInfo.f_container * 50) {
			energy = userInfo.f_container * 50;
		}
		setEnergy(energy);
		// The step total is saved after every step.
		updateStepData();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
