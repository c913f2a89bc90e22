/*
 * Holds the parts of one share as plain strings (title, context, url, img, thumb, sourceHref) plus
 * an int shareType, with no checks on any value.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class ShareContent implements Serializable {

    /**
     * An int code with no constants here; an unset share reads 0.
     */
    private int shareType;
    private String title;
    /**
     * Free text stored unchanged next to title; neither is trimmed or length-checked.
     */
    private String context;
    /**
     * url, img, thumb and sourceHref are unvalidated strings; any of them may be null if never
     * set, so callers must check before using one.
     */
    private String url;
    private String img;
    private String thumb;
    private String sourceHref;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSourceHref() {
        return sourceHref;
    }

    public void setSourceHref(String sourceHref) {
        this.sourceHref = sourceHref;
    }
}
