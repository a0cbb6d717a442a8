package com.belleno.walkup.base.utils;

import android.app.Activity;
import android.view.View;

import com.belleno.walkup.base.Exception.InjectException;
import com.belleno.walkup.base.inter.From;

import java.lang.reflect.Field;

/**
 * 按 @From 注解为 Activity 的字段注入 View
 */
public class Inject {

	/**
	 * Fields of the activity's class and its superclasses up to Activity are filled through
	 * findViewById. A missing view throws InjectException unless canBeNull is set.
	 */
	public static void inject(Activity activity) {
		Class<?> clazz = activity.getClass();
		while (clazz != null && clazz != Activity.class) {
			for (Field field : clazz.getDeclaredFields()) {
				From from = field.getAnnotation(From.class);
				if (from == null) {
					continue;
				}
				View view = activity.findViewById(from.value());
				if (view == null && !from.canBeNull()) {
					throw new InjectException("view not found for field " + field.getName());
				}
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new InjectException(e);
				}
			}
			clazz = clazz.getSuperclass();
		}
	}
}
