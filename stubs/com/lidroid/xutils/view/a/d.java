// Stand-in for xUtils' ViewInject under its obfuscated name: the view id is element a.
package com.lidroid.xutils.view.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface d {
    int a();
}
