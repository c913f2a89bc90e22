/*
 * Holds one tag name, a string with a getter and setter, and can be passed around by Java
 * serialization.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class HotSearchTag implements Serializable {

    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
