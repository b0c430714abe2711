/*
 * Maps SubmitNotesBean to SQLite through greenDAO's AbstractDao hooks. The columns are QUESTION_ID
 * then CONTENT, matching Property ordinals 0 and 1, bind indexes 1 and 2, and cursor offsets
 * offset + 0 and offset + 1. QUESTION_ID is an INTEGER PRIMARY KEY, so there is one row per
 * question id and the row id is the key.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists SubmitNotesBean rows in SUBMIT_NOTES_BEAN: notes waiting to be uploaded.
 */
public class SubmitNotesBeanDao extends AbstractDao<SubmitNotesBean, Long> {
    public static final String TABLENAME = "SUBMIT_NOTES_BEAN";

    public static class Properties {
        public static final Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public static final Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public SubmitNotesBeanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // A second note for a question id already stored violates the key unless the row is
        // replaced, so each question keeps one note.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SUBMIT_NOTES_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY ,'CONTENT' TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, SubmitNotesBean submitNotesBean) {
        // Resets both bindings so null fields go in as NULL rather than values left from an
        // earlier bean.
        statement.clearBindings();
        Long question_id = submitNotesBean.getQuestion_id();
        if (question_id != null) {
            statement.bindLong(1, question_id);
        }
        String content = submitNotesBean.getContent();
        if (content != null) {
            statement.bindString(2, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public SubmitNotesBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh bean with offset + 0 as the key and offset + 1 as the text, turning NULL
        // columns into nulls.
        return new SubmitNotesBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, SubmitNotesBean submitNotesBean, int offset) {
        submitNotesBean.setQuestion_id(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        submitNotesBean.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(SubmitNotesBean submitNotesBean, long rowId) {
        // Writes the assigned row id back, so a note inserted with a null id ends up keyed by that
        // id.
        submitNotesBean.setQuestion_id(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(SubmitNotesBean submitNotesBean) {
        if (submitNotesBean != null) {
            return submitNotesBean.getQuestion_id();
        }
        return null;
    }
}
