/*
 * Maps FriendInfo objects to FRIEND_INFO rows and back for greenDAO. All columns but _id are
 * nullable TEXT, so every field is bound only when non-null and read back as null from a NULL
 * column. The DDL, Properties ordinals and cursor offsets count columns 0 to 6 while statement
 * bindings count 1 to 7, and that order has to match everywhere, FriendInfo's full constructor
 * included. After an insert, updateKeyAfterInsert copies SQLite's row id into the object so hasKey
 * and later updates see it.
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
 * greenDAO DAO that maps FriendInfo to the FRIEND_INFO table.
 */
public class FriendInfoDao extends AbstractDao<FriendInfo, Long> {

    public static final String TABLENAME = "FRIEND_INFO";

    /**
     * Properties of entity FriendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is a key; FriendUserid is a plain column with no UNIQUE constraint, so the same
         * friendUserid can be stored in more than one row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FriendUserid = new Property(1, String.class, "friendUserid", false, "FRIEND_USERID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadImgUrl = new Property(3, String.class, "headImgUrl", false, "HEAD_IMG_URL");
        public final static Property NowCityName = new Property(4, String.class, "nowCityName", false, "NOW_CITY_NAME");
        public final static Property NowCountryName = new Property(5, String.class, "nowCountryName", false, "NOW_COUNTRY_NAME");
        public final static Property SortLetters = new Property(6, String.class, "sortLetters", false, "SORT_LETTERS");
    }

    public FriendInfoDao(DaoConfig config) {
        super(config);
    }

    public FriendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeat call into a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is SQLite's row id, assigned automatically when an insert
        // leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FRIEND_USERID\" TEXT ," + // 1: friendUserid
                "\"NICK_NAME\" TEXT ," + // 2: nickName
                "\"HEAD_IMG_URL\" TEXT ," + // 3: headImgUrl
                "\"NOW_CITY_NAME\" TEXT ," + // 4: nowCityName
                "\"NOW_COUNTRY_NAME\" TEXT ," + // 5: nowCountryName
                "\"SORT_LETTERS\" TEXT );"); // 6: sortLetters
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendInfo entity) {
        // Clearing first matters because the statement is reused; without it a null field would
        // keep the previous row's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Example: a new friend with id null, friendUserid 'a' and nickName 'b' binds only indexes
        // 2 and 3; indexes 1 and 4 to 7 stay NULL, and SQLite picks the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String friendUserid = entity.getFriendUserid();
        if (friendUserid != null) {
            stmt.bindString(2, friendUserid);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String headImgUrl = entity.getHeadImgUrl();
        if (headImgUrl != null) {
            stmt.bindString(4, headImgUrl);
        }

        String nowCityName = entity.getNowCityName();
        if (nowCityName != null) {
            stmt.bindString(5, nowCityName);
        }

        String nowCountryName = entity.getNowCountryName();
        if (nowCountryName != null) {
            stmt.bindString(6, nowCountryName);
        }

        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(7, sortLetters);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String friendUserid = entity.getFriendUserid();
        if (friendUserid != null) {
            stmt.bindString(2, friendUserid);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String headImgUrl = entity.getHeadImgUrl();
        if (headImgUrl != null) {
            stmt.bindString(4, headImgUrl);
        }

        String nowCityName = entity.getNowCityName();
        if (nowCityName != null) {
            stmt.bindString(5, nowCityName);
        }

        String nowCountryName = entity.getNowCountryName();
        if (nowCountryName != null) {
            stmt.bindString(6, nowCountryName);
        }

        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(7, sortLetters);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, 0 when FRIEND_INFO is
        // queried alone.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL column becomes null in the object; getLong
        // returns a primitive and can never give null itself.
        FriendInfo entity = new FriendInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // friendUserid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headImgUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nowCityName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nowCountryName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // sortLetters
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendInfo entity, int offset) {
        // Fills an existing object in place with every field overwritten, so no stale value
        // survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriendUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNowCityName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNowCountryName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortLetters(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendInfo entity, long rowId) {
        // Copies SQLite's row id into the object; for example, the first insert into an empty
        // table returns 1 and sets id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendInfo entity) {
        // A null id means the row is not stored yet, so greenDAO's save inserts; otherwise it
        // updates the row with that id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
