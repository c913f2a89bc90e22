/*
 * Lets callers listen to nineoldandroids Animator events by overriding only the needed callbacks,
 * since each of the four interface methods is given an empty body here.
 */
package com.pridatra.app.model;

import com.nineoldandroids.animation.Animator;

/**
 * An Animator.AnimatorListener with empty methods; override the ones needed.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    /**
     * In the Animator contract a cancelled animation also reports onAnimationEnd, so cleanup
     * placed in onAnimationEnd runs in both cases.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
