/*
 * Holds one note: the question id, which keys its row, and the note text, both set through the
 * constructor.
 */
package com.callatra.bean;

/**
 * Entity mapped to table SUBMIT_NOTES_BEAN.
 */
public class SubmitNotesBean {
    private Long question_id;
    /**
     * May be null, in which case it is stored as SQL NULL.
     */
    private String content;

    public SubmitNotesBean(Long question_id, String content) {
        this.question_id = question_id;
        this.content = content;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
