/*
 * Maps QuestionOptionBean to and from QUESTION_OPTION_BEAN through greenDAO under a
 * DaoSessionTiKu. The key is a separate ID column and question_id is an ordinary INTEGER column,
 * so one question_id value can appear on several option rows. The Properties ordinals, the CREATE
 * TABLE columns, the bind slots and the cursor offsets share one order. Each insert ends with
 * updateKeyAfterInsert storing the row id in id.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists QuestionOptionBean rows in QUESTION_OPTION_BEAN: the options of a question, stored in A, B, C order.
 */
public class QuestionOptionBeanDao extends AbstractDao<QuestionOptionBean, Long> {
    public static final String TABLENAME = "QUESTION_OPTION_BEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Not flagged as a key. The schema puts no unique or foreign-key constraint on
         * QUESTION_ID.
         */
        public static final Property Question_id = new Property(1, Long.class, "question_id", false, "QUESTION_ID");
        public static final Property Key = new Property(2, String.class, "key", false, "KEY");
        public static final Property Value = new Property(3, String.class, "value", false, "VALUE");
        public static final Property Type = new Property(4, String.class, "type", false, "TYPE");
        public static final Property Isanswer = new Property(5, String.class, "isanswer", false, "ISANSWER");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public QuestionOptionBeanDao(DaoConfig daoConfig, DaoSessionTiKu daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // ID as INTEGER PRIMARY KEY aliases the rowid, so an option inserted with a null id gets
        // the next one. With ifNotExists true, a repeat call does nothing.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'QUESTION_OPTION_BEAN' ('ID' INTEGER PRIMARY KEY ,'QUESTION_ID' INTEGER,'KEY' TEXT,'VALUE' TEXT,'TYPE' TEXT,'ISANSWER' TEXT);");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        // With ifExists true, the call skips the error when the table is absent. Dropping removes
        // every stored option.
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUESTION_OPTION_BEAN'");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, QuestionOptionBean questionOptionBean) {
        // Clearing first means any null field skipped below is written as NULL, not as a value
        // left from an earlier option.
        statement.clearBindings();
        Long id = questionOptionBean.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        Long question_id = questionOptionBean.getQuestion_id();
        if (question_id != null) {
            // question_id is bound at slot 2 as a long; a null one stores NULL.
            statement.bindLong(2, question_id);
        }
        String key = questionOptionBean.getKey();
        if (key != null) {
            statement.bindString(3, key);
        }
        String value = questionOptionBean.getValue();
        if (value != null) {
            statement.bindString(4, value);
        }
        String type = questionOptionBean.getType();
        if (type != null) {
            statement.bindString(5, type);
        }
        String isanswer = questionOptionBean.getIsanswer();
        if (isanswer != null) {
            statement.bindString(6, isanswer);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public QuestionOptionBean readEntity(Cursor cursor, int offset) {
        // Reads six columns starting at offset. question_id at offset + 1 is boxed with
        // Long.valueOf unless it is NULL.
        return new QuestionOptionBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, QuestionOptionBean questionOptionBean, int offset) {
        // Overwrites all six fields in place, null ones included.
        questionOptionBean.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        questionOptionBean.setQuestion_id(cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)));
        questionOptionBean.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        questionOptionBean.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        questionOptionBean.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        questionOptionBean.setIsanswer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(QuestionOptionBean questionOptionBean, long rowId) {
        // The row id goes into id, not question_id, because ID is this table's key. For example,
        // rowId 15 sets id to 15 and leaves question_id unchanged.
        questionOptionBean.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(QuestionOptionBean questionOptionBean) {
        if (questionOptionBean != null) {
            return questionOptionBean.getId();
        }
        return null;
    }
}
