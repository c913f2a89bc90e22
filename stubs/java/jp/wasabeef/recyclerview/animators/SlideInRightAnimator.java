// Stand-in for jp.wasabeef.recyclerview.animators.SlideInRightAnimator (recyclerview-animators 2.x):
// a RecyclerView item animator where added items slide in from the right edge and removed ones
// slide out to it; moved items glide to their new place. Holders that are AnimateViewHolders run
// their own add/remove animations instead.
package jp.wasabeef.recyclerview.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class SlideInRightAnimator extends SimpleItemAnimator {

    private static final int REMOVE = 0;
    private static final int ADD = 1;
    private static final int MOVE = 2;

    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<RecyclerView.ViewHolder>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<RecyclerView.ViewHolder>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<RecyclerView.ViewHolder>();

    public SlideInRightAnimator() {
        // A changed item keeps its holder and is only moved if its place changed.
        setSupportsChangeAnimations(false);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateAddImpl();
        } else {
            holder.itemView.setTranslationX(holder.itemView.getRootView().getWidth());
        }
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is laid out at its new place already: start it where it was.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    /**
     * This stub starts every pending removal, move and addition at the same moment, while the
     * library's item animators, like the support library's DefaultItemAnimator, hold moves back
     * until removals have run for the remove duration and hold additions until removals and moves
     * are done, so here items slide in while others are still leaving.
     */
    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            start(holder, REMOVE);
        }
        for (RecyclerView.ViewHolder holder : pendingMoves) {
            start(holder, MOVE);
        }
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            start(holder, ADD);
        }
        pendingRemovals.clear();
        pendingMoves.clear();
        pendingAdditions.clear();
    }

    private void start(final RecyclerView.ViewHolder holder, final int kind) {
        final View view = holder.itemView;
        running.add(holder);
        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
            private boolean ended;

            @Override
            public void onAnimationStart(View v) {
                if (kind == REMOVE) {
                    dispatchRemoveStarting(holder);
                } else if (kind == ADD) {
                    dispatchAddStarting(holder);
                } else {
                    dispatchMoveStarting(holder);
                }
            }

            @Override
            public void onAnimationEnd(View v) {
                if (ended) {
                    return;
                }
                ended = true;
                ViewCompat.animate(view).setListener(null);
                reset(view);
                running.remove(holder);
                if (kind == REMOVE) {
                    dispatchRemoveFinished(holder);
                } else if (kind == ADD) {
                    dispatchAddFinished(holder);
                } else {
                    dispatchMoveFinished(holder);
                }
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }

            @Override
            public void onAnimationCancel(View v) {
                onAnimationEnd(v);
            }
        };
        if (kind == REMOVE) {
            if (holder instanceof AnimateViewHolder) {
                ((AnimateViewHolder) holder).animateRemoveImpl(listener);
            } else {
                ViewCompat.animate(view).translationX(view.getRootView().getWidth())
                        .setDuration(getRemoveDuration()).setListener(listener).start();
            }
        } else if (kind == ADD) {
            if (holder instanceof AnimateViewHolder) {
                ((AnimateViewHolder) holder).animateAddImpl(listener);
            } else {
                ViewCompat.animate(view).translationX(0).setDuration(getAddDuration()).setListener(listener).start();
            }
        } else {
            ViewCompat.animate(view).translationX(0).translationY(0)
                    .setDuration(getMoveDuration()).setListener(listener).start();
        }
    }

    private void reset(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        if (running.contains(holder)) {
            // Cancelling ends the animation through its listener.
            ViewCompat.animate(view).cancel();
        }
        if (pendingRemovals.remove(holder)) {
            reset(view);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            reset(view);
            dispatchAddFinished(holder);
        }
        if (pendingMoves.remove(holder)) {
            reset(view);
            dispatchMoveFinished(holder);
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(pendingAdditions)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(pendingMoves)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(running)) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !pendingMoves.isEmpty()
                || !running.isEmpty();
    }
}
