package com.belleno.walkup.rongyun;

import android.content.Intent;
import android.net.Uri;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.views.TitleBar;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationActivity extends BaseActivity {

    private TitleBar titleBar;
    private String targetId;
    private String title;
    private Conversation.ConversationType conversationType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_conversation);
        titleBar = (TitleBar) findViewById(R.id.tb_conversation);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        targetId = intent.getData().getQueryParameter("targetId");
        title = intent.getData().getQueryParameter("title");
        // The type is upper-cased so it matches the enum constant, e.g. a path ending in "private"
        // gives "PRIVATE"; valueOf throws IllegalArgumentException for a segment naming no
        // constant.
        String type = intent.getData().getLastPathSegment().toUpperCase(
                Locale.ROOT);
        conversationType = Conversation.ConversationType.valueOf(type);
        showConversation(conversationType, targetId);
        titleBar.setTitleName(title);
    }

    private void showConversation(Conversation.ConversationType conversationType, String targetId) {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().
                findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("mTitle", title).build();
        fragment.setUri(uri);
    }
}
