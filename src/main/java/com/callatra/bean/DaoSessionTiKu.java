/*
 * Builds the three DAOs of the question bank over one database and hands them out through getters.
 * Each DAO is built from a clone of its registered config with a fresh identity scope of the given
 * type.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * The session over the question bank (see DaoMasterTiKu): questions, their options and the
 * section titles.
 */
public class DaoSessionTiKu extends AbstractDaoSession {
    private final QuestionInfoBeanDao questionInfoBeanDao;
    private final QuestionOptionBeanDao questionOptionBeanDao;
    private final SectionBeanDao sectionBeanDao;

    /**
     * The identity type applies to all three DAOs alike.
     */
    public DaoSessionTiKu(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        questionInfoBeanDao = new QuestionInfoBeanDao(config(daoConfigMap, QuestionInfoBeanDao.class, type), this);
        questionOptionBeanDao = new QuestionOptionBeanDao(config(daoConfigMap, QuestionOptionBeanDao.class, type), this);
        sectionBeanDao = new SectionBeanDao(config(daoConfigMap, SectionBeanDao.class, type), this);
    }

    /**
     * Static and without a list, unlike DaoSession.config, so the clones live only inside their
     * DAOs. A class missing from daoConfigMap makes get return null and clone throw.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public QuestionInfoBeanDao getQuestionInfoBeanDao() {
        return questionInfoBeanDao;
    }

    public QuestionOptionBeanDao getQuestionOptionBeanDao() {
        return questionOptionBeanDao;
    }

    public SectionBeanDao getSectionBeanDao() {
        return sectionBeanDao;
    }
}
