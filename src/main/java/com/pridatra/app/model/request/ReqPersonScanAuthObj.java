/*
 * Request of six strings for personal authentication, each null until set. None is checked here:
 * validdate is free text and pnoImg is a single string, so their formats are up to the caller.
 */
package com.pridatra.app.model.request;

/**
 * 个人认证提交参数. authStatus: "0" 系统通过, "1" 提交人工审核
 */
public class ReqPersonScanAuthObj extends ReqObj {

    private String name;
    private String pno;
    private String office;
    private String validdate;
    private String pnoImg;
    /**
     * A string, not an int, so "0" and "1" must be passed as text; the setter accepts any other
     * value too.
     */
    private String authStatus;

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

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getValiddate() {
        return validdate;
    }

    public void setValiddate(String validdate) {
        this.validdate = validdate;
    }

    public String getPnoImg() {
        return pnoImg;
    }

    public void setPnoImg(String pnoImg) {
        this.pnoImg = pnoImg;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }
}
