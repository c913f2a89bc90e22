/*
 * Carries only a nickname, and serves as the buser part of a Comments entry.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class Buser implements Serializable {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
