package com.pridatra.app.model;

import java.io.Serializable;

/**
 * Database row of a search keyword; a higher id is a more recent search.
 */
public class SearchHistory implements Serializable {

    private int id;
    private String searchName;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
