/*
 * Maps StepInfo2 entities to the STEP_INFO SQLite table for greenDAO's AbstractDao, which drives
 * insert, load and update through the overridden hooks below. The column order id, TIME, STEP is
 * fixed: the Properties ordinals, the CREATE TABLE statement, the 1-based statement bindings and
 * the 0-based cursor offsets all follow it. createTable must have run before the DAO is used, and
 * an entity inserted with a null id gets the new SQLite row id written back into it.
 */
package com.belleno.walkup.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class StepInfoDao extends AbstractDao<StepInfo2, Long> {

    public static final String TABLENAME = "STEP_INFO";

    /**
     * Properties of entity StepInfo2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key; its boxed Long type lets a new entity carry null so
         * that SQLite assigns the id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property time = new Property(1, long.class, "time", false, "TIME");
        public final static Property step = new Property(2, int.class, "step", false, "STEP");

    }


    public StepInfoDao(DaoConfig config, StepDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"STEP\" INTEGER NOT NULL );"); // 2: step
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StepInfo2 entity) {
        // Clearing first matters for a reused statement: with a null id, slot 1 is left unbound
        // and so is NULL, rather than keeping the previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getStep());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when the entity's columns do not start at column 0; a
        // NULL _id maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public StepInfo2 readEntity(Cursor cursor, int offset) {
        StepInfo2 entity = new StepInfo2( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // time
                cursor.getInt(offset + 2) // step
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StepInfo2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setStep(cursor.getInt(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StepInfo2 entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(StepInfo2 entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
