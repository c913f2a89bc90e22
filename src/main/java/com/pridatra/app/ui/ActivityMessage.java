/*
 * Adds nothing to ActivityBase and keeps its inherited behavior unchanged.
 */
package com.pridatra.app.ui;

public class ActivityMessage extends ActivityBase {
}
