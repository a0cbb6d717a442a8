package com.belleno.walkup.base.rong.activty.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.BaseFragmentActivity;
import com.belleno.walkup.base.activity.FriendsRequestActivity;
import com.belleno.walkup.base.activity.SystemMsgActivity;
import com.belleno.walkup.base.activity.TourMsgActivity;
import com.belleno.walkup.base.application.BaseApplication;
import com.belleno.walkup.base.bean.FriendApplyResult;
import com.belleno.walkup.base.bean.FriendsInfo;
import com.belleno.walkup.base.bean.Notices;
import com.belleno.walkup.base.bean.SysMsgNoticeResult;
import com.belleno.walkup.base.bean.SysMsgPersonalResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.rong.activty.UserSession;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.List;

// 会话列表界面
public class ConversationListActivity extends BaseFragmentActivity implements View.OnClickListener, HttpResponseInter {
    private Context activityContext = this;
    private TextView titleView;
    private ImageView backButton;
    private View headerView;
    // 头布局
    private TextView friendMsgText;//好友请求
    private TextView systemMsgText;//系统消息
    private TextView noticeNumText;//新旅途广播数量
    private TextView tourDescText;//旅途广播标题
    private TextView tourTimeText;//旅途广播时间
    private RelativeLayout friendMsgLayout;
    private RelativeLayout systemMsgLayout;
    private RelativeLayout tourMsgLayout;
    private ImageView friendNumIcon;//好友请求UI
    private TextView friendNumText;//好友请求短点UI
    private ImageView sysNumIcon;//系统消息UI
    private TextView sysNumText;//系统消息短点UI
    private FrameLayout headerMsgFrame;

    private SPUtil spUtil;
    UserInfo userInfo;
    // 个人系统消息
    SysMsgPersonalResult sysMsgPersonalResult;
    // 请求消息
    FriendApplyResult friendApplyResult;

    // 旅途广播
    String noticeTime;
    List<Notices> notices;
    SysMsgNoticeResult sysMsgNoticeResult;

    /*
     * 重新连接融云
     */
    private void connectRong(String token) {
		/*
		 * 用 token 连接融云，仅在主进程中执行
		 */
        if (getApplicationInfo().packageName.equals(BaseApplication.getCurrentProcessName(getApplicationContext()))) {
            RongIM.connect(token, new ListConnectCallback(this));
        }
    }

    /**
     * The header is built only once. The null check keeps repeated calls from adding a second copy
     * to lin_message_info. titleView must already be set by initTitleBar, since it is styled here.
     */
    private void initHeader() {
        LinearLayout linMsg = (LinearLayout) findViewById(R.id.lin_message_info);
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.item_header_msg, null);
            TextView headerTitle = (TextView) headerView.findViewById(R.id.tv_header_msg);
            friendMsgText = (TextView) headerView.findViewById(R.id.tv_message_friend);
            systemMsgText = (TextView) headerView.findViewById(R.id.tv_message_system);
            friendMsgLayout = (RelativeLayout) headerView.findViewById(R.id.relative_msg_friend);
            systemMsgLayout = (RelativeLayout) headerView.findViewById(R.id.relative_msg_system);
            friendNumIcon = (ImageView) headerView.findViewById(R.id.iv_header_frinum);
            sysNumIcon = (ImageView) headerView.findViewById(R.id.iv_header_sysnum);
            friendNumText = (TextView) headerView.findViewById(R.id.tv_header_frinum);
            sysNumText = (TextView) headerView.findViewById(R.id.tv_header_sysnum);
            headerMsgFrame = (FrameLayout) headerView.findViewById(R.id.frame_header_msg);
            tourMsgLayout = (RelativeLayout) headerView.findViewById(R.id.relative_tour_msg);
            noticeNumText = (TextView) headerView.findViewById(R.id.tv_msg_noticeNum);
            tourDescText = (TextView) headerView.findViewById(R.id.tv_tour_desc);
            tourTimeText = (TextView) headerView.findViewById(R.id.tv_tour_time);

