package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView set up for the app's pages: JavaScript, DOM storage and pages scaled to the screen
 * width. Screens add their own WebViewClient.
 */
public class PowerWebView extends WebView {

    public PowerWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(new WebChromeClient());
    }
}
