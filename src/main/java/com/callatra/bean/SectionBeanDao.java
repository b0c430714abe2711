/*
 * Maps SectionBean to and from SQLite through the hooks greenDAO's AbstractDao calls when it
 * inserts, loads or refreshes rows. The column order is fixed as CHAPTER_ID, CHAPTER_PARENT_ID,
 * TITLE. That order matches the Property ordinals, the bind indexes (ordinal plus one) and the
 * cursor offsets. The key is the text chapter_id, so the caller supplies it rather than SQLite.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Persists SectionBean rows in SECTION_BEAN: the chapter and section titles, keyed by chapter_id.
 */
public class SectionBeanDao extends AbstractDao<SectionBean, String> {
    public static final String TABLENAME = "SECTION_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark this as the primary key. Queries name columns through
         * these Property constants.
         */
        public static final Property Chapter_id = new Property(0, String.class, "chapter_id", true, "CHAPTER_ID");
        public static final Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public static final Property Title = new Property(2, String.class, "title", false, "TITLE");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public SectionBeanDao(DaoConfig daoConfig, DaoSessionTiKu daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // CHAPTER_ID is TEXT PRIMARY KEY NOT NULL, so inserting a bean whose chapter_id is null
        // fails with a constraint error.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SECTION_BEAN' ('CHAPTER_ID' TEXT PRIMARY KEY NOT NULL ,'CHAPTER_PARENT_ID' TEXT,'TITLE' TEXT);");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION_BEAN'");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, SectionBean sectionBean) {
        // Clearing first makes every column whose getter returns null go in as SQL NULL, instead
        // of keeping a value bound for the previous entity on this reused statement.
        statement.clearBindings();
        String chapter_id = sectionBean.getChapter_id();
        if (chapter_id != null) {
            statement.bindString(1, chapter_id);
        }
        String chapter_parent_id = sectionBean.getChapter_parent_id();
        if (chapter_parent_id != null) {
            statement.bindString(2, chapter_parent_id);
        }
        String title = sectionBean.getTitle();
        if (title != null) {
            statement.bindString(3, title);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is where this entity's first column sits in the cursor row, so offset + 0 is
        // CHAPTER_ID. The isNull check turns a NULL column into a null String.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SectionBean readEntity(Cursor cursor, int offset) {
        return new SectionBean(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, SectionBean sectionBean, int offset) {
        // Refills an existing instance in place, field by field, instead of building a new one.
        sectionBean.setChapter_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        sectionBean.setChapter_parent_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        sectionBean.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(SectionBean sectionBean, long rowId) {
        // SQLite's rowId is not the key here because the key column is text, so the bean's own
        // chapter_id is returned unchanged.
        return sectionBean.getChapter_id();
    }

    @Override
    public String getKey(SectionBean sectionBean) {
        // A null bean gives a null key rather than an exception.
        if (sectionBean != null) {
            return sectionBean.getChapter_id();
        }
        return null;
    }
}
