/*
 * Persists MessageInfo objects in SQLite through greenDAO's AbstractDao. createTable and dropTable
 * manage the schema, bindValues copies an object's fields into the parameters of an insert or
 * update statement, and the readEntity and readKey methods turn a cursor row back into objects.
 * Column position is the shared contract: Properties ordinal n is cursor offset + n and statement
 * parameter n + 1. So the Properties list, the CREATE TABLE column order, both bindValues methods
 * and both readEntity methods must change together. The key is msgId, stored in the _id column.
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
 * greenDAO DAO that maps MessageInfo to the MESSAGE_INFO table, keyed by msgId.
 */
public class MessageInfoDao extends AbstractDao<MessageInfo, Long> {

    /**
     * Must stay equal to the table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE_INFO";

    /**
     * Properties of entity MessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag; the column is named _id rather than after the field.
         */
        public final static Property MsgId = new Property(0, Long.class, "msgId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property TitleEn = new Property(4, String.class, "titleEn", false, "TITLE_EN");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property DescriptionEn = new Property(6, String.class, "descriptionEn", false, "DESCRIPTION_EN");
        public final static Property ImgUrl = new Property(7, String.class, "imgUrl", false, "IMG_URL");
        public final static Property LinkUrl = new Property(8, String.class, "linkUrl", false, "LINK_URL");
        public final static Property StartTime = new Property(9, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(10, String.class, "endTime", false, "END_TIME");
        public final static Property RewardType = new Property(11, String.class, "rewardType", false, "REWARD_TYPE");
        public final static Property RewardNum = new Property(12, String.class, "rewardNum", false, "REWARD_NUM");
        /**
         * int-typed properties map to NOT NULL columns, unlike the nullable String and Long ones.
         */
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
        public final static Property IsRead = new Property(14, int.class, "isRead", false, "IS_READ");
    }

    public MessageInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-bound variant; the one-argument form builds a DAO without a session.
     */
    public MessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement is a no-op on a database that already has the
        // table, instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the key an alias of SQLite's rowid. An insert with no
        // msgId gets one assigned, and an insert with msgId 42 stores the row under rowid 42.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: msgId
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"TYPE\" TEXT ," + // 2: type
                "\"TITLE\" TEXT ," + // 3: title
                "\"TITLE_EN\" TEXT ," + // 4: titleEn
                "\"DESCRIPTION\" TEXT ," + // 5: description
                "\"DESCRIPTION_EN\" TEXT ," + // 6: descriptionEn
                "\"IMG_URL\" TEXT ," + // 7: imgUrl
                "\"LINK_URL\" TEXT ," + // 8: linkUrl
                "\"START_TIME\" TEXT ," + // 9: startTime
                "\"END_TIME\" TEXT ," + // 10: endTime
                "\"REWARD_TYPE\" TEXT ," + // 11: rewardType
                "\"REWARD_NUM\" TEXT ," + // 12: rewardNum
                "\"STATE\" INTEGER NOT NULL ," + // 13: state
                "\"IS_READ\" INTEGER NOT NULL );"); // 14: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageInfo entity) {
        // Clears parameters left from the previous entity, since greenDAO reuses compiled
        // statements; without this, a null field here would inherit the last row's value instead
        // of being NULL.
        stmt.clearBindings();

        // A null msgId leaves parameter 1 unbound, which SQLite treats as NULL, so the rowid is
        // assigned on insert.
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(1, msgId);
        }

        // Each String field follows the same pattern: bind it when non-null, otherwise leave the
        // parameter NULL; the parameter index is the property ordinal plus one.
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

        String titleEn = entity.getTitleEn();
        if (titleEn != null) {
            stmt.bindString(5, titleEn);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String descriptionEn = entity.getDescriptionEn();
        if (descriptionEn != null) {
            stmt.bindString(7, descriptionEn);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(8, imgUrl);
        }

        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(9, linkUrl);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(10, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(11, endTime);
        }

        String rewardType = entity.getRewardType();
        if (rewardType != null) {
            stmt.bindString(12, rewardType);
        }

        String rewardNum = entity.getRewardNum();
        if (rewardNum != null) {
            stmt.bindString(13, rewardNum);
        }
        // Primitives are always bound, matching the NOT NULL columns; an object whose state was
        // never set stores 0 here.
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getIsRead());
    }

    /**
     * Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement; the two
     * must stay identical, or rows would differ by which path wrote them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageInfo entity) {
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

        String titleEn = entity.getTitleEn();
        if (titleEn != null) {
            stmt.bindString(5, titleEn);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String descriptionEn = entity.getDescriptionEn();
        if (descriptionEn != null) {
            stmt.bindString(7, descriptionEn);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(8, imgUrl);
        }

        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(9, linkUrl);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(10, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(11, endTime);
        }

        String rewardType = entity.getRewardType();
        if (rewardType != null) {
            stmt.bindString(12, rewardType);
        }

        String rewardNum = entity.getRewardNum();
        if (rewardNum != null) {
            stmt.bindString(13, rewardNum);
        }
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getIsRead());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row: 0 for a plain query, larger when
        // they follow other columns. A NULL _id reads as null rather than the 0 that getLong would
        // give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageInfo readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first because Cursor.getLong returns 0 for
        // NULL. state and isRead skip the check since their columns are NOT NULL. Values go to the
        // constructor in column order, 0 to 14 past offset.
        MessageInfo entity = new MessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // titleEn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // descriptionEn
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imgUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // linkUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // startTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // endTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rewardType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // rewardNum
            cursor.getInt(offset + 13), // state
            cursor.getInt(offset + 14) // isRead
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageInfo entity, int offset) {
        // Refills an existing instance in place, overwriting every field, including ones the
        // caller changed but didn't save, so references held elsewhere see the stored values.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitleEn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescriptionEn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImgUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLinkUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStartTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRewardType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRewardNum(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        entity.setIsRead(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageInfo entity, long rowId) {
        // rowId is the row SQLite just inserted; since _id aliases rowid, it is also the key, and
        // writing it back lets a later update or delete find the row.
        entity.setMsgId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageInfo entity) {
        // Accepts null and returns null.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageInfo entity) {
        // Unlike getKey, this expects a non-null entity; a message with no msgId counts as not yet
        // stored.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update rows of this type in place instead of treating them as
        // insert-only.
        return true;
    }
}
