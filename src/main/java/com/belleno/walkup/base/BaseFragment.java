/*
 * Base for the app's fragments: it gathers shared helpers when attached, builds the view through
 * subclass hooks, and can claim an achievement from the server. onAttach fills the activity, HTTP
 * client, image loader, preference store and database manager fields. onCreateView then inflates
 * the subclass layout and calls initViews, initListeners and initData in that order, so each hook
 * can rely on those fields and on rootView. A share broadcast handled by socialShareReceiver
 * either sets a local flag or calls claimAchievement, whose callback marks the returned
 * achievement as new and opens its detail screen.
 */
package com.belleno.walkup.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.AchievementApi;
import com.belleno.walkup.utils.AchievementResources;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.image.ImageLoader;

import retrofit2.Call;
import retrofit2.Response;

/**
 * BaseFragment that provides some basic methods used by its subclasses
 */
public abstract class BaseFragment extends Fragment {

  /**
   * Null until onCreateView inflates the layout, which happens before any init hook runs.
   */
  protected View rootView;
  /**
   * Assigned in onAttach and captured by the claimAchievement callback for resources, toasts and
   * navigation.
   */
  protected Activity activity;
  protected ApiClient httpClient;
  protected ImageLoader localStore;
  protected PreferenceStore prefs;
  protected DbManager achievementManager;

  protected abstract int getLayoutId();

  protected abstract void initViews();

  protected abstract void initData();

  protected abstract void initListeners();

  public abstract void onClick(View v);

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
    httpClient = ApiClient.getInstance(this.activity);
    localStore = new ImageLoader(this.activity);
    prefs = PreferenceStore.getInstance();
    achievementManager = DbManager.getInstance(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the framework adds the returned view to the container itself.
    rootView = inflater.inflate(getLayoutId(), container, false);
    // The hooks run in the order views, listeners, data, and each one sees rootView already
    // inflated.
    initViews();
    initListeners();
    initData();
    return rootView;
  }

  @SuppressWarnings("WeakerAccess")
  protected BroadcastReceiver socialShareReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.belleno.walkup.action.SOCIAL_SHARE".equals(intent.getAction())) {
        // If achievement 41 is already stored locally, no request is sent and only the preference
        // flag is set. Otherwise the server claim is made, and on success it sets the same flag.
        if (achievementManager.hasAchievement(41)) {
          prefs.putBoolean("has_local_share_achieve", true);
        } else {
          claimAchievement(41);
        }
        // Stops delivery to lower-priority receivers; this has effect only when the broadcast was
        // sent as an ordered broadcast.
        abortBroadcast();
      }
    }
  };

  /**
   * Sends the finish request with the stored user id and token, the current region and language
   * codes, and the fixed platform "android". The response is handled asynchronously by the
   * callback below.
   */
  protected void claimAchievement(final int achievementId) {
    // Falls back to null when nothing is stored, and the request is built with that null.
    String userId = prefs.getString("userId", null);
    String token = prefs.getString("token", null);
    Call<HttpResult<AchievementInfo>> callFinishAmAchievementApi = httpClient.createService
        (AchievementApi.class).finishAchievement(userId, token, achievementId, LocaleUtils
        .getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
    BaseCallback callback = new BaseCallback<HttpResult<AchievementInfo>>(activity) {

      @Override
      protected void handleSuccess(Call<HttpResult<AchievementInfo>> call, Response<HttpResult
          <AchievementInfo>> response) {
        HttpResult finishResult = response.body();
        // Success needs both status 1 and error code 4000; any other pair shows the server message
        // instead.
        if (1 == finishResult.getStatus() && 4000 == finishResult.getErrorCode()) {
          AchievementResources resources = new AchievementResources(activity);
          AchievementInfo finishAchInfo = (AchievementInfo) finishResult.getData();
          // Status 0 and the current time in milliseconds are written onto the returned object
          // before it goes to the detail screen with the true flag.
          finishAchInfo.setStatus(0);
          finishAchInfo.setTimestamp(System.currentTimeMillis());
          int id = finishAchInfo.getId().intValue();
          // Checks the id from the response rather than achievementId, so the flag is set only
          // when the server returns achievement 41.
          if (id == 41) {
            prefs.putBoolean("has_local_share_achieve", true);
          }
          LocalAchievementInfo localAchievementInfo = resources.getAchievementInfo(id);
          ActivityNavigator.openAchievementDetailWithNewFlag(activity, localAchievementInfo,
              finishAchInfo, true);
        } else {
          // The id is appended straight after the message with no separator; for example, message
          // "failed" and id 41 show "failed41".
          ToastUtils.showToast(activity, finishResult.getErrMsg() + achievementId);
        }
      }

      @Override
      protected void handleFailure(Call<HttpResult<AchievementInfo>> call, Throwable t) {

      }

    };
    httpClient.enqueue(callFinishAmAchievementApi, callback);
  }
}
