/*
 * Lets callers listen to support-library view property animations by overriding only the callbacks
 * they need; all three interface methods have empty bodies.
 */
package com.pridatra.app.model;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * A ViewPropertyAnimatorListener with empty methods; override the ones needed.
 */
public abstract class SimpleViewPropertyAnimatorListener implements ViewPropertyAnimatorListener {

    /**
     * The class is abstract though it declares no abstract method, so it can only be used through
     * a subclass, usually an anonymous one.
     */
    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
