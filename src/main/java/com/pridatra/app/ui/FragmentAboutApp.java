/*
 * Shows a web page in an embedded WebView. The static url and title, set before the fragment is
 * shown, choose the page and toolbar title; when empty, the appWebSite and understandUs strings
 * are used. The loading indicator shows when a page starts and is dismissed after a delay when it
 * finishes. Back and the toolbar arrow go to nextFragment when one is set.
 */
package com.pridatra.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridatra.app.R;
import com.pridatra.app.utils.StringUtils;

public class FragmentAboutApp extends FragmentBase {
    /**
     * Static, so the value is shared by every instance and stays set after this fragment is gone.
     */
    public static String url;
    public static String title;

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the base rootView field that onActivityCreated searches for the web view.
        rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up in onActivityCreated, after onCreateView has made rootView and the activity field
        // is available for the fallback URL.
        webView = (WebView) rootView.findViewById(R.id.webView); //应用介绍
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocusFromTouch();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(android.webkit.WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDelayed();
            }

            // Every link loads in this same WebView instead of another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        // An empty or unset static url falls back to the app's website string.
        if (StringUtils.isEmpty(url)) {
            webView.loadUrl(activity.getString(R.string.appWebSite));//应用网址
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (toolbarConfig != null) {
                toolbarConfig.showMiddleTitle = true;
                toolbarConfig.navigationVisible = true;
                toolbarConfig.showRightText = false;
                // An empty static title falls back to the understandUs string.
                if (StringUtils.isEmpty(title)){
                    toolbarConfig.title = getString(R.string.understandUs);
                }else {
                    toolbarConfig.title = title;
                }

                applyToolbarState();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarNavigation:
                // When nextFragment is set, both the toolbar arrow and onBackPressed show it
                // instead of the default back handling.
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (nextFragment != null) {
            showFragment(nextFragment, true);
            return true;
        } else {
            // Without nextFragment, the base decides whether back is consumed.
            return super.onBackPressed();
        }
    }
}
