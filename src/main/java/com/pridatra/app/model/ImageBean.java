/*
 * A gallery image: its url, a thumbnail path, a checked flag and a capture time. dateTaken has a
 * setter but no getter, and only compareTo reads it.
 */
package com.pridatra.app.model;

import java.io.Serializable;

/**
 * An image of the phone's gallery. Sorted newest first by dateTaken.
 */
public class ImageBean implements Serializable, Comparable<ImageBean> {

    private String url;
    private String thumbnailPath;
    private boolean checked;
    private long dateTaken;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    @Override
    public int compareTo(ImageBean another) {
        // Compares instead of subtracting, so two long times cannot overflow an int result. The
        // order is reversed: 200 against 100 gives -1, so the newer time sorts first. Equal times
        // give 0, and a stable sort keeps such images in their original order.
        if (dateTaken == another.dateTaken) {
            return 0;
        }
        return dateTaken > another.dateTaken ? -1 : 1;
    }
}
