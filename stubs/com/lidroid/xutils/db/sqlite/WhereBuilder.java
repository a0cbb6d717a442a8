// Stand-in for xUtils' WhereBuilder as the code calls it (obfuscated factory b): builds the same
// clause as com.lidroid.xutils.db.sqlite.g.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    public static g b(String column, String op, Object value) {
        return g.a(column, op, value);
    }
}
