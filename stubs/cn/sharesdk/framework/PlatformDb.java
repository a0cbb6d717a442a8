// Stand-in for the share SDK's stored authorization of a platform (cn.sharesdk.framework.PlatformDb):
// empty, since no platform is ever authorized here.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
