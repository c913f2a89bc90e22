package com.pridatra.app.model;

import com.pridatra.app.model.request.ReqObj;

/**
 * Body of "v1.0/approve/person/save": the ID card's name, number (persno), issuing office and
 * validity, and the OSS keys of its photos as "front,back" (pnoImg).
 */
public class ReqPersonScanAuthObjNew extends ReqObj {

    private String name;
    private String persno;
    private String office;
    private String validdate;
    private String pnoImg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersno() {
        return persno;
    }

    public void setPersno(String persno) {
        this.persno = persno;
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
}
