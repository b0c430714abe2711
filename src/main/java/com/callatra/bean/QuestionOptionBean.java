/*
 * Holds one row of QUESTION_OPTION_BEAN: its own Long id key, the question_id it belongs to, and
 * key, value, type and isanswer strings, all nullable. QuestionOptionBeanDao builds it through the
 * six-argument constructor, whose argument order is the column order, and writes the generated row
 * id back through setId.
 */
package com.callatra.bean;

/**
 * Entity mapped to table QUESTION_OPTION_BEAN.
 */
public class QuestionOptionBean {
    private Long id;
    /**
     * A plain column, not the key, so many rows may share one question_id.
     */
    private Long question_id;
    private String key;
    private String value;
    private String type;
    private String isanswer;

    public QuestionOptionBean(Long id, Long question_id, String key, String value, String type, String isanswer) {
        this.id = id;
        this.question_id = question_id;
        this.key = key;
        this.value = value;
        this.type = type;
        this.isanswer = isanswer;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsanswer() {
        return isanswer;
    }

    public void setIsanswer(String isanswer) {
        this.isanswer = isanswer;
    }
}
