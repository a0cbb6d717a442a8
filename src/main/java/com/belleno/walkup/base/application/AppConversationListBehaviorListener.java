package com.belleno.walkup.base.application;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Clicks in the conversation list: every click is left to the IM kit, which opens the chat.
 */
public class AppConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {

    public AppConversationListBehaviorListener(Context appContext) {
    }

    @Override
    public boolean onConversationClick(Context context, Conversation.ConversationType type, String targetId) {
        return false;
    }
}
