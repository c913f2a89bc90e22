package com.pridatra.app.ui.customeview.swipe_layout;

/**
 * Implemented by adapters whose rows hold a SwipeLayout.
 */
public interface SwipeAdapterInterface {

    /**
     * Id of the SwipeLayout inside the row at position; 0 when the row has none.
     */
    int getSwipeLayoutResourceId(int position);
}
