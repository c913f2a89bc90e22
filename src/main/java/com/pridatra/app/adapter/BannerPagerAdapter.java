/*
 * Feeds a ViewPager one LoadImageView page per banner, loads each banner's image URL and passes
 * clicks to an optional listener along with the whole list and the page position. setBanners
 * replaces the list, sizes the view array to match and notifies the pager. getCount follows the
 * list, so the pager shows no pages until a non-null list is set. instantiateItem adds the view to
 * the container and returns it as the page key, which isViewFromObject and destroyItem both rely
 * on.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.app.R;
import com.pridatra.app.model.BannerBean;
import com.pridatra.app.ui.customeview.LoadImageView;

import java.util.List;

/**
 * One LoadImageView page per banner. Views are kept by position; destroyItem removes the view
 * passed to it as the page object.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List banners;
    /**
     * Indexed by page position and sized in setBanners to the banner count, so writes in
     * instantiateItem stay in range as long as the list keeps that size.
     */
    private LoadImageView[] imageViews;
    private OnBannerClickListener listener;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setBanners(List banners) {
        // A null list is ignored, so the previous banners and page count stay in place.
        if (banners != null) {
            this.banners = banners;
            imageViews = new LoadImageView[this.banners.size()];
            notifyDataSetChanged();
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LoadImageView iv = (LoadImageView) LayoutInflater.from(context).inflate(R.layout.item_home_ad_img, container, false);
        final BannerBean bannerBean = (BannerBean) banners.get(position);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after a page was created still
                // receives that page's clicks.
                if (listener != null) {
                    listener.onBannerClick(banners, position);
                }
            }
        });
        imageViews[position] = iv;
        iv.setUri(bannerBean.getImgUrl());
        container.addView(iv);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its own view, which is the object instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The passed object is the view instantiateItem added and returned for this page.
        container.removeView((View) object);
    }

    public interface OnBannerClickListener {
        void onBannerClick(List data, int position);
    }
}
