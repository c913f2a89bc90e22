// Stand-in for com.kiguruming.recyclerview.itemdecoration.PinnedHeaderItemDecoration (pinned
// section headers for RecyclerView). With an adapter that implements PinnedHeaderAdapter, the last
// item of a pinned view type at or above the first visible item is drawn over the top of the list;
// the next pinned item pushes it up as it arrives.
package com.kiguruming.recyclerview.itemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    public interface PinnedHeaderAdapter {

        boolean isPinnedViewType(int viewType);
    }

    private RecyclerView.Adapter adapter;
    private View pinnedView;
    private int pinnedPosition = -1;

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter current = parent.getAdapter();
        if (!(current instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
            return;
        }
        if (current != adapter) {
            adapter = current;
            pinnedView = null;
            pinnedPosition = -1;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = findPinnedPosition(firstPosition);
        if (headerPosition < 0) {
            return;
        }
        if (headerPosition != pinnedPosition || pinnedView == null) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition));
            adapter.bindViewHolder(holder, headerPosition);
            pinnedView = holder.itemView;
            pinnedPosition = headerPosition;
        }
        layoutPinnedView(parent);

        // The next pinned item, once it reaches the pinned view, pushes it up.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION && isPinned(position)) {
                if (child.getTop() < pinnedView.getHeight()) {
                    offset = child.getTop() - pinnedView.getHeight();
                }
                break;
            }
        }
        int saved = c.save();
        c.translate(parent.getPaddingLeft(), offset);
        pinnedView.draw(c);
        c.restoreToCount(saved);
    }

    private int findPinnedPosition(int fromPosition) {
        if (fromPosition >= adapter.getItemCount()) {
            return -1;
        }
        for (int position = fromPosition; position >= 0; position--) {
            if (isPinned(position)) {
                return position;
            }
        }
        return -1;
    }

    private boolean isPinned(int position) {
        return ((PinnedHeaderAdapter) adapter).isPinnedViewType(adapter.getItemViewType(position));
    }

    private void layoutPinnedView(RecyclerView parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pinnedView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
    }
}
