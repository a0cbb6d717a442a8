/*
 * Decides emptiness by testing the runtime type in a fixed order and returning on the first match;
 * types not covered, such as an Integer, are never empty.
 */
package com.belleno.walkup.base.utils;

import com.belleno.walkup.base.inter.EmptyCheckable;

import java.util.Collection;
import java.util.Map;

/**
 * 校验工具类
 */
public class CheckUtils {

	/**
	 * 检测对象是否为空.<br>
	 * 支持Collection和Map的子类、字符序列、数组以及EmptyCheckable<br>
	 * 字符序列按长度检测，<br>
	 * 实现EmptyCheckable接口的类调用 isEmpty()方法检测
	 * 
	 * @param object
	 *            要检测的对象
	 * @return 对象为空时返回true<br>
	 *         Collection.isEmpty()返回true时返回true<br>
	 *         字符序列长度为0时返回true<br>
	 *         数组长度为0时返回true<br>
	 *         EmptyCheckable.isEmpty()返回true时返回true<br>
	 *         以上都不是返回false
	 */
	public static boolean isEmpty(Object object) {
		// Null is checked first, so the casts below never see it; a String is a CharSequence, so
		// "" gives true but " " gives false, since only length counts.
		if (object == null)
			return true;

		// 集合是否为空
		if (object instanceof Collection)
			return ((Collection<?>) object).isEmpty();

		// Map是否为空
		if (object instanceof Map)
			return ((Map<?, ?>) object).isEmpty();

		// 字符串是否为空
		if (object instanceof CharSequence)
			return ((CharSequence) object).length() == 0;

		// 数组是否为空
		if (object.getClass().isArray()) {
			// Primitive arrays are not Object[], so each element type needs its own cast, while a
			// String[] falls into the first branch; e.g. new int[0] and new String[0] both give
			// true, and a non-empty array gives false even if every element is null.
			if (object instanceof Object[])
				return ((Object[]) object).length == 0;
			else if (object instanceof int[])
				return ((int[]) object).length == 0;
			else if (object instanceof long[])
				return ((long[]) object).length == 0;
			else if (object instanceof short[])
				return ((short[]) object).length == 0;
			else if (object instanceof double[])
				return ((double[]) object).length == 0;
			else if (object instanceof float[])
				return ((float[]) object).length == 0;
			else if (object instanceof boolean[])
				return ((boolean[]) object).length == 0;
			else if (object instanceof char[])
				return ((char[]) object).length == 0;
			else if (object instanceof byte[])
				return ((byte[]) object).length == 0;
		}

		// EmptyCheckable接口是否为空
		return object instanceof EmptyCheckable && ((EmptyCheckable) object).isEmpty();

	}
}
