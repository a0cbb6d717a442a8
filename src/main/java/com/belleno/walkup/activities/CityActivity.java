/*
 * Shows a city screen that plays a skeleton animation in a libGDX view and offers an introduction
 * popup and a share popup. The city comes from the "cityInfo" Intent extra, and its rank and day
 * texts are filled from a server request. Sharing is a chain: a click asks the renderer for a
 * capture, the screenshot callback builds a bitmap, and message 1 through CityHandler then shows
 * the share popup. A social-share broadcast claims achievement 41 once. The static Gdx fields are
 * pointed at this activity in initViews, onResume and every render, and cleared in onDestroy.
 */
package com.belleno.walkup.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseSkeletionActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.beans.OneMyCityInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.AchievementApi;
import com.belleno.walkup.api.CityApi;
import com.belleno.walkup.pedometer.StepListener;
import com.belleno.walkup.pedometer.StepReceiver;
import com.belleno.walkup.utils.AchievementResources;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.CameraSharePopup;
import com.belleno.walkup.views.CityIntroducePopup;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CityActivity extends BaseSkeletionActivity implements View.OnClickListener, StepListener
{
    protected ImageView backButton;
    protected ImageView shareButton;
    protected TextView dayText;
    protected TextView cityText;
    protected TextView infoText;
    protected ImageView introduceButton;

    // 新用户引导相关
    private RelativeLayout newGuideLayout;
    private TextView desc1Text; // 提示描述1
    private RelativeLayout descLayout; // 描述布局
    private LinearLayout backLayout; // 返回布局
    private TextView desc2Text; // 提示描述2
    /**
     * A single span instance is reused for both the guide7 and guide8 highlights.
     */
    private ForegroundColorSpan highlightSpan;
    /**
     * Stays 1 until the introduction popup from the guide is closed, then becomes 2. The next
     * overlay tap then finishes the screen.
     */
    private int guideStep = 1; //引导步奏
    private boolean guideDone = false; //引导结束标识

    private String skeletonName;
    private String countryImgUrl; //国家图片
    private StepReceiver stepReceiver; //步数广播接收
    /**
     * Holds today's step count, seeded from achievementManager and updated by onStepChanged. It is
     * shown in the share popup.
     */
    private int arriveRank; //今日步数
    /**
     * Written by the screenshot callback and read by showShareDialog. It stays null until the
     * first capture, which keeps the share popup from opening.
     */
    private Bitmap shareBitmap; //分享的图片bitmap

    /**
     * Carries the share request from the screenshot callback to showShareDialog.
     */
    private CityHandler messageHandler = new CityHandler(this);

    private CameraSharePopup shareDialog;
    private CityIntroducePopup introDialog;
    private FrameLayout skeletonContainer;
    /**
     * The current player. It is replaced only through setSkeleton, which disposes the previous
     * one. It is read by render, pause, resume, dispose and the share click.
     */
    private com.esotericsoftware.a.SkeletonPlayer skeletonRenderer;

    private boolean isFromNew;  //标识是否新用户
    private CityInfo cityInfo;
    private UserInfo userInfo;

    /**
     * Message 1, sent after a screenshot, plays sound 5 and opens the share popup. Any other code
     * is ignored.
     */
    private static class CityHandler extends WeakReferenceHandler<CityActivity>
    {
        private CityHandler(CityActivity reference)
        {
            super(reference);
        }

        @Override
        public void processMessage(Message msg, CityActivity cityActivity)
        {
            switch (msg.what)
            {
                case 1:
                    SoundManager.playSound(5);
                    cityActivity.showShareDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_city);
        skeletonContainer = (FrameLayout) findViewById(R.id.fl_skeleton);
        backButton = (ImageView) findViewById(R.id.iv_city_back);
        shareButton = (ImageView) findViewById(R.id.iv_city_share);
        dayText = (TextView) findViewById(R.id.tv_day);
        cityText = (TextView) findViewById(R.id.tv_city);
        infoText = (TextView) findViewById(R.id.tv_info);
        introduceButton = (ImageView) findViewById(R.id.iv_city_introduce);

        newGuideLayout = (RelativeLayout) findViewById(R.id.rl_city_new);
        desc2Text = (TextView) findViewById(R.id.tv_city_desc2);
        backLayout = (LinearLayout) findViewById(R.id.ll_city_back);
        desc1Text = (TextView) findViewById(R.id.tv_city_desc1);
        descLayout = (RelativeLayout) findViewById(R.id.rl_city_desc);
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));

        // 骨骼动画关联
        View skeletonView = initializeForView(new ApplicationListener()
        {
            @Override
            public void create()
            {
                Gdx.graphics.getWidth();
                Gdx.graphics.getHeight();
                // create reads cityInfo, which initListeners sets from the Intent. It depends on
                // that having happened before the GL side calls create.
                skeletonName = cityInfo.getSkeletonName();
                com.esotericsoftware.a.SkeletonPlayer skeleton;
                // A bundled asset is passed by name with true. Otherwise an absolute path under
                // the app's external files directory is passed with false.
                if (hasSkeletonAsset(skeletonName)) {
                    skeleton = new com.esotericsoftware.a.SkeletonPlayer(skeletonName, true);
                } else {
                    String skeletonPath = context.getExternalFilesDir(null)
                            .getAbsolutePath() + "/" + skeletonName;
                    skeleton = new com.esotericsoftware.a.SkeletonPlayer(skeletonPath, false);
                }
                setSkeleton(skeleton);
            }

            @Override
            public void resize(int width, int height)
            {
            }

            @Override
            public void render()
            {
                // The statics are reassigned on every frame before drawing, so rendering always
                // uses this activity's backend objects.
                Gdx.app = CityActivity.this;
                Gdx.input = CityActivity.this.getInput();
                Gdx.audio = CityActivity.this.getAudio();
                Gdx.files = CityActivity.this.getFiles();
                Gdx.graphics = CityActivity.this.getGraphics();
                Gdx.net = CityActivity.this.getNet();
                // The frame's delta time advances the animation.
                skeletonRenderer.render(CityActivity.this.graphics.getDeltaTime());
            }

            @Override
            public void pause()
            {
                skeletonRenderer.pause();
            }

            @Override
            public void resume()
            {
                skeletonRenderer.resume();
            }

            @Override
            public void dispose()
            {
                skeletonRenderer.dispose();
            }
        }, new AndroidApplicationConfiguration());
        // The libGDX view goes into the fl_skeleton container, which also anchors both popups.
        skeletonContainer.addView(skeletonView);

        // These static fields are assigned here, in the callback render() and in onResume, and cleared
        // in onDestroy. Keep all four places in step when adding a field.
        Gdx.app = CityActivity.this;
        Gdx.input = getInput();
        Gdx.audio = getAudio();
        Gdx.files = getFiles();
        Gdx.graphics = getGraphics();
        Gdx.net = getNet();
    }

    /**
     * For example, the name "tower" makes assetExists look for "tower_a.json".
     */
    private boolean hasSkeletonAsset(String skeletonName)
    {
        return assetExists(skeletonName + "_a");
    }

    private boolean assetExists(String skeletonName)
    {
        String descName = skeletonName + ".json";
        boolean ret;
        try {
            // Lists assets/city on every call. An IOException counts as missing, which makes the
            // caller fall back to the external file path.
            String list[] = getResources().getAssets().list("city");
            List<String> fileList = Arrays.asList(list);
            ret = fileList.contains(descName);
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    protected void initData()
    {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        introduceButton.setOnClickListener(this);

        // Step updates arrive through onStepChanged while registered. The receiver is unregistered
        // in onDestroy.
        stepReceiver = new StepReceiver(this);
        stepReceiver.register(this);
    }

    @Override
    protected void initListeners()
    {
        //注册分享广播
        IntentFilter filter = new IntentFilter("com.belleno.walkup.action.SOCIAL_SHARE");
        // Paired with unregisterReceiver in onDestroy, which throws IllegalArgumentException
        // unless this registration has run.
        registerReceiver(socialShareReceiver, filter);

        // 白天和夜晚的开始界面不一样
        if (!DateUtils.isDaytime()) {
            backButton.setImageResource(R.drawable.ic_back_white);
            dayText.setTextColor(getResources().getColor(R.color.white80));
            cityText.setTextColor(getResources().getColor(R.color.white));
            infoText.setTextColor(getResources().getColor(R.color.white80));
        } else {
            backButton.setImageResource(R.drawable.ic_back_black);
            dayText.setTextColor(getResources().getColor(R.color.black40));
            cityText.setTextColor(getResources().getColor(R.color.black50));
            infoText.setTextColor(getResources().getColor(R.color.black40));
        }

        //景点信息
        cityInfo = getIntent().getParcelableExtra("cityInfo");
        if (cityInfo != null) {
            // Chinese locales show getName and all others getNameE. showShareDialog repeats the
            // same choice.
            if (LocaleUtils.isCurrencyChinese()) {
                cityText.setText(cityInfo.getName());
            } else {
                cityText.setText(cityInfo.getNameE());
            }
        }
        userInfo = prefs.getUserInfo();
        isFromNew = getIntent().getBooleanExtra("isFromNew", false);
        setupNewGuide();
        // Seeds the count with today's stored total, so the share popup has a value before any
        // step broadcast arrives.
        arriveRank = achievementManager.getDailySteps(DateUtils.getCurrentDate());
        loadCityInfo();
    }

    @Override
    public void onStepChanged(int stepNum)
    {
        // A zero update is ignored so it cannot replace the seeded count.
        if (stepNum != 0) {
            arriveRank = stepNum;
        }
    }

    //显示关键信息
    private void loadCityInfo()
    {
        // The request combines the user id and token, the city id, region and language codes, the
        // platform "android", the current date-time string and the time in milliseconds.
        Call<HttpResult<OneMyCityInfo>> call = httpClient.createService(CityApi.class)
                .getOneMyCityInfo(userInfo.getUserId(), userInfo.getToken()
                        , cityInfo.getCityId()
                        , LocaleUtils.getRegionCode()
                        , LocaleUtils.getCurrencyLanguage()
                        , "android"
                        , DateUtils.getCurrentDateTime()
                        , System.currentTimeMillis());
        httpClient.enqueue(call, new BaseCallback<HttpResult<OneMyCityInfo>>(this)
        {
            @Override
            protected void handleSuccess(Call<HttpResult<OneMyCityInfo>> call, Response<HttpResult<OneMyCityInfo>> response)
            {
                HttpResult<OneMyCityInfo> httpResult = response.body();
                // The texts are only updated when errorCode is 4000 and status is 1. Any other
                // response leaves them as laid out.
                if (httpResult.getErrorCode() == 4000 && httpResult.getStatus() == 1) {
                    //城市排名+注册天数
                    OneMyCityInfo oneMyCityInfo = httpResult.getData();
                    infoText.setText(getString(R.string.arrive_city_rank, oneMyCityInfo.getArriveTop()));
                    // Kept for the introduction popup. That popup is built once, with whatever
                    // value this field holds when it is first opened.
                    countryImgUrl = oneMyCityInfo.getCountryImgUrl();
                    // The day count comes from the arrival and registration timestamps via
                    // DateUtils.countDaysInclusive.
                    int arriveDays = DateUtils.countDaysInclusive(oneMyCityInfo.getArriveTimestamp(), userInfo.getRegisterTimestamp());
                    dayText.setText(getString(R.string.register_day, arriveDays));
                }
            }

            // A network failure leaves the screen unchanged.
            @Override
            protected void handleFailure(Call<HttpResult<OneMyCityInfo>> call, Throwable t)
            {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_city_back:
                SoundManager.playSound(3);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.iv_city_share:
                SoundManager.playSound(4); // 点击分享音效
                // Sharing takes two steps: this flag asks the renderer for a capture, and the
                // listener below receives its pixels.
                skeletonRenderer.setCaptureRequested(true);
                skeletonRenderer.setScreenshotListener(new com.esotericsoftware.a.SkeletonPlayer.ScreenshotListener()
                {
                    @Override
                    public void onScreenshot(ByteBuffer pixels)
                    {
                        // The bitmap is sized to the back buffer. copyPixelsFromBuffer needs at
                        // least width * height * 4 bytes for ARGB_8888; for example, 1080 x 1920
                        // needs 8,294,400 bytes.
                        shareBitmap = Bitmap.createBitmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Bitmap.Config.ARGB_8888);
                        shareBitmap.copyPixelsFromBuffer(pixels);
                        // The popup is not opened inside the callback. Message 1 goes through
                        // messageHandler to showShareDialog.
                        messageHandler.sendEmptyMessage(1);
                    }
                });
                break;

            case R.id.iv_city_introduce: //景点介绍
                SoundManager.playSound(1);
                // The popup is created once and reused. The guide in setupNewGuide shares this
                // same instance.
                if (introDialog == null) { //景点的描述和信息
                    introDialog = new CityIntroducePopup(context, cityInfo, countryImgUrl);
                }
                if (!introDialog.isShowing()) {
                    introDialog.showAtLocation((View) findViewById(R.id.fl_skeleton), Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    private void setSkeleton(com.esotericsoftware.a.SkeletonPlayer skeleton)
    {
        // The old player is hidden and disposed before the new one's create runs.
        if (skeletonRenderer != null) {
            skeletonRenderer.hide();
            skeletonRenderer.dispose();
        }
        skeletonRenderer = skeleton;
        skeletonRenderer.create();
    }

    private void showShareDialog()
    {
        if (shareDialog == null) {
            shareDialog = new CameraSharePopup(context);
        }
        // If no capture exists yet, nothing happens. If the popup is already showing, it is left
        // unchanged.
        if (!shareDialog.isShowing() && shareBitmap != null) {
            shareDialog.showAtLocation((View) findViewById(R.id.fl_skeleton), Gravity.BOTTOM, 0, 0); //显示分享窗口
            shareDialog.startAnimation();
            shareDialog.setPhoto(shareBitmap);
            if (LocaleUtils.isCurrencyChinese()) { //中文
                shareDialog.setCityInfo(String.valueOf(arriveRank), cityInfo.getName());
            } else { //不是中文
                shareDialog.setCityInfo(String.valueOf(arriveRank), cityInfo.getNameE());
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs each time the activity returns to the foreground.
        Gdx.app = CityActivity.this;
        Gdx.input = getInput();
        Gdx.audio = getAudio();
        Gdx.files = getFiles();
        Gdx.graphics = getGraphics();
        Gdx.net = getNet();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleared so the statics no longer reference this destroyed activity.
        Gdx.app = null;
        Gdx.input = null;
        Gdx.audio = null;
        Gdx.files = null;
        Gdx.graphics = null;
        Gdx.net = null;
        // stepReceiver is null if initData never ran.
        if (stepReceiver != null) {
            stepReceiver.unregister(this);
        }
        unregisterReceiver(socialShareReceiver);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the introduction popup first, then the share popup, and only then leaves
        // with RESULT_OK. The transition override runs in all three cases.
        if (introDialog != null && introDialog.isShowing()) {
            introDialog.dismiss();
        } else if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void setupNewGuide()
    {
        // 新用户引导
        if (isFromNew) {
            // The guide overlay is only shown when the "isFromNew" extra is true.
            newGuideLayout.setVisibility(View.VISIBLE);
            SpannableString spanString = new SpannableString(context.getString(R.string.guide7));
            if (LocaleUtils.isCurrencyChinese()) {
                // Highlights the first 4 characters in Chinese and the first 9 otherwise. guide7
                // must be at least that long or setSpan throws IndexOutOfBoundsException.
                spanString.setSpan(highlightSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanString.setSpan(highlightSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            desc1Text.setText(spanString);
            newGuideLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Step 1: a tap opens the introduction popup and hides the first hint. Closing
                    // the popup advances to step 2.
                    if (guideStep == 1) {
                        if (introDialog == null) {
                            introDialog = new CityIntroducePopup(context, cityInfo, countryImgUrl);
                        }
                        if (!introDialog.isShowing() && !guideDone) {
                            descLayout.setVisibility(View.GONE);
                            introDialog.showAtLocation((View) findViewById(R.id.fl_skeleton), Gravity.BOTTOM, 0, 0);
                            introDialog.setListener(new CityIntroducePopup.CityIntroduceCallback()
                            {
                                @Override
                                public void onClose()
                                {
                                    // guideDone stops step 1 from reopening the popup. The back
                                    // hint then shows guide8 with its first 2 (Chinese) or 9
                                    // characters highlighted.
                                    guideDone = true;
                                    backLayout.setVisibility(View.VISIBLE);
                                    SpannableString spanString = new SpannableString(context.getString(R.string.guide8));
                                    if (LocaleUtils.isCurrencyChinese()) {
                                        spanString.setSpan(highlightSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        spanString.setSpan(highlightSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    desc2Text.setText(spanString);
                                    guideStep += 1;
                                }
                            });
                        }
                    } else if (guideStep == 2) {
                        // Step 2: any tap on the overlay finishes with RESULT_OK, without the
                        // transition override.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }

    //领取成就
    protected void requestAchievement(int achievementId)
    {
        // Credentials come from stored strings and are null when absent; they are sent as they
        // are.
        String userId = prefs.getString("userId", (String) null);
        String token = prefs.getString("token", (String) null);
        Call<HttpResult<AchievementInfo>> call = httpClient.createService(AchievementApi.class)
                .finishAchievement(userId, token
                        , achievementId
                        , LocaleUtils.getRegionCode()
                        , LocaleUtils.getCurrencyLanguage()
                        , "android");
        BaseCallback<HttpResult<AchievementInfo>> callback = new BaseCallback<HttpResult<AchievementInfo>>(context)
        {
            @Override
            protected void handleSuccess(Call<HttpResult<AchievementInfo>> call, Response<HttpResult<AchievementInfo>> response)
            {
                AchievementResources resources = new AchievementResources(context);
                HttpResult<AchievementInfo> result = response.body();
                if (1 == result.getStatus()
                        && 4000 == result.getErrorCode()) {
                    AchievementInfo newAchievementInfo = result.getData();
                    // The returned achievement is marked with status 0 and stamped with the
                    // current time before the detail screen opens.
                    newAchievementInfo.setStatus(0);
                    newAchievementInfo.setTimestamp(System.currentTimeMillis());
                    int achievementId = newAchievementInfo.getId().intValue();
                    // 41 is the id this screen requests after a share. Claiming it also records
                    // the has_local_share_achieve flag.
                    if (achievementId == 41) {
                        prefs.putBoolean("has_local_share_achieve", true);
                    }
                    LocalAchievementInfo localAchievementInfo = resources.getAchievementInfo(achievementId);
                    ActivityNavigator.openAchievementDetailWithNewFlag(context, localAchievementInfo, newAchievementInfo, true);
                } else {
                    // On rejection the toast shows the server message with the id appended; for
                    // example, message "msg" and id 41 show "msg41".
                    ToastUtils.showToast(context, result.getErrMsg() + achievementId);
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<AchievementInfo>> call, Throwable e)
            {
            }
        };
        httpClient.enqueue(call, callback);
    }

    //分享后领取成就
    protected BroadcastReceiver socialShareReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("com.belleno.walkup.action.SOCIAL_SHARE".equals(intent.getAction())) {
                // 只执行1次
                if (!achievementManager.hasAchievement(41)) {
                    requestAchievement(41);
                } else {
                    prefs.putBoolean("has_local_share_achieve", true);
                }
                // Stops an ordered broadcast from reaching later receivers.
                abortBroadcast(); // 取消广播操作
            }
        }
    };
}
