/*
 * Maps QuestionDataStatisticsBean to and from QUESTION_DATA_STATISTICS_BEAN through greenDAO. The
 * Properties ordinals, the CREATE TABLE columns, the bind slots (ordinal + 1) and the cursor
 * offsets share one order. Only the key can be null here: the five counters are bound and read
 * unconditionally, and their columns are declared NOT NULL.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists QuestionDataStatisticsBean rows in QUESTION_DATA_STATISTICS_BEAN: the answer and comment counts of each question.
 */
public class QuestionDataStatisticsBeanDao extends AbstractDao<QuestionDataStatisticsBean, Long> {
    public static final String TABLENAME = "QUESTION_DATA_STATISTICS_BEAN";

    public static class Properties {
        public static final Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public static final Property All_right_count = new Property(1, int.class, "all_right_count", false, "ALL_RIGHT_COUNT");
        public static final Property All_wrong_count = new Property(2, int.class, "all_wrong_count", false, "ALL_WRONG_COUNT");
        public static final Property Comment_count = new Property(3, int.class, "comment_count", false, "COMMENT_COUNT");
        public static final Property Right_count = new Property(4, int.class, "right_count", false, "RIGHT_COUNT");
        public static final Property Wrong_count = new Property(5, int.class, "wrong_count", false, "WRONG_COUNT");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public QuestionDataStatisticsBeanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // The counter columns can be NOT NULL because bindValues binds all five on every call.
        // With ifNotExists true, the call does nothing on an existing table.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'QUESTION_DATA_STATISTICS_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY ,'ALL_RIGHT_COUNT' INTEGER NOT NULL,'ALL_WRONG_COUNT' INTEGER NOT NULL,'COMMENT_COUNT' INTEGER NOT NULL,'RIGHT_COUNT' INTEGER NOT NULL,'WRONG_COUNT' INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, QuestionDataStatisticsBean questionDataStatisticsBean) {
        // Clearing matters only for slot 1. The counters are rebound every time, but a null key
        // must be left as NULL, not as an earlier entity's id.
        statement.clearBindings();
        Long question_id = questionDataStatisticsBean.getQuestion_id();
        if (question_id != null) {
            statement.bindLong(1, question_id);
        }
        // Each int widens to long for bindLong. Slot 2 is All_right_count, property 1, which is
        // read back from column offset + 1.
        statement.bindLong(2, questionDataStatisticsBean.getAll_right_count());
        statement.bindLong(3, questionDataStatisticsBean.getAll_wrong_count());
        statement.bindLong(4, questionDataStatisticsBean.getComment_count());
        statement.bindLong(5, questionDataStatisticsBean.getRight_count());
        statement.bindLong(6, questionDataStatisticsBean.getWrong_count());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public QuestionDataStatisticsBean readEntity(Cursor cursor, int offset) {
        // The counters are read with getInt and no null check, which matches the NOT NULL schema.
        // A NULL key still becomes null.
        return new QuestionDataStatisticsBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getInt(offset + 1), cursor.getInt(offset + 2), cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, QuestionDataStatisticsBean questionDataStatisticsBean, int offset) {
        // Refreshes an existing instance in place, overwriting all six fields.
        questionDataStatisticsBean.setQuestion_id(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        questionDataStatisticsBean.setAll_right_count(cursor.getInt(offset + 1));
        questionDataStatisticsBean.setAll_wrong_count(cursor.getInt(offset + 2));
        questionDataStatisticsBean.setComment_count(cursor.getInt(offset + 3));
        questionDataStatisticsBean.setRight_count(cursor.getInt(offset + 4));
        questionDataStatisticsBean.setWrong_count(cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(QuestionDataStatisticsBean questionDataStatisticsBean, long rowId) {
        // The inserted row's id is written into the entity. A bean inserted with a null key
        // therefore ends up holding, say, 7 if SQLite picked rowid 7.
        questionDataStatisticsBean.setQuestion_id(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(QuestionDataStatisticsBean questionDataStatisticsBean) {
        if (questionDataStatisticsBean != null) {
            return questionDataStatisticsBean.getQuestion_id();
        }
        return null;
    }
}
