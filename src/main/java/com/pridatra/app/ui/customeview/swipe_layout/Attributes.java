package com.pridatra.app.ui.customeview.swipe_layout;

/**
 * Settings of swipeable lists.
 */
public class Attributes {

    /**
     * Single keeps at most one row open; Multiple lets any number stay open.
     */
    public enum Mode {
        Single, Multiple
    }
}
