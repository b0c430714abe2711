/*
 * Builds one instance of each of the eight DAOs over a shared database and hands them out through
 * getters. Each DAO gets a clone of the config DaoMaster registered, with a fresh identity scope
 * of the given type. As a result, two sessions cache entities separately while writing to the same
 * tables. The clones are kept in daoConfigs only so that clear() can reach every scope.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The session over the user's own records (see DaoMaster). Each DAO gets its own copy of the
 * master's config, with an identity scope of the session's type.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Filled by config() during the constructor, one entry per DAO, eight in all.
     */
    private final List<DaoConfig> daoConfigs = new ArrayList<DaoConfig>();

    private final AnsweredQuestionBeanDao answeredQuestionBeanDao;
    private final WrongBeanDao wrongBeanDao;
    private final FavoritesBeanDao favoritesBeanDao;
    private final NotesBeanDao notesBeanDao;
    private final SubmitAnsweredQuestionBeanDao submitAnsweredQuestionBeanDao;
    private final SubmitFavoritesBeanDao submitFavoritesBeanDao;
    private final SubmitNotesBeanDao submitNotesBeanDao;
    private final QuestionDataStatisticsBeanDao questionDataStatisticsBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each DAO is given this session, and through super(db) they all write to the one
        // database.
        answeredQuestionBeanDao = new AnsweredQuestionBeanDao(config(daoConfigMap, AnsweredQuestionBeanDao.class, type), this);
        wrongBeanDao = new WrongBeanDao(config(daoConfigMap, WrongBeanDao.class, type), this);
        favoritesBeanDao = new FavoritesBeanDao(config(daoConfigMap, FavoritesBeanDao.class, type), this);
        notesBeanDao = new NotesBeanDao(config(daoConfigMap, NotesBeanDao.class, type), this);
        submitAnsweredQuestionBeanDao = new SubmitAnsweredQuestionBeanDao(config(daoConfigMap, SubmitAnsweredQuestionBeanDao.class, type), this);
        submitFavoritesBeanDao = new SubmitFavoritesBeanDao(config(daoConfigMap, SubmitFavoritesBeanDao.class, type), this);
        submitNotesBeanDao = new SubmitNotesBeanDao(config(daoConfigMap, SubmitNotesBeanDao.class, type), this);
        questionDataStatisticsBeanDao = new QuestionDataStatisticsBeanDao(config(daoConfigMap, QuestionDataStatisticsBeanDao.class, type), this);
    }

    private DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so the identity scope set up next belongs to this session alone. For a DAO class
        // that DaoMaster did not register, get returns null and clone then throws, which is why
        // the lists of eight here and in DaoMaster must agree.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        // With IdentityScopeType.None no scope is created and getIdentityScope later returns null,
        // which clear() checks for.
        daoConfig.initIdentityScope(type);
        daoConfigs.add(daoConfig);
        return daoConfig;
    }

    /**
     * Empties the identity scopes, so the next load reads the rows again instead of returning the
     * cached entities.
     */
    public void clear() {
        // Only cached entities are dropped; rows in the database and beans already handed to
        // callers stay as they are.
        for (DaoConfig daoConfig : daoConfigs) {
            if (daoConfig.getIdentityScope() != null) {
                daoConfig.getIdentityScope().clear();
            }
        }
    }

    public AnsweredQuestionBeanDao getAnsweredQuestionBeanDao() {
        return answeredQuestionBeanDao;
    }

    public WrongBeanDao getWrongBeanDao() {
        return wrongBeanDao;
    }

    public FavoritesBeanDao getFavoritesBeanDao() {
        return favoritesBeanDao;
    }

    public NotesBeanDao getNotesBeanDao() {
        return notesBeanDao;
    }

    public SubmitAnsweredQuestionBeanDao getSubmitAnsweredQuestionBeanDao() {
        return submitAnsweredQuestionBeanDao;
    }

    public SubmitFavoritesBeanDao getSubmitFavoritesBeanDao() {
        return submitFavoritesBeanDao;
    }

    public SubmitNotesBeanDao getSubmitNotesBeanDao() {
        return submitNotesBeanDao;
    }

    public QuestionDataStatisticsBeanDao getQuestionDataStatisticsBeanDao() {
        return questionDataStatisticsBeanDao;
    }
}
