package com.callatra.bean;

import java.util.List;

/**
 * One past-paper year: the year, its question count as text and its questions.
 */
public class QuestionYearBean {
    /**
     * total is text and set independently of topics, so it need not equal topics.size(). topics is
     * null until set.
     */
    private String year;
    private String total;
    private List<QuestionInfoBean> topics;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<QuestionInfoBean> getTopics() {
        return topics;
    }

    public void setTopics(List<QuestionInfoBean> topics) {
        this.topics = topics;
    }
}
