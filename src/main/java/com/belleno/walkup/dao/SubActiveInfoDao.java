/*
 * Persists SubActiveInfo objects in the eight-column SUB_ACTIVE_INFO table. bindValues turns an
 * entity into statement parameters, with each parameter index equal to the property ordinal plus
 * one. The readEntity methods turn a cursor row back into an entity, starting at a column offset.
 * The key and the four text columns are bound only when non-null, while activeId, claimNum and
 * finishFlag are NOT NULL integers bound every time.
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
 * greenDAO DAO that maps SubActiveInfo to the SUB_ACTIVE_INFO table, keyed by the sub-task id.
 */
public class SubActiveInfoDao extends AbstractDao<SubActiveInfo, Long> {

    public static final String TABLENAME = "SUB_ACTIVE_INFO";

    /**
     * Properties of entity SubActiveInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position used by the bind and read code below. For example,
         * FinishFlag is ordinal 7, bound as parameter 8 and read at offset + 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ActiveId = new Property(1, long.class, "activeId", false, "ACTIVE_ID");
        public final static Property Claim = new Property(2, String.class, "claim", false, "CLAIM");
        public final static Property ClaimNum = new Property(3, int.class, "claimNum", false, "CLAIM_NUM");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property RewardEndTime = new Property(6, String.class, "rewardEndTime", false, "REWARD_END_TIME");
        public final static Property FinishFlag = new Property(7, int.class, "finishFlag", false, "FINISH_FLAG");
    }

    public SubActiveInfoDao(DaoConfig config) {
        super(config);
    }

    public SubActiveInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false makes creation fail if the table already exists; passing true adds IF NOT
        // EXISTS.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_ACTIVE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTIVE_ID\" INTEGER NOT NULL ," + // 1: activeId
                "\"CLAIM\" TEXT ," + // 2: claim
                "\"CLAIM_NUM\" INTEGER NOT NULL ," + // 3: claimNum
                "\"START_TIME\" TEXT ," + // 4: startTime
                "\"END_TIME\" TEXT ," + // 5: endTime
                "\"REWARD_END_TIME\" TEXT ," + // 6: rewardEndTime
                "\"FINISH_FLAG\" INTEGER NOT NULL );"); // 7: finishFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_ACTIVE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubActiveInfo entity) {
        // Resets all parameters so that a reused statement does not carry text over from the
        // previous entity when a field here is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is set, the row is written under that key. When it is null, SQLite picks a key
        // and updateKeyAfterInsert stores it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getActiveId());

        String claim = entity.getClaim();
        if (claim != null) {
            stmt.bindString(3, claim);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL.
        stmt.bindLong(4, entity.getClaimNum());

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }

        String rewardEndTime = entity.getRewardEndTime();
        if (rewardEndTime != null) {
            stmt.bindString(7, rewardEndTime);
        }
        // finishFlag takes the last parameter, 8. A new column needs a new index here as well as
        // matching entries in CREATE TABLE, Properties and both readEntity methods.
        stmt.bindLong(8, entity.getFinishFlag());
    }

    /**
     * Mirror of the DatabaseStatement version for Android's SQLiteStatement; both bodies must bind
     * the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SubActiveInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getActiveId());

        String claim = entity.getClaim();
        if (claim != null) {
            stmt.bindString(3, claim);
        }
        stmt.bindLong(4, entity.getClaimNum());

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }

        String rewardEndTime = entity.getRewardEndTime();
        if (rewardEndTime != null) {
            stmt.bindString(7, rewardEndTime);
        }
        stmt.bindLong(8, entity.getFinishFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column and returns null when that column holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubActiveInfo readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull first so that NULL becomes a Java null. Integer
        // columns are read directly because the schema declares them NOT NULL.
        SubActiveInfo entity = new SubActiveInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // activeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // claim
            cursor.getInt(offset + 3), // claimNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // rewardEndTime
            cursor.getInt(offset + 7) // finishFlag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubActiveInfo entity, int offset) {
        // Refreshes an existing entity from the row instead of allocating a new one, reading the
        // same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActiveId(cursor.getLong(offset + 1));
        entity.setClaim(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClaimNum(cursor.getInt(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRewardEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFinishFlag(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(SubActiveInfo entity, long rowId) {
        // Sets the new row id on the entity after insert and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubActiveInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubActiveInfo entity) {
        // True once the entity has an id, whether the caller set it or it was written back after
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base DAO that it may write row values into existing entity objects, as the
        // three-argument readEntity does.
        return true;
    }
}
