/*
 * Adds 30 px above items whose adapter position is below half the attached child count, and 20 px
 * above and below the rest.
 */
package com.pridatra.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		int temp = parent.getChildAdapterPosition(view);
		if(temp<parent.getChildCount()/2){
			outRect.top = 30;
		}else{
			outRect.top=20;
			outRect.bottom = 20;
		}

	}
}
