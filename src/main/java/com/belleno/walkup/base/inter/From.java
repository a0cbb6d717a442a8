/*
 * Runtime-retained field annotation holding one view id in value, plus a canBeNull flag that
 * defaults to false.
 */
package com.belleno.walkup.base.inter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：注入ViewId
 */

@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface From {
	public int value();

	public boolean canBeNull() default false;
}
