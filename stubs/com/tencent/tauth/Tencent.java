// Stand-in for the QQ SDK entry (com.tencent.tauth.Tencent): the QQ client is not installed here,
// so no QQ screen is ever started and no result comes back.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
