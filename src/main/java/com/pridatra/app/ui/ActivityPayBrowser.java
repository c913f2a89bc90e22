/*
 * Runs a payment web page in a PowerWebView configured from intent extras. onCreate builds the
 * view, applies setupWebSettings, and then loads DEFAULT_URL; if that is empty, it loads the
 * REQUEST_URL from the EXTRA_DATA bundle when TO_TYPE is "open_boc_pay_page". Every navigation is
 * URL-decoded and checked by handlePayResultUrl, which posts a success or failure PayResultEvent
 * on EventBus and finishes. Back presses either step back through the web history or post PAY_BACK
 * and finish.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.model.eventbus.PayResultEvent;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.customeview.FlowLayout;
import com.pridatra.app.ui.customeview.PowerWebView;
import com.pridatra.app.utils.AppInstallUtils;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

public class ActivityPayBrowser extends ActivityBaseCompat {

    /**  请求的url  */
    public static final String DEFAULT_URL = "default_url";
    /** 申请页面来源标识 与下面具体常量配合使用  */
    public static final String TO_TYPE = "to_type";
    /** 页面标题  */
    public static final String DEFAULT_TITLE = "default_title";
    /**是否需要更新页面标题  */
    public static final String NEED_UPDATE_TITLE = "need_update_title";
    /**是否显示 顶部右上角的“更多” 菜单  */
    public static final String SHOW_MENU = "show_menu";
    /**是否支持下载  */
    public static final String DOWNLOAD_ENABLED = "download_enabled";
    /** 有些需要带入额外的数据处理*/
    public static final String EXTRA_DATA = "extra_data";
    /** 控制webview的缓存模式  */
    public static final String CACHE_MODE= "cache_mode";

        /*--------------需要使用TO_TYPE 时 使用的同来说明--------------*/
    /** 跳转中行支付页面  */
    public static final String REQUEST_URL = "request_url";

    /**
     * Set to null in onDestroy, so the page callbacks check it before use.
     */
    public PowerWebView webView;
    /**
     * True only after the bank request URL from the bundle is loaded; from then on, back always
     * leaves the screen.
     */
    private boolean bocPayStarted;
    /**
     * Read once in onCreate and used to choose the bundle load path and the back event.
     */
    private String toType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        webView = new PowerWebView(this);
        webView.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);


        // setupWebSettings reads webView, so this call must come after the view is created above.
        setupWebSettings();


        toType = getIntent().getStringExtra(TO_TYPE);
        String title = getIntent().getStringExtra(DEFAULT_TITLE);
        // An empty or absent title keeps the activity's existing title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        //页面是否支持下载功能
        boolean downloadEnabled = getIntent().getBooleanExtra(DOWNLOAD_ENABLED, true);
        if (downloadEnabled) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    // Each download is handed to another app through ACTION_VIEW. A failure, such
                    // as no app being able to open the URI, is reported to Bugly instead of
                    // crashing.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        BuglyReporter.report(new Throwable("" + e.getMessage()));
                    }
                }
            });
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both branches turn automatic image loading on whenever it is off. Below API 19,
                // setupWebSettings starts it off, so images load only once the first page has
                // finished.
                if (null != webView && null != webView.getSettings()) {
                    if (Build.VERSION.SDK_INT >= 19 && !webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    } else if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }
                // The page's own title replaces the screen title when NEED_UPDATE_TITLE is absent
                // or true and the page has a non-empty title.
                if (isNeedUpdateTitle() && null != view && !TextUtils.isEmpty(view.getTitle())) {
                    setTitle(view.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String decodeUrl, Bitmap favicon) {
                try {
                    // Decoding first lets an encoded link such as "pay%2Fresult%2Ftrue" still
                    // match. A malformed escape throws IllegalArgumentException, which is logged,
                    // and the page carries on.
                    decodeUrl = java.net.URLDecoder.decode(decodeUrl, "UTF-8");
                    // On a match the activity is already finishing, so the normal start handling
                    // is skipped.
                    if (handlePayResultUrl(decodeUrl)) return;
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, decodeUrl, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String decodeUrl) {
                try {
                    decodeUrl = java.net.URLDecoder.decode(decodeUrl, "UTF-8");
                    // Returning true stops the WebView from loading the result URL itself.
                    if (handlePayResultUrl(decodeUrl)) return true;
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, decodeUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时中止加载
            }
        });

        //页面是否显示 最右边的“更多” 菜单
        boolean showMenu = getIntent().getBooleanExtra(SHOW_MENU, false);
        if (showMenu && !TextUtils.isEmpty(toType)) {
            switch (toType) {

                case "open_boc_pay_page":
                    break;
            }
        }

        //请求的url
        String defaultUrl = getIntent().getStringExtra(DEFAULT_URL);
        // DEFAULT_URL wins; EXTRA_DATA is only consulted when it is empty.
        if (!TextUtils.isEmpty(defaultUrl)) {
            webView.loadUrl(defaultUrl);
        } else {
            Bundle bundle = getIntent().getBundleExtra(EXTRA_DATA);
            if (bundle != null && !TextUtils.isEmpty(toType)) {
                switch (toType) {
                    case "open_boc_pay_page"://跳转到中行页面
                        // Set before loading, so a back press from any page of this flow posts
                        // PAY_BACK and exits.
                        bocPayStarted = true;
                        // REQUEST_URL must hold a String, because the value is cast directly.
                        String requestUrl = (String) bundle.get(REQUEST_URL);
                        webView.loadUrl(requestUrl);
                        break;
                }
            }
        }

    }

    /**
     * 解析交易结果
     */
    private boolean handlePayResultUrl(final String decodeUrl) {

        // A URL counts as a result only when StringUtils.contains finds "pay" and "result/"
        // appears somewhere in it.
        boolean hasResult = StringUtils.contains(decodeUrl, "pay") && decodeUrl.lastIndexOf("result/") != -1;
        if (hasResult) {

            if (decodeUrl.lastIndexOf("result/") != -1) {
                // Takes the text after the last "result/". For example, ".../pay/result/true"
                // gives "true", which means success; "result/false", an empty tail, or
                // "result/true?x=1" all post PAY_FAIL.
                String result = decodeUrl.substring(decodeUrl.lastIndexOf("result/") + "result/".length());
                if (!TextUtils.isEmpty(result) && result.equals("true")) {
                    EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.BOC_PAY, PayResultEvent.PayStatus.PAY_SUCCESS));
                } else {
                    EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.BOC_PAY, PayResultEvent.PayStatus.PAY_FAIL));
                }
            }
            // Every matching URL closes the page, whatever the result.
            finish();
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings({"JniMissingFunction", "deprecation"})
    private void setupWebSettings() {
        // One directory under the app storage dir serves both the database store and the app
        // cache.
        String appCachePath = FileUtils.getStorageDir() + "/webViewCache";
        WebSettings webSettings = webView.getSettings();
        //默认本地缓存是开启的
        int cacheMode = getIntent().getIntExtra(CACHE_MODE , WebSettings.LOAD_DEFAULT);
        webSettings.setCacheMode(cacheMode);
        webSettings.setDomStorageEnabled(true); // 开启本地DOM存储
        webSettings.setDatabaseEnabled(true); // 开启数据库存储
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT > 7)
            webSettings.setBlockNetworkLoads(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 默认加载完毕后自动缩放网页
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Below API 19, images start off and are switched on in onPageFinished.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webView.requestFocus();

        webView.setFocusable(true);//获取焦点
        webView.setFocusableInTouchMode(true);

        // 启用  Cookie ...
        CookieManager.getInstance().setAcceptCookie(true);
        // Draws the WebView with a software layer on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 是否将页面的实际标题作为界面的标题
     */
    private boolean isNeedUpdateTitle() {
        // Absent the extra, the page title is used.
        return getIntent().getBooleanExtra(NEED_UPDATE_TITLE, true);
    }

    @Override
    protected void onMenuItemSelected(MenuItem item) {
        if (!TextUtils.isEmpty(toType)) {
            switch (toType) {

                case "open_boc_pay_page":
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The view is destroyed before the super call and then nulled, so late callbacks see it
        // gone.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        webView = null;
    }


    @Override
    public void onNavigationClick(View v) {
        // The toolbar's navigation button acts exactly like the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Web history is used only when there is a previous page and the bank flow was not started
        // from the bundle.
        if (null != webView && webView.canGoBack() && !bocPayStarted) {
            //还可以返回
            if (!AppInstallUtils.isNetworkAvailable()) {
                // When offline, the screen posts PAY_BACK and closes rather than going back to a
                // page that may not load.
                postPayBackEvent();
                finish();
            } else {
                webView.goBack();
            }
        } else {
            //发送通知给调起页面，刷新等
            postPayBackEvent();
            finish();
        }
    }

    private void postPayBackEvent() {
        // Only the "open_boc_pay_page" type posts PAY_BACK; an empty or other type posts nothing.
        if (!TextUtils.isEmpty(toType)) {
            switch (toType) {
                case "open_boc_pay_page":
                    EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.BOC_PAY, PayResultEvent.PayStatus.PAY_BACK));
                    break;
            }
        }
    }
}
