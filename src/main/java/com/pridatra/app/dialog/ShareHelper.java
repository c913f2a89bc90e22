/*
 * Builds a share panel from a ShareContent and opens it through the Umeng share SDK. share checks
 * its inputs, attaches the listener and the text, adds one media object chosen by the share type,
 * limits the panel to six platforms and opens it. onActivityResult passes the host activity's
 * results, except canceled ones, to UMShareAPI through the application instance. The lazy
 * singleton locks on DialogManager.class.
 */
package com.pridatra.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.model.ShareContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

public class ShareHelper {
    private static ShareHelper instance;

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    public void share(ShareContent content, Activity activity, UMShareListener listener) {
        // A missing content or activity is reported to the listener as an error with a null
        // platform, and no panel is opened.
        if (content == null || activity == null) {
            if (listener != null)
                listener.onError(null, new Throwable("分享内容为空"));
            return;
        }
        ShareAction shareAction = new ShareAction(activity);
        if (listener != null)
            shareAction.setCallback(listener);
        shareAction.withText(content.getContext());
        // Types 0 to 3 pick web, video, image and music media. Any other value adds no media, so
        // only the text set above is shared.
        switch (content.getShareType()) {
            case 0:
                // The link uses url as its target and img as its thumbnail, with the text repeated
                // as the description.
                UMWeb web = new UMWeb(content.getUrl());
                web.setTitle(content.getTitle());//标题
                web.setThumb(new UMImage(activity, content.getImg()));
                web.setDescription(content.getContext());
                shareAction.withMedia(web);
                break;
            case 1:
                // Video and music both take sourceHref as the media address and url as the web
                // page to open.
                UMVideo video = new UMVideo(content.getSourceHref());
                video.setH5Url(content.getUrl());
                video.setTitle(content.getTitle());
                video.setDescription(content.getContext());
                shareAction.withMedia(video);
                break;
            case 2:
                UMImage image = new UMImage(activity, content.getImg());
                // An empty thumb falls back to img, so the same picture serves as both the image
                // and its thumbnail.
                image.setThumb(new UMImage(activity, TextUtils.isEmpty(content.getThumb()) ? content.getImg() : content.getThumb()));//缩略图
                shareAction.withMedia(image);
                break;
            case 3:
                UMusic music = new UMusic(content.getSourceHref());
                music.setmTargetUrl(content.getUrl());
                music.setTitle(content.getTitle());
                music.setDescription(content.getContext());
                shareAction.withMedia(music);
                break;
        }
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
        shareAction.open();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are not forwarded to UMShareAPI.
        if (resultCode != Activity.RESULT_CANCELED) {
            UMShareAPI.get(BuglyApplication.instance).onActivityResult(requestCode, resultCode, data);
        }
    }
}
