/*
 * Maps StepNumInfo objects to the four-column STEP_NUM_INFO table. createTable and dropTable
 * manage the schema, and bindValues writes an entity into statement parameters 1 to 4. readKey and
 * the readEntity methods read the row back from a cursor at a given column offset. The Properties
 * ordinals, the CREATE TABLE text, the bind indexes and the cursor offsets all share one column
 * order, so a change to one must be made to all.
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
 * greenDAO DAO that maps StepNumInfo to the STEP_NUM_INFO table.
 */
public class StepNumInfoDao extends AbstractDao<StepNumInfo, Long> {

    public static final String TABLENAME = "STEP_NUM_INFO";

    /**
     * Properties of entity StepNumInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the column positions. Only stepNum and createMillis are primitive,
         * and they match the NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StepNum = new Property(1, int.class, "stepNum", false, "STEP_NUM");
        public final static Property CreateDate = new Property(2, String.class, "createDate", false, "CREATE_DATE");
        public final static Property CreateMillis = new Property(3, long.class, "createMillis", false, "CREATE_MILLIS");
    }

    public StepNumInfoDao(DaoConfig config) {
        super(config);
    }

    public StepNumInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_NUM_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STEP_NUM\" INTEGER NOT NULL ," + // 1: stepNum
                "\"CREATE_DATE\" TEXT ," + // 2: createDate
                "\"CREATE_MILLIS\" INTEGER NOT NULL );"); // 3: createMillis
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_NUM_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepNumInfo entity) {
        // Clearing matters when a statement is reused. Without it, a parameter skipped below for a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then assigns the next row id for the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStepNum());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(3, createDate);
        }
        stmt.bindLong(4, entity.getCreateMillis());
    }

    /**
     * Same binding as above, for a plain Android SQLiteStatement; the two bodies must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StepNumInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStepNum());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(3, createDate);
        }
        stmt.bindLong(4, entity.getCreateMillis());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 0 the key is
        // column 0; with offset 4 it is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StepNumInfo readEntity(Cursor cursor, int offset) {
        StepNumInfo entity = new StepNumInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // stepNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createDate
            cursor.getLong(offset + 3) // createMillis
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StepNumInfo entity, int offset) {
        // Overwrites all four fields of an existing object in place, reading the same offsets as
        // the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStepNum(cursor.getInt(offset + 1));
        entity.setCreateDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateMillis(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(StepNumInfo entity, long rowId) {
        // Copies the SQLite row id of the new row into the entity, so the entity carries its key
        // after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StepNumInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepNumInfo entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
