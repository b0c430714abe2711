/*
 * Maps SubmitFavoritesBean to its one-column SQLite table through greenDAO's AbstractDao hooks.
 * The only column, QUESTION_ID, is the INTEGER PRIMARY KEY. Each question id therefore appears at
 * most once, and SQLite's row id is the key.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists SubmitFavoritesBean rows in SUBMIT_FAVORITES_BEAN: favourites waiting to be uploaded.
 */
public class SubmitFavoritesBeanDao extends AbstractDao<SubmitFavoritesBean, Long> {
    public static final String TABLENAME = "SUBMIT_FAVORITES_BEAN";

    public static class Properties {
        public static final Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public SubmitFavoritesBeanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // With no other columns, a row records only that an id is present. A null id on insert
        // gets the next free row id.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SUBMIT_FAVORITES_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY );");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, SubmitFavoritesBean submitFavoritesBean) {
        // Clearing leaves column 1 NULL when question_id is null, which lets SQLite assign the
        // key.
        statement.clearBindings();
        Long question_id = submitFavoritesBean.getQuestion_id();
        if (question_id != null) {
            statement.bindLong(1, question_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public SubmitFavoritesBean readEntity(Cursor cursor, int offset) {
        // The isNull check keeps a NULL column as a null Long rather than a number.
        return new SubmitFavoritesBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
    }

    @Override
    public void readEntity(Cursor cursor, SubmitFavoritesBean submitFavoritesBean, int offset) {
        submitFavoritesBean.setQuestion_id(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
    }

    @Override
    protected Long updateKeyAfterInsert(SubmitFavoritesBean submitFavoritesBean, long rowId) {
        // Stores the row id SQLite returned, for example 7, as the bean's question_id, so the bean
        // and the row share the key.
        submitFavoritesBean.setQuestion_id(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(SubmitFavoritesBean submitFavoritesBean) {
        if (submitFavoritesBean != null) {
            return submitFavoritesBean.getQuestion_id();
        }
        return null;
    }
}
