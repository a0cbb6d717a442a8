// Stand-in for xUtils' ViewUtils under its obfuscated name: same injection as ViewUtils.inject.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

public class f {

    public static void a(Activity activity) {
        ViewUtils.inject(activity);
    }

    public static void a(Object holder, View root) {
        ViewUtils.inject(holder, root);
    }
}
