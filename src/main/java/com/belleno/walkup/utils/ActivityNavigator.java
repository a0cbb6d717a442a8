/*
 * Starts each screen of the app with an explicit Intent, so extra keys and request codes are kept
 * in one place. Each static method builds the Intent, adds the values its target reads as extras
 * under fixed string keys, and then calls startActivity or startActivityForResult on the given
 * Activity, Context or Fragment. Methods that start for a result use either a fixed request code
 * (1, 2, 3, 6, 7, 8, 9, 16, 21, 22 or 23) or one the caller passes in, and the caller's
 * onActivityResult must test for that same value. Methods that cast the Context to Activity need
 * an Activity, or the cast throws ClassCastException. No state is kept between calls.
 */
package com.belleno.walkup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belleno.walkup.R;
import com.belleno.walkup.activities.AboutUsActivity;
import com.belleno.walkup.activities.AchievementDetailActivity;
import com.belleno.walkup.activities.AddFriendsActivity;
import com.belleno.walkup.activities.ChangeLanguageActivity;
import com.belleno.walkup.activities.ChooseContinentActivity;
import com.belleno.walkup.activities.CityActivity;
import com.belleno.walkup.activities.FeedBackActivity;
import com.belleno.walkup.activities.ForgetPwdActivity;
import com.belleno.walkup.activities.FriendsActivity;
import com.belleno.walkup.activities.FriendsDetailActivity;
import com.belleno.walkup.activities.FriendsRequestActivity;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.activities.InviteFriendsActivity;
import com.belleno.walkup.activities.JourneyRaidoActivity;
import com.belleno.walkup.activities.LoginActivity;
import com.belleno.walkup.activities.MyThumbsUpActivity;
import com.belleno.walkup.activities.NewGuideActivity;
import com.belleno.walkup.activities.OtherAddFriendActivity;
import com.belleno.walkup.activities.PassportActivity;
import com.belleno.walkup.activities.PassportIssueActivity;
import com.belleno.walkup.activities.PortalCollectionActivity;
import com.belleno.walkup.activities.PortalDetailActivity;
import com.belleno.walkup.activities.PortalFriendSupplyActivity;
import com.belleno.walkup.activities.PortalMainActivity;
import com.belleno.walkup.activities.PortalMapActivity;
import com.belleno.walkup.activities.PortalRewardActivity;
import com.belleno.walkup.activities.QRCodeActivity;
import com.belleno.walkup.activities.QuestionFaqActivity;
import com.belleno.walkup.activities.RankActivity;
import com.belleno.walkup.activities.ReadyToGoActivity;
import com.belleno.walkup.activities.RegisterActivity;
import com.belleno.walkup.activities.RegisterInfoActivity;
import com.belleno.walkup.activities.ResetPasswordActivity;
import com.belleno.walkup.activities.SettingActivity;
import com.belleno.walkup.activities.ShopActivity;
import com.belleno.walkup.activities.SplashActivity;
import com.belleno.walkup.activities.SystemMsgActivity;
import com.belleno.walkup.activities.TaskActivity;
import com.belleno.walkup.activities.TaskDetailActivity;
import com.belleno.walkup.activities.UserAuthActivity;
import com.belleno.walkup.activities.WebViewActivity;
import com.belleno.walkup.beans.ChapterInfo;
import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.beans.Journey;
import com.belleno.walkup.beans.JourneyResult;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.beans.ResMsgPointNum;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.beans.VersionInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.utils.crop.CropImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转
 */

public class ActivityNavigator {
    //--------------------------------登录注册模块----------------------------------------------

