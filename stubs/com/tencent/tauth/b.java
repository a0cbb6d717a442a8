// Stand-in for the QQ SDK's UI listener under its short name (com.tencent.tauth.b).
package com.tencent.tauth;

public interface b {
    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
