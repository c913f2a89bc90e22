package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * Base of the toolbars that ActivityBaseCompat hosts. Subclasses set their own look.
 */
public abstract class AbsToolbar extends Toolbar {

    public AbsToolbar(Context context) {
        super(context);
    }

    public AbsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigationDrawable(int drawableRes) {
        setNavigationIcon(drawableRes);
    }

    /**
     * color is a color value, not a resource id.
     */
    public void setTitleColor(int color) {
        setTitleTextColor(color);
    }
}
