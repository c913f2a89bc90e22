/*
 * Supplies per-item add and remove animations for the wasabeef RecyclerView animators. A removed
 * row slides left by 30% of its width while fading out. An added row is first placed 30% of its
 * height above its slot and made transparent by preAnimateAddImpl, then moved back and faded in by
 * animateAddImpl.
 */
package com.pridatra.app.ui.customeview;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class FadeSlideViewHolder extends AnimateViewHolder {
    public FadeSlideViewHolder(View view) {
        super(view);
    }

    @Override
    public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
        // For a 400 px wide row the end translation is -120 px; the 300 ms run reports its end to
        // the animator through the given listener.
        ViewCompat.animate(itemView)
                .translationX(-itemView.getWidth() * 0.3f)
                .alpha(0)
                .setDuration(300)
                .setListener(listener)
                .start();
    }

    @Override
    public void preAnimateAddImpl() {
        // Sets the starting state that animateAddImpl animates away from, so it must run before
        // that method.
        ViewCompat.setTranslationY(itemView, -itemView.getHeight() * 0.3f);
        ViewCompat.setAlpha(itemView, 0);
    }

    @Override
    public void animateAddImpl(ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(itemView)
                .translationY(0)
                .alpha(1)
                .setDuration(300)
                .setListener(listener)
                .start();
    }
}
