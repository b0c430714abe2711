/*
 * Sets up the question bank database. Static helpers create or drop the question, option and
 * section tables. An abstract SQLiteOpenHelper builds those tables when Android creates the
 * database file. The master registers the three DAO classes against one open SQLiteDatabase, so
 * every session it hands out shares that database and the DAO configuration gathered in the
 * constructor.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Registers the question bank DAOs (questions, options, sections) on one database.
 */
public class DaoMasterTiKu extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the master; raising it makes Android call onUpgrade
     * for databases created at a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, each CREATE TABLE fails if its table already exists; true adds IF
     * NOT EXISTS, so the call can be repeated.
     */
    public static void createAllTables(SQLiteDatabase database, boolean ifNotExists) {
        QuestionInfoBeanDao.createTable(database, ifNotExists);
        QuestionOptionBeanDao.createTable(database, ifNotExists);
        SectionBeanDao.createTable(database, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase database, boolean ifExists) {
        QuestionInfoBeanDao.dropTable(database, ifExists);
        QuestionOptionBeanDao.dropTable(database, ifExists);
        SectionBeanDao.dropTable(database, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passes false because Android calls onCreate for a newly created database.
            DaoMasterTiKu.createAllTables(database, false);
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

    /**
     * Each registerDaoClass call adds a DaoConfig to daoConfigMap, which both newSession overloads
     * pass on.
     */
    public DaoMasterTiKu(SQLiteDatabase database) {
        super(database, SCHEMA_VERSION);
        registerDaoClass(QuestionInfoBeanDao.class);
        registerDaoClass(QuestionOptionBeanDao.class);
        registerDaoClass(SectionBeanDao.class);
    }

    @Override
    public DaoSessionTiKu newSession() {
        // Defaults to session identity scope, so within one session a row loaded twice maps to the
        // same entity object.
        return new DaoSessionTiKu(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSessionTiKu newSession(IdentityScopeType type) {
        return new DaoSessionTiKu(this.db, type, this.daoConfigMap);
    }
}
