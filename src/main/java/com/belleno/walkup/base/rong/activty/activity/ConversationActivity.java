package com.belleno.walkup.base.rong.activty.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.application.BaseApplication;
import com.belleno.walkup.base.rong.activty.UserSession;
import com.belleno.walkup.base.utils.FontColor;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

// 会话界面
public class ConversationActivity extends FragmentActivity {

    // 聊天者 id
    String targetId;
    // 聊天类型
    Conversation.ConversationType conversationType;

    private TextView titleView;
    private RelativeLayout backLayout;
    private String targetIds;
    private String title;

    /*
     * 初始化显示用的控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt1);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        FontColor.textview_black(titleView, this);
        backLayout.setOnClickListener(new BackClickListener(this));
    }

    /**
     * 获得intent穿来的参数
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // The intent must carry a data URI: handleIntent dereferences getData() with none of the
        // null checks that handleRongIntent makes later.
        targetId = intent.getData().getQueryParameter("targetId");
        targetIds = intent.getData().getQueryParameter("targetIds");
        title = intent.getData().getQueryParameter("title");
        // The last path segment names the type, e.g. a link ending in /conversation/private
        // becomes PRIVATE; a segment that is no constant name makes valueOf throw
        // IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));

        loadConversation(conversationType, targetId);
        showTitle(targetId);
    }

    /**
     * 用会话类型和chatID参加对话
     *
     * @param converType
     * @param chatId
     */
    final void loadConversation(Conversation.ConversationType converType, String chatId) {
        // The layout must declare a ConversationFragment with id conversation, or setUri below is
        // called on null.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(converType.getName().toLowerCase())
                .appendQueryParameter("targetId", chatId)
                .appendQueryParameter("mTitle", title)
                .build();
        fragment.setUri(uri);
    }

    // 显示的是 intent 传来的标题，参数未使用
    private void showTitle(String chatId) {
        titleView.setText(title);
    }

    /*
     * 获得会话的各种信息
     */
    private void handleRongIntent(Intent intent) {
        // token stays null without a UserSession; with one, it is the stored token or an empty
        // string.
        String token = null;
        if (UserSession.getInstance() != null) {
            SharedPreferences sp = getSharedPreferences("step_info",
                    Context.MODE_PRIVATE);
            token = sp.getString("token", "");
        }
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            // A push-launched link always reconnects, even when a client already exists.
            if (intent.getData().getQueryParameter("push") != null
                    && intent.getData().getQueryParameter("push").equals("true")) {
                connectRong(token);
            } else {
                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                    loadConversation(conversationType, targetId);
                } else {
                    connectRong(token);
                }
            }
        }
    }

    private void connectRong(String token) {
		/*
		 * 用 token 连接融云，仅在主进程中执行
		 */
        if (getApplicationInfo().packageName.equals(BaseApplication.getCurrentProcessName(getApplicationContext()))) {
            RongIM.connect(token, new ConnectCallback(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);

        Intent intent = getIntent();

        // Order matters: showTitle needs titleView from initViews, and handleRongIntent reuses
        // conversationType and targetId set by handleIntent.
        initViews();
        handleIntent(intent);
        handleRongIntent(intent);

    }
}
