// Stand-in for the Umeng share SDK's ShareAction: no share panel and no platform app. open()
// answers the listener as the panel would after the user shared to the first listed platform.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

public class ShareAction {
    private final Activity activity;
    private UMShareListener listener;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    /** the share last opened, so that test code can see what the app shared */
    public static ShareAction last;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        this.media = music;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    /**
     * The listener hears onStart and then onResult on the main thread, after open() has
     * returned, as it would once the user came back from the platform.
     */
    public void open() {
        last = this;
        final UMShareListener shareListener = listener;
        if (shareListener == null) {
            return;
        }
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shareListener.onStart(platform);
                shareListener.onResult(platform);
            }
        });
    }
}
