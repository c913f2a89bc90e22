/*
 * Abstract PtrFrameLayout base that PullListView and PullRecyclerView extend, so callers can drive
 * either one through the same refresh, load-more and view-access calls.
 */
package com.pridatra.app.ui.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 为了方便从代码上统一管理 {@linkplain PullListView}／{@linkplain PullRecyclerView}
 */
public abstract class PullViewBase extends PtrFrameLayout {

    public PullViewBase(Context context) {
        super(context);
    }

    public PullViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract View getContentView();

    /**
     * Both subclasses show msg as a load error in the footer.
     */
    public abstract void setLoadMoreMessage(String msg);

    /**
     * 设置加载 pull
     *
     * @param more true 表示还有更多数据,false 表示数据已经加载完毕.
     * @param textNoMore 没有更多时的提示文本.
     */
    public abstract void setLoadMoreEnabled(boolean more, CharSequence textNoMore);

    /**
     * Each subclass's PtrHandler.checkCanDoRefresh delegates here to decide whether a pull may
     * start a refresh.
     */
    public abstract boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header);

    public abstract View getHeaderView();

    /**
     * Both subclasses return false.
     */
    public abstract boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header);

    public abstract View getFooterView();

    /**
     * Ends the running refresh; both subclasses also reset load-more state.
     */
    public abstract void finishRefresh();
}
