// Stand-in for the Umeng share SDK: music to share; the target url is the page a tap opens.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    private String mTargetUrl;

    public UMusic(String musicUrl) {
        super(musicUrl);
    }

    public void setmTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }
}
