package com.pridatra.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.model.ShareContent;
import com.pridatra.app.model.haitao.HtOrderGoods;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.customeview.FlowLayout;
import com.pridatra.app.ui.customeview.PowerWebView;
import com.pridatra.app.utils.JsonUtil;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.WebViewCacheUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ActivityBrowser extends ActivityBaseCompat {

    /**
     * Intent extra keys read in onCreate and onMenuItemSelected; callers must use these exact
     * keys.
     */
    public static final String DEFAULT_URL = "default_url";
    public static final String TO_TYPE = "to_type";
    public static final String DEFAULT_TITLE = "default_title";
    public static final String NEED_UPDATE_TITLE = "need_update_title";
    public static final String SHOW_MENU = "show_menu";
    public static final String DOWNLOAD_ENABLED = "download_enabled";
    public static final String EXTRA_DATA = "extra_data";
    public static final String CACHE_MODE = "cache_mode";
    /**
     * IMAGE_URL is a key inside the EXTRA_DATA bundle, not a top-level intent extra.
     */
    public static final String IMAGE_URL = "image_url"; // 分享图片的Url

    private RelativeLayout rootLayout;
    public PowerWebView webView;
    private String toType;
    /**
     * Goods keyed by goodId; toGoodDetail appends goodCount only when the matching entry has a
     * positive goods count.
     */
    private Map<String, HtOrderGoods> goodsMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        webView = new PowerWebView(this);
        webView.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT,
                FlowLayout.LayoutParams.MATCH_PARENT));

        rootLayout.addView(webView);
        setContentView(rootLayout);

        // -1 is passed when the caller sets no cache mode; WebViewCacheUtils decides what that
        // value means.
        WebViewCacheUtils.setCacheMode(webView, getIntent().getIntExtra(CACHE_MODE, -1));

        toType = getIntent().getStringExtra(TO_TYPE);
        String defaultTitle = getIntent().getStringExtra(DEFAULT_TITLE);
        if (!TextUtils.isEmpty(defaultTitle)) {
            setTitle(defaultTitle);
        }
        // Downloads are on unless the caller passes false.
        if (getIntent().getBooleanExtra(DOWNLOAD_ENABLED, true)) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                    try {
                        // Only the URL is used; the user agent, content disposition, MIME type and
                        // length values are ignored.
                        Uri uri = Uri.parse(s);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }catch (Exception e){
                        // Failures such as no app being able to open the URL are reported to Bugly
                        // instead of crashing; appending "" turns a null message into the text
                        // "null".
                        BuglyReporter.report(new Throwable(e.getMessage() + ""));
                    }
                }
            });
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns automatic image loading back on after each page in case it was switched
                // off while the page loaded.
                if (webView != null && webView.getSettings() != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                // The page title replaces the current one only when NEED_UPDATE_TITLE is not false
                // and the page has a non-empty title, so the default title survives untitled
                // pages.
                if (isNeedUpdateTitle()) {
                    if (view != null && !TextUtils.isEmpty(view.getTitle())) {
                        setTitle(view.getTitle());
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                String decodeUrl = url;
                try {
                    // URLDecoder throws IllegalArgumentException on a malformed escape such as a
                    // lone "%"; the catch then keeps the raw URL and carries on with default
                    // handling.
                    decodeUrl = URLDecoder.decode(url, "UTF-8");
                    if (handleHaitaoUrl(decodeUrl)) {
                        return;
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, decodeUrl, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String decodeUrl = url;
                try {
                    decodeUrl = URLDecoder.decode(url, "UTF-8");
                    // Returning true stops the web view from loading the action URL itself; other
                    // URLs get the default behaviour with their decoded form.
                    if (handleHaitaoUrl(decodeUrl)) {
                        return true;
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

                return super.shouldOverrideUrlLoading(view, decodeUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不加载页面
                handler.cancel();
            }
        });

        // The share menu needs both SHOW_MENU and the "from_fragment_main_top" type, which is the
        // only type onMenuItemSelected acts on.
        if (getIntent().getBooleanExtra(SHOW_MENU, false) && !TextUtils.isEmpty(toType)) {
            switch (toType) {
                case "from_fragment_main_top": {
                    setToolbarMenu(R.menu.menu_fragment_person_account_detail);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        String url = getIntent().getStringExtra(DEFAULT_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private boolean handleHaitaoUrl(String url) {
        boolean isHTTaoActionUrl = false;
        String methodName = "";
        String params = "";
        if (StringUtils.contains(url, "HAITAO://")) {
            isHTTaoActionUrl = true;
            int methodStart = url.indexOf("HAITAO://") + "HAITAO://".length();
            int queryIndex = url.indexOf("?", methodStart);
            if (queryIndex >= 0) {
                // The method name lies between the scheme and the first "?" after it. The params
                // are everything after that "?".
                methodName = url.substring(methodStart, queryIndex);
                params = url.substring(queryIndex + 1);
            } else {
                // Without a "?", everything after the scheme is the method name and params stay
                // empty, so toGoodDetail then loads nothing.
                methodName = url.substring(methodStart);
            }
        }

        if (isHTTaoActionUrl) {
            String[] paramsArray = null;
            if (!TextUtils.isEmpty(params)) {
                // Parameters are separated by "&&", so a single "&" stays inside its part.
                paramsArray = params.split("&&");
            }

            switch (methodName) {
                case "toGoodDetail": {
                    if (paramsArray != null && paramsArray.length > 0) {
                        String param = paramsArray[0].substring(paramsArray[0].indexOf("requestParams==") + "requestParams==".length());
                        JSONObject jsonObject = (JSONObject) JsonUtil.parseJson(param);
                        // Unparseable JSON still counts as handled, so nothing is loaded.
                        if (jsonObject == null) {
                            return true;
                        }
                        String paramUrl = "";
                        paramUrl = jsonObject.getString("url");
                        String goodId = jsonObject.getString("goodId");
                        Integer goodCount = jsonObject.getInteger("goodCount");
                        if (!TextUtils.isEmpty(goodId)) {
                            paramUrl += ("?goodId=" + goodId);
                        }
                        HtOrderGoods htOrderGoods = goodsMap.get(goodId);
                        // A null goodId finds no entry in goodsMap, so goodCount is only appended
                        // after "?goodId=" has been added.
                        if (htOrderGoods != null && htOrderGoods.getGoodsNum() > 0) {
                            paramUrl += ("&goodCount=" + goodCount);
                        }
                        if (webView != null && !TextUtils.isEmpty(paramUrl)) {
                            setTitle("商品详情");
                            // The goods page swaps in its own title and toolbar menu before
                            // loading.
                            setToolbarMenu(R.menu.menu_fragment_haitao_good_detail);
                            webView.loadUrl(paramUrl);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    private boolean isNeedUpdateTitle() {
        // Defaults to true, so page titles replace the title unless the caller opts out.
        return getIntent().getBooleanExtra(NEED_UPDATE_TITLE, true);
    }

    @Override
    protected void onMenuItemSelected(MenuItem item) {
        if (!TextUtils.isEmpty(toType)) {
            switch (toType) {
                case "from_fragment_main_top": {
                    ShareContent shareContent = new ShareContent();

                    shareContent.setTitle(getString(R.string.app_name));
                    // Prefixing "" turns a null current URL into the text "null" instead of
                    // passing null.
                    shareContent.setUrl("" + webView.getUrl());

                    // The share image is optional and comes from the IMAGE_URL entry of the
                    // EXTRA_DATA bundle when that bundle is present.
                    Bundle bundle = getIntent().getBundleExtra(EXTRA_DATA);
                    if (bundle != null) {
                        shareContent.setImg(bundle.getString(IMAGE_URL));
                    }
                    shareContent.setContext(webView.getTitle());
                    ShareUtils.getInstance().shareContent(shareContent, this);

                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is removed from the layout before destroy; setting the field to null afterwards
        // lets the client callbacks and onBackPressed see that it is gone.
        if (webView != null) {
            rootLayout.removeView(webView);
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and closes only when there is none; the
        // toolbar navigation button takes the same path.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
