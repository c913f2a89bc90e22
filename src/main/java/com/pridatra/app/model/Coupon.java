/*
 * A coupon: an id, a User, an int type, a name, display strings, an array of notes, a window of
 * two long times, four int counters and two boolean flags, each with a getter and setter. No
 * method here checks or derives one value from another, so limits and validity are decided by the
 * callers.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class Coupon implements Serializable {

    private long dmId;
    private User user;
    private int type;
    private String name;
    private String measure;
    private String rulesString;
    private String explainTxt;
    /**
     * getNotes and setNotes hand out and keep the same array, so a caller that changes its
     * elements changes this coupon.
     */
    private String[] notes;
    /**
     * startTime and endTime are longs with no unit stated here; nothing checks that the start
     * comes before the end.
     */
    private long startTime;
    private long endTime;
    /**
     * creatNum, pullNum, userPullNum and astrictNum are plain counters that read 0 when absent; no
     * method here compares them or enforces a limit.
     */
    private int creatNum;
    private int pullNum;
    private int userPullNum;
    private int astrictNum;
    private boolean failure;
    /**
     * Defaults to false and is changed only through setSelected.
     */
    private boolean selected;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getRulesString() {
        return rulesString;
    }

    public void setRulesString(String rulesString) {
        this.rulesString = rulesString;
    }

    public String getExplainTxt() {
        return explainTxt;
    }

    public void setExplainTxt(String explainTxt) {
        this.explainTxt = explainTxt;
    }

    public String[] getNotes() {
        return notes;
    }

    public void setNotes(String[] notes) {
        this.notes = notes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCreatNum() {
        return creatNum;
    }

    public void setCreatNum(int creatNum) {
        this.creatNum = creatNum;
    }

    public int getPullNum() {
        return pullNum;
    }

    public void setPullNum(int pullNum) {
        this.pullNum = pullNum;
    }

    public int getUserPullNum() {
        return userPullNum;
    }

    public void setUserPullNum(int userPullNum) {
        this.userPullNum = userPullNum;
    }

    public int getAstrictNum() {
        return astrictNum;
    }

    public void setAstrictNum(int astrictNum) {
        this.astrictNum = astrictNum;
    }

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    /**
     * Named with get rather than is; a bean getter for a boolean may take either form.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
