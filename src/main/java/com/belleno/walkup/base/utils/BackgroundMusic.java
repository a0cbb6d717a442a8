/*
 * Plays one looping background track, picked from four raw resources by time of day and a coin
 * flip. The player is a static field, so every start, pause and release call acts on the same
 * instance. createMediaplayerFromAssets must run before startMusic, and it must run again after
 * releaseMusic.
 */
package com.belleno.walkup.base.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.belleno.walkup.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**程序背景音乐类
*/
public class BackgroundMusic{
	private static Calendar calendar = null;
	private static AssetFileDescriptor fd;
	private static MediaPlayer mediaPlayer;
	private SoundPool soundPool;
	/**
	 * 创建media player，按当前时段随机选择白天或夜晚的曲目
	 * @param context
	 */
	public static void createMediaplayerFromAssets(Context context){
		if (mediaPlayer==null) {
			mediaPlayer = new MediaPlayer();
			}
		calendar = new GregorianCalendar();
		 int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

		// Math.random() is in [0,1), so 1+random*2 lies in [1,3) and the cast gives 1 or 2, e.g.
		// 0.7 gives 2.4, then 2.
		int  bManner = (int)(1+Math.random()*(2-1+1));
		// While a track is playing, no new one is chosen.
		if (!mediaPlayer.isPlaying()) {
		// Daytime means hours 7 through 17; at hours 6 and 18 the night tracks are used.
		if (6<currentHour && currentHour<18) {
			if (bManner ==1) {
				   mediaPlayer = MediaPlayer.create(context,R.raw.bgmusic_day_1);
			}else{
				   mediaPlayer = MediaPlayer.create(context,R.raw.bgmusic_day_2);
			}
			  
		}else{
			if (bManner==1) {
				  mediaPlayer = MediaPlayer.create(context,R.raw.bgmusic_night_1);
			  }else{
				  mediaPlayer = MediaPlayer.create(context,R.raw.bgmusic_night_2);
			  }
		}
		mediaPlayer.setLooping(true);
	}
	}
	/**
	 * 开始播放音乐
	 */
	public static void startMusic(){
		if (mediaPlayer!=null&&!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	/**
	 * 停止播放音乐
	 */
	public static void stopMusic(){
		// Pauses rather than stops, so startMusic or restartMusic resume at the same position.
		if (mediaPlayer !=null&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	/**
	 * 继续播放音乐
	 */
	public static void restartMusic(){
		if (mediaPlayer!=null&&!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}
	/**
	 * 释放音乐资源
	 */
	public static void releaseMusic(){
		if (mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
