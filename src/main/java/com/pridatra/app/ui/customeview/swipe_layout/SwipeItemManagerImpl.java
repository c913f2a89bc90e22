/*
 * Keeps the open state of swipeable rows by adapter position, apart from whichever SwipeLayout
 * currently shows a row. bind gives each layout one PositionListener and updates its position as
 * the layout is reused; the listener records the user's own swipes in openPositions. openItem,
 * closeItem, closeAllItems and setMode change openPositions first, then animate the shown layouts
 * to match through syncShownLayouts. In Single mode both paths leave at most one recorded
 * position.
 */
package com.pridatra.app.ui.customeview.swipe_layout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Remembers which positions are open and keeps the SwipeLayouts on screen in step with that. An
 * adapter calls bind for each row it shows; in Single mode opening one row closes the others.
 */
public class SwipeItemManagerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface swipeAdapter;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * Layouts on screen, each with the listener that knows its current position.
     */
    private final Map<SwipeLayout, PositionListener> shownLayouts = new HashMap<>();

    public SwipeItemManagerImpl(SwipeAdapterInterface swipeAdapter) {
        this.swipeAdapter = swipeAdapter;
    }

    /**
     * Links the SwipeLayout inside itemView to position and shows it open or closed as recorded.
     */
    public void bind(View itemView, int position) {
        int layoutId = swipeAdapter.getSwipeLayoutResourceId(position);
        // A row with no swipe layout id, or a holder with no adapter position (-1), is skipped.
        if (layoutId == 0 || position < 0) {
            return;
        }
        View view = itemView.findViewById(layoutId);
        if (!(view instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout layout = (SwipeLayout) view;
        addShownLayout(layout);
        // A reused layout keeps its first listener and only the position changes, so later swipes
        // are recorded for the row it now shows.
        PositionListener listener = shownLayouts.get(layout);
        listener.position = position;
        if (isOpen(position)) {
            // Snaps without animation, so a recycled layout never visibly slides into its new
            // row's state.
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            // The set is cleared before adding, so opening 2 while 5 is open leaves only 2
            // recorded.
            openPositions.clear();
        }
        openPositions.add(position);
        syncShownLayouts();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        syncShownLayouts();
    }

    @Override
    public void addShownLayout(SwipeLayout layout) {
        if (!shownLayouts.containsKey(layout)) {
            PositionListener listener = new PositionListener();
            layout.addSwipeListener(listener);
            shownLayouts.put(layout, listener);
        }
    }

    @Override
    public void closeAllItems() {
        openPositions.clear();
        syncShownLayouts();
    }

    @Override
    public List<Integer> getOpenItems() {
        // Returns a copy, so callers cannot change the recorded positions through it.
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<>();
        for (SwipeLayout layout : shownLayouts.keySet()) {
            // Reads each layout's own flag, which changes only when its slide ends, so during an
            // animation this can differ from getOpenItems.
            if (layout.isOpen()) {
                layouts.add(layout);
            }
        }
        return layouts;
    }

    @Override
    public void removeShownLayout(SwipeLayout layout) {
        PositionListener listener = shownLayouts.remove(layout);
        if (listener != null) {
            // The position stays in openPositions, so the row opens again when it is bound later.
            layout.removeSwipeListener(listener);
        }
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        // Changing mode closes every row, so no multi-open state carries into Single.
        openPositions.clear();
        syncShownLayouts();
    }

    /**
     * Slides each shown layout open or closed to match the recorded positions.
     */
    private void syncShownLayouts() {
        // Iterates a copy of the entries because opening and closing can fire listeners while the
        // loop runs.
        for (Map.Entry<SwipeLayout, PositionListener> entry : new ArrayList<>(shownLayouts.entrySet())) {
            boolean shouldOpen = isOpen(entry.getValue().position);
            if (shouldOpen && !entry.getKey().isOpen()) {
                entry.getKey().open(true);
            } else if (!shouldOpen && entry.getKey().isOpen()) {
                entry.getKey().close(true);
            }
        }
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        /**
         * Stays -1 until bind sets it, so a swipe before binding records -1.
         */
        int position = -1;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                // Closing the others fires their onClose, which removes positions already cleared
                // here; the copy guards the loop during that dispatch.
                for (SwipeLayout other : new ArrayList<>(shownLayouts.keySet())) {
                    if (other != layout && other.isOpen()) {
                        other.close(true);
                    }
                }
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
