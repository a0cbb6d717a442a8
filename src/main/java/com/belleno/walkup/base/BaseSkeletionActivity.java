/*
 * Base for the app's libGDX-backed activities. It wraps the context for the calligraphy font
 * library. In onCreate it applies the saved language, starts foreground tracking, builds the
 * shared helpers and loads sounds, and only then calls initViews, initData and initListeners.
 * Later lifecycle steps forward resume and pause to JPush, and start or stop background music
 * depending on the foreground state and the isPlaying preference. Title bar left clicks and the
 * back key play sound 3.
 */
package com.belleno.walkup.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.utils.BgMusicPlayer;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;
import com.belleno.walkup.views.TitleBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base Activity that provides some basic methods used by its subclasses.
 * It extends libGdx's AndroidApplication.
 */
public abstract class BaseSkeletionActivity extends AndroidApplication implements TitleBar
    .TitleBarListener {

  protected DbManager achievementManager;
  protected PreferenceStore prefs;
  protected ImageLoader localStore;
  protected ApiClient httpClient;
  protected Context context;

  protected abstract void initViews();

  protected abstract void initData();

  protected abstract void initListeners();

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping here lets the calligraphy library apply its fonts to the views this activity
    // inflates.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before any init hook, so views created there use the applied language.
    LocaleUtils.applyCurrencyLanguage(this);
    ForegroundChecker.init(getApplication());
    context = this;
    localStore = new ImageLoader(context);
    httpClient = ApiClient.getInstance(context);
    prefs = PreferenceStore.getInstance();
    achievementManager = DbManager.getInstance(context);
    SoundManager.loadSounds(context);
    initViews();
    initData();
    initListeners();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that later getIntent calls return the newest one, not the one
    // that first created the activity.
    setIntent(intent);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    JPushInterface.onResume(this);
    // isPlaying defaults to true, so music plays when the preference has never been written.
    if (ForegroundChecker.isForeground() && prefs.getBoolean("isPlaying", true)) {
      BgMusicPlayer.playAmbientMusic(this);
      BgMusicPlayer.resume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    JPushInterface.onPause(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Music stops only when ForegroundChecker no longer reports the app in the foreground.
    if (!ForegroundChecker.isForeground()) {
      BgMusicPlayer.stop();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The sound plays after the default back handling, which may already have finished the
    // activity.
    SoundManager.playSound(3);
  }

  @Override
  public void onLeftClick() {
    SoundManager.playSound(3);
    finish();
  }

  @Override
  public void onRightClick() {

  }
}
