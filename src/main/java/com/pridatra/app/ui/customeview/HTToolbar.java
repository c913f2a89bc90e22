package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.graphics.Color;

import com.pridatra.app.R;

/**
 * Toolbar of the cross-border shop: white, with a dark title and the shop's back button.
 */
public class HTToolbar extends AbsToolbar {

    public HTToolbar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setTitleColor(Color.parseColor("#333333"));
        setNavigationDrawable(R.drawable.ht_index_return_btn);
    }
}
