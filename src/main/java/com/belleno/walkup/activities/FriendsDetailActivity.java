/*
 * Shows a walker's profile: the signed-in user's own data from stored preferences and the local
 * database, or another user's data fetched from the server. initView binds the views and reads
 * otherUserId and isFromHomePage from the launching intent's extras, so it must run before
 * setListener and processLogic, which use those views and fields. processLogic compares
 * otherUserId with the stored user's id to choose the local branch or loadOtherUserInfo, and both
 * paths end in updateProfileView. The state button then runs a friend flow (chat, accept a pending
 * request, or send a new one), and the admire label sends a like and patches the cached rank
 * files. hasPendingRequest also caches the matching request in friendsRequest, which acceptRequest
 * later reads.
 */
package com.belleno.walkup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.FriendAchievementAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.OtherUserInfo;
import com.belleno.walkup.beans.RankInfo;
import com.belleno.walkup.beans.ResOtherUserInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.dao.FriendsRequestInfo;
import com.belleno.walkup.dao.RankLike;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.api.RankApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.AchievementResources;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the click listener itself, so one onClick switch on view ids handles the back, more,
 * state and admire taps registered in setListener.
 */
public class FriendsDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView moreButton;
    private ImageView headerImage;
    private ImageView sexImage;
    private TextView nicknameText;
    private TextView admireText;
    private TextView cityText;

    private TextView passportText;
    private TextView dayMaxStepText;
    private TextView totalStepText;
    private TextView punchCardText;
    private TextView acrossCityText;
    private TextView stateButton;
    /**
     * Signed-in user's profile from preferences; read in initView and read again in admireUser
     * before each like request.
     */
    private UserInfo myUserInfo;
    /**
     * Id of the profile being shown, taken from the otherUserId extra; it stays null when the
     * activity starts without extras.
     */
    private String otherUserId;
    /**
     * Set only by a successful loadOtherUserInfo reply. It stays null on the self screen and until
     * the reply arrives, so onClick, updateProfileView and admireUser check it before use.
     */
    private OtherUserInfo otherUserInfo;
    private FriendApi friendApi;
    private ImageView medalImage;
    private RecyclerView achievementRecycler;
    private FriendAchievementAdapter achievementAdapter;
    /**
     * Read only on the self screen, where it hides the more button.
     */
    private boolean isFromHomePage;
    /**
     * Cached by hasPendingRequest when it finds a request from otherUserId; acceptRequest does
     * nothing while this is null.
     */
    private FriendsRequestInfo friendsRequest;
    private TextView achievementCountText;
    /**
     * Supplies the base total that forms part of the denominator of the earned/total achievement
     * label.
     */
    private AchievementResources achievementCounter;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_friends_detail);
        backButton = (ImageView) findViewById(R.id.iv_detail_back);
        moreButton = (ImageView) findViewById(R.id.iv_detail_more);
        headerImage = (ImageView) findViewById(R.id.iv_detail_header);
        sexImage = (ImageView) findViewById(R.id.iv_detail_sex);
        nicknameText = (TextView) findViewById(R.id.tv_detail_nickname);
        admireText = (TextView) findViewById(R.id.tv_detail_admire);
        cityText = (TextView) findViewById(R.id.tv_detail_city);
        passportText = (TextView) findViewById(R.id.tv_detail_passport);
        dayMaxStepText = (TextView) findViewById(R.id.tv_day_max_step);
        totalStepText = (TextView) findViewById(R.id.tv_total_step);
        punchCardText = (TextView) findViewById(R.id.tv_punch_card);
        acrossCityText = (TextView) findViewById(R.id.tv_accross_city);
        stateButton = (TextView) findViewById(R.id.tv_detail_state);
        medalImage = (ImageView) findViewById(R.id.iv_friend_medal);
        achievementCountText = (TextView) findViewById(R.id.tv_detail_achievement);
        achievementRecycler = (RecyclerView) findViewById(R.id.rcv_friend_achievement);
        // This service proxy is reused by loadOtherUserInfo and sendFriendRequest; acceptRequest
        // and admireUser create their own.
        friendApi = mHttpUtils.createService(FriendApi.class);
        myUserInfo = mSPUtil.getUserInfo();
        // Missing extras leave otherUserId null and isFromHomePage false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            otherUserId = bundle.getString("otherUserId");
            isFromHomePage = bundle.getBoolean("isFromHomePage");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal, so the earned achievements scroll as a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        achievementRecycler.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void setListener() {

        backButton.setOnClickListener(this);
        stateButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        admireText.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

        achievementAdapter = new FriendAchievementAdapter(mContext);
        achievementRecycler.setAdapter(achievementAdapter);
        achievementCounter = new AchievementResources(mContext);

        // Viewing one's own id needs no request: the profile comes from stored user info and the
        // achievements from the local database.
        if (TextUtils.equals(otherUserId, myUserInfo.getUserId())) {
            updateProfileView(true);
            // The adapter receives the list even when it is null; the count label below is set
            // only when it is not null.
            achievementAdapter.updateAchievements(mDbUtil.getAllAchievements());
            if (mDbUtil.getAllAchievements() != null) {
                // The numerator is the number of earned rows; the denominator adds the base total
                // to the local medal count. For example, 12 earned, a base of 45 and 2 medals give
                // 12/47.
                String achievementCount = mDbUtil.getAllAchievements().size() + "/" + (achievementCounter.getAchievementCount() + mDbUtil.getMedalAchievementCount());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.acbc));
                SpannableString spannableAchievement = new SpannableString(achievementCount);
                // indexOf returns the slash position and the end bound is exclusive, so the +1
                // makes the colour cover the digits and the slash. For 12/47, indices 0 to 2
                // ("12/") are coloured.
                spannableAchievement.setSpan(foregroundColorSpan, 0, achievementCount.indexOf("/")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                achievementCountText.setText(spannableAchievement);
            }
        } else {

            loadOtherUserInfo();
        }
    }

    /**
     * Requests the other user's profile and earned achievements behind the shared loading
     * indicator, then fills the screen from the reply. On a network failure or a non-success reply
     * nothing changes, so the labels keep their layout defaults.
     */
    private void loadOtherUserInfo() {

        Call<HttpResult<ResOtherUserInfo>> call = friendApi.getOtherUserInfo(myUserInfo.getUserId(), otherUserId, myUserInfo.getToken(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<ResOtherUserInfo>> callback = new BaseCallback<HttpResult<ResOtherUserInfo>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResOtherUserInfo>> requestCall, Response<HttpResult<ResOtherUserInfo>> response) {

                HttpResult<ResOtherUserInfo> result = response.body();
                // Success needs both errorCode 4000 and status 1; any other pair leaves
                // otherUserInfo null and the view untouched.
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    ResOtherUserInfo resOtherUserInfo = result.getData();

                    otherUserInfo = resOtherUserInfo.getUserInfoOther();
                    List<AchievementInfo> finishAchievements = resOtherUserInfo.getFinishAchievementList();
                    if (finishAchievements != null) {

                        achievementAdapter.updateAchievements(finishAchievements);
                        // Here the medal part of the denominator is counted from the other user's
                        // own earned list. For example, 10 earned rows including ids 46 and 48,
                        // with a base of 45, give 10/47.
                        int finishMedalCount = finishAchievements.size();
                        int totalMedalCount = achievementCounter.getAchievementCount();
                        int medalCount = countMedalAchievements(finishAchievements);
                        String achievementCount = finishMedalCount + "/" + (totalMedalCount + medalCount);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.acbc));
                        SpannableString spannableAchievement = new SpannableString(achievementCount);
                        spannableAchievement.setSpan(foregroundColorSpan, 0, achievementCount.indexOf("/") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        achievementCountText.setText(spannableAchievement);
                    }
                    // Runs even when the achievement list is null, so the profile fields still
                    // show without a count.
                    updateProfileView(false);
                }

            }

            @Override
            protected void handleFailure(Call<HttpResult<ResOtherUserInfo>> requestCall, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    /**
     * Counts the entries whose id equals 46, 47 or 48. An entry can match at most one id, and
     * duplicate entries are each counted.
     */
    private int countMedalAchievements(List<AchievementInfo> achievementInfos) {

        int count = 0;
        int[] achievementIds = {46, 47, 48};
        for (AchievementInfo achievementInfo : achievementInfos) {
            for (int achievementId : achievementIds) {
                if (achievementInfo.getId() == achievementId) count++;
            }
        }
        return count;
    }

    /**
     * Fills the header and stats in one of two modes. For another user it needs otherUserInfo, and
     * while that is null it only adjusts the layout and hides the more button. For self it reads
     * myUserInfo. The medal image's bottom margin is 80 dp for others and 60 dp for self.
     */
    private void updateProfileView(boolean isSelf) {

        if (!isSelf) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) medalImage.getLayoutParams();
            rl.setMargins(0,0,0, DeviceInfo.dpToPx(mContext, 80));
            medalImage.setLayoutParams(rl);
            moreButton.setVisibility(View.GONE);
            if (otherUserInfo != null) {
                mImageUtil.loadAvatarCircle(otherUserInfo.getHeadImgurl(), headerImage);
                // Other users' sex arrives as a string, and only "1" picks the male icon; any
                // other value, null included, picks the female one. The self branch compares an
                // int instead.
                if (TextUtils.equals(otherUserInfo.getSex(), "1")) {
                    sexImage.setImageResource(R.drawable.friends_man);
                    sexImage.setBackgroundResource(R.drawable.man_border_shape);
                } else {
                    sexImage.setImageResource(R.drawable.friends_women);
                    sexImage.setBackgroundResource(R.drawable.woman_border_shape);
                }

                passportText.setText("Lv." + otherUserInfo.getPassportRank());
                punchCardText.setText(otherUserInfo.getSignNum() + "");
                nicknameText.setText(otherUserInfo.getNickName());

                // The background becomes yellow if any recent local like targets this user, and
                // the loop stops there; rows checked before the match set grey. With no local
                // likes the layout default is kept.
                List<RankLike> localAdmireList = mDbUtil.getRecentRankLikes();
                if (localAdmireList != null && localAdmireList.size() > 0) {
                    for (int i = 0; i < localAdmireList.size(); i++) {
                        if (TextUtils.equals(localAdmireList.get(i).getUserId(), otherUserId)) {
                            admireText.setBackgroundResource(R.drawable.admire_yellow_shape);
                            break;
                        } else {
                            admireText.setBackgroundResource(R.drawable.admire_grey_shape);
                        }
                    }
                }
                admireText.setText(otherUserInfo.getAdmireNum() + "");

                // A city equal to its country name is shown once. Otherwise the language check
                // sets the order, country first for Chinese and city first for others, joined by a
                // dot.
                if (TextUtils.equals(otherUserInfo.getNowCountryName(), otherUserInfo.getNowCityName())) {
                    cityText.setText(otherUserInfo.getNowCityName());
                } else {

                    if (LocaleUtils.isCurrencyChinese()) {
                        cityText.setText(otherUserInfo.getNowCountryName() + "." + otherUserInfo.getNowCityName());
                    } else {
                        cityText.setText(otherUserInfo.getNowCityName() + "." + otherUserInfo.getNowCountryName());
                    }
                }

                dayMaxStepText.setText(otherUserInfo.getMaxStep() + "");
                totalStepText.setText(otherUserInfo.getStepNumSum() + "");
                acrossCityText.setText(otherUserInfo.getCityNum() + "");

                // isFriend 0 means not yet friends. Any other value shows the message label here,
                // but onClick opens a chat only for the value 1.
                if (otherUserInfo.getIsFriend() == 0) {
                    long requestTime = System.currentTimeMillis();
                    long lastRequestTime = mSPUtil.getLong(otherUserId, 0L);
                    // A pending incoming request takes precedence over the send cooldown.
                    if (hasPendingRequest()) {
                        stateButton.setText(getString(R.string.agree_and_add));
                        stateButton.setBackgroundColor(getResources().getColor(R.color.b3e759));
                    } else if (requestTime < lastRequestTime + 5 * 60 * 1000) {
                        stateButton.setText(getString(R.string.already_send_invite));
                        stateButton.setBackgroundColor(getResources().getColor(R.color.d6e0e6));
                    } else {
                        stateButton.setText(getString(R.string.add_friend));
                        stateButton.setBackgroundColor(getResources().getColor(R.color.b3e759));
                    }
                } else {
                    stateButton.setText(getString(R.string.send_message));
                    stateButton.setBackgroundColor(getResources().getColor(R.color.a62d4d9));
                }
            }
        } else {

            // The more button only leads to settings on one's own profile, and it is hidden when
            // opened from the home page.
            if (isFromHomePage) {
                moreButton.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setImageResource(R.drawable.friends_set);
            }
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) medalImage.getLayoutParams();

            rl.setMargins(0,0,0,DeviceInfo.dpToPx(mContext, 60));
            medalImage.setLayoutParams(rl);
            stateButton.setVisibility(View.GONE);

            mImageUtil.loadAvatarCircle(myUserInfo.getHeadImgurl(), headerImage);
            if (myUserInfo.getSex() == 1) {
                sexImage.setImageResource(R.drawable.friends_man);
                sexImage.setBackgroundResource(R.drawable.man_border_shape);
            } else {
                sexImage.setImageResource(R.drawable.friends_women);
                sexImage.setBackgroundResource(R.drawable.woman_border_shape);
            }

            passportText.setText("Lv." + myUserInfo.getPassportRank());
            punchCardText.setText(myUserInfo.getSignNum() + "");
            nicknameText.setText(myUserInfo.getNickName());

            admireText.setText(myUserInfo.getAdmireNum() + "");

            if (TextUtils.equals(myUserInfo.getNowCountryName(), myUserInfo.getNowCityName())) {
                cityText.setText(myUserInfo.getNowCityName());
            } else {
                // The self branch always joins country then city, whatever the language.
                cityText.setText(myUserInfo.getNowCountryName() + "." + myUserInfo.getNowCityName());
            }

            dayMaxStepText.setText(myUserInfo.getMaxStep() + "");
            totalStepText.setText(myUserInfo.getStepNumSum() + "");
            acrossCityText.setText(myUserInfo.getCityNum() + "");
        }
    }

    /**
     * Scans every stored friend request for one whose applicant is otherUserId and caches the
     * first match in friendsRequest. A null or empty list returns false. Any matching row counts,
     * whatever its isAccept value.
     */
    private boolean hasPendingRequest() {

        List<FriendsRequestInfo> pendingRequests = mDbUtil.getAllFriendRequests();
        if (pendingRequests != null && pendingRequests.size() > 0) {

            for (int i = 0; i < pendingRequests.size(); i++) {
                if (TextUtils.equals(pendingRequests.get(i).getApplicantUserid(), otherUserId)) {
                    friendsRequest = pendingRequests.get(i);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_detail_back:

                SoundManager.playSound(3);
                // The back button and system back both return RESULT_OK before the screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_detail_more:

                SoundManager.playSound(1);
                // Settings open only on one's own profile; on other profiles this button is
                // already hidden.
                if(TextUtils.equals(myUserInfo.getUserId(), otherUserId)){
                    //open setting
                    ActivityNavigator.openSetting(mContext);
                }
                break;
            case R.id.tv_detail_state:

                SoundManager.playSound(1);
                // Opens a chat only once otherUserInfo has loaded and isFriend is 1. A tap before
                // the profile loads goes to accept or send instead.
                if (otherUserInfo != null && otherUserInfo.getIsFriend() == 1) {
                    RongIM.getInstance().startPrivateChat(this, otherUserId, otherUserInfo.getNickName());

                } else {
                    // Calling hasPendingRequest here ensures friendsRequest is set before
                    // acceptRequest reads it.
                    if (hasPendingRequest()) {
                        acceptRequest();
                    } else {
                        sendFriendRequest();
                    }
                }
                break;
            case R.id.tv_detail_admire:

                SoundManager.playSound(1);
                // On one's own profile the count opens the list of received likes; on other
                // profiles it sends a like.
                if (TextUtils.equals(myUserInfo.getUserId(), otherUserId)) {
                    ActivityNavigator.openMyThumbsUp(mContext);
                }else{

                    admireUser();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepts the cached pending request by its friendsId, which is cast to int for the call. On
     * success the local row is marked accepted so that later checks and the request list see it,
     * and the button turns grey.
     */
    private void acceptRequest() {

        if (friendsRequest != null) {

            Call<HttpResult> call = mHttpUtils.createService(FriendApi.class).addFriend(myUserInfo.getUserId(),myUserInfo.getToken(), (int) friendsRequest.getFriendsId(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
            BaseCallback<HttpResult> callback = new BaseCallback<HttpResult>(this) {
                @Override
                protected void handleSuccess(Call<HttpResult> requestCall, Response<HttpResult> response) {
                    // A non-success reply shows the server's message; network failures are silent.
                    if (response.body().getErrorCode() == 4000 && response.body().getStatus() == 1) {

                        friendsRequest.setIsAccept(1);
                        mDbUtil.updateFriendRequest(friendsRequest);
                        stateButton.setBackgroundColor(getResources().getColor(R.color.d6e0e6));
                        stateButton.setText(getString(R.string.already_add));
                    } else {
                        ToastUtils.showToast(mContext, response.body().getErrMsg());
                    }
                }

                @Override
                protected void handleFailure(Call<HttpResult> requestCall, Throwable t) {

                }
            };
            mHttpUtils.enqueue(call, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 3 && resultCode == 4){
            setResult(4);
            finish();
        }
    }

    /**
     * Sends a like for otherUserId. On success it records the like locally with today's date,
     * disables the label, raises the shown count by one and copies that count into the cached
     * world and friend rank files.
     */
    private void admireUser(){
        myUserInfo = mSPUtil.getUserInfo();
        Call<HttpResult> call = mHttpUtils.createService(RankApi.class).admireTargetUser(myUserInfo.getUserId(), myUserInfo.getToken(), otherUserId,
                LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueue(call, new BaseCallback<HttpResult>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult> requestCall, Response<HttpResult> response) {

                if (response.body().isSuccess()) {

                    RankLike rankLike = new RankLike(otherUserId, DateUtils.getCurrentDate());
                    mDbUtil.saveRankLike(rankLike);

                    admireText.setEnabled(false);
                    // Without loaded profile data there is no base count, so only the highlight
                    // changes.
                    if (otherUserInfo == null) {
                        admireText.setBackgroundResource(R.drawable.admire_yellow_shape);
                        return;
                    }
                    // The new count is the fetched value plus one (7 becomes 8); it is not re-read
                    // from the server.
                    int admireNum = otherUserInfo.getAdmireNum() + 1;
                    admireText.setText(admireNum + "");
                    admireText.setBackgroundResource(R.drawable.admire_yellow_shape);

                    try {
                        // In the world rank cache, the first row with this user id gets the new
                        // count, the file is rewritten and the loop stops.
                        RankInfo local = LocalStore.loadObject(mContext, RankInfo.class, "rank_world.data");
                        if (local != null && local.getTopList() != null && local.getTopList().size() > 0) {
                            for (int i = 0; i < local.getTopList().size(); i++) {
                                if (TextUtils.equals(((RankInfo.RankItem) local.getTopList().get(i)).userId, otherUserId)) {
                                    ((RankInfo.RankItem) local.getTopList().get(i)).admireNum = admireNum;
                                    LocalStore.saveObject(mContext, local, "rank_world.data");
                                    break;
                                }
                            }
                        }
                        // The friend rank cache is updated only when isFriend is 1.
                        if (otherUserInfo.getIsFriend() == 1) {
                            RankInfo localf = LocalStore.loadObject(mContext, RankInfo.class, "rank_friend.data");
                            if (localf != null && localf.getList() != null && localf.getList().size() > 0) {
                                for (int j = 0; j < localf.getList().size(); j++) {
                                    if (TextUtils.equals(((RankInfo.RankItem) localf.getList().get(j)).userId, otherUserId)) {
                                        ((RankInfo.RankItem) localf.getList().get(j)).admireNum = admireNum;
                                        LocalStore.saveObject(mContext, localf, "rank_friend.data");
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            protected void handleFailure(Call<HttpResult> requestCall, Throwable t) {

            }
        });
    }

    /**
     * Sends a friend request to otherUserId. On success it stores the current time under that id
     * in preferences, which updateProfileView reads to show the sent label for five minutes. A
     * non-success reply shows the server's message.
     */
    private void sendFriendRequest() {

        Call<HttpResult> call = friendApi.friendApply(myUserInfo.getUserId(),myUserInfo.getToken(),otherUserId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult> callback = new BaseCallback<HttpResult>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult> requestCall, Response<HttpResult> response) {
                HttpResult result = response.body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    long requestTime = System.currentTimeMillis();
                    mSPUtil.putLong(otherUserId, requestTime);
                    stateButton.setText(getString(R.string.already_send_invite));
                    stateButton.setBackgroundColor(getResources().getColor(R.color.d6e0e6));
                    ToastUtils.showToast(mContext, getString(R.string.send_invite_success));
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult> requestCall, Throwable t) {

            }
        };
        mHttpUtils.enqueue(call, callback);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
