/*
 * On a portrait tap, opens the friend detail page for that user's id and returns true. With no
 * user it returns false and does nothing.
 */
package com.belleno.walkup.base.application;

import android.content.Context;

import com.belleno.walkup.utils.ActivityNavigator;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Clicks inside a chat: a tap on a user's portrait opens that user's profile.
 */
public class AppConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    private final Context appContext;

    public AppConversationBehaviorListener(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user) {
        if (user == null) {
            return false;
        }
        // Falls back to the stored application context when the chat passes no context.
        ActivityNavigator.openFriendDetail(context != null ? context : appContext, user.getUserId());
        return true;
    }
}
