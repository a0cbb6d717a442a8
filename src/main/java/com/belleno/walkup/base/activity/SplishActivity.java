/*
 * Runs the launch screen: onCreate sets up push, the local database and a version request, and the
 * version reply either shows an update dialog or goes on to checkLoginState. A stored, unexpired
 * session is refreshed over HTTP; a good refresh posts a what-2 message and every other outcome
 * posts what 1 after three seconds, the two values genCallback turns into the home page or the
 * index page. SplishHandler and TagAliasListener share the activity's handler to register the user
 * id as push alias and retry it on failure. userInfo and message are shared fields that each step
 * overwrites.
 */
package com.belleno.walkup.base.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.base.bean.LoginInfoResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.bean.VisonInfoResult;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.service.JPushService;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.PageCtrl;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.PhoneUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * app启动闪屏界面
 */
public class SplishActivity extends BaseActivity implements HttpResponseInter {
    public String startStepAction = "com.belleno.walkup.action.startStep";
    /**
     * Built in the constructor; SplishHandler acts on it for alias messages and TagAliasListener
     * re-posts failed attempts to it.
     */
    final Handler handler;
    /**
     * Created before the constructor assigns handler, which does no harm because TagAliasListener
     * reads activity.handler only when a result arrives.
     */
    final TagAliasCallback tagAliasCallback = new TagAliasListener(this);
    /**
     * Reused holder for the next navigation message; each branch replaces it before sending.
     */
    Message message;
    DbUtils db;
    /**
     * Filled by isLoggedIn from stored preferences and replaced by the user returned from a
     * successful refresh.
     */
    UserInfo userInfo;

    public SplishActivity() {
        handler = new SplishHandler(this);
    }

    /**
     * Returns JSON with "mac" and "device_id", where device_id is the telephony id when
     * READ_PHONE_STATE is granted, else the Wi-Fi MAC unless it equals the fixed address compared
     * below, else ANDROID_ID; any exception gives null.
     */
    public static String getDeviceInfo(final Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            String device_id = null;

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
                device_id = mac;
            }

            // Last fallback, reached when there is neither a telephony id nor a usable MAC.
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Message 1001 carries the user id as obj, which SplishHandler casts to String and uses as the
     * alias.
     */
    private void sendHandlerMessage(String userid) {
        handler.sendMessage(handler
                .obtainMessage(1001, userid));
    }

    /**
     * From API 23 the check is against this process's pid and uid; below that it asks
     * PackageManager about this package.
     */
    @SuppressLint("NewApi")
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            int result = context.checkPermission(permission, android.os.Process.myPid(),
                    android.os.Process.myUid());
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            PackageManager pm = context.getPackageManager();
            return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The login check only starts from this request's reply or error, so version handling always
     * comes first.
     */
    private void requestVersion() {
        httpRequest.requestNoParams("version", Api.version, new VersionCheckCallback(this));
    }

