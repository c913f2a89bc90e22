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
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.model.ShareContent;
import com.pridatra.app.model.eventbus.PayResultEvent;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.customeview.FlowLayout;
import com.pridatra.app.ui.customeview.PowerWebView;
import com.pridatra.app.utils.AppInstallUtils;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.JsonUtil;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Browser extends ActivityBaseCompat {
    public static final String EXTRA_DEFAULT_URL = "default_url";
    public static final String EXTRA_TO_TYPE = "to_type";
    public static final String EXTRA_SHOW_MENU = "show_menu";
    public static final String EXTRA_NEED_UPDATE_TITLE = "need_update_title";
    public static final String EXTRA_DEFAULT_TITLE = "default_title";
    public static final String EXTRA_DOWNLOAD_ENABLED = "download_enabled";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_CACHE_MODE = "cache_mode";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_REQUEST_URL = "request_url";

    /**
     * Set to null in onDestroy, which is why callbacks test it before use.
     */
    public PowerWebView webView;
    private String toType;
    /**
     * True only when the payment page was opened from EXTRA_REQUEST_URL. onBackPressed then skips
     * web history, so back always leaves and posts PAY_BACK.
     */
    private boolean isRequestLoaded;
    /**
     * Kept so onDestroy can detach the web view before destroying it.
     */
    private RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.MATCH_PARENT));
        webView = new PowerWebView(this);
        webView.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams
                .MATCH_PARENT));

        rootLayout.addView(webView);
        // The content view is set before initWebSettings, which also reads the intent for the
        // cache mode.
        setContentView(rootLayout);
        initWebSettings();

        String defaultTitle = getIntent().getStringExtra(EXTRA_DEFAULT_TITLE);
        if (!TextUtils.isEmpty(defaultTitle)) {
            setTitle(defaultTitle);
        }


        // Downloads are enabled unless the caller passes false. Each download URL is handed to an
        // ACTION_VIEW intent instead of being fetched here.
        boolean hasDownloadListener = getIntent().getBooleanExtra(EXTRA_DOWNLOAD_ENABLED, true);
        if (hasDownloadListener) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intenttemp = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intenttemp);
                    }
                    catch (Exception ex)
                    {
                        // startActivity throws when no app handles the URL; the exception is
                        // reported rather than crashing. Appending "" turns a null message into
                        // the text "null".
                        BuglyReporter.report(new Throwable(ex.getMessage() + ""));
                    }
                }
            });
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with initWebSettings, which turns automatic image loading off below API
                // 19. Images are switched back on once the first page finishes.
                if (webView != null && webView.getSettings() != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

                // The page title replaces the toolbar title only if EXTRA_NEED_UPDATE_TITLE
                // (default true) is set and the page has a non-empty title.
                if (shouldUpdateTitle() && view != null) {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        setTitle(view.getTitle());
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                String resultUrl = url;
                try {
                    // A malformed percent escape makes decode throw IllegalArgumentException; the
                    // catch below keeps the raw URL. If handleUrlScheme consumes the URL,
                    // super.onPageStarted is skipped.
                    resultUrl = URLDecoder.decode(url, "UTF-8");
                    boolean isHandled = handleUrlScheme(resultUrl);
                    if (isHandled) {
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, resultUrl, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String resultUrl = url;
                try {
                    resultUrl = URLDecoder.decode(url, "UTF-8");
                    boolean isHandled = handleUrlScheme(resultUrl);
                    if (isHandled) {
                        return true;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Returning true above stops WebView from loading a consumed URL. Otherwise the
                // base client decides, given the decoded URL.
                return super.shouldOverrideUrlLoading(view, resultUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        // The share menu appears only when EXTRA_SHOW_MENU is true and toType is
        // "from_fragment_main_top". onMenuItemSelected checks the same toType.
        boolean shouldShowMenu = getIntent().getBooleanExtra(EXTRA_SHOW_MENU, false);
        if (shouldShowMenu)
        {
            Bundle extraBundle = getIntent().getBundleExtra(EXTRA_DATA);
            if(extraBundle != null){
                toType = extraBundle.getString(EXTRA_TO_TYPE);
                if (!TextUtils.isEmpty(toType)) {
                    switch (toType) {
                        case "from_fragment_main_top":
                            setToolbarMenu(R.menu.menu_fragment_person_account_detail);
                            break;
                    }
                }
            }
        }

        // A non-empty default URL takes priority. The EXTRA_DATA bundle supplies a start URL only
        // for toType "open_boc_pay_page", and only when no default URL was given.
        String defaultUrl = getIntent().getStringExtra(EXTRA_DEFAULT_URL);
        if (!TextUtils.isEmpty(defaultUrl)) {
            webView.loadUrl(defaultUrl);
        } else {
            Bundle extraBundle = getIntent().getBundleExtra(EXTRA_DATA);
            if(extraBundle != null){
                toType = extraBundle.getString(EXTRA_TO_TYPE);
                if (!TextUtils.isEmpty(toType)) {
                    switch (toType) {
                        case "open_boc_pay_page":
                            isRequestLoaded = true;
                            String requestUrl = (String) extraBundle.get(EXTRA_REQUEST_URL);
                            webView.loadUrl(requestUrl);
                            break;
                    }
                }
            }
        }

    }

    private boolean handleUrlScheme(String resultUrl) {
        if (StringUtils.contains(resultUrl, "HAITAO://")) {
            String action;
            if (resultUrl.contains("?")) {
                action = resultUrl.substring(resultUrl.indexOf("HAITAO://") + "HAITAO://".length(), resultUrl.indexOf("?"));
            } else {
                action = resultUrl.substring(resultUrl.indexOf("HAITAO://") + "HAITAO://".length());
            }
            // With no '?', indexOf gives -1, so params becomes the whole URL.
            String params = resultUrl.substring(resultUrl.indexOf("?") + 1);
            String[] paramsArray = null;
            if (!TextUtils.isEmpty(params)) {
                // Parameters are separated by "&&"; only the first is read, by toGoodDetail.
                paramsArray = params.split("&&");
            }

            switch (action) {
                case "toGoodDetail":
                    if (paramsArray != null && paramsArray.length > 0) {
                        String requestUrl = paramsArray[0];
                        JSONObject paramObj = (JSONObject) JsonUtil.parseJson(requestUrl.substring(requestUrl.indexOf
                                ("requestParams==") + "requestParams==".length()));
                        // Text that does not parse to a JSON object ends the action; the URL still
                        // counts as consumed.
                        if (paramObj == null) {
                            break;
                        }
                        String goodsUrl = paramObj.getString("url");
                        int goodsCount = paramObj.getIntValue("goodCount");
                        if (goodsCount > 0) {

                        }

                        if (webView != null && !TextUtils.isEmpty(goodsUrl)) {
                            setTitle("商品详情");
                            webView.loadUrl(goodsUrl);
                        }
                    }
                    break;
            }
            return true;
        } else if (StringUtils.contains(resultUrl, "pay")) {
            int lastIndex = resultUrl.lastIndexOf("result/");
            if (lastIndex != -1) {
                int startIndex = lastIndex + "result/".length();
                String result = resultUrl.substring(startIndex);
                if (!TextUtils.isEmpty(result) && result.equals("true")) {
                    EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.BOC_PAY, PayResultEvent.PayStatus.PAY_SUCCESS));
                } else {
                    EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.BOC_PAY, PayResultEvent.PayStatus.PAY_FAIL));
                }
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Database and app cache share one directory, FileUtils.getStorageDir() plus "/webViewCache".
     * The cache mode comes from EXTRA_CACHE_MODE and defaults to LOAD_DEFAULT.
     */
    private void initWebSettings() {
        String dir = FileUtils.getStorageDir() + "/webViewCache";
        WebSettings setting = webView.getSettings();
        setting.setCacheMode(getIntent().getIntExtra(EXTRA_CACHE_MODE, WebSettings.LOAD_DEFAULT));
        setting.setDomStorageEnabled(true);
        //设置可以使用localStorage
        setting.setDatabaseEnabled(true);
        setting.setDatabasePath(dir);

        setting.setAppCachePath(dir);
        setting.setAppCacheEnabled(true);
        setting.setSavePassword(true);
        setting.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT > 7) {
            setting.setBlockNetworkLoads(false);
        }
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setBlockNetworkImage(false);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        // Below API 19, images stay off until onPageFinished turns them on.
        if (Build.VERSION.SDK_INT >= 19) {
            setting.setLoadsImagesAutomatically(true);
        } else {
            setting.setLoadsImagesAutomatically(false);
        }

        webView.requestFocus();
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // From Honeycomb on, the web view draws with a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 是否需要更新title
     */
    private boolean shouldUpdateTitle() {
        // Defaults to true, so pages set the title unless the caller opts out.
        return getIntent().getBooleanExtra(EXTRA_NEED_UPDATE_TITLE, true);
    }

    /**
     * Shares the current URL, the page title, the app name as title and EXTRA_IMAGE_URL from
     * EXTRA_DATA. webView.getUrl() + "" yields the text "null" when no page is loaded.
     */
    @Override
    protected void onMenuItemSelected(MenuItem item) {
        if (!TextUtils.isEmpty(toType)) {
            switch (toType) {
                case "from_fragment_main_top":
                    ShareContent shareContent = new ShareContent();
                    shareContent.setTitle(getString(R.string.app_name));
                    shareContent.setUrl(webView.getUrl() + "");
                    Bundle bundle = getIntent().getBundleExtra(EXTRA_DATA);
                    if (bundle != null) {
                        shareContent.setImg(bundle.getString(EXTRA_IMAGE_URL));
                    }
                    shareContent.setContext(webView.getTitle());
                    ShareUtils.getInstance().shareContent(shareContent, this);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is detached from the layout before destroy(), and nulled after the base
            // teardown so late callbacks skip it.
            rootLayout.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
        webView = null;
    }

    @Override
    public void onNavigationClick(View view) {
        // The toolbar arrow follows the same path as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Web history is used only when there is history, this is not the payment page opened from
        // EXTRA_REQUEST_URL, and the network is reachable. Offline, back leaves the screen even if
        // history exists.
        if (webView != null && webView.canGoBack() && !isRequestLoaded) {
            boolean isResult = AppInstallUtils.isNetworkAvailable();
            if (isResult) {
                webView.goBack();
            } else {
                //发送回退eventbus
                notifyPayBack();
                finish();
            }
        } else {
            notifyPayBack();
            finish();
        }
    }

    /**
     * 发送回退eventbus
     */
    private void notifyPayBack() {
        // Only the "open_boc_pay_page" flow posts PAY_BACK; other toType values leave silently.
        if (!TextUtils.isEmpty(toType)) {
            switch (toType) {
                case "open_boc_pay_page":
                    EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.BOC_PAY, PayResultEvent.PayStatus.PAY_BACK));
                    break;
            }
        }
    }
}
