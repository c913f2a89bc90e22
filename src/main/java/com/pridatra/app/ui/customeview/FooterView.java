package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Row at the end of a pull-to-refresh list that shows the load-more state.
 */
public abstract class FooterView extends FrameLayout {

    public FooterView(Context context) {
        super(context);
    }

    public abstract void setLoadingText(String text);

    /**
     * visibility is View.VISIBLE, INVISIBLE or GONE.
     */
    public abstract void setProgressBarVisibility(int visibility);
}
