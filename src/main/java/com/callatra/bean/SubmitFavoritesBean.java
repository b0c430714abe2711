/*
 * Holds one favourite as only a question id, which is also the row key of its table and may stay
 * null until insert.
 */
package com.callatra.bean;

/**
 * Entity mapped to table SUBMIT_FAVORITES_BEAN.
 */
public class SubmitFavoritesBean {
    private Long question_id;

    public SubmitFavoritesBean(Long question_id) {
        this.question_id = question_id;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }
}
