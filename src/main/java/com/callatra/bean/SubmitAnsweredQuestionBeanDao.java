/*
 * Maps SubmitAnsweredQuestionBean to and from SQLite through greenDAO's AbstractDao hooks for
 * inserting, loading and refreshing. The columns run QUESTION_ID, ANSWER, IS_RIGHT. They match
 * Property ordinals 0 to 2, bind indexes 1 to 3 and cursor offsets offset + 0 to offset + 2. The
 * key is QUESTION_ID, an INTEGER PRIMARY KEY, so SQLite treats it as the row id.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists SubmitAnsweredQuestionBean rows in SUBMIT_ANSWERED_QUESTION_BEAN: answers waiting to be uploaded.
 */
public class SubmitAnsweredQuestionBeanDao extends AbstractDao<SubmitAnsweredQuestionBean, Long> {
    public static final String TABLENAME = "SUBMIT_ANSWERED_QUESTION_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the key. Long rather than long lets it stay null
         * until insert.
         */
        public static final Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public static final Property Answer = new Property(1, String.class, "answer", false, "ANSWER");
        public static final Property Is_right = new Property(2, String.class, "is_right", false, "IS_RIGHT");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public SubmitAnsweredQuestionBeanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // The key is INTEGER PRIMARY KEY without NOT NULL, so a null question_id gets the next
        // free row id. Inserting an id that already exists violates the key unless the row is
        // replaced.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SUBMIT_ANSWERED_QUESTION_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY ,'ANSWER' TEXT,'IS_RIGHT' TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, SubmitAnsweredQuestionBean submitAnsweredQuestionBean) {
        // Unbound columns are NULL after this, so a null answer or is_right is stored as NULL, not
        // as the previous row's value.
        statement.clearBindings();
        Long question_id = submitAnsweredQuestionBean.getQuestion_id();
        if (question_id != null) {
            statement.bindLong(1, question_id);
        }
        String answer = submitAnsweredQuestionBean.getAnswer();
        if (answer != null) {
            statement.bindString(2, answer);
        }
        String is_right = submitAnsweredQuestionBean.getIs_right();
        if (is_right != null) {
            statement.bindString(3, is_right);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a NULL column becomes a null Long instead of whatever getLong
        // returns for NULL.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public SubmitAnsweredQuestionBean readEntity(Cursor cursor, int offset) {
        return new SubmitAnsweredQuestionBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, SubmitAnsweredQuestionBean submitAnsweredQuestionBean, int offset) {
        submitAnsweredQuestionBean.setQuestion_id(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        submitAnsweredQuestionBean.setAnswer(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        submitAnsweredQuestionBean.setIs_right(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(SubmitAnsweredQuestionBean submitAnsweredQuestionBean, long rowId) {
        // QUESTION_ID aliases the row id, so the rowId SQLite returns is the key. Writing it back
        // gives a bean inserted with a null id its new key; for example, rowId 42 sets question_id
        // to 42.
        submitAnsweredQuestionBean.setQuestion_id(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(SubmitAnsweredQuestionBean submitAnsweredQuestionBean) {
        // A null bean gives a null key rather than an exception.
        if (submitAnsweredQuestionBean != null) {
            return submitAnsweredQuestionBean.getQuestion_id();
        }
        return null;
    }
}
