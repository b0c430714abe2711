package com.callatra.bean;

import java.io.Serializable;

/**
 * A school the user aims for, as the server lists it.
 */
public class MessTargetScoolBean implements Serializable {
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
