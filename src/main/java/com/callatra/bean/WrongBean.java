/*
 * Holds one row of WRONG_BEAN: a question id plus the chapter, year, count and unit values stored
 * with it. The constructor takes all seven fields in column order, the same order
 * WrongBeanDao.readEntity passes them.
 */
package com.callatra.bean;

/**
 * Entity mapped to table WRONG_BEAN.
 */
public class WrongBean {
    /**
     * Row key. A null value before insert lets SQLite choose it, and the DAO then writes it back.
     */
    private Long question_id;
    /**
     * Kept as text, as in SectionBean, so these ids compare with equals rather than numerically.
     */
    private String chapter_parent_id;
    private String chapter_id;
    /**
     * The year is text, while year_num beside it is a number.
     */
    private String year;
    /**
     * Long rather than long, so a NULL column reads back as null instead of a number.
     */
    private Long cate_num;
    private Long year_num;
    private String unit;

    public WrongBean(Long question_id, String chapter_parent_id, String chapter_id, String year, Long cate_num, Long year_num, String unit) {
        this.question_id = question_id;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.year = year;
        this.cate_num = cate_num;
        this.year_num = year_num;
        this.unit = unit;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public String getChapter_parent_id() {
        return chapter_parent_id;
    }

    public void setChapter_parent_id(String chapter_parent_id) {
        this.chapter_parent_id = chapter_parent_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Long getCate_num() {
        return cate_num;
    }

    public void setCate_num(Long cate_num) {
        this.cate_num = cate_num;
    }

    public Long getYear_num() {
        return year_num;
    }

    public void setYear_num(Long year_num) {
        this.year_num = year_num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
