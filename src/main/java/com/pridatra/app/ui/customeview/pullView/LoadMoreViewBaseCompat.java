/*
 * Same load-more contract as LoadMoreViewBase but built on ScrollView, so a subclass such as
 * LoadMoreRecyclerView scrolls its content and footer together.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public abstract class LoadMoreViewBaseCompat extends ScrollView {

    public LoadMoreViewBaseCompat(Context context) {
        super(context);
    }

    public abstract View getContentView();

    public abstract void addFooterView(View view);

    public abstract void removeFooterView(View view);
}
