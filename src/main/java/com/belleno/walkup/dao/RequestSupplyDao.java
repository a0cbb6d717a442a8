/*
 * Stores RequestSupply objects in the REQUEST_SUPPLY table through greenDAO. bindValues maps an
 * object to statement parameters, readEntity and readKey map a cursor row back to an object, and
 * updateKeyAfterInsert copies the new row id back to the object. Properties ordinal n is cursor
 * column offset + n and parameter n + 1, so the four properties, the CREATE TABLE columns and
 * every bind and read must keep the same order.
 */
package com.belleno.walkup.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO that maps RequestSupply to the REQUEST_SUPPLY table.
 */
public class RequestSupplyDao extends AbstractDao<RequestSupply, Long> {

    /**
     * Kept equal to the name used in the SQL below.
     */
    public static final String TABLENAME = "REQUEST_SUPPLY";

    /**
     * Properties of entity RequestSupply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * int-typed, so its column is NOT NULL and it is read without an isNull check.
         */
        public final static Property ProductId = new Property(2, int.class, "productId", false, "PRODUCT_ID");
        public final static Property NowTime = new Property(3, String.class, "nowTime", false, "NOW_TIME");
    }

    public RequestSupplyDao(DaoConfig config) {
        super(config);
    }

    public RequestSupplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true skips creation quietly when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a null id on insert gets the next
        // free row id.
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_SUPPLY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"NOW_TIME\" TEXT );"); // 3: nowTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST_SUPPLY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RequestSupply entity) {
        // Clears the previous entity's values from the reused statement, so a null userId or
        // nowTime binds as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Always bound, even when 0, because the column is NOT NULL and the field can't be null.
        stmt.bindLong(3, entity.getProductId());

        String nowTime = entity.getNowTime();
        if (nowTime != null) {
            stmt.bindString(4, nowTime);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload; both must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RequestSupply entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductId());

        String nowTime = entity.getNowTime();
        if (nowTime != null) {
            stmt.bindString(4, nowTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; NULL reads as null, not the 0 that
        // getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RequestSupply readEntity(Cursor cursor, int offset) {
        // productId uses getInt directly since its column can't be NULL; the other columns check
        // isNull first.
        RequestSupply entity = new RequestSupply( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // productId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // nowTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RequestSupply entity, int offset) {
        // Refreshes an existing instance field by field from the stored row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getInt(offset + 2));
        entity.setNowTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(RequestSupply entity, long rowId) {
        // rowId equals the key because _id aliases rowid; setting it lets later updates and
        // deletes target the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RequestSupply entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RequestSupply entity) {
        // Expects a non-null entity; a null id means the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
