/*
 * Holds a short form of a user: dmId, nickname, headimg and userType, with the same names and
 * types as those fields in User, so values copy across one to one.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class Puser implements Serializable {

    private long dmId;
    private String nickname;
    private String headimg;
    /**
     * An int code that reads 0 until set, the same as User.userType.
     */
    private int userType;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
