/*
 * Serializable pair of an image url and a skipMethod string; both are stored as given, and nothing
 * here reads or acts on skipMethod.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class ViewFlowInfo implements Serializable {

    private String imgUrl;
    private String skipMethod;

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
}
