/*
 * A comment with its id, text and time, plus two user records, Puser and Buser, held by reference.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class Comments implements Serializable {

    private long dmId;
    private String content;
    private long crtime;
    /**
     * Neither puser nor buser has an initializer, so either stays null until it is set, and
     * readers check both.
     */
    private Puser puser;
    private Buser buser;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public Puser getPuser() {
        return puser;
    }

    public void setPuser(Puser puser) {
        this.puser = puser;
    }

    public Buser getBuser() {
        return buser;
    }

    public void setBuser(Buser buser) {
        this.buser = buser;
    }
}
