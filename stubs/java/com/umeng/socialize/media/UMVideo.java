// Stand-in for the Umeng share SDK: a video to share; the h5 url is the page that plays it.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    private String h5Url;

    public UMVideo(String videoUrl) {
        super(videoUrl);
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
