/*
 * Holds an int status and a payInfo string as plain serializable data, with no logic.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class PayWxModel implements Serializable {

    private int status;
    /**
     * An opaque string here; its format is neither parsed nor checked in this class.
     */
    private String payInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
