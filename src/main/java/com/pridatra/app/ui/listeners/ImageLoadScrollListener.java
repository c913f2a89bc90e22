/*
 * Pauses the image loader while a RecyclerView is dragged or settling, as the two flags choose,
 * and resumes it once scrolling stops. It keeps no state beyond the flags and the loader it was
 * given.
 */
package com.pridatra.app.ui.listeners;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadScrollListener  extends RecyclerView.OnScrollListener{
    /**
     * These true initial values are always replaced by the constructor arguments.
     */
    private boolean pauseOnDrag = true;
    private boolean pauseOnSettle = true;
    private ImageLoader imageLoader;

    public ImageLoadScrollListener(ImageLoader imageLoader, boolean pauseOnDrag, boolean pauseOnSettle) {
        this.imageLoader = imageLoader;
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnSettle = pauseOnSettle;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch(newState) {
            case RecyclerView.SCROLL_STATE_IDLE :
                // 图片恢复加载
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING :
                // 图片停止加载
                if (pauseOnDrag) {
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING :
                // 图片停止加载
                if (pauseOnSettle) {
                    imageLoader.pause();
                }
                break;
        }
    }
}
