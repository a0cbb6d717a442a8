// Stand-in for the RongCloud IM kit facade (io.rong.imkit.RongIM): no IM server is reachable here,
// so connect() answers locally, the user cache is a map and chats open the app's own
// rong://<package>/conversation/... screen.
package io.rong.imkit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    private static final RongIM instance = new RongIM();
    private static Context appContext;
    private static UserInfoProvider userInfoProvider;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;

    private RongIMClient client;
    private final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();

    /** Supplies the name and portrait of a user the cache does not hold. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Clicks inside a conversation. Returning true means the click was handled. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);
    }

    /** Clicks in the conversation list. Returning true means the click was handled. */
    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, Conversation.ConversationType type, String targetId);
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * The callback runs on the main thread: an empty token is reported as incorrect, any other
     * token connects (the stand-in takes the token as the user id).
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token) || "null".equals(token)) {
                    if (callback != null) callback.onTokenIncorrect();
                    return;
                }
                instance.client = new RongIMClient();
                if (callback != null) callback.onSuccess(token);
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    /** Null until connect() has succeeded. */
    public RongIMClient getRongIMClient() {
        return client;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            userCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /** Opens rong://<package>/conversation/private?targetId=..&title=.. as the IM kit does. */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
