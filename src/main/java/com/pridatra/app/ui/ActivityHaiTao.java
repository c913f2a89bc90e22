/*
 * Hosts FragmentHtIndex full-screen and, before opening it, rewrites the static ApiConfig server
 * URLs from the intent's ht_index_url.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridatra.app.R;
import com.pridatra.app.activity.FragmentActivityBase;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.ui.customeview.AbsToolbar;

import java.util.HashMap;
import java.util.Map;

public class ActivityHaiTao extends FragmentActivityBase {

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout newMain = new FrameLayout(this);
        newMain.setLayoutParams(new ViewGroup.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        newMain.setId(R.id.container);
        setContentView(newMain);
        if (getIntent() != null) {
            // These are static ApiConfig fields, so the new values outlive this activity.
            ApiConfig.devServerUrl = getIntent().getStringExtra("ht_index_url");
            // replace removes every "/esh" in the string, so host/esh/index becomes host/index for
            // serverUrl, while devServerUrl keeps the full value.
            ApiConfig.serverUrl =getIntent().getStringExtra("ht_index_url").replace("/esh", "");
			Map<String, Object> mpps = new HashMap<>();
			mpps.put("ht_index_url",ApiConfig.devServerUrl);
			mpps.put("ht_index_name",getIntent().getStringExtra("ht_index_name"));
			openFragment(FragmentHtIndex.class, mpps);
		}
	}

    @Override
    public AbsToolbar createToolbar() {
        return null;
    }
}
