package com.pridatra.app.ui.customeview;

/**
 * Tells the pinned-header decoration which rows stay fixed at the top of the list.
 */
public interface PinnedPositionProvider {

    boolean isPinnedPosition(int position);
}
