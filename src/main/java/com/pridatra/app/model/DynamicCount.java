/*
 * Two int tallies, praises and comments, each 0 when absent; nothing here ties them to a
 * particular post.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class DynamicCount implements Serializable {

    private int praiseCount;
    private int commentCount;

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
