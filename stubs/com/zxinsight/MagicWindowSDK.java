// Stand-in for the deep-link SDK entry (com.zxinsight.MagicWindowSDK): keeps the settings; links
// are routed locally by MLink.
package com.zxinsight;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