    /**
     * 判断是否登陆并过期
     */
    private boolean isLoggedIn() throws ParseException {
        // 1判断是否登陆，判断数据库uid与toke是否存在
        try {
            userInfo = mSpUtil.getUserInfo();
            if (userInfo == null || userInfo.f_toke == null) {
                return false;
            } else {
                return isSessionValid();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查用户登陆状态是否过期
     */
    public void checkLoginState() {
        try {
            if (isLoggedIn()) {
                String url = Api.refreshUserinfo;
                String post = "userid=" + userInfo.f_userid + "&toke="
                        + userInfo.f_toke;
                // The reply comes back to this activity's onMsgComplete or onError, which only
                // this request uses.
                httpRequest.request("refresh", url, false, post, this, null);
            } else {
                message = Message.obtain();
                if (message == null) {
                    message = new Message();
                }
                message.what = 1;
                sendDelayHandlerMessageS(message,
                        3000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            message = Message.obtain();
            if (message == null) {
                message = new Message();
            }
            message.what = 1;
            sendDelayHandlerMessageS(message, 3000);
        }

        // Runs after both branches, so a user whose stored session was rejected still has its id
        // sent as push alias.
        if (userInfo != null) {
            sendHandlerMessage(userInfo.f_userid);
        }
    }

    /**
     * isUpdate is true when the update is required; only the "no" button acts on it.
     */
    public void showUpdateDialog(boolean isUpdate) {
        View view = LayoutInflater.from(this).inflate(R.layout.friend_delete_view, null);
        TextView tv_tips_info = (TextView) view.findViewById(R.id.tv_tips_info);
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        tv_tips_info.setText("发现新版本，是否要更新");
        final Dialog dialog = new Dialog(this, R.style.MMTheme);
        dialog.setContentView(view);
        dialog.show();
        btn_yes.setOnClickListener(new UpdateConfirmListener(this, isUpdate));
        btn_no.setOnClickListener(new UpdateCancelListener(this, isUpdate, dialog));
    }

    /**
     * 用户登陆过期判断
     */
    public boolean isSessionValid() throws ParseException, DbException {
        // Counts calendar days from the stored login date, with the login day as day 1, and clears
        // the saved user when the session is too old or the token is empty.
        if (userInfo != null && userInfo.f_toke != null) {
            long curTime = System.currentTimeMillis();
            Date curDate = new Date(curTime);
            // The login time must be in yyyy-MM-dd form. Any other text makes parse throw
            // ParseException, which checkLoginState catches and then goes to the index page.
            Date benDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .parse(userInfo.f_login_time);
            // The date parses to midnight, so 13 days and 10 hours after it gives 13 + 1 = 14,
            // still valid, while 14 days later gives 15, which is expired.
            int days = (int) ((curDate.getTime() - benDate.getTime()) / (24 * 60 * 60 * 1000)) + 1;
            if (days > 14) {
                // 登录过期 回到登录页面
                UserInfo u = new UserInfo();
                // Saving an empty UserInfo wipes the stored login, but the userInfo field still
                // points to the old object.
                mSpUtil.setUserInfo(u);
                return false;
            } else {
                // The token is non-null here, yet an empty string is still treated as logged out.
                if (!TextUtils.isEmpty(userInfo.f_toke)) {
                    return true;
                } else {
                    // 登录过期 回到登录页面
                    UserInfo u = new UserInfo();
                    mSpUtil.setUserInfo(u);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The upgrade listener runs DbHelper.createAllTable when the stored schema is older; onCreate
     * reads DbHelper.db right after this call.
     */
    public void initDb() {
        DbHelper.createDb(this, new DbCreateCallback(this));
    }

    @Override
    public Handler.Callback genCallback(Message msg) {
        // Both branches finish the splash so Back does not return to it; the home page is opened
        // with "bool" false.
        switch (msg.what) {
            case 1:
                PageCtrl.startIndexActivity(SplishActivity.this);
                overridePendingTransition(R.anim.mainfadein, R.anim.mainfadeout);
                finish();
                break;
            case 2:
                startActivity(new Intent(SplishActivity.this, HomepageActivity.class).putExtra("bool", false));
                overridePendingTransition(R.anim.mainfadein, R.anim.mainfadeout);
                finish();
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splish);
        // Push is started before SplishHandler can ask it to set an alias.
        JPushInterface.init(this);
        Inject.inject(this);
        initHandler();
        initDb();
        db = DbHelper.db;
        // Starts the chain that ends in navigation: version reply, then login check, then refresh.
        requestVersion();
        sendBroadcast(new Intent(startStepAction));
        startService(new Intent(this, JPushService.class));
        // The device info is only logged here.
        LogUtils.e("" + getDeviceInfo(SplishActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onError(HttpException error, String msg) {
        // A failed refresh falls back to the index page after the same three-second delay.
        message = Message.obtain();
        if (message == null) {
            message = new Message();
        }
        message.what = 1;
        sendDelayHandlerMessageS(message, 3000);
    }

    @Override
    public void onMsgComplete(String tag, ResponseInfo<String> resInfo) {
        LoginInfoResult loginResult = ParseJson.getBean(resInfo.result, LoginInfoResult.class);
        message = Message.obtain();
        if (message == null) {
            message = new Message();
        }
        // Only status "1" counts as success; an unparsable reply or any other status sends the
        // user to the index page.
        if (loginResult == null || !loginResult.status.equals("1")) {
            message.what = 1;
            sendDelayHandlerMessageS(message, 3000);
        } else {
            userInfo = loginResult.userinfo;
            // Saves the refreshed user so later launches see the new token.
            mSpUtil.setUserInfo(userInfo);
            message.what = 2;
            sendDelayHandlerMessageS(message, 3000);
        }
    }


    /**
     * Static flag, true only between this activity's onResume and onPause.
     */
    public static boolean resumed = false;

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    /**
     * Message 1001 sets the user id as the push alias.
     */
    static class SplishHandler extends Handler {
        private final SplishActivity activity;

        SplishHandler(SplishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message other than 1001 is ignored by this handler.
            if (msg.what == 1001) {
                JPushInterface.setAliasAndTags(activity.getApplicationContext(), (String) msg.obj,
                        null, activity.tagAliasCallback);
            }
        }
    }

    /**
     * Result of setting the push alias; a failure is retried after a minute.
     */
    static class TagAliasListener implements TagAliasCallback {
        private final SplishActivity activity;

        TagAliasListener(SplishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 means the alias was set; any other code re-posts 1001 with the same alias
            // after 60,000 ms, with no limit on retries.
            if (code == 0) {
                LogUtils.e("alias set: " + alias);
            } else {
                activity.handler.sendMessageDelayed(activity.handler.obtainMessage(1001, alias), 60 * 1000);
            }
        }
    }

    /**
     * Reply of the version check: a newer version asks to update (a version below f_low_version
     * must update); otherwise the login state is checked.
     */
    static class VersionCheckCallback implements HttpResponseInter {
        private final SplishActivity activity;

        VersionCheckCallback(SplishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
            VisonInfoResult result = ParseJson.getBean(responseInfo.result, VisonInfoResult.class);
            // The installed version code is compared as a double. For example, with a server
            // current version "12", a lowest version "10" and local 11, the dialog is optional;
            // with local 9 it is required.
            double local = PhoneUtils.getVersionCode(activity);
            if (result != null && "1".equals(result.status) && result.version != null
                    && parse(result.version.f_now_version_num) > local) {
                activity.showUpdateDialog(parse(result.version.f_low_version) > local);
            } else {
                activity.checkLoginState();
            }
        }

        /**
         * A null or non-numeric string gives 0, which never exceeds a non-negative local code, so
         * bad version data skips the dialog.
         */
        private static double parse(String number) {
            try {
                return Double.parseDouble(number);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public void onError(HttpException error, String msg) {
            // A failed version check does not block start-up; the login check still runs.
            activity.checkLoginState();
        }
    }

    /**
     * "Update": opens the app's page in the market.
     */
    static class UpdateConfirmListener implements View.OnClickListener {
        private final SplishActivity activity;
        private final boolean isUpdate;

        UpdateConfirmListener(SplishActivity activity, boolean isUpdate) {
            this.activity = activity;
            this.isUpdate = isUpdate;
        }

        @Override
        public void onClick(View v) {
            // Opens the app's own page through a market URI; NEW_TASK lets the store run apart
            // from this task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The splash finishes even when no app can open the link, so the launch stops here
            // after "yes".
            activity.finish();
        }
    }

    /**
     * "Later": a required update closes the app; otherwise the start goes on.
     */
    static class UpdateCancelListener implements View.OnClickListener {
        private final SplishActivity activity;
        private final boolean isUpdate;
        private final Dialog dialog;

        UpdateCancelListener(SplishActivity activity, boolean isUpdate, Dialog dialog) {
            this.activity = activity;
            this.isUpdate = isUpdate;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // A required update closes the splash, while an optional one dismisses the dialog and
            // carries on with the login check.
            if (isUpdate) {
                activity.finish();
            } else {
                activity.checkLoginState();
            }
        }
    }

    /**
     * An older database is rebuilt with the current tables.
     */
    static class DbCreateCallback implements DbUtils.DbUpgradeListener {
        private final SplishActivity activity;

        DbCreateCallback(SplishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            LogUtils.e("db upgrade " + oldVersion + " -> " + newVersion);
            // Runs whatever the old and new numbers are, so every upgrade step does the same
            // thing.
            DbHelper.createAllTable();
        }
    }
}
