package com.pridatra.app.model;

import java.io.Serializable;

/**
 * The signed-in account as the login answers it and as it is stored (as JSON): token,
 * user and the OSS credentials used for uploads.
 */
public class LoginUser implements Serializable {

    private String tokenID;
    private User user;
    private AliOSS aliOos;
    private int userType;

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public AliOSS getAliOos() {
        return aliOos;
    }

    public void setAliOos(AliOSS aliOos) {
        this.aliOos = aliOos;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
