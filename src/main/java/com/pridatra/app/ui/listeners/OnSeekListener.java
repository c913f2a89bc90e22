/*
 * Callback receiving a single long seek value; no unit is fixed here.
 */
package com.pridatra.app.ui.listeners;

public interface OnSeekListener {
    void onSeek(long seek);
}
