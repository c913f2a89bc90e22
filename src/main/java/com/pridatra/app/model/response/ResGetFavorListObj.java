/*
 * One favorited store as FavoriteAdapter shows it: nickname goes into the row's text, and headimg
 * is passed to ImageLoader as the image address. dmId is a long that is 0 until set.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

/**
 * 收藏的店铺
 */
public class ResGetFavorListObj implements Serializable {

    private long dmId;
    private String nickname;
    private String headimg;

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
}
