package com.callatra.bean;

/**
 * A label of a question with its count; is_click is "1" when the user chose it.
 */
public class LableBean {
    private String title;
    /**
     * The count is text; parse it before arithmetic.
     */
    private String count;
    /**
     * The user chose this label only when this is "1".
     */
    private String is_click;

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }
}
