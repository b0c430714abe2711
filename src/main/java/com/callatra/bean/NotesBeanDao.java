/*
 * Maps NotesBean to and from the SQLite table NOTES_BEAN through greenDAO. Writes go through
 * bindValues, which puts each non-null field into statement slot ordinal+1. Reads go through
 * readKey and the two readEntity overloads, which take cursor column offset+ordinal. The
 * Properties ordinals, the CREATE TABLE column list, the bind slots and the cursor offsets all
 * share one order, so a column added or moved must change in all four places. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists NotesBean rows in NOTES_BEAN: the user's note on each question.
 */
public class NotesBeanDao extends AbstractDao<NotesBean, Long> {
    public static final String TABLENAME = "NOTES_BEAN";

    /**
     * Query handles for each column. The first argument is the column's position, which must equal
     * its bind slot minus one and its cursor offset. Only Question_id is flagged as the primary
     * key.
     */
    public static class Properties {
        public static final Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public static final Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public static final Property Chapter_id = new Property(2, String.class, "chapter_id", false, "CHAPTER_ID");
        public static final Property Year = new Property(3, String.class, "year", false, "YEAR");
        public static final Property Cate_num = new Property(4, Long.class, "cate_num", false, "CATE_NUM");
        public static final Property Year_num = new Property(5, Long.class, "year_num", false, "YEAR_NUM");
        public static final Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public static final Property Unit = new Property(7, String.class, "unit", false, "UNIT");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public NotesBeanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does nothing
     * when NOTES_BEAN already exists; with false, an existing table makes execSQL throw.
     * QUESTION_ID is INTEGER PRIMARY KEY, which makes it SQLite's rowid.
     */
    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'NOTES_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY ,'CHAPTER_PARENT_ID' TEXT,'CHAPTER_ID' TEXT,'YEAR' TEXT,'CATE_NUM' INTEGER,'YEAR_NUM' INTEGER,'CONTENT' TEXT,'UNIT' TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, NotesBean notesBean) {
        // Clearing first sets every slot to NULL. A null field below is simply not bound, so it
        // stores NULL rather than a value left from an earlier entity on the same statement.
        statement.clearBindings();
        Long question_id = notesBean.getQuestion_id();
        // A null key stays unbound, SQLite assigns the next rowid, and updateKeyAfterInsert writes
        // that rowid back.
        if (question_id != null) {
            statement.bindLong(1, question_id);
        }
        String chapter_parent_id = notesBean.getChapter_parent_id();
        if (chapter_parent_id != null) {
            statement.bindString(2, chapter_parent_id);
        }
        String chapter_id = notesBean.getChapter_id();
        if (chapter_id != null) {
            statement.bindString(3, chapter_id);
        }
        String year = notesBean.getYear();
        if (year != null) {
            statement.bindString(4, year);
        }
        Long cate_num = notesBean.getCate_num();
        if (cate_num != null) {
            statement.bindLong(5, cate_num);
        }
        Long year_num = notesBean.getYear_num();
        if (year_num != null) {
            statement.bindLong(6, year_num);
        }
        // Worked index: Content is property 6, so it binds at slot 7 and is read back from cursor
        // column offset + 6.
        String content = notesBean.getContent();
        if (content != null) {
            statement.bindString(7, content);
        }
        String unit = notesBean.getUnit();
        if (unit != null) {
            statement.bindString(8, unit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0. isNull is checked first so that a NULL key comes back as
        // null rather than as a number.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public NotesBean readEntity(Cursor cursor, int offset) {
        return new NotesBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)), cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public void readEntity(Cursor cursor, NotesBean notesBean, int offset) {
        // Every field is set, null ones included, so a refreshed instance keeps no value from
        // before.
        notesBean.setQuestion_id(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        notesBean.setChapter_parent_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        notesBean.setChapter_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        notesBean.setYear(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        notesBean.setCate_num(cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
        notesBean.setYear_num(cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)));
        notesBean.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        notesBean.setUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(NotesBean notesBean, long rowId) {
        // rowId is the value SQLite returned for the insert. Because QUESTION_ID aliases the
        // rowid, the entity's key then equals the stored key; for example, row 42 gets key 42.
        notesBean.setQuestion_id(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(NotesBean notesBean) {
        if (notesBean != null) {
            return notesBean.getQuestion_id();
        }
        return null;
    }
}
