/*
 * Base for the app's screens. onCreate opens the database, builds the shared helpers (HTTP,
 * bitmaps, sounds, step detector, preferences, pinyin sorting) and records the activity in a
 * static list that onDestroy prunes. Clicks update a click timestamp shared by every instance. The
 * Handler helpers wrap messages in runnables that call genCallback, a hook for subclasses, and
 * they do nothing until initHandler has created mHandler. Lifecycle hooks report pauses and
 * resumes to Umeng analytics and JPush, and start or stop background music.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.base.bean.AchieveInfo;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.service.StepDetector;
import com.belleno.walkup.base.sortlistview.PinyinComparator;
import com.belleno.walkup.base.sortlistview.PinyinComparator2;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.BackgroundMusic;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.ProgressDialogUtils;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;
import com.belleno.walkup.sortlistview.CharacterParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so one elapsedRealtime timestamp in milliseconds is shared by all BaseActivity
     * screens.
     */
    private static long clickTime; // 全局的点击时间

    /**
     * 如果为true，在下次点击时间前忽略点击事件
     **/
    private boolean ignoreClick;

    /**
     * Never null after onCreate: it holds the saved state, else the intent extras, else an empty
     * Bundle.
     */
    protected Bundle myBundle; // 全局Bundle

    public Handler mHandler;
    /**
     * Last message built by sendDelayHandlerMsg, read when its delayed runnable fires.
     */
    Message baseMsg;

    public SoundsUtils soundsUtils;
    public HttpBitmapUtils bitmapUtils;
    public StepHttpRequest httpRequest;


    public CharacterParser characterParser;
    public PinyinComparator mPinyinComparator;
    public PinyinComparator2 pinyinComparator;

    StepDetector mStepDetector;
    AchieveInfo mAchieveInfo;

    public SPUtil mSpUtil;

    /**
     * Static across all screens and created lazily by addActivity.
     */
    static List<Activity> activityList;

    ProgressDialogUtils mProgressDialogUtils;


    /**
     * 判断是否在后台运行
     */
    public static boolean isBackground(Context context) {
        // Reports whether this app's process has background importance. It returns false when the
        // process is not in the running list.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
            }
        }
        return false;
    }

    /**
     * 抽取方法 检测安装微信
     */
    public static boolean isWeiXinInstalled(Context context) {
        // Gathers every installed package name and checks it for the WeChat package
        // com.tencent.mm.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains("com.tencent.mm"); // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Hook run by the handler runnables; the base version ignores the message and returns null.
     */
    public Handler.Callback genCallback(Message msg) {
        return null;
    }

    /**
     * Every BaseActivity adds itself in onCreate and removes itself in onDestroy.
     */
    public void addActivity(Activity activity) {
        if (activityList == null) {
            activityList = new ArrayList<Activity>();
        }
        activityList.add(activity);
    }

    /**
     * Asks every tracked activity to finish. Entries are removed later in each one's onDestroy, so
     * the list does not shrink during the loop.
     */
    public void clearActivity() {
        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i).finish();
            }
        }
    }

    /**
     * Empty in the base class. BaseStepActivity calls it with achievement ids 8 to 13.
     */
    public void checkAchieveState(int id) {

    }

    /**
     * 初始化mHandler
     */
    public void initHandler() {
        // Creates the handler only once; it binds to the looper of the thread that first calls
        // this.
        if (mHandler == null)
            mHandler = new Handler();
    }

    /**
     * 是否忽略本次点击事件
     */
    public boolean isIgnoreClick() {
        return ignoreClick;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        soundsUtils.startSounds(3);
    }

    @Override
    public void onClick(View v) {

        // Records the click only when clicks are not ignored and at least 2000 ms have passed
        // since the last recorded click. With clickTime 1000 and now 2500, the gap of 1500 keeps
        // the old time.
        long current = SystemClock.elapsedRealtime();

        if (!isIgnoreClick() && current - clickTime >= 2000L) {
            clickTime = current;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base layout only; subclasses set their own layout after calling super.
        setContentView(R.layout.activity_base2);
        // A screen reached by a link before the launcher ran opens the tables too.
        DbHelper.createDb(this, null);

        if(mProgressDialogUtils == null) {
            mProgressDialogUtils = new ProgressDialogUtils();
        }

        addActivity(this);

        if (httpRequest == null) {
            httpRequest = new StepHttpRequest();
            // The request helper is given this activity as its context so it can be used from
            // here.
            httpRequest.setStepContext(this);
        }

        if (bitmapUtils == null) {
            bitmapUtils = new HttpBitmapUtils();
        }

        myBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        if (myBundle == null) {
            myBundle = new Bundle();
        }

        if (soundsUtils == null)
            soundsUtils = new SoundsUtils(this);

        if (mStepDetector == null)
            mStepDetector = new StepDetector(this);


        mSpUtil = SPUtil.getInstance();

        characterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        pinyinComparator = new PinyinComparator2();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending runnables, which hold this activity, so none of them run after destroy.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        if (activityList != null)
            activityList.remove(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Here the time is recorded when clicks are not ignored or 1000 ms have passed, so with
        // ignoreClick false every item click updates it.
        long current = SystemClock.elapsedRealtime();

        if (!isIgnoreClick() || current - clickTime >= 1000L) {
            clickTime = current;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // Music starts only while the app is in the foreground and the isPlaying preference is on;
        // the preference defaults to true.
        if (!isBackground(this)) {

            boolean mIsPlayingMusic = mSpUtil.getBoolean("isPlaying", true);

            if (mIsPlayingMusic) {
                BackgroundMusic.createMediaplayerFromAssets(this);
                BackgroundMusic.startMusic();
            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Music stops only when the whole process has gone to the background, so moving between
        // screens keeps it playing.
        if (isBackground(this)) {
            BackgroundMusic.stopMusic();
        }

    }

    /**
     * Reports achievement id as finished; AchieveCompleteCallback shows a toast when the server
     * answers with status 1.
     */
    public void requestCompeleteAchieve(int id, UserInfo userInfo) {

        String content = "userid=" + userInfo.f_userid + "&toke=" + userInfo.f_toke

                + "&id=" + id;

        httpRequest.request("finishAchievement", Api.finishAchievement, false, content,
                new AchieveCompleteCallback(BaseActivity.this), null);

    }

    /**
     * 延迟发送msg
     */
    public void sendDelayHandlerMessageS(final Message message, final int delayTime) {
        // Nothing is posted while mHandler is null.
        if (mHandler != null)
            mHandler.postDelayed(new DelayedMessageRunnable(BaseActivity.this, message), delayTime);

    }

    /**
     * 延迟发送msg what
     */
    public void sendDelayHandlerMsg(final int delayTime) {

        // The message is stored in baseMsg, and DelayedHandlerRunnable reads that field when it
        // runs. A second call before the first delay ends makes both runnables deliver the newer
        // message.
        baseMsg = Message.obtain();

        if (baseMsg == null)
            baseMsg = new Message();

        if (mHandler != null) {
            mHandler.postDelayed(new DelayedHandlerRunnable(BaseActivity.this), delayTime);
        }

    }

    /**
     * Sends what 0 straight to mHandler, so genCallback is not involved.
     */
    public void sendEmptyHandlerMessageStep() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(0);
    }

    /**
     * Posting makes genCallback run on the handler's thread, which is how BaseStepActivity's timer
     * thread hands its results over.
     */
    public void sendHandlerMessageS(final Message message) {
        if (mHandler != null)
            mHandler.post(new HandlerMessageRunnable(BaseActivity.this, message));

    }

    /**
     * Same package scan as isWeiXinInstalled, checking for com.sina.weibo.
     */
    public boolean isSinaWeiBoInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains("com.sina.weibo"); // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Returns to IndexActivity, clearing the screens above it if it is already in the stack, then
     * sets the stored energy to zero and resets the step detector.
     */
    public void exitAndResetTable() {

        Intent intent = new Intent(BaseActivity.this, IndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        mSpUtil.putInt("energy_step", 0);

        StepDetector.reset();

    }

    /**
     * Reply of finishAchievement: a success is shown to the user.
     */
    static class AchieveCompleteCallback implements HttpResponseInter {
        private final BaseActivity activity;

        AchieveCompleteCallback(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
            // Only status 1 is reported; other results and errors produce no message.
            BaseResult result = ParseJson.getBean(responseInfo.result, BaseResult.class);
            if (result != null && "1".equals(result.status)) {
                Toast.makeText(activity, "完成成就", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(HttpException error, String msg) {
        }
    }

    /**
     * Hands the message to genCallback on the handler's thread.
     */
    static class HandlerMessageRunnable implements Runnable {
        private final BaseActivity activity;
        private final Message message;

        HandlerMessageRunnable(BaseActivity activity, Message message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run() {
            activity.genCallback(message);
        }
    }

    /**
     * Hands the message to genCallback after the delay.
     */
    static class DelayedMessageRunnable extends HandlerMessageRunnable {
        DelayedMessageRunnable(BaseActivity activity, Message message) {
            super(activity, message);
        }
    }

    /**
     * Hands baseMsg to genCallback after the delay.
     */
    static class DelayedHandlerRunnable implements Runnable {
        private final BaseActivity activity;

        DelayedHandlerRunnable(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.genCallback(activity.baseMsg);
        }
    }

}
