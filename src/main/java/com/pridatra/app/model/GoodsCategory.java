/*
 * A goods category: an id, a name and a local selection flag, with getters and setters.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class GoodsCategory implements Serializable {

    private long dmId;
    private String categoryName;
    /**
     * Defaults to false until setIsSelected changes it.
     */
    private boolean isSelected;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
