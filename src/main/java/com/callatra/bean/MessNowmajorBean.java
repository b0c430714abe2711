/*
 * Top level of a nested major list. Each instance carries an id, a title and a have string, plus a
 * list of MessNowmajorItemsBean children. The fields are public and are also exposed through
 * getters and setters. It is Serializable with a fixed serialVersionUID of 1.
 */
package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

public class MessNowmajorBean implements Serializable {
    private static final long serialVersionUID = 1;
    public String have;
    public List<MessNowmajorItemsBean> item;
    public String major_id;
    public String title;

    public MessNowmajorBean(String major_id, String title, String have, List<MessNowmajorItemsBean> item) {
        this.major_id = major_id;
        this.title = title;
        this.have = have;
        this.item = item;
    }

    /**
     * Leaves every field null, including item, so code reading getItem must handle null.
     */
    public MessNowmajorBean() {
    }

    public String getMajor_id() {
        return this.major_id;
    }

    public void setMajor_id(String major_id) {
        this.major_id = major_id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHave() {
        return this.have;
    }

    public void setHave(String have) {
        this.have = have;
    }

    public List<MessNowmajorItemsBean> getItem() {
        return this.item;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * bean.
     */
    public void setItem(List<MessNowmajorItemsBean> item) {
        this.item = item;
    }
}
