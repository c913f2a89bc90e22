package com.pridatra.app.ui.customeview;

import android.content.Context;

import com.pridatra.app.ui.customeview.layoutmgr.BetterLinearLayoutManager;

/**
 * Linear layout manager for goods lists placed inside scroll views: a wrap_content list is as
 * tall as all its rows.
 */
public class GoodListLayoutManage extends BetterLinearLayoutManager {

    public GoodListLayoutManage(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
