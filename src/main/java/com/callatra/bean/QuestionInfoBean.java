/*
 * Holds one row of QUESTION_INFO_BEAN: a nullable Long key plus the chapter_parent_id, chapter_id,
 * subject_name, year, unit, number, number_number, s_num, title, title_img, answer, restore and
 * explain fields, all nullable. QuestionInfoBeanDao fills it through the fourteen-argument
 * constructor or its setters and reads it back through the getters. QuestionYearBean groups
 * instances of it in a list for each year.
 */
package com.callatra.bean;

/**
 * Entity mapped to table QUESTION_INFO_BEAN.
 */
public class QuestionInfoBean {
    /**
     * Primary key. It is null until stored; after the insert the DAO sets it to the SQLite row id.
     */
    private Long question_id;
    private String chapter_parent_id;
    private String chapter_id;
    private String subject_name;
    private String year;
    private String unit;
    /**
     * number is text, while number_number and s_num are Long columns. The DAO binds number with
     * bindString and the other two with bindLong.
     */
    private String number;
    private Long number_number;
    private Long s_num;
    private String title;
    private String title_img;
    private String answer;
    private String restore;
    private String explain;

    /**
     * Leaves every field null, for code that fills the bean through setters. The DAO itself uses
     * the full constructor.
     */
    public QuestionInfoBean() {
    }

    /**
     * The parameters follow the fourteen table columns in order, so readEntity passes cursor
     * column offset + i as argument i+1; for example, title comes from offset + 9.
     */
    public QuestionInfoBean(Long question_id, String chapter_parent_id, String chapter_id, String subject_name, String year, String unit, String number, Long number_number, Long s_num, String title, String title_img, String answer, String restore, String explain) {
        this.question_id = question_id;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.subject_name = subject_name;
        this.year = year;
        this.unit = unit;
        this.number = number;
        this.number_number = number_number;
        this.s_num = s_num;
        this.title = title;
        this.title_img = title_img;
        this.answer = answer;
        this.restore = restore;
        this.explain = explain;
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

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getNumber_number() {
        return number_number;
    }

    public void setNumber_number(Long number_number) {
        this.number_number = number_number;
    }

    public Long getS_num() {
        return s_num;
    }

    public void setS_num(Long s_num) {
        this.s_num = s_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getRestore() {
        return restore;
    }

    public void setRestore(String restore) {
        this.restore = restore;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
