// Stand-in for the share SDK's WeChat callback screen (cn.sharesdk.wechat.utils.WechatHandlerActivity):
// WeChat is not installed here; whoever plays WeChat starts this screen with the string extra
// "wx_message" ("get": WeChat asks this app for a message, "show": WeChat hands it one to show)
// and, for an app-extend message, "wx_ext_info". The message goes to its callback, then the
// screen closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String kind = getIntent().getStringExtra("wx_message");
        if (kind != null) {
            WXMediaMessage msg = new WXMediaMessage();
            if (getIntent().hasExtra("wx_ext_info")) {
                WXAppExtendObject obj = new WXAppExtendObject();
                obj.extInfo = getIntent().getStringExtra("wx_ext_info");
                msg.mediaObject = obj;
            }
            if ("get".equals(kind)) {
                onGetMessageFromWXReq(msg);
            } else if ("show".equals(kind)) {
                onShowMessageFromWXReq(msg);
            }
        }
        finish();
    }

    /** WeChat asks this app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat hands this app a message to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
