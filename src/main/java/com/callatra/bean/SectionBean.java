/*
 * Plain holder for one chapter row, with a constructor that takes all three fields in column order
 * and a getter and setter for each.
 */
package com.callatra.bean;

/**
 * Entity mapped to table SECTION_BEAN.
 */
public class SectionBean {
    /**
     * Primary key of the row. The DAO never generates it, so it must be set before insert.
     */
    private String chapter_id;
    /**
     * Id of the enclosing chapter. Null or "0" marks a top-level group when
     * QuestionSubjectFragment builds its lists.
     */
    private String chapter_parent_id;
    private String title;

    public SectionBean(String chapter_id, String chapter_parent_id, String title) {
        this.chapter_id = chapter_id;
        this.chapter_parent_id = chapter_parent_id;
        this.title = title;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_parent_id() {
        return chapter_parent_id;
    }

    public void setChapter_parent_id(String chapter_parent_id) {
        this.chapter_parent_id = chapter_parent_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
