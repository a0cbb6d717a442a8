/*
 * Handles greenDAO schema upgrades by listing the DAO classes whose tables are carried across a
 * version change. There are two onUpgrade overloads: one takes greenDAO's Database wrapper and one
 * takes the platform SQLiteDatabase. The second hands every listed table to MigrationHelper, while
 * the first only makes sure the achievement table exists.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.belleno.walkup.dao.AchievementInfoDao;
import com.belleno.walkup.dao.DaoMaster;
import com.belleno.walkup.dao.FileInfoDao;
import com.belleno.walkup.dao.FriendInfoDao;
import com.belleno.walkup.dao.MessageInfoDao;
import com.belleno.walkup.dao.RankLikeDao;
import com.belleno.walkup.dao.RequestSupplyDao;
import com.belleno.walkup.dao.StepNumInfoDao;
import com.belleno.walkup.dao.SubActiveInfoDao;
import com.belleno.walkup.dao.SystemMsgInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * @description: 升级数据库时需要全部删除再创建的表
 */

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {
    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Passing true makes createTable a create-if-not-exists, so an existing achievement table and
     * its rows are left untouched.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        //在这个方法里实现对数据库版本的改动
        AchievementInfoDao.createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // MigrationHelper rebuilds each listed table to match its DAO's current schema while
        // keeping the existing rows; a table left off this list is not migrated by this call.
        MigrationHelper.migrate(db,
                FileInfoDao.class,
                FriendInfoDao.class,
                MessageInfoDao.class,
                RankLikeDao.class,
                RequestSupplyDao.class,
                StepNumInfoDao.class,
                SubActiveInfoDao.class,
                SystemMsgInfoDao.class,
                //符合MigrationHelper使用规范的新增数据表
                AchievementInfoDao.class);
    }
}
