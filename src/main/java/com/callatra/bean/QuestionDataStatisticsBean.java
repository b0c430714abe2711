/*
 * Holds one row of QUESTION_DATA_STATISTICS_BEAN: a nullable question id key and five int
 * counters. QuestionDataStatisticsBeanDao builds it from a cursor through the constructor, binds
 * it through the getters and writes the generated id back through setQuestion_id.
 */
package com.callatra.bean;

/**
 * Entity mapped to table QUESTION_DATA_STATISTICS_BEAN.
 */
public class QuestionDataStatisticsBean {
    private Long question_id;
    /**
     * The counters are primitive ints, so they are never null and default to 0. This matches the
     * NOT NULL columns of the table.
     */
    private int all_right_count;
    private int all_wrong_count;
    private int comment_count;
    private int right_count;
    private int wrong_count;

    /**
     * The argument order is the column order, which readEntity relies on when passing cursor
     * columns offset+0 to offset+5.
     */
    public QuestionDataStatisticsBean(Long question_id, int all_right_count, int all_wrong_count, int comment_count, int right_count, int wrong_count) {
        this.question_id = question_id;
        this.all_right_count = all_right_count;
        this.all_wrong_count = all_wrong_count;
        this.comment_count = comment_count;
        this.right_count = right_count;
        this.wrong_count = wrong_count;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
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
}
