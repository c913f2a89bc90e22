package com.pridatra.app.ui.customeview;

import android.content.Context;

import com.pridatra.app.ui.customeview.layoutmgr.BetterGridLayoutManager;

/**
 * Grid layout manager for grids placed inside scroll views: a wrap_content grid is as tall as
 * all its rows.
 */
public class GridListLayoutManager extends BetterGridLayoutManager {

    public GridListLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
