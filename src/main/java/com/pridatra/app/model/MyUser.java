/*
 * Holds a user's profile as plain serializable data: nickname, avatar image, account, signat,
 * region, an int authen code and the long ctrime, with no validation or derived values.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class MyUser implements Serializable {

    private String nickname;
    private String headImg;
    private String account;
    private String signat;
    private String region;
    /**
     * An int code, not a boolean, with the same name and type as the authen field in User; it
     * reads 0 until set.
     */
    private int authen;
    /**
     * The same name and type as the ctrime field in User; a long that reads 0 until set, so 0
     * means the value never arrived.
     */
    private long ctrime;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSignat() {
        return signat;
    }

    public void setSignat(String signat) {
        this.signat = signat;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getAuthen() {
        return authen;
    }

    public void setAuthen(int authen) {
        this.authen = authen;
    }

    public long getCtrime() {
        return ctrime;
    }

    public void setCtrime(long ctrime) {
        this.ctrime = ctrime;
    }
}
