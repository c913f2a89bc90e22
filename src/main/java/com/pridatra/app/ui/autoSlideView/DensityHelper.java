/*
 * Converts density-independent pixels to pixels using the default display's metrics, which are
 * re-read on every call.
 */
package com.pridatra.app.ui.autoSlideView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 多维度像素转化助手.
 */
public class DensityHelper {
    private Context context;

    public DensityHelper(Context context) {
        this.context = context;
    }

    public int dipToPx(float dip) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Truncates rather than rounds: at density 1.5, 3 dip gives 4.5 and returns 4.
        return (int)(displayMetrics.density * dip);
    }

}
