/*
 * Single access point to the app's greenDAO database. One lazily created instance opens
 * "walkup_db" through DatabaseUpgradeHelper, builds one DaoSession and keeps a DAO per table. Most
 * methods pass straight to those DAOs, while the step and achievement queries build raw SQL on the
 * session's database and read the results through cursors. Step rows are stored one per record
 * with a creation date and time, and saveDailySteps and upgradeDatabase fold a day's rows into
 * one. All DAOs come from the same session, so they share its entity cache.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belleno.walkup.beans.RespActiveSubListResult;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.dao.AchievementInfoDao;
import com.belleno.walkup.dao.DaoMaster;
import com.belleno.walkup.dao.DaoSession;
import com.belleno.walkup.dao.FileInfo;
import com.belleno.walkup.dao.FileInfoDao;
import com.belleno.walkup.dao.FriendInfo;
import com.belleno.walkup.dao.FriendInfoDao;
import com.belleno.walkup.dao.FriendsRequestInfo;
import com.belleno.walkup.dao.FriendsRequestInfoDao;
import com.belleno.walkup.dao.MessageInfo;
import com.belleno.walkup.dao.MessageInfoDao;
import com.belleno.walkup.dao.RankLike;
import com.belleno.walkup.dao.RankLikeDao;
import com.belleno.walkup.dao.RequestSupply;
import com.belleno.walkup.dao.RequestSupplyDao;
import com.belleno.walkup.dao.StepNumInfo;
import com.belleno.walkup.dao.StepNumInfoDao;
import com.belleno.walkup.dao.SubActiveInfoDao;
import com.belleno.walkup.dao.SystemMsgInfo;
import com.belleno.walkup.dao.SystemMsgInfoDao;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

    /**
     * Set only by getInstance on its first call; no other code in this class assigns it.
     */
    private static DbManager instance;

    private SubActiveInfoDao subActiveInfoDao;
    private StepNumInfoDao stepNumInfoDao;
    private RankLikeDao rankLikeDao;
    private FriendsRequestInfoDao friendsRequestInfoDao;
    private SystemMsgInfoDao systemMsgInfoDao;
    private MessageInfoDao messageInfoDao;
    private FileInfoDao fileInfoDao;
    private FriendInfoDao friendInfoDao;
    private RequestSupplyDao requestSupplyDao;
    private AchievementInfoDao achievementInfoDao;

    private DbManager(Context context) {
        DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(
                context
                , "walkup_db"
                , null);
        //拿到db
        SQLiteDatabase db = helper.getWritableDatabase();

        //拿到master
        DaoMaster daoMaster = new DaoMaster(db);

        //拿到session
        DaoSession daoSession = daoMaster.newSession();

        // Every DAO is taken from this one session, so all of them work on the database opened
        // above.
        messageInfoDao = daoSession.getMessageInfoDao();
        systemMsgInfoDao = daoSession.getSystemMsgInfoDao();
        friendsRequestInfoDao = daoSession.getFriendsRequestInfoDao();
        friendInfoDao = daoSession.getFriendInfoDao();
        rankLikeDao = daoSession.getRankLikeDao();
        stepNumInfoDao = daoSession.getStepNumInfoDao();
        subActiveInfoDao = daoSession.getSubActiveInfoDao();
        fileInfoDao = daoSession.getFileInfoDao();
        requestSupplyDao = daoSession.getRequestSupplyDao();
        achievementInfoDao = daoSession.getAchievementInfoDao();
    }

    /**
     * Builds the instance on the first call only, using that call's context; context arguments on
     * later calls are ignored.
     */
    public static DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }

        return instance;
    }

    //#######################################################
    //#################    消息表    #########################
    //#######################################################

    public List<MessageInfo> getAllMessages() {
        return messageInfoDao.loadAll();
    }

    /**
     * Plain insert, which fails if a row with the same key already exists; saveMessage replaces
     * such a row instead.
     */
    public void insertMessage(MessageInfo messageInfo) {
        messageInfoDao.insert(messageInfo);
    }

    /**
     * Changes the entity in memory before writing it, so the caller's object also holds the new
     * state. The entity must already have a stored key for the update to find its row.
     */
    public void updateMessageState(MessageInfo messageInfo, int state) {
        messageInfo.setState(state);
        messageInfoDao.update(messageInfo);
    }

    /**
     * Inserts the message, or replaces the row with the same key.
     */
    public void saveMessage(MessageInfo messageInfo) {
        messageInfoDao.insertOrReplace(messageInfo);
    }

    //#######################################################
    //#################    系统消息表   ########################
    //#######################################################

    public List<SystemMsgInfo> getAllSystemMsgs() {
        return systemMsgInfoDao.loadAll();
    }

    /**
     * Same insert-versus-replace split as the message methods above.
     */
    public void insertSystemMsg(SystemMsgInfo systemMsgInfo) {
        systemMsgInfoDao.insert(systemMsgInfo);
    }

    public void updateSystemMsgState(SystemMsgInfo systemMsgInfo, int state) {
        systemMsgInfo.setState(state);
        systemMsgInfoDao.update(systemMsgInfo);
    }

    public void saveSystemMsg(SystemMsgInfo systemMsgInfo) {
        systemMsgInfoDao.insertOrReplace(systemMsgInfo);
    }

    //#######################################################
    //############### 好友请求信息处理    #####################
    //#######################################################

    public void saveFriendRequest(FriendsRequestInfo friendsRequestInfo) {
        // Resets the accepted flag to 0 on every save, so re-saving a request that was accepted
        // earlier marks it unaccepted again.
        friendsRequestInfo.setIsAccept(0);
        friendsRequestInfoDao.insertOrReplace(friendsRequestInfo);
    }

    public List<FriendsRequestInfo> getAllFriendRequests() {
        return friendsRequestInfoDao.loadAll();
    }

    public void updateFriendRequest(FriendsRequestInfo friendsRequestInfo) {
        // Only changes an existing row, matched by the entity's key.
        friendsRequestInfoDao.update(friendsRequestInfo);
    }

    public void deleteFriendRequest(FriendsRequestInfo friendsRequestInfo) {
        friendsRequestInfoDao.delete(friendsRequestInfo);
    }

    public void deleteAllFriendRequests() {
        friendsRequestInfoDao.deleteAll();
    }

    /**
     * One-time clean-up of the step table when the app is upgraded: drops negative records and
     * merges the records of day into one.
     */
    public void upgradeDatabase(String day) {
        // Negative rows are removed first so they cannot lower the sum that saveDailySteps folds
        // into a single row.
        deleteNegativeSteps();
        saveDailySteps(day);
    }

    public void deleteNegativeSteps() {
        // The table name is written out while the column name comes from the DAO properties, so
        // both must match the generated schema.
        String sql = String.format("delete from %s where %s < 0", "STEP_NUM_INFO", StepNumInfoDao.Properties.StepNum.columnName);
        LogUtils.logError(sql);
        stepNumInfoDao.getSession().getDatabase().execSQL(sql);
    }

    //###############################################################
    //####################    好友信息操作    ###########################
    //###############################################################
    public List<FriendInfo> getAllFriends() {
        return friendInfoDao.loadAll();
    }

    /**
     * Writes the whole list in one transaction, replacing rows whose keys already exist.
     */
    public void saveFriends(List<FriendInfo> friendInfoList) {
        friendInfoDao.insertOrReplaceInTx(friendInfoList);
    }

    public void saveFriend(FriendInfo friendInfo) {
        friendInfoDao.insertOrReplace(friendInfo);
    }

    public void deleteFriend(FriendInfo friendInfo) {
        friendInfoDao.delete(friendInfo);
    }

    public void deleteAllFriends() {
        friendInfoDao.deleteAll();
    }

    //###############################################################
    //####################    勋章操作    ###########################
    //###############################################################
    public void deleteAllAchievements() {
        achievementInfoDao.deleteAll();
    }

    /**
     * Number of the medal achievements (ids 46 to 48) stored locally.
     */
    public int getMedalAchievementCount() {
        int count = 0;
        String sql = String.format("select _id from %s where %s > ? and %s < ?",
                "ACHIEVEMENT_INFO",
                AchievementInfoDao.Properties.Id.columnName,
                AchievementInfoDao.Properties.Id.columnName);
        // The bounds are bound as parameters and compared exclusively, and the cursor's row count
        // is the result. A null cursor gives 0. For example, stored ids 44, 46, 47 and 50 give 2.
        Cursor rawQuery = achievementInfoDao.getSession().getDatabase().rawQuery(sql, new String[]{"45", "49"});
        if (rawQuery != null) {
            count = rawQuery.getCount();
            rawQuery.close();
        }
        return count;
    }

    /**
     * Visas collected into the passport. The main version keeps no table of them, so the list is
     * empty and the passport-collecting achievements are left to the server.
     */
    public List<Object> getPassportList() {
        return new ArrayList<>();
    }

    /**
     * Creates any table of the schema that is not there yet.
     */
    public void initTables() {
        DaoMaster.createAllTables(achievementInfoDao.getSession().getDatabase(), true);
    }

    //###############################################################
    //################    请求大礼包信息操作    #########################
    //###############################################################
    public List<RequestSupply> getAllRequestSupplies() {
        return requestSupplyDao.loadAll();
    }

    public void deleteAllRequestSupplies() {
        requestSupplyDao.deleteAll();
    }

    /**
     * Stamps the new row with today's date string from DateUtils before a plain insert.
     */
    public void addRequestSupply(String userId, int productId) {
        String currentDate = DateUtils.getCurrentDate();
        RequestSupply requestSupplyInfo = new RequestSupply(userId, productId, currentDate);
        requestSupplyDao.insert(requestSupplyInfo);
    }

    //###############################################################
    //################    文件信息操作    ###########################
    //###############################################################

    public List<FileInfo> getAllFiles() {
        return fileInfoDao.loadAll();
    }

    /**
     * saveFile inserts or replaces, while updateFile below only changes a row that already exists.
     */
    public void saveFile(FileInfo fileInfo) {
        fileInfoDao.insertOrReplace(fileInfo);
    }

    public void updateFile(FileInfo fileInfo) {
        fileInfoDao.update(fileInfo);
    }

    public void clearFileData() {
        fileInfoDao.deleteAll();
    }

    //###############################################################
    //################    点赞 DAO     ###########################
    //###############################################################
    public List<RankLike> getRecentRankLikes() {
        // Holds today's date, and both queries compare CreateDate to it as an exact string. The
        // delete runs first and removes every like not created today, so this getter also prunes
        // the table. For example, likes dated yesterday and today leave only today's rows, which
        // are then returned. Deleting without detaching leaves already loaded entities in the
        // session cache.
        String scope39Days = DateUtils.getCurrentDate();
        //按创建日期删除旧记录
        rankLikeDao.queryBuilder().
                where(RankLikeDao.Properties.CreateDate.notEq(scope39Days)).buildDelete().executeDeleteWithoutDetachingEntities();
        //按创建日期查询剩下的记录
        return rankLikeDao.queryBuilder().
                where(RankLikeDao.Properties.CreateDate.eq(scope39Days)).build().list();
    }

    public void saveRankLike(RankLike rankLike) {
        // greenDAO save inserts when the entity has no key and updates it otherwise.
        rankLikeDao.save(rankLike);
    }

    //###############################################################
    //###################    流水步数    ###########################
    //###############################################################
    public void saveStepNum(StepNumInfo step) {
        // Same insert-or-update rule as saveRankLike.
        stepNumInfoDao.save(step);
    }

    public void clearStepData() {
        // Removes every step row, including rows already folded by saveDailySteps.
        stepNumInfoDao.deleteAll();
    }

    /**
     * 把某天的流水步数合并为一条记录
     *
     * @param day 日期
     */
    public void saveDailySteps(String day) {
        int dailyStep = 0;

        // The day is quoted straight into the SQL text, so it must use the same date string format
        // the rows were stored with.
        String sql = String.format("select sum(%s) from %s where %s = '%s'",
                StepNumInfoDao.Properties.StepNum.columnName,
                "STEP_NUM_INFO",
                StepNumInfoDao.Properties.CreateDate.columnName,
                day);
        String sqlDel = String.format("delete from %s where %s = '%s'",
                "STEP_NUM_INFO",
                StepNumInfoDao.Properties.CreateDate.columnName,
                day);

        LogUtils.logError(sql);
        LogUtils.logError(sqlDel);
        // The sum is read before the delete below, because the delete removes the rows it is
        // computed from. For example, rows of 300, 500 and 200 for the day become one row of 1000.
        Cursor rawQuery = stepNumInfoDao.getSession().getDatabase().rawQuery(sql, null);
        if (rawQuery != null && rawQuery.getCount() > 0) {
            if (rawQuery.moveToNext()) {
                dailyStep = rawQuery.getInt(0);
            }
            rawQuery.close();
        }

        stepNumInfoDao.getSession().getDatabase().execSQL(sqlDel);

        // The replacement row carries the day plus the current millis, so time-window sums such as
        // getStepsPerSub see the whole day's total at the moment of folding.
        StepNumInfo stepNumInfo = new StepNumInfo(dailyStep, day, System.currentTimeMillis());
        stepNumInfoDao.save(stepNumInfo);
    }

    /**
     * 查询每天的的步数
     *
     * @param day 日期
     * @return 当天步数
     */
    public int getDailySteps(String day) {
        int dailyStep = 0;

        // Grouping by date means a day with no rows yields no result row at all, so the count
        // check fails and 0 is returned. For example, rows of 1200 and 800 for the day give 2000.
        String sql = String.format("select sum(%s) from %s where %s='%s' group by %s",
                StepNumInfoDao.Properties.StepNum.columnName,
                "STEP_NUM_INFO",
                StepNumInfoDao.Properties.CreateDate.columnName,
                day,
                StepNumInfoDao.Properties.CreateDate.columnName);

        LogUtils.logError(sql);
        Cursor rawQuery = stepNumInfoDao.getSession().getDatabase().rawQuery(sql, null);
        if (rawQuery != null && rawQuery.getCount() > 0) {
            if (rawQuery.moveToNext()) {
                dailyStep = rawQuery.getInt(0);
            }
        }
        if (rawQuery != null) {
            rawQuery.close();
        }

        return dailyStep;
    }

    /**
     * Returns one step sum per subscription window, in the order of subList. A window that has
     * already ended gets 0 without a query, and a window in progress is cut off at nowTimeMill.
     * Any other window is summed over its full range, with both bounds inclusive on CreateMillis.
     */
    public List<Integer> getStepsPerSub(long nowTimeMill, List<RespActiveSubListResult.SubInfo> subList) {
        List<Integer> stepNumList = new ArrayList<>();
        for (RespActiveSubListResult.SubInfo subInfo : subList) {
            long startMill = DateUtils.parseToMillis(subInfo.startTime);
            long endMill = DateUtils.parseToMillis(subInfo.endTime);
            if (nowTimeMill > endMill) {
                stepNumList.add(0);
                continue;
            } else if (nowTimeMill > startMill && nowTimeMill < endMill) {
                // For example, a 09:00 to 18:00 window checked at 12:00 sums only rows created
                // from 09:00 through 12:00. A time exactly equal to the start or end takes the
                // full window.
                endMill = nowTimeMill;
            }
            // An aggregate with no group by returns one row even when nothing matches, so each
            // queried window normally adds one entry.
            String sql = String.format("select sum(%s) from %s where %s>=%s and %s<=%s",
                    StepNumInfoDao.Properties.StepNum.columnName,
                    "STEP_NUM_INFO",
                    StepNumInfoDao.Properties.CreateMillis.columnName,
                    startMill,
                    StepNumInfoDao.Properties.CreateMillis.columnName,
                    endMill);
            LogUtils.logError(sql);
            Cursor rawQuery = stepNumInfoDao.getSession().getDatabase().rawQuery(sql, null);
            if (rawQuery != null && rawQuery.getCount() > 0) {
                if (rawQuery.moveToNext()) {
                    stepNumList.add(rawQuery.getInt(0));
                }
                rawQuery.close();
            }
        }

        return stepNumList;
    }

    public List<AchievementInfo> getAllAchievements() {
        return achievementInfoDao.loadAll();
    }

    /**
     * Insert-or-replace; saveNewAchievements uses it for each unknown id.
     */
    public void saveAchievement(AchievementInfo achievementInfo) {
        achievementInfoDao.insertOrReplace(achievementInfo);
    }

    public void updateAchievement(AchievementInfo achievementInfo) {
        achievementInfoDao.update(achievementInfo);
    }

    /**
     * Local rows are loaded once before the loop. Ids repeated within serverAchievements are
     * therefore all saved, the last copy winning, and each status-0 copy is returned.
     */
    public List<AchievementInfo> saveNewAchievements(List<AchievementInfo> serverAchievements) {
        List<AchievementInfo> localAchievements = achievementInfoDao.loadAll();
        List<AchievementInfo> newAchievements = new ArrayList<>();
        for (AchievementInfo serverAchievement : serverAchievements) {
            if (!containsAchievementId(localAchievements, serverAchievement.getId())) {
                //every unknown achievement is saved; those with status 0 are also returned
                if (serverAchievement.getStatus() == 0) {
                    saveAchievement(serverAchievement);
                    newAchievements.add(serverAchievement);
                } else {
                    saveAchievement(serverAchievement);
                }
            }
        }
        return newAchievements;
    }

    /**
     * Compares ids by intValue and scans the whole list without stopping at a match; returns true
     * if any local id equals id.
     */
    private boolean containsAchievementId(List<AchievementInfo> localAchievements, Long id) {
        boolean contains = false;
        for (AchievementInfo localAchievement : localAchievements) {
            if (localAchievement.getId().intValue() == id.intValue()) {
                contains = true;
            }
        }

        return contains;
    }

    /**
     * The id is formatted into the query. Returns true when at least one row has that id, and the
     * cursor is closed on both paths.
     */
    public boolean hasAchievement(int achievementId) {
        boolean has = false;
        String sql = String.format("select _id from %s where %s = %s",
                "ACHIEVEMENT_INFO",
                AchievementInfoDao.Properties.Id.columnName,
                achievementId
        );
        LogUtils.logError(sql);
        Cursor rawQuery = achievementInfoDao.getSession().getDatabase().rawQuery(sql, null);
        if (rawQuery != null && rawQuery.getCount() > 0) {
            has = rawQuery.moveToNext();
        }
        if (rawQuery != null) {
            rawQuery.close();
        }

        return has;
    }

    /**
     * Uses the same 45 < id < 49 range as getMedalAchievementCount, reduced to whether any such
     * row exists.
     */
    public boolean hasSpecialAchievement() {
        boolean has = false;
        String sql = String.format("select _id from %s where %s > %s and %s < %s",
                "ACHIEVEMENT_INFO",
                AchievementInfoDao.Properties.Id.columnName,
                45,
                AchievementInfoDao.Properties.Id.columnName,
                49
        );
        LogUtils.logError(sql);
        Cursor rawQuery = achievementInfoDao.getSession().getDatabase().rawQuery(sql, null);
        if (rawQuery != null && rawQuery.getCount() > 0) {
            has = rawQuery.moveToNext();
        }
        if (rawQuery != null) {
            rawQuery.close();
        }

        return has;
    }

    /**
     * Same test as hasSpecialAchievement, returned as 1 or 0 for callers that need a number.
     */
    public int getSpecialAchievementFlag() {
        boolean has = false;
        int hasFlag = 0;
        String sql = String.format("select _id from %s where %s > %s and %s < %s",
                "ACHIEVEMENT_INFO",
                AchievementInfoDao.Properties.Id.columnName,
                45,
                AchievementInfoDao.Properties.Id.columnName,
                49
        );
        LogUtils.logError(sql);
        Cursor rawQuery = achievementInfoDao.getSession().getDatabase().rawQuery(sql, null);
        if (rawQuery != null && rawQuery.getCount() > 0) {
            has = rawQuery.moveToNext();
            hasFlag = has ? 1 : 0;
        }
        if (rawQuery != null) {
            rawQuery.close();
        }

        return hasFlag;
    }
}
