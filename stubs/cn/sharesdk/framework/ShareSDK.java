// Stand-in for the share SDK entry (cn.sharesdk.framework.ShareSDK): hands out one handle per
// platform name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        if (!platforms.isEmpty()) return;
        Platform[] all = {new Wechat(), new WechatMoments(), new QQ(), new SinaWeibo(), new Facebook(),
                new Twitter(), new GooglePlus(), new Instagram()};
        for (Platform platform : all) {
            platforms.put(platform.getName(), platform);
        }
    }

    /** Null for an unknown name or before initSDK. */
    public static synchronized Platform getPlatform(String name) {
        return platforms.get(name);
    }
}
