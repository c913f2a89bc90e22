package com.pridatra.app.ui.customeview.swipe_layout;

import java.util.List;

/**
 * Open and closed state of the swipeable rows of a list, by adapter position.
 */
public interface SwipeItemMangerInterface {

    void openItem(int position);

    void closeItem(int position);

    void addShownLayout(SwipeLayout layout);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayout(SwipeLayout layout);

    boolean isOpen(int position);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);
}
