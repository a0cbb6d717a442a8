/*
 * Maps FriendsRequestInfo objects to FRIENDS_REQUEST_INFO rows for greenDAO, with friendsId as the
 * _id key. Because the key is a primitive long, the bind methods always write it and the read
 * methods never test it for NULL, so rows take their id from the object rather than from SQLite.
 * String columns are bound only when non-null, while the timestamp and isAccept are NOT NULL
 * integers copied straight across. Properties ordinals and cursor offsets run 0 to 6 and binding
 * indexes 1 to 7, in the same column order everywhere.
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
 * greenDAO DAO that maps FriendsRequestInfo to the FRIENDS_REQUEST_INFO table, keyed by
friendsId.
 */
public class FriendsRequestInfoDao extends AbstractDao<FriendsRequestInfo, Long> {

    public static final String TABLENAME = "FRIENDS_REQUEST_INFO";

    /**
     * Properties of entity FriendsRequestInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property is named friendsId but the column is _id, so queries on FriendsId compare
         * against the primary key.
         */
        public final static Property FriendsId = new Property(0, long.class, "friendsId", true, "_id");
        public final static Property ApplicantUserid = new Property(1, String.class, "applicantUserid", false, "APPLICANT_USERID");
        public final static Property MyselfUserid = new Property(2, String.class, "myselfUserid", false, "MYSELF_USERID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadImgUrl = new Property(4, String.class, "headImgUrl", false, "HEAD_IMG_URL");
        public final static Property CreateTimeStamp = new Property(5, long.class, "createTimeStamp", false, "CREATE_TIME_STAMP");
        /**
         * isAccept is mapped as int, not boolean, so values other than 0 and 1 are kept.
         */
        public final static Property IsAccept = new Property(6, int.class, "isAccept", false, "IS_ACCEPT");
    }

    public FriendsRequestInfoDao(DaoConfig config) {
        super(config);
    }

    public FriendsRequestInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY NOT NULL; a plain insert of a friendsId already stored fails
        // on the key, while insert-or-replace overwrites that row.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIENDS_REQUEST_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: friendsId
                "\"APPLICANT_USERID\" TEXT ," + // 1: applicantUserid
                "\"MYSELF_USERID\" TEXT ," + // 2: myselfUserid
                "\"NICK_NAME\" TEXT ," + // 3: nickName
                "\"HEAD_IMG_URL\" TEXT ," + // 4: headImgUrl
                "\"CREATE_TIME_STAMP\" INTEGER NOT NULL ," + // 5: createTimeStamp
                "\"IS_ACCEPT\" INTEGER NOT NULL );"); // 6: isAccept
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIENDS_REQUEST_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendsRequestInfo entity) {
        stmt.clearBindings();
        // Always bound, so an object that was never given a friendsId is stored with key 0.
        stmt.bindLong(1, entity.getFriendsId());

        String applicantUserid = entity.getApplicantUserid();
        if (applicantUserid != null) {
            stmt.bindString(2, applicantUserid);
        }

        String myselfUserid = entity.getMyselfUserid();
        if (myselfUserid != null) {
            stmt.bindString(3, myselfUserid);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String headImgUrl = entity.getHeadImgUrl();
        if (headImgUrl != null) {
            stmt.bindString(5, headImgUrl);
        }
        // Example: a request with friendsId 42, createTimeStamp 1000 and isAccept 0 binds index 1
        // to 42, 6 to 1000 and 7 to 0, and null strings stay unbound.
        stmt.bindLong(6, entity.getCreateTimeStamp());
        stmt.bindLong(7, entity.getIsAccept());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendsRequestInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFriendsId());

        String applicantUserid = entity.getApplicantUserid();
        if (applicantUserid != null) {
            stmt.bindString(2, applicantUserid);
        }

        String myselfUserid = entity.getMyselfUserid();
        if (myselfUserid != null) {
            stmt.bindString(3, myselfUserid);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String headImgUrl = entity.getHeadImgUrl();
        if (headImgUrl != null) {
            stmt.bindString(5, headImgUrl);
        }
        stmt.bindLong(6, entity.getCreateTimeStamp());
        stmt.bindLong(7, entity.getIsAccept());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed, since the column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public FriendsRequestInfo readEntity(Cursor cursor, int offset) {
        FriendsRequestInfo entity = new FriendsRequestInfo( //
            cursor.getLong(offset + 0), // friendsId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // applicantUserid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // myselfUserid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImgUrl
            cursor.getLong(offset + 5), // createTimeStamp
            cursor.getInt(offset + 6) // isAccept
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendsRequestInfo entity, int offset) {
        // Overwrites every field of an existing object, the key included.
        entity.setFriendsId(cursor.getLong(offset + 0));
        entity.setApplicantUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMyselfUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTimeStamp(cursor.getLong(offset + 5));
        entity.setIsAccept(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendsRequestInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column rowId equals the bound friendsId, so this leaves the
        // key as it was; inserting friendsId 42 returns 42.
        entity.setFriendsId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendsRequestInfo entity) {
        // Boxes the primitive key; a null entity gives null.
        if(entity != null) {
            return entity.getFriendsId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendsRequestInfo entity) {
        // A primitive key has no unset state to report, so this throws instead; any greenDAO call
        // that relies on hasKey, such as save, fails with this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
