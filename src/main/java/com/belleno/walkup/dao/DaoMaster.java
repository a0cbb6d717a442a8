/*
 * Builds and opens the greenDAO schema of ten entity tables at version 2. The static
 * createAllTables and dropAllTables run each DAO's table DDL in a fixed order. The constructors
 * register the same ten DAO classes, so the base class holds one DaoConfig per table in
 * daoConfigMap. newSession hands that map to a DaoSession, which copies each config, and
 * OpenHelper creates all tables when Android finds the database file new.
 */
package com.belleno.walkup.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of schema version 2: knows all DAOs of the main version (greenDAO 3) and opens
 * sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to the open helper; the Android helper compares it with
     * the version stored in the file to choose between onCreate and onUpgrade.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AchievementInfoDao.createTable(db, ifNotExists);
        FileInfoDao.createTable(db, ifNotExists);
        FriendInfoDao.createTable(db, ifNotExists);
        FriendsRequestInfoDao.createTable(db, ifNotExists);
        MessageInfoDao.createTable(db, ifNotExists);
        RankLikeDao.createTable(db, ifNotExists);
        RequestSupplyDao.createTable(db, ifNotExists);
        StepNumInfoDao.createTable(db, ifNotExists);
        SubActiveInfoDao.createTable(db, ifNotExists);
        SystemMsgInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AchievementInfoDao.dropTable(db, ifExists);
        FileInfoDao.dropTable(db, ifExists);
        FriendInfoDao.dropTable(db, ifExists);
        FriendsRequestInfoDao.dropTable(db, ifExists);
        MessageInfoDao.dropTable(db, ifExists);
        RankLikeDao.dropTable(db, ifExists);
        RequestSupplyDao.dropTable(db, ifExists);
        StepNumInfoDao.dropTable(db, ifExists);
        SubActiveInfoDao.dropTable(db, ifExists);
        SystemMsgInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface, so both constructors
        // end in the same registration code.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each class registered here is fetched again in the DaoSession constructor; a class left
        // out here makes that lookup return null.
        registerDaoClass(AchievementInfoDao.class);
        registerDaoClass(FileInfoDao.class);
        registerDaoClass(FriendInfoDao.class);
        registerDaoClass(FriendsRequestInfoDao.class);
        registerDaoClass(MessageInfoDao.class);
        registerDaoClass(RankLikeDao.class);
        registerDaoClass(RequestSupplyDao.class);
        registerDaoClass(StepNumInfoDao.class);
        registerDaoClass(SubActiveInfoDao.class);
        registerDaoClass(SystemMsgInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one cached object per key within the new session, so two loads of
        // one row return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; upgrades
     * are left to the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs on a fresh file; without IF NOT EXISTS, CREATE
            // TABLE would fail on a table already there.
            createAllTables(db, false);
        }
    }
}
