/*
 * Holds one answered question as a row of ANSWERED_QUESTION_BEAN, keyed by question_id, with the
 * given answer, whether it was right and the right answer. It also records where the question
 * sits: parent chapter, chapter, unit, year and subject name. AnsweredQuestionBeanDao builds it
 * through the eleven-argument constructor when reading a row, and reads it back through the
 * getters when binding an insert or update.
 */
package com.callatra.bean;

/**
 * Entity mapped to table ANSWERED_QUESTION_BEAN.
 */
public class AnsweredQuestionBean {
    /**
     * The primary key. Since the column is INTEGER PRIMARY KEY, a null value on insert lets SQLite
     * pick the id, which the DAO then stores back here through setQuestion_id.
     */
    private Long question_id;
    private String answer;
    private String chapter_parent_id;
    private String chapter_id;
    private String is_right;
    private String right_answer;
    private String number;
    private String unit;
    private String year;
    /**
     * Stored as an INTEGER column, unlike number, which is TEXT.
     */
    private Long number_number;
    private String subject_name;

    /**
     * Arguments follow the column order of the table, so AnsweredQuestionBeanDao.readEntity can
     * pass cursor columns offset+0 to offset+10 in sequence. Any of them may be null.
     */
    public AnsweredQuestionBean(Long question_id, String answer, String chapter_parent_id, String chapter_id, String is_right, String right_answer, String number, String unit, String year, Long number_number, String subject_name) {
        this.question_id = question_id;
        this.answer = answer;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.is_right = is_right;
        this.right_answer = right_answer;
        this.number = number;
        this.unit = unit;
        this.year = year;
        this.number_number = number_number;
        this.subject_name = subject_name;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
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

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public void setRight_answer(String right_answer) {
        this.right_answer = right_answer;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Long getNumber_number() {
        return number_number;
    }

    public void setNumber_number(Long number_number) {
        this.number_number = number_number;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
