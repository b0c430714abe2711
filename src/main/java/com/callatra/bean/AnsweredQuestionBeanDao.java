/*
 * Maps AnsweredQuestionBean to the ANSWERED_QUESTION_BEAN table for greenDAO. createTable sets up
 * the eleven columns, bindValues copies a bean into an insert or update statement, and readKey and
 * the two readEntity methods turn a cursor row back into a bean. Column order ties these together:
 * each Property ordinal, the CREATE TABLE column list, the bind index minus one and the cursor
 * offset all name the same column. DaoSession builds the DAO with its own cloned config, so
 * entities it loads go through that session's identity scope.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists AnsweredQuestionBean rows in ANSWERED_QUESTION_BEAN: the user's last answer to each question.
 */
public class AnsweredQuestionBeanDao extends AbstractDao<AnsweredQuestionBean, Long> {
    public static final String TABLENAME = "ANSWERED_QUESTION_BEAN";

    /**
     * Query handles for each column. The fourth argument true marks Question_id as the primary
     * key, and ordinals 0 to 10 must stay in the order of the CREATE TABLE columns.
     */
    public static class Properties {
        public static final Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public static final Property Answer = new Property(1, String.class, "answer", false, "ANSWER");
        public static final Property Chapter_parent_id = new Property(2, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public static final Property Chapter_id = new Property(3, String.class, "chapter_id", false, "CHAPTER_ID");
        public static final Property Is_right = new Property(4, String.class, "is_right", false, "IS_RIGHT");
        public static final Property Right_answer = new Property(5, String.class, "right_answer", false, "RIGHT_ANSWER");
        public static final Property Number = new Property(6, String.class, "number", false, "NUMBER");
        public static final Property Unit = new Property(7, String.class, "unit", false, "UNIT");
        public static final Property Year = new Property(8, String.class, "year", false, "YEAR");
        public static final Property Number_number = new Property(9, Long.class, "number_number", false, "NUMBER_NUMBER");
        public static final Property Subject_name = new Property(10, String.class, "subject_name", false, "SUBJECT_NAME");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public AnsweredQuestionBeanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * ifNotExists adds IF NOT EXISTS so the call does nothing when the table already exists.
     * DaoMaster's onCreate passes false, because the database is new at that point.
     */
    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'ANSWERED_QUESTION_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY ,'ANSWER' TEXT,'CHAPTER_PARENT_ID' TEXT,'CHAPTER_ID' TEXT,'IS_RIGHT' TEXT,'RIGHT_ANSWER' TEXT,'NUMBER' TEXT,'UNIT' TEXT,'YEAR' TEXT,'NUMBER_NUMBER' INTEGER,'SUBJECT_NAME' TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, AnsweredQuestionBean answeredQuestionBean) {
        // Cleared first because greenDAO reuses the statement for many rows. A null field binds
        // nothing, so without this step the parameter would keep the previous row's value instead
        // of becoming NULL.
        statement.clearBindings();
        Long question_id = answeredQuestionBean.getQuestion_id();
        // A null key is left unbound, so on insert SQLite assigns the id (see
        // updateKeyAfterInsert).
        if (question_id != null) {
            statement.bindLong(1, question_id);
        }
        String answer = answeredQuestionBean.getAnswer();
        if (answer != null) {
            statement.bindString(2, answer);
        }
        String chapter_parent_id = answeredQuestionBean.getChapter_parent_id();
        if (chapter_parent_id != null) {
            statement.bindString(3, chapter_parent_id);
        }
        String chapter_id = answeredQuestionBean.getChapter_id();
        if (chapter_id != null) {
            statement.bindString(4, chapter_id);
        }
        String is_right = answeredQuestionBean.getIs_right();
        if (is_right != null) {
            statement.bindString(5, is_right);
        }
        String right_answer = answeredQuestionBean.getRight_answer();
        if (right_answer != null) {
            statement.bindString(6, right_answer);
        }
        String number = answeredQuestionBean.getNumber();
        if (number != null) {
            statement.bindString(7, number);
        }
        String unit = answeredQuestionBean.getUnit();
        if (unit != null) {
            statement.bindString(8, unit);
        }
        String year = answeredQuestionBean.getYear();
        if (year != null) {
            statement.bindString(9, year);
        }
        Long number_number = answeredQuestionBean.getNumber_number();
        if (number_number != null) {
            statement.bindLong(10, number_number);
        }
        String subject_name = answeredQuestionBean.getSubject_name();
        if (subject_name != null) {
            statement.bindString(11, subject_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which can be past zero when a
        // query selects other columns first; offset+0 is QUESTION_ID.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public AnsweredQuestionBean readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getLong on a NULL column returns 0, which would turn an
        // absent key or number_number into 0L.
        return new AnsweredQuestionBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : Long.valueOf(cursor.getLong(offset + 9)), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    public void readEntity(Cursor cursor, AnsweredQuestionBean answeredQuestionBean, int offset) {
        // Fills an existing bean in place, column for column in the order the constructor takes
        // them, so a bean held elsewhere sees the reloaded values.
        answeredQuestionBean.setQuestion_id(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        answeredQuestionBean.setAnswer(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        answeredQuestionBean.setChapter_parent_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        answeredQuestionBean.setChapter_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        answeredQuestionBean.setIs_right(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        answeredQuestionBean.setRight_answer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        answeredQuestionBean.setNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        answeredQuestionBean.setUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        answeredQuestionBean.setYear(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        answeredQuestionBean.setNumber_number(cursor.isNull(offset + 9) ? null : Long.valueOf(cursor.getLong(offset + 9)));
        answeredQuestionBean.setSubject_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(AnsweredQuestionBean answeredQuestionBean, long rowId) {
        // For an INTEGER PRIMARY KEY the SQLite rowid is the key itself, so writing rowId back
        // gives a bean inserted with a null question_id its assigned id. For example, inserting
        // into an empty table yields rowId 1 and question_id 1.
        answeredQuestionBean.setQuestion_id(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(AnsweredQuestionBean answeredQuestionBean) {
        // A null bean yields a null key rather than an exception.
        if (answeredQuestionBean != null) {
            return answeredQuestionBean.getQuestion_id();
        }
        return null;
    }
}
