/*
 * Joins a RecyclerView adapter to a SwipeItemManagerImpl that keeps its rows' open state. The
 * manager asks this adapter, through getSwipeLayoutResourceId, where each row's SwipeLayout is.
 * Each row is bound to the manager when its view is attached, and every swipe-state call is
 * forwarded to the manager.
 */
package com.pridatra.app.ui.customeview.swipe_layout;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter whose rows hold SwipeLayouts. Each row is bound to the item manager when
 * it comes on screen, so subclasses only create and bind their views.
 */
public abstract class SwipeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SwipeItemMangerInterface, SwipeAdapterInterface {

    private final SwipeItemManagerImpl itemManager = new SwipeItemManagerImpl(this);

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Binding on attach rather than in onBindViewHolder keeps this out of subclasses; bind
        // skips a holder whose adapter position is -1.
        itemManager.bind(holder.itemView, holder.getAdapterPosition());
    }

    @Override
    public void openItem(int position) {
        // This and each following method hands the call to the manager unchanged.
        itemManager.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        itemManager.closeItem(position);
    }

    @Override
    public void addShownLayout(SwipeLayout layout) {
        itemManager.addShownLayout(layout);
    }

    @Override
    public void closeAllItems() {
        itemManager.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return itemManager.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return itemManager.getOpenLayouts();
    }

    @Override
    public void removeShownLayout(SwipeLayout layout) {
        itemManager.removeShownLayout(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return itemManager.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return itemManager.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        itemManager.setMode(mode);
    }
}
