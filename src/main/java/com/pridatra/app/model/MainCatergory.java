/*
 * Holds one category entry as plain serializable data: a numeric id, a display name, an image URL,
 * the skipMethod string and the isOpen flag, with no logic beyond getters and setters.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class MainCatergory implements Serializable {

    private long categoryId;
    private String name;
    private String imgUrl;
    private String skipMethod;
    /**
     * Kept as an int rather than a boolean, so callers compare it against number codes; an entry
     * that was never set reads 0.
     */
    private int isOpen;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSkipMethod() {
        return skipMethod;
    }

    public void setSkipMethod(String skipMethod) {
        this.skipMethod = skipMethod;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
}
