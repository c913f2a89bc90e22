package com.pridatra.app.model;

/**
 * Marks a screen that wants dynamic messages pushed by the message service.
 */
public interface OnRongCloudMessageReveivedListener {
}
