/*
 * Serializable pair of strings, region and address, each null until its setter is called; the two
 * are kept apart and never combined here.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class UserRegion implements Serializable {

    private String region;
    private String address;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
