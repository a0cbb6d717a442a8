// Stand-in for the share SDK's WeChat message (cn.sharesdk.wechat.utils.WXMediaMessage).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** A payload kind carried by a message. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
