/*
 * Builds one full-size, center-cropped ImageView per banner and hands each view and its image
 * address to the caller's listener for loading. The views then go to the inherited auto-slide
 * code, which is given a 4000 interval and started. A tap comes back from the parent as a
 * position, which is mapped to the banner at the same index in the caller's list and forwarded to
 * the listener.
 */
package com.pridatra.app.ui.customeview.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatra.app.model.ViewFlowInfo;
import com.pridatra.app.ui.autoSlideView.AutoSlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that cycles through images every 4 seconds. The listener loads each image and hears
 * taps on them.
 */
public class ImageCycleView extends AutoSlideView {

    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the banners and starts cycling.
     */
    public void setImageResources(final List<ViewFlowInfo> banners, final ImageCycleViewListener listener) {
        // Views are added in the same order as the banners, so a slide position equals the
        // banner's index; the click handler below depends on that.
        List<View> views = new ArrayList<>();
        for (ViewFlowInfo banner : banners) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.loadImage(banner.getImgUrl(), imageView);
            views.add(imageView);
        }
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Reads the caller's list when the tap happens rather than from a copy, so later
                // changes to that list change which banner a tap reports.
                listener.onBannerClick(banners.get(position), position, view);
            }
        });
        setSlideViews(views);
        setTimeInterval(4000);
        startAutoSlide();
    }

    public interface ImageCycleViewListener {
        void loadImage(String url, ImageView imageView);

        void onBannerClick(ViewFlowInfo banner, int position, View imageView);
    }
}
