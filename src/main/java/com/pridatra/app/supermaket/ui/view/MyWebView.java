/*
 * Gates the WebView's history navigation behind two flags that start false. Until the owner
 * enables them, canGoBack and canGoForward report false even when history exists.
 */
package com.pridatra.app.supermaket.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.app.web.BaseWebView;

/**
 * 超市页面的 WebView. 页面加载完成前 (WebPageClient.onPageFinished 之前) 不在历史中前进或后退.
 */
public class MyWebView extends BaseWebView {

    private boolean canShowNext = false;
    private boolean canShowPrevious = false;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanShowNext(boolean canShowNext) {
        this.canShowNext = canShowNext;
    }

    public void setCanShowPrevious(boolean canShowPrevious) {
        this.canShowPrevious = canShowPrevious;
    }

    @Override
    public boolean canGoForward() {
        return canShowNext && super.canGoForward();
    }

    @Override
    public boolean canGoBack() {
        // Needs both the flag and real history; the detail and category screens' back-key handlers
        // use this to choose between web back and leaving.
        return canShowPrevious && super.canGoBack();
    }
}
