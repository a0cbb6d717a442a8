// Stand-in for the Weibo SDK's handler types under their short names (com.sina.weibo.sdk.api.share.e).
package com.sina.weibo.sdk.api.share;

public interface e {

    /** Receives a share response. */
    interface a {
        void onResponse(c response);
    }
}
