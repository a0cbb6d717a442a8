package com.belleno.walkup.base.rong.activty;

import android.content.Context;

/**
 * Chat session of the app process, created once by the Application; the conversation screens
 * read the stored user only while a session exists.
 */
public class UserSession {

    private static UserSession instance;

    private final Context context;

    private UserSession(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
    }

    /**
     * Null until init has run.
     */
    public static UserSession getInstance() {
        return instance;
    }
}
