/*
 * Plays short UI sound effects from one static SoundPool that exists only while the isSoundPlaying
 * preference is on. loadSounds builds the pool and loads nineteen clips when the preference is on,
 * or releases the pool when it is off. playSound plays a sample only while a pool exists and a
 * load has succeeded, and release drops the pool so the next loadSounds rebuilds it.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.belleno.walkup.R;

public class SoundManager {

    private static SoundPool soundPool;
    private static boolean soundLoaded;
    private static SoundManager instance;

    /**
     * Reads PreferenceStore, so PreferenceStore.init must have run first; calling this again after
     * the preference changes switches the pool on or off, and calling it with no change does
     * nothing.
     */
    public static void loadSounds(Context context) {
        if (instance == null) {
            instance = new SoundManager();
        }

        boolean isPlaying = PreferenceStore.getInstance().getBoolean("isSoundPlaying", true);
        if (!isPlaying && soundPool != null) {
            soundPool.release();
            soundPool = null;
        } else if (isPlaying && soundPool == null) {
            // Allows up to 19 simultaneous streams on the music stream, one for each clip loaded
            // below.
            soundPool = new SoundPool(19, AudioManager.STREAM_MUSIC, 0);
            soundPool.load(context, R.raw.sound_gernal_button_click, 1);
            soundPool.load(context, R.raw.sound_menu_open, 1);
            soundPool.load(context, R.raw.sound_menu_close, 1);
            soundPool.load(context, R.raw.sound_share_click, 1);
            soundPool.load(context, R.raw.sound_share_print, 1);
            soundPool.load(context, R.raw.sound_error, 1);
            soundPool.load(context, R.raw.sound_coin_lose, 1);
            soundPool.load(context, R.raw.sound_coin_collect, 1);
            soundPool.load(context, R.raw.sound_energy_buy, 1);
            soundPool.load(context, R.raw.sound_energy_lose, 1);
            soundPool.load(context, R.raw.sound_event_select, 1);
            soundPool.load(context, R.raw.sound_visa_right, 1);
            soundPool.load(context, R.raw.sound_visa_wrong, 1);
            soundPool.load(context, R.raw.sound_ylques_right, 1);
            soundPool.load(context, R.raw.sound_ylques_wrong, 1);
            soundPool.load(context, R.raw.sound_yl_arrived, 1);
            soundPool.load(context, R.raw.pt_next_word, 1);
            soundPool.load(context, R.raw.pt_search, 1);
            soundPool.load(context, R.raw.pt_collect_collector, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Each completed load overwrites the flag, so it reflects only the most recent
                    // sample; status 0 means success.
                    soundLoaded = status == 0;
                }
            });
        }
    }

    /**
     * sound must be a sample ID returned by SoundPool.load; when the pool is gone or no load has
     * succeeded, the call is silently skipped. Plays at full volume on both channels, priority 1,
     * no loop, normal rate.
     */
    public static void playSound(int sound) {
        if (soundPool != null && soundLoaded) {
            soundPool.play(sound, 1, 1, 1, 0, 1f);
        }
    }

    /**
     * Releases the pool and drops the reference, so the next loadSounds builds a new pool.
     * soundLoaded keeps its last value.
     */
    public static void release() {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
    }
}
