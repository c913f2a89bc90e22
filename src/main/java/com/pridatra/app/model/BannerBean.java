/*
 * One banner: an image URL plus two skip values, a string and an int, that callers read together.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class BannerBean implements Serializable {

    private String imgUrl;
    private String skipMethod;
    /**
     * An int, so a missing value reads as 0; code that branches on it sees 0 as an ordinary value.
     */
    private int skipType;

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

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }
}
