/*
 * Shared base of the app's screens. onCreate applies the language, registers ForegroundChecker,
 * builds the helper fields and loads sounds before the three subclass hooks run. Resume and stop
 * forward to the push SDK and start or stop the background music based on ForegroundChecker. The
 * class also provides the back sound, the NetService start and an achievement claim that
 * shareReceiver can trigger.
 */
package com.belleno.walkup.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.belleno.walkup.api.AchievementApi;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.service.NetService;
import com.belleno.walkup.utils.AchievementResources;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.BgMusicPlayer;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.image.ImageLoader;
import com.belleno.walkup.views.TitleBar;

import retrofit2.Call;
import retrofit2.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base Activity of the main version: the same helpers as BaseSkeletionActivity under the names
 * its subclasses use, and the initView, setListener, processLogic hooks.
 */
public abstract class BaseActivity extends AppCompatActivity implements TitleBar
    .TitleBarListener {

  /**
   * These stay null until onCreate assigns them, so subclasses can use them in the hooks but not
   * in their own field initializers.
   */
  protected Context mContext;
  protected PreferenceStore mSPUtil;
  protected ApiClient mHttpUtils;
  protected DbManager mDbUtil;
  protected ImageLoader mImageUtil;

  /**
   * Subclasses call setContentView here.
   */
  protected abstract void initView();

  protected abstract void setListener();

  protected abstract void processLogic();

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets Calligraphy apply its font settings to the views this
    // activity inflates.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Helpers and sounds are ready before the hooks, which run views, listeners, then logic.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the hooks, so its setting is already in place when initView builds the views.
    LocaleUtils.applyCurrencyLanguage(this);
    // init registers only once per process, so calling it from every activity's onCreate adds no
    // second callback.
    ForegroundChecker.init(getApplication());
    mContext = this;
    mImageUtil = new ImageLoader(mContext);
    mHttpUtils = ApiClient.getInstance(mContext);
    mSPUtil = PreferenceStore.getInstance();
    mDbUtil = DbManager.getInstance(mContext);
    SoundManager.loadSounds(mContext);
    initView();
    setListener();
    processLogic();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent, so later getIntent calls return the newest intent instead of the
    // one that launched the activity.
    setIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    JPushInterface.onResume(this);
    // Music plays only while an app activity is started and "isPlaying" is not false; the default
    // of true covers a preference that was never written.
    if (ForegroundChecker.isForeground() && mSPUtil.getBoolean("isPlaying", true)) {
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
    // ForegroundChecker has already counted this stop. When another app activity took over, its
    // onStart ran earlier, so the count is still above 0 and the music keeps playing.
    if (!ForegroundChecker.isForeground()) {
      BgMusicPlayer.stop();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    SoundManager.playSound(3);
  }

  /**
   * The left title button acts like back: same sound, then finish.
   */
  @Override
  public void onLeftClick() {
    SoundManager.playSound(3);
    finish();
  }

  @Override
  public void onRightClick() {

  }

  /**
   * Starts NetService: a logged-in user gets the profile and token check before the version
   * check, anyone else the version check only.
   */
  protected void checkVersionAndToken() {
    Intent intent = new Intent(mContext, NetService.class);
    // isLogin is true only when both userId and token are stored.
    intent.putExtra("isLogin", mSPUtil.getString("userId", null) != null
        && mSPUtil.getString("token", null) != null);
    startService(intent);
  }

  /**
   * On the share action, a locally held achievement 41 only sets the flag; otherwise a claim is
   * sent.
   */
  protected BroadcastReceiver shareReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the share action is handled. abortBroadcast keeps an ordered broadcast from reaching
      // receivers of lower priority.
      if ("com.belleno.walkup.action.SOCIAL_SHARE".equals(intent.getAction())) {
        if (mDbUtil.hasAchievement(41)) {
          mSPUtil.putBoolean("has_local_share_achieve", true);
        } else {
          finishAchievement(41);
        }
        abortBroadcast();
      }
    }
  };

  /**
   * Claims achievementId on the server and opens its detail page as new.
   */
  protected void finishAchievement(final int achievementId) {
    // The id and token are read directly from preferences, so a missing value is sent as null.
    String userId = mSPUtil.getString("userId", null);
    String token = mSPUtil.getString("token", null);
    Call<HttpResult<AchievementInfo>> call = mHttpUtils.createService(AchievementApi.class)
        .finishAchievement(userId, token, achievementId, LocaleUtils.getRegionCode(),
            LocaleUtils.getCurrencyLanguage(), "android");
    BaseCallback callback = new BaseCallback<HttpResult<AchievementInfo>>(mContext) {

      @Override
      protected void handleSuccess(Call<HttpResult<AchievementInfo>> call, Response<HttpResult
          <AchievementInfo>> response) {
        HttpResult<AchievementInfo> result = response.body();
        if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
          AchievementInfo info = result.getData();
          // Status 0 and the current time are set on the returned info before it is handed to the
          // detail page.
          info.setStatus(0);
          info.setTimestamp(System.currentTimeMillis());
          int id = info.getId().intValue();
          // A successful claim of 41 sets the same flag as the local branch in shareReceiver.
          if (id == 41) {
            mSPUtil.putBoolean("has_local_share_achieve", true);
          }
          LocalAchievementInfo localInfo = new AchievementResources(mContext).getAchievementInfo(id);
          ActivityNavigator.openAchievementDetailWithNewFlag(mContext, localInfo, info, true);
        } else {
          // The achievement id is appended directly: errMsg "failed" with id 41 shows "failed41".
          ToastUtils.showToast(mContext, result.getErrMsg() + achievementId);
        }
      }

      @Override
      protected void handleFailure(Call<HttpResult<AchievementInfo>> call, Throwable t) {

      }
    };
    mHttpUtils.enqueue(call, callback);
  }
}
