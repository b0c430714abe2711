/*
 * Top level of a nested target major list. It holds an id, a title, a have string and a list of
 * MessTargetmajorItemsBean children. Access is through public fields or accessors, and the class
 * is serializable with version 1.
 */
package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

public class MessTargetmajorBean implements Serializable {
    private static final long serialVersionUID = 1;
    public String have;
    public List<MessTargetmajorItemsBean> item;
    public String major_id;
    public String title;

    /**
     * Leaves every field null, including item, so readers of getItem must handle null.
     */
    public MessTargetmajorBean() {
    }

    public MessTargetmajorBean(String major_id, String title, String have, List<MessTargetmajorItemsBean> item) {
        this.major_id = major_id;
        this.title = title;
        this.have = have;
        this.item = item;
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

    public List<MessTargetmajorItemsBean> getItem() {
        return this.item;
    }

    /**
     * Stores the caller's list reference itself, so changes to that list show through this bean.
     */
    public void setItem(List<MessTargetmajorItemsBean> item) {
        this.item = item;
    }
}
