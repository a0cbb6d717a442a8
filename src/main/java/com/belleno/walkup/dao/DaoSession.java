/*
 * Gives each of ten entity DAOs its own copy of the DaoConfig that DaoMaster registered, sets that
 * copy's identity scope from the requested type, builds the DAO on it and registers the DAO under
 * its entity class. The constructor must keep that order: configs first, since each DAO is built
 * on its config, and registration last, since it needs the finished DAOs. Every field is final and
 * the getters only return them, so one session always hands out the same DAO instances.
 */
package com.belleno.walkup.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity of the main version, all on the same database.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies; cloning keeps the identity scope set here out of DaoMaster's shared map,
     * so sessions opened with different scope types do not share cached entities.
     */
    private final DaoConfig achievementInfoDaoConfig;
    private final DaoConfig fileInfoDaoConfig;
    private final DaoConfig friendInfoDaoConfig;
    private final DaoConfig friendsRequestInfoDaoConfig;
    private final DaoConfig messageInfoDaoConfig;
    private final DaoConfig rankLikeDaoConfig;
    private final DaoConfig requestSupplyDaoConfig;
    private final DaoConfig stepNumInfoDaoConfig;
    private final DaoConfig subActiveInfoDaoConfig;
    private final DaoConfig systemMsgInfoDaoConfig;

    private final AchievementInfoDao achievementInfoDao;
    private final FileInfoDao fileInfoDao;
    private final FriendInfoDao friendInfoDao;
    private final FriendsRequestInfoDao friendsRequestInfoDao;
    private final MessageInfoDao messageInfoDao;
    private final RankLikeDao rankLikeDao;
    private final RequestSupplyDao requestSupplyDao;
    private final StepNumInfoDao stepNumInfoDao;
    private final SubActiveInfoDao subActiveInfoDao;
    private final SystemMsgInfoDao systemMsgInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db and acts as the entity-class-to-DAO lookup that the registerDao
        // calls below fill.
        super(db);

        // get returns null for a DAO class DaoMaster did not register, which would throw here;
        // clone makes the initIdentityScope call on the next line affect only this session.
        achievementInfoDaoConfig = daoConfigMap.get(AchievementInfoDao.class).clone();
        // With IdentityScopeType.None no cache is created; with Session, entities read or written
        // through this DAO are cached by key for the life of the session.
        achievementInfoDaoConfig.initIdentityScope(type);

        fileInfoDaoConfig = daoConfigMap.get(FileInfoDao.class).clone();
        fileInfoDaoConfig.initIdentityScope(type);

        friendInfoDaoConfig = daoConfigMap.get(FriendInfoDao.class).clone();
        friendInfoDaoConfig.initIdentityScope(type);

        friendsRequestInfoDaoConfig = daoConfigMap.get(FriendsRequestInfoDao.class).clone();
        friendsRequestInfoDaoConfig.initIdentityScope(type);

        messageInfoDaoConfig = daoConfigMap.get(MessageInfoDao.class).clone();
        messageInfoDaoConfig.initIdentityScope(type);

        rankLikeDaoConfig = daoConfigMap.get(RankLikeDao.class).clone();
        rankLikeDaoConfig.initIdentityScope(type);

        requestSupplyDaoConfig = daoConfigMap.get(RequestSupplyDao.class).clone();
        requestSupplyDaoConfig.initIdentityScope(type);

        stepNumInfoDaoConfig = daoConfigMap.get(StepNumInfoDao.class).clone();
        stepNumInfoDaoConfig.initIdentityScope(type);

        subActiveInfoDaoConfig = daoConfigMap.get(SubActiveInfoDao.class).clone();
        subActiveInfoDaoConfig.initIdentityScope(type);

        systemMsgInfoDaoConfig = daoConfigMap.get(SystemMsgInfoDao.class).clone();
        systemMsgInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built on its scoped config and receives this session as its owner.
        achievementInfoDao = new AchievementInfoDao(achievementInfoDaoConfig, this);
        fileInfoDao = new FileInfoDao(fileInfoDaoConfig, this);
        friendInfoDao = new FriendInfoDao(friendInfoDaoConfig, this);
        friendsRequestInfoDao = new FriendsRequestInfoDao(friendsRequestInfoDaoConfig, this);
        messageInfoDao = new MessageInfoDao(messageInfoDaoConfig, this);
        rankLikeDao = new RankLikeDao(rankLikeDaoConfig, this);
        requestSupplyDao = new RequestSupplyDao(requestSupplyDaoConfig, this);
        stepNumInfoDao = new StepNumInfoDao(stepNumInfoDaoConfig, this);
        subActiveInfoDao = new SubActiveInfoDao(subActiveInfoDaoConfig, this);
        systemMsgInfoDao = new SystemMsgInfoDao(systemMsgInfoDaoConfig, this);

        // Registering by entity class lets the session's generic methods such as insert(entity) or
        // load(Class, key) pick the DAO from the object's class alone.
        registerDao(AchievementInfo.class, achievementInfoDao);
        registerDao(FileInfo.class, fileInfoDao);
        registerDao(FriendInfo.class, friendInfoDao);
        registerDao(FriendsRequestInfo.class, friendsRequestInfoDao);
        registerDao(MessageInfo.class, messageInfoDao);
        registerDao(RankLike.class, rankLikeDao);
        registerDao(RequestSupply.class, requestSupplyDao);
        registerDao(StepNumInfo.class, stepNumInfoDao);
        registerDao(SubActiveInfo.class, subActiveInfoDao);
        registerDao(SystemMsgInfo.class, systemMsgInfoDao);
    }

    public AchievementInfoDao getAchievementInfoDao() {
        return achievementInfoDao;
    }

    public FileInfoDao getFileInfoDao() {
        return fileInfoDao;
    }

    public FriendInfoDao getFriendInfoDao() {
        return friendInfoDao;
    }

    public FriendsRequestInfoDao getFriendsRequestInfoDao() {
        return friendsRequestInfoDao;
    }

    public MessageInfoDao getMessageInfoDao() {
        return messageInfoDao;
    }

    public RankLikeDao getRankLikeDao() {
        return rankLikeDao;
    }

    public RequestSupplyDao getRequestSupplyDao() {
        return requestSupplyDao;
    }

    public StepNumInfoDao getStepNumInfoDao() {
        return stepNumInfoDao;
    }

    public SubActiveInfoDao getSubActiveInfoDao() {
        return subActiveInfoDao;
    }

    public SystemMsgInfoDao getSystemMsgInfoDao() {
        return systemMsgInfoDao;
    }
}
