/*
 * Abstract LinearLayout contract for a load-more container: it exposes its scrolling content view
 * and lets callers add and remove a footer view.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public abstract class LoadMoreViewBase extends LinearLayout {

    public LoadMoreViewBase(Context context) {
        super(context);
    }

    public abstract View getContentView();

    public abstract void addFooterView(View view);

    public abstract void removeFooterView(View view);
}
