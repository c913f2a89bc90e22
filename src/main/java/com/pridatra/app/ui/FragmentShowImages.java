/*
 * Full-screen pager that shows one or more images from the host activity's intent. A single
 * "imageUrls" extra takes precedence over the "imageArrayUrls" list, and a missing list becomes an
 * empty one. The pager opens at "positionToShow" when that index exists. The adapter builds one
 * page per URL and loads it with Universal Image Loader, hiding a spinner once the load ends in
 * any way.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pridatra.app.R;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示图片的界面
 */

public class FragmentShowImages extends FragmentBase{

	/**
	 * imageUrl holds only the single-URL extra; the pager reads its pages from imageUrlList.
	 */
	String imageUrl = "";
	List<String> imageUrlList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_show_images, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = activity.getIntent();
		if (intent != null) {
			// A non-empty single URL wins, and the list extra is then ignored.
			imageUrl = intent.getStringExtra("imageUrls");
			if (StringUtils.isEmpty(imageUrl)) {
				// This replaces the initial list and yields null when the extra is absent, hence
				// the check below.
				imageUrlList = intent.getStringArrayListExtra("imageArrayUrls");
			} else {
				imageUrlList.add(imageUrl);
			}
			if (imageUrlList == null) {
				imageUrlList = new ArrayList<>();
			}

			//显示第几个
			int position = intent.getIntExtra("positionToShow", 0);
			
			FrameLayout showImagesContainer =  (FrameLayout) rootView.findViewById(R.id.showImagesContainer);

			ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
			// The adapter reads imageUrlList live, so the list must be settled before this call.
			mViewPager.setAdapter(new ImagePagerAdapter());
			// Only an index past the end is rejected. For example, with 3 images and position 5
			// the pager stays on page 0.
			if (position < imageUrlList.size()) {
				mViewPager.setCurrentItem(position);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden() && toolbarConfig != null) {
			// A transparent toolbar lets the image show behind it.
			toolbarConfig.toolbarBackgroundRes = R.color.transparent;
			toolbarConfig.title = "查看照片";
			toolbarConfig.navigationVisible = true;
			toolbarConfig.showRightText = false;
			applyToolbarState();
		}
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per URL; an empty list gives an empty pager.
			return imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own root view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated without a parent and then added to the container by hand, which destroyItem
			// reverses.
			View view = View.inflate(activity, R.layout.show_img_item, null);

			final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			// The spinner stays visible until one of the loader callbacks below hides it.
			progressBar.setVisibility(View.VISIBLE);
			container.addView(view);
			ImageLoader.getInstance().displayImage(imageUrlList.get(position), imageView, ImageOptionsUtils.getDefaultOptions(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							// Failure, completion and cancellation each hide the spinner, so it
							// never stays on after a load ends.
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							progressBar.setVisibility(View.GONE);
						}
					});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned.
			container.removeView((View) object);
		}

	}

}
