/*
 * Holds a code, a data string and a message in public fields.
 */
package com.callatra.bean;

public class MessJsonBean {
    public String code;
    public String data;
    public String message;
}
