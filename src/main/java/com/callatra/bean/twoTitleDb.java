/*
 * Mutable holder for one chapter under a group: its id, name, a count kept as text, a question id
 * array and the list of its questions.
 */
package com.callatra.bean;

import java.util.List;

/**
 * A chapter of a group: its id, its name, its question count as text and its questions.
 */
public class twoTitleDb {
    private String cate_id;
    private String cate_name;
    /**
     * Kept as text. QuestionSubjectFragment sets it to the size of topics, for example "8".
     */
    private String total;
    private long[] list_questionid;
    /**
     * Starts null, so getTopics returns null until setTopics has been called.
     */
    private List<QuestionInfoBean> topics;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public long[] getList_questionid() {
        return list_questionid;
    }

    public List<QuestionInfoBean> getTopics() {
        return topics;
    }

    public void setTopics(List<QuestionInfoBean> topics) {
        this.topics = topics;
    }
}
