/*
 * Complaint type as an id and display value pair, both Strings. Nothing here checks that id is
 * unique or non-null.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

/**
 * 投诉类型
 */
public class ResCompTypeObj implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
