// Stand-in for xUtils' DbUtils: a small ORM over android.database.sqlite.
// One table per entity class (named after the class), one column per field of a plain type (named
// by the db.a.Column annotation or the field), the primary key from db.a.Id or a field called id/_id
// (an int/long key is filled in by SQLite). Values always go in as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike xUtils, which gives back one shared DbUtils per database name, each create call here
 * opens a new instance with its own cache of class mappings.
 */
public class DbUtils {

    /** DaoConfig: where and under which name and version a database lives. */
    public static class DaoConfig {
        private final Context context;
        private String dbDir;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        /** The folder of the database: an absolute path, or a folder inside the app's databases folder. */
        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    /** DbUpgradeListener: told when an opened database has an older version than configured. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (creating it if needed) the app's default database "xUtils.db". */
    public static DbUtils create(Context context) {
        return create(new DaoConfig(context));
    }

    /**
     * Opens (creating it if needed) the configured database. A database of another version loses
     * its tables, which the caller creates again.
     */
    public static DbUtils create(DaoConfig config) {
        SQLiteDatabase database;
        if (config.dbDir == null || config.dbDir.length() == 0) {
            database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        } else {
            File dir = new File(config.dbDir);
            if (!dir.isAbsolute()) {
                dir = config.context.getDatabasePath(config.dbDir);
            }
            dir.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.dbName), null);
        }
        DbUtils result = new DbUtils(database);
        int old = database.getVersion();
        // A version change always drops every table: this DaoConfig has no way to set a
        // DbUpgradeListener, so the listener is never called, whereas xUtils calls it when one is
        // set and drops the tables only when none is.
        if (old != config.dbVersion) {
            if (old != 0) {
                try {
                    result.dropDb();
                } catch (DbException e) {
                    throw new IllegalStateException(e);
                }
            }
            database.setVersion(config.dbVersion);
        }
        return result;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    // ---- tables ----

