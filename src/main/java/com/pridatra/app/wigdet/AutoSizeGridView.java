/*
 * A GridView that sizes itself to the full height of its rows instead of scrolling. It reports
 * each size change to an optional listener before the normal handling runs.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoSizeGridView extends GridView {

	private OnSizeChangeListener sizeChangeListener;

	public AutoSizeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AutoSizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSizeGridView(Context context) {
		super(context);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(sizeChangeListener != null) {
			sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * An AT_MOST height of Integer.MAX_VALUE >> 2 still fits the MeasureSpec size field and lets
	 * the grid grow to hold every row, so it can sit inside a scrolling parent.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setOnSizeChangListener(OnSizeChangeListener listener) {
		this.sizeChangeListener = listener;
	}

	public interface OnSizeChangeListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}

}
