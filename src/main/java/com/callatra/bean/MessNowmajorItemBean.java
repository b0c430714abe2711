package com.callatra.bean;

import java.io.Serializable;

/**
 * A major the user now studies, as the server lists it.
 */
public class MessNowmajorItemBean implements Serializable {
    /**
     * Changing this makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1;
    public String major_id;
    public String title;

    public String getMajor_id() {
        return major_id;
    }

    public String getTitle() {
        return title;
    }
}
