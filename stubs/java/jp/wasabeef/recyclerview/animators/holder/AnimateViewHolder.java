// Stand-in for jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder (recyclerview-animators
// 2.x): a view holder that runs its own add/remove animations under the library's item animators
// (here SlideInRightAnimator). Each animation must report its end to the listener.
package jp.wasabeef.recyclerview.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    public AnimateViewHolder(View itemView) {
        super(itemView);
    }

    /** Puts the view in its start state before animateAddImpl runs. */
    public void preAnimateAddImpl() {
    }

    public abstract void animateAddImpl(ViewPropertyAnimatorListener listener);

    public abstract void animateRemoveImpl(ViewPropertyAnimatorListener listener);
}
