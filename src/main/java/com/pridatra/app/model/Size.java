package com.pridatra.app.model;

import java.io.Serializable;

/**
 * A width and height in pixels, e.g. the screen size.
 */
public class Size implements Serializable {

    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
