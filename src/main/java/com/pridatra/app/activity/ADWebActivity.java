package com.pridatra.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.BannerBean;

import java.io.Serializable;

/**
 * Shows the web page of a category or banner. The "data" extra is either the page's address
 * (String) or a BannerBean whose skipMethod is the address. The title follows the page.
 */
public class ADWebActivity extends BaseActivity {

    private WebView webView;
    private TextView tvTitle;

    @Override
    protected View inflateContentView() {
        return View.inflate(this, R.layout.activity_ad_web, null);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tvTitle.setText(view.getTitle());
            }
        });
    }

    @Override
    protected void initData() {
        String url = null;
        Serializable data = getIntent().getSerializableExtra("data");
        if (data instanceof String) {
            url = (String) data;
        } else if (data instanceof BannerBean) {
            url = ((BannerBean) data).getSkipMethod();
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
