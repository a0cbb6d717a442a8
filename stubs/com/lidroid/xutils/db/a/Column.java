// Stand-in for xUtils' Column annotation (here in its obfuscated package db.a): element column is
// the column name.
package com.lidroid.xutils.db.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column();
}