    public static void openHomepage(Activity activity) {
        Intent intent = new Intent(activity, HomepageActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition only affects the transition that was just started, so it must
        // come after startActivity. The first resource animates the screen that is entering and
        // the second animates the screen that is leaving.
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
    /**
     * Does the same launch as openHomepage and also carries the version-check state and the
     * VersionInfo, under the keys checkVersionState and versionInfo.
     */
    public static void openHomepageWithVersion(Activity activity, int checkVersionState, VersionInfo versionInfo) {
        Intent intent = new Intent(activity, HomepageActivity.class);
        intent.putExtra("checkVersionState", checkVersionState);
        intent.putExtra("versionInfo", versionInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
    /**
     * Starts the home screen from any Context, without a custom transition. The flag goes under
     * the key bool and the continent id under CONTINENT_ID, so the receiver must read these exact
     * keys.
     */
    public static void openHomepageWithContinent(Context context,  boolean bool, int continentID) {
        Intent intent = new Intent(context, HomepageActivity.class);
        intent.putExtra("bool", bool );
        intent.putExtra("CONTINENT_ID", continentID);
        context.startActivity(intent);
    }

    public static void openIndex(Context context){
        Intent intent = new Intent(context, IndexActivity.class);
        context.startActivity(intent);
    }
    /**
     * Uses the same two keys as openHomepageWithVersion, so both receivers can read the version
     * data the same way.
     */
    public static void openIndexWithVersion(Context context, int checkVersionState, VersionInfo versionInfo){
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra("checkVersionState", checkVersionState);
        intent.putExtra("versionInfo", versionInfo);
        context.startActivity(intent);
    }
    public static void openRegister(Context context){
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }
    /**
     * Starts login for a result with request code 1. The Context must be an Activity, and that
     * Activity's onActivityResult receives the outcome.
     */
    public static void openLogin(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity)context).startActivityForResult(intent, 1);
    }
    /**
     * The three values are packed into one Bundle and attached with putExtras, so the target reads
     * isFromOauth, userId and token from its Intent extras just as if each had been put with
     * putExtra. A null userId or token is stored as null.
     */
    public static void openRegisterInfo(Activity activity,boolean isFromOauth,
                                        String userId, String token){
        Intent intent = new Intent();
        intent.setClass(activity, RegisterInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOauth", isFromOauth );
        bundle.putString("userId", userId);
        bundle.putString("token", token);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    /**
     * Uses request code 7. The Context must be an Activity, or the cast throws ClassCastException.
     */
    public static void openForgetPassword(Context context){
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        ((Activity)context).startActivityForResult(intent, 7);
    }
    /**
     * Passes the user id under the key userid and the token under the key toke; the target must
     * match these keys exactly. It expects a result with request code 8.
     */
    public static void openResetPassword(Context context, String userId, String  token){
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("toke", token);
        ((Activity)context).startActivityForResult(intent, 8);
    }
    /**
     * Hands the image path to the crop screen. The result comes back to this Activity's
     * onActivityResult with request code 2.
     */
    public static void openCropImage(Activity activity, String path){
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, 2);
    }


    //---------------------------------设置模块-----------------------------------------------

    public static void openSetting(Context context){
        // Starts settings for a result with request code 3, so the calling Activity can react to
        // what was changed there.
        Intent intent = new Intent(context, SettingActivity.class);
        ((Activity)context).startActivityForResult(intent, 3);
    }
    /**
     * This launcher and the next three carry no extras and expect no result.
     */
    public static void openQuestionFaq(Context context){
        Intent intent = new Intent(context, QuestionFaqActivity.class);
        context.startActivity(intent);
    }
    public static void openAboutUs(Context context){
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }
    public static void openFeedback(Context context){
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }
    public static void openChangeLanguage(Context context){
        Intent intent = new Intent(context, ChangeLanguageActivity.class);
        context.startActivity(intent);
    }

    //-------------------------------活动模块-------------------------------------------------

    public static void openSplash(Context context) {
        // CLEAR_TASK together with NEW_TASK finishes every activity in the current task and makes
        // the splash screen the new root, so Back cannot return to earlier screens. NEW_TASK also
        // allows the call from a non-Activity Context.
        Intent intent = new Intent(context, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * The four values go in as separate extras. isShare is put as a String, not a boolean, so the
     * receiver must read it with getStringExtra. A null activeInfo is stored as null.
     */
    public static void openWebView(Context context, String url, String isShare, String title,
                                   RespTaskLimitedListResult.ActiveInfo activeInfo){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url );
        intent.putExtra("isShare", isShare);
        intent.putExtra("title", title);
        intent.putExtra("activeInfo", activeInfo);
        context.startActivity(intent);
    }

    //-----------------------------------用户模块-----------------------------------------------

    public static void openUserAuth(Context context){
        Intent intent = new Intent(context, UserAuthActivity.class);
        context.startActivity(intent);
    }
    public static void openConversationList(Context context, ResMsgPointNum resMsgPointNum) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("resMsgPointNum", resMsgPointNum);
        context.startActivity(intent);
    }

    //-----------------------------------任务模块-------------------------------------------

    public static void openTaskList(Context context){
        Intent intent = new Intent(context, TaskActivity.class);
        context.startActivity(intent);
    }
    /**
     * Calling startActivityForResult on the Fragment, not on its Activity, sends the result with
     * request code 16 back to the fragment's own onActivityResult. The fragment must be attached
     * so that getActivity() is not null.
     */
    public static void openTaskDetailFromFragment(Fragment fragment, RespTaskLimitedListResult.ActiveInfo activeInfo){
        Intent intent = new Intent(fragment.getActivity(), TaskDetailActivity.class);
        intent.putExtra("activeInfo", activeInfo);
        fragment.startActivityForResult(intent, 16);
    }
    /**
     * Uses the same extra and the same request code 16 as the fragment variant, but the result
     * goes to the Activity that the Context is cast to.
     */
    public static void openTaskDetail(Context context, RespTaskLimitedListResult.ActiveInfo activeInfo){
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("activeInfo", activeInfo);
        ((Activity)context).startActivityForResult(intent, 16);
    }

    //-----------------------------------排行榜模块-------------------------------------------

    public static void openRank(Context context){
        // Uses request code 6, and the Context must be an Activity.
        Intent intent = new Intent(context, RankActivity.class);
        ((Activity)context).startActivityForResult(intent, 6);
    }

    //-----------------------------------商城模块-------------------------------------------------

    public static void openShop(Context context){
        Intent intent = new Intent(context, ShopActivity.class);
        context.startActivity(intent);
    }

    //----------------------------------游记电台模块--------------------------------------------

    public static void openJourneyRadio(Context context){
        Intent intent = new Intent(context, JourneyRaidoActivity.class);
        context.startActivity(intent);
    }

    //----------------------------------系统消息模块-------------------------------------------

    public static void openSystemMessages(Context context){
        Intent intent = new Intent(context, SystemMsgActivity.class);
        context.startActivity(intent);
    }

    //-----------------------------------选择城市----------------------------------------------

    public static void openChooseContinentForResult(Activity activity, int requestCode) {
        // The request code is sent both as an extra and as the startActivityForResult request
        // code. The continent screen can then tell which caller opened it, and the caller can
        // match the result.
        Intent intent = new Intent(activity, ChooseContinentActivity.class);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Sends the requestCode extra but starts without a result, so nothing comes back to the
     * caller. The target can still branch on the extra.
     */
    public static void openChooseContinent(Context context, int requestCode) {
        Intent intent = new Intent(context, ChooseContinentActivity.class);
        intent.putExtra("requestCode", requestCode);
        context.startActivity(intent);
    }
    public static void openQrCode(Context context) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        context.startActivity(intent);
    }

    //------------------------------------好友模块------------------------------------------

    public static void openFriendsRequest(Context context) {
        Intent intent = new Intent(context, FriendsRequestActivity.class);
        context.startActivity(intent);
    }
    /**
     * The caller's friend count is passed under the key friendNum.
     */
    public static void openFriendList(Context context, int friendNum) {
        Intent intent = new Intent(context, FriendsActivity.class);
        intent.putExtra("friendNum", friendNum);
        context.startActivity(intent);
    }
    public static void openAddFriends(Context context) {
        Intent intent = new Intent(context, AddFriendsActivity.class);
        context.startActivity(intent);
    }
    /**
     * The friend type goes under the key friend_type.
     */
    public static void openOtherAddFriend(Context context, String friendType) {
        Intent intent = new Intent(context, OtherAddFriendActivity.class);
        intent.putExtra("friend_type", friendType);
        context.startActivity(intent);
    }
    /**
     * This launcher and the next three all pass the otherUserId extra. They differ only in whether
     * a result is expected (the fixed code 9 or a code the caller chooses) and in whether the
     * isFromHomePage flag is set.
     */
    public static void openFriendDetail(Context context, String otherUserId) {
        Intent intent = new Intent(context, FriendsDetailActivity.class);
        intent.putExtra("otherUserId", otherUserId);
        context.startActivity(intent);
    }
    /**
     * Uses request code 9, and the Context must be an Activity.
     */
    public static void openFriendDetailForResult(Context context, String otherUserId) {
        Intent intent = new Intent(context, FriendsDetailActivity.class);
        intent.putExtra("otherUserId", otherUserId);
        ((Activity)context).startActivityForResult(intent, 9);
    }
    /**
     * Adds the isFromHomePage flag and expects no result.
     */
    public static void openFriendDetailFromHome(Context context, String otherUserId, boolean isFromHomePage) {
        Intent intent = new Intent(context, FriendsDetailActivity.class);
        intent.putExtra("otherUserId", otherUserId);
        intent.putExtra("isFromHomePage", isFromHomePage);
        context.startActivity(intent);
    }
    /**
     * The caller chooses the request code, so different screens can open the same detail page and
     * tell their results apart.
     */
    public static void openFriendDetailWithRequestCode(Context context, String otherUserId, int requestCode) {
        Intent intent = new Intent(context, FriendsDetailActivity.class);
        intent.putExtra("otherUserId", otherUserId);
        ((Activity)context).startActivityForResult(intent,  requestCode);
    }

    //------------------------------------我的点赞-------------------------------------------

    public static void openMyThumbsUp(Context context) {
        Intent intent = new Intent(context, MyThumbsUpActivity.class);
        context.startActivity(intent);
    }

    //------------------------------------城市界面-------------------------------------------

    public static void openCityForResult(Activity activity, CityInfo cityInfo, boolean isFromNew, int RequestCode) {
        // Passes cityInfo and isFromNew as extras. The result returns with the caller's
        // RequestCode, and the transition override follows the launch so that the custom animation
        // applies.
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("cityInfo", cityInfo);
        intent.putExtra("isFromNew", isFromNew);
        activity.startActivityForResult(intent, RequestCode);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
    public static void openCity(Context context, CityInfo cityInfo) {
        Intent intent = new Intent(context, CityActivity.class);
        intent.putExtra("cityInfo", cityInfo);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    //----------------------------------邀请好友---------------------------------------------

    public static void openInviteFriends(Context context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        context.startActivity(intent);
    }

    //--------------------------------------护照界面-----------------------------------------

    public static void openPassport(Context context, int init_step_num) {
        // Passes init_step_num to the passport screen unchanged.
        Intent intent = new Intent(context, PassportActivity.class);
        intent.putExtra("init_step_num", init_step_num);
        context.startActivity(intent);
    }
    /**
     * Starts for a result with the request code the caller supplies.
     */
    public static void openPassportIssue(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PassportIssueActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    //-----------------------------------准备出行----------------------------------------------

    public static void openReadyToGo(Context context) {
        Intent intent = new Intent(context, ReadyToGoActivity.class);
        context.startActivity(intent);
    }

    //-----------------------------------新手上路----------------------------------------------

    public static void openNewGuide(Context context) {
        Intent intent = new Intent(context, NewGuideActivity.class);
        context.startActivity(intent);
    }

    //-----------------------------------游戏主界面----------------------------------------------

    public static void openPortalMain(Context context, JourneyResult journeyResult, boolean isFromHome)
    {
        // Forwards journeyResult and isFromHome as extras and expects no result.
        Intent intent = new Intent(context, PortalMainActivity.class);
        intent.putExtra("journeyResult", journeyResult );
        intent.putExtra("isFromHome", isFromHome);
        context.startActivity(intent);
    }

    public static void openPortalDetail(Activity activity, Journey journey, int fubenId)
    {
        // Sends both the journey and fubenId to the detail screen, which answers with request code
        // 21.
        Intent intent = new Intent(activity, PortalDetailActivity.class);
        intent.putExtra("journey", journey);
        intent.putExtra("fubenId", fubenId);
        activity.startActivityForResult(intent,21);
    }
    public static void openPortalCollection(Context context, int fubenId, List<String> collectionIdList)
    {
        Intent intent = new Intent(context, PortalCollectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fubenId", fubenId);
        // putStringArrayList needs an ArrayList, so this cast throws ClassCastException for any
        // other List implementation. A null list passes the cast and is stored as null.
        bundle.putStringArrayList("collectionIdList", (ArrayList<String>) collectionIdList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    public static void openPortalFriendSupply(Context context, int fuBenId)
    {
        Intent intent = new Intent(context, PortalFriendSupplyActivity.class);
        // The key here is spelled fuBenId, while the detail and collection launches use fubenId;
        // each receiver must read its own spelling.
        intent.putExtra("fuBenId", fuBenId);
        context.startActivity(intent);
    }
    public static void openPortalMap(Activity activity, ChapterInfo chapterInfo, Journey journey){
        Intent intent = new Intent(activity, PortalMapActivity.class);
        intent.putExtra("chapterInfo", chapterInfo);
        intent.putExtra("journey",journey);
        // Sends the chapter and the journey and waits for a result with request code 22.
        activity.startActivityForResult(intent,22);
    }
    public static void openPortalReward(Context context, Journey journey)
    {
        // Uses request code 23. The Context is cast to Activity so that it can start for a result.
        Intent intent = new Intent(context, PortalRewardActivity.class);
        intent.putExtra("journey",journey);
        ((Activity)context).startActivityForResult(intent,23);
    }

    //-----------------------------------成就界面----------------------------------------------

    public static void openAchievementDetail(Context context, LocalAchievementInfo localAchievementInfo,
                                             AchievementInfo achievementInfo){
        // Passes both the local and the stored achievement records under snake_case keys, with no
        // result expected.
        Intent intent = new Intent(context, AchievementDetailActivity.class);
        intent.putExtra("local_achievement_info", localAchievementInfo);
        intent.putExtra("achievement_info", achievementInfo);
        context.startActivity(intent);
    }
    public static void openAchievementDetailWithNewFlag(Context context, LocalAchievementInfo localAchievementInfo,
                                             AchievementInfo achievementInfo, boolean isNew){
        // Does the same as openAchievementDetail and also adds the flag under the key
        // new_achievement.
        Intent intent = new Intent(context, AchievementDetailActivity.class);
        intent.putExtra("local_achievement_info", localAchievementInfo);
        intent.putExtra("achievement_info", achievementInfo);
        intent.putExtra("new_achievement", isNew);
        context.startActivity(intent);
    }
}
