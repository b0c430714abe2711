/*
 * Maps QuestionInfoBean to and from the fourteen-column QUESTION_INFO_BEAN table through greenDAO,
 * under a DaoSessionTiKu rather than the DaoSession that the note and statistics DAOs receive.
 * Writes go through bindValues into slots 1 to 14. Reads go through readKey and the two readEntity
 * overloads at cursor columns offset + 0 to offset + 13. Each insert ends with
 * updateKeyAfterInsert storing the row id as question_id. The Properties ordinals, the CREATE
 * TABLE column list, the bind slots and the cursor offsets all follow one order, so a column
 * change must touch each of them. createTable and dropTable are static and need only a
 * SQLiteDatabase.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists QuestionInfoBean rows in QUESTION_INFO_BEAN: one question of the bank, keyed by question_id (the rowid).
 */
public class QuestionInfoBeanDao extends AbstractDao<QuestionInfoBean, Long> {
    public static final String TABLENAME = "QUESTION_INFO_BEAN";

    /**
     * The ordinal of each Property is its cursor offset and its bind slot minus one. For example,
     * Explain is 13 and is bound at slot 14.
     */
    public static class Properties {
        public static final Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public static final Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public static final Property Chapter_id = new Property(2, String.class, "chapter_id", false, "CHAPTER_ID");
        public static final Property Subject_name = new Property(3, String.class, "subject_name", false, "SUBJECT_NAME");
        public static final Property Year = new Property(4, String.class, "year", false, "YEAR");
        public static final Property Unit = new Property(5, String.class, "unit", false, "UNIT");
        public static final Property Number = new Property(6, String.class, "number", false, "NUMBER");
        public static final Property Number_number = new Property(7, Long.class, "number_number", false, "NUMBER_NUMBER");
        public static final Property S_num = new Property(8, Long.class, "s_num", false, "S_NUM");
        public static final Property Title = new Property(9, String.class, "title", false, "TITLE");
        public static final Property Title_img = new Property(10, String.class, "title_img", false, "TITLE_IMG");
        public static final Property Answer = new Property(11, String.class, "answer", false, "ANSWER");
        public static final Property Restore = new Property(12, String.class, "restore", false, "RESTORE");
        public static final Property Explain = new Property(13, String.class, "explain", false, "EXPLAIN");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The session is only passed to the base class. Its type, DaoSessionTiKu, differs from the
     * DaoSession that NotesBeanDao and QuestionDataStatisticsBeanDao receive.
     */
    public QuestionInfoBeanDao(DaoConfig daoConfig, DaoSessionTiKu daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // Every column except the key allows NULL, matching the nullable fields. QUESTION_ID as
        // INTEGER PRIMARY KEY aliases the rowid, so inserting with a null key makes SQLite pick
        // the next id. With ifNotExists true, a second call does nothing instead of failing.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'QUESTION_INFO_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY ,'CHAPTER_PARENT_ID' TEXT,'CHAPTER_ID' TEXT,'SUBJECT_NAME' TEXT,'YEAR' TEXT,'UNIT' TEXT,'NUMBER' TEXT,'NUMBER_NUMBER' INTEGER,'S_NUM' INTEGER,'TITLE' TEXT,'TITLE_IMG' TEXT,'ANSWER' TEXT,'RESTORE' TEXT,'EXPLAIN' TEXT);");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        // With ifExists true, dropping an absent table does nothing; with false, execSQL throws.
        // Dropping removes every stored question.
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUESTION_INFO_BEAN'");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, QuestionInfoBean questionInfoBean) {
        // Clearing sets all fourteen slots to NULL first, so each null field skipped below is
        // stored as NULL rather than keeping a value bound for an earlier bean.
        statement.clearBindings();
        Long question_id = questionInfoBean.getQuestion_id();
        // Leaving a null key unbound lets SQLite assign one on insert.
        if (question_id != null) {
            statement.bindLong(1, question_id);
        }
        String chapter_parent_id = questionInfoBean.getChapter_parent_id();
        if (chapter_parent_id != null) {
            statement.bindString(2, chapter_parent_id);
        }
        String chapter_id = questionInfoBean.getChapter_id();
        if (chapter_id != null) {
            statement.bindString(3, chapter_id);
        }
        String subject_name = questionInfoBean.getSubject_name();
        if (subject_name != null) {
            statement.bindString(4, subject_name);
        }
        String year = questionInfoBean.getYear();
        if (year != null) {
            statement.bindString(5, year);
        }
        String unit = questionInfoBean.getUnit();
        if (unit != null) {
            statement.bindString(6, unit);
        }
        String number = questionInfoBean.getNumber();
        if (number != null) {
            statement.bindString(7, number);
        }
        // number_number and s_num are Long, so they bind with bindLong at slots 8 and 9. number,
        // above, is text at slot 7.
        Long number_number = questionInfoBean.getNumber_number();
        if (number_number != null) {
            statement.bindLong(8, number_number);
        }
        Long s_num = questionInfoBean.getS_num();
        if (s_num != null) {
            statement.bindLong(9, s_num);
        }
        String title = questionInfoBean.getTitle();
        if (title != null) {
            statement.bindString(10, title);
        }
        String title_img = questionInfoBean.getTitle_img();
        if (title_img != null) {
            statement.bindString(11, title_img);
        }
        String answer = questionInfoBean.getAnswer();
        if (answer != null) {
            statement.bindString(12, answer);
        }
        String restore = questionInfoBean.getRestore();
        if (restore != null) {
            statement.bindString(13, restore);
        }
        String explain = questionInfoBean.getExplain();
        if (explain != null) {
            statement.bindString(14, explain);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, where offset is the first column of this entity in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public QuestionInfoBean readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL cell yields a null field. The Long
        // columns at offset + 7 and offset + 8 are boxed with Long.valueOf.
        return new QuestionInfoBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)), cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    public void readEntity(Cursor cursor, QuestionInfoBean questionInfoBean, int offset) {
        // Overwrites all fourteen fields of an existing bean, null ones included, so nothing from
        // its previous state survives a refresh.
        questionInfoBean.setQuestion_id(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        questionInfoBean.setChapter_parent_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        questionInfoBean.setChapter_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        questionInfoBean.setSubject_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        questionInfoBean.setYear(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        questionInfoBean.setUnit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        questionInfoBean.setNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        questionInfoBean.setNumber_number(cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)));
        questionInfoBean.setS_num(cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)));
        questionInfoBean.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        questionInfoBean.setTitle_img(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        questionInfoBean.setAnswer(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        questionInfoBean.setRestore(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        questionInfoBean.setExplain(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(QuestionInfoBean questionInfoBean, long rowId) {
        // rowId is the id SQLite gave the inserted row. Because QUESTION_ID aliases the rowid, it
        // equals the stored key (for example, 1001 for row 1001), and it is both set on the bean
        // and returned.
        questionInfoBean.setQuestion_id(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(QuestionInfoBean questionInfoBean) {
        // A null bean gives a null key instead of an exception.
        if (questionInfoBean != null) {
            return questionInfoBean.getQuestion_id();
        }
        return null;
    }
}
