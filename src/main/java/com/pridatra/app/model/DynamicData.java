/*
 * Bundles a Comments entry, a UserDynamic and a User. None of the three has an initializer, so any
 * may be null, and readers check each.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class DynamicData implements Serializable {

    private Comments comment;
    private UserDynamic userDynamic;
    private User user;

    public Comments getComment() {
        return comment;
    }

    public void setComment(Comments comment) {
        this.comment = comment;
    }

    public UserDynamic getUserDynamic() {
        return userDynamic;
    }

    public void setUserDynamic(UserDynamic userDynamic) {
        this.userDynamic = userDynamic;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
