// Stand-in for the deep-link SDK's settings (com.zxinsight.MWConfiguration).
package com.zxinsight;

import android.content.Context;

/**
 * Stores the debug and share settings, keeping the application context.
 */
public class MWConfiguration {

    final Context context;
    boolean debug;
    int sharePlatform;

    public MWConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public MWConfiguration setDebugModel(boolean debug) {
        this.debug = debug;
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }
}
