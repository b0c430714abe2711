/*
 * Middle level of the major list: it has the same four fields as MessNowmajorBean, but its item
 * list holds MessNowmajorItemBean entries. It is serializable with version 1.
 */
package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

public class MessNowmajorItemsBean implements Serializable {
    private static final long serialVersionUID = 1;
    public String have;
    public List<MessNowmajorItemBean> item;
    public String major_id;
    public String title;

    public MessNowmajorItemsBean(String major_id, String title, String have, List<MessNowmajorItemBean> item) {
        this.major_id = major_id;
        this.title = title;
        this.have = have;
        this.item = item;
    }

    /**
     * All fields stay null until set, including item.
     */
    public MessNowmajorItemsBean() {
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

    public List<MessNowmajorItemBean> getItem() {
        return this.item;
    }

    /**
     * Keeps the given list reference rather than a separate list, so changes made through either
     * reference are shared.
     */
    public void setItem(List<MessNowmajorItemBean> item) {
        this.item = item;
    }
}
