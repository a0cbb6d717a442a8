/*
 * Static wrapper around one shared xUtils DbUtils instance held in db. createDb builds that
 * instance once from the dbdir, db_name and version fields, then has createAllTable recreate every
 * listed table class. Every other method uses db directly, so createDb must run first or those
 * calls throw NullPointerException. Almost every method catches DbException, prints it and returns
 * null, false or nothing instead of rethrowing. addEnergy and subtractEnergy read all UserEnergy
 * rows, change the matching user's total in memory and write it back through updateDetail.
 */
package com.belleno.walkup.base.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.belleno.walkup.base.bean.ActiveTaskInfo;
import com.belleno.walkup.base.bean.UserEnergy;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 ** 数据库管理
 */
public class DbHelper {
    /**
     * Shared by createAllTable and deleteTableExistEnergy; each overwrites it with its own name
     * list before looping.
     */
    private static String[] table_names;
    /**
     * Null until createDb runs; every other method uses it without a null check.
     */
    public static DbUtils db;
    /**
     * Passed to DaoConfig.setDbVersion when createDb builds the database.
     */
    public static int version = 2;
    public static String dbdir = "step";
    public static String db_name = "walkup_db";

    /**
     * Adds energy to the user's stored total, clamps it at info.f_container * 50 and returns the
     * stored value. Example: f_container 2 gives a cap of 100, so a stored 80 plus 30 becomes 100,
     * and 100 is returned. Only the upper cap is applied.
     */
    public static int addEnergy(UserInfo info, int energy) {
        // Loads every UserEnergy row and filters in Java. A DbException makes this null, which is
        // handled like no rows, so a fresh row is inserted.
        List<UserEnergy> infos = selectAllList(UserEnergy.class);
        boolean isFind = false;
        int f_energy_temp = 0;
        if (infos != null && infos.size() > 0) {
            for (UserEnergy userEnergy : infos) {
                // updateDetail writes by f_userid, so with duplicate rows each pass overwrites all
                // of them. The last matching row's total ends up in every row and is returned.
                if (userEnergy.f_userid.equals(info.f_userid)) {
                    userEnergy.f_energy += energy;
                    // Using >= means reaching the cap exactly also lands on the cap; f_container 3
                    // caps at 150.
                    if (userEnergy.f_energy >= info.f_container * 50) {
                        userEnergy.f_energy = info.f_container * 50;
                    }
                    // Only the f_energy column is written; other columns of the row keep their
                    // stored values.
                    updateDetail(userEnergy, info.f_userid, "f_energy");
                    isFind = true;
                    f_energy_temp = userEnergy.f_energy;
                }
            }
        }
        // When a user has no row yet, the first insert stores energy with the same f_container
        // cap.
        if (!isFind) {
            UserEnergy f = new UserEnergy();
            f.f_energy = energy;
            if (f.f_energy >= info.f_container * 50) {
                f.f_energy = info.f_container * 50;
            }
            f.f_userid = info.f_userid;
            // insert returns false on failure, but the clamped value computed here is still
            // returned.
            insert(f);
            f_energy_temp = f.f_energy;
        }
        return f_energy_temp;
    }

