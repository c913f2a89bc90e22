/*
 * Callback receiving a position and a duration as two longs; no unit is fixed here.
 */
package com.pridatra.app.ui.listeners;

public interface OnProgressListener {
    void onProgress(long pos, long duration);
}
