package com.pridatra.app.model;

import java.io.Serializable;

/**
 * Database row of a cached user: the user as JSON, keyed by its dmId. id is the row id.
 */
public class UserDBModel implements Serializable {

    private int id;
    private long dmId;
    private String userJson;

    public UserDBModel() {
    }

    public UserDBModel(String userJson, long dmId) {
        this.userJson = userJson;
        this.dmId = dmId;
    }

    public String getUserJson() {
        return userJson;
    }
}
