/*
 * Configures a WebView subclass once, from whichever constructor runs, for JavaScript pages that
 * fit the screen width, keep DOM storage, cache in an app-private folder and draw in software.
 * initWebView also installs a WebPageClient and a SupermarketWebChromeClient. The chrome client is
 * kept in chromeHandler so that setWebTitle can later hand it a TextView for the page title.
 */
package com.pridatra.app.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.app.supermaket.web.SupermarketWebChromeClient;
import com.pridatra.app.supermaket.web.WebPageClient;

public class BaseWebView extends WebView {

	private static final String CACHE_DIR_NAME = "/ff_webcache";

	private Context context = null;

	private SupermarketWebChromeClient chromeHandler;

	private WebSettings settings = null;
	
	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWebView(context);
	}
	
	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public BaseWebView(Context context) {
		super(context);
		initWebView(context);
	}

	/**
	 * All three constructors call this right after super, so settings and chromeHandler are set
	 * before any other method can run.
	 */
	private void initWebView(Context context) {
		this.context = context;
		settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setSupportZoom(false);
		
		//支持本地存储
		settings.setDomStorageEnabled(true);
		
		// A software layer turns off hardware acceleration for this view only; an exception here
		// is just printed and setup carries on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				// 关闭硬件加速
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//缓存优化设置
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSaveFormData(true);
        settings.setAppCacheMaxSize(5*1024);
        // The cache folder is the private directory from getDir("cache") with "/ff_webcache"
        // appended, and the same path serves both the app cache and the database store.
        String cachePath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        cachePath = cachePath + CACHE_DIR_NAME;
  	  settings.setAppCachePath(cachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(cachePath);
        
        if (Build.VERSION.SDK_INT >= 16) {//Build.VERSION_CODES.JELLY_BEAN
        	settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 19) {//Build.VERSION_CODES.KITKAT
        }
        // 去除各个module漏洞
        if (Build.VERSION.SDK_INT >= 11) {
        	removeJavascriptInterface("searchBoxJavaBridge_");
        	removeJavascriptInterface("accessibility");
        	removeJavascriptInterface("accessibilityTraversal");
        }
        
        // Below API 19, images are not fetched automatically while the page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	settings.setLoadsImagesAutomatically(true);
        } else {
        	settings.setLoadsImagesAutomatically(false);
        }
		
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setWebViewClient(new WebPageClient(context, this));
		chromeHandler = new SupermarketWebChromeClient(context, this);

		setWebChromeClient(chromeHandler);
	}
	/**
	 * Every constructor sets chromeHandler, so this can be called at any time after construction.
	 */
	public void setWebTitle(TextView titleTv) {
		chromeHandler.setTitleView(titleTv);
	}
}
