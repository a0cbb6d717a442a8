/*
 * Stores RankLike objects in the three-column RANK_LIKE table through greenDAO. bindValues fills
 * an insert or update statement from an object, readEntity builds or refills one from a cursor
 * row, and updateKeyAfterInsert copies the new row id back. Property ordinals, column order, bind
 * indexes (ordinal plus one) and cursor offsets all line up and must change together.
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
 * greenDAO DAO that maps RankLike to the RANK_LIKE table.
 */
public class RankLikeDao extends AbstractDao<RankLike, Long> {

    /**
     * Same name as in createTable and dropTable.
     */
    public static final String TABLENAME = "RANK_LIKE";

    /**
     * Properties of entity RankLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is the primary key, stored in _id, which aliases SQLite's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CreateDate = new Property(2, String.class, "createDate", false, "CREATE_DATE");
    }

    public RankLikeDao(DaoConfig config) {
        super(config);
    }

    public RankLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op rather than an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RANK_LIKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"CREATE_DATE\" TEXT );"); // 2: createDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANK_LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RankLike entity) {
        // Needed because greenDAO reuses statements: a null userId or createDate must leave NULL,
        // not the previous row's value.
        stmt.clearBindings();

        // A null id is left unbound, so SQLite picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(3, createDate);
        }
    }

    /**
     * Must bind the same values at the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RankLike entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(3, createDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull because getLong would read a NULL key as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RankLike readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 2 past offset.
        RankLike entity = new RankLike( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // createDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RankLike entity, int offset) {
        // Overwrites all three fields of an existing instance with the stored values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(RankLike entity, long rowId) {
        // With _id aliasing rowid, rowId is the new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RankLike entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RankLike entity) {
        // entity must not be null; false means the row has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
