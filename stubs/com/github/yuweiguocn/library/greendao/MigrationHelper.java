// Stand-in for the greenDAO 3 MigrationHelper: rebuilds the tables of the given DAO classes to
// their current schema and keeps their rows: each table is copied to a temporary table, dropped
// and created again through the DAO's static dropTable/createTable, and the columns the old and
// new table share are copied back (a new NOT NULL column without a default gets 0 or '').
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class MigrationHelper {

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqLiteDatabase);
        List<String> tables = new ArrayList<String>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            db.execSQL("DROP TABLE IF EXISTS " + q(table + "_TEMP"));
            if (!columns(db, table).isEmpty()) {
                db.execSQL("CREATE TEMPORARY TABLE " + q(table + "_TEMP") + " AS SELECT * FROM " + q(table));
            }
        }
        invoke(db, "dropTable", daoClasses);
        invoke(db, "createTable", daoClasses);
        for (String table : tables) {
            String temp = table + "_TEMP";
            List<String[]> old = columns(db, temp);
            if (old.isEmpty()) {
                continue;
            }
            List<String> oldNames = new ArrayList<String>();
            for (String[] column : old) {
                oldNames.add(column[0]);
            }
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (String[] column : columns(db, table)) {
                String value;
                if (oldNames.contains(column[0])) {
                    value = q(column[0]);
                } else if ("1".equals(column[2]) && column[3] == null) {
                    value = column[1].toUpperCase().contains("TEXT") ? "''" : "0";
                } else {
                    continue;
                }
                into.append(into.length() > 0 ? ", " : "").append(q(column[0]));
                select.append(select.length() > 0 ? ", " : "").append(value);
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO " + q(table) + " (" + into + ") SELECT " + select + " FROM " + q(temp));
            }
            db.execSQL("DROP TABLE " + q(temp));
        }
    }

    /** Name, type, not-null flag and default of each column of a table; empty when there is no such table. */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> columns = new ArrayList<String[]>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + q(table) + ")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(new String[]{cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("notnull")),
                        cursor.getString(cursor.getColumnIndex("dflt_value"))});
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static void invoke(Database db, String method, Class<?>[] daoClasses) {
        for (Class<?> daoClass : daoClasses) {
            try {
                daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, true);
            } catch (Exception e) {
                throw new RuntimeException(daoClass.getName() + "." + method + " failed", e);
            }
        }
    }

    private static String q(String name) {
        return '"' + name + '"';
    }
}
