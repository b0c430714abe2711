/*
 * Holds statistics for one question: its id, four answer tallies, a comment tally and a list of
 * labels, exposed through plain getters and setters with no validation or derived values.
 */
package com.callatra.bean;

import java.util.List;

public class QuestionDataInfoBean {

    /**
     * Primitive fields start at zero, so an unset id reads back as 0 rather than null.
     */
    private long question_id;
    /**
     * The setters accept any int, including negatives, and nothing keeps these tallies consistent
     * with each other.
     */
    private int all_right_count;
    private int all_wrong_count;
    private int comment_count;
    private int right_count;
    private int wrong_count;
    /**
     * Stays null until set; the setter stores the caller's list itself and the getter hands that
     * same list back, so edits through either are shared.
     */
    private List<LableBean> label;

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public int getAll_right_count() {
        return all_right_count;
    }

    public void setAll_right_count(int all_right_count) {
        this.all_right_count = all_right_count;
    }

    public int getAll_wrong_count() {
        return all_wrong_count;
    }

    public void setAll_wrong_count(int all_wrong_count) {
        this.all_wrong_count = all_wrong_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getRight_count() {
        return right_count;
    }

    public void setRight_count(int right_count) {
        this.right_count = right_count;
    }

    public int getWrong_count() {
        return wrong_count;
    }

    public void setWrong_count(int wrong_count) {
        this.wrong_count = wrong_count;
    }

    public List<LableBean> getLabel() {
        return label;
    }

    public void setLabel(List<LableBean> label) {
        this.label = label;
    }
}
