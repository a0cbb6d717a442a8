/*
 * Runs the message hub: a header with friend-request, system-message and tour-notice entries sits
 * above the Rong conversation list fragment. processLogic fills the Rong user cache, connects or
 * points the list fragment at its data, and uses the ResMsgPointNum extra to decide which badges
 * to show and which of three server lists to fetch. Fetched notices, system messages and friend
 * requests are stored through mDbUtil, and the stored notices drive the tour text when no new
 * notices are counted. initView must run before setListener, since the header entries that get
 * click listeners are found in initHeaderView.
 */
package com.belleno.walkup.rongyun;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResFriendsApply;
import com.belleno.walkup.beans.ResMsgPointNum;
import com.belleno.walkup.beans.ResSysNotice;
import com.belleno.walkup.beans.ResSysPersonal;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.api.MessageApi;
import com.belleno.walkup.dao.FriendInfo;
import com.belleno.walkup.dao.FriendsRequestInfo;
import com.belleno.walkup.dao.MessageInfo;
import com.belleno.walkup.dao.SystemMsgInfo;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.views.TitleBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ConversationListActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LinearLayout headerContainer;
    private View headerView;
    private ImageView friendNumIcon, systemNumIcon;
    private TextView friendNumText, systemNumText, noticeNumText, tourDescText, tourTimeText;
    private RelativeLayout friendEntry, systemEntry, tourEntry;
    private View conversationListView;
    private FrameLayout noticeFrame;
    /**
     * Unread counts from the launching intent; null when the intent carries no extras, in which
     * case no badge is changed and nothing is fetched.
     */
    private ResMsgPointNum pointNum;
    private UserInfo currentUser;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_conversation_list);
        // The extras are checked before get, so a launch without extras leaves pointNum null
        // instead of throwing.
        pointNum = getIntent().getExtras() == null ? null : (ResMsgPointNum) getIntent().getExtras().get("resMsgPointNum");
        currentUser = mSPUtil.getUserInfo();
        titleBar = (TitleBar) findViewById(R.id.tb_conversation);
        headerContainer = (LinearLayout) findViewById(R.id.ll_msg_header);
        conversationListView = findViewById(R.id.conversationlist);
        initHeaderView();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        tourEntry.setOnClickListener(this);
        friendEntry.setOnClickListener(this);
        systemEntry.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        // Registers the current user and every stored friend with a head image in Rong's user
        // cache, so the conversation list can show their names and avatars; entries without an
        // image URL are skipped.
        if (currentUser.getHeadImgurl() != null) {
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo
                    (currentUser.getUserId(), currentUser.getNickName(), Uri.parse(currentUser.getHeadImgurl())));
        }
        List<FriendInfo> friendInfos = mDbUtil.getAllFriends();
        if (friendInfos != null && friendInfos.size() > 0) {
            for (FriendInfo info : friendInfos) {
                if (info.getHeadImgUrl() != null) {
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo
                            (info.getFriendUserid(), info.getNickName(), Uri.parse(info.getHeadImgUrl())));
                }
            }
        }

        // Connection setup is independent of the badge counts below and runs even when pointNum is
        // null.
        initRongConnection();

        if (pointNum != null) {
            // A non-zero notice count shows the badge and fetches notices, which also sets the
            // tour text; a zero count hides the badge and takes the tour text from the stored
            // messages instead.
            if (pointNum.getNoticeNum() != 0) {
                noticeFrame.setVisibility(View.VISIBLE);
                noticeNumText.setText(pointNum.getNoticeNum() + "");
                loadNoticeMessages();
            } else {
                noticeFrame.setVisibility(View.GONE);
                refreshTourMessage();
            }

            if (pointNum.getSystemMessageNum() != 0) {
                systemNumIcon.setImageResource(R.drawable.red_point_shape);
                systemNumText.setText(pointNum.getSystemMessageNum() + "");
                loadSystemMessages();
            } else {
                // With no pending items the entry shows the setting_back icon and an empty count,
                // the same state onClick leaves after the entry is opened.
                systemNumIcon.setImageResource(R.drawable.setting_back);
                systemNumText.setText("");
            }

            if (pointNum.getFriendApplyNum() != 0) {
                friendNumIcon.setImageResource(R.drawable.red_point_shape);
                friendNumText.setText(pointNum.getFriendApplyNum() + "");
                loadFriendApplies();
            } else {
                friendNumIcon.setImageResource(R.drawable.setting_back);
                friendNumText.setText("");
            }
        }
    }

    private void initHeaderView() {
        // The header is inflated without a parent and then appended to headerContainer; every view
        // the other methods use is looked up here, so this must run before setListener and
        // processLogic.
        headerView = getLayoutInflater().inflate(R.layout.item_header_msg, null);
        friendNumIcon = (ImageView) headerView.findViewById(R.id.iv_header_frinum);
        friendNumText = (TextView) headerView.findViewById(R.id.tv_header_frinum);
        friendEntry = (RelativeLayout) headerView.findViewById(R.id.rl_msg_friend);
        systemNumIcon = (ImageView) headerView.findViewById(R.id.iv_header_sysnum);
        systemNumText = (TextView) headerView.findViewById(R.id.tv_header_sysnum);
        systemEntry = (RelativeLayout) headerView.findViewById(R.id.rl_msg_system);
        noticeNumText = (TextView) headerView.findViewById(R.id.tv_msg_noticeNum);
        noticeFrame = (FrameLayout) headerView.findViewById(R.id.frame_header_msg);
        tourDescText = (TextView) headerView.findViewById(R.id.tv_tour_desc);
        tourTimeText = (TextView) headerView.findViewById(R.id.tv_tour_time);
        tourEntry = (RelativeLayout) headerView.findViewById(R.id.relative_tour_msg);
        headerContainer.addView(headerView);
    }

    /**
     * get Sys notice data from server
     */
    private void loadNoticeMessages() {
        // The request carries the user id and token together with region, language and the fixed
        // platform string "android", the same parameters the other two loads send.
        Call<HttpResult<ResSysNotice>> call = mHttpUtils.createService(MessageApi.class).getNoticeMessageList(
                currentUser.getUserId(), currentUser.getToken(), LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<ResSysNotice>> callback = new BaseCallback<HttpResult<ResSysNotice>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResSysNotice>> call,
                                         Response<HttpResult<ResSysNotice>> response) {
                HttpResult<ResSysNotice> result = response.body();
                ResSysNotice res = result.getData();
                // Only a response with status 1 and error code 4000 changes anything; other
                // results and transport failures leave the badge and the stored messages
                // untouched.
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    List<MessageInfo> noticeInfos = res.getList();
                    if (noticeInfos != null && noticeInfos.size() > 0) {
                        List<MessageInfo> tourInfos = mDbUtil.getAllMessages();
                        if (tourInfos != null && tourInfos.size() > 0) {
                            // Entries equal to messages already stored are dropped, so only new
                            // ones are saved; e.g. 5 from the server with 3 already stored leaves
                            // 2, and the tour text shows the last of those 2.
                            noticeInfos.removeAll(tourInfos);
                            if (noticeInfos != null && noticeInfos.size() > 0) {
                                // The notice badge count is not updated in this branch, so it
                                // keeps the value taken from pointNum.
                                if (LocaleUtils.isCurrencyChinese())
                                    tourDescText.setText(noticeInfos.get(noticeInfos.size() - 1).getTitle());
                                else
                                    tourDescText.setText(noticeInfos.get(noticeInfos.size() - 1).getTitleEn());
                                for (int i = 0; i < noticeInfos.size(); i++) {
                                    MessageInfo info = noticeInfos.get(i);
                                    info.setUserId(currentUser.getUserId());
                                    // Every new message is stored as unread, with state 0 when its
                                    // reward type is "nobody" and 1 otherwise.
                                    info.setIsRead(0);
                                    if (TextUtils.equals(info.getRewardType(), "nobody"))
                                        info.setState(0);
                                    else info.setState(1);
                                    mDbUtil.saveMessage(info);
                                }
                            } else {
                                // Every server notice was already stored, so the badge is hidden.
                                noticeFrame.setVisibility(View.GONE);
                            }
                        } else {
                            // Nothing is stored yet, so every server notice is new: the badge
                            // shows the full server count and each entry is inserted instead of
                            // saved.
                            noticeFrame.setVisibility(View.VISIBLE);
                            noticeNumText.setText(noticeInfos.size() + "");
                            if (LocaleUtils.isCurrencyChinese())
                                tourDescText.setText(noticeInfos.get(noticeInfos.size() - 1).getTitle());
                            else
                                tourDescText.setText(noticeInfos.get(noticeInfos.size() - 1).getTitleEn());
                            for (int i = 0; i < noticeInfos.size(); i++) {
                                MessageInfo info = noticeInfos.get(i);
                                info.setUserId(currentUser.getUserId());
                                info.setIsRead(0);
                                if (TextUtils.equals(info.getRewardType(), "nobody"))
                                    info.setState(0);
                                else info.setState(1);
                                mDbUtil.insertMessage(info);
                            }
                        }
                    }else {
                        // An empty or missing server list hides the notice badge.
                        noticeFrame.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResSysNotice>> call, Throwable t) {
            }
        };
        mHttpUtils.enqueue(call, callback);
    }

    /**
     * get System msg data from server
     */
    private void loadSystemMessages() {
        Call<HttpResult<ResSysPersonal>> call = mHttpUtils.createService(MessageApi.class).getSystemMessageList(currentUser.getUserId(),
                currentUser.getToken(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                "android");
        BaseCallback<HttpResult<ResSysPersonal>> callback = new BaseCallback<HttpResult<ResSysPersonal>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResSysPersonal>> call, Response<HttpResult<ResSysPersonal>> response) {
                HttpResult<ResSysPersonal> result = response.body();
                ResSysPersonal res = result.getData();
                // Same acceptance check as the notice load; unlike that load, this one changes no
                // views and only updates stored system messages.
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    List<SystemMsgInfo> systemMsgInfos = res.getList();
                    if (systemMsgInfos != null && systemMsgInfos.size() > 0) {
                        List<SystemMsgInfo> infos = mDbUtil.getAllSystemMsgs();
                        if (infos != null && infos.size() > 0) {
                            // Keeps only messages not equal to an already stored one; if none
                            // remain, nothing is written.
                            systemMsgInfos.removeAll(infos);
                            if (systemMsgInfos != null && systemMsgInfos.size() > 0) {
                                for (int i = 0; i < systemMsgInfos.size(); i++) {
                                    SystemMsgInfo info = systemMsgInfos.get(i);
                                    info.setUserId(currentUser.getUserId());
                                    info.setIsRead(0);
                                    if (TextUtils.equals(info.getRewardType(), "nobody"))
                                        info.setState(0);
                                    else info.setState(1);
                                    mDbUtil.saveSystemMsg(info);
                                }
                            }
                        } else {
                            // With an empty local table each server message is inserted, marked
                            // unread, with the same state rule as notices.
                            for (int i = 0; i < systemMsgInfos.size(); i++) {
                                SystemMsgInfo info = systemMsgInfos.get(i);
                                info.setUserId(currentUser.getUserId());
                                info.setIsRead(0);
                                if (TextUtils.equals(info.getRewardType(), "nobody"))
                                    info.setState(0);
                                else info.setState(1);
                                mDbUtil.insertSystemMsg(info);
                            }
                        }
                    }

                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResSysPersonal>> call, Throwable t) {
            }
        };
        mHttpUtils.enqueue(call, callback);
    }

    /**
     * get friend apply list from server
     */
    private void loadFriendApplies() {
        Call<HttpResult<ResFriendsApply>> call = mHttpUtils.createService(FriendApi.class).getFriendApplyList(currentUser.getUserId(),
                currentUser.getToken(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<ResFriendsApply>> callback = new BaseCallback<HttpResult<ResFriendsApply>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResFriendsApply>> call, Response<HttpResult<ResFriendsApply>> response) {
                HttpResult<ResFriendsApply> result = response.body();
                ResFriendsApply res = result.getData();
                // Each returned request is handed to saveFriendRequest without the duplicate
                // filtering the other two loads apply before saving.
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    List<FriendsRequestInfo> requestInfos = res.getList();
                    if (requestInfos != null && requestInfos.size() > 0) {
                        for (FriendsRequestInfo info : requestInfos) {
                            mDbUtil.saveFriendRequest(info);
                        }
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResFriendsApply>> call, Throwable t) {
            }
        };
        // Unlike the other two loads, this request goes through enqueueWithLoading with mContext.
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    /**
     * get latest TourMessage from db
     * and refresh view
     */
    private void refreshTourMessage() {
        List<MessageInfo> infos;
        List<MessageInfo> tourInfos = new ArrayList<>();
        infos = mDbUtil.getAllMessages();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                // Only messages stored for the signed-in user count, and the last of them in the
                // order getAllMessages returns is taken as the latest.
                if (TextUtils.equals(infos.get(i).getUserId(), currentUser.getUserId())) {
                    tourInfos.add(infos.get(i));
                }
            }
            if (tourInfos != null && tourInfos.size() > 0) {
                if (LocaleUtils.isCurrencyChinese())
                    tourDescText.setText(tourInfos.get(tourInfos.size() - 1).getTitle());
                else
                    tourDescText.setText(tourInfos.get(tourInfos.size() - 1).getTitleEn());
                String time;
                // The start time is read as a "yyyy-MM-dd HH:mm…" string: if its first ten
                // characters equal today's date, characters 11–15 (HH:mm) are shown, otherwise
                // characters 5–9 (MM-dd); the string needs at least 16 characters.
                if (TextUtils.equals(DateUtils.getCurrentDate(), tourInfos.get(tourInfos.size() - 1).getStartTime()
                        .substring(0, 10))) {

                    time = tourInfos.get(tourInfos.size() - 1).getStartTime().substring(11, 16);
                } else
                    time = tourInfos.get(tourInfos.size() - 1).getStartTime().substring(5, 10);
                tourTimeText.setText(time);
            } else {
                // With no message for this user the placeholder text is shown and the time text is
                // left unchanged.
                tourDescText.setText(getString(R.string.tourmsg_null));
            }
        } else {
            tourDescText.setText(getString(R.string.tourmsg_null));
        }
    }

    /**
     * according to intent to check RongConnection
     */
    private void initRongConnection() {
        Intent intent = getIntent();
        String rongToken = mSPUtil.getString("rongToken", "");
        // Without a data URI nothing is connected and the list fragment's URI is never set here.
        if (intent == null || intent.getData() == null) {
            return;
        }
        // Only rong-scheme URIs are handled: a push launch always reconnects, otherwise a
        // connection is made only when RongIM has no instance, and an existing instance just gets
        // the list URI.
        if (TextUtils.equals(intent.getData().getScheme(), "rong")) {
            if (intent.getData().getQueryParameter("push") != null
                    && intent.getData().getQueryParameter("push").equals("true")) {
                // enter this page by push .And will reconnect rongIMClient.

                connectRong(rongToken);

            } else {
                if (RongIM.getInstance() == null) {
                    connectRong(rongToken);
                } else {
                    setConversationListUri();
                }
            }
        }
    }

    /**
     * connect rongIMClient
     */
    private void connectRong(String token) {
        // The list URI is set only after a successful connect; a wrong token or an error leaves
        // the fragment without a data source.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                onConnectSuccess(userId);
            }

            // Plain helper inside the callback, not an override, so it is reached only through
            // onSuccess.
            public void onConnectSuccess(String userId) {
                setConversationListUri();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * set conversation list data source
     */
    private void setConversationListUri() {

        ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist);

        // Lists private, group, discussion and system conversations; the value for each type is
        // the kit's aggregation flag, so only group conversations are folded into one entry.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        fragment.setUri(uri);

    }

    @Override
    public void onClick(View v) {
        // Each entry plays sound 1 before navigating; clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.rl_msg_friend:
                SoundManager.playSound(1);
                // The friend and system badges are cleared locally before their screens open,
                // without any server call.
                friendNumIcon.setImageResource(R.drawable.setting_back);
                friendNumText.setText("");
                ActivityNavigator.openFriendsRequest(mContext);
                break;
            case R.id.rl_msg_system:
                SoundManager.playSound(1);
                systemNumIcon.setImageResource(R.drawable.setting_back);
                systemNumText.setText("");
                ActivityNavigator.openSystemMessages(mContext);
                break;
            case R.id.relative_tour_msg:
                SoundManager.playSound(1);
                ActivityNavigator.openJourneyRadio(mContext);
                // The notice badge is hidden after the journey screen is opened, and only for the
                // lifetime of this activity's views.
                noticeFrame.setVisibility(View.GONE);
                break;
        }
    }
}
