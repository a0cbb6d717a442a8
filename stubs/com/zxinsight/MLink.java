// Stand-in for the deep-link SDK's router (com.zxinsight.MLink): callbacks are kept by key, and a
// link goes to the callback registered under its key, else to the default one.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MLink {

    /** Query parameter that names the key; without it the last path segment is the key. */
    public static final String KEY_PARAM = "mw_key";

    private static MLink instance;

    private final Map<String, MLinkCallback> callbacks = new HashMap<String, MLinkCallback>();
    private MLinkCallback defaultCallback;

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink();
        }
        return instance;
    }

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    /**
     * For example http://host/appLinks/addFriend?userId=7 or scheme://host/x?mw_key=addFriend&userId=7
     * both run the "addFriend" callback with {userId=7}. Returns false when nothing handled the link.
     */
    public boolean router(Context context, Uri uri) {
        if (uri == null) return false;
        String key = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (uri.isHierarchical()) {
            key = uri.getQueryParameter(KEY_PARAM);
            for (String name : uri.getQueryParameterNames()) {
                if (!KEY_PARAM.equals(name)) {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        }
        if (key == null) {
            key = uri.getLastPathSegment();
        }
        MLinkCallback callback = key != null ? callbacks.get(key) : null;
        if (callback == null) {
            callback = defaultCallback;
        }
        if (callback == null) return false;
        callback.execute(params, uri, context);
        return true;
    }
}
