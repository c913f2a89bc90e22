/*
 * Wraps one int, isDirectCamp, which stays 0 until setIsDirectCamp is called.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

public class ResGetIsDirectObj implements Serializable {

    private int isDirectCamp;

    public int getIsDirectCamp() {
        return isDirectCamp;
    }

    public void setIsDirectCamp(int isDirectCamp) {
        this.isDirectCamp = isDirectCamp;
    }
}
