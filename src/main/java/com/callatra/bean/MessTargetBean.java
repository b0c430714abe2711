/*
 * Groups a list of MessTargetScoolBean entries under a province id and title. Access is through
 * public fields or through getters and setters, and the class is serializable with version 1.
 */
package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

public class MessTargetBean implements Serializable {
    private static final long serialVersionUID = 1;
    public String province_id;
    public List<MessTargetScoolBean> school;
    public String title;

    public String getProvince_id() {
        return this.province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MessTargetScoolBean> getSchool() {
        return this.school;
    }

    public void setSchool(List<MessTargetScoolBean> school) {
        this.school = school;
    }

    /**
     * Leaves all fields null, including school, until they are assigned.
     */
    public MessTargetBean() {
    }

    /**
     * Keeps the caller's school list reference, so that list and this bean share later changes.
     */
    public MessTargetBean(String province_id, String title, List<MessTargetScoolBean> school) {
        this.province_id = province_id;
        this.title = title;
        this.school = school;
    }
}
