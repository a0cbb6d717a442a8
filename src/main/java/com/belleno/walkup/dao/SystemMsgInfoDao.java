/*
 * Persists SystemMsgInfo objects in the twelve-column SYSTEM_MSG_INFO table, whose _id column
 * holds msgId. Writing goes through bindValues, which fills parameters 1 to 12 in Properties order
 * and leaves null fields unbound. Reading goes through readKey and the two readEntity methods,
 * which take columns from a cursor starting at a given offset. Because the key is the message id
 * itself, a message that has an id is stored under it. A message without one gets a row id from
 * SQLite, which is copied back into msgId.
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
 * greenDAO DAO that maps SystemMsgInfo to the SYSTEM_MSG_INFO table, keyed by msgId.
 */
public class SystemMsgInfoDao extends AbstractDao<SystemMsgInfo, Long> {

    public static final String TABLENAME = "SYSTEM_MSG_INFO";

    /**
     * Properties of entity SystemMsgInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * msgId, not a separate id field, is the primary key, so one value drives both
         * SystemMsgInfo.equals and this table's lookups.
         */
        public final static Property MsgId = new Property(0, Long.class, "msgId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property CreateTime = new Property(7, String.class, "createTime", false, "CREATE_TIME");
        public final static Property RewardType = new Property(8, String.class, "rewardType", false, "REWARD_TYPE");
        public final static Property RewardNum = new Property(9, String.class, "rewardNum", false, "REWARD_NUM");
        /**
         * State and IsRead are the only int properties, and both map to NOT NULL columns.
         */
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property IsRead = new Property(11, int.class, "isRead", false, "IS_READ");
    }

    public SystemMsgInfoDao(DaoConfig config) {
        super(config);
    }

    public SystemMsgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag only decides whether IF NOT EXISTS is added. With false, calling this on a
        // database that already has the table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MSG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: msgId
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"TYPE\" TEXT ," + // 2: type
                "\"TITLE\" TEXT ," + // 3: title
                "\"DESCRIPTION\" TEXT ," + // 4: description
                "\"IMG_URL\" TEXT ," + // 5: imgUrl
                "\"URL\" TEXT ," + // 6: url
                "\"CREATE_TIME\" TEXT ," + // 7: createTime
                "\"REWARD_TYPE\" TEXT ," + // 8: rewardType
                "\"REWARD_NUM\" TEXT ," + // 9: rewardNum
                "\"STATE\" INTEGER NOT NULL ," + // 10: state
                "\"IS_READ\" INTEGER NOT NULL );"); // 11: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MSG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemMsgInfo entity) {
        // Clears earlier bindings so that any field skipped below reaches the database as NULL
        // rather than as the previous message's value.
        stmt.clearBindings();

        Long msgId = entity.getMsgId();
        // A set msgId is written as the row key, so two plain inserts with the same msgId collide
        // on the primary key.
        if (msgId != null) {
            stmt.bindLong(1, msgId);
        }

        // userId through rewardNum are nullable TEXT columns, bound as parameters 2 to 10 only
        // when non-null.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }

        String rewardType = entity.getRewardType();
        if (rewardType != null) {
            stmt.bindString(9, rewardType);
        }

        String rewardNum = entity.getRewardNum();
        if (rewardNum != null) {
            stmt.bindString(10, rewardNum);
        }
        // state and isRead are primitives and are always bound, at parameters 11 and 12.
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getIsRead());
    }

    /**
     * Same mapping as the DatabaseStatement overload, used with a raw SQLiteStatement; any column
     * change must be copied into both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMsgInfo entity) {
        stmt.clearBindings();

        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(1, msgId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }

        String rewardType = entity.getRewardType();
        if (rewardType != null) {
            stmt.bindString(9, rewardType);
        }

        String rewardNum = entity.getRewardNum();
        if (rewardNum != null) {
            stmt.bindString(10, rewardNum);
        }
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getIsRead());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key only: column offset + 0, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SystemMsgInfo readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, the key comes from column 0, createTime from column 7 and isRead
        // from column 11. A query that selects another table's columns first passes their count as
        // the offset.
        SystemMsgInfo entity = new SystemMsgInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rewardType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // rewardNum
            cursor.getInt(offset + 10), // state
            cursor.getInt(offset + 11) // isRead
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemMsgInfo entity, int offset) {
        // Fills an existing object instead of building a new one; each setter reads the same
        // column as the matching constructor argument above.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRewardType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRewardNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The int columns are read without an isNull check because the schema forbids NULL there.
        entity.setState(cursor.getInt(offset + 10));
        entity.setIsRead(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(SystemMsgInfo entity, long rowId) {
        // After an insert without a msgId, the row id SQLite chose becomes the message id. When a
        // msgId was given, the returned row id equals it, because _id is the INTEGER PRIMARY KEY
        // and so is the row id.
        entity.setMsgId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SystemMsgInfo entity) {
        // Null-tolerant: a null entity has a null key.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SystemMsgInfo entity) {
        // Called with a null entity, this throws NullPointerException, unlike getKey.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO refresh existing objects through the three-argument readEntity.
        return true;
    }
}
