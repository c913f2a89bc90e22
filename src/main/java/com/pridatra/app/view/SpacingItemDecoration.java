/*
 * Adds a bottom gap of spacing pixels (10 by default) below each item whose adapter position is at
 * least minPosition, and sets the top offset to zero.
 */
package com.pridatra.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spacing = 10;//px
	private int minPosition = 0;


	public SpacingItemDecoration() {
	}

	public SpacingItemDecoration(int spacingPixel, int minPos) {
		spacing = spacingPixel;
		minPosition = minPos;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		final int childAdapterPosition = parent.getChildAdapterPosition(view);
		outRect.top = 0;
		// Example: with minPos 2, positions 0 and 1 keep whatever bottom offset outRect already
		// held.
		if (childAdapterPosition >= minPosition) {
			outRect.bottom = spacing;
		}
	}
}
