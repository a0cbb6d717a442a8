// Stand-in for xUtils' Selector under its obfuscated name: the entity class and the WHERE clause
// of a query.
package com.lidroid.xutils.db.sqlite;

public class d {
    private final Class<?> type;
    private g where;

    private d(Class<?> type) {
        this.type = type;
    }

    public static d a(Class<?> type) {
        return new d(type);
    }

    public d a(String column, String op, Object value) {
        if (where == null) {
            where = g.a(column, op, value);
        } else {
            where.and(column, op, value);
        }
        return this;
    }

    public Class<?> type() {
        return type;
    }

    public g where() {
        return where;
    }
}
