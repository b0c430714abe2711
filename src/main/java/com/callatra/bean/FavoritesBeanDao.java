/*
 * Maps FavoritesBean objects to rows of the FAVORITES_BEAN table for greenDAO. The Properties
 * list, the CREATE TABLE text, bindValues and both readEntity methods use the same seven-column
 * order, with QUESTION_ID first. Inserts and updates pass through bindValues, and query results
 * come back through readEntity at a cursor offset. The question id serves as both the entity key
 * and the table's primary key, so after an insert SQLite's row id is written back into the bean.
 */
package com.callatra.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class FavoritesBeanDao extends AbstractDao<FavoritesBean, Long> {
    public static final String TABLENAME = "FAVORITES_BEAN";

    /**
     * Each Property's ordinal is its column position: readEntity reads at offset plus the ordinal,
     * and bindValues binds at the ordinal plus one. Only Question_id is flagged as the primary
     * key.
     */
    public static class Properties {
        public static final Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public static final Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public static final Property Chapter_id = new Property(2, String.class, "chapter_id", false, "CHAPTER_ID");
        public static final Property Year = new Property(3, String.class, "year", false, "YEAR");
        public static final Property Cate_num = new Property(4, Long.class, "cate_num", false, "CATE_NUM");
        public static final Property Year_num = new Property(5, Long.class, "year_num", false, "YEAR_NUM");
        public static final Property Unit = new Property(6, String.class, "unit", false, "UNIT");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public FavoritesBeanDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public FavoritesBeanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        // QUESTION_ID is declared INTEGER PRIMARY KEY, which SQLite uses as the row id, so a row
        // inserted without an id is assigned one.
        sb.append("'FAVORITES_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY ,'CHAPTER_PARENT_ID' TEXT,'CHAPTER_ID' TEXT,'YEAR' TEXT,'CATE_NUM' INTEGER,'YEAR_NUM' INTEGER,'UNIT' TEXT);");
        database.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAVORITES_BEAN'");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, FavoritesBean favoritesBean) {
        // The statement may be reused, and a null field is simply left unbound. Without clearing,
        // that column could keep the previous entity's value instead of becoming NULL.
        statement.clearBindings();
        Long question_id = favoritesBean.getQuestion_id();
        if (question_id != null) {
            statement.bindLong(1, question_id.longValue());
        }
        String chapter_parent_id = favoritesBean.getChapter_parent_id();
        if (chapter_parent_id != null) {
            statement.bindString(2, chapter_parent_id);
        }
        String chapter_id = favoritesBean.getChapter_id();
        if (chapter_id != null) {
            statement.bindString(3, chapter_id);
        }
        String year = favoritesBean.getYear();
        if (year != null) {
            statement.bindString(4, year);
        }
        Long cate_num = favoritesBean.getCate_num();
        if (cate_num != null) {
            statement.bindLong(5, cate_num.longValue());
        }
        Long year_num = favoritesBean.getYear_num();
        if (year_num != null) {
            statement.bindLong(6, year_num.longValue());
        }
        String unit = favoritesBean.getUnit();
        if (unit != null) {
            statement.bindString(7, unit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column offset + 0, the primary key; a SQL NULL becomes a null Long rather than the
        // 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public FavoritesBean readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start partway into a cursor row: with offset 3, question_id
        // comes from column 3 and unit from column 9. Each NULL column becomes null.
        return new FavoritesBean(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)), cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, FavoritesBean favoritesBean, int offset) {
        // Uses the same column order as the constructor call above, but fills an existing bean in
        // place.
        favoritesBean.setQuestion_id(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        favoritesBean.setChapter_parent_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        favoritesBean.setChapter_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        favoritesBean.setYear(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        favoritesBean.setCate_num(cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
        favoritesBean.setYear_num(cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)));
        favoritesBean.setUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(FavoritesBean favoritesBean, long rowId) {
        // Because QUESTION_ID is the row id, an insert that returns row id 42 sets question_id to
        // 42 on the bean and returns 42 as the key.
        favoritesBean.setQuestion_id(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(FavoritesBean favoritesBean) {
        // A null entity yields a null key instead of throwing.
        if (favoritesBean != null) {
            return favoritesBean.getQuestion_id();
        }
        return null;
    }
}
