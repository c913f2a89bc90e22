/*
 * One message with title, content and crtime. crtime is a boxed Long, so it is null when unset and
 * must be checked before it is unboxed into a long.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

public class ResHTMessageObj implements Serializable {

    private String title;
    private String content;
    private Long crtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCrtime() {
        return crtime;
    }

    public void setCrtime(Long crtime) {
        this.crtime = crtime;
    }
}
