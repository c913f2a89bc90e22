/*
 * One image: its path, its pixel width and height, and a capture time. dateTaken has a setter but
 * no getter, so it can only be written from outside.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class ImageVO implements Serializable {

    private String path;
    /**
     * width and height read 0 until they are set, so a caller that divides by either for an aspect
     * ratio checks for 0 first.
     */
    private int width;
    private int height;
    private long dateTaken;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }
}