            FontColor.textview_black(titleView, activityContext);
            FontColor.textview_black(friendMsgText, activityContext);
            FontColor.textview_black(systemMsgText, activityContext);
            FontColor.textview_black(headerTitle, activityContext);
            FontColor.textview_black(tourDescText, activityContext);
            FontColor.textview_bold(noticeNumText, activityContext);
            FontColor.textview_bold(sysNumText, activityContext);
            linMsg.addView(headerView);
        }
    }

    /*
     * 加载会话列表
     *
     * 还是加载ConversationListFragment
     */
    final void loadConversationList() {
        ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);
        // The URI sends one flag per conversation type, keyed by the type name. Only GROUP is
        // "true"; PRIVATE, DISCUSSION and SYSTEM are "false".
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        fragment.setUri(uri);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.tv_message_title);
        backButton = (ImageView) findViewById(R.id.iv_msg_back);
        backButton.setOnClickListener(new ListBackClickListener(this));
    }

    /*
     * 接收跳转时的各种信息
     */
    private void handlePushIntent() {
        Intent intent = getIntent();
        String token = null;
        if (UserSession.getInstance() != null) {
            SharedPreferences sp = getSharedPreferences("step_info", Context.MODE_PRIVATE);
            token = sp.getString("token", "");
        }
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            if (intent.getData().getQueryParameter("push") != null
                    && intent.getData().getQueryParameter("push").equals("true")) {
                connectRong(token);
            } else {
                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                    loadConversationList();
                } else {
                    connectRong(token);
                }
            }
        }
    }

    private void bindClickListeners() {
        // The friend row gets a StepOnClickListener, while the other rows route through this
        // activity's onClick.
        friendMsgLayout.setOnClickListener(new StepOnClickListener(this));
        systemMsgLayout.setOnClickListener(this);
        tourMsgLayout.setOnClickListener(this);
        headerMsgFrame.setOnClickListener(this);
    }

    /**
     * The request tags must match the strings compared in onMsgComplete, or the reply is dropped.
     * userInfo must be non-null here.
     */
    private void requestMessages() {
        // 旅途广播信息
        this.httpRequest.requestNoParams("sysMsgNotice", Api.sysMsgNotice, this);
        // 个人系统消息
        String sysMsgData = "userid=" + userInfo.f_userid +
                "&toke=" + userInfo.f_toke;
        this.httpRequest.request("sysMsgPersonal", Api.sysMsgPersonal, false, sysMsgData, this, null);
    }

    private void requestFriendApplies() {
        // 好友请求信息
        String friData = "userid=" + userInfo.f_userid +
                "&toke=" + userInfo.f_toke;
        this.httpRequest.request("getFriendApplyInfo", Api.getFriendApplyInfo, false, friData, this, null);
    }

    /**
     * After each screen is launched, its unread badge or frame is reset at once, without waiting
     * for the other screen to report back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_msg_friend:
                soundsUtils.startSounds(1);
                startActivity(new Intent(this, FriendsRequestActivity.class));
                friendNumIcon.setImageResource(R.drawable.setting_icon_arrow_grey);
                friendNumText.setText("");
                break;
            case R.id.relative_msg_system:
                soundsUtils.startSounds(1);
                startActivity(new Intent(this, SystemMsgActivity.class));
                sysNumIcon.setImageResource(R.drawable.setting_icon_arrow_grey);
                sysNumText.setText("");
                break;
            case R.id.relative_tour_msg:
                soundsUtils.startSounds(1);
                TourMsgActivity.launch(this, sysMsgNoticeResult);
                headerMsgFrame.setVisibility(View.GONE);
                break;
        }
    }

    /*
     * 获得消息会话列表的各种信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversationlist);
        spUtil = SPUtil.getInstance();
        // userInfo is read from SPUtil before any method that reads its fields.
        if (userInfo == null) {
            userInfo = spUtil.getUserInfo();
        }

        // The order matters. The title bar comes before the header, which styles titleView. The
        // header comes before bindClickListeners and the HTTP replies, which use its views.
        initTitleBar();
        initHeader();
        // The own user and every stored friend are put in the IM user cache, so the list can show
        // their names and avatars.
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userInfo.f_userid, userInfo.f_nickname, Uri.parse(userInfo.f_headimgurl)));

        // 刷新好友信息缓存
        DbHelper.createDb(this, null);
        List<FriendsInfo> friendsInfos = DbHelper.findAll(FriendsInfo.class);
        if (friendsInfos != null && friendsInfos.size() > 0) {
            for (FriendsInfo f : friendsInfos) {
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(f.f_userid, f.f_nickname, Uri.parse(f.f_headimgurl)));
            }
        }

        requestFriendApplies();
        requestMessages();
        bindClickListeners();
        handlePushIntent();
    }

    /**
     * Failed requests leave the header badges unchanged.
     */
    @Override
    public void onError(HttpException paramHttpException, String paramString) {
    }

    @Override
    public void onMsgComplete(String str, ResponseInfo<String> responseInfo) {
        // The reply tag chooses the parser. A reply counts as success only when status is "1" and
        // errorcode is "4000".
        if (str.equals("sysMsgPersonal")) {
            sysMsgPersonalResult = ParseJson.getBean(responseInfo.result, SysMsgPersonalResult.class);
            // 如果返回数据不为空显示获取到的数据
            if (sysMsgPersonalResult.status.equals("1") && sysMsgPersonalResult.errorcode.equals("4000")) {
                List personalList = sysMsgPersonalResult.sysmgslist;
                if (personalList != null && personalList.size() > 0) {
                    // 更新数据库
                    DbHelper.insertAll(personalList);
                    sysNumIcon.setImageResource(R.drawable.xx_red);
                    sysNumText.setText("" + personalList.size());
                }
            } else {
                // On failure the errorcode and errmsg are shown joined with no separator.
                Toast.makeText(this, sysMsgPersonalResult.errorcode + sysMsgPersonalResult.errmsg, Toast.LENGTH_SHORT).show();
            }
        } else if (str.equals("sysMsgNotice")) {
            sysMsgNoticeResult = ParseJson.getBean(responseInfo.result, SysMsgNoticeResult.class);

            // 如果返回数据不为空显示获取到的数据
            if (sysMsgNoticeResult.status.equals("1") && sysMsgNoticeResult.errorcode.equals("4000")) {
                notices = sysMsgNoticeResult.noticelist;
                if (notices != null && notices.size() > 0) {
                    List<Notices> datas = DbHelper.findAll(Notices.class);
                    if (datas != null && datas.size() != 0) {
                        // Newness is judged by comparing the id of the last stored notice with the
                        // id of the last received one. When they match, the header is left as it
                        // was.
                        String lastID = datas.get(datas.size() - 1).id;
                        if (!lastID.equals(notices.get(notices.size() - 1).id)) {
                            headerMsgFrame.setVisibility(View.VISIBLE);
                            // The badge shows received minus stored. For example, 7 received
                            // against 5 stored shows 2. The database is not written in this
                            // branch.
                            int num = notices.size() - datas.size();
                            tourDescText.setText(notices.get(notices.size() - 1).f_title);
                            noticeNumText.setText("" + num);
                        }
                    } else {
                        // 更新数据库
                        DbHelper.insertAll(notices);
                        headerMsgFrame.setVisibility(View.VISIBLE);
                        tourDescText.setText(notices.get(notices.size() - 1).f_title);
                        noticeNumText.setText("" + notices.size());

                    }
                } else {
                    headerMsgFrame.setVisibility(View.GONE);
                }
            }
        } else if (str.equals("getFriendApplyInfo")) {
            friendApplyResult = ParseJson.getBean(responseInfo.result, FriendApplyResult.class);
            // 如果返回数据不为空显示获取到的数据
            if (friendApplyResult.status.equals("1") && friendApplyResult.errorcode.equals("4000")) {
                List friendsApplyList = friendApplyResult.friendsApplyList;
                if (friendsApplyList != null && friendsApplyList.size() > 0) {
                    DbHelper.insertAll(friendsApplyList);
                    friendNumIcon.setImageResource(R.drawable.xx_red);
                    friendNumText.setText("" + friendsApplyList.size());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This placeholder text is shown when no notices are stored.
        String noNotices = "\u6682\u65e0\u65c5\u9014\u5e7f\u64ad";
        if (tourDescText.getText() != null || tourDescText.getText().equals(noNotices)) {
            notices = DbHelper.findAll(Notices.class);
            if (notices != null && notices.size() > 0) {
                tourDescText.setText(notices.get(notices.size() - 1).f_title);
                // f_start_time is cut by position: 0–10 is the date, 11–16 is the time, and 5–16
                // drops the year. It must be at least 16 characters long, or substring throws.
                if (DateUtils.getNowDate().equals(notices.get(notices.size() - 1).f_start_time.substring(0, 10))) {
                    noticeTime = notices.get(notices.size() - 1).f_start_time.substring(11, 16);
                } else {
                    noticeTime = notices.get(notices.size() - 1).f_start_time.substring(5, 16);
                }
                tourTimeText.setText(noticeTime);
            } else {
                tourDescText.setText(noNotices);
            }
        }
    }
}
