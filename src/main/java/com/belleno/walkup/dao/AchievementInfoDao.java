/*
 * Maps AchievementInfo objects to and from rows of an SQLite table for greenDAO. Properties fixes
 * each field's column index, and createTable and dropTable manage the schema. The bind and read
 * methods must use the same order: bindValues fills parameters 1 to 4, and readEntity reads
 * columns offset+0 to offset+3. An entity inserted without an id gets SQLite's new row id written
 * back.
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
 * greenDAO DAO that maps AchievementInfo to the ACHIEVEMENT_INFO table, keyed by the achievement
id in the "_id" column.
 */
public class AchievementInfoDao extends AbstractDao<AchievementInfo, Long> {

    public static final String TABLENAME = "ACHIEVEMENT_INFO";

    /**
     * Properties of entity AchievementInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the cursor offsets in
         * readEntity; adding a field means updating all three.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, int.class, "status", false, "STATUS");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property RewardNum = new Property(3, int.class, "rewardNum", false, "REWARD_NUM");
    }

    public AchievementInfoDao(DaoConfig config) {
        super(config);
    }

    public AchievementInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement succeeds when the table already exists; with false,
        // it fails in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY, SQLite uses it as the row id and assigns one when
        // the bound value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ACHIEVEMENT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATUS\" INTEGER NOT NULL ," + // 1: status
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 2: timestamp
                "\"REWARD_NUM\" INTEGER NOT NULL );"); // 3: rewardNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACHIEVEMENT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AchievementInfo entity) {
        // Bindings are cleared first because a statement can be reused. Without this, a null id
        // would leave the previous entity's id bound.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, which means NULL, so the insert lets SQLite choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStatus());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getRewardNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AchievementInfo entity) {
        // Same binding as the method above, for the platform SQLiteStatement; the two versions
        // must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStatus());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getRewardNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check maps a NULL key column to null, since getLong alone could not tell NULL
        // from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AchievementInfo readEntity(Cursor cursor, int offset) {
        // The offset lets the entity be read where its columns do not start at index 0. status,
        // timestamp and rewardNum are NOT NULL, so they are read without null checks.
        AchievementInfo entity = new AchievementInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // status
            cursor.getLong(offset + 2), // timestamp
            cursor.getInt(offset + 3) // rewardNum
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AchievementInfo entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.getInt(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setRewardNum(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(AchievementInfo entity, long rowId) {
        // Copies SQLite's new row id into the entity so later updates and deletes find the row.
        // For example, inserting with a null id into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AchievementInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AchievementInfo entity) {
        // Unlike getKey, this needs a non-null entity; a null id here means the entity has no key
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the new key and refreshed column values back into the
        // entity object.
        return true;
    }
}
