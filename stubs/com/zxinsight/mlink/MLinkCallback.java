// Stand-in for the deep-link SDK's route callback (com.zxinsight.mlink.MLinkCallback).
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    /** params are the link's query parameters (without mw_key). */
    void execute(Map<String, String> params, Uri uri, Context context);
}
