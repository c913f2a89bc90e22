/*
 * Abstract HeaderAdapter that forwards every swipe operation to one SwipeItemManagerImpl, built in
 * the constructor with this adapter. Opening, closing and tracking of items and layouts, as well
 * as the mode, live only in that manager. Subclasses still provide row creation and binding.
 */
package com.pridatra.app.adapter;

import android.content.Context;

import com.pridatra.app.ui.customeview.swipe_layout.Attributes;
import com.pridatra.app.ui.customeview.swipe_layout.SwipeAdapterInterface;
import com.pridatra.app.ui.customeview.swipe_layout.SwipeItemManagerImpl;
import com.pridatra.app.ui.customeview.swipe_layout.SwipeItemMangerInterface;
import com.pridatra.app.ui.customeview.swipe_layout.SwipeLayout;

import java.util.List;

public abstract class SwipeAdapter extends HeaderAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

    /**
     * Public and non-final, so outside code can reach the manager directly. Replacing it redirects
     * every forwarded call.
     */
    public SwipeItemManagerImpl swipeManager;

    public SwipeAdapter(Context context) {
        super(context);
        // The manager receives this adapter, which ties its item tracking to this adapter.
        swipeManager = new SwipeItemManagerImpl(this);
    }

    @Override
    public void openItem(int position) {
        swipeManager.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    @Override
    public void addShownLayout(SwipeLayout layout) {
        swipeManager.addShownLayout(layout);
    }

    @Override
    public void closeAllItems() {
        swipeManager.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        // Returns exactly what the manager returns.
        return swipeManager.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeManager.getOpenLayouts();

    }

    @Override
    public void removeShownLayout(SwipeLayout layout) {
        swipeManager.removeShownLayout(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        // The mode is stored only in the manager, and setMode below writes it there.
        return swipeManager.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeManager.setMode(mode);
    }

}
