// Stand-in for the share SDK's social platform handle (cn.sharesdk.framework.Platform): no client
// app or network account exists here, so every action reports an error to the listener on the
// main thread; a test may sign a platform's user in (signIn), and then showUser completes.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** Action codes handed to PlatformActionListener. */
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void share(ShareParams params) {
        reportError(ACTION_SHARE);
    }

    /** Authorizes and fetches the user's profile (action 8); account null means the signed-in one. */
    public void showUser(String account) {
        if (db.getUserId() == null) {
            reportError(ACTION_USER_INFOR);
            return;
        }
        final PlatformActionListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(Platform.this, ACTION_USER_INFOR, new java.util.HashMap<String, Object>());
            }
        });
    }

    /** For tests only: the platform's user is signed in, so showUser completes with this account. */
    public void signIn(String userId, String userName, String userIcon) {
        db.set(userId, userName, userIcon);
    }

    public void followFriend(String account) {
        reportError(ACTION_FOLLOWING_USER);
    }

    public void listFriend(int count, int page, String account) {
        reportError(ACTION_GETTING_FRIEND_LIST);
    }

    private void reportError(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action,
                        new IllegalStateException(getName() + " client is not available"));
            }
        });
    }

    /** Share payload; each platform has its own subclass. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imagePath;
        private String imageUrl;
        private String url;
        private String titleUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
