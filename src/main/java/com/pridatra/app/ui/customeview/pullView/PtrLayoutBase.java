/*
 * Abstract pull-to-refresh frame that subclasses complete with a header and refresh rules, and on
 * which a PtrRefreshListener can be registered.
 */
package com.pridatra.app.ui.customeview.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Frame whose subclasses supply the header view, decide when a refresh may start and end it.
 */
public abstract class PtrLayoutBase extends PtrFrameLayout {

    /**
     * Held for subclasses to notify; setOnRefreshListener replaces any earlier listener and stores
     * null as given.
     */
    protected PtrRefreshListener refreshListener;

    public PtrLayoutBase(Context context) {
        super(context);
        // A frame built in code is never inflated, so onFinishInflate is called here to run the
        // frame's child setup; the XML constructors leave that to inflation.
        onFinishInflate();
    }

    public PtrLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract View obtainHeaderView();

    public abstract boolean canRefresh(PtrFrameLayout frame, View content, View header);

    public abstract void finishRefresh();

    public void setOnRefreshListener(PtrRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface PtrRefreshListener {

        public void onRefresh(PtrLayoutBase layout);
    }

}
