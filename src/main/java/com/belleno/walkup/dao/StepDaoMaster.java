package com.belleno.walkup.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * greenDAO 2 master of the old version's step table (STEP_INFO). The main version's DaoMaster
 * (greenDAO 3) keeps its own tables; both may live in the same database file.
 */
public class StepDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        StepInfoDao.createTable(db, ifNotExists);
    }

    public StepDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(StepInfoDao.class);
    }

    @Override
    public StepDaoSession newSession() {
        return new StepDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public StepDaoSession newSession(IdentityScopeType type) {
        return new StepDaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file without a schema version of its own, so that the version and the
     * tables kept by the main version's helper in the same file stay as they are; STEP_INFO is
     * created if it is not there yet.
     */
    public static class WalkupDbHelper {
        private final Context context;
        private final String name;
        private final SQLiteDatabase.CursorFactory factory;

        public WalkupDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            this.context = context;
            this.name = name;
            this.factory = factory;
        }

        public SQLiteDatabase getWritableDatabase() {
            SQLiteDatabase db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, factory);
            createAllTables(db, true);
            return db;
        }
    }
}
