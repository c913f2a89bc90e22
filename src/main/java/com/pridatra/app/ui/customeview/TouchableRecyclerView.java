/*
 * A RecyclerView whose touch handling can be switched off. Touches pass on only while both the
 * public dispatchEnabled field and the flag set through setTouchable are true.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchableRecyclerView extends RecyclerView {
    private static final String TAG = "TouchableRecyclerView";
    private boolean touchable = true;
    public boolean dispatchEnabled = true;

    public TouchableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchableRecyclerView(Context context) {
        this(context, null);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When either flag is false the event never reaches super, so neither the list nor its
        // rows see it, and returning false reports it as unhandled.
        return (dispatchEnabled && touchable) ? super.dispatchTouchEvent(ev) : false;
    }
}
