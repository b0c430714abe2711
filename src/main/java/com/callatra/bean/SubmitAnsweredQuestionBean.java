/*
 * Holds one answer for a question: the question id, the answer text and a correctness flag kept as
 * text, all set through the constructor in column order.
 */
package com.callatra.bean;

/**
 * Entity mapped to table SUBMIT_ANSWERED_QUESTION_BEAN.
 */
public class SubmitAnsweredQuestionBean {
    /**
     * Key of the row. If it is null on insert, SQLite picks it and the DAO writes it back.
     */
    private Long question_id;
    private String answer;
    /**
     * Stored as TEXT, not as a boolean, so it holds whatever strings the caller writes.
     */
    private String is_right;

    public SubmitAnsweredQuestionBean(Long question_id, String answer, String is_right) {
        this.question_id = question_id;
        this.answer = answer;
        this.is_right = is_right;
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

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }
}
