package com.callatra.bean;

import java.io.Serializable;

/**
 * A school the user now studies at, as the server lists it.
 */
public class MessSchoolBean implements Serializable {
    /**
     * Changing this makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1;
    public String school_id;
    public String title;

    public String getSchool_id() {
        return school_id;
    }

    public String getTitle() {
        return title;
    }
}
