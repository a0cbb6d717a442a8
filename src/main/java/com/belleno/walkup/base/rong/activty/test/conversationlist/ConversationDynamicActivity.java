/*
 * Sets the shared layout, then parses the launching intent's data URI into a target id, a
 * targetIds string and a conversation type taken from the last path segment, and passes the type
 * and id to openConversation.
 */
package com.belleno.walkup.base.rong.activty.test.conversationlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belleno.walkup.R;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationDynamicActivity extends FragmentActivity {

    private String targetId;
    private String targetIds;
    private Conversation.ConversationType conversationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_activity);
        parseIntent(getIntent());
    }

    private void parseIntent(Intent intent) {
         // Requires a data URI on the intent; missing query parameters come back as null.
         targetId = intent.getData().getQueryParameter("targetId");
         targetIds = intent.getData().getQueryParameter("targetIds");
        // Upper-casing with Locale.US turns, for example, "group" into "GROUP" on any device; a
        // segment that matches no constant makes valueOf throw.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        openConversation(conversationType, targetId);

    }

    private void openConversation(Conversation.ConversationType conversationType, String targetId) {
    }
}