    public boolean tableIsExist(Class<?> type) throws DbException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table(type).name});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        Table t = table(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
        for (int i = 0; i < t.columns.size(); i++) {
            Field field = t.fields.get(i);
            sql.append(i > 0 ? ", " : "").append(q(t.columns.get(i))).append(' ').append(sqlType(field.getType()));
            if (field == t.id) {
                sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        exec(sql.append(')').toString());
    }

    public void dropTable(Class<?> type) throws DbException {
        exec("DROP TABLE IF EXISTS " + q(table(type).name));
    }

    /** Drops every table of the database. */
    public void dropDb() throws DbException {
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT IN ('sqlite_sequence', 'android_metadata')", null);
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (String name : names) {
            exec("DROP TABLE IF EXISTS " + q(name));
        }
    }

    // ---- writes ----

    /** save: inserts the entity; an empty int/long key is filled in from SQLite. */
    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(entity, SQLiteDatabase.CONFLICT_ABORT);
    }

    /** saveAll */
    public void saveAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** saveOrUpdate: replaces the row with the entity's key, or inserts when the key is empty. */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** updateAll: writes every column of each entity to the row with its key. */
    public void updateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            update(entity, new String[0]);
        }
    }

    /** update: writes the named columns (all when none) of the entity, or of each entity of a list, by key. */
    public void update(Object entity, String... columns) throws DbException {
        if (entity instanceof List) {
            for (Object each : (List<?>) entity) {
                update(each, columns);
            }
            return;
        }
        Table t = table(entity.getClass());
        if (t.id == null) {
            throw new DbException(t.name + " has no id column");
        }
        if (tableIsExist(entity.getClass())) {
            update(t, entity, columns, q(t.idColumn) + " = ?",
                    new String[]{String.valueOf(get(t.id, entity))});
        }
    }

    /** update: writes the named columns of the entity to the rows the clause selects. */
    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        if (entity instanceof List) {
            for (Object each : (List<?>) entity) {
                update(each, where, columns);
            }
            return;
        }
        if (tableIsExist(entity.getClass())) {
            update(table(entity.getClass()), entity, columns, where == null ? null : where.toString(),
                    where == null ? null : where.args());
        }
    }

    /** delete: removes the entity's row by key. */
    public void delete(Object entity) throws DbException {
        Table t = table(entity.getClass());
        if (t.id == null) {
            throw new DbException(t.name + " has no id column");
        }
        if (tableIsExist(entity.getClass())) {
            try {
                db.delete(q(t.name), q(t.idColumn) + " = ?",
                        new String[]{String.valueOf(get(t.id, entity))});
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
        }
    }

    /** deleteAll */
    public void deleteAll(Class<?> type) throws DbException {
        if (tableIsExist(type)) {
            try {
                db.delete(q(table(type).name), null, null);
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
        }
    }

    // ---- reads ----

    /** findAll; an absent table gives null. */
    public <T> List<T> findAll(Class<T> type) throws DbException {
        return tableIsExist(type) ? query(type, null, null) : null;
    }

    /** findFirst; null when there is no row. */
    public <T> T findFirst(Class<T> type) throws DbException {
        List<T> rows = query(type, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** findAll(selector) */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // An absent table gives an empty list here, whereas xUtils' findAll(Selector) gives null
        // for it.
        return (List<T>) query(selector.type(), selector.where(), null);
    }

    /** findFirst(selector) */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> rows = query(selector.type(), selector.where(), "1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    // ---- internals ----

    private <T> List<T> query(Class<T> type, WhereBuilder where, String limit) throws DbException {
        List<T> rows = new ArrayList<T>();
        if (!tableIsExist(type)) {
            return rows;
        }
        Table t = table(type);
        Cursor cursor = null;
        try {
            cursor = db.query(q(t.name), null, where == null ? null : where.toString(),
                    where == null ? null : where.args(), null, null, null, limit);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (int i = 0; i < t.fields.size(); i++) {
                    int index = cursor.getColumnIndex(t.columns.get(i));
                    if (index >= 0) {
                        read(cursor, index, t.fields.get(i), row);
                    }
                }
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void insert(Object entity, int conflict) throws DbException {
        Table t = table(entity.getClass());
        ContentValues values = new ContentValues();
        Object key = t.id == null ? null : get(t.id, entity);
        boolean emptyKey = t.autoId && (key == null || ((Number) key).longValue() == 0);
        for (int i = 0; i < t.fields.size(); i++) {
            if (!(emptyKey && t.fields.get(i) == t.id)) {
                put(values, t.columns.get(i), get(t.fields.get(i), entity));
            }
        }
        long rowId;
        try {
            rowId = db.insertWithOnConflict(q(t.name), null, values, conflict);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        if (rowId == -1) {
            throw new DbException("insert into " + t.name + " failed");
        }
        if (emptyKey) {
            set(t.id, entity, t.id.getType() == int.class || t.id.getType() == Integer.class
                    ? (Object) (int) rowId : (Object) rowId);
        }
    }

    private void update(Table t, Object entity, String[] columns, String where, String[] args) throws DbException {
        ContentValues values = new ContentValues();
        for (int i = 0; i < t.fields.size(); i++) {
            String column = t.columns.get(i);
            if (columns.length == 0 ? t.fields.get(i) != t.id : contains(columns, column)) {
                put(values, column, get(t.fields.get(i), entity));
            }
        }
        if (values.size() == 0) {
            return;
        }
        try {
            db.update(q(t.name), values, where, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void exec(String sql) throws DbException {
        try {
            db.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String each : names) {
            if (name.equals(each)) {
                return true;
            }
        }
        return false;
    }

    private static String q(String name) {
        return '"' + name + '"';
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object row) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(row, null);
            }
        } else if (type == int.class || type == Integer.class) {
            field.set(row, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(row, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(row, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(row, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(row, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(row, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(row, cursor.getDouble(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            field.set(row, s.isEmpty() ? '\0' : s.charAt(0));
        } else if (type == Date.class) {
            field.set(row, new Date(cursor.getLong(index)));
        } else if (type == byte[].class) {
            field.set(row, cursor.getBlob(index));
        } else {
            field.set(row, cursor.getString(index));
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "INTEGER";
    }

    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class || type == Float.class
                || type == Double.class || type == Character.class || type == Date.class || type == byte[].class;
    }

    private synchronized Table table(Class<?> type) {
        Table t = tables.get(type);
        if (t == null) {
            t = new Table(type);
            tables.put(type, t);
        }
        return t;
    }

    /** The mapping of one entity class. */
    private static class Table {
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();
        Field id;
        String idColumn;
        boolean autoId;

        Table(Class<?> type) {
            // Always the class name, since any table-name annotation on the class is ignored here,
            // unlike xUtils, which uses the name given by its Table annotation.
            name = type.getName().replace('.', '_');
            Field named = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !isColumnType(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    com.lidroid.xutils.db.a.Id key = field.getAnnotation(com.lidroid.xutils.db.a.Id.class);
                    com.lidroid.xutils.db.a.Column column = field.getAnnotation(com.lidroid.xutils.db.a.Column.class);
                    String columnName = key != null ? key.column() : column != null ? column.column() : field.getName();
                    if (columns.contains(columnName)) {
                        continue;
                    }
                    if (key != null && id == null) {
                        id = field;
                    } else if (named == null && ("id".equals(columnName) || "_id".equals(columnName))) {
                        named = field;
                    }
                    fields.add(field);
                    columns.add(columnName);
                }
            }
            if (id == null) {
                id = named;
            }
            if (id != null) {
                idColumn = columns.get(fields.indexOf(id));
                Class<?> k = id.getType();
                autoId = k == int.class || k == Integer.class || k == long.class || k == Long.class;
            }
        }
    }
}
