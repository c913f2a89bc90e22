package com.pridatra.app.ui.autoSlideView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Auto-sliding pager with round dots as its page indicator.
 */
public class AutoSlideView extends AutoSlideBase {

    public AutoSlideView(Context context) {
        super(context);
    }

    public AutoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PageControlBase createPageControl(Context context) {
        return new PageControlView(context);
    }
}
