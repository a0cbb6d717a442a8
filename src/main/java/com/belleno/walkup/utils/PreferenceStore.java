/*
 * Keeps the signed-in user's profile, passport check-in state and current city progress in one
 * SharedPreferences file behind a lazily built singleton. init must be called first to supply the
 * Context and the file name; the first getInstance then opens the file and one shared Editor.
 * Every typed put commits at once and returns the commit result. The save, clear and get methods
 * for each record are built from those puts and gets using the key constants. The get methods
 * refill one cached bean per record on every call instead of building a new one.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belleno.walkup.beans.PassportCheckinInfo;
import com.belleno.walkup.beans.PassportRankInfo;
import com.belleno.walkup.beans.SpotCityInfo;
import com.belleno.walkup.beans.UserInfo;

public class PreferenceStore {

    private static PreferenceStore instance;

    private static String prefsName;
    private static SharedPreferences prefs;
    /**
     * One editor is shared by every put; each put stages a single value and commits it straight
     * away, so no changes are left pending between calls.
     */
    private static SharedPreferences.Editor editor;
    private static Context context;
    /**
     * Cached beans reused by getUserInfo and getSpotCityInfo; each call overwrites their fields,
     * so an object returned earlier changes when the same getter runs again.
     */
    private UserInfo userInfo;
    private SpotCityInfo spotCityInfo;

    private PreferenceStore() {
        // Guards against getInstance before init: with no context the file cannot be opened, so
        // construction fails with a NullPointerException and instance stays null.
        if (context == null) {
            throw new NullPointerException("not init");
        }

        // A null or empty name from init falls back to the default file name.
        if (TextUtils.isEmpty(prefsName)) {
            prefsName = "step_info";
        }
        // prefs is static and only created while still null, so the file opened first stays in use
        // even if init later names another one.
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check stops two threads that both saw null from each building one.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * 保存用户信息.
     * @param userInfo 用户信息
     */
    public boolean saveUserInfo(UserInfo userInfo) {
        // Each field goes through its own put and commit, so saving a profile writes the
        // preferences file once per field.
        instance.putString(WalkupId, userInfo.getWalkupId());
        instance.putString(UserId, userInfo.getUserId());
        instance.putString(Token, userInfo.getToken());
        instance.putString(NickName, userInfo.getNickName());
        // Sex is stored as an int here and read back with getInt.
        instance.putInt(Sex, userInfo.getSex());
        instance.putString(HeadIMGUrl, userInfo.getHeadImgurl());
        instance.putString(Birth, userInfo.getBirth());
        instance.putString(RealCountry, userInfo.getRealCountry());
        instance.putString(StartPlace, userInfo.getStartPlace());
        instance.putInt(Money, userInfo.getMoney());
        instance.putInt(Diamond, userInfo.getDiamond());
        instance.putInt(Supplys, userInfo.getSupply());
        instance.putInt(AdmireNum, userInfo.getAdmireNum());
        instance.putInt(PasspordRank, userInfo.getPassportRank());
        instance.putInt(NowCity, userInfo.getNowCityId());
        instance.putInt(ArriveCity, userInfo.getArriveCityId());
        instance.putString(NowCityName, userInfo.getNowCityName());
        instance.putString(NowCountryName, userInfo.getNowCountryName());
        instance.putInt(CityNum, userInfo.getCityNum());
        instance.putInt(CountryNum, userInfo.getCountryNum());
        instance.putInt(SignNum, userInfo.getSignNum());
        instance.putString(Continents, userInfo.getContinents());
        instance.putInt(NowContinents, userInfo.getNowContinents());
        instance.putInt(NowKm, userInfo.getNowKm());
        instance.putInt(NextCityKm, userInfo.getNextCityKm());
        instance.putInt(MaxStep, userInfo.getMaxStep());
        instance.putInt(StepNumSum, userInfo.getStepNumSum());
        instance.putInt(Container, userInfo.getContainer());
        instance.putLong(RegisterTime, userInfo.getRegisterTimestamp());
        instance.putLong(LoginTime, userInfo.getLastLoginTimestamp());
        instance.putString(OrderId, userInfo.getOrderId());
        instance.putString(RongToken, userInfo.getRongCloudToken());
        // UserId is written a second time so that the method has a commit result to return; only
        // this last commit decides the return value, and false from any earlier put is not
        // reported.
        return instance.putString(UserId, userInfo.getUserId());
    }

    public void clearUserInfo() {
        // Writing a null string removes the key, so later reads return the getter's default
        // instead of a stored value.
        instance.putString(UserId, null);
        instance.putString(Token, null);
        instance.putString(WalkupId, null);
        instance.putString(NickName, null);
        // Sex was saved as an int, but a null putString removes the key whatever its type, so
        // getUserInfo then reads the default 0.
        instance.putString(Sex, null);
        instance.putString(HeadIMGUrl, null);
        instance.putString(Birth, null);
        instance.putString(RealCountry, null);
        instance.putString(StartPlace, null);
        // Numbers are set to 0 rather than removed, so the getter's own default is not used; for
        // example NowCity reads 0 after clearing, not the -1 that getUserInfo returns when the key
        // was never written.
        instance.putInt(Money, 0);
        instance.putInt(Diamond, 0);
        instance.putInt(Supplys, 0);
        instance.putInt(AdmireNum, 0);
        instance.putInt(PasspordRank, 0);
        instance.putInt(NowCity, 0);
        instance.putInt(ArriveCity, 0);
        instance.putString(NowCityName, null);
        instance.putString(NowCountryName, null);
        instance.putInt(CityNum, 0);
        instance.putInt(CountryNum, 0);
        instance.putInt(SignNum, 0);
        instance.putString(Continents, null);
        instance.putInt(NowContinents, 0);
        instance.putInt(NowKm, 0);
        instance.putInt(NextCityKm, 0);
        instance.putInt(MaxStep, 0);
        instance.putInt(StepNumSum, 0);
        instance.putInt(Container, 0);
        instance.putLong(RegisterTime, 0);
        instance.putLong(LoginTime, 0);
        instance.putString(OrderId, null);
        instance.putString(RongToken, null);
        // The new-student flag is reset along with the profile, so the next user starts with it
        // false; getUserInfo does not read it.
        instance.putBoolean(IS_FINISH_NEW_STUDENT, false);
    }

    public UserInfo getUserInfo() {
        // Created once, then refilled from the preferences on every call.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        // WalkupId defaults to an empty string while the other strings default to null, so a
        // never-saved profile still has a non-null WalkupId.
        userInfo.setWalkupId(instance.getString(WalkupId, ""));
        userInfo.setUserId(instance.getString(UserId, null));
        userInfo.setToken(instance.getString(Token, null));
        userInfo.setNickName(instance.getString(NickName, null));
        userInfo.setSex(instance.getInt(Sex, 0));
        userInfo.setHeadImgurl(instance.getString(HeadIMGUrl, null));
        userInfo.setBirth(instance.getString(Birth, null));
        userInfo.setRealCountry(instance.getString(RealCountry, null));
        userInfo.setStartPlace(instance.getString(StartPlace, null));
        userInfo.setMoney(instance.getInt(Money, 0));
        userInfo.setDiamond(instance.getInt(Diamond, 0));
        userInfo.setSupply(instance.getInt(Supplys, 0));
        userInfo.setAdmireNum(instance.getInt(AdmireNum, 0));
        userInfo.setPassportRank(instance.getInt(PasspordRank, 0));
        // City IDs default to -1 only for a key that was never written; both saveUserInfo and
        // clearUserInfo write real values, so -1 appears only before the first save.
        userInfo.setNowCityId(instance.getInt(NowCity, -1));
        userInfo.setArriveCityId(instance.getInt(ArriveCity, -1));
        userInfo.setNowCityName(instance.getString(NowCityName, null));
        userInfo.setNowCountryName(instance.getString(NowCountryName, null));
        userInfo.setCityNum(instance.getInt(CityNum, 0));
        userInfo.setCountryNum(instance.getInt(CountryNum, 0));
        userInfo.setSignNum(instance.getInt(SignNum, 0));
        userInfo.setContinents(instance.getString(Continents, null));
        userInfo.setNowContinents(instance.getInt(NowContinents, 0));
        userInfo.setNowKm(instance.getInt(NowKm, 0));
        userInfo.setNextCityKm(instance.getInt(NextCityKm, 0));
        userInfo.setMaxStep(instance.getInt(MaxStep, 0));
        userInfo.setStepNumSum(instance.getInt(StepNumSum, 0));
        userInfo.setContainer(instance.getInt(Container, 0));
        userInfo.setLastLoginTimestamp(instance.getLong(LoginTime, 0));
        userInfo.setRegisterTimestamp(instance.getLong(RegisterTime, 0));
        userInfo.setRongCloudToken(instance.getString(RongToken, null));
        userInfo.setOrderId(instance.getString(OrderId, null));
        return userInfo;
    }

    /**
     * Same key string as PasspordRank, so when clearPassportInfo writes -1 here it also replaces
     * the passport rank saved with the user profile.
     */
    public static final String PassportRank = "passport_rank";
    public static final String IsTodayCheckIn = "is_today_checkin";
    public static final String RemainCheckinDayNum = "remain_checkin_day_num";
    public static final String NextRank = "next_rank";
    public static final String PassportUpgradeNeedWalkDay = "passport_upgrade_need_walk_day";
    public static final String PassportUpgradeRewardType = "passport_upgrade_reward_type";
    public static final String PassportUpgradeRewardNum = "passport_upgrade_reward_num";
    public static final String CheckinNeedWalkNum = "checkin_need_walk_num";
    public static final String CheckinRewardType = "checkin_reward_type";
    public static final String CheckinRewardNum = "checkin_reward_num";
    /**
     * Only cleared in this class; savePassportCheckinInfo never writes it.
     */
    public static final String NextContainer = "next_container";
    public static final String CheckinTime = "checkin_time";

    /**
     * 同步PassportInfo
     */
    public void savePassportCheckinInfo(PassportCheckinInfo passportCheckinInfo) {
        int isTodayClockin = passportCheckinInfo.getCheckInFlag();
        int remainClockinDayNum = passportCheckinInfo.getSurplusTime();
        PassportRankInfo passportRankInfo = passportCheckinInfo.getNextPassportRank();
        instance.putInt(IsTodayCheckIn, isTodayClockin);
        instance.putInt(RemainCheckinDayNum, remainClockinDayNum);
        // passportRankInfo is first dereferenced here, after two commits; if getNextPassportRank
        // returned null this throws with the check-in flag and remaining days already saved.
        instance.putInt(NextRank, passportRankInfo.getRank());
        instance.putInt(PassportUpgradeNeedWalkDay, passportRankInfo.getNeedWalkDay());
        instance.putString(PassportUpgradeRewardType, passportRankInfo.getRewardType());
        instance.putInt(PassportUpgradeRewardNum, passportRankInfo.getRewardNum());
        instance.putInt(CheckinNeedWalkNum, passportRankInfo.getNeedWalkNum());
        instance.putString(CheckinRewardType, passportRankInfo.getCheckInRewardType());
        instance.putInt(CheckinRewardNum, passportRankInfo.getCheckInRewardNum());
        // The time comes from the device clock at save time, not from the check-in info.
        instance.putLong(CheckinTime, System.currentTimeMillis());
    }

    /**
     * 清空护照信息
     */
    public void clearPassportInfo() {
        // -1 is written rather than removed, so reads of PassportRank return -1 after clearing
        // whatever default the caller passes.
        instance.putInt(PassportRank, -1);
        instance.putInt(IsTodayCheckIn, 0);
        instance.putInt(RemainCheckinDayNum, 0);
        instance.putInt(NextRank, 0);
        instance.putInt(PassportUpgradeNeedWalkDay, 0);
        instance.putString(PassportUpgradeRewardType, null);
        instance.putInt(PassportUpgradeRewardNum, 0);
        instance.putInt(CheckinNeedWalkNum, 0);
        instance.putString(CheckinRewardType, null);
        instance.putInt(CheckinRewardNum, 0);
        instance.putInt(NextContainer, 0);
        instance.putLong(CheckinTime, 0);
    }

    /**
     * 保存城市流程信息.
     * @param spotCityInfo 城市流程信息
     */
    public boolean saveSpotCityInfo(SpotCityInfo spotCityInfo) {
        // The city ID is written first and again last, and the second write supplies the returned
        // commit result; the earlier commit results are discarded.
        instance.putInt(CityId, spotCityInfo.getCityId());
        instance.putString(F_is_answer, spotCityInfo.getAnswerFlag());
        instance.putString(F_is_arrive, spotCityInfo.getArriveFlag());
        instance.putString(F_is_GetCollection, spotCityInfo.getCollectionFlag());
        instance.putString(F_is_finishtask, spotCityInfo.getTaskFlag());
        instance.putInt(F_walktype, spotCityInfo.getWalkType());
        instance.putInt(F_need_time, spotCityInfo.getNeedTime());
        instance.putInt(F_surplus_time, spotCityInfo.getSurplusTime());
        return instance.putInt(CityId, spotCityInfo.getCityId());
    }

    public SpotCityInfo getSpotCityInfo() {
        if (spotCityInfo == null) {
            spotCityInfo = new SpotCityInfo();
        }
        // Missing keys read as 0 or null; unlike getUserInfo, the city ID defaults to 0 rather
        // than -1.
        spotCityInfo.setCityId(instance.getInt(CityId, 0));
        spotCityInfo.setAnswerFlag(instance.getString(F_is_answer, null));
        spotCityInfo.setArriveFlag(instance.getString(F_is_arrive, null));
        spotCityInfo.setCollectionFlag(instance.getString(F_is_GetCollection, null));
        spotCityInfo.setTaskFlag(instance.getString(F_is_finishtask, null));
        spotCityInfo.setNeedTime(instance.getInt(F_need_time, 0));
        spotCityInfo.setSurplusTime(instance.getInt(F_surplus_time, 0));
        spotCityInfo.setWalkType(instance.getInt(F_walktype, 0));

        return spotCityInfo;
    }

    /**
     * Must run before the first getInstance, because the constructor reads context and prefsName;
     * once the file is open, later calls here change neither prefs nor editor.
     */
    public static void init(Context c, String name) {
        context = c;
        prefsName = name;
    }

    /**
     * Returns the result of a synchronous commit, which is true when the write reached storage.
     */
    public boolean putString(String key,String value) {
        editor.putString(key,value);
        return editor.commit();
    }
    public String getString(String key,String defValue) {
        return prefs.getString(key,defValue);
    }

    /**
     * The Float parameters are unboxed when passed to the editor or preferences, so a null value
     * or default throws a NullPointerException.
     */
    public boolean putFloat(String key,Float value) {
        editor.putFloat(key,value);
        return editor.commit();
    }
    public Float getFloat(String key,Float defValue) {
        return prefs.getFloat(key,defValue);
    }

    public boolean putBoolean(String key,boolean value) {
        editor.putBoolean(key,value);
        return editor.commit();
    }
    public boolean getBoolean(String key,boolean defValue) {
        return prefs.getBoolean(key,defValue);
    }

    public boolean putInt(String key,int value) {
        editor.putInt(key,value);
        return editor.commit();
    }
    /**
     * Returns defValue when the key is absent; a key stored under another type, such as a long
     * timestamp, makes this throw ClassCastException.
     */
    public int getInt(String key,int defValue) {
        return prefs.getInt(key,defValue);
    }

    public boolean putLong(String key,long value) {
        editor.putLong(key,value);
        return editor.commit();
    }
    public long getLong(String key,long defValue) {
        return prefs.getLong(key,defValue);
    }
     /*
     * 用户信息
     */
    //userId
    public static final String UserId = "userId";
    //token
    public static final String Token = "token";
    //walkupId
    public static final String WalkupId = "walkupId";
    //昵称*
    public static final String NickName = "nickName";
    //性别
    public static final String Sex = "sex";
    //头像
    public static final String HeadIMGUrl = "headImgurl";
    //出生日期
    public static final String Birth = "birth";
    //真实国籍
    public static final String RealCountry = "realCountry";
    //出发地
    public static final String StartPlace = "startPlace";
    //步币
    public static final String Money = "money";
    //钻石
    public static final String Diamond = "diamond";
    //能量
    public static final String Supplys = "supply";
    //赞赏数
    public static final String AdmireNum = "admireNum";
    //护照阶级
    public static final String PasspordRank = "passport_rank";
    //当前城市ID
    public static final String NowCity = "nowCity";
    //目前跨越的最远城市ID
    public static final String ArriveCity = "arriveCity";
    //现在所在的城市
    public static final String NowCityName = "nowCityName";
    //现在所在的国家
    public static final String NowCountryName = "nowCountryName";
    //打卡城市数
    public static final String CityNum = "cityNum";
    //打卡国家数
    public static final String CountryNum = "countryNum";
    //签证数
    public static final String SignNum = "signNum";
    //集齐的洲
    public static final String Continents = "continents";
    //现在所在的洲
    public static final String NowContinents = "nowContinents";
    //总里程*
    public static final String NowKm = "nowKm";
    //离下一个城市的距离*
    public static final String NextCityKm = "nextCityKm";
    //历史最大步数
    public static final String MaxStep = "maxStep";
    //总步数
    public static final String StepNumSum = "stepNumSum";

    //集装箱
    public static final String Container = "container";

    //注册时间
    public static final String RegisterTime = "registerTime";

    //最后登陆时间
    public static final String LoginTime = "loginTime";

    //融云Token
    public static final String RongToken = "rongToken";

    /**
     * Written in this class only by clearUserInfo, which resets it to false.
     */
    public static final String IS_FINISH_NEW_STUDENT = "is_finish_new_student";

    /*
     * 城市流程信息
     */
    //城市ID
    public static final String CityId = "cityId";
    //问答flag
    public static final String F_is_answer = "f_is_answer";
    //抵达flag
    public static final String F_is_arrive = "f_is_arrive";
    //领取点数据flag
    public static final String F_is_GetCollection = "f_is_getcollection";
    //领取任务flag
    public static final String F_is_finishtask = "f_is_finishtask";
    //行走方式
    public static final String F_walktype = "f_walktype";
    //至少所需要的时间
    public static final String F_need_time = "f_need_time";
    //所剩需用的时间
    public static final String F_surplus_time = "f_surplus_time";

    //orderCode
    public static final String OrderId = "orderId";
}
