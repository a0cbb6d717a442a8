// Stand-in for xUtils' ViewUtils: fills fields annotated with ViewInject with findViewById, from an
// Activity or from a root View.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Only ViewInject fields are filled here, while xUtils' ViewUtils also binds resource and
 * event-handler annotations such as OnClick.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object holder, View root) {
        for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("android.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                int id;
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    id = inject.value();
                } else {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(holder, root.findViewById(id));
                } catch (Exception e) {
                    Log.e("ViewUtils", "inject " + field.getName() + " failed", e);
                }
            }
        }
    }
}
