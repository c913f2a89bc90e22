/*
 * Shows a static prompt screen under a fixed title; its back icon just finishes the activity, and
 * it loads no data.
 */
package com.pridatra.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pridatra.app.R;

public class BuyPromptActivity extends BaseActivity {

    @Override
    protected View inflateContentView() {
        return View.inflate(this, R.layout.activity_buy_prompt, null);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The back view is found by id directly, not through field binding.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText("买单提示");
    }

    @Override
    protected void initData() {

    }
}
