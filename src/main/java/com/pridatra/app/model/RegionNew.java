/*
 * Holds one node of a region tree: an id, a name and a list of child regions of the same type, so
 * a whole hierarchy nests inside one object.
 */
package com.pridatra.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionNew implements Serializable {

    private long dmId;
    private String name;
    /**
     * Children of the same type; null until set, so a leaf may have a null list rather than an
     * empty one, and recursive walks must check for null.
     */
    private ArrayList<RegionNew> regions;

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

    public ArrayList<RegionNew> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<RegionNew> regions) {
        this.regions = regions;
    }
}
