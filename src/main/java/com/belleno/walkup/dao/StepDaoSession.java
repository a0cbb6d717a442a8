/*
 * Builds a session that owns one StepInfoDao and registers it for StepInfo2 entities. It uses the
 * de.greenrobot.dao package, not org.greenrobot.greendao like the other DAOs here.
 */
package com.belleno.walkup.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 session of {@link StepDaoMaster}.
 */
public class StepDaoSession extends AbstractDaoSession {

    private final StepInfoDao stepInfoDao;

    public StepDaoSession(SQLiteDatabase db, IdentityScopeType type,
                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold StepInfoDao.class, or this line throws NullPointerException. Cloning
        // keeps the identity scope set next off the shared config.
        DaoConfig stepInfoDaoConfig = daoConfigMap.get(StepInfoDao.class).clone();
        stepInfoDaoConfig.initIdentityScope(type);
        stepInfoDao = new StepInfoDao(stepInfoDaoConfig, this);
        registerDao(StepInfo2.class, stepInfoDao);
    }

    public StepInfoDao getStepInfoDao() {
        return stepInfoDao;
    }
}
