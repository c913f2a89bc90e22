/*
 * Shows a swipeable, full-screen gallery of image URIs that the launching intent passes in,
 * opening at a given index. onCreate reads the URI array and the start index, builds the inner
 * pager adapter and attaches it to the ViewPager. The adapter inflates one page per URI and starts
 * an asynchronous Universal Image Loader request for it. The load callbacks show and hide that
 * page's spinner, and tapping any page closes the activity.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pridatra.app.R;
import com.pridatra.app.utils.TipManager;

public class ActivityImagePage extends ActivityBase {

    /**
     * Intent extra key for the String[] of image URIs to page through.
     */
    public static final String EXTRA_IMAGES = "images";
    /**
     * Intent extra key for the int index of the page shown first; it defaults to 0 when absent.
     */
    public static final String EXTRA_POSITION = "position";

    private String[] images;
    private int position;

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_page);
        // This is null when the extra is missing; the adapter then substitutes an empty array.
        images = getIntent().getStringArrayExtra(EXTRA_IMAGES);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        pager = (ViewPager) findViewById(R.id.viewpager);
        ActivityImagePage.ImagePagerAdapter adapter = new ActivityImagePage.ImagePagerAdapter(this, images);
        pager.setAdapter(adapter);
        // ViewPager clamps an out-of-range index, so 5 with three images shows the last page.
        pager.setCurrentItem(position);
    }

    /**
     * This class is non-static so a page tap can call the enclosing activity's finish().
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;
        private DisplayImageOptions options;

        ImagePagerAdapter(Context context, String[] images) {
            inflater = LayoutInflater.from(context);
            this.images = images;
            // Using an empty array instead of null lets getCount() return 0 and the pager show no
            // pages rather than throw.
            if (this.images == null)
                this.images = new String[0];

            // The background drawable covers both an empty URI and a failed load. RGB_565 stores 2
            // bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory but drops
            // alpha.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_background)
                    .showImageOnFail(R.drawable.default_background)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem returned, so the cast holds.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // attachToRoot is false because the page is added explicitly with addView further
            // down.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // This is final because the anonymous loading listener captures it.
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);

            ImageLoader.getInstance().displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // Every listed failure type yields the same message. A type missing from the
                    // switch would leave message null.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "找不到图片";
                            break;
                        case DECODING_ERROR:
                            message = "找不到图片";
                            break;
                        case NETWORK_DENIED:
                            message = "找不到图片";
                            break;
                        case OUT_OF_MEMORY:
                            message = "找不到图片";
                            break;
                        case UNKNOWN:
                            message = "找不到图片";
                            break;
                    }
                    TipManager.getInstance().showToast(view.getContext(), message);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            });

            // The pager later finds this child again through isViewFromObject, not by its position
            // among children.
            view.addView(imageLayout, 0);

            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view serves as its own key object, so identity decides the match.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
