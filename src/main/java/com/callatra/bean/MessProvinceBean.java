/*
 * Groups a list of MessSchoolBean entries under a province id and title. Access is through public
 * fields or through getters and setters, and the class is serializable with version 1.
 */
package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

public class MessProvinceBean implements Serializable {
    private static final long serialVersionUID = 1;
    public String province_id;
    public List<MessSchoolBean> school;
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

    public List<MessSchoolBean> getSchool() {
        return this.school;
    }

    public void setSchool(List<MessSchoolBean> school) {
        this.school = school;
    }

    /**
     * Leaves all fields null, including school, so callers of getSchool must handle null.
     */
    public MessProvinceBean() {
    }

    /**
     * Stores the school list reference as given.
     */
    public MessProvinceBean(String province_id, String title, List<MessSchoolBean> school) {
        this.province_id = province_id;
        this.title = title;
        this.school = school;
    }
}
