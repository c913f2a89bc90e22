/*
 * Serializable holder for one user's personal-authentication record: an int apply status plus
 * three strings, set and read through plain accessors with no checks.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class UserPersonAuthInfo implements Serializable {

    /**
     * Defaults to 0 when never set; the codes it can take are not defined in this class.
     */
    private int applyStatus;
    private String applyReviewContont;
    private String name;
    private String pno;

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getApplyReviewContont() {
        return applyReviewContont;
    }

    public void setApplyReviewContont(String applyReviewContont) {
        this.applyReviewContont = applyReviewContont;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }
}
