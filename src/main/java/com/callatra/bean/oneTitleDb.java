/*
 * Mutable holder for one top-level group in the chapter lists: its id, name, year, a count kept as
 * text, an array of question ids and its chapters. The chapters list is created with the object
 * and has no setter, so callers add to the list returned by getChapters.
 */
package com.callatra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the chapter and year lists: its name, its question count as text, the ids of its
 * questions and its chapters.
 */
public class oneTitleDb {
    private String cate_p_id;
    private String cate_name;
    private String year;
    /**
     * Text, not a number. QuestionSubjectFragment writes here the sum of its chapters' question
     * counts, for example "12".
     */
    private String total;
    /**
     * The getter and setter pass the same array reference, so changes made through either side
     * show in both.
     */
    private long[] list_questionid;
    private List<twoTitleDb> chapters = new ArrayList<twoTitleDb>();

    public String getCate_p_id() {
        return cate_p_id;
    }

    public void setCate_p_id(String cate_p_id) {
        this.cate_p_id = cate_p_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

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

    public long[] getList_questionid() {
        return list_questionid;
    }

    public void setList_questionid(long[] list_questionid) {
        this.list_questionid = list_questionid;
    }

    public List<twoTitleDb> getChapters() {
        return chapters;
    }
}
