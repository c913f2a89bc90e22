/*
 * One label with its count, an int that is 0 until set. ResCommentInfoObj carries tag counts as
 * plain Strings instead of using this type.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

public class ResGetTagCountObj implements Serializable {

    private String label;
    private int count;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
