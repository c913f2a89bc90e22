/*
 * Filter option with an id, a title, a status code and a checked flag. The id can be set but not
 * read back, since this class has no getter for it.
 */
package com.pridatra.app.supermaket.model;

import java.io.Serializable;

/**
 * 订单状态筛选项: 标题和状态码 (-1 为全部)
 */
public class OrderStatusMenuBean implements Serializable {

    private String id;
    private String title;
    private int status;
    /**
     * Defaults to false, and nothing here keeps only one option checked.
     */
    private boolean isChecked;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
