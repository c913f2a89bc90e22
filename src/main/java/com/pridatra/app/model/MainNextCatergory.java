/*
 * Holds one selectable category entry: a numeric id and a name, plus a selection flag that lives
 * only on this object.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class MainNextCatergory implements Serializable {

    private long dmId;
    private String name;
    /**
     * Starts false; the getter is isSelected() and the setter is setIsSelected(), so any
     * reflection-based mapping sees two different property names.
     */
    private boolean isSelected;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
