/*
 * Runs the home screen: it shows today's steps, money, level, city and days since registration
 * over a looping city video, and opens the store, share, info and activity-alert popups. onCreate
 * takes the user from the launching bundle, seeds and checks achievements in DbHelper, starts
 * StepDetector, the social SDKs and chat, and fires the version and activity requests. Every
 * server reply comes back through onMsgComplete, keyed by the request-type string passed to
 * httpRequest. onResume reloads userInfo from mSpUtil and redraws the screen. The popupWindow
 * field is shared, so each opener replaces it and each dismiss click closes whichever popup was
 * opened last.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.AchieveAllDetailInfo;
import com.belleno.walkup.base.bean.AchieveInfo;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.bean.ActiveInfoResult;
import com.belleno.walkup.base.bean.ActiveTaskInfo;
import com.belleno.walkup.base.bean.BuyProp;
import com.belleno.walkup.base.bean.FriendApplyResult;
import com.belleno.walkup.base.bean.FriendsApplyInfo;
import com.belleno.walkup.base.bean.Notices;
import com.belleno.walkup.base.bean.PersonalSysMsg;
import com.belleno.walkup.base.bean.StepInfo;
import com.belleno.walkup.base.bean.StoreResult;
import com.belleno.walkup.base.bean.Store_propEnergy;
import com.belleno.walkup.base.bean.Store_propMoney;
import com.belleno.walkup.base.bean.SysMsgNoticeResult;
import com.belleno.walkup.base.bean.SysMsgPersonalResult;
import com.belleno.walkup.base.bean.TaskInfo;
import com.belleno.walkup.base.bean.UserAchieveInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.service.StepDetector;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Auth;
import com.belleno.walkup.base.utils.BackgroundMusic;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.ShareToUtils;
import com.belleno.walkup.base.utils.StepUtil;
import com.belleno.walkup.base.utils.StringUtils;
import com.belleno.walkup.base.view.ExpandableLayout;
import com.belleno.walkup.base.view.RoundProgressBar;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class HomepageActivity extends BaseStepActivity implements com.sina.weibo.sdk.api.share.IWeiboHandler.Response, HttpResponseInter {
    /**
     * Kept as a separate Context reference so helper calls such as FontColor and bitmapUtils can
     * take it; it is always this activity.
     */
    Context context = this;
    UserInfo userInfo;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_step)
    private TextView tv_step;
    private StepDetector mStepDetector;
    int sysnum;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_home_total)
    private ImageView iv_home_total;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private StepUtil mStepUtil;
    int sysMsgNoticeNum;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_homepage_red)
    ImageView iv_homepage_red;
    /**
     * Shared by the store, info, share and activity-alert popups; each opener assigns a new
     * PopupWindow here, and the dismiss cases in onClick act on the latest one.
     */
    PopupWindow popupWindow;
    private int energyMax;
    private int currentEnergy;
    private View popupView_task;
    private View popupView_info;
    private View popupView;
    private View popupView_share;
    private ImageView iv_home_ranking;
    private ImageView iv_home_diary;
    private ImageView iv_home_friends;
    private ImageView iv_home_rankstep;
    private ImageView iv_day;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.progressBar_home)
    private ProgressBar progressBar_home;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.roundprogressbar)
    RoundProgressBar roundprogressbar;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_daytext)
    private TextView tv_daytext;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_register_time)
    private TextView tv_register_time;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_country)
    private TextView tv_country;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_level)
    private TextView tv_level;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_leveltext)
    private TextView tv_leveltext;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_homepage_money)
    private TextView tv_homepage_money;
    private ImageView iv_share_head;
    private ImageView iv_share_share;
    private TextView tv_share_pop;
    private ImageView iv_share_time;
    private TextView tv_share_day;
    private TextView tv_share_registertime;
    private TextView tv_share_step;
    private TextView tv_share_city;
    private ImageView iv_share_photo;
    private ImageView iv_share_cameratop;
    private ImageView iv_share_camerabottom;
    private RelativeLayout relative_share_photo;

    @com.lidroid.xutils.view.annotation.ViewInject(R.id.btn_homepage_plus)
    private Button btn_homepage_plus; //加号
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_go_map)
    private ImageView iv_go_map;
    private ImageView iv_home_setting;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_homepage_task)
    private ImageView iv_homepage_task;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.fl_homepager_task)
    private FrameLayout fl_homepager_task;
    private ImageView iv_task_cancel;
    private ImageView iv_achieve_btn;
    private LinearLayout linear_popup_top;
    private RelativeLayout relative_popup_bottom;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_homepage_store)
    private ImageView iv_homepage_store; //Store
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_homepage_share)
    private ImageView iv_homepage_share; //share
    private LinearLayout linear_share;
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_homepage_message)
    private ImageView iv_homepage_message; //消息中心
    @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_active_finish_count)
    private TextView tv_active_finish_count;

    public static final int SHARE_CLIENT = 1;

    /**
     * Read from the KEY_SHARE_TYPE intent extra in onCreate, and falls back to SHARE_CLIENT when
     * the extra is absent.
     */
    private int mShareType = SHARE_CLIENT;

    //微博
    private com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboShareAPI = null;

    private com.tencent.tauth.Tencent mTencent;
    // 商店
    View view;
    ImageView iv_store_cancel;
    ImageView iv_store_energy;
    TextView tv_item_energy;
    TextView tv_item_money;
    private LinearLayout linear_item_energy;
    View storeBottomView;
    List<Store_propMoney> propMoneyList;
    LinearLayout linear_item_gold;
    ImageView iv_store_glod;
    TextView tv_item_gold;
    private List<Store_propEnergy> propEnergyList;
    private BuyProp buyProp;
    private int taskFinishCount;

    //视频播放view
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    /**
     * One callback instance; initVideoView adds it to each new holder, and its surfaceCreated is
     * what starts playback through play().
     */
    private final SurfaceCallback surfaceCallback = new SurfaceCallback();

    private MediaMetadataRetriever retriever;

    /**
     * exit() posts an empty message with what 0 here after 2000 ms, which is the window for the
     * second back press.
     */
    Handler mHandler = new MessageHandler(this);

    boolean isFromstudent;

    public static final String KEY_SHARE_TYPE = "key_share_type";
    private int today_step;

    IWXAPI iwxapi;


    /**
     * Static, so the value outlives this instance; initData sets it from userInfo.f_now_city, and
     * play() and the share click read it.
     */
    private static String city;
    /* 活动信息 */
    private List<ActiveInfo> mActiveInfoList;

    /**
     * Set by the first back press in exit(); while it is true, the next back press finishes the
     * activity.
     */
    boolean isExit;

    RelativeLayout relative_newguaid;
    View layout_newguaid;

    /**
     * Cached result of parsing the raw achievement list, so initAchieveInfo reads the resource at
     * most once per instance.
     */
    AchieveAllDetailInfo mAchieveAllDetailInfo;
    List<AchieveInfo> achieveInfoList;
    List<AchieveInfo> achieveInfoListNew;
    Bitmap bitmapShareTo;
    Auth auth;
    /**
     * Set by play() to the chosen video asset; getBitmapsFromVideo reads the same descriptor's
     * offset and length to grab a share frame.
     */
    AssetFileDescriptor fd = null;
    AlertDialogUtils mAlertDialogUtil;
    /**
     * Created lazily by initShareData or play(), whichever runs first; both then read HOUR_OF_DAY
     * from this one instance.
     */
    Calendar calendar = null;
    /**
     * Registered in onCreate for close-system-dialogs and screen-off, registered again in
     * onRestart for close-system-dialogs only, and unregistered in onDestroy.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new HomeKeyReceiver(this);

    /**
     * Copies of the token, user id and money taken from userInfo in initData; achieveMoney reads
     * f_money.
     */
    String f_toke;
    String f_userid;
    int f_money;
    int fanum;
    String tourDesc;

    TextView textview_store_title;
    private PopupWindow popupWindow_shareTo;
    SharedPreferences sharedPreferences;

    /**
     * Plays the share popup's camera and photo entrance, timed so the photo falls in after the
     * camera pieces settle.
     */
    private void AnimationShare() {
        // The top camera piece slides from one parent height above into place over 400 ms, with an
        // accelerating interpolator.
        TranslateAnimation showcameratop = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        showcameratop.setDuration(400);
        showcameratop.setInterpolator(new AccelerateInterpolator());
        // Starts at 400 ms, when the first slide ends, and nudges the image up by 5% of the
        // parent's height over 200 ms.
        TranslateAnimation showcamerabottom = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.05f);
        showcamerabottom.setStartOffset(400);
        showcamerabottom.setDuration(200);
        // Both camera images share this one set, so they move together; fillAfter keeps them at
        // the final offset instead of snapping back.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(showcameratop);
        animationSet.addAnimation(showcamerabottom);
        animationSet.setFillAfter(true);
        iv_share_cameratop.setAnimation(animationSet);
        iv_share_camerabottom.setAnimation(animationSet);
        // The photo drops from one parent height above, starting at 600 ms (after both camera
        // moves) and running for 800 ms.
        TranslateAnimation showphoto = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        showphoto.setStartOffset(600);
        showphoto.setDuration(800);
        relative_share_photo.setAnimation(showphoto);
    }

    /**
     * Totals every stored day in a long so many days of steps cannot overflow int. Example: three
     * days of 40000 make 120000, above 100000, so achievement 1 is checked; every total passed is
     * checked, so 2500000 checks 1 to 5. A null or empty table checks nothing.
     */
    private void achieveAllStep() {
        List<StepInfo> allStepInfo = DbHelper.selectAll(StepInfo.class);
        if (allStepInfo != null && allStepInfo.size() > 0) {
            long allStep = 0;
            for (int i = 0; i < allStepInfo.size(); i++) {
                long step = allStepInfo.get(i).step;
                allStep = allStep + step;
            }
            if (allStep > 100000) {
                checkAchieveState(1);
            }
            if (allStep > 200000) {
                checkAchieveState(2);
            }
            if (allStep > 500000) {
                checkAchieveState(3);
            }
            if (allStep > 1000000) {
                checkAchieveState(4);
            }
            if (allStep > 2000000) {
                checkAchieveState(5);
            }
            if (allStep > 5000000) {
                checkAchieveState(6);
            }
            if (allStep > 10000000) {
                checkAchieveState(7);
            }
        }
    }

    /**
     * Checks a streak achievement from the stored step rows: the table size picks one window of 3,
     * 7, 15 or 30 rows, and every row in it must hold at least 10000 steps. Example: 5 rows, so
     * the first 3 are tested; steps of 12000, 9000 and 15000 clear the flag because of the 9000,
     * and 14 is not checked. Two rows or fewer check nothing. Only one of 14 to 17 is considered
     * per call.
     */
    private void achieveAlreadyStep() {
        // Starts true and is only ever cleared, so a single row under 10000 in the window blocks
        // the achievement.
        boolean metTheCriteria = true;
        List<StepInfo> finishStepInfo = DbHelper.selectAll(StepInfo.class);
        if (finishStepInfo != null) {
            int size = finishStepInfo.size();
            // The windows read rows from index 0 in selectAll's order, not the latest rows.
            if (size > 2 && size < 7) {
                for (int i = 0; i < 3; i++) {
                    long step = finishStepInfo.get(i).step;
                    if (step < 10000) {
                        metTheCriteria = false;
                    }
                }
                if (metTheCriteria) {
                    checkAchieveState(14);
                }
            } else if (size > 6 && size < 15) {
                for (int i = 0; i < 7; i++) {
                    long step = finishStepInfo.get(i).step;
                    if (step < 10000) {
                        metTheCriteria = false;
                    }
                }
                if (metTheCriteria) {
                    checkAchieveState(15);
                }
            } else if (size > 14 && size < 30) {
                for (int i = 0; i < 15; i++) {
                    long step = finishStepInfo.get(i).step;
                    if (step < 10000) {
                        metTheCriteria = false;
                    }
                }
                if (metTheCriteria) {
                    checkAchieveState(16);
                }
            } else if (size > 29) {
                for (int i = 0; i < 30; i++) {
                    long step = finishStepInfo.get(i).step;
                    if (step < 10000) {
                        metTheCriteria = false;
                    }
                }
                if (metTheCriteria) {
                    checkAchieveState(17);
                }
            }
        }
    }

    /**
     * Picks one money achievement by the band f_money falls in; for example 75000 is above 50000
     * and below 100000, so only 35 is checked. Above 1000000 always gives 38.
     */
    private void achieveMoney() {
        if (f_money > 10000 && f_money < 50000) {
            checkAchieveState(34);
        } else if (f_money > 50000 && f_money < 100000) {
            checkAchieveState(35);
        } else if (f_money > 100000 && f_money < 500000) {
            checkAchieveState(36);
        } else if (f_money > 500000 && f_money < 1000000) {
            checkAchieveState(37);
        } else if (f_money > 1000000) {
            checkAchieveState(38);
        }
    }

    /**
     * Joins five strings into HTML, with the second and fourth wrapped in #ff6d33 font tags. The
     * share caption uses it to colour the step count and the city.
     */
    private Spanned changeTextColor(String prefix, String firstHighlight, String middle, String secondHighlight, String suffix) {
        return Html
                .fromHtml(prefix
                        + "<font color=#ff6d33>" + firstHighlight + "</font>" + middle
                        + "<font color=#ff6d33>" + secondHighlight + "</font>" + suffix);
    }


    /**
     * Needs popupWindow already assigned, as both initPopupWindow methods do. It dims the whole
     * activity window to half alpha while the popup shows, and PopupDismissListener handles the
     * dismiss.
     */
    private void configPopupWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOutsideTouchable(true); // 点击外部消失
        // 监听消失
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Starts or continues a three-step chain that lights the message dot. Type 1 asks for friend
     * applications; onMsgComplete asks for type 2, the notices, only when that list is empty, and
     * asks for type 3, the personal messages, only when the notices list is empty. Nothing is sent
     * while userInfo is null.
     */
    private void getSystemMsgNum(int requestType) {
        if (userInfo != null) {
            // Types 1 and 3 send the same userid and toke query string; type 2 sends no
            // parameters.
            if (requestType == 1) {
                String params = "userid=" + userInfo.f_userid + "&toke="
                        + userInfo.f_toke;
                httpRequest.request("getFriendApplyInfo",
                        Api.getFriendApplyInfo, false, params, this, null);
            } else if (requestType == 2) {
                httpRequest.requestNoParams("sysMsgNotice", Api.sysMsgNotice, this);
            } else if (requestType == 3) {
                String params = "userid=" + userInfo.f_userid + "&toke="
                        + userInfo.f_toke;
                httpRequest
                        .request("sysMsgPersonal", Api.sysMsgPersonal, false, params, this, null);
            }
        }
    }


    /**
     * Returns the achievement catalogue parsed from R.raw.achievementlist, parsing only on the
     * first call and reusing the cached bean afterwards.
     */
    private AchieveAllDetailInfo initAchieveInfo() {
        if (mAchieveAllDetailInfo == null) {
            String result = "";
            try {
                InputStream in = getResources().openRawResource(R.raw.achievementlist);
                // The buffer is sized by available() and filled with one read, then decoded as
                // UTF-8. An exception is only printed, and the parse below still runs on whatever
                // result holds.
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                result = EncodingUtils.getString(buffer, "utf-8");
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAchieveAllDetailInfo = ParseJson.getBean(result, AchieveAllDetailInfo.class);
        }
        return mAchieveAllDetailInfo;
    }


    /**
     * Must run after initPopup, because the setting, diary, friends, ranking, achieve, rankstep
     * and share views come from the popup layouts and are null before then. Each
     * StepOnClickListener wraps this activity, and the view ids are handled in onClick's switch.
     */
    private void initClick() {
        iv_home_total.setOnClickListener(new StepOnClickListener(this));
        iv_home_setting.setOnClickListener(new StepOnClickListener(this));
        iv_home_ranking.setOnClickListener(new StepOnClickListener(this));
        iv_home_diary.setOnClickListener(new StepOnClickListener(this));
        iv_home_friends.setOnClickListener(new StepOnClickListener(this));
        iv_homepage_store.setOnClickListener(new StepOnClickListener(this));
        iv_achieve_btn.setOnClickListener(new StepOnClickListener(this));
        iv_homepage_task.setOnClickListener(new StepOnClickListener(this));
        iv_go_map.setOnClickListener(new StepOnClickListener(this));
        linear_popup_top.setOnClickListener(new StepOnClickListener(this));
        relative_popup_bottom.setOnClickListener(new StepOnClickListener(this));


        iv_homepage_share.setOnClickListener(new StepOnClickListener(this));//首页分享
        linear_share.setOnClickListener(new StepOnClickListener(this));
        iv_share_cameratop.setOnClickListener(new StepOnClickListener(this));
        iv_homepage_message.setOnClickListener(new StepOnClickListener(this));//首页消息
        iv_share_share.setOnClickListener(new StepOnClickListener(this));
        btn_homepage_plus.setOnClickListener(new StepOnClickListener(this));
        iv_home_rankstep.setOnClickListener(new StepOnClickListener(this));
    }

    /**
     * Copies userInfo onto the screen: money, rank, city name, days since registration and the
     * experience bar. It does nothing when userInfo is null.
     */
    private void initData() {
        LogUtils.e("======QQ userinfo = " + userInfo);
        if (userInfo != null) {
            /* 金钱Money */
            f_money = userInfo.f_money;
            tv_homepage_money.setText(f_money + "");

            /* level */
            int level = userInfo.f_rank;
            tv_level.setText(level + "");
            city = userInfo.f_now_city;
            if (city.equals("0")) {
                tv_country.setText("出发地");
            }
            LogUtils.e(city);
            // The shown name always comes from CityWriteUtils.getCityName for the stored city
            // code.
            String cityName = CityWriteUtils.getCityName(city);
            tv_country.setText(cityName);
            String register_time = userInfo.f_register_time;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date createData = new Date(System.currentTimeMillis());
            Date regData;
            try {
                regData = format.parse(register_time);
                // Whole days between now and midnight of the registration date, using integer
                // division; a gap of 36 hours gives 1.
                int times = (int) ((createData.getTime() - regData.getTime()) / (24 * 60 * 60 * 1000));
                // Adds one so the registration day itself counts as day 1; with the 36-hour
                // example the screen shows 2. If parsing fails, the previous text stays.
                tv_register_time.setText((times + 1) + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int next = userInfo.f_next_exp;
            int now = userInfo.f_now_exp;
            // Works in doubles so the ratio is not cut to zero by integer division; for example 30
            // of 120 experience gives 0.25, and the bar is set to 25.
            double max = Double.valueOf(next);
            double cur = Double.valueOf(now);
            double count = cur / max;

            progressBar_home.setProgress((int) (count * 100));
            f_toke = userInfo.f_toke;
            f_userid = userInfo.f_userid;
            LogUtils.e("==== f_userid = " + f_userid);
        }

    }

    /**
     * Applies fonts and the default colours to the home and share text views. Must run after
     * initPopup, since the share views are found there.
     */
    private void initFontView() {
        FontColor.textview_bold(tv_daytext, context);
        FontColor.textview_bold(tv_register_time, context);
        FontColor.textview_regular(tv_step, context);
        FontColor.textview_black(tv_country, context);
        FontColor.textview_regular(tv_homepage_money, context);
        FontColor.textview_bold(tv_level, context);
        FontColor.textview_bold(tv_leveltext, context);

        // The default look uses colorNight text and the sun icon; play() switches to colorDay text
        // and the moon icon when it picks a night video.
        int ncolor = this.getResources().getColor(R.color.colorNight);
        tv_daytext.setTextColor(ncolor);
        tv_register_time.setTextColor(ncolor);
        tv_step.setTextColor(ncolor);
        tv_country.setTextColor(ncolor);
        tv_leveltext.setTextColor(ncolor);
        tv_level.setTextColor(ncolor);
        iv_day.setImageResource(R.drawable.homepage_time_son);

        /*分享*/
        FontColor.textview_bold(tv_share_day, context);
        FontColor.textview_bold(tv_share_registertime, context);
        FontColor.textview_regular(tv_share_step, context);
        FontColor.textview_black(tv_share_city, context);
        FontColor.textview_black(tv_share_pop, context);
    }

    /**
     * Inflates the info and share popup layouts on the first call only, then looks up their child
     * views on every call.
     */
    private void initPopup() {
        // 信息详情
        if (popupView_info == null) {
            popupView_info = getLayoutInflater().inflate(
                    R.layout.popup_homepage_info, null);
        }
        iv_home_friends = (ImageView) popupView_info
                .findViewById(R.id.iv_home_friends);
        iv_home_setting = (ImageView) popupView_info
                .findViewById(R.id.iv_home_setting);
        iv_home_diary = (ImageView) popupView_info
                .findViewById(R.id.iv_home_diary);
        iv_home_ranking = (ImageView) popupView_info
                .findViewById(R.id.iv_home_ranking);
        iv_achieve_btn = (ImageView) popupView_info
                .findViewById(R.id.iv_achieve_btn);
        linear_popup_top = (LinearLayout) popupView_info
                .findViewById(R.id.linear_popup_top);
        iv_home_rankstep = (ImageView) popupView_info.findViewById(R.id.iv_home_rankstep);
        relative_popup_bottom = (RelativeLayout) popupView_info
                .findViewById(R.id.relative_popup_bottom);
        // 分享
        if (popupView_share == null) {
            popupView_share = getLayoutInflater().inflate(
                    R.layout.popup_share, null);
        }
        linear_share = (LinearLayout) popupView_share
                .findViewById(R.id.linear_share);
        iv_share_cameratop = (ImageView) popupView_share
                .findViewById(R.id.iv_share_cameratop);
        iv_share_photo = (ImageView) popupView_share
                .findViewById(R.id.iv_share_photo);
        iv_share_camerabottom = (ImageView) popupView_share
                .findViewById(R.id.iv_share_camerabottom);
        relative_share_photo = (RelativeLayout) popupView_share
                .findViewById(R.id.relative_share_photo);
        iv_share_time = (ImageView) popupView_share
                .findViewById(R.id.iv_share_time);
        tv_share_day = (TextView) popupView_share
                .findViewById(R.id.tv_share_day);
        tv_share_registertime = (TextView) popupView_share
                .findViewById(R.id.tv_share_registertime);
        tv_share_step = (TextView) popupView_share
                .findViewById(R.id.tv_share_step);
        tv_share_city = (TextView) popupView_share
                .findViewById(R.id.tv_share_city);
        tv_share_pop = (TextView) popupView_share
                .findViewById(R.id.tv_share_pop);
        iv_share_head = (ImageView) popupView_share
                .findViewById(R.id.iv_share_head);
        iv_share_share = (ImageView) popupView_share
                .findViewById(R.id.iv_share_share);

        // 重置照片边框大小
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The share photo frame is sized to three quarters of the screen on each axis; for example
        // 1080 by 1920 gives 810 by 1440.
        int hight = getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) relative_share_photo
                .getLayoutParams();
        linearParams.width = width * 3 / 4;
        linearParams.height = hight * 3 / 4;
        relative_share_photo.setLayoutParams(linearParams);
    }

    /**
     * Full-width popup with content height, focusable, sliding in at the bottom; the store uses
     * it.
     */
    private void initPopupWindow(View popView) {
        popupWindow = new PopupWindow(popView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        configPopupWindow();
        popupWindow.setAnimationStyle(R.style.Popup_Animation);
        // 停靠
        popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Full-screen popup docked at the bottom, with the info animation style; the info and share
     * screens use it.
     */
    private void initPopupWindowInfo(View popViewInfo) {
        popupWindow = new PopupWindow(popViewInfo,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        configPopupWindow();
        popupWindow.setAnimationStyle(R.style.Popup_Animation_info);
        popupWindow
                .showAtLocation(popViewInfo, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fills the share card from the home screen's current texts and picks day or night colours by
     * the hour.
     */
    private void initShareData() {
        int hightTextColor = getResources().getColor(R.color.black40);
        int midTextColor = getResources().getColor(R.color.black50);
        int lowTextColor = getResources().getColor(R.color.white70);
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        int secondnow = calendar.get(GregorianCalendar.HOUR_OF_DAY);
        // Both bounds are exclusive, so only hours 7 to 17 count as day; hour 6 and hour 18 both
        // get the moon and light text.
        if (6 < secondnow && secondnow < 18) {
            iv_share_time.setImageResource(R.drawable.homepage_time_son);
            tv_share_day.setTextColor(hightTextColor);
            tv_share_registertime.setTextColor(hightTextColor);
            tv_share_step.setTextColor(midTextColor);
            tv_share_city.setTextColor(hightTextColor);
        } else {
            iv_share_time.setImageResource(R.drawable.homepage_time_moon);
            tv_share_day.setTextColor(lowTextColor);
            tv_share_registertime.setTextColor(lowTextColor);
            tv_share_city.setTextColor(lowTextColor);
            tv_share_step.setTextColor(getResources().getColor(R.color.white));
        }
        // The card copies the visible step, day and city texts, so it matches what the home screen
        // shows at that moment.
        tv_share_step.setText(tv_step.getText());
        tv_share_registertime.setText(tv_register_time.getText());
        tv_share_city.setText(tv_country.getText());
        bitmapUtils.display(context, iv_share_head, userInfo.f_headimgurl);
        // Builds a caption with the step count and city highlighted through changeTextColor.
        tv_share_pop.setText(changeTextColor("今天走了", tv_step.getText()
                .toString(), "步,我在", tv_country.getText().toString(),
                ",一起来环游世界吧!"));
        // Holds the calling thread for 500 ms, here the UI thread from onClick, before sound 5
        // plays.
        try {
            Thread.currentThread();
            Thread.sleep(500);
            soundsUtils.startSounds(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate and from every onResume; each call releases the last player and makes a
     * new one, and the one surface callback plays it.
     */
    private void initVideoView() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        surfaceHolder = surfaceView.getHolder();
        // The video does not keep the screen on by itself.
        surfaceHolder.setKeepScreenOn(false);
        surfaceHolder.addCallback(surfaceCallback);
    }

    private void initView() {
        com.lidroid.xutils.ViewUtils.inject(this);
        tv_step = (TextView) findViewById(R.id.tv_step);
        iv_day = (ImageView) findViewById(R.id.iv_day);
        setMapEnergyAnimation();
    }

    /**
     * Sends the store request first; the item rows are added later, when the propEnergy reply
     * reaches onMsgComplete.
     */
    private void loadStoreFromNet() {
        httpRequest.requestNoParams("propEnergy", Api.store_url, this);
        propEnergyList = new ArrayList<Store_propEnergy>();
        // The store layout is inflated once and reused, so the item containers keep their children
        // between openings; onMsgComplete adds rows only while a container is empty.
        if (popupView == null) {
            // 容器
            popupView = getLayoutInflater().inflate(R.layout.homepage_store,
                    null);
            // 资源
            linear_item_energy = (LinearLayout) popupView
                    .findViewById(R.id.linear_item_energy);
            iv_store_cancel = (ImageView) popupView
                    .findViewById(R.id.iv_store_cancel);
            textview_store_title = (TextView) popupView
                    .findViewById(R.id.textview_store_title);

            linear_item_gold = (LinearLayout) popupView
                    .findViewById(R.id.linear_item_gold);
        }
        FontColor.textview_black(textview_store_title,context);
        initPopupWindow(popupView);
        // The cancel view gets a fresh listener on each opening, bound to the popup that was just
        // assigned to popupWindow.
        iv_store_cancel.setOnClickListener(new StoreCancelListener(this));
    }

    /**
     * Shows the first-use guide overlay; onCreate calls this only when the launch bundle's bool is
     * true.
     */
    private void newGuaidLine() {
        layout_newguaid = (View) findViewById(R.id.layout_newguaid);
        relative_newguaid = (RelativeLayout) layout_newguaid
                .findViewById(R.id.relative_newguaid);
        relative_newguaid.setVisibility(View.VISIBLE);
        relative_newguaid
                .setOnClickListener(new NewGuideClickListener(this));
    }

    /**
     * Makes sure this user has achievement rows, then marks the finished ones. It replaces
     * userInfo.finishachievementlist with every UserAchieveInfo row in the database.
     */
    private void parseAchieveList() {
        achieveInfoList = DbHelper.selectByUserId(AchieveInfo.class, userInfo.f_userid);
        userInfo.finishachievementlist = DbHelper.selectAll(UserAchieveInfo.class);
        // No rows stored for this userid means a first run: the catalogue from the raw resource is
        // stamped with the userid and inserted.
        if (achieveInfoList == null || achieveInfoList.size() == 0) {
            mAchieveAllDetailInfo = initAchieveInfo();
            achieveInfoList = mAchieveAllDetailInfo.achievements;
            if (achieveInfoList != null && achieveInfoList.size() > 0) {
                for (AchieveInfo achieveInfo : achieveInfoList) {
                    achieveInfo.f_userid = userInfo.f_userid;
                }
            }
            DbHelper.insertAll(achieveInfoList);
        }
        if (userInfo != null && userInfo.finishachievementlist != null) {
            for (UserAchieveInfo achieveInfo : userInfo.finishachievementlist) {
                achieveInfo.achievementStatus = 1;
                // Sets achievementStatus to 1 and updates the row whose achievementId equals the
                // finished entry's id, writing only the four listed columns.
                DbHelper.updateTableDetail(achieveInfo,
                        com.lidroid.xutils.db.sqlite.WhereBuilder.b("achievementId", "=", achieveInfo.id),
                        "status", "id", "timestamp", "achievementStatus");
            }
        } else {
            LogUtils.e("无已完成成就-----------------------------------------------------------------");
        }
    }

    /**
     * Registers a new call-state listener on each call; onResume calls it every time the screen
     * comes back.
     */
    private void phoneStatus() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(new PhoneStateListener(this), android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * Picks the video asset for the current city and hour, loads it into mediaPlayer from the
     * asset's offset and length, and prepares it asynchronously on the surface.
     */
    private void play() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if (StringUtils.isEmpty(city) && city.equals("0")) {
                tv_country.setText("出发地");
                fd = getResources().getAssets().openFd("citys/city0010.mp4");

            } else {
                if (calendar == null) {
                    calendar = new GregorianCalendar();
                }
                int secondnow = calendar.get(GregorianCalendar.HOUR_OF_DAY);
                // Cities for which getCityIndexEnable returns false with 59 get the default
                // city0010 video instead of their own.
                if (!CityWriteUtils.getCityIndexEnable(userInfo.f_now_city, 59)) {
                    fd = getResources().getAssets().openFd("citys/city0010.mp4");
                } else {
                    // Uses the same day window as the share card, hours 7 to 17. For example city
                    // code c5 at hour 20 loads citys/c5_N.mp4 and switches the labels to night
                    // colours and the moon icon.
                    if (6 < secondnow && secondnow < 18) {
                        fd = getResources().getAssets().openFd("citys/" + city + ".mp4");
                    } else {
                        fd = getAssets().openFd("citys/" + city + "_N.mp4");
                        int lowTextColor = getResources().getColor(R.color.white);
                        int ncolor = this.getResources().getColor(R.color.colorDay);
                        tv_daytext.setTextColor(ncolor);
                        tv_register_time.setTextColor(ncolor);
                        tv_step.setTextColor(lowTextColor);
                        tv_country.setTextColor(ncolor);
                        tv_leveltext.setTextColor(lowTextColor);
                        tv_level.setTextColor(lowTextColor);
                        iv_day.setImageResource(R.drawable.homepage_time_moon);
                    }
                }
            }
            // Assets inside the APK are read through a descriptor plus start offset and length,
            // not a path. An IOException is swallowed, and the player is still prepared below.
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
        } catch (IOException e) {
        }
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
    }

    /**
     * Creates the Weibo, WeChat and QQ clients once each. Weibo is registered again on every call,
     * and a restored instance also hands the launching intent to handleWeiboResponse.
     */
    private void register(Bundle savedInstanceState) {
        // 加载新浪
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        }
        mWeiboShareAPI.registerApp();
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // 加载微信好友
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",true);
            if (iwxapi != null) {
                iwxapi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }
        // qq
        if (mTencent == null) {
            mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
    }

    /**
     * Computes the stored energy as a percentage of capacity and hands it to an
     * EnergyAnimationThread on a new thread.
     */
    private void setMapEnergyAnimation() {
        // Capacity is 50 per container unit; 4 units give 200.
        energyMax = userInfo.f_container * 50;
        currentEnergy = mSpUtil.getInt("energy_step", 0);
        // Integer percent: with a capacity of 200 and a stored energy_step of 150, this gives 75.
        int percent = (currentEnergy * 100) / energyMax;
        EnergyAnimationThread thread = new EnergyAnimationThread(this, percent);
        new Thread(thread).start();
    }

    /**
     * 打开首页
     *
     * @param context to go
     * @param serial  entity
     */
    public static void startHomepageActivity(final Activity context,
                                             final Serializable serial, final boolean bool) {
        final Intent intent = new Intent();
        intent.setClass(context, HomepageActivity.class);
        Bundle bundle = new Bundle();
        // onCreate reads these two keys: serial becomes userInfo and bool decides whether the
        // new-user guide shows.
        bundle.putSerializable("serial", serial);
        bundle.putBoolean("bool", bool);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 检查进行中活动的步数
     */
    public void checkActiveStep() {
        // For every running activity the user joined, works out its step window today and stores
        // the count for each matching task under "active" plus the task id.
        StepUtil stepUtil = StepUtil.getInstance(this);
        List<ActiveTaskInfo> activeTask = DbHelper.findAll(ActiveTaskInfo.class);
        List<ActiveInfo> activeInfos = DbHelper.findAll(ActiveInfo.class);
        if (activeTask != null) {
            for (ActiveInfo activeInfo : activeInfos) {
                if ("0".equals(activeInfo.isEnd) &&"1".equals(activeInfo.f_ispart)) {
                    for (ActiveTaskInfo activeTaskInfo : activeTask) {
                        if (activeInfo.activeID.equals(activeTaskInfo.f_activeid)) {
                            // The start time is stored under "active" plus the activity id, while
                            // the counts below go under "active" plus the task id; the two keys
                            // use different ids.
                            long startCurrMillis = mSpUtil.getLong("active" + activeInfo.activeID, 0);
                            long endCurrMillis = System.currentTimeMillis();
                            String nowDate = DateUtils.getNowDate();
                            String startDate = DateUtils.millisToData(startCurrMillis);
                            // The first ten characters of f_end_time are compared as a date string
                            // with getNowDate and the start date.
                            String endDate = activeInfo.f_end_time.substring(0,10);
                            long endTimeMillis = DateUtils.dataToMillis(activeInfo.f_end_time);
                            // Four cases: joined today and ending today counts from the join time
                            // to the end time; joined today and still running counts from the join
                            // time to now; joined earlier and ending today counts from midnight to
                            // the end time; otherwise today's total stands in.
                            if (nowDate.equals(startDate)) {
                                if (nowDate.equals(endDate)) {
                                    int timeStepNum = stepUtil.getTimeStepNum(startCurrMillis, endTimeMillis);
                                    mSpUtil.putInt("active" + activeTaskInfo.taskInfoid, timeStepNum);
                                } else {
                                    int timeStepNum = stepUtil.getTimeStepNum(startCurrMillis, endCurrMillis);
                                    mSpUtil.putInt("active" + activeTaskInfo.taskInfoid, timeStepNum);
                                }
                            } else {
                                if (nowDate.equals(endDate)) {
                                    int timeStepNum = stepUtil.getTimeStepNum(DateUtils.dataToMillis(nowDate+ " 00:00:00"), endTimeMillis);
                                    mSpUtil.putInt("active" + activeTaskInfo.taskInfoid, timeStepNum);
                                } else {
                                    // Reuses the day's total kept in today_step instead of asking
                                    // StepUtil for a range.
                                    int currentStep = mSpUtil.getInt("today_step", 0);
                                    mSpUtil.putInt("active" + activeTaskInfo.taskInfoid, currentStep);
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Lists the receivers for boot-completed, disabled ones included, and only logs each entry;
     * nothing is changed.
     */
    public void checkStepService() {
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent();
        mainIntent.setAction(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(mainIntent, PackageManager.GET_DISABLED_COMPONENTS);
        for (ResolveInfo resolveInfo : list) {
            LogUtils.e("----- " + resolveInfo + "---" + resolveInfo.isDefault);
        }
    }

    /**
     * Two-press exit: the first back press sets isExit, shows a toast, stops the background music
     * and posts message 0 for 2000 ms later; a press while the flag is still set finishes the
     * activity.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
            BackgroundMusic.stopMusic();
        } else {
            finish();
        }
    }


    /**
     * Message 200 carries the day's steps in its bundle; the value is shown and kept in
     * today_step, which the ranking screen receives. Every message still reaches the parent's
     * callback.
     */
    @Override
    public Handler.Callback genCallback(Message msg) {
        switch (msg.what) {
            // 今日步数更新
            case 200:
                Bundle bundle = msg.getData();
                today_step = bundle.getInt("today_step");
                tv_step.setText(today_step + "");
                break;
        }
        return super.genCallback(msg);
    }

    /**
     * Grabs a frame near the end of the current city video and sets it as the share photo
     * background, using the fd that play() set.
     */
    public void getBitmapsFromVideo() {
        // 初始化
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
        }
        retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        int video = Integer.valueOf(retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // The duration is read in milliseconds and cut to whole seconds; for example 10500 becomes
        // 10.
        video = video / 1000;
        Bitmap bit = null;
        LogUtils.e("************ video = " + video);
        // Longer videos take the sync frame one second before the end, so the 10-second example
        // asks for 9,000,000 microseconds; shorter ones take the frame at their last whole second.
        if (video > 2) {
            bit = retriever.getFrameAtTime((video - 1) * 1000 * 1000,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } else {
            bit = retriever.getFrameAtTime(video * 1000 * 1000,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
        BitmapDrawable bd = new BitmapDrawable(bit);
        iv_share_photo.setBackgroundDrawable(bd);
    }

    /**
     * Sets the chat user-info provider and message listener before connecting, keeps the token in
     * mSpUtil under token, then connects with it.
     */
    public void initrongyun() {
        // 设置用户信息的提供者
        RongIM.setUserInfoProvider(new UserInfoProvider(this), true);
        final String token = "" + userInfo.f_rongyun_token;
        mSpUtil.putString("token", token);
        RongIM.setOnReceiveMessageListener(new ReceiveMessageListener(this));
        RongIM.connect(token, new ConnectCallback(this));
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Only the QQ client receives activity results, so its login and share callbacks can
        // complete.
        mTencent.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void onClick(View v) {
        if (auth == null) {
            auth = new Auth();
        }
        // Every click also reaches BaseStepActivity's onClick after this switch.
        switch (v.getId()) {
            case R.id.iv_share_share:
                soundsUtils.startSounds(1);
                View mPopupView = ShareToUtils.initPopupView(this);
                // Builds the share-target popup and passes the photo frame, the share button and
                // the Weibo and WeChat clients to ShareToUtils.
                new ShareToUtils(this, mPopupView).shareTo(city, relative_share_photo, iv_share_share,mWeiboShareAPI,iwxapi);
                break;
            case R.id.button_share_cancel:
                iv_share_share.setImageResource(R.drawable.share_icon_share);
                popupWindow_shareTo.dismiss();
                break;
            case R.id.btn_homepage_plus:
                // The plus button and the store icon both open the store.
                loadStoreFromNet();
                soundsUtils.startSounds(2);
                break;
            case R.id.iv_homepage_share:
                soundsUtils.startSounds(4);
                // The popup is shown first, then animated, then filled with the video frame and
                // home-screen texts.
                initPopupWindowInfo(popupView_share);
                AnimationShare();
                getBitmapsFromVideo();
                initShareData();
                break;
            case R.id.iv_share_cameratop:
                // The camera piece, the share backdrop, the info top area and the info bottom area
                // all close whichever popup popupWindow holds at that moment.
                popupWindow.dismiss();
                break;
            case R.id.linear_share:
                popupWindow.dismiss();
                break;

            case R.id.iv_homepage_message:
                soundsUtils.startSounds(2);
                // ----------------通过intent调用内置聊天界面--------------------------------------
                Uri uri = Uri.parse("rong://"
                        + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist").build();
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
                iv_homepage_red.setVisibility(View.GONE);
                break;
            case R.id.iv_home_total:
                soundsUtils.startSounds(2);
                initPopupWindowInfo(popupView_info);
                break;
            case R.id.iv_homepage_store:
                loadStoreFromNet();
                soundsUtils.startSounds(2);
                break;
            case R.id.iv_homepage_task:
                soundsUtils.startSounds(2);
                Intent intent2 = new Intent(HomepageActivity.this,
                        TaskActivity.class);
                startActivity(intent2);
                // Opening tasks clears the finished-count badge, restores the plain task icon and
                // stops the task frame's animation.
                tv_active_finish_count.setVisibility(View.GONE);
                iv_homepage_task.setImageResource(R.drawable.homepage_task);
                fl_homepager_task.clearAnimation();
                break;
            case R.id.iv_go_map:
                soundsUtils.startSounds(2);
                Intent intent3 = new Intent(HomepageActivity.this,
                        StepMapActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.mainfadein, R.anim.mainfadeout);
                break;
            case R.id.linear_popup_top:
                popupWindow.dismiss();
                break;
            case R.id.iv_home_diary:
                soundsUtils.startSounds(2);
                Intent intent1 = new Intent(HomepageActivity.this,
                        DiaryActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_home_friends:
                soundsUtils.startSounds(2);
                Intent intent01 = new Intent(HomepageActivity.this,
                        FriendsActivity.class);
                startActivity(intent01);
                break;
            case R.id.iv_home_setting:
                Intent intent11 = new Intent(HomepageActivity.this,
                        SettingActivity.class);
                // Settings needs the userid and toke as extras.
                intent11.putExtra("userid", userInfo.f_userid);
                intent11.putExtra("toke", userInfo.f_toke);
                startActivity(intent11);
                soundsUtils.startSounds(2);
                break;
            case R.id.iv_home_rankstep:
                Toast.makeText(this,"暂未开放",Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_home_ranking:
                soundsUtils.startSounds(2);
                Intent intent111 = new Intent(HomepageActivity.this,
                        RankingActivity.class);
                // Ranking gets the whole userInfo and the latest step count delivered by message
                // 200.
                intent111.putExtra("userinfo", userInfo);
                intent111.putExtra("step", today_step);
                startActivity(intent111);
                break;
            case R.id.iv_achieve_btn:
                Toast.makeText(this,"暂未开放",Toast.LENGTH_SHORT).show();
                soundsUtils.startSounds(2);
                break;

            case R.id.relative_popup_bottom:
                popupWindow.dismiss();
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without launch extras there is no user to show, so the activity finishes and returns
        // before any other setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        myBundle = getIntent().getExtras();
        DbHelper.createDb(HomepageActivity.this, null);
        if (null != myBundle) {
            isFromstudent = myBundle.getBoolean("bool");
            userInfo = (UserInfo) myBundle.getSerializable("serial");
            mSpUtil.setUserInfo(userInfo);
            parseAchieveList();
        } else {
            finish();
            return;
        }

        // A city code of "0" opens the new-student screen on top of this one.
        if (userInfo.f_now_city.equals("0")) {
            NewStudentActivity.startNewStudentActivity(this, userInfo);
        }

        if (isFromstudent) {
            newGuaidLine();
        }
        mStepDetector = new StepDetector(this);
        mStepDetector.start();
        // 获取分享类型
        Intent startIntent = getIntent();
        mShareType = startIntent.getIntExtra(KEY_SHARE_TYPE,
                SHARE_CLIENT);
        // Order matters: initView needs userInfo for the energy animation, initPopup creates the
        // views that initFontView and initClick use, and initVideoView attaches the surface
        // callback that later runs play().
        register(savedInstanceState);
        initView();
        initPopup();
        initFontView();
        initClick();
        initVideoView();
        List<TaskInfo> taskInfos = DbHelper.selectAllList(TaskInfo.class);
        if (taskInfos != null) {
            for (TaskInfo taskInfo : taskInfos) {
                // The task icon switches to its highlighted image when any stored task has status
                // 2.
                if (taskInfo.status.equals(2)) {
                    iv_homepage_task.setImageResource(R.drawable.homepage_icon_task_h);
                }
            }
        }
        // Starts the parent's timer poll with a 1000 ms delay and a 1000 ms period.
        startTimerPoll(true, 1000, 1000);
        initrongyun();
        LogUtils.e("========== onCreate()");
        // Background music is on unless the isPlaying preference has been stored as false.
        if (mSpUtil.getBoolean("isPlaying", true)) {
            BackgroundMusic.createMediaplayerFromAssets(this);
        }
        // 启动
        IntentFilter mHomeKeyFilter = new IntentFilter();
        // The receiver listens for system dialogs closing and for screen-off.
        mHomeKeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeKeyFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mHomeKeyEventReceiver, mHomeKeyFilter);
        //升级
        httpRequest.requestNoParams("version",Api.version,this);

        // The achievement checks run after parseAchieveList has stored the rows they update.
        achieveAlreadyStep();
        achieveAllStep();
        achieveMoney();

        checkStepService();
        // The activity reply stores the activity list and then runs checkActiveStep.
        requestActive();
        // Schedules the step check 1 ms from now and every 300000 ms (five minutes) after that.
        startCheckStep(1, 5*60*1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("========== onDestory");
        super.onDestroy();
        unregisterReceiver(mHomeKeyEventReceiver);
    }

    @Override
    public void onError(HttpException error, String msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回按钮时，出现提示框，提醒是否要退出程序.
            exit();
            // Back is consumed here and never reaches the default handler, so leaving always goes
            // through exit().
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMsgComplete(String requestType, com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
        // Dispatches on the request-type string given when each request was sent; a type with no
        // branch is ignored.
        if (requestType.equals("propEnergy")) {
            StoreResult storeResult = ParseJson.getBean(responseInfo.result,
                    StoreResult.class);
            // A reply with status "1" and errorcode "4000" is handled as success; any other reply
            // skips the energy items.
            if (storeResult.status.equals("1")
                    && storeResult.errorcode.equals("4000")) {
                propEnergyList = storeResult.prop_energy_list;
                propMoneyList = storeResult.prop_money_list;
                // 能量道具
                if (linear_item_energy.getChildCount() == 0) {
                    // Energy rows are built only when the container is empty, so reopening the
                    // reused store layout does not add duplicates, and it keeps the first reply's
                    // items.
                    for (int i = 0; i < propEnergyList.size(); i++) {
                        view = getLayoutInflater().inflate(R.layout.item_listview_storeenergy, null);
                        tv_item_energy = (TextView) view.findViewById(R.id.tv_item_energy);
                        tv_item_money = (TextView) view.findViewById(R.id.tv_item_money);
                        iv_store_energy = (ImageView) view.findViewById(R.id.iv_store_energy);
                        // 设置字体颜色
                        FontColor.textview_bold(tv_item_energy, context);
                        FontColor.textview_bold(tv_item_money, context);
                        // f_function is parsed as an int and scaled by 50, the same unit as energy
                        // capacity; "3" gives +150.
                        int energyNumInt = Integer.parseInt(propEnergyList.get(i).f_function) * 50;
                        tv_item_energy.setText("+" + energyNumInt);
                        int moneyNumInt = propEnergyList.get(i).f_money;
                        tv_item_money.setText(moneyNumInt + "");
                        // 图片
                        bitmapUtils.display(context, iv_store_energy, propEnergyList.get(i).f_imgurl);
                        String f_imgurl = propEnergyList.get(i).f_imgurl;
                        String f_propname = propEnergyList.get(i).f_propname;
                        String f_desc = propEnergyList.get(i).f_desc;
                        int id = propEnergyList.get(i).id;
                        linear_item_energy.addView(view);
                        // Each row's click listener gets its own copies of the item fields, so
                        // later rows do not overwrite earlier ones.
                        view.setOnClickListener(new StoreEnergyClickListener(this, f_imgurl,
                                f_propname, energyNumInt, f_desc, moneyNumInt, id));
                    }
                }
            }
            // 增加金币道具位置
            if (propMoneyList == null || propMoneyList.size() == 0) {
                return;
            } else {
                // Gold rows follow the same fill-once rule; each row's image gets a listener
                // holding its index into propMoneyList.
                if (linear_item_gold.getChildCount() == 0) {
                    for (int i = 0; i < propMoneyList.size(); i++) {
                        storeBottomView = getLayoutInflater().inflate(R.layout.item_listview_storemoney, null);
                        tv_item_gold = (TextView) storeBottomView.findViewById(R.id.tv_item_gold);
                        iv_store_glod = (ImageView) storeBottomView.findViewById(R.id.iv_store_glod);
                        tv_item_money = (TextView) storeBottomView.findViewById(R.id.tv_item_money);
                        FontColor.textview_bold(tv_item_gold, context);
                        FontColor.textview_bold(tv_item_money, context);

                        tv_item_gold.setText("+" + propMoneyList.get(i).f_function);
                        bitmapUtils.display(this, iv_store_glod, propMoneyList.get(i).f_imgurl);
                        tv_item_money.setText(propMoneyList.get(i).f_money + ".00");
                        linear_item_gold.addView(storeBottomView);
                        iv_store_glod.setOnClickListener(new StoreMoneyClickListener(this,i));
                    }
                }
            }
        } else if (requestType.equals("buyprop")) {
            int buyNum;
            buyProp = ParseJson.getBean(responseInfo.result, BuyProp.class);
            if (buyProp != null) {
                String status = buyProp.status;
                String errorcode = buyProp.errorcode;
                int money = buyProp.propmoney;
                String functionNum = buyProp.functionnum;
                if (status.equals("1")
                        && errorcode.equals("4000")) {
                    // Money is reloaded from mSpUtil before the deduction, so the price comes off
                    // the stored amount, not the screen's copy.
                    userInfo = mSpUtil.getUserInfo();
                    soundsUtils.startSounds(7);
                    int currentMoney = userInfo.f_money;
                    currentMoney = currentMoney - money;
                    tv_homepage_money.setText(String.valueOf(currentMoney));
                    // Energy gained is functionnum times 50; "2" gives 100.
                    buyNum = Integer.parseInt(functionNum) * 50;
                    soundsUtils.startSounds(9);
                    Toast.makeText(context, "购买成功，增加能量+" + buyNum, Toast.LENGTH_LONG).show();
                    userInfo.f_money = currentMoney;
                    mSpUtil.putInt("f_money", userInfo.f_money);
                    buyNum = getEnergy(userInfo) + buyNum;
                    // Capped at capacity: with capacity 200 and 120 stored, buying 100 gives 220,
                    // which is cut to 200.
                    if (buyNum > userInfo.f_container * 50) {
                        buyNum = userInfo.f_container * 50;
                    }
                    // A non-zero result is written both to the screen through resetEnergy and to
                    // StepDetector.
                    if (buyNum != 0) {
                        resetEnergy(buyNum);
                        StepDetector.setEnergy(buyNum);
                    }
                } else {
                    soundsUtils.startSounds(6);
                    String errmsg = buyProp.errmsg;
                    Toast.makeText(context, "购买失败，" + errmsg, Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestType.equals("getFriendApplyInfo")) {
            FriendApplyResult friendApplyResult = ParseJson.getBean(responseInfo.result, FriendApplyResult.class);
            if (friendApplyResult.status.equals("1") && friendApplyResult.errorcode.equals("4000")) {
                List<FriendsApplyInfo> friendsApplyList = friendApplyResult.friendsApplyList;
                // New friend applications are stored and light the dot; an empty list moves on to
                // the notices request.
                if (friendsApplyList != null && friendsApplyList.size() > 0) {
                    DbHelper.insertAll(friendsApplyList);
                    iv_homepage_red.setImageResource(R.drawable.xx_icon_red);
                    iv_homepage_red.setVisibility(View.VISIBLE);
                } else {
                    getSystemMsgNum(2);
                }
            } else if (friendApplyResult.errorcode.equals("4109")) {
                // Errorcode "4109" sends the user to IndexActivity and shows the server's errmsg;
                // the notice and personal branches do the same.
                startActivity(new Intent(this, IndexActivity.class));
                Toast.makeText(context, friendApplyResult.errmsg, Toast.LENGTH_SHORT).show();
            }
        } else if (requestType.equals("sysMsgNotice")) {
            // Reset at the start of every notice reply.
            sysMsgNoticeNum = 0;
            SysMsgNoticeResult sysMsgNoticeResult = ParseJson.getBean(responseInfo.result, SysMsgNoticeResult.class);
            if (sysMsgNoticeResult.status.equals("1") && sysMsgNoticeResult.errorcode.equals("4000")) {
                List<Notices> noticelist = sysMsgNoticeResult.noticelist;
                if (noticelist != null && noticelist.size() > 0) {
                    List<Notices> noticesList = DbHelper.findAll(Notices.class);
                    if (noticesList != null && noticesList.size() > 0) {
                        // Only the last stored notice id is compared with the last received one;
                        // when they differ, the dot lights.
                        String newId = noticesList.get(noticesList.size() - 1).id;
                        if (!newId.equals(noticelist.get(noticelist.size() - 1).id)) {
                            iv_homepage_red.setImageResource(R.drawable.xx_icon_red);
                            iv_homepage_red.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no stored notices, any received notice lights the dot and the whole
                        // list is stored.
                        iv_homepage_red.setImageResource(R.drawable.xx_icon_red);
                        iv_homepage_red.setVisibility(View.VISIBLE);
                        DbHelper.insertAll(noticelist);

                    }
                } else {
                    // No notices at all moves on to the personal messages request, the last step
                    // of the chain.
                    getSystemMsgNum(3);
                }
            } else if (sysMsgNoticeResult.errorcode.equals("4109")) {
                startActivity(new Intent(this, IndexActivity.class));
                Toast.makeText(context, sysMsgNoticeResult.errmsg, Toast.LENGTH_SHORT).show();
            }
        } else if (requestType.equals("sysMsgPersonal")) {
            SysMsgPersonalResult sysMsgPersonalResult = ParseJson.getBean(responseInfo.result, SysMsgPersonalResult.class);
            if (sysMsgPersonalResult.status.equals("1") && sysMsgPersonalResult.errorcode.equals("4000")) {
                List<PersonalSysMsg> sysmgslist = sysMsgPersonalResult.sysmgslist;
                // Any personal message lights the dot; nothing is stored here.
                if (!(sysmgslist == null || sysmgslist.size() == 0)) {
                    iv_homepage_red.setImageResource(R.drawable.xx_icon_red);
                    iv_homepage_red.setVisibility(View.VISIBLE);
                }
            } else if (sysMsgPersonalResult.errorcode.equals("4109")) {
                startActivity(new Intent(this, IndexActivity.class));
                Toast.makeText(context, sysMsgPersonalResult.errmsg, Toast.LENGTH_SHORT).show();
            }
        } else if (requestType.equals("activeInfoList")) {
            ActiveInfoResult result = ParseJson.getBean(responseInfo.result, ActiveInfoResult.class);
            if (result != null && result.status.equals("1")) {
                mActiveInfoList = result.activelist;
                boolean alertShown = false;
                for (ActiveInfo activeInfo : mActiveInfoList) {
                    // An activity counts as running while now is before its end time; isEnd holds
                    // "0" or "1" as strings because checkActiveStep compares them as strings.
                    if (System.currentTimeMillis() < DateUtils.dataToMillis(activeInfo.f_end_time)) {
                        activeInfo.isEnd = "0";
                    } else {
                        activeInfo.isEnd = "1";
                    }
                    // Copies the numeric id to the string activeID, which checkActiveStep matches
                    // against each task's f_activeid.
                    activeInfo.activeID = "" + activeInfo.id;
                    // Only the first running activity with f_alert "1" gets the centred image
                    // popup; the loop goes on to mark the rest. The popup replaces the popupWindow
                    // field.
                    if (!alertShown&&"1".equals(activeInfo.f_alert)&&"0".equals(activeInfo.isEnd)) {
                        ImageView imageView = new ImageView(this);
                        bitmapUtils.display(this,imageView,activeInfo.f_alert_imgurl);
                        imageView.setLayoutParams(new ExpandableLayout.LayoutParams(
                                ExpandableLayout.LayoutParams.WRAP_CONTENT,
                                ExpandableLayout.LayoutParams.WRAP_CONTENT));
                        popupWindow = new PopupWindow(imageView, ExpandableLayout.LayoutParams.WRAP_CONTENT,
                                ExpandableLayout.LayoutParams.WRAP_CONTENT);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.showAtLocation(surfaceView, Gravity.CENTER,0,0);
                        popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));
                        alertShown = true;
                    }
                }
                // The stored activity table is emptied and refilled with this reply, so activities
                // dropped by the server disappear locally.
                DbHelper.resetTable(ActiveInfo.class);
                DbHelper.insertAll(mActiveInfoList);
                // Runs only after the table is refilled, so the step windows use the fresh isEnd
                // flags.
                checkActiveStep();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo share results can arrive through a new intent while this activity is on top.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
        // A new intent carrying CLEAR_TOP closes this screen.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        LogUtils.e("=========== onPause()");
    }

    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
        // Any Weibo share result restores the normal share icon.
        iv_share_share.setImageResource(R.drawable.share_icon_share);
        switch (baseResponse.errCode) {
        }// nothing to do
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.e("-----onRestart()");
        // Music resumes on return unless the isPlaying preference is false.
        if (mSpUtil.getBoolean("isPlaying", true)) {
            BackgroundMusic.restartMusic();
        }
        // Registers the receiver again, for close-system-dialogs only.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user from mSpUtil on each return, so changes made on other screens or by a
        // purchase show here; the refreshes below run only when a user is stored.
        userInfo = mSpUtil.getUserInfo();
        mAlertDialogUtil = new AlertDialogUtils(HomepageActivity.this);
        if (userInfo != null) {
            LogUtils.e("=========== onResume()");
            JPushInterface.onResume(this);
            // Starts the message-dot chain at its first step, the friend applications.
            getSystemMsgNum(1);
            updateMoney();
            initData();
            // A new player is made on each resume because onStop stopped the old one.
            initVideoView();
            phoneStatus();
            setMapEnergyAnimation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        myBundle = getIntent().getExtras();
        super.onSaveInstanceState(myBundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e("========== onStart()");
        // Only creates a detector when none exists; start() is called only in onCreate.
        if (null == mStepDetector) {
            mStepDetector = new StepDetector(this);
        }
    }

    @Override
    protected void onStop() {
        LogUtils.e("========== onStop");
        super.onStop();
        // Stops playback while hidden; onResume's initVideoView releases this player and builds a
        // new one.
        mediaPlayer.stop();

    }

    /**
     * Starts play() whenever the surface is created, which covers the first launch and each return
     * after the surface was torn down; errors from play() are printed.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

    }

    public void requestActive () {
        // Sends the user id and os=ANDROID in the query string; the reply is handled under
        // activeInfoList.
        String url = Api.commonUrl + Api.activeInfoList + "?userid=" + userInfo.f_userid + "&os=ANDROID";
        httpRequest.requestNoTitle("activeInfoList", url, false, null, this, null);
    }
    public void startCheckStep(final long delyID,final long periodID){
        // The timer is created only once; later calls do nothing while mTimer is set.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new StepTimerTask(this);
            mTimer.schedule(mTimerTask, delyID, periodID);
        }
    }
    /**
     * Shows userInfo's money and city name; onResume runs it before initData.
     */
    protected void updateMoney() {
        if (userInfo != null) {
            f_money = userInfo.f_money;
            LogUtils.e(f_money);
            tv_homepage_money.setText(f_money+"");
            String cityName = CityWriteUtils.getCityName(userInfo.f_now_city);
            tv_country.setText(cityName);
        }
    }


}
