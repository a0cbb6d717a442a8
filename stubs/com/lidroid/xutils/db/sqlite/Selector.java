// Stand-in for xUtils' Selector: the entity class and the WHERE clause of a query.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> type;
    private WhereBuilder where;

    private Selector(Class<?> type) {
        this.type = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    public Selector where(String column, String op, Object value) {
        if (where == null) {
            where = WhereBuilder.b(column, op, value);
        } else {
            where.and(column, op, value);
        }
        return this;
    }

    public Class<?> type() {
        return type;
    }

    public WhereBuilder where() {
        return where;
    }
}
