/*
 * Keeps one shared static MediaPlayer for background music and swaps its track between a randomly
 * picked day or night ambient loop and a fixed dungeon loop. Each play method records which kind
 * it chose in the "is_currency_music_portal" preference (false for ambient, true for dungeon). A
 * new looping player is prepared only when the current one is not playing. Neither play method
 * starts playback, so resume must be called afterwards.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.belleno.walkup.R;

import java.util.Calendar;

public class BgMusicPlayer {

	/**
	 * Replaced on every track change, so a reference taken earlier may point to a released player.
	 */
	public static MediaPlayer player;
	private static PreferenceStore prefs;

//音频
	public static void playAmbientMusic(Context context) {
		prefs = PreferenceStore.getInstance();
		prefs.putBoolean("is_currency_music_portal", false);
		if (player == null) {
			player = new MediaPlayer();
		}

		Calendar c = Calendar.getInstance();
		c.get(Calendar.HOUR_OF_DAY);
		// Math.random() is in [0,1), so this yields 1, 2 or 3 with equal chance, one per track.
		int which = (int)(Math.random() * 3 + 1);

		if (!player.isPlaying()) {
			// The old player is released before the reference is overwritten; MediaPlayer.create
			// returns an already prepared player.
			player.release();
			if (DateUtils.isDaytime()) {
				if (which == 1) {
					player = MediaPlayer.create(context, R.raw.bgmusic_day_1);
				} else if (which == 2) {
					player = MediaPlayer.create(context, R.raw.bgmusic_day_2);
				} else {
					player = MediaPlayer.create(context, R.raw.bgmusic_day_3);
				}
			} else {
				if (which == 1) {
					player = MediaPlayer.create(context, R.raw.bgmusic_night_1);
				} else if (which == 2) {
					player = MediaPlayer.create(context, R.raw.bgmusic_night_2);
				} else {
					player = MediaPlayer.create(context, R.raw.bgmusic_night_3);
				}

				// halloween
				if (DateUtils.isOctoberEndOrNovemberStart()) {
					if (player != null) {
						player.release();
					}
					player = MediaPlayer.create(context, R.raw.festival_halloween_bgm);
				}
			}
			player.setLooping(true);
		}
	}

	public static void playDungeonMusic(Context context) {
		prefs = PreferenceStore.getInstance();
		prefs.putBoolean("is_currency_music_portal", true);
		if (player == null) {
			player = new MediaPlayer();
		}

		if (!player.isPlaying()) {
			player.release();
			player = MediaPlayer.create(context, R.raw.fuben_bgmusic_03);
			player.setLooping(true);
		}
	}

	public static void resume() {
		if (player != null) {
			if (!player.isPlaying())
				player.start();
		}
	}

	public static void stop() {
		if (player != null) {
			// A stopped MediaPlayer cannot be started again directly, so after this a play method
			// must prepare a new player before resume can play.
			player.stop();
		}
	}
}
