/*
 * Converts between dp, sp and pixels using display density: the Context variants read the given
 * context's metrics, the Global and Default ones the application's, and all but dpToPxInt round by
 * adding 0.5 before truncating.
 */
package com.pridatra.app.utils;

import android.content.Context;
import android.util.TypedValue;

import com.pridatra.app.BuglyApplication;

public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
		float fpx = (dp * scale + 0.5f);
		return (int) fpx;
	}

	public static int pxToDp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		float fdp = (px / scale + 0.5f);
		return (int) fdp;
	}

	public static int dpToPxGlobal(float dp) {
		final float scale = BuglyApplication.instance.getApplicationContext().getResources().getDisplayMetrics().density;
		float fpx = (dp * scale + 0.5f);
		return (int) fpx;
	}
    public static int dpToPxDefault(float dp) {
        final float scale = BuglyApplication.instance.getApplicationContext().getResources().getDisplayMetrics().density;
        float fpx = (dp * scale + 0.5f);
        return (int) fpx;
    }

	public static int pxToDpGlobal(float px) {
		final float scale = BuglyApplication.instance.getApplicationContext().getResources().getDisplayMetrics().density;
		float fdp = (px / scale + 0.5f);
		return (int) fdp;
	}

	public static int spToPxGlobal(float sp) {
		// scaledDensity includes the user's font-size setting, so sp results can differ from dp
		// results for the same number.
		final float scale = BuglyApplication.instance.getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	public static int pxToSp(Context context, float px) {
		if (context==null) {
			return 0;
		}
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale + 0.5f);
	}

	public static final int dpToPxInt(Context context, int dip) {
		if (context==null) {
			return 0;
		}
		// The float from applyDimension is truncated without rounding: 10 dp at density 2.75 gives
		// 27 here versus 28 from dpToPx; a null context gives 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
