// Stand-in for the JPush alias/tags result callback (cn.jpush.android.api.TagAliasCallback).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 means the alias/tags were set. */
    void gotResult(int code, String alias, Set<String> tags);
}
