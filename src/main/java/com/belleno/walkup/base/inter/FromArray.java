/*
 * Runtime-retained field annotation like From, but holding an array of view ids, plus a canBeNull
 * flag defaulting to false.
 */
package com.belleno.walkup.base.inter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：注入多个View
 */
@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FromArray {
	public int[] value();

	public boolean canBeNull() default false;
}
