/*
 * Abstract LinearLayout that wraps a TouchableRecyclerView in a pull-to-refresh frame. It adds
 * load-more paging through a footer view, a no-result image and text, and an elastic pull-up once
 * paging is finished. Subclasses implement onRefreshRequested and onLoadMore, and must then call
 * setRefreshing or setError. Those calls clear loadingMore, end the refresh animation and update
 * the footer; until one of them runs, no further onLoadMore is started. The scroll listener, the
 * footer click and the touch handlers share the loadingMore and canLoadMore flags, which decide
 * when paging fires. setAdapter must be called before paging works, because the footer reaches the
 * list only through the adapter.
 */
package com.pridatra.app.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kiguruming.recyclerview.itemdecoration.PinnedHeaderItemDecoration;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.adapter.HeaderAdapter;
import com.pridatra.app.adapter.SwipeAdapter;
import com.pridatra.app.model.SimpleViewPropertyAnimatorListener;
import com.pridatra.app.ui.customeview.DefaultFooterView;
import com.pridatra.app.ui.customeview.DividerItemDecoration;
import com.pridatra.app.ui.customeview.FooterView;
import com.pridatra.app.ui.customeview.HorizontalDisablePtrFrameLayout;
import com.pridatra.app.ui.customeview.PtrHeaderView;
import com.pridatra.app.ui.customeview.TouchableRecyclerView;
import com.pridatra.app.ui.customeview.swipe_layout.Attributes;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.ViewAnimator;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public abstract class PullToRefreshRecyclerView extends LinearLayout implements PtrHandler {
	public static final int TYPE_DEFAULT = -1;
	public static final int LOAD_MORE_TYPE = -100;
	public static final int HEADER_TYPE = -99;
	/**
	 * Set to false by the gesture detector when it sees a mostly horizontal scroll. While false,
	 * onInterceptTouchEvent returns false.
	 */
	private boolean touchInterceptable = true;
	private TouchableRecyclerView recyclerView;
	private HorizontalDisablePtrFrameLayout ptrFrameLayout;

	private DividerItemDecoration dividerDecoration;
	private HeaderAdapter adapter;

	private FooterView footerView;
	private View.OnClickListener footerClickListener;
	private LinearLayoutManager layoutManager;
	private RecyclerView.OnScrollListener scrollListener;
	/**
	 * True from the moment onLoadMore or a refresh starts until setRefreshing or setError runs. It
	 * blocks a second onLoadMore.
	 */
	private boolean loadingMore;
	/**
	 * Set by the subclass through setCanLoadMore. False marks the last page: it enables the
	 * pull-up bounce and the end-of-list or no-result states in setRefreshing.
	 */
	private boolean canLoadMore = true;
	private GestureDetectorCompat gestureDetector;
	/**
	 * Makes ViewAnimator.popIn run only on the first setRefreshing or setError call.
	 */
	private boolean firstAttach = true;
	private PinnedHeaderItemDecoration pinnedHeaderDecoration;
	private boolean gestureEnabled = true;
	/**
	 * Half of the latest vertical scroll delta from the gesture detector; dispatchTouchEvent adds
	 * it to pullOffset on each event.
	 */
	private float dragDistance;
	/**
	 * Accumulated upward translation of the list during a pull-up, in pixels. It is cleared when
	 * the reset animation ends.
	 */
	private int pullOffset;
	/**
	 * True while the reset animation runs, so pull-up handling is skipped until it finishes.
	 */
	private boolean resetting;

	private ImageView noResultImage;
	private TextView noResultText;
	/**
	 * These two fields are read only by setRefreshing, when it shows the no-result state.
	 */
	private boolean noResultTextVisible;
	private String noResultTextContent;

	public void setmOnFooterViewClickListener(View.OnClickListener l) {
		footerClickListener = l;
	}

	public PullToRefreshRecyclerView(Context context) {
		this(context, null);
	}

	public PullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
		gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				float abs = Math.abs(distanceX);
				float abs1 = Math.abs(distanceY);
				// A zero horizontal delta is raised to 0.1 so the ratio below never divides by
				// zero.
				abs = abs == (float) 0 ? 0.1f : abs;
				// Example: dx 10 and dy 3 give 3/10 = 0.3 < 0.5, a horizontal swipe, so
				// interception is switched off. dx 4 and dy 6 fail the test and fall through to
				// the vertical branches.
				if (abs > abs1 && abs1 / abs < 0.5f) {
					touchInterceptable = false;
					return super.onScroll(e1, e2, distanceX, distanceY);
				} else if (distanceY > 0) {
					// A positive distanceY means the finger moved up. Half of it is stored as the
					// step, which damps the drag.
					dragDistance = distanceY / 2;
				} else {
					// A downward move animates the list back to zero translation.
					resetPullTranslation();
				}
				return true;
			}
		});
	}

	public RecyclerView.Adapter getAdapter() {
		return adapter;
	}

	public void setOnScrollListener(RecyclerView.OnScrollListener l) {
		this.scrollListener = l;
	}

	private void initViews() {
		View view = View.inflate(getContext(), R.layout.ptr_recyclerview_layout, this);
		ptrFrameLayout = (HorizontalDisablePtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
		noResultImage = (ImageView) findViewById(R.id.noResultView);
		ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.no_search_result), noResultImage, ImageOptionsUtils.getDefaultOptions());
		noResultText = (TextView) findViewById(R.id.noResultText);

		PtrHeaderView ptrHeaderView = new PtrHeaderView(getContext());
		ptrHeaderView.setUp(ptrFrameLayout);
		ptrFrameLayout.setPtrHandler(this);
		recyclerView = (TouchableRecyclerView) ptrFrameLayout.findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new SlideInRightAnimator());
		recyclerView.getItemAnimator().setAddDuration(220);
		recyclerView.getItemAnimator().setRemoveDuration(220);
		footerView = new DefaultFooterView(getContext());
		footerView.setLoadingText("");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A footer tap starts a page only when no load is running and more pages remain.
				// The external listener runs before onLoadMore.
				if (!loadingMore && canLoadMore) {
					if (footerClickListener != null) {
						footerClickListener.onClick(footerView);
					}
					loadingMore = true;
					footerView.setProgressBarVisibility(VISIBLE);
					footerView.setLoadingText("");
					onLoadMore();
				}
			}
		});
		pinnedHeaderDecoration = new PinnedHeaderItemDecoration();
		recyclerView.addItemDecoration(pinnedHeaderDecoration);
		// The default divider is attached here; removeDividerDecoration and setItemDecoration act
		// on this field.
		dividerDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.recycler_view_divider));
		recyclerView.addItemDecoration(dividerDecoration);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (scrollListener != null) {
					scrollListener.onScrolled(recyclerView, dx, dy);
				}
				// With no adapter or no data, scrolling never starts paging.
				if (adapter == null || adapter.getDataCount() <= 0) return;
				super.onScrolled(recyclerView, dx, dy);
				int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
				// Pages ahead of the end. Example: with 20 data items, onLoadMore fires once the
				// last fully visible position reaches 18, since 18 + 2 >= 20.
				if (!loadingMore && lastItemPosition + 2 >= adapter.getDataCount() && canLoadMore) {
					loadingMore = true;
					footerView.setLoadingText("");
					footerView.setProgressBarVisibility(VISIBLE);
					onLoadMore();
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(recyclerView, newState);
				}
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

	public void setAdapter(HeaderAdapter adapter) {
		// adapter is dereferenced on the next line, so it must be non-null.
		this.adapter = adapter;
		// The footer is handed to the adapter through setHeaderView; setSwipeAdapter skips this
		// step.
		this.adapter.setHeaderView(footerView);
		recyclerView.setAdapter(adapter);
	}

	public abstract void onLoadMore();

	public abstract void onRefreshRequested();

	public void addDividerDecoration() {
		recyclerView.addItemDecoration(dividerDecoration);
	}

	public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
		recyclerView.addItemDecoration(decoration);
	}

	public void removeDividerDecoration() {
		recyclerView.removeItemDecoration(dividerDecoration);
	}

	public void setItemDecoration(@DrawableRes int res) {
		dividerDecoration = new DividerItemDecoration(getResources().getDrawable(res));
		removeDividerDecoration();
		recyclerView.addItemDecoration(dividerDecoration);
	}

	private void resetPullTranslation() {
		resetting = true;
		// Animates translationY back to 0 over 300 ms. pullOffset, dragDistance and resetting are
		// cleared only when the animation ends.
		ViewCompat.animate(recyclerView).translationY(0).setDuration(300).setListener(new SimpleViewPropertyAnimatorListener() {
			@Override
			public void onAnimationEnd(View view) {
				super.onAnimationEnd(view);
				pullOffset = 0;
				dragDistance = 0;
				ViewHelper.setTranslationY(recyclerView, 0);
				resetting = false;
			}

			@Override
			public void onAnimationStart(View view) {
				super.onAnimationStart(view);
			}
		}).start();
	}

	public void setGestureEnabled(boolean enabled) {
		gestureEnabled = enabled;
	}

	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		recyclerView.setLayoutManager(layout);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event goes to the gesture detector first, so its horizontal check can clear
		// touchInterceptable before the decision below.
		if (gestureEnabled) {
			gestureDetector.onTouchEvent(ev);
		}
		if (!touchInterceptable) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchInterceptable = true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!gestureEnabled || adapter == null) {
			return super.dispatchTouchEvent(ev);
		}
		// There is no elastic pull while more pages can load. It applies only once canLoadMore is
		// false, no load is running, no reset animation is running, and the last fully visible
		// position equals getDataCount(). For example, with 15 data items that position must be
		// 15.
		if (canLoadMore) {
			// do nothing
		} else if (!loadingMore && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getDataCount() && !resetting) {
			// user is pulling-up recyclerView
			gestureDetector.onTouchEvent(ev);
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				resetPullTranslation();
			} else {
				// pullOffset is an int, so the compound addition truncates each sum (0 + 7.5 gives
				// 7). Example: three events with a step of 10 give pullOffset 30 and translationY
				// -30.
				pullOffset += dragDistance;
				ViewHelper.setTranslationY(recyclerView, -pullOffset);
			}
		}

		// On release, any leftover translation is cleared at once, even while a reset animation
		// started above is running.
		if (ev.getAction() == MotionEvent.ACTION_UP && ViewHelper.getTranslationY(recyclerView) != 0) {
			ViewHelper.setTranslationY(recyclerView, 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Setting loadingMore during a refresh stops scrolling or footer taps from starting
		// onLoadMore. The footer stays hidden until setRefreshing or setError makes it visible.
		loadingMore = true;
		footerView.setVisibility(INVISIBLE);
		footerView.setLoadingText("");
		footerView.setProgressBarVisibility(VISIBLE);
		onRefreshRequested();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// && binds tighter than ||, so refresh is allowed when there is no horizontal drag and
		// either no children are laid out, or the first visible position is 0 or less with its top
		// at or below the top padding.
		return !ptrFrameLayout.horizontalMoving && (layoutManager.getChildCount() <= 0 || layoutManager.findFirstVisibleItemPosition() <= 0
				&& layoutManager.getChildAt(0).getTop() >= layoutManager.getPaddingTop());
	}

	public void setError() {
		setError("");
	}

	/**
	 * Re-enables paging so that a footer tap can retry. A message that StringUtils.isEmpty treats
	 * as empty is replaced by the empty string.
	 */
	public void setError(String errorText) {
		loadingMore = false;
		setCanLoadMore(true);
		footerView.setProgressBarVisibility(GONE);
		if (StringUtils.isEmpty(errorText)) {
			errorText = "";
		}
		footerView.setLoadingText(errorText);
		footerView.setVisibility(VISIBLE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The error state hides the no-result views even when the list has no data.
		noResultImage.setVisibility(GONE);
		noResultText.setVisibility(GONE);
		ptrFrameLayout.refreshComplete();
		if (firstAttach) {
			ViewAnimator.popIn(this);
			firstAttach = false;
		}
	}

	public void setRefreshing() {
		setRefreshing(false);
	}

	/**
	 * Called after a successful load or refresh. If more pages remain, the footer reads "点击加载更多".
	 * On the last page, an empty adapter or shouldReset hides the footer and shows the no-result
	 * image, plus its text if enabled; otherwise the footer reads "已经是最后一页". With no adapter on
	 * the last page, only the shared steps run.
	 */
	public void setRefreshing(boolean shouldReset) {
		footerView.setVisibility(VISIBLE);
		loadingMore = false;
		ptrFrameLayout.refreshComplete();
		if (!canLoadMore) {
			if (adapter != null) {
				if (adapter.getDataCount() <= 0 || shouldReset) {
					footerView.setVisibility(INVISIBLE);
					noResultImage.setVisibility(View.VISIBLE);
					if (noResultTextVisible) {
						noResultText.setVisibility(View.VISIBLE);
						noResultText.setText(noResultTextContent);
					}
				} else {
					footerView.setLoadingText("已经是最后一页");
					noResultImage.setVisibility(GONE);
					noResultText.setVisibility(GONE);
				}
			}
		} else {
			noResultImage.setVisibility(GONE);
			noResultText.setVisibility(GONE);
			footerView.setLoadingText("点击加载更多");
		}
		footerView.setProgressBarVisibility(GONE);
		if (firstAttach) {
			ViewAnimator.popIn(this);
			firstAttach = false;
		}
	}

	public int getFirstVisibleItem() {
		if (layoutManager != null) {
			return layoutManager.findFirstVisibleItemPosition();
		}
		return 0;
	}

	public LinearLayoutManager getLayoutManager() {
		return layoutManager;
	}

	/**
	 * Does nothing until an adapter is set. An exception from scrollToPosition is not thrown; its
	 * cause is logged instead.
	 */
	public void setSelection(int position) {
		if (adapter != null) {
			try {
				recyclerView.scrollToPosition(position);
			} catch (Exception e) {
				LogUtils.logException(e.getCause());
			}
		}
	}

	/**
	 * Replaces the adapter without attaching the footer, and removes the pinned-header decoration.
	 */
	public void setSwipeAdapter(SwipeAdapter adapter, Attributes.Mode mode, int... vIDS) {
		RecyclerView.Adapter mAdapter = adapter;
		this.adapter = adapter;
		recyclerView.removeItemDecoration(pinnedHeaderDecoration);
		recyclerView.setAdapter(mAdapter);
	}

	public TouchableRecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public FooterView getFooterView() {
		return footerView;
	}

	public boolean isPinnedPosition(int i) {
		return false;
	}

	public void removeDividerDecorationIfAny() {
		recyclerView.removeItemDecoration(dividerDecoration);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the footer also gives up its space.
	 */
	public void setFooterViewVisiable(boolean visible) {
		footerView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * The values are only stored here. They take effect at the next setRefreshing that shows the
	 * no-result state.
	 */
	public void setNoResultTextVisiable(boolean visiable, String text) {
		this.noResultTextVisible = visiable;
		this.noResultTextContent = text;
	}
}
