/*
 * Maps FileInfo objects to rows of FILE_INFO and back for greenDAO. createTable and dropTable
 * issue the DDL that DaoMaster calls. greenDAO calls the bindValues pair to fill insert and update
 * statements, readEntity and readKey to turn cursor rows into objects, and updateKeyAfterInsert to
 * copy the new row id into the object. Column order is the contract they all share: Properties
 * ordinals, the DDL and cursor offsets count 0 to 5, statement bindings 1 to 6.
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
 * greenDAO DAO that maps FileInfo to the FILE_INFO table.
 */
public class FileInfoDao extends AbstractDao<FileInfo, Long> {

    public static final String TABLENAME = "FILE_INFO";

    /**
     * Properties of entity FileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column position in the DDL and in readEntity; QueryBuilder
         * conditions name columns through these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CityId = new Property(1, int.class, "cityId", false, "CITY_ID");
        public final static Property FileUrl = new Property(2, String.class, "fileUrl", false, "FILE_URL");
        public final static Property FileSign = new Property(3, String.class, "fileSign", false, "FILE_SIGN");
        public final static Property VersionNum = new Property(4, String.class, "versionNum", false, "VERSION_NUM");
        public final static Property IsDownLoad = new Property(5, boolean.class, "isDownLoad", false, "IS_DOWN_LOAD");
    }

    public FileInfoDao(DaoConfig config) {
        super(config);
    }

    public FileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite makes it the row id and fills it in when
        // an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CITY_ID\" INTEGER NOT NULL ," + // 1: cityId
                "\"FILE_URL\" TEXT ," + // 2: fileUrl
                "\"FILE_SIGN\" TEXT ," + // 3: fileSign
                "\"VERSION_NUM\" TEXT ," + // 4: versionNum
                "\"IS_DOWN_LOAD\" INTEGER NOT NULL );"); // 5: isDownLoad
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileInfo entity) {
        // Statements are reused between rows, so old values are cleared first; a null field is
        // then simply not bound and goes in as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, letting SQLite assign the next row id; a set id inserts
            // under that exact key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCityId());

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }

        String fileSign = entity.getFileSign();
        if (fileSign != null) {
            stmt.bindString(4, fileSign);
        }

        String versionNum = entity.getVersionNum();
        if (versionNum != null) {
            stmt.bindString(5, versionNum);
        }
        // The flag is stored as 1 or 0 since SQLite has no boolean type; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(6, entity.getIsDownLoad() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCityId());

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }

        String fileSign = entity.getFileSign();
        if (fileSign != null) {
            stmt.bindString(4, fileSign);
        }

        String versionNum = entity.getVersionNum();
        if (versionNum != null) {
            stmt.bindString(5, versionNum);
        }
        stmt.bindLong(6, entity.getIsDownLoad() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        // Example: a row (7, 3, 'u', NULL, '2', 1) read at offset 0 yields id 7, cityId 3, fileUrl
        // 'u', fileSign null, versionNum '2' and isDownLoad true.
        FileInfo entity = new FileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileSign
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // versionNum
            cursor.getShort(offset + 5) != 0 // isDownLoad
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityId(cursor.getInt(offset + 1));
        entity.setFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileSign(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersionNum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsDownLoad(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(FileInfo entity, long rowId) {
        // Writes the SQLite row id back, so an object inserted with a null id carries its new key,
        // say 7, and later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileInfo entity) {
        // A null id means the object has not been stored yet; greenDAO's save uses this to choose
        // between insert and update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
