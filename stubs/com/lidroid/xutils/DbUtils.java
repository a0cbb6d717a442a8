// Stand-in for xUtils' DbUtils: the type the code stores databases under; the work is done by
// com.lidroid.xutils.b, its obfuscated name.
package com.lidroid.xutils;

public abstract class DbUtils {
}
