/*
 * Hosts FragmentGoodDetail in a full-screen FrameLayout built in code, and passes the intent's
 * user_id and temp_good to the fragment through a map.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridatra.app.R;
import com.pridatra.app.activity.FragmentActivityBase;
import com.pridatra.app.model.Goods;

import java.util.HashMap;
import java.util.Map;

public class ActivityGoods extends FragmentActivityBase {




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
        // The id must match the value getContainerId returns, so the fragment is placed in this
        // layout.
        newMain.setId(R.id.container);
        setContentView(newMain);
        // Without an intent, user_id stays 0 and temp_good stays null, and both are still put in
        // the map.
        long user_id = 0;
        Goods temp_good = null;
        if (getIntent() != null) {
            user_id = getIntent().getLongExtra("user_id", 0);
            temp_good = (Goods) getIntent().getSerializableExtra("temp_good");
		}
		Map<String, Object> mpps = new HashMap<>();
		mpps.put("user_id", user_id);
		mpps.put("temp_good", temp_good);
		openFragment(FragmentGoodDetail.class, mpps);
	}
}
