/*
 * Middle level of the target major list: it has the same four fields as MessTargetmajorBean, but
 * item holds MessTargetmajorItemBean entries. It is serializable with version 1.
 */
package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

public class MessTargetmajorItemsBean implements Serializable {
    private static final long serialVersionUID = 1;
    public String have;
    public List<MessTargetmajorItemBean> item;
    public String major_id;
    public String title;

    /**
     * Leaves every field null, including item, so readers of getItem must handle null.
     */
    public MessTargetmajorItemsBean() {
    }

    public MessTargetmajorItemsBean(String major_id, String title, String have, List<MessTargetmajorItemBean> item) {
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

    public List<MessTargetmajorItemBean> getItem() {
        return this.item;
    }

    /**
     * Stores the given list reference, so changes made through either reference are shared.
     */
    public void setItem(List<MessTargetmajorItemBean> item) {
        this.item = item;
    }
}
