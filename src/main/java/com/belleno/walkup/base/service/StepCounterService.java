/*
 * On creation, registers a StepDetector on the accelerometer at the fastest sensor rate and
 * acquires a partial wake lock. Each start asks the detector to update its step data. Destruction
 * updates once more, releases the detector, unregisters it and releases the lock. START_STICKY
 * asks the system to recreate the service after it is killed.
 */
package com.belleno.walkup.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.belleno.walkup.base.utils.LogUtils;

public class StepCounterService extends Service{

	private SensorManager sensorManager;
	private StepDetector stepListener;
	private PowerManager powerManager;
	private WakeLock wakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		startStepCounting();

	}
	
	/**
	 * 开始计步
	 */
	public void startStepCounting(){
		stepListener = new StepDetector(this);
		//初始化传感器管理对象
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(stepListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_FASTEST);
		//新建唤醒锁对象
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// PARTIAL_WAKE_LOCK keeps the CPU running while the screen is allowed to turn off.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "S");
		// Acquired with no timeout, so the lock is held until onDestroy releases it.
		wakeLock.acquire();
		LogUtils.e("/////////////////////////////////////////");

	}
	
	/**
	 * 结束计步
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning=false;
		// These guards cover fields left null if startStepCounting did not finish.
		if(stepListener != null){
			stepListener.updateStepData();
			stepListener.release();
			sensorManager.unregisterListener(stepListener);
		}
		if(wakeLock != null){
			wakeLock.release();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isRunning=true;
		if(stepListener != null){
			stepListener.updateStepData();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	/**
	 * A process-wide static, set true in onStart and false in onDestroy.
	 */
	public static Boolean isRunning = false;

}
