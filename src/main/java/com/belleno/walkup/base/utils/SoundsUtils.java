/*
 * Plays short UI sound effects through one MediaPlayer kept in the mediaPlayer field, gated by the
 * isSoundPlaying preference read through SPUtil. createSounds maps an id from 1 to 13 to a raw
 * resource and swaps the new player into the field, releasing the one it replaces. startSounds
 * builds and then starts that player, statrPlayer does the same for any raw resource id, and
 * stopSounds stops whichever player was set last.
 */
package com.belleno.walkup.base.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.belleno.walkup.R;

public class SoundsUtils {
	public Context context;
	public SPUtil mSPUtil;
	
	MediaPlayer mediaPlayer;
	public SoundsUtils(Context mContext){
		context=mContext;
		mSPUtil=SPUtil.getInstance();
	}
	/**
	 * Ids outside 1 to 13 fall to the default branch and keep the current player, so a later start
	 * replays the previous sound. With sound off the field is cleared. MediaPlayer.create returns
	 * null when the resource cannot be prepared, which startSounds checks.
	 */
	public void createSounds(int id){
		 boolean isBoolean=mSPUtil.getBoolean("isSoundPlaying", true);
		 MediaPlayer previous = mediaPlayer;
		 if(isBoolean){
			 switch (id) {
				case 1:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_gernal_button_click);
					break;
				case 2:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_menu_open);
					break;
				case 3:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_menu_close);
					break;
				case 4:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_share_click);
					break;
				case 5:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_share_print);
					break;
				case 6:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_error);
					break;
				case 7:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_coin_lose);
					break;
				case 8:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_coin_collect);
					break;
				case 9:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_energy_buy);
					break;
				case 10:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_energy_lose);
					break;
				case 11:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_event_select);
					break;
				case 12:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_visa_right);
					break;
				case 13:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.sound_visa_wrong);
					break;

				default:
					break;
				}
		 }else{
			 mediaPlayer =null;
		 }
		 // The identity check skips release when the default branch left the same player in the
		 // field.
		 if (previous != null && previous != mediaPlayer) {
			 previous.release();
		 }
		
	}
	public void startSounds(int sounType){
		createSounds(sounType);
		if(mediaPlayer!=null){
		mediaPlayer.start();
		}
	}
	/**
	 * Plays a raw sound resource, when the "isSoundPlaying" setting is on.
	 */
	public void statrPlayer(int rawId) {
		if (mSPUtil.getBoolean("isSoundPlaying", true)) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, rawId);
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
	}
	public void stopSounds(){
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			}
	}
}