    /**
     * Table classes are loaded by name from com.belleno.walkup.base.table. A missing name throws
     * ClassNotFoundException, which ends the loop and skips the remaining tables.
     */
    public static void createAllTable() {
        table_names = new String[]{
                "UserinfoTable"
                , "TaskTable"
                , "EnergyTable"
                , "MarkerInfoTable"
                , "UserLocationInfoTable"
                , "StepInfoTable"
                , "PersonalSysMsgTable"
                , "LikedTable"
                , "AchieveTable"
                , "FriendApplyTable"
                , "FriendsInfoTable"
                , "TourMsgTable"
                , "LikedFriendsTable"
                , "ActiveInfoTable"
                , "ActiveTaskInfoTable"
        };
        try {
            for (String string : table_names) {
                // Each name is logged before its class is loaded, so a name logged with no class
                // line after it is the one that failed to load.
                LogUtils.e("== " + string);
                Class c = Class.forName("com.belleno.walkup.base.table." + string);
                LogUtils.e("== " + c);
                // resetTable drops an existing table before creating it again, so every listed
                // table starts empty after this runs.
                resetTable(c);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared db only while it is null. Later calls do nothing and keep the Context,
     * directory, name and version from the first build.
     */
    public static void createDb(Context context, DbUtils.DbUpgradeListener upgradeListener) {
        if (db == null) {
            DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
            daoConfig.setDbDir(dbdir);
            daoConfig.setDbName(db_name);
            daoConfig.setDbVersion(version);

            db = DbUtils.create(daoConfig);
            LogUtils.e("buildDB");
            // Because db is static, this reset runs once per process, on the build that first
            // creates db.
            createAllTable();
            LogUtils.e(db.getDatabase().getPath());
        }
    }

    /**
     * Drops the database through db but leaves the db field set, so a later createDb call neither
     * rebuilds it nor recreates tables.
     */
    public static void deleteDB() {
        try {
            db.dropDb();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteTable(Class table) {
        try {
            db.dropTable(table);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets only the listed classes from com.belleno.walkup.base.bean, leaving UserEnergy,
     * UserInfo and unlisted tables untouched. A missing name throws ClassNotFoundException, and
     * the remaining names are skipped.
     */
    public static void deleteTableExistEnergy() {
        table_names = new String[]{
                "MarkerInfo"
                , "UserLocationInfo"
                , "StepInfo"
                , "PersonalSysMsg"
                , "LikedResult"
                , "AchieveInfo"
                , "FriendApply"
                , "FriendsInfo"
                , "Notices"
        };
        try {
            for (String string : table_names) {
                Class c = Class.forName("com.belleno.walkup.base.bean." + string);
                if (c != null) {
                    resetTable(c);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public static <T> List<T> findAll(Class<T> cla) {
        List<T> f = null;
        try {
            f = db.findAll(cla);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Takes the first row with no filter or ordering, so when several rows exist the database
     * decides which one is returned. Null on DbException.
     */
    public static Object findUserDetail(Class t) {
        Object obj = null;
        try {
            obj = db.findFirst(t);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Returns true when obj is non-null and the insert succeeds. A DbException is printed and
     * gives false.
     */
    public static boolean insert(Object obj) {
        boolean yesNo = false;

        if (obj != null) {
            try {
                db.save(obj);
                yesNo = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return yesNo;
    }

    /**
     * Returns the input list whether or not the save succeeded, so the return value cannot signal
     * failure.
     */
    public static <T> List insertAll(List<T> objs) {
        if (objs != null) {
            try {
                db.saveAll(objs);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * Builds one log line from every declared field of every row. Rows are separated by the
     * literal text "/n || ".
     */
    public static <T> void printTableInfo(Class<T> cla) {
        List<T> userlist;
        try {
            userlist = db.findAll(cla);
            String value = "";
            for (Object f : userlist) {
                // getDeclaredFields skips inherited fields, so fields declared in a superclass
                // such as BaseResult are not printed.
                for (Field field : f.getClass().getDeclaredFields()) {
                    // Lets private fields be read. An IllegalAccessException still ends the whole
                    // dump before anything is logged.
                    field.setAccessible(true); // 设置些属性是可以访问的
                    Object val = field.get(f);
                    value += "(" + field.getName() + " : " + val + ") ";// Field的getName()方法是获取属性的名字
                }
                value += "/n || ";
            }
            LogUtils.e("Table " + cla.getName() + " value = " + value);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the row matching obj; a DbException is only printed.
     */
    public static void removeInfo(Object obj) {
        try {
            db.delete(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves an empty table for the class whether or not it existed, since an existing table is
     * dropped first.
     */
    public static void resetTable(Class obj) {
        try {
            if (db.tableIsExist(obj)) {
                db.dropTable(obj);
                db.createTableIfNotExist(obj);
            } else {
                db.createTableIfNotExist(obj);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw-typed counterpart of selectAllList; both return null on DbException.
     */
    public static List selectAll(Class objc) {
        List objs = null;
        try {
            objs = db.findAll(objc);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return objs;
    }

    public static <T> List<T> selectAllList(Class<T> objc) {
        List<T> objs = null;
        try {
            objs = db.findAll(objc);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * Filters on the achievementId column; null on DbException.
     */
    public static Object selectByAchieveId(Class objc, int id) {
        Object obj = null;
        try {
            obj = db.findFirst(Selector.from(objc).where("achievementId", "=",
                    id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Filters on the f_activeid column using the string id; null on DbException.
     */
    public static List<ActiveTaskInfo> selectByActiveid(Class objc, String id) {
        List<ActiveTaskInfo> obj = null;
        try {
            obj = db.findAll(Selector.from(objc).where("f_activeid", "=",
                    id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Filters by f_userid in SQL, unlike addEnergy and subtractEnergy, which filter in Java.
     */
    public static List selectByUserId(Class objc, String id) {
        List obj = null;
        try {
            obj = db.findAll(Selector.from(objc).where("f_userid", "=",
                    id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Subtracts nowsetpnum from each stored row for the user and writes f_energy back. No floor
     * applies, so 30 minus 50 stores -20, and a user with no row gets none.
     */
    public static void subtractEnergy(String f_userid, int nowsetpnum) {
        List<UserEnergy> infos = selectAllList(UserEnergy.class);
        if (infos != null && infos.size() > 0) {
            for (UserEnergy userEnergy : infos) {
                if (userEnergy.f_userid.equals(f_userid)) {
                    userEnergy.f_energy -= nowsetpnum;
                    updateDetail(userEnergy, f_userid, "f_energy");
                }
            }
        }
    }

    public static <T> void updateAll(List<T> objs) {
        try {
            db.updateAll(objs);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for any non-null list even when the update throws; returns false only for null.
     */
    public static <T> boolean updateAllTask(List<T> objs, String... strings) {
        boolean yesNo = false;
        if (objs != null) {
            try {
                db.update(objs, strings);
            } catch (DbException e) {
                e.printStackTrace();
            }
            yesNo = true;
        }
        return yesNo;
    }

    /**
     * Writes only the named columns to rows whose f_userid equals userID. Returns false when no
     * column is named or the write fails.
     */
    public static boolean updateDetail(Object objs, String userID,
                                       String... strings) {
        boolean yesNo = false;
        if (strings != null && strings.length > 0) {
            try {
                db.update(objs, WhereBuilder.b("f_userid", "=", userID)
                        , strings);
                yesNo = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return yesNo;
    }

    /**
     * Writes only f_energy to rows whose userid column equals id.
     */
    public static void updateEnergybyUserid(Object objs, String id) {
        try {
            db.update(objs, WhereBuilder.b("userid", "=", id)
                    , "f_energy");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever at least one column is named, even if the update throws.
     */
    public static boolean updateTableDetail(Object objs, WhereBuilder w,
                                            String... strings) {
        boolean yesNo = false;
        if (strings != null && strings.length > 0) {
            try {
                db.update(objs, w, strings);
            } catch (DbException e) {
                e.printStackTrace();
            }
            yesNo = true;
        }
        return yesNo;
    }

    /**
     * Updates the named columns of obj's own row, without a WHERE clause. Returns true whenever at
     * least one column is named, even on a DbException.
     */
    public static boolean updateTask(Object objs, String... strings) {
        boolean yesNo = false;
        if (strings != null && strings.length > 0) {
            try {
                db.update(objs, strings);
            } catch (DbException e) {
                e.printStackTrace();
            }
            yesNo = true;
        }
        return yesNo;
    }

    /**
     * Deletes all rows and drops the UserInfo table, then saves obj. If saving throws, the earlier
     * rows are already gone.
     */
    public static void updateUserInfo(Object obj) {
        try {
            db.deleteAll(UserInfo.class);
            db.dropTable(UserInfo.class);
            db.saveOrUpdate(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of table and the table itself, then saves obj, following the same steps as
     * updateUserInfo.
     */
    public static void updateUserInfobyUserId(Class table, Object obj,
                                              String userId) {
        try {
            db.deleteAll(table);
            db.dropTable(table);
            db.saveOrUpdate(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
