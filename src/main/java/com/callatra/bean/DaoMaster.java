/*
 * Ties the eight DAOs of the user's records to one SQLite database. createAllTables builds their
 * tables, and OpenHelper opens the file at schema version 1 and calls createAllTables on first
 * creation. The constructor registers each DAO class so its config is ready when newSession hands
 * the configs to a DaoSession. A DAO must appear both in createAllTables and in the constructor;
 * if it is registered without a table, its queries fail on the missing table.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Registers the DAOs of the user's own records (answers, wrong answers, favourites, notes, their
 * upload queues and the question statistics) on one database, in the same way as DaoMasterTiKu.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static void createAllTables(SQLiteDatabase database, boolean ifNotExists) {
        AnsweredQuestionBeanDao.createTable(database, ifNotExists);
        WrongBeanDao.createTable(database, ifNotExists);
        FavoritesBeanDao.createTable(database, ifNotExists);
        NotesBeanDao.createTable(database, ifNotExists);
        SubmitAnsweredQuestionBeanDao.createTable(database, ifNotExists);
        SubmitFavoritesBeanDao.createTable(database, ifNotExists);
        SubmitNotesBeanDao.createTable(database, ifNotExists);
        QuestionDataStatisticsBeanDao.createTable(database, ifNotExists);
    }

    /**
     * Version 1 is passed to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade
     * only when the stored version is older. Handling onUpgrade is left to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passes false because onCreate runs on a freshly created file, which has no tables
            // yet.
            DaoMaster.createAllTables(database, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        }
    }

    public DaoMaster(SQLiteDatabase database) {
        super(database, 1);
        registerDaoClass(AnsweredQuestionBeanDao.class);
        registerDaoClass(WrongBeanDao.class);
        registerDaoClass(FavoritesBeanDao.class);
        registerDaoClass(NotesBeanDao.class);
        registerDaoClass(SubmitAnsweredQuestionBeanDao.class);
        registerDaoClass(SubmitFavoritesBeanDao.class);
        registerDaoClass(SubmitNotesBeanDao.class);
        registerDaoClass(QuestionDataStatisticsBeanDao.class);
    }

    /**
     * Uses the Session identity scope, so loading the same key twice in one session returns the
     * same bean object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }
}
