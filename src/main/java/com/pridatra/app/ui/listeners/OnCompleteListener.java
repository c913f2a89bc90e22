/*
 * Single-method interface with no arguments and no return value.
 */
package com.pridatra.app.ui.listeners;

public interface OnCompleteListener {
    void onComplete();
}
