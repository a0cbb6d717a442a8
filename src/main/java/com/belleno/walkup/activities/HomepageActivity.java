/*
 * Runs the home map screen of a walking game. It shows a zoomable continent map under a clickable
 * cover view, along with today's steps, energy, coins, diamonds and passport level, and it spends
 * stored energy through the server to move the player forward. The reply to the energy upload
 * decides what comes next: an event, a city arrival, a visa quiz, a passport notice, a continent
 * choice or a plain map refresh, each handled by its own request chain whose callbacks update the
 * stored UserInfo, the local energy counter and the on-screen numbers. Step broadcasts reach
 * onStepChanged, which can start the daily passport check-in, reward and upgrade chain. A
 * MessageHandler runs deferred work such as push registration retries, the two-press exit window
 * and the upgrade popup. setListener and processLogic depend on views, userInfo and energyManager
 * that initView creates, so initView has to run first.
 */
package com.belleno.walkup.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.shinelw.library.ColorArcProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.beans.FinishAchievementListInfo;
import com.belleno.walkup.beans.JourneyResult;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.beans.PassportCheckinInfo;
import com.belleno.walkup.beans.ResAdInfo;
import com.belleno.walkup.beans.ResFileList;
import com.belleno.walkup.beans.ResMsgPointNum;
import com.belleno.walkup.beans.RespContinentCityResult;
import com.belleno.walkup.beans.RespEnergyResult;
import com.belleno.walkup.beans.RespEventInfoResult;
import com.belleno.walkup.beans.RespUnlockEventResult;
import com.belleno.walkup.beans.RespVisaInfoResult;
import com.belleno.walkup.beans.RespVisaQuestionListResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.beans.VersionInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.dao.FileInfo;
import com.belleno.walkup.dialog.AdDialog;
import com.belleno.walkup.dialog.ArriveCityDialog;
import com.belleno.walkup.dialog.EventDialog;
import com.belleno.walkup.dialog.GuideEnergyDialog;
import com.belleno.walkup.dialog.VersionDialog;
import com.belleno.walkup.dialog.VisaDialog;
import com.belleno.walkup.dialog.WaitDialog;
import com.belleno.walkup.listeners.ActionListener;
import com.belleno.walkup.listeners.VersionCheckListener;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.AchievementApi;
import com.belleno.walkup.api.CityApi;
import com.belleno.walkup.api.CityPassportApi;
import com.belleno.walkup.api.CoreApi;
import com.belleno.walkup.api.JourneyApi;
import com.belleno.walkup.api.MessageApi;
import com.belleno.walkup.api.UserRegisterApi;
import com.belleno.walkup.pedometer.StepListener;
import com.belleno.walkup.pedometer.StepReceiver;
import com.belleno.walkup.pedometer.StepServiceHelper;
import com.belleno.walkup.receiver.UpgradeAndTokenReceiver;
import com.belleno.walkup.service.NetService;
import com.belleno.walkup.utils.AchievementResources;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.BgMusicPlayer;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.FileHelper;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.ViewAnimUtils;
import com.belleno.walkup.utils.WorldMap;
import com.belleno.walkup.views.CheckInPopup;
import com.belleno.walkup.views.GuidePopupWindow;
import com.belleno.walkup.views.MapCoverView;
import com.belleno.walkup.views.MenuAnimator;
import com.belleno.walkup.views.PassportIssuePopup;
import com.belleno.walkup.views.PassportUpdatePopup;
import com.belleno.walkup.views.StepGuidePopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/** 首页 */
public class HomepageActivity extends BaseActivity implements View.OnClickListener,
        ActionListener, VersionCheckListener, StepListener, CheckInPopup.CheckInListener {
    /** 日模式图标 */
    private ImageView dayModeIcon;
    /** 大洲名称 */
    private TextView continentNameText;
    /** 游戏距离开始时间 */
    private TextView dayNumText;
    /** 时间DAY.X */
    private TextView timeText;
    /** 步数 */
    private TextView stepText;
    /** 金币 */
    private TextView moneyText;
    /** 钻石 */
    private TextView diamondText;
    /** 当前大洲名称 */
    private TextView countryText;
    /** 护照等级 */
    private TextView passportRankText;
    /** 护照图标 */
    private ImageView passportIcon;
    /** 钻石图标 */
    private ImageView diamondIcon;
    /** 门图标 */
    private ImageView doorIcon;
    /** 排行图标 */
    private ImageView rankIcon;
    /** 朋友图标 */
    private ImageView friendIcon;
    /** 设置图标 */
    private ImageView settingIcon;
    /** 菜单按钮 */
    private ImageView menuIcon;
    /** 任务按钮 */
    private ImageView taskIcon;
    /** 商店图标 */
    private ImageView shopIcon;
    /** 消息图标 */
    private ImageView messageIcon;
    /** 消息提示红点图标 */
    private ImageView redDotIcon;
    /**
     * Animated battery view. It is hidden for 1000 ms after each energy commit while maxEnergyText
     * is shown, then made visible again and restarted by the HIDDEN_ENERGY_VIEW message.
     */
    private ImageView energyIcon;
    /** 缩放图片控件 */
    private SubsamplingScaleImageView scaleImageView;
    /** 进入大洲按钮 */
    private View gotoButton;
    /** 返回按钮 */
    private ImageButton backButton;
    /** 选择大洲功能区域 */
    private RelativeLayout choosePreviewPanel;
    /** 工具栏 */
    private RelativeLayout mapToolPanel;
    /** 主界面结构 */
    private RelativeLayout homepageLayout;
    /**
     * Plus button beside the coin count. onClick routes it to the same branch as the shop icon.
     */
    private ImageView plusButton;
    /**
     * Animated edge markers on the map, paired with mapOutsetRightIcon. They are started only when
     * a previewed continent differs from the one currently shown.
     */
    private ImageView mapOutsetLeftIcon;
    private ImageView mapOutsetRightIcon;
    /**
     * Shows the local energy counter as text. It is rewritten after every change made through
     * energyManager.
     */
    private TextView currentEnergyText;
    /**
     * Shows the container size as max-energy text. commitEnergy also reveals it briefly with a
     * shake.
     */
    private TextView maxEnergyText;
    /**
     * Unread counts from the last successful requestMsgPoint. It stays null until then, so the
     * friend branch of onClick falls back to 0 and the conversation list and ad dialog may receive
     * null.
     */
    private ResMsgPointNum msgPointNum;
    /** 地图上中心点 */
    private PointF mapCenter;
    /** 地图缩放倍数 */
    private float mapScale;
    /** 地图遮罩 */
    private MapCoverView mapCoverView;
    /**
     * One EventDialog is reused for both random events and the passport notice. Its option
     * listener is replaced each time either is shown.
     */
    private EventDialog eventPopup;
    /**
     * Reused city-arrival dialog. collectCityReward installs a new listener on each arrival.
     */
    private ArriveCityDialog cityPopup;
    /**
     * Map guide popup. It is shown when the first-run energy guide finishes and is then handed the
     * current map cover.
     */
    private GuidePopupWindow guidePopup;
    /** 步数引导页面 */
    private StepGuidePopupWindow hintPopup;
    /**
     * A single visa dialog carries the whole visa chain: start page, questions and answer
     * submission.
     */
    private VisaDialog visaDialog;
    /**
     * Container of the passport icon and rank text. The wobble animation is attached to this view
     * after a passport is issued.
     */
    private RelativeLayout passportLayout;
    /**
     * Stays null until a passport is issued during this activity's life. onClick only clears the
     * animation when this field has been set.
     */
    private RotateAnimation passportAnimation;
    /** 菜单是否打开 */
    private boolean menuOpen;
    /**
     * Icons folded behind the menu button, in the order MenuAnimator lays them out. The door icon
     * is added first, and only under a Chinese locale, so other locales have three entries instead
     * of four.
     */
    private List<ImageView> menuIcons;
    /**
     * Display density passed to MenuAnimator for its expand and collapse offsets.
     */
    private float screenDensity;
    /**
     * Value of the "bool" intent extra. When true, the first-run energy guide is skipped in
     * processLogic and shown instead after enterContinent succeeds.
     */
    private boolean hasIntentFlag;
    /** 是否准备结束 */
    private boolean exitPending;
    /**
     * Local energy counter and daily task log. Every energy change on this screen is read and
     * written through it.
     */
    private LocalStore energyManager;
    /**
     * Arc gauge whose maximum is the container size and whose current value is the local energy
     * counter.
     */
    private ColorArcProgressBar energyProgressBar;
    /**
     * Local achievement definitions, looked up by numeric id to read each achievement's
     * requirement.
     */
    private AchievementResources achievementConfig;
    /**
     * Finished achievements from the last server fetch. They are handed to the database to find
     * the ones not saved locally yet.
     */
    private List<AchievementInfo> finishedAchievements;
    /**
     * Today's step count. It is first read from the database in processLogic and then replaced by
     * each step broadcast; walk achievements, check-in thresholds and the passport screen all use
     * it.
     */
    private int walkNum;
    /**
     * Cached stored user info. Most methods reload it from preferences before reading or editing
     * it, so values saved by other screens are picked up.
     */
    private UserInfo userInfo;
    /**
     * Created in initView so that both the intent-based version result in processLogic and later
     * onVersionResult calls can show it.
     */
    private VersionDialog versionDialog;
    /**
     * Created lazily by showCheckinPopup and reused afterwards. The back key and the upgrade popup
     * both check whether it is showing.
     */
    private CheckInPopup checkinPopup;
    /**
     * Passport upgrade popup. The handler creates it once, using the first upgrade's title and
     * numbers; later upgrades in the same activity reuse that instance.
     */
    private PassportUpdatePopup rewardDialog;
    /** 签到请求是否进行中 */
    private boolean checkinInProgress;
    /**
     * Step broadcast receiver. It is registered in processLogic and unregistered in onDestroy.
     */
    private StepReceiver stepReceiver;
    /** 首页大洲id */
    private int continentId = 0;
    /** 已解锁大洲id列表 */
    private ArrayList<Integer> continentIds = new ArrayList<>();
    /** 广播接收器 */
    private UpgradeAndTokenReceiver upgradeReceiver;
    /** 高度 */
    private int screenHeight = 0;
    /** 宽度 */
    private int screenWidth = 0;
    /** 触发显示签到弹框的步数值 */
    private int nextCheckinStepValue = 50;
    /** 是否允许响应back键 */
    private boolean backEnabled = true;
    /**
     * Request code of the most recent activity result, recorded whatever the result code was.
     * onBackPressed uses 5 and 6 to reopen the same continent chooser the user came from.
     */
    private int requestCode;
    /** 本地像素比例 */
    private float pixelRatio;
    /**
     * Runs deferred and delayed work for this screen: push retries, the exit window, restoring the
     * energy icon and the passport upgrade popup.
     */
    private MessageHandler handler = new MessageHandler(this);
    /** TagAliasCallback回调 */
    TagAliasCallback aliasCallback = new TagAliasCallback() {
        // Code 0 only logs. Code 6002 reposts PUSH_ALIAS with the same alias after 60000 ms, and
        // the handler calls setAliasAndTags again, so the retry repeats every minute for as long
        // as 6002 comes back. Any other code is ignored.
        @Override
        public void gotResult(int code, String s, Set<String> set) {
            switch (code) {
                case 0:
                    LogUtils.logError("Jpush alias was set up successfully");
                    break;
                case 6002:
                    handler.sendMessageDelayed(handler.obtainMessage(MessageHandler.PUSH_ALIAS, s),
                            1000 * 60);
                    break;
            }
        }
    };
    /** TagAliasCallback回调 */
    TagAliasCallback tagCallback = new TagAliasCallback() {
        // Same rule as aliasCallback, but a 6002 result reposts PUSH_TAGS with the tag set it
        // received instead of an alias.
        @Override
        public void gotResult(int code, String s, Set<String> set) {
            switch (code) {
                case 0:
                    LogUtils.logError("Jpush tag was set up successfully");
                    break;
                case 6002:
                    handler.sendMessageDelayed(handler.obtainMessage(MessageHandler.PUSH_TAGS, set),
                            1000 * 60);
                    break;
            }
        }
    };
    /** 按下HOME按钮 */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        // Stops background music when system dialogs close for the "homekey" or "lock" reason, or
        // when the screen turns off. Any other close reason leaves the music playing.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                //HOME键
                if (TextUtils.equals(reason, "homekey")) {
                    BgMusicPlayer.stop();
                }
                //锁屏键
                else if (TextUtils.equals(reason, "lock")) {
                    BgMusicPlayer.stop();
                }
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                BgMusicPlayer.stop();
            }
        }
    };

    /**
     * Reads the stored user to pick the starting continent and the unlocked list, measures the
     * screen, inflates the layout, binds every view, starts the icon animations, builds the
     * reusable dialogs and registers the two broadcast receivers.
     */
    @Override
    protected void initView() {
        // Only posts messages to the handler, so push alias and tag registration actually run
        // after this method returns.
        setPushAliasAndTags();
        // App版本检查和推送Token上传
        upgradeReceiver = new UpgradeAndTokenReceiver();
        // The activity is both listeners: version results arrive in onVersionResult, and token
        // changes arrive through the ActionListener callback onAction.
        upgradeReceiver.setUpgradeListener((VersionCheckListener) this);
        upgradeReceiver.setTokenChangeListener((ActionListener) this);
        upgradeReceiver.registerTokenAndUpgrade(mContext);
        energyManager = new LocalStore(mContext);
        // 已解锁大洲id列表
        userInfo = mSPUtil.getUserInfo();
        // A stored current continent of 0 leaves continentId at 0, which means setupMapListeners
        // loads no map image.
        if (userInfo.getNowContinents() != 0) {
            continentId = userInfo.getNowContinents();
        }
        // Comma-separated ids, for example "1,4" becomes [1, 4]. An empty string adds nothing; a
        // non-numeric piece makes parseInt throw.
        String continents = userInfo.getContinents();
        if (!TextUtils.isEmpty(continents)) {
            for (String continent : continents.split(",")) {
                continentIds.add(Integer.parseInt(continent));
            }
        }
        // The screen width and height are needed by the tap-to-map conversion and the cover
        // scrolling, so they are read once here.
        initScreenMetrics();
        setContentView(R.layout.activity_homepage);
        scaleImageView = (SubsamplingScaleImageView) findViewById(R.id.scale_image_view);
        scaleImageView.setMinimumScaleType(2);
        gotoButton = findViewById(R.id.btn_goto);
        choosePreviewPanel = (RelativeLayout) findViewById(R.id.rl_choose_preview_panel);
        mapToolPanel = (RelativeLayout) findViewById(R.id.rl_map_tool_panel);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        homepageLayout = (RelativeLayout) findViewById(R.id.rl_homepage);
        // 日模式图标
        dayModeIcon = (ImageView) findViewById(R.id.iv_day_mode);
        // 大洲名字
        continentNameText = (TextView) findViewById(R.id.tv_continent_name);
        // 第几天
        dayNumText = (TextView) findViewById(R.id.tv_day_num);
        timeText = (TextView) findViewById(R.id.tv_homepage_time);
        stepText = (TextView) findViewById(R.id.tv_homepage_step);
        plusButton = (ImageView) findViewById(R.id.iv_homepage_plus);
        moneyText = (TextView) findViewById(R.id.tv_homepage_money);
        diamondText = (TextView) findViewById(R.id.tv_homepage_diamond);
        countryText = (TextView) findViewById(R.id.tv_homepage_country);
        passportRankText = (TextView) findViewById(R.id.tv_homepage_passport_rank);
        passportIcon = (ImageView) findViewById(R.id.iv_homepage_passport);
        diamondIcon = (ImageView) findViewById(R.id.iv_homepage_diamond);
        doorIcon = (ImageView) findViewById(R.id.iv_homepage_door);
        rankIcon = (ImageView) findViewById(R.id.iv_homepage_rank);
        friendIcon = (ImageView) findViewById(R.id.iv_homepage_friend);
        settingIcon = (ImageView) findViewById(R.id.iv_homepage_setting);
        menuIcon = (ImageView) findViewById(R.id.iv_homepage_menu);
        taskIcon = (ImageView) findViewById(R.id.iv_homepage_task);
        shopIcon = (ImageView) findViewById(R.id.iv_homepage_shop);
        messageIcon = (ImageView) findViewById(R.id.iv_homepage_message);
        redDotIcon = (ImageView) findViewById(R.id.iv_homepage_red);
        energyProgressBar = (ColorArcProgressBar) findViewById(R.id.cpb_energy);
        energyIcon = (ImageView) findViewById(R.id.iv_energy);
        mapOutsetLeftIcon = (ImageView) findViewById(R.id.iv_map_outset_lr);
        mapOutsetRightIcon = (ImageView) findViewById(R.id.iv_map_outset_rr);
        currentEnergyText = (TextView) findViewById(R.id.tv_homepage_currenergy);
        maxEnergyText = (TextView) findViewById(R.id.tv_homepage_max_energy);
        passportLayout = (RelativeLayout) findViewById(R.id.rl_homepage_passport);
        // 播放电池动画
        ((AnimationDrawable) energyIcon.getDrawable()).start();
        // 播放钻石动画
        ((AnimationDrawable) diamondIcon.getDrawable()).start();
        // The red dot starts visible when the stored new-message flag is set. requestMsgPoint
        // later hides or shows it from server counts.
        if (mSPUtil.getBoolean("new_rong_msg", false)) {
            redDotIcon.setVisibility(View.VISIBLE);
        }
        // pixelRatio ends as screen height divided by 1824; for example, a 912-pixel-tall screen
        // gives 0.5.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        pixelRatio = metrics.heightPixels / 1824f * 2f;
        pixelRatio = metrics.heightPixels / 1824f;
        // These dialogs and popups are built once and reused. Their listeners are replaced each
        // time they are shown.
        visaDialog = new VisaDialog(mContext);
        eventPopup = new EventDialog(mContext);
        cityPopup = new ArriveCityDialog(mContext);
        guidePopup = new GuidePopupWindow(mContext);
        hintPopup = new StepGuidePopupWindow(mContext);
        versionDialog = new VersionDialog(mContext);
        // 注册按HOME键监听
        IntentFilter filter = new IntentFilter();
        // Both actions are delivered to systemReceiver, which stops background music.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(systemReceiver, filter);
        // 广播接收器
        IntentFilter shareFilter = new IntentFilter("com.belleno.walkup.action.SOCIAL_SHARE");
        // Share broadcasts are received while the activity lives; onDestroy unregisters this
        // receiver together with systemReceiver.
        registerReceiver(shareReceiver, shareFilter);
    }

    @Override
    protected void setListener() {
        // Every control here routes to onClick, which switches on the view id. The map gets its
        // own touch listener in setupMapListeners.
        menuIcon.setOnClickListener(this);
        shopIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        friendIcon.setOnClickListener(this);
        rankIcon.setOnClickListener(this);
        taskIcon.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        countryText.setOnClickListener(this);
        passportIcon.setOnClickListener(this);
        doorIcon.setOnClickListener(this);
        gotoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
    }

    /**
     * Runs after the views exist. It repairs the energy counter, shows any pending version dialog,
     * handles a continent preview request, attaches the map listeners, shows the first-run guide,
     * starts step tracking, loads ads, builds the menu, uploads today's steps, may start the
     * check-in and finally loads achievements.
     */
    @Override
    protected void processLogic() {
        /* 能量值为负数时补足到0 */
        if (energyManager.readCounter() < 0) {
            // A counter of -30 passes 30 to incrementCounter along with the container size,
            // bringing the counter back to 0.
            energyManager.incrementCounter(-energyManager.readCounter(), userInfo.getContainer());
        }

        // Tables are initialized before any database read below, such as getDailySteps.
        mDbUtil.initTables();
        // The version and token check is started only when NetService is not already among the
        // running services.
        if (!isServiceRunning(NetService.class.getName())) {
            checkVersionAndToken();
        }
        // 处理版本检查结果
        int checkVersionState = getIntent().getIntExtra("checkVersionState", 1);
        VersionInfo upgradeInfo = getIntent().getParcelableExtra("versionInfo");
        if (upgradeInfo != null && versionDialog != null) {
            switch (checkVersionState) {
                case 2:
                    versionDialog.show(false, upgradeInfo.getNowVersion(), upgradeInfo
                            .getVersionLog());
                    break;
                case 3:
                    versionDialog.show(true, upgradeInfo.getNowVersion(), upgradeInfo
                            .getVersionLog());
                    break;
            }
        }
        hasIntentFlag = getIntent().getBooleanExtra("bool", false);
        /** 大洲ID */
        int id = getIntent().getIntExtra("CONTINENT_ID", 0);
        // Preview mode. A requested continent that differs from the current one loads that map,
        // shows the preview panel with animated edges, hides the toolbar and clears backEnabled,
        // so the next back press only restores that flag.
        if (id != 0 && id != continentId) {
            switchContinent(id);
            choosePreviewPanel.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mapOutsetLeftIcon.getDrawable()).start();
            ((AnimationDrawable) mapOutsetRightIcon.getDrawable()).start();
            mapToolPanel.setVisibility(View.GONE);
            backEnabled = false;
        }
        // The image may already have been set by switchContinent before these listeners existed.
        // setupMapListeners sets the image again once its listeners are attached, so onImageLoaded
        // still builds the cover for the previewed continent.
        setupMapListeners();
        // The first-run energy guide appears only when the newbie flag is unset, the "bool" extra
        // is absent and the user has no city. Finishing it shows the map guide and sets
        // is_old_guide, which stops onWindowFocusChanged from showing the step guide later.
        if (!mSPUtil.getBoolean("is_finish_new_student", false) && !hasIntentFlag) {
            if (userInfo.getCityNum() == 0) {
                GuideEnergyDialog helpDialog = new GuideEnergyDialog(mContext);
                helpDialog.show();
                // 设置新手指引完成监听，显示地图引导
                helpDialog.setListener(new GuideEnergyDialog.FinishListener() {
                    @Override
                    public void onFinish() {
                        if (!guidePopup.isShowing()) {
                            guidePopup.showAtLocation((View) findViewById(R.id.rl_homepage),
                                    Gravity.BOTTOM, 0, 0);
                            guidePopup.setMapCover(mapCoverView);
                            mSPUtil.putBoolean("is_old_guide", true);
                        }
                    }
                });
            }
        }
        // Starts the step service, then registers the receiver that delivers step counts to
        // onStepChanged.
        StepServiceHelper.startService(this);
        initStepReceiver();
        // Resets the two-press exit window so the first back press only warns.
        exitPending = false;
        // 屏幕密度
        screenDensity = getResources().getDisplayMetrics().density;
        // 加载广告
        if (userInfo.getCityNum() > 0) {
            loadAd();
        }
        // All menu icons start invisible. MenuAnimator reveals them when the menu button opens the
        // menu.
        settingIcon.setVisibility(View.INVISIBLE);
        friendIcon.setVisibility(View.INVISIBLE);
        rankIcon.setVisibility(View.INVISIBLE);
        doorIcon.setVisibility(View.INVISIBLE);
        menuIcons = new ArrayList<>();
        if (LocaleUtils.isChineseLocale()) {
            menuIcons.add(doorIcon);
        }
        menuIcons.add(rankIcon);
        menuIcons.add(friendIcon);
        menuIcons.add(settingIcon);
        // Rank and container text come from the stored user. The passport issue and upgrade flows
        // overwrite them later.
        passportRankText.setText(getString(R.string.level, userInfo.getPassportRank()));
        maxEnergyText.setText(getString(R.string.max_energy, userInfo.getContainer()));
        // 从数据库读取当天的步数
        walkNum = mDbUtil.getDailySteps(DateUtils.getCurrentDate());
        stepText.setText(String.valueOf(walkNum));
        // 上传步数
        uploadStepNum(walkNum);
        // A check-in is requested only when a passport rank is stored and the stored check-in time
        // is not today; rank 0 means no passport.
        int passportRank = mSPUtil.getInt("passport_rank", 0);
        long currTimeMillis = mSPUtil.getLong("checkin_time", 0L);
        // 如果本地保存的用户的护照等级不为0，说明本地存在护照信息
        if (passportRank != 0 && !DateUtils.isSameDay(currTimeMillis)) {
            // 检查是否满足签到条件
            requestPassportCheckin();
        }
        // The definitions must exist before loadAchievements' callback runs the checks that look
        // up requirements.
        achievementConfig = new AchievementResources(mContext);
        loadAchievements();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        /** 非新手用户且未显示过引导时，显示步数引导 */
        if (hasFocus && userInfo.getCityNum() > 0
                && !mSPUtil.getBoolean("is_old_guide", false) && !hintPopup.isShowing()) {
            hintPopup.showAtLocation((View) findViewById(R.id.rl_homepage), Gravity.BOTTOM, 0, 0);
            hintPopup.showGuideSteps();
        }
    }

    /**
     * 滑动地图
     *
     * @param point 目标坐标
     */
    public void centerOnPoint(PointF point) {
        // Animates the map center to a point in source-image coordinates over 3000 ms. A null
        // builder from animateCenter is skipped, and nothing moves.
        if (scaleImageView != null) {
            SubsamplingScaleImageView.AnimationBuilder subsamplingScaleImageView = scaleImageView
                    .animateCenter(point);
            if (subsamplingScaleImageView != null) {
                subsamplingScaleImageView.withDuration(3000L);
                subsamplingScaleImageView
                        .withEasing(2);
                subsamplingScaleImageView.start();
            }
        }
    }

    /** 地图控件监听器 */
    private void setupMapListeners() {
        // 监听地图点击事件
        scaleImageView.setOnTouchListener(new View.OnTouchListener() {
            // Position of the last single-finger press. A tap is an up event that lands within the
            // touch slop of this point on both axes.
            private PointF downPoint;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only single-pointer events are considered, so pinch gestures never count as
                // taps.
                if (event.getPointerCount() == 1) {
                    float upX = event.getX();
                    float upY = event.getY();
                    int moveSlop = ViewConfiguration.getTouchSlop();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downPoint = new PointF(event.getX(), event.getY());
                            break;
                        case MotionEvent.ACTION_UP:
                            // Anything that moved beyond the slop counts as a pan and is not
                            // treated as a click. The cover must exist, which happens only after
                            // the image has loaded.
                            if (Math.abs(downPoint.x - upX) <= moveSlop
                                    && Math.abs(downPoint.y - upY) <= moveSlop) {
                                // 只在地图加载完成后，才响应点击事件
                                if (mapCoverView != null) {
                                    // 地图中点坐标
                                    if (mapCenter == null) {
                                        // If no center-change callback has stored a center yet,
                                        // the live center and scale are read here.
                                        mapCenter = scaleImageView.getCenter();
                                        mapScale = scaleImageView.getScale();
                                    }
                                    // 地图左上角X坐标
                                    float lefX = mapCenter.x - screenWidth / 2 / mapScale;
                                    // 点击点的X坐标
                                    float pointX = upX / mapScale + lefX;
                                    // 地图左上角Y坐标
                                    float topY = mapCenter.y - screenHeight / 2 / mapScale;
                                    // 点击点的Y坐标
                                    float pointY = upY / mapScale + topY;
                                    // Converts the tap from screen to map coordinates. With width
                                    // 1080, scale 0.5 and center x 2000, the left edge is 2000 −
                                    // 540/0.5 = 920, so a tap at x 300 maps to 300/0.5 + 920 =
                                    // 1520. Y is mapped the same way with the height. The cover
                                    // only checks the click when a current continent exists.
                                    if (userInfo.getNowContinents() != 0) {
                                        mapCoverView.checkClickAt(pointX, pointY);
                                    }
                                }
                            }
                            downPoint = null;
                            break;
                    }
                }
                // Returning false lets the image view still receive the same events for its own
                // panning and zooming.
                return false;
            }
        });
        scaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            // Runs once per loaded image. It records the center and scale, builds a fresh cover
            // for the shown continent and the stored current city, sizes it and caps zoom.
            @Override
            public void onImageLoaded() {
                // 地图中点坐标
                mapCenter = scaleImageView.getCenter();
                // 地图当前缩放倍率
                mapScale = scaleImageView.getScale();
                // Reads the city from stored info rather than the cached userInfo, so a city saved
                // after start is used.
                int nowCityId = mSPUtil.getUserInfo().getNowCityId();

                mapCoverView = new MapCoverView(HomepageActivity.this, mapScale, continentId,
                        nowCityId);
                // The cover is inserted at child index 1, so it is drawn above the layout's first
                // child and below the rest.
                homepageLayout.addView(mapCoverView, 1);
                updateMapCover();
                // 将最大放大倍率设置为当前倍率的2倍
                scaleImageView.setMaxScale(scaleImageView.getScale() * 2f);
            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }

            @Override
            public void onPreviewReleased() {

            }
        });
        SubsamplingScaleImageView.OnStateChangedListener onStateChangedListener = new SubsamplingScaleImageView.OnStateChangedListener() {
            // Any zoom change resizes and rescrolls the cover through updateMapCover, which also
            // refreshes mapScale.
            @Override
            public void onScaleChanged(float scale, int origin) {
                // 地图缩放或拖动后，更新遮罩区域
                updateMapCover();
            }

            // Keeps the cover aligned while panning, using the last known scale. For center x 2000
            // at scale 0.5 on a 1080-wide screen, the cover scrolls to 2000 × 0.5 − 540 = 460.
            @Override
            public void onCenterChanged(PointF center, int origin) {
                mapCenter = center;
                if (mapCoverView != null) {
                    mapCoverView.scrollTo((int) (mapCenter.x * mapScale - screenWidth / 2),
                            (int) (mapCenter.y * mapScale - screenHeight / 2));
                }
            }
        };
        scaleImageView.setOnStateChangedListener(onStateChangedListener);
        // A map image is loaded only when a continent is known. Its asset path is looked up by
        // continent id in WorldMap.
        if (continentId != 0) {
            scaleImageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.asset(WorldMap.mapAssetPaths
                    .get(continentId)));
        }
    }

    /** 更新遮罩，和用户位置 */
    private void updateMapCover() {
        // Sizes the cover to the source image times the current scale, so a 4000×2000 image at 0.5
        // gives a 2000×1000 cover. It then scrolls the cover so it lines up with the visible part.
        // The cover exists only after onImageLoaded, which also set mapCenter.
        if (mapCoverView != null) {
            // 地图遮罩大小
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int coverHeight = scaleImageView.getSHeight();
            int coverWidth = scaleImageView.getSWidth();
            mapScale = scaleImageView.getScale();
            param.height = (int) (coverHeight * mapScale);
            param.width = (int) (coverWidth * mapScale);
            mapCoverView.setScale(mapScale);
            mapCoverView.setLayoutParams(param);
            mapCoverView.scrollTo((int) (mapCenter.x * mapScale - screenWidth / 2), (int)
                    (mapCenter.y * mapScale - screenHeight / 2));
        }
    }

    /** 提交能量 */
    public void commitEnergy(View v) {
        // The location marker is shown only once the map cover is in place.
        if (mapCoverView != null) {
            mapCoverView.setLocationMarkerShown(true);
        }
        // The max-energy text replaces the battery icon for 1000 ms; HIDDEN_ENERGY_VIEW then swaps
        // them back and restarts the battery animation.
        maxEnergyText.setVisibility(View.VISIBLE);
        //上下晃动动画
        ViewAnimUtils.shake(maxEnergyText);
        energyIcon.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(MessageHandler.HIDDEN_ENERGY_VIEW, 1000);
        /* 剩余能量 */
        int energy = energyManager.readCounter();
        SoundManager.playSound(10);
        // Zero or negative energy sends nothing and only shows the more-energy toast.
        if (energy > 0) {
            userInfo = mSPUtil.getUserInfo();
            String userId = userInfo.getUserId();
            String token = userInfo.getToken();
            Call<HttpResult<RespEnergyResult>> calls = mHttpUtils.createService(CityApi.class)
                    .putEnergy(userId, token, energy, LocaleUtils.getRegionCode(), LocaleUtils
                            .getCurrencyLanguage(), "android");
            mHttpUtils.enqueue(calls, new BaseCallback<HttpResult<RespEnergyResult>>
                    (HomepageActivity.this) {
                @Override
                protected void handleSuccess(Call<HttpResult<RespEnergyResult>> call, Response<HttpResult<RespEnergyResult>> response) {
                    if (response.isSuccessful()) {
                        HttpResult<RespEnergyResult> body = response.body();
                        // Status 1 with error code 4000 is the success test used by every request
                        // in this class.
                        if (body.getStatus() == 1 && body.getErrorCode() == 4000) {
                            // 上传能量成功汇报每日任务
                            try {
                                // Logs daily task 1. A failure here is only printed, so the energy
                                // deduction and trigger handling still run.
                                energyManager.appendFinishedTask(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RespEnergyResult data = body.getData();
                            // 本地能量扣除
                            energyManager.decrementCounter(data.getConsumeEnergy());
                            userInfo.setNowKm(data.getNowKm());
                            mSPUtil.saveUserInfo(userInfo);
                            int energy = energyManager.readCounter();
                            // 更新能量图
                            currentEnergyText.setText(energy + "");
                            energyProgressBar.setCurrentValues(energy);
                            // The trigger type picks the follow-up. An unknown, empty or null type
                            // falls through to a plain map refresh.
                            String triggerType = data.getTriggerType();
                            int triggerId = data.getTriggerId();
                            // 事件
                            if ("event".equals(triggerType)) {
                                requestEventInfo(triggerId);
                            }
                            // 到达城市
                            else if ("city".equals(triggerType)) {
                                collectCityReward(triggerId);
                            }
                            // 通关国家
                            else if ("visa".equals(triggerType)) {
                                requestVisaInfo(triggerId);
                            }
                            // 达成护照领取条件
                            else if ("passport".equals(triggerType)) {
                                showPassportPopup();
                            }
                            // 到达大洲
                            else if ("continents".equals(triggerType)) {
                                // Opens the chooser with request code 6. Its OK result puts this
                                // screen into preview mode in onActivityResult.
                                ActivityNavigator.openChooseContinentForResult(HomepageActivity.this, 6);
                            }
                            // 刷新地图
                            else {
                                if (mapCoverView != null) {
                                    mapCoverView.refresh();
                                }
                            }
                        }
                        else {
                            ToastUtils.showToast(mContext, body.getErrMsg());
                            // Error code 4109 clears the stored user, passport, step data,
                            // achievements and energy file, then opens the index screen and
                            // finishes. requestJourney and uploadStepNum repeat the same sequence;
                            // any other error only shows the toast.
                            if (body.getErrorCode() == 4109) {
                                mSPUtil.clearUserInfo();
                                mSPUtil.clearPassportInfo();
                                mDbUtil.clearStepData();
                                mDbUtil.deleteAllAchievements();
                                energyManager.deleteCounterFile();
                                // 跳转登录
                                ActivityNavigator.openIndex((Context) mContext);
                                finish();
                            }
                        }
                    }
                }

                @Override
                protected void handleFailure(Call call, Throwable e) {
                }
            });
        } else {
            ToastUtils.showToast(HomepageActivity.this, R.string.more_energy);
        }
    }

    /** 显示护照升级弹窗 */
    private void showPassportPopup() {
        // Each of the three options does the same thing: dismiss and open passport issue with
        // request code 7. Its OK result shows the issue popup and starts the wobble.
        eventPopup.showPassport();
        eventPopup.setListener(new EventDialog.OptionListener() {
            @Override
            public void onFirstOptionClick(View v, int option, int newsId) {
                eventPopup.dismiss();
                ActivityNavigator.openPassportIssue((Activity) mContext, 7);
            }

            @Override
            public void onSecondOptionClick(View v, int option, int newsId) {
                eventPopup.dismiss();
                ActivityNavigator.openPassportIssue((Activity) mContext, 7);
            }

            @Override
            public void onThirdOptionClick(View v, int option, int newsId) {
                eventPopup.dismiss();
                ActivityNavigator.openPassportIssue((Activity) mContext, 7);
            }
        });
    }

    /** 进入大洲 */
    private void enterContinent(int continentsId) {
        // Declared final so the callback edits and saves the same copy that was read when the
        // request was made.
        final UserInfo userInfo = mSPUtil.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        // Sends the continent id with the current date-time text and a millisecond timestamp.
        Call<HttpResult<RespContinentCityResult>> callSec = mHttpUtils.createService(CityApi.class)
                .chooseContinents(userId, token, continentsId, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android", DateUtils.getCurrentDateTime(),
                        System.currentTimeMillis());
        mHttpUtils.enqueueWithLoading(this, callSec, new BaseCallback<HttpResult<RespContinentCityResult>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespContinentCityResult>> call, Response<HttpResult<RespContinentCityResult>> response) {
                if (response.isSuccessful()) {
                    HttpResult<RespContinentCityResult> body = response.body();
                    if (body.getStatus() == 1 && body.getErrorCode() == 4000) {
                        RespContinentCityResult data = body.getData();
                        // 增加能量
                        energyManager.incrementCounter(1000, userInfo.getContainer());
                        int currEnergy = energyManager.readCounter();
                        currentEnergyText.setText(currEnergy + "");
                        energyProgressBar.setCurrentValues(currEnergy);
                        userInfo.setNowKm(data.nowKm);
                        // The new position fields are saved together so later reads of the stored
                        // user see a consistent location.
                        userInfo.setNowContinents(data.nowContinents);
                        userInfo.setNowCityId(data.nowCityId);
                        userInfo.setArriveCityId(data.arriveCityId);
                        userInfo.setNextCityKm(data.nextCityKm);
                        mSPUtil.saveUserInfo(userInfo);
                        // Leaves preview mode: hides the preview panel, restores the toolbar and
                        // moves the cover markers to the new current city.
                        choosePreviewPanel.setVisibility(View.GONE);
                        mapToolPanel.setVisibility(View.VISIBLE);
                        mapCoverView.refresh();
                        mapCoverView.updateMarkers(data.nowCityId);
                        // Users who arrived with the "bool" extra skipped the first-run guide in
                        // processLogic; it is shown here instead, and finishing it opens the map
                        // guide.
                        if (hasIntentFlag) {
                            GuideEnergyDialog helpDialog = new GuideEnergyDialog(mContext);
                            helpDialog.show();
                            helpDialog.setListener(new GuideEnergyDialog.FinishListener() {
                                @Override
                                public void onFinish() {
                                    if (!guidePopup.isShowing()) {
                                        guidePopup.showAtLocation((View) findViewById(R.id.rl_homepage),
                                                Gravity.BOTTOM, 0, 0);
                                        guidePopup.setMapCover(mapCoverView);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespContinentCityResult>> call, Throwable e) {
                // On a network failure the preview is closed as well, so the toolbar comes back
                // even though nothing changed on the server.
                choosePreviewPanel.setVisibility(View.GONE);
                mapToolPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 切换大洲，更新地图，大洲id，天数，日/月模式大洲名称
     *
     * @param continentsId 大洲ID
     */
    private void switchContinent(int continentsId) {
        // Drops the old cover. The new image's onImageLoaded builds a fresh one tied to the new
        // continent id.
        if (mapCoverView != null) {
            homepageLayout.removeView(mapCoverView);
            mapCoverView = null;
            System.gc();
        }

        // With id 0 the field is cleared, but the previous image and texts stay on screen.
        continentId = continentsId;
        if (continentId != 0) {
            scaleImageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.asset(WorldMap.mapAssetPaths
                    .get(continentId)));
            String countryName = WorldMap.getContinentName(mContext, continentId);
            // 日月模式
            updateSunMoonIcon();
            // The day count is days since registration plus one, so the registration day shows
            // DAY.1.
            dayNumText.setText("DAY." + (DateUtils.getDaysSince(userInfo
                    .getRegisterTimestamp()) + 1));
            continentNameText.setText(countryName);
            countryText.setText(countryName);
        }
    }

    /** 经过一座城市，获得奖励*/
    private void collectCityReward(int cityId) {
        // Reloads the stored user so the reward is added to current values, then saves the new
        // position and balance before any dialog appears.
        userInfo = mSPUtil.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        Call<HttpResult<RespContinentCityResult>> callSec = mHttpUtils.createService(CityApi.class)
                .arriveCity(userId, token, cityId, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android", DateUtils.getCurrentDateTime(),
                        System.currentTimeMillis());
        mHttpUtils.enqueueWithLoading(this, callSec, new BaseCallback<HttpResult<RespContinentCityResult>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespContinentCityResult>> call, Response<HttpResult<RespContinentCityResult>> response) {
                if (response.isSuccessful()) {
                    HttpResult<RespContinentCityResult> body = response.body();
                    if (body.getStatus() == 1 && body.getErrorCode() == 4000) {
                        // 上传能量到城市汇报每日任务
                        try {
                            // Logs daily task 9. Its failure is only printed.
                            energyManager.appendFinishedTask(9);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RespContinentCityResult data = body.getData();
                        userInfo.setNowKm(data.nowKm);
                        userInfo.setNextCityKm(data.nextCityKm);
                        userInfo.setNowCityId(data.nowCityId);
                        userInfo.setArriveCityId(data.arriveCityId);
                        userInfo.setNowCityName(data.cityName);
                        userInfo.setNowCountryName(data.countryName);
                        // The reward is added to money or diamonds, for example 120 coins plus a
                        // reward of 30 gives 150. Any other reward type changes nothing locally.
                        switch (data.getRewardType()) {
                            case "money":
                                int curr = userInfo.getMoney() + data.getRewardNum();
                                userInfo.setMoney(curr);
                                moneyText.setText(curr + "");
                                break;
                            case "diamond":
                                int diamond = userInfo.getDiamond() + data.getRewardNum();
                                userInfo.setDiamond(diamond);
                                diamondText.setText(diamond + "");
                                break;
                        }
                        mSPUtil.saveUserInfo(userInfo);
                        mapCoverView.updateMarkers(data.nowCityId);
                        mapCoverView.refresh();
                        cityPopup.show(data, false);
                        // Choosing a city opens it straight away when its data is in local files
                        // or bundled assets; otherwise the data is downloaded first.
                        cityPopup.setListener(new ArriveCityDialog.Listener() {
                            @Override
                            public void onSelectCity(CityInfo cityInfo) {
                                if (!FileUtils.hasCityData(mContext, cityInfo.getSkeletonName())
                                        && !FileUtils.hasAssetCityData(mContext, cityInfo
                                        .getSkeletonName())) {
                                    downloadCity(cityInfo);
                                }
                                else {
                                    ActivityNavigator.openCity(mContext, cityInfo);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }
                    else if (body.getErrorCode() == 4230) {
                        new WaitDialog(mContext).show();
                    }
                }
            }
            @Override
            protected void handleFailure(Call<HttpResult<RespContinentCityResult>> call, Throwable e) {
            }
        });
    }

    /** 下载城市数据 */
    private void downloadCity(final CityInfo cityInfo) {
        // Asks the server which resource file belongs to the city, records it, then fetches it. A
        // missing file or bad reply ends with a toast.
        userInfo = mSPUtil.getUserInfo();
        Call<HttpResult<ResFileList>> callSec = mHttpUtils.createService(CoreApi.class)
                .getCityResourceByCityId(userInfo.getUserId(), userInfo.getToken(), cityInfo.getCityId(),
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueueWithLoading(mContext, callSec, new BaseCallback<HttpResult<ResFileList>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResFileList>> call, Response<HttpResult<ResFileList>> response) {
                HttpResult<ResFileList> fileInfo = response.body();
                // 响应成功
                if (fileInfo.getErrorCode() == 4000 && fileInfo.getStatus() == 1) {
                    ResFileList fileList = fileInfo.getData();
                    FileInfo cityFileResource = fileList.getCityFileResource();
                    if (cityFileResource != null) {
                        // The record is saved as not downloaded before the file is fetched, so an
                        // interrupted download leaves a record that says so.
                        cityFileResource.setIsDownLoad(false);
                        mDbUtil.saveFile(cityFileResource);
                        downloadCityFile(cityFileResource, cityInfo);
                    } else {
                        // Error report code 1 is sent when the server lists no file for the city.
                        FileHelper.uploadErrorReport(mContext, cityInfo.getCityId(), 1);
                        ToastUtils.showToast(mContext, getString(R.string.city_resource_failed));
                    }
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.city_resource_failed));
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResFileList>> call, Throwable e) {
            }
        });
    }

    /** 下载城市资源文件 */
    private void downloadCityFile(final FileInfo fileInfo, final CityInfo cityInfo) {
        // Fetches the file URL as a raw body, with a loading indicator labelled with the
        // to-the-city text.
        Call<ResponseBody> callThi = mHttpUtils.createService(UserRegisterApi.class).fetchUrl(
                fileInfo.getFileUrl());
        mHttpUtils.enqueueWithLoadingTag(mContext, getString(R.string.to_the_city), callThi,
                new BaseCallback<ResponseBody>(
                        HomepageActivity.this) {
                    @Override
                    protected void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()){
                            // Saves the body as "<cityId>.zip" and marks the record downloaded.
                            // Only when the file's MD5 equals the server's sign is the zip
                            // extracted and the city opened.
                            FileUtils.saveResponseBody(mContext, response.body(),
                                    fileInfo.getCityId() + ".zip");
                            fileInfo.setIsDownLoad(true);
                            mDbUtil.updateFile(fileInfo);
                            try {
                                String sign = FileHelper.getFileMd5(mContext,
                                        fileInfo.getCityId() + ".zip");
                                if (TextUtils
                                        .equals(sign, fileInfo.getFileSign())) {
                                    FileUtils.extractZip(mContext,
                                            fileInfo.getCityId() + ".zip");
                                    ActivityNavigator.openCity(mContext, cityInfo);
                                } else {
                                    // On a sign mismatch, the zip is deleted from the external
                                    // cache directory, the record is set back to not downloaded,
                                    // and report code 3 is sent.
                                    new File(mContext.getExternalCacheDir() + "/"
                                            + fileInfo.getCityId() + ".zip").delete();
                                    fileInfo.setIsDownLoad(false);
                                    mDbUtil.updateFile(fileInfo);
                                    // 文件的签名和MD5不匹配
                                    FileHelper.uploadErrorReport(mContext,
                                            cityInfo.getCityId(), 3);
                                    ToastUtils.showToast(mContext,
                                            getString(R.string.city_download_failed));
                                }

                            } catch (IOException e) {
                                // An IOException while hashing or extracting sends report code 4
                                // and shows no toast.
                                e.printStackTrace();
                                FileHelper.uploadErrorReport(mContext,
                                        fileInfo.getCityId(), 4);
                            }
                        }else{
                            // A non-2xx HTTP response sends report code 2.
                            FileHelper.uploadErrorReport(mContext, cityInfo.getCityId(), 2);
                            ToastUtils.showToast(mContext, getString(R.string.city_download_failed));
                        }
                    }

                    @Override
                    protected void handleFailure(Call<ResponseBody> call, Throwable e) {
                        ToastUtils.showToast(mContext, getString(R.string.city_download_failed));
                    }
                });
    }

    /** 请求国家签证信息 */
    private void requestVisaInfo(final int visaId) {
        // Shows the visa start page. Pressing start checks coins and, when they suffice, charges
        // the cost locally and fetches the questions.
        final UserInfo userInfo = mSPUtil.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        Call<HttpResult<RespVisaInfoResult>> calls = mHttpUtils.createService(CityApi.class)
                .getVisaInfo(userId, token, visaId, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueue(calls, new BaseCallback<HttpResult<RespVisaInfoResult>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespVisaInfoResult>> call, Response<HttpResult<RespVisaInfoResult>> response) {
                if(response.isSuccessful()){
                    HttpResult<RespVisaInfoResult> body = response.body();
                    if (body.getErrorCode() == 4000 && body.getStatus() == 1) {
                        final RespVisaInfoResult data = body.getData();
                        visaDialog.show();
                        visaDialog.showStart(data);
                        // 设置签证启动监听，判断用户金币是否足够，并请求
                        visaDialog.setStartListener(new VisaDialog.OnStartListener() {
                            @Override
                            public void onStart() {
                                // 签证启动监听
                                if (userInfo.getMoney() >= data.getVisaConsumeNum()) {
                                    // 金币扣除
                                    int curr = userInfo.getMoney() - data.getVisaConsumeNum();
                                    moneyText.setText(curr + "");
                                    userInfo.setMoney(curr);
                                    mSPUtil.saveUserInfo(userInfo);
                                    // 请求签证问题
                                    requestVisaQuestions(visaId);
                                }
                                // 余额不足
                                else {
                                    // Not enough coins: toast and close the dialog without any
                                    // request.
                                    ToastUtils.showToast(mContext, getString(R.string.money_not_enough));
                                    visaDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespVisaInfoResult>> calls, Throwable e) {
            }
        });
    }

    /** 请求签证问题 */
    private void requestVisaQuestions(final int visaId) {
        // Loads the quiz into the visa dialog. Passing submits the answer; failing closes the
        // dialog and asks for the visa info again.
        UserInfo userInfo = mSPUtil.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        Call<HttpResult<RespVisaQuestionListResult>> calls = mHttpUtils
                .createService(CityApi.class)
                .getVisaQuestion(userId, token, visaId, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueue(calls, new BaseCallback<HttpResult<RespVisaQuestionListResult>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespVisaQuestionListResult>> call, Response<HttpResult<RespVisaQuestionListResult>> response) {
                if(response.isSuccessful()){
                    HttpResult<RespVisaQuestionListResult> body = response.body();
                    RespVisaQuestionListResult data = body.getData();
                    visaDialog.showQuestions(data.getList());
                    // 设置测试结果监听，请求提交答案
                    visaDialog.setResultListener(new VisaDialog.ResultListener() {
                        @Override
                        public void onSuccess() {
                            submitVisaAnswer(visaId);
                        }

                        @Override
                        public void onFailure() {
                            visaDialog.dismiss();
                            requestVisaInfo(visaId);
                        }
                    });
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespVisaQuestionListResult>> calls, Throwable e) {

            }
        });
    }

    /** 提交签证问题答案 */
    private void submitVisaAnswer(int visaId) {
        // Reports a passed quiz. Success logs daily task 10 and closes the dialog; any other reply
        // leaves the dialog open.
        UserInfo userInfo = mSPUtil.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        Call<HttpResult> calls = mHttpUtils.createService(CityApi.class)
                .getVisaStatus(userId, token, visaId, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android",
                        DateUtils.getCurrentDateTime(), System.currentTimeMillis());
        mHttpUtils.enqueue(calls, new BaseCallback<HttpResult>(HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult body = response.body();
                if (body.getErrorCode() == 4000 && body.getStatus() == 1) {
                    // 通关国家汇报每日任务
                    try {
                        energyManager.appendFinishedTask(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    visaDialog.dismiss();
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable e) {
            }
        });
    }

    /** 发送请求获取事件信息 */
    private void requestEventInfo(final int eventId) {
        // Shows an event with up to three options. Each option becomes an unlockEvent call with
        // its option value.
        UserInfo userInfo = mSPUtil.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        Call<HttpResult<RespEventInfoResult>> callSec = mHttpUtils.createService(CityApi.class)
                .getEventInfo(userId, token, eventId, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueueWithLoading(this, callSec, new BaseCallback<HttpResult<RespEventInfoResult>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespEventInfoResult>> call, Response<HttpResult<RespEventInfoResult>> response) {
                if(response.isSuccessful()){
                    HttpResult<RespEventInfoResult> body = response.body();
                    if (body.getErrorCode() == 4000 && body.getStatus() == 1) {
                        final RespEventInfoResult data = body.getData();
                        eventPopup.showEvent(data);
                        eventPopup.setListener(new EventDialog.OptionListener() {
                            @Override
                            public void onFirstOptionClick(View v, int option, int result) {
                                // Disables the pressed option so it cannot be sent twice, shows
                                // its outcome in the dialog, then reports the choice.
                                v.setEnabled(false);
                                eventPopup.showResult(result);
                                unlockEvent(eventId, option, 1);
                            }

                            @Override
                            public void onSecondOptionClick(View v, int option, int result) {
                                v.setEnabled(false);
                                eventPopup.showResult(result);
                                unlockEvent(eventId, option, 2);
                            }

                            @Override
                            public void onThirdOptionClick(View v, int option, int result) {
                                v.setEnabled(false);
                                eventPopup.showResult(result);
                                unlockEvent(eventId, option, 3);
                            }
                        });
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespEventInfoResult>> call, Throwable e) {

            }
        });
    }

    /**
     * Sends the event id and chosen option, then applies the returned distance, energy cost and
     * reward locally and saves the user.
     */
    private void unlockEvent(final int eventId, final int option, int result) {
        userInfo = mSPUtil.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        Call<HttpResult<RespUnlockEventResult>> callSec = mHttpUtils.createService(CityApi.class)
                .unlockEvent(userId, token, eventId, option, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android",
                        DateUtils.getCurrentDateTime(), System.currentTimeMillis());
        mHttpUtils.enqueueWithLoading(this, callSec, new BaseCallback<HttpResult<RespUnlockEventResult>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespUnlockEventResult>> call, Response<HttpResult<RespUnlockEventResult>> response) {
                if(response.isSuccessful()){
                    RespUnlockEventResult data = response.body().getData();
                    // 处理事件结果汇报每日任务
                    try {
                        // Logs daily task 8. Its failure is only printed.
                        energyManager.appendFinishedTask(8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reward kilometres are added to the stored distance and the map is redrawn.
                    if (data.getRewardKm() > 0) {
                        userInfo = mSPUtil.getUserInfo();
                        userInfo.setNowKm(userInfo.getNowKm() + data.getRewardKm());
                        mSPUtil.saveUserInfo(userInfo);
                        mapCoverView.refresh();
                    }
                    // Any non-zero energy cost is deducted from the local counter before the gauge
                    // is redrawn.
                    if (data.getConsumeEnergyNum() != 0) {// 扣除能量
                        energyManager.decrementCounter(data.getConsumeEnergyNum());
                        int currEnergy = energyManager.readCounter();
                        energyProgressBar.setCurrentValues(currEnergy);
                        currentEnergyText.setText(currEnergy + "");
                    }
                    // Rewards can be negative and the balance is clamped at 0: 30 coins with a
                    // reward of −50 becomes 0, while a reward of +20 gives 50.
                    switch (data.getRewardType()) {
                        case "money":// 金币
                            int money = userInfo.getMoney() + data.getRewardNum();
                            if (money < 0) {
                                userInfo.setMoney(0);
                                moneyText.setText(0 + "");
                            }
                            else {
                                userInfo.setMoney(money);
                                moneyText.setText(money + "");
                            }
                            break;
                        case "diamond":// 钻石
                            int diamond = userInfo.getDiamond() + data.getRewardNum();
                            if (diamond < 0) {
                                userInfo.setDiamond(0);
                                diamondText.setText(0 + "");
                            }
                            else {
                                userInfo.setDiamond(diamond);
                                diamondText.setText(diamond + "");
                            }
                            break;
                    }
                    SoundManager.playSound(8);
                    mSPUtil.saveUserInfo(userInfo);
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespUnlockEventResult>> call, Throwable e) {
                LogUtils.logError(e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_homepage_country:
                //音效
                SoundManager.playSound(2);
                // Chooser with request code 5. Its OK result previews an unlocked continent with
                // the go button hidden.
                ActivityNavigator.openChooseContinentForResult(this, 5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.btn_goto:
                // 进入大洲
                enterContinent(continentId);
                break;
            case R.id.btn_back:
                //去选择大洲页面
                userInfo = mSPUtil.getUserInfo();
                // Without a current continent, opens the chooser with code 9 and finishes this
                // screen.
                if (userInfo.getNowContinents() == 0) {
                    //去过渡页面地球动画页面
                    ActivityNavigator.openChooseContinentForResult(this, 9);
                    finish();
                } else {
                    // Opens chooser 5 when the shown continent is in the unlocked list and chooser
                    // 6 otherwise. Either way, the map switches back to the current continent
                    // underneath.
                    if (userInfo.getContinents().contains(String.valueOf(continentId))) {//查看全部大洲
                        ActivityNavigator.openChooseContinentForResult(this, 5);
                        if (continentId != userInfo.getNowContinents()) {
                            switchContinent(userInfo.getNowContinents());
                        }
                    } else {//去选择大洲页面,动画
                        ActivityNavigator.openChooseContinentForResult(this, 6);
                        if (continentId != userInfo.getNowContinents()) {
                            switchContinent(userInfo.getNowContinents());//切换到当前所在大洲
                        }
                    }
                }
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.iv_homepage_passport:
                //音效
                SoundManager.playSound(2);
                userInfo = mSPUtil.getUserInfo();
                //护照等级为0，没有护照
                if (userInfo.getPassportRank() == 0) {
                    MobclickAgent.onEvent(mContext, "passport_before_clicks");
                    //去门票页面
                    ActivityNavigator.openPassportIssue(this, 7);
                } else {
                    if (passportAnimation != null) {
                        passportLayout.clearAnimation();//停止护照动画
                    }
                    MobclickAgent.onEvent(mContext, "passport_after_clicks");
                    //去护照页面
                    ActivityNavigator.openPassport(mContext, walkNum);
                }
                ViewAnimUtils.shake(passportIcon);
                ViewAnimUtils.shake(passportRankText);
                break;
            // The plus button and the shop icon share this branch; both shake the shop icon.
            case R.id.iv_homepage_plus:
            case R.id.iv_homepage_shop:
                MobclickAgent.onEvent(mContext, "HomepageStore");
                //按钮音效
                SoundManager.playSound(2);
                //点击动画
                ViewAnimUtils.shake(shopIcon);
                //去商店页面
                ActivityNavigator.openShop(mContext);
                break;
            case R.id.iv_homepage_message:
                //消息音效
                SoundManager.playSound(2);
                //消息点击动画
                ViewAnimUtils.shake(messageIcon);
                //去我的消息页面
                ActivityNavigator.openConversationList(mContext, msgPointNum);
                break;
            case R.id.iv_homepage_menu:
                //菜单音效
                SoundManager.playSound(1);
                //菜单点击动画
                ViewAnimUtils.shake(menuIcon);
                toggleMenu();
                break;
            case R.id.iv_homepage_setting:
                //设置按钮音效
                SoundManager.playSound(2);
                //设置动画
                ViewAnimUtils.shake(settingIcon);
                ActivityNavigator.openSetting(mContext);
                break;
            case R.id.iv_homepage_friend:
                SoundManager.playSound(2);
                ViewAnimUtils.shake(friendIcon);
                //去我的朋友页
                if (msgPointNum == null) {
                    ActivityNavigator.openFriendList(mContext, 0);
                } else {
                    ActivityNavigator.openFriendList(mContext, msgPointNum.getFriendApplyNum());
                }
                break;
            case R.id.iv_homepage_rank:
                SoundManager.playSound(2);
                ViewAnimUtils.shake(rankIcon);
                //去排行榜页面
                ActivityNavigator.openRank(mContext);
                break;
            case R.id.iv_homepage_door:
                // The door only requests the journey list. The screen opens when that request
                // succeeds.
                requestJourney();
                break;
            case R.id.iv_homepage_task:
                //音效
                SoundManager.playSound(2);
                ViewAnimUtils.shake(taskIcon);
                //去任务页面
                ActivityNavigator.openTaskList(this);
                break;
        }
    }

    /** 点击菜单按钮 */
    private void toggleMenu() {
        // The rotation and the expand or collapse are chosen from the state before the toggle, and
        // the flag flips last.
        menuIcon.startAnimation(MenuAnimator.rotateAnimation(menuOpen));
        if (menuOpen) {
            MenuAnimator.collapse(mContext, menuIcons, screenDensity, menuOpen);
        } else {
            MenuAnimator.expand(mContext, menuIcons, screenDensity, menuOpen);
        }
        menuOpen = !menuOpen;
    }

    /** 请求旅程 */
    private void requestJourney() {
        // Uses the cached userInfo for credentials. On success it opens the portal screen with the
        // journey data; 4109 clears local data as in commitEnergy.
        Call<HttpResult<JourneyResult>> callSec = mHttpUtils.createService(JourneyApi.class)
                .getJourneyList(userInfo.getUserId(), userInfo.getToken(),
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        mHttpUtils.enqueueWithLoading(mContext, callSec, new BaseCallback<HttpResult<JourneyResult>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<JourneyResult>> call, Response<HttpResult<JourneyResult>> response) {
                HttpResult<JourneyResult> body = response.body();
                if (body.getStatus() == 1 && body.getErrorCode() == 4000) {
                    ActivityNavigator.openPortalMain(mContext, body.getData(), true);
                    // 切换界面动画
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else if (body.getErrorCode() == 4109) {
                    mSPUtil.clearUserInfo();
                    mSPUtil.clearPassportInfo();
                    mDbUtil.clearStepData();
                    mDbUtil.deleteAllAchievements();
                    energyManager.deleteCounterFile();
                    // 跳转登录
                    ActivityNavigator.openIndex((Context) mContext);
                    finish();
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<JourneyResult>> call, Throwable e) {

            }
        });
    }

    /** 请求消息红点 */
    private void requestMsgPoint() {
        // Fetches unread counts. The red dot is hidden only when friend applications, notices and
        // system messages are all zero.
        Call<HttpResult<ResMsgPointNum>> callSec = mHttpUtils.createService(MessageApi.class)
                .getSystemMessageNum(userInfo.getUserId(), userInfo.getToken(),
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        BaseCallback<HttpResult<ResMsgPointNum>> secCallback = new BaseCallback<HttpResult<ResMsgPointNum>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResMsgPointNum>> call, Response<HttpResult<ResMsgPointNum>> response) {
                HttpResult<ResMsgPointNum> body = response.body();
                if (body.getErrorCode() == 4000 && body.getStatus() == 1) {
                    msgPointNum = body.getData();
                    if (msgPointNum.getFriendApplyNum() == 0 && msgPointNum.getNoticeNum() == 0 &&
                            msgPointNum.getSystemMessageNum() == 0) {
                        redDotIcon.setVisibility(View.GONE);
                    } else {
                        redDotIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResMsgPointNum>> call, Throwable e) {

            }
        };
        mHttpUtils.enqueue(callSec, secCallback);
    }

    @Override
    protected void onResume() {
        // Refreshes everything other screens may have changed: unread counts, balances, day
        // counter, energy gauge and continent name. It may also restore the toolbar, restart the
        // step service and check collection achievements.
        super.onResume();
        // 查询消息红点
        requestMsgPoint();
        userInfo = mSPUtil.getUserInfo();
        //更新金币
        if (userInfo.getMoney() < 10000000) {
            moneyText.setText(userInfo.getMoney() + "");
        }
        else {
            String str = String.valueOf(userInfo.getMoney()).substring(0, 5);
            moneyText.setText(str + "k");
        }
        diamondText.setText(userInfo.getDiamond() + "");
        // At night the time label gets the moon drawable. In daytime it keeps whatever drawable it
        // already has.
        if (!DateUtils.isDaytime()) {
            Drawable drawable = getResources().getDrawable(
                    R.drawable.homepage_time_moon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            timeText.setCompoundDrawables(drawable, null, null, null);
        }
        //更新时间
        timeText.setText("DAY." + (DateUtils.getDaysSince(userInfo
                .getRegisterTimestamp()) + 1));
        //更新能量图
        energyProgressBar.setMaxValues(userInfo.getContainer());
        // The gauge maximum is set from the container just before this, so a raised container is
        // reflected on return.
        energyProgressBar.setCurrentValues(energyManager.readCounter());
        currentEnergyText.setText(energyManager.readCounter() + "");
        //设置大洲名称
        String nowName = WorldMap.getContinentName(mContext, continentId);
        countryText.setText(nowName);
        // Returning to the current continent while the toolbar is hidden (for example after a
        // preview) brings the toolbar back and hides the preview panel.
        if (continentId == userInfo.getNowContinents() && mapToolPanel.getVisibility() == View.GONE) {
            mapToolPanel.setVisibility(View.VISIBLE);
            choosePreviewPanel.setVisibility(View.GONE);
        }

        // The step service is started again when NetService is not among the running services.
        if (!isServiceRunning(NetService.class.getName())) {
            StepServiceHelper.startService(this);
        }

        checkCollectionAchievements();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recorded for every result, whatever the code, and read later by onBackPressed.
        this.requestCode = requestCode;
        // Chooser 6 with OK enters preview mode for the returned continent, which defaults to 1
        // when the extra is missing. backEnabled is cleared even when the same continent comes
        // back.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {// 切换大洲
            backEnabled = false;
            int id = data.getIntExtra("CONTINENT_ID", 1);
            if (id != continentId) {
                switchContinent(id);
                choosePreviewPanel.setVisibility(View.VISIBLE);
                ((AnimationDrawable) mapOutsetLeftIcon.getDrawable())
                        .start();
                ((AnimationDrawable) mapOutsetRightIcon.getDrawable()).start();
                // 如果切换了大洲，隐藏底部按钮栏
                mapToolPanel.setVisibility(View.GONE);
            }
        }
        else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {// 选择已点亮的大洲
            // Chooser 5 with OK previews an unlocked continent with the go button hidden, since it
            // is already unlocked.
            backEnabled = false;
            int id = data.getIntExtra("CONTINENT_ID", 1);
            if (id != continentId) {
                // 切换到当前大洲
                switchContinent(id);
                choosePreviewPanel.setVisibility(View.VISIBLE);
                gotoButton.setVisibility(View.GONE);
                mapToolPanel.setVisibility(View.GONE);
            }
        }
        else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            // A passport was issued. Continuing refreshes rank, container and gauge from stored
            // values and starts the wobble.
            PassportIssuePopup passportIssuePopup = new PassportIssuePopup(mContext);
            passportIssuePopup.showAtLocation((View) findViewById(R.id.rl_homepage), Gravity.BOTTOM, 0, 0);
            passportIssuePopup.setListener(new PassportIssuePopup.IssueListener() {
                @Override
                public void onContinue() {
                    passportRankText.setText(getString(R.string.level, mSPUtil
                            .getInt("passport_rank", 0)));
                    maxEnergyText.setText(getString(R.string.max_energy, mSPUtil.getInt("container", 0)));
                    energyProgressBar.setMaxValues(mSPUtil.getInt("container", 0));
                    energyProgressBar.setCurrentValues(energyManager.readCounter());
                    // Rotates between −5 and 5 degrees about the view's center, 100 ms each way,
                    // reversing forever until onClick clears it.
                    passportAnimation = new RotateAnimation(-5f, 5f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 播放速度，值越小越快
                    passportAnimation.setDuration(100);
                    // 往返播放
                    passportAnimation.setRepeatMode(Animation.REVERSE);
                    // 循环播放次数
                    passportAnimation.setRepeatCount(Animation.INFINITE);
                    passportAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    // 播放动画
                    passportLayout.startAnimation(passportAnimation);
                }
            });
        }
        else if ((requestCode == 3 || requestCode == 6 || requestCode == 5) && resultCode == 4) {
            // Result code 4 from chooser requests 3, 5 or 6 logs the user out.
            logoutAndExit();
        }
        else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            // Request 8 with OK turns off the cover's guide drawing, redraws it, and moves the map
            // guide to its next stage.
            mapCoverView.setIsShowGuide(false);
            mapCoverView.invalidate();
            if (guidePopup != null) {
                guidePopup.showGuide();
            }
        }
    }

    /**
     * A wider wipe than the 4109 path: it also clears finished tasks and file records before
     * opening the index screen and finishing.
     */
    private void logoutAndExit() {
        energyManager.clearFinishedTasks();
        mSPUtil.clearUserInfo();
        mSPUtil.clearPassportInfo();
        mDbUtil.clearStepData();
        mDbUtil.deleteAllAchievements();
        mDbUtil.clearFileData();
        energyManager.deleteCounterFile();
        // 跳转登录
        ActivityNavigator.openIndex(mContext);
        finish();
    }

    @Override
    public void onBackPressed() {
        //返回的音效
        SoundManager.playSound(3);
        // The preview panel is hidden unconditionally, even when no preview is open.
        choosePreviewPanel.setVisibility(View.GONE);
        // A hidden toolbar means a preview is open. With no stored current continent, the code-9
        // chooser opens and this screen finishes; otherwise the chooser matching the last request
        // code opens again.
        if (mapToolPanel.getVisibility() == View.GONE) {
            // 无当前大洲
            if (mSPUtil.getInt("nowContinents", 0) == 0) {
                //去过渡页面地球动画页面
                ActivityNavigator.openChooseContinentForResult(this, 9);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
            //去选择大洲页面
            else if (requestCode == 6) {
                ActivityNavigator.openChooseContinentForResult(this, 6);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
            //去查看已点亮的大洲
            else if (requestCode == 5) {
                ActivityNavigator.openChooseContinentForResult(this, 5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
            // In preview, the map switches back to the cached user's current continent.
            if (continentId != userInfo.getNowContinents()) {
                // 切换到当前所在大洲
                switchContinent(userInfo.getNowContinents());
            }
        }
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
        if (checkinPopup != null && checkinPopup.isShowing()) {
            // When the check-in popup is at step 3, back starts the exit sequence; at any other
            // step it just closes the popup.
            if (checkinPopup.getStep() == 3) {
                exitApp();
            } else {
                checkinPopup.dismiss();
            }
        } else {
            // A cleared backEnabled absorbs exactly one back press. After a preview, the first
            // press only restores it and the next press starts the exit sequence.
            if (backEnabled) {
                exitApp();
            } else {
                backEnabled = true;
            }
        }
    }

    /**
     * Two presses within 2000 ms exit. The first shows a toast and posts EXIT_APP_TEST, which
     * resets the flag when the time is up; a second press before then stops the music and
     * finishes.
     */
    public void exitApp() {
        if (!exitPending) {
            exitPending = true;
            ToastUtils.showToast(mContext, R.string.exit);
            handler.sendEmptyMessageDelayed(MessageHandler.EXIT_APP_TEST, 2000);
        } else {
            BgMusicPlayer.stop();
            finish();
        }
    }

    /** 判断服务是否运行 */
    private boolean isServiceRunning(String className) {
        // Compares the class name against every running service that ActivityManager reports;
        // returns false when none matches.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceList) {
            if (className.equals(serviceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /** 切换日月操作 */
    private void updateSunMoonIcon() {
        // 切换白天模式
        if (DateUtils.isDaytime()) {
            // Sun icon in daytime, moon icon otherwise, as decided by DateUtils.isDaytime.
            dayModeIcon.setImageResource(R.drawable.choose_continent_sun_ico);
        }
        // 切换夜晚模式
        else {
            dayModeIcon.setImageResource(R.drawable.choose_continent_moon_ico);
        }
    }

    /** 请求广告信息 */
    private void loadAd() {
        // Sends no token. The ad dialog gets the current unread counts, which may still be null.
        Call<HttpResult<ResAdInfo>> callSec = mHttpUtils.createService(CityApi.class)
                .queryAdInfo(userInfo.getUserId(), LocaleUtils
                                .getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        BaseCallback<HttpResult<ResAdInfo>> secCallback = new BaseCallback<HttpResult<ResAdInfo>>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResAdInfo>> call, Response<HttpResult<ResAdInfo>> response) {
                HttpResult<ResAdInfo> body = response.body();
                if (body.getStatus() == 1 && body.getErrorCode() == 4000) {
                    final ResAdInfo adInfoResult = body.getData();
                    AdDialog adDialog = new AdDialog(mContext);
                    adDialog.show(adInfoResult.getAdInfo(), msgPointNum);
                    adDialog.setListener(new AdDialog.Listener() {
                        @Override
                        public void onAdClick() {
                            // Both a click and a cancel report the same ad id.
                            reportAdClick(adInfoResult.getAdInfo().getId());
                        }

                        @Override
                        public void onCancel() {
                            reportAdClick(adInfoResult.getAdInfo().getId());
                        }
                    });
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResAdInfo>> call, Throwable e) {

            }
        };
        mHttpUtils.enqueue(callSec, secCallback);
    }

    /** 给后台发送点击广告的信息 */
    private void reportAdClick(int adId) {
        // Reports the ad without waiting for a result; both outcomes are ignored.
        Call<HttpResult> callSec = mHttpUtils.createService(CityApi.class)
                .markAdLogs(userInfo.getUserId(), adId, LocaleUtils
                                .getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        BaseCallback<HttpResult> secCallback = new BaseCallback<HttpResult>
                (HomepageActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {

            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable e) {

            }
        };
        mHttpUtils.enqueue(callSec, secCallback);
    }

    /** 加载已点亮成就 */
    private void loadAchievements() {
        // Credentials come from preference strings rather than from userInfo.
        String userId = mSPUtil.getString("userId", null);
        String token = mSPUtil.getString("token", null);
        Call<HttpResult<FinishAchievementListInfo>> callSec = mHttpUtils
                .createService(AchievementApi.class)
                .getAchievementLogsList(userId, token, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<FinishAchievementListInfo>> secCallback = new
                BaseCallback<HttpResult<FinishAchievementListInfo>>(mContext) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<FinishAchievementListInfo>> call, Response<HttpResult<FinishAchievementListInfo>> response) {
                        HttpResult<FinishAchievementListInfo> body =
                                response.body();
                        if (1 == body.getStatus() && 4000 == body.getErrorCode()) {
                            FinishAchievementListInfo data = body.getData();
                            // The checks that follow run in this order: walk, admire, money, city,
                            // step, continent, yesterday. Collection achievements are checked in
                            // onResume instead.
                            finishedAchievements = data.getFinishAchievementList();
                            // 结果保存到本地
                            List<AchievementInfo> achievementInfos = mDbUtil.saveNewAchievements(finishedAchievements);
                            for (AchievementInfo localAchievementInfo : achievementInfos) {
                                LocalAchievementInfo localInfo = achievementConfig
                                        .getAchievementInfo(
                                                localAchievementInfo.getId().intValue());
                                ActivityNavigator
                                        .openAchievementDetailWithNewFlag(mContext, localInfo, localAchievementInfo, false);
                            }
                            // 读取本地资源，动态检查自己是否可以点亮成就
                            // 走路成就
                            checkWalkAchievements();
                            // 粉丝成就
                            checkAdmireAchievements();
                            // 金币成就
                            checkMoneyAchievements();
                            // 城市成就
                            checkCityAchievements();
                            // 步数成就
                            checkStepAchievements();
                            // 大洲成就
                            checkContinentAchievements();
                            // 昨日行走成就
                            checkYesterdayAchievement();
                        } else {
                            // A failure reply shows the server's error message; a network failure
                            // does nothing.
                            ToastUtils.showToast(mContext, body.getErrMsg());
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<FinishAchievementListInfo>> call, Throwable e) {

                    }
                };
        mHttpUtils.enqueue(callSec, secCallback);
    }

    /** 昨日步数成就  8 */
    private void checkYesterdayAchievement() {
        // Achievement 8 checks yesterday's recorded steps against its requirement.
        LocalAchievementInfo localInfo = achievementConfig
                .getAchievementInfo(8);
        boolean finish = mDbUtil.hasAchievement(8);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Day minus one relies on Calendar's default lenient mode, so on the 1st the day becomes
        // 0, which resolves to the last day of the previous month.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //前一天
        calendar.set(Calendar.DAY_OF_MONTH, day - 1);
        String date = DateUtils.formatDate(calendar.getTime().getTime());
        int count = mDbUtil.getDailySteps(date);
        int requirement = localInfo.getAchievementReq();
        // Fires only when yesterday has a non-zero count that is not above the requirement: with a
        // requirement of 1000, a count of 800 fires and 1200 does not.
        if (!finish && count <= requirement && count != 0) {
            finishAchievement(8);
        }
    }

    /** 粉丝成就    44, 45 */
    private void checkAdmireAchievements() {
        // The thresholds 20 and 100 are fixed in code. 50 admirers finishes 44 only; 100 or more
        // finishes both.
        userInfo = mSPUtil.getUserInfo();
        int admireNum = userInfo.getAdmireNum();
        boolean finish1 = mDbUtil.hasAchievement(44);
        boolean finish2 = mDbUtil.hasAchievement(45);
        if (!finish1 && admireNum >= 20) {
            finishAchievement(44);
        }
        if (!finish2 && admireNum >= 100) {
            finishAchievement(45);
        }
    }

    /** 走路成就  9, 10, 11, 12, 13 */
    private void checkWalkAchievements() {
        // Achievements 9 to 13 compare today's walkNum with each requirement. Several can finish
        // in one pass.
        for (int i = 9; i <= 13; i++) {
            LocalAchievementInfo localInfo = achievementConfig
                    .getAchievementInfo(i);
            boolean finish = mDbUtil.hasAchievement(i);
            if (!finish && walkNum >= localInfo.getAchievementReq()) {
                finishAchievement(i);
            }
        }

    }

    /** 金币成就  34 - 38 */
    private void checkMoneyAchievements() {
        // Achievements 34 to 38 compare the stored coin balance with each requirement.
        UserInfo userInfo = mSPUtil.getUserInfo();
        int money = userInfo.getMoney();
        for (int i = 34; i <= 38; i++) {
            boolean finish = mDbUtil.hasAchievement(i);
            LocalAchievementInfo achievementInfo = achievementConfig
                    .getAchievementInfo(i);
            // 单个
            if (!finish && money >= achievementInfo.getAchievementReq()) {
                finishAchievement(i);
            }
        }
    }

    /** 集护照成就  39, 40 */
    private void checkCollectionAchievements() {
        // Achievements 39 and 40 compare the number of stored passports with each requirement.
        int size = mDbUtil.getPassportList().size();
        for (int i = 39; i <= 40; i++) {
            boolean finish = mDbUtil.hasAchievement(i);
            LocalAchievementInfo achievementInfo = achievementConfig.getAchievementInfo(i);
            // 集护照
            if (!finish && size >= achievementInfo.getAchievementReq()) {
                finishAchievement(i);
            }
        }
    }

    /** 城市成就  18 - 23 */
    private void checkCityAchievements() {
        // Achievements 18 to 23 compare the stored city count with each requirement.
        userInfo = mSPUtil.getUserInfo();
        int cityNum = userInfo.getCityNum();
        for (int i = 18; i <= 23; i++) {
            boolean finish = mDbUtil.hasAchievement(i);
            LocalAchievementInfo localInfo = achievementConfig.getAchievementInfo(i);
            // 城市
            if (!finish && cityNum >= localInfo.getAchievementReq()) {
                finishAchievement(i);
            }
        }
    }

    /** 步数成就  1, 2, 3, 4, 5, 6, 7 */
    private void checkStepAchievements() {
        // Achievements 1 to 7 compare the stored total step count with each requirement.
        userInfo = mSPUtil.getUserInfo();
        int km = userInfo.getStepNumSum();
        for (int i = 1; i <= 7; i++) {
            boolean finish = mDbUtil.hasAchievement(i);
            LocalAchievementInfo localInfo = achievementConfig.getAchievementInfo(i);
            if (!finish && km >= localInfo.getAchievementReq()) {
                finishAchievement(i);
            }
        }
    }

    /** 大洲成就  27, 28, 29, 30, 31, 32, 33 */
    private void checkContinentAchievements() {
        // Each unlocked continent id maps to one achievement: 1→27, 2→28, 3→31, 4→29, 5→30, 6→32,
        // 7→33. Ids outside 1–7 are ignored.
        userInfo = mSPUtil.getUserInfo();
        String continents = userInfo.getContinents();
        String[] continentsArray = continents.split(",");
        // No continent yet: splitting "" would give one empty element, so the string is checked.
        if (TextUtils.isEmpty(continents) || continentsArray.length == 0) {
            return;
        }
        int cid = 0;
        // 单个大洲成就
        for (int i = 0; i < continentsArray.length; i++) {
            // A non-numeric piece makes parseInt throw and stops the loop.
            cid = Integer.parseInt(continentsArray[i]);
            switch (cid) {
                case 1:
                    if (!mDbUtil.hasAchievement(27)) {
                        finishAchievement(27);
                    }
                    break;
                case 2:
                    if (!mDbUtil.hasAchievement(28)) {
                        finishAchievement(28);
                    }
                    break;
                case 3:
                    if (!mDbUtil.hasAchievement(31)) {
                        finishAchievement(31);
                    }
                    break;
                case 4:
                    if (!mDbUtil.hasAchievement(29)) {
                        finishAchievement(29);
                    }
                    break;
                case 5:
                    if (!mDbUtil.hasAchievement(30)) {
                        finishAchievement(30);
                    }
                    break;
                case 6:
                    if (!mDbUtil.hasAchievement(32)) {
                        finishAchievement(32);
                    }
                    break;
                case 7:
                    if (!mDbUtil.hasAchievement(33)) {
                        finishAchievement(33);
                    }
                    break;
            }
        }
    }

    /** 签到请求 */
    private void requestPassportCheckin() {
        // Asks the server for today's check-in state and stores it first. Then it either upgrades
        // the passport, when no check-in days remain, or offers the check-in when today's is
        // pending and enough steps are walked.
        String userId = mSPUtil.getString("userId", null);
        String token = mSPUtil.getString("token", null);
        long created = System.currentTimeMillis();
        String nowDate = DateUtils.getCurrentDate();
        Call<HttpResult<PassportCheckinInfo>> callSec = mHttpUtils
                .createService(CityPassportApi.class)
                .getPassportCheckInInfo(userId, token, nowDate, created, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<PassportCheckinInfo>> secCallback = new
                BaseCallback<HttpResult<PassportCheckinInfo>>(mContext) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<PassportCheckinInfo>> call,
                                     Response<HttpResult<PassportCheckinInfo>> response) {
                        HttpResult<PassportCheckinInfo> body = response.body();
                        PassportCheckinInfo data = body.getData();
                        if (1 == body.getStatus() && 4000 == body.getErrorCode()) {
                            // 保存签到信息
                            mSPUtil.savePassportCheckinInfo(data);
                            // A remaining-days count of 0 goes straight to the passport upgrade
                            // instead of a check-in.
                            if (data.getSurplusTime() == 0) {
                                // 升级护照
                                requestPassportUpgrade();
                            } else {
                                // Flag 0 with enough steps opens the popup at step 3, whose
                                // confirm claims the reward. Too few steps shows nothing here.
                                if (data.getCheckInFlag() == 0) {
                                    int needWalkNum = mSPUtil.getInt("checkin_need_walk_num", 0);
                                    if (walkNum >= needWalkNum) {
                                        // 签到
                                        showCheckinPopup(3, walkNum);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showToast(mContext, body.getErrMsg());
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<PassportCheckinInfo>> call, Throwable e) {
                        e.printStackTrace();
                    }
                };
        mHttpUtils.enqueueWithLoading(mContext, callSec, secCallback);
    }

    /** 领取签到奖励 */
    private void requestPassportReward() {
        // Claims today's check-in. Success adds the reward coins, stores the remaining days and
        // sets is_today_checkin to 1, which stops onStepChanged from prompting again today.
        String userId = mSPUtil.getString("userId", null);
        String token = mSPUtil.getString("token", null);
        long created = System.currentTimeMillis();
        String nowDate = DateUtils.getCurrentDate();
        Call<HttpResult<PassportCheckinInfo>> callSec = mHttpUtils
                .createService(CityPassportApi.class)
                .passportCheckIn(userId, token, nowDate, created, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<PassportCheckinInfo>> secCallback = new
                BaseCallback<HttpResult<PassportCheckinInfo>>(mContext) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<PassportCheckinInfo>> call,
                                     Response<HttpResult<PassportCheckinInfo>> response) {
                        HttpResult<PassportCheckinInfo> body = response.body();
                        PassportCheckinInfo data = body.getData();
                        if (1 == body.getStatus() && 4000 == body.getErrorCode()) {
                            ToastUtils.showToast(mContext, getString(R.string.pt_purched_success));
                            // 保存签到结果
                            UserInfo userInfo = mSPUtil.getUserInfo();
                            int coins = userInfo.getMoney() + data.getRewardNum();
                            userInfo.setMoney(coins);
                            mSPUtil.saveUserInfo(userInfo);
                            mSPUtil.putInt("remain_checkin_day_num", data.getSurplusTime());
                            mSPUtil.putInt("is_today_checkin", 1);
                            moneyText.setText(String.valueOf(coins));
                            // The popup moves to step 4 after a successful claim; reaching 0
                            // remaining days then also requests the upgrade.
                            showCheckinPopup(4, walkNum);
                            if (data.getSurplusTime() == 0) {
                                // 升级护照
                                requestPassportUpgrade();
                            }
                        } else {
                            Toast.makeText(mContext, body.getErrMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Cleared after both success and failure so that onConfirm can send
                        // another claim.
                        checkinInProgress = false;
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<PassportCheckinInfo>> call, Throwable e) {
                        checkinInProgress = false;
                        e.printStackTrace();
                    }
                };
        mHttpUtils.enqueueWithLoading(mContext, callSec, secCallback);
    }

    /** 请求升级护照 */
    private void requestPassportUpgrade() {
        // Raises the passport rank. Success adds coins, applies the new container, refreshes rank
        // and gauge, stores the check-in data, and posts the upgrade popup through the handler.
        String userId = mSPUtil.getString("userId", null);
        String token = mSPUtil.getString("token", null);
        long created = System.currentTimeMillis();
        String nowDate = DateUtils.getCurrentDate();
        Call<HttpResult<PassportCheckinInfo>> callSec = mHttpUtils
                .createService(CityPassportApi.class)
                .passportRankUp(userId, token, nowDate, created, LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<PassportCheckinInfo>> secCallback = new
                BaseCallback<HttpResult<PassportCheckinInfo>>(mContext) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<PassportCheckinInfo>> call,
                                     Response<HttpResult<PassportCheckinInfo>> response) {
                        HttpResult<PassportCheckinInfo> body = response.body();
                        PassportCheckinInfo data = body.getData();
                        if (1 == body.getStatus() && 4000 == body.getErrorCode()) {
                            // 旧能量总容量
                            int oldEnergyContainer = mSPUtil.getInt("container", 0);
                            // 保存护照数据到本地
                            UserInfo userInfo = mSPUtil.getUserInfo();
                            // The old container is read before the new one is saved, so the popup
                            // can show both.
                            int coins = userInfo.getMoney() + data.getRewardNum();
                            userInfo.setMoney(coins);
                            userInfo.setContainer(data.getNowContainerNum());
                            mSPUtil.saveUserInfo(userInfo);
                            moneyText.setText(String.valueOf(coins));
                            energyProgressBar.setMaxValues(data.getNowContainerNum());
                            energyProgressBar.setCurrentValues(energyManager.readCounter());
                            // 成功升级护照提示信息
                            int coin = data.getRewardNum();
                            // 升级护照提示信息
                            int checkinNeedWalkNum = mSPUtil.getInt("checkin_need_walk_num", 0);
                            // The popup title is built from the stored check-in step requirement
                            // and the stored days needed for the next upgrade.
                            int nextCheckinNeedWalkDayNum = mSPUtil.getInt("passport_upgrade_need_walk_day", 0);
                            String title = mContext.getString(R.string.passport_update_title, checkinNeedWalkNum, nextCheckinNeedWalkDayNum);
                            mSPUtil.savePassportCheckinInfo(data);
                            // 刷新护照等级
                            int nextRank = data.getNextPassportRank().getRank() - 1;
                            passportRankText.setText(getString(R.string.level, nextRank));
                            maxEnergyText.setText(getString(R.string.max_energy, data.getNowContainerNum()));
                            userInfo.setPassportRank(nextRank);
                            mSPUtil.saveUserInfo(userInfo);
                            // The popup gets the old container as arg1, the reward coins as arg2
                            // and the title as obj.
                            Message message = handler.obtainMessage();
                            message.what = MessageHandler.SHOW_PASSPORT_UPDATE_POPUP;
                            message.arg1 = oldEnergyContainer;
                            message.arg2 = coin;
                            message.obj = title;
                            handler.sendMessage(message);
                        } else {
                            ToastUtils.showToast(mContext, body.getErrMsg());
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<PassportCheckinInfo>> call, Throwable e) {
                        e.printStackTrace();
                    }
                };
        mHttpUtils.enqueueWithLoading(mContext, callSec, secCallback);
    }

    /** 上传步数信息 */
    private void uploadStepNum(int stepNum) {
        // Uploads today's steps with a signature. Error code 4109 clears local data and returns to
        // the index screen; any other reply is ignored.
        userInfo = mSPUtil.getUserInfo();
        // A nonce made of the current hour and minute followed by four random digits. It is sent
        // as "param" so it can be paired with the signature.
        String randomNum = SignUtils.currentHourMinute() + SignUtils.randomDigits(4);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The signature input joins user id, timestamp, step count and nonce in that order; the
        // same timestamp and nonce are also sent as separate fields.
        String signStr = userInfo.getUserId() + timeStamp + stepNum + randomNum;
        String sign = SignUtils.signWithSalt(signStr, 4);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userInfo.getUserId());
        params.put("token", userInfo.getToken());
        params.put("userDate", DateUtils.getCurrentDate());
        params.put("stepNum", String.valueOf(stepNum));
        params.put("param", randomNum);
        params.put("sign", sign);
        params.put("zone", LocaleUtils.getRegionCode());
        params.put("lang", LocaleUtils.getCurrencyLanguage());
        params.put("os", "android");
        params.put("userDateTime", DateUtils.getCurrentDateTime());
        params.put("userTimestamp", timeStamp);
        Call<HttpResult> call = mHttpUtils.createService(CoreApi.class).putUserStepNum(params);
        mHttpUtils.enqueue(call, new BaseCallback<HttpResult>(this) {
            /**
             * 成功响应
             *
             * @param response 响应内容
             */
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                if (response.body().getErrorCode() == 4109) {
                    ToastUtils.showToast(mContext, response.body().getErrMsg());
                    mSPUtil.clearUserInfo();
                    mSPUtil.clearPassportInfo();
                    mDbUtil.clearStepData();
                    mDbUtil.deleteAllAchievements();
                    energyManager.deleteCounterFile();
                    // 跳转登录
                    ActivityNavigator.openIndex((Context) mContext);
                    finish();
                }
            }

            /**
             * 响应失败
             *
             * @param e    异常对象
             */
            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable e) {

            }
        });
    }

    /** 设置Push别名和标签 */
    private void setPushAliasAndTags() {
        // The tag joins region, language and "android", for example "US_en_android". Alias and
        // tags are posted as two separate handler messages.
        String userId = mSPUtil.getString("userId", null);
        String regionCode = LocaleUtils.getRegionCode();
        String language = LocaleUtils.getCurrencyLanguage();
        String tagName = regionCode + "_" + language + "_android";
        Set<String> set = new LinkedHashSet<>();
        set.add(tagName);
        handler.sendMessage(handler.obtainMessage(MessageHandler.PUSH_ALIAS, userId));
        handler.sendMessage(handler.obtainMessage(MessageHandler.PUSH_TAGS, set));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the step, upgrade and both system receivers and recycles the map image.
        super.onDestroy();
        if (stepReceiver != null) {
            stepReceiver.unregister(this);
        }
        if (upgradeReceiver != null) {
            upgradeReceiver.unregister(mContext);
        }
        if (scaleImageView != null) {
            scaleImageView.recycle();
        }
        // 反注册广播
        unregisterReceiver(systemReceiver);
        unregisterReceiver(shareReceiver);
    }

    /** 注册并接收步数变化 */
    private void initStepReceiver() {
        // Registers this activity as the StepListener, so step changes arrive in onStepChanged.
        stepReceiver = new StepReceiver(this);
        stepReceiver.register(this);
    }

    /** 初始化屏幕宽高 */
    private void initScreenMetrics() {
        // Screen width and height in pixels, used when converting map taps and scrolling the
        // cover.
        DisplayMetrics metric = DeviceInfo.getDisplayMetrics2(mContext);
        screenHeight = metric.heightPixels;
        screenWidth = metric.widthPixels;
    }

    /**
     * Updates the step count and energy display, then decides whether today's passport check-in
     * should be offered or the user told to keep walking.
     */
    @Override
    public void onStepChanged(int step) {
        // 更新步数
        walkNum = step;
        stepText.setText(String.valueOf(step));
        int currEnergy = energyManager.readCounter();
        energyProgressBar.setCurrentValues(currEnergy);
        currentEnergyText.setText(String.valueOf(currEnergy));
        // 判断是否应该显示签到弹框
        int isTodayCheckin = mSPUtil.getInt("is_today_checkin", 0);
        int passportRank = mSPUtil.getInt("passport_rank", 0);
        // The prompt needs at least nextCheckinStepValue steps, no check-in today and an existing
        // passport.
        if (step >= nextCheckinStepValue && isTodayCheckin == 0 && passportRank != 0) {
            // 签到所需步数
            int needWalkNum = mSPUtil.getInt("checkin_need_walk_num", 0);
            if (step >= needWalkNum) {
                // 签到
                requestPassportCheckin();
            } else {
                // 去走路
                showCheckinPopup(2, step);
                // Not enough steps yet: the popup shows step 2 and the next prompt threshold
                // becomes DeviceInfo.getSampleSize(step), capped at the requirement. With a
                // requirement of 6000, any larger value becomes 6000.
                nextCheckinStepValue = DeviceInfo.getSampleSize(step);
                if (nextCheckinStepValue > needWalkNum) {
                    nextCheckinStepValue = needWalkNum;
                }
            }
        }
    }

    /** 显示签到弹框 */
    private void showCheckinPopup(int state, int walkNum) {
        // Creates the popup once, shows it only if hidden, and updates its step and walked count
        // on every call.
        if (checkinPopup == null) {
            checkinPopup = new CheckInPopup(mContext);
            checkinPopup.setListener(this);
        }
        if (!checkinPopup.isShowing()) {
            checkinPopup.showAtLocation((View) findViewById(R.id.rl_homepage), Gravity
                    .BOTTOM, 0, 0);
        }
        checkinPopup.setStep(state);
        checkinPopup.setWalkedNum(walkNum);
    }

    /** CheckInPopup 点击确认按钮监听 */
    @Override
    public void onConfirm() {
        // Ignores confirms while a reward claim is in flight, so a double tap sends one request.
        if (!checkinInProgress) {
            checkinInProgress = true;
            requestPassportReward();
        }
    }

    @Override
    public void onAction() {
        // A token change reported through ActionListener logs the user out.
        logoutAndExit();
    }

    @Override
    public void onVersionResult(int result, VersionInfo upgradeInfo) {
        // Result 2 shows the dialog with false and result 3 with true; other results show nothing.
        if (versionDialog != null) {
            switch (result) {
                case 2:
                    versionDialog.show(false, upgradeInfo.getNowVersion(), upgradeInfo
                            .getVersionLog());
                    break;
                case 3:
                    versionDialog.show(true, upgradeInfo.getNowVersion(), upgradeInfo
                            .getVersionLog());
                    break;
            }
        }
    }


    /** 消息处理器 */
    private static class MessageHandler extends WeakReferenceHandler
            <HomepageActivity> {
        /** 隐藏提交能量覆盖文字 */
        final static int HIDDEN_ENERGY_VIEW = 3;
        /** 准备退出程序测试 */
        static final int EXIT_APP_TEST = 1;
        /**
         * Shows the passport upgrade popup using the arguments filled in requestPassportUpgrade.
         */
        final static int SHOW_PASSPORT_UPDATE_POPUP = 2;
        /**
         * PUSH_ALIAS and PUSH_TAGS register the push alias and tags; their callbacks repost the
         * same message to retry.
         */
        final static int PUSH_ALIAS = 1001;
        final static int PUSH_TAGS = 1002;

        private MessageHandler(HomepageActivity reference) {
            super(reference);
        }

        /**
         * Runs each message on the activity passed in. The two push cases call setAliasAndTags
         * with the alias only or with the tags only.
         */
        @Override
        public void processMessage(Message msg, HomepageActivity activity) {
            switch (msg.what) {
                case EXIT_APP_TEST:
                    activity.exitPending = false;
                    break;
                case PUSH_ALIAS:
                    // String.valueOf turns a null obj into the text "null".
                    String alias = String.valueOf(msg.obj);
                    JPushInterface.setAliasAndTags(activity, alias, null,
                            activity.aliasCallback);
                    break;
                case PUSH_TAGS:
                    @SuppressWarnings("unchecked")
                    Set<String> tags = (Set<String>) msg.obj;
                    JPushInterface.setAliasAndTags(activity, null, tags, activity.tagCallback);
                    break;
                case HIDDEN_ENERGY_VIEW:
                    activity.maxEnergyText.setVisibility(View.GONE);
                    activity.energyIcon.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) activity.energyIcon.getDrawable()).start();
                    break;
                case SHOW_PASSPORT_UPDATE_POPUP:
                    // The check-in popup is closed first so that the two popups never show
                    // together.
                    if (activity.checkinPopup != null && activity.checkinPopup
                            .isShowing()) {
                        activity.checkinPopup.dismiss();
                    }
                    // Created only once. A later upgrade reuses the popup built with the first
                    // message's title and numbers.
                    if (activity.rewardDialog == null) {
                        activity.rewardDialog = new PassportUpdatePopup(
                                activity, (String) msg.obj, msg.arg1, msg.arg2
                        );
                    }
                    if (!activity.rewardDialog.isShowing()) {
                        activity.rewardDialog.showAtLocation((View) activity.findViewById(R
                                .id.rl_homepage), Gravity.BOTTOM, 0, 0);
                    }
                    break;
            }
        }
    }
}
