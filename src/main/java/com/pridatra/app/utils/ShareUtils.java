/*
 * Runs one share at a time through a single shared instance. startShare stores the activity and
 * callback, shows a progress dialog and requests the share content from the server; onHttpResult
 * receives the reply. On success the parsed content goes to ShareHelper together with
 * shareListener. The listener's result, error and cancel events show a toast, notify the stored
 * callback and clear the stored state; its start event only notifies the callback. A new
 * startShare overwrites whatever an unfinished share stored.
 */
package com.pridatra.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.dialog.DialogManager;
import com.pridatra.app.dialog.ShareHelper;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareUtils implements HttpRequestManager.HttpCallback {

    private static final String TAG = "ShareUtils";

    private static ShareUtils instance;

    /**
     * Creates the single instance lazily on the first call.
     */
    public static ShareUtils getInstance() {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }
        return instance;
    }

    private ShareUtils() {

    }

    private ShareCallback callback;// 分享回调

    private Activity activity;

    private final int shareType = 1;

    public void startShare(Activity activity, String id, int shareType,
            ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
        DialogManager.getInstance().show(this.activity);
        // The shareType parameter is sent here, not the field of the same name, because the
        // parameter shadows the field.
        HttpRequestManager.getInstance().requestShareContent(1, id, shareType, this);
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onHttpResult(int i, NetworkResult rs) {
        // The progress dialog opened in startShare is dismissed before any outcome is handled.
        DialogManager.getInstance().dismissCurrent();
        int errCode = rs.getCode();
        // The message falls back from the server text, to the errorMessageCopy entry for the code,
        // to a generic busy-retry string.
        if (errCode != 0) {// 不成功，Toast提示
            String msg = rs.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = Constants.errorMessageCopy.get(errCode);
            }
            if (TextUtils.isEmpty(msg)) {
                msg = BuglyApplication.instance
                        .getString(R.string.server_busy_retry_later);
            }
            TipManager.getInstance().showToast(activity, msg);
        }
        if (errCode == 0) {// 返回成功
            // The share content arrives as a JSON string under "shareMes" and is then parsed into
            // ShareContent.
            String shareMesString = rs.getObjectString("shareMes");
            ShareContent shareContent = rs.getObject(shareMesString, ShareContent.class);
            // 设置分享信息
            if (activity != null) {
                shareContent(shareContent, activity);
            } else {
                TipManager.getInstance().showToast(activity, BuglyApplication.instance.getString(R.string.server_busy_retry_later));
            }
        } else {//错误消息提示
            // A failure also shows the errorMessages entry for the code as a short toast using the
            // application context, then clears the stored state so later share events reach no
            // callback.
            String errMsg = Constants.errorMessages.get(Integer.valueOf(errCode));
            TipManager.getInstance()
                    .showToast(BuglyApplication.instance, errMsg, Toast.LENGTH_SHORT);
            reset();
        }
    }

    public void shareContent(ShareContent shareContent, Activity activity) {
        // 分享内容
        ShareHelper.getInstance().share(shareContent, activity, shareListener);
    }

    // 分享结果回调
    private UMShareListener shareListener = new UMShareListener() {

        // Start does not reset, so the callback stays in place for the final result, error or
        // cancel event.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (callback != null) {
                callback.onShareStart();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            TipManager.getInstance().showToast(activity, "\u5206\u4eab\u6210\u529f");
            if (callback != null) {
                callback.onSuccess();
            }
            reset();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            TipManager.getInstance().showToast(activity, "\u5206\u4eab\u5931\u8d25\uff1a" + t.getMessage());
            LogUtils.error(TAG, t.getMessage());
            if (callback != null) {
                callback.onError();
            }
            reset();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            TipManager.getInstance().showToast(activity, "\u5206\u4eab\u53d6\u6d88");
            if (callback != null) {
                callback.onCancel();
            }
            reset();
        }
    };

    private void reset() {
        activity = null;
        callback = null;
    }

    /**
     * Passes activity results on to ShareHelper, then clears the stored state; any listener event
     * after this finds a null callback and skips it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        reset();
    }

    // 分享回调到activity/fragment
    public interface ShareCallback {

        void onShareStart();// 分享开始

        void onSuccess();// 分享成功

        void onError();// 分享失败

        void onCancel();// 分享取消

    }

}
