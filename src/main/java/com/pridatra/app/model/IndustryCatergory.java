/*
 * An industry name with its list of CatergoryTag entries. The list is null until it is set, and
 * setCategoryList keeps the caller's own list rather than a copy.
 */
package com.pridatra.app.model;

import java.io.Serializable;
import java.util.List;

public class IndustryCatergory implements Serializable {

    private String name;
    private List<CatergoryTag> categoryList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CatergoryTag> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CatergoryTag> categoryList) {
        this.categoryList = categoryList;
    }
}
