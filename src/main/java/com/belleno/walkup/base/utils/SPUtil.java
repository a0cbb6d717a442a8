/*
 * Keeps app settings and the logged-in user's profile in one SharedPreferences file behind a
 * lazily built singleton. init must run first to supply the Context and file name; the first
 * getInstance then opens the file and one editor that every getter and putter reuses. Each put
 * commits at once and returns the commit result. getUserInfo and setUserInfo map UserInfo fields
 * to keys of the same names.
 */
package com.belleno.walkup.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.belleno.walkup.base.bean.UserInfo;

public final class SPUtil {
    private static String fileName = null;
    private static Context mContext = null;
    private static SPUtil spUtil;
    /**
     * Opened only by the first constructor call; a later init does not reopen it, so a file name
     * passed after the first getInstance has no effect.
     */
    private static SharedPreferences saveInfo = null;
    private static SharedPreferences.Editor saveEditor = null;
    UserInfo userInfo;

    private SPUtil() {
        // Calling getInstance before init fails here with a NullPointerException.
        if (mContext == null) {
            throw new NullPointerException("not init");
        }
        // A null or empty name falls back to step_info.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "step_info";
        }
        if (saveInfo == null && null != mContext) {
            saveInfo = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            saveEditor = saveInfo.edit();
        }
    }

    public static SPUtil getInstance() {
        if (spUtil == null) {
            // The second null check inside the lock stops a thread that waited for the lock from
            // building a second instance.
            synchronized (SPUtil.class) {
                if (spUtil == null) {
                    spUtil = new SPUtil();
                }
            }
        }
        return spUtil;
    }

    /**
     * Must run before the first getInstance. showToastShort also uses the Context stored here.
     */
    public static void init(Context context, String name) {
        mContext = context;
        fileName = name;
    }

    public boolean clearAllItem() {
        saveEditor.clear();
        // Removes every key in the file; commit writes synchronously and returns false if the
        // write fails.
        return saveEditor.commit();
    }

    public static void showToastShort(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void setQQAccessToken(String accessToken) {
        putString("qq_access_token", accessToken);
    }

    public void setQQOpenID(String openID) {
        putString("qq_openid", openID);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return saveInfo.getBoolean(key, defaultValue);
    }

    /**
     * defaultValue is unboxed for SharedPreferences, so passing null throws a
     * NullPointerException.
     */
    public Float getFloat(String key, Float defaultValue) {
        return saveInfo.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return saveInfo.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return saveInfo.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return saveInfo.getString(key, defaultValue);
    }

    //users
    public UserInfo getUserInfo() {
        // One UserInfo object is reused. Every call overwrites its fields from storage and returns
        // the same instance, so a caller holding it sees later reloads. Missing keys give 0 for
        // numbers and null for strings.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.f_admire_num = spUtil.getInt("f_admire_num", 0);
        userInfo.f_arrive_city = spUtil.getString("f_arrive_city", null);
        userInfo.f_citynum = spUtil.getInt("f_citynum", 0);
        userInfo.f_container = spUtil.getInt("f_container", 0);
        userInfo.f_headimgurl = spUtil.getString("f_headimgurl", null);
        userInfo.f_login_time = spUtil.getString("f_login_time", null);
        userInfo.f_money = spUtil.getInt("f_money", 0);
        userInfo.f_maxsetp = spUtil.getInt("f_maxsetp", 0);
        userInfo.f_now_km = spUtil.getInt("f_now_km", 0);
        userInfo.f_next_ckm = spUtil.getInt("f_next_ckm", 0);
        userInfo.f_now_exp = spUtil.getInt("f_now_exp", 0);
        userInfo.f_next_exp = spUtil.getInt("f_next_exp", 0);
        userInfo.f_nickname = spUtil.getString("f_nickname", null);
        userInfo.f_now_city = spUtil.getString("f_now_city", null);
        userInfo.f_rank = spUtil.getInt("f_rank", 0);
        userInfo.f_register_time = spUtil.getString("f_register_time", null);
        userInfo.f_setpnum_sum = spUtil.getInt("f_setpnum_sum", 0);
        userInfo.f_sex = spUtil.getString("f_sex", null);
        userInfo.f_toke = spUtil.getString("f_toke", null);
        userInfo.f_userid = spUtil.getString("f_userid", null);

        return userInfo;
    }

    public boolean putBoolean(String key, boolean value) {
        // Each put commits on its own, writing synchronously on the calling thread.
        saveEditor.putBoolean(key, value);
        return saveEditor.commit();
    }

    public boolean putFloat(String key, Float value) {
        saveEditor.putFloat(key, value);
        return saveEditor.commit();
    }

    public boolean putInt(String key, int value) {
        saveEditor.putInt(key, value);
        return saveEditor.commit();
    }

    public boolean putLong(String key, long value) {
        saveEditor.putLong(key, value);
        return saveEditor.commit();
    }

    public boolean putString(String key, String value) {
        saveEditor.putString(key, value);
        return saveEditor.commit();
    }

    //users
    public boolean setUserInfo(UserInfo userInfo) {
        // Every field is a separate commit. Only the last commit's result is returned, so a
        // failure in an earlier one is not reported.
        spUtil.putInt("f_admire_num", userInfo.f_admire_num);
        spUtil.putString("f_arrive_city", userInfo.f_arrive_city);
        spUtil.putInt("f_citynum", userInfo.f_citynum);
        spUtil.putInt("f_container", userInfo.f_container);
        spUtil.putString("f_headimgurl", userInfo.f_headimgurl);
        spUtil.putString("f_login_time", userInfo.f_login_time);
        spUtil.putInt("f_maxsetp", userInfo.f_maxsetp);
        spUtil.putInt("f_money", userInfo.f_money);
        spUtil.putInt("f_now_km", userInfo.f_now_km);
        spUtil.putInt("f_next_ckm", userInfo.f_next_ckm);
        spUtil.putInt("f_now_exp", userInfo.f_now_exp);
        spUtil.putInt("f_next_exp", userInfo.f_next_exp);
        spUtil.putString("f_nickname", userInfo.f_nickname);
        spUtil.putString("f_now_city", userInfo.f_now_city);
        spUtil.putInt("f_rank", userInfo.f_rank);
        spUtil.putString("f_register_time", userInfo.f_register_time);
        spUtil.putInt("f_setpnum_sum", userInfo.f_setpnum_sum);
        spUtil.putString("f_sex", userInfo.f_sex);
        spUtil.putString("f_toke", userInfo.f_toke);
        spUtil.putString("f_userid", userInfo.f_userid);
        spUtil.putString("orderId", userInfo.orderId);
        return spUtil.putString("f_userid", userInfo.f_userid);
    }
}
