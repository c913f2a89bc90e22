/*
 * Wraps a vertical RecyclerView in a pull-to-refresh frame and appends one footer row after the
 * data rows, leaving item views, refresh and load-more to subclasses. A pull at the top runs
 * checkCanDoRefresh, onRefreshBegin and onRefresh. Scrolling near the end or tapping the footer
 * runs onLoadMore, and each path first sets isLoading so no second load starts. The subclass ends
 * each load with setRefreshing or setError, which clear isLoading, finish the frame's refresh and
 * set the footer text and no-result views from canLoadMore and datas. At the list's end with
 * nothing more to load, a gesture detector drags the list upward and animates it back on release.
 */
package com.pridatra.app.ui.customeview;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kiguruming.recyclerview.itemdecoration.PinnedHeaderItemDecoration;
import com.nineoldandroids.view.ViewHelper;
import com.pridatra.app.R;
import com.pridatra.app.model.SimpleViewPropertyAnimatorListener;
import com.pridatra.app.ui.customeview.swipe_layout.Attributes;
import com.pridatra.app.ui.customeview.swipe_layout.SwipeRecyclerAdapter;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.ViewAnimator;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

/**
 * Pull to refresh.
 */
public abstract class PullToRefreshRecyclerView<T> extends LinearLayout implements PinnedPositionProvider, PtrHandler {
  /**
   * View type for the footer row, which sits at position datas.size(). getDataItemViewType must
   * not return this value, or a data row would be built as the footer.
   */
  public static final int FOOTER_VIEW_TYPE = -100;
  public static final int NO_POSITION = -1;
  public static final int EMPTY_VIEW_TYPE = FOOTER_VIEW_TYPE + 1;
  private HorizontalDisablePtrFrameLayout ptrFrameLayout;
  private TouchableRecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  /**
   * Backing list read by both adapters. The item count is its size plus one for the footer, so the
   * footer is at index datas.size().
   */
  private List<T> datas = new ArrayList<>();
  private RecyclerView.Adapter adapter;
  private FooterView footerView;
  /**
   * Gates both automatic and footer-tap loading, and decides which footer and no-result state
   * setRefreshing shows.
   */
  private boolean canLoadMore = true;
  /**
   * Set before onRefresh or onLoadMore is called and cleared only by setRefreshing and setError,
   * so scrolling cannot start overlapping loads.
   */
  private boolean isLoading;
  private DividerItemDecoration dividerDecoration;
  /**
   * Cleared by the gesture detector on a mostly horizontal scroll and restored on each DOWN and
   * UP, so that one horizontal drag is left to the children.
   */
  private boolean allowIntercept = true;

  /**
   * Half of the latest upward scroll step from the gesture detector. Each dispatched event during
   * the end-of-list drag adds it to dragOffset.
   */
  private float dragDistance;
  /**
   * Upward translation in pixels applied to the list during the end-of-list drag.
   */
  private int dragOffset;
  /**
   * True while animateReset runs, and dispatchTouchEvent skips the drag while it is set.
   */
  private boolean isResetting;
  /**
   * Makes setRefreshing and setError run the pop-in animation only on the first call of either.
   */
  private boolean isFirstLoad = true;
  private boolean swipeEnabled = true;
  private PinnedHeaderItemDecoration pinnedHeaderDecoration;
  private ImageView noResultImage;
  //显示无结果的文字
  private boolean showNoResultText;
  private String noResultMessage;
  private TextView noResultText;
  private RecyclerView.OnScrollListener scrollListener;
  private View.OnClickListener footerClickListener;

  public PullToRefreshRecyclerView(Context context) {
    this(context,null);
  }

  public PullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews();
    // Classifies each scroll step. |dx| is raised to 0.1 when it is zero, so the ratio never
    // divides by zero. A step counts as horizontal when |dx| > |dy| and |dy|/|dx| < 0.5 (dx 10 and
    // dy 4 give 0.4), and intercepting is then turned off. Otherwise a positive distanceY (finger
    // moving up) stores half of it as dragDistance, and a negative one starts animateReset.
    gestureDetector = new GestureDetectorCompat(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
              @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                                float distanceY) {
                float scrollX = Math.abs(distanceX);
                float scrollY = Math.abs(distanceY);
                if (scrollX == 0) {
                  scrollX = .1f;
                }
                if (scrollX > scrollY && scrollY / scrollX < 0.5) {
                  allowIntercept = false;
                  return super.onScroll(e1, e2, distanceX, distanceY);
                } else {
                  if (distanceY > 0) {
                    dragDistance = distanceY / 2f;
                  } else {
                    animateReset();
                  }
                  return true;
                }
              }
            });
  }

  /**
   * Called just before a footer tap starts a load. Taps ignored while loading or with no more
   * pages never reach it.
   */
  public void setmOnFooterViewClickListener(View.OnClickListener listener) {
    this.footerClickListener = listener;
  }

  /**
   * 获取适配器
   */
  public RecyclerView.Adapter getAdapter() {
    return adapter;
  }

  public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  private void initViews() {
    // The layout is inflated with this view as root, so the findViewById calls below search the
    // whole inflated tree.
    ptrFrameLayout = (HorizontalDisablePtrFrameLayout) View.inflate(getContext(),
            R.layout.ptr_recyclerview_layout, this).findViewById(R.id.ptrFrameLayout);
    noResultImage = (ImageView) findViewById(R.id.noResultView);
    noResultImage.setImageResource(R.drawable.no_search_result);
    noResultText = (TextView) findViewById(R.id.noResultText);
    PtrHeaderView ptrHeaderView = new PtrHeaderView(getContext());

    // The header registers with the frame, and the frame asks this object, as its PtrHandler,
    // whether and when to refresh.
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
    adapter = new DataAdapter();
    // A single footer view instance is shared by every footer holder the adapters create.
    footerView = new DefaultFooterView(getContext());
    footerView.setLoadingText("加载中...");
    //设置底部加载更多View的点击监听事件
    footerView.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // Ignored during a load or when no pages remain, so repeated taps start only one load.
        if (isLoading || !canLoadMore) return;
        if (footerClickListener != null) {
          footerClickListener.onClick(footerView);
        }
        isLoading = true;
        footerView.setProgressBarVisibility(VISIBLE);
        footerView.setLoadingText("加载中...");
        onLoadMore();
      }
    });
    recyclerView.setAdapter(adapter);
    pinnedHeaderDecoration = new PinnedHeaderItemDecoration();
    recyclerView.addItemDecoration(pinnedHeaderDecoration);
    // Kept in a field so removeDividerDecoration, addDividerDecoration and setItemDecoration all
    // act on the same instance.
    dividerDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.recycler_view_divider));

    recyclerView.addItemDecoration(dividerDecoration);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The external listener gets every event first, even when the list is empty.
        if (scrollListener != null) {
          scrollListener.onScrolled(recyclerView, dx, dy);
        }
        if (datas.size() > 0) {
          super.onScrolled(recyclerView, dx, dy);
          // Loads when the last fully visible row is within two of the data size. With 20 items
          // the footer is position 20, so a last visible position of 18 gives 20 >= 20 and starts
          // onLoadMore.
          int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
          if (!isLoading && (lastItemPosition + 2) >= datas.size() && canLoadMore) {
            isLoading = true;
            footerView.setLoadingText("加载中...");
            footerView.setProgressBarVisibility(VISIBLE);
            onLoadMore();
          }
        }
      }

      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (scrollListener != null) {
          scrollListener.onScrollStateChanged(recyclerView, newState);
        }
        super.onScrollStateChanged(recyclerView, newState);
      }
    });
  }

  /**
   * 重新添加分割线
   */
  public void addDividerDecoration() {
    // Re-attaches the instance held in dividerDecoration; this is the counterpart of
    // removeDividerDecoration.
    recyclerView.addItemDecoration(dividerDecoration);
  }

  /**
   * 添加 自定义 ItemDecoration
   */
  public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
    recyclerView.addItemDecoration(decoration);
  }

  public void removeDividerDecoration() {
    recyclerView.removeItemDecoration(dividerDecoration);
  }

  /**
   * 设置 recyclerview item divider decoration
   */
  public void setItemDecoration(@DrawableRes int res) {
    // The old divider is removed first so only the new drawable is drawn between rows.
    removeDividerDecoration();
    dividerDecoration = new DividerItemDecoration(getResources().getDrawable(res));
    recyclerView.addItemDecoration(dividerDecoration);
  }

  private void animateReset() {
    // Animates the list's translation back to zero over 300 ms. isResetting stays true until the
    // end, so no new drag offset is applied mid-animation.
    isResetting = true;
    ViewCompat.animate(recyclerView)
            .translationY(0)
            .setDuration(300)
            .setListener(new SimpleViewPropertyAnimatorListener() {
              @Override public void onAnimationStart(View view) {
                super.onAnimationStart(view);
              }

              @Override public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                // Drag state is zeroed only once the animation ends, so the next end-of-list drag
                // starts from rest.
                dragOffset = 0;
                dragDistance = 0;
                //把属性更新至原始值
                ViewHelper.setTranslationY(recyclerView, 0);
                isResetting = false;
              }
            })
            .start();
  }

  public void setSwipeEnabled(boolean enabled) {
    // When false, the gesture detector is not fed and dispatchTouchEvent skips the end-of-list
    // drag.
    swipeEnabled = enabled;
  }

  private GestureDetectorCompat gestureDetector;

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (swipeEnabled) {
      // Feeding the detector here lets a horizontal scroll clear allowIntercept. While it is false
      // this view does not intercept, and the children keep the gesture.
      gestureDetector.onTouchEvent(ev);
    }
    if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
      allowIntercept = true;
    }
    if (allowIntercept) {
      return super.onInterceptTouchEvent(ev);
    }
    return false;
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (!swipeEnabled) return super.dispatchTouchEvent(ev);
    // True only when the footer (position datas.size()) is the last fully visible row, no more
    // pages remain and no load is running.
    boolean isViewBottom =
            layoutManager.findLastCompletelyVisibleItemPosition() == datas.size() && !canLoadMore
                    && !isLoading;
    if (isViewBottom && !isResetting) {
      gestureDetector.onTouchEvent(ev);
      if (ev.getAction() == MotionEvent.ACTION_UP) {
        animateReset();
      } else {
        // Each non-UP event adds dragDistance and moves the list up by the running total. A 20 px
        // upward step gives dragDistance 10 and translationY -10.
        dragOffset += dragDistance;
        ViewHelper.setTranslationY(recyclerView, -dragOffset);
      }
    }
    // On release any leftover translation is set to zero at once, whichever branch ran above.
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      if (ViewHelper.getTranslationY(recyclerView) != 0) {
        //把属性更新至原始值
        ViewHelper.setTranslationY(recyclerView, 0);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Ptr下拉刷新回调事件
   */
  @Override public void onRefreshBegin(PtrFrameLayout frame) {
    // The footer is hidden during a pull refresh, and isLoading blocks load-more until
    // setRefreshing or setError runs.
    isLoading = true;
    footerView.setVisibility(INVISIBLE);
    footerView.setLoadingText("加载中");
    footerView.setProgressBarVisibility(VISIBLE);
    onRefresh();
  }

  @Override
  public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content,
                                   final View header) {
    // Refresh is allowed only when the frame is not resetting and the list is at its top. That
    // means either no children, or a first visible position of at most 0 with the first child's
    // top at or below the top padding.
    if (ptrFrameLayout.isResetting) return false;
    boolean canTop = layoutManager.getChildCount() <= 0
            || (layoutManager.findFirstVisibleItemPosition() <= 0
            && layoutManager.getChildAt(0).getTop() >= layoutManager.getPaddingTop());

    return canTop;
  }

  /**
   * 设置加载失败
   */
  public void setError() {
    setError("加载失败");
  }

  /**
   * 设置加载失败
   */
  public void setError(String errorText) {
    // Load-more is re-enabled so a footer tap can retry. An empty text falls back to the default
    // message, and the no-result views are hidden.
    isLoading = false;
    setCanLoadMore(true);
    footerView.setProgressBarVisibility(GONE);
    String
            error =
            StringUtils.isEmpty(errorText) ? "加载失败"
                    : errorText;
    footerView.setLoadingText(error);
    footerView.setVisibility(VISIBLE);
    refreshAdapter();
    noResultImage.setVisibility(GONE);
    noResultText.setVisibility(GONE);
    ptrFrameLayout.refreshComplete();
    if (isFirstLoad) {
      ViewAnimator.popIn(this);
      isFirstLoad = false;
    }
  }

  public void setRefreshing() {
    setRefreshing(false);
  }

  /**
   * 取消刷新状态
   */
  public void setRefreshing(boolean isChange) {
    // Reads canLoadMore, so callers set it with setCanLoadMore first. With more pages, the footer
    // shows the tap-to-load text. With no more pages, data present and isChange false, it shows
    // the last-page text. Otherwise, for example no more pages and an empty datas, the footer
    // turns invisible and the no-result image shows, plus the message if setNoResultTextVisiable
    // enabled it.
    footerView.setVisibility(VISIBLE);
    isLoading = false;
    ptrFrameLayout.refreshComplete();
    if (!canLoadMore) {
      if (datas.size() > 0 && !isChange) {
        footerView.setLoadingText("已经是最后一页");
        noResultImage.setVisibility(GONE);
        noResultText.setVisibility(GONE);
      } else {
        footerView.setVisibility(View.INVISIBLE);
        noResultImage.setVisibility(VISIBLE);
        if (showNoResultText) {
          noResultText.setVisibility(VISIBLE);
          noResultText.setText(noResultMessage);
        }
      }
    } else {
      noResultImage.setVisibility(GONE);
      noResultText.setVisibility(GONE);
      footerView.setLoadingText("点击加载更多");
    }
    footerView.setProgressBarVisibility(GONE);
    if (isFirstLoad) {
      ViewAnimator.popIn(this);
      isFirstLoad = false;
    }
  }

  /**
   * 获取第一个可见Item的位置
   */
  public int getFirstVisibleItem() {
    // Returns 0 when no layout manager is set.
    return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
  }

  public LinearLayoutManager getLayoutManager() {
    return layoutManager;
  }

  /**
   * 跳转到列表指定位置
   */
  public void setSelection(final int position) {
    if (adapter != null) {

      try {
        // Exceptions from scrolling are logged by their cause instead of propagating.
        recyclerView.scrollToPosition(position);
      } catch (Exception e) {
        LogUtils.logException(e.getCause());
      }
    }
  }

  /**
   * 设置侧滑的adapter
   */
  public void setSwipeAdapter(Attributes.Mode mode, final int... layoutResIds) {
    //先删掉pinnedHeaderDecoration
    recyclerView.removeItemDecoration(pinnedHeaderDecoration);
    // The swipe adapter keeps the same layout, with data rows first and the footer at
    // datas.size(). The pinned-header decoration removed above is not re-added.
    adapter = new SwipeRecyclerAdapter() {

      @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
          return new RecyclerView.ViewHolder(footerView) {
          };
        }
        return createDataViewHolder(parent, viewType);
      }

      @Override public int getItemViewType(int position) {
        if (position == datas.size()) return FOOTER_VIEW_TYPE;
        return getDataItemViewType(position);
      }

      @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position != datas.size()) {
          bindDataViewHolder(holder, position);
        }
      }

      @Override public int getItemCount() {
        return datas.size() + 1;
      }

      @Override public int getSwipeLayoutResourceId(int position) {
        // The footer gets 0. With one id, every row uses it. Otherwise ids are indexed by
        // position, so ids {a, b, c} give row 2 the id c, and the array needs an entry for each
        // data row.
        return position == datas.size() ? 0
                : layoutResIds[layoutResIds.length == 1 ? 0 : position];
      }
    };
    ((SwipeRecyclerAdapter) adapter).setMode(mode);
    recyclerView.setAdapter(adapter);
  }

  public TouchableRecyclerView getRecyclerView() {
    return recyclerView;
  }

  public List<T> getDatas() {
    return datas;
  }

  public void setDatas(List<T> datas) {
    // Stores the given list itself, not a copy. The adapters read it directly, so call
    // refreshAdapter after replacing it and report later changes with the notify methods.
    this.datas = datas;
  }

  public void refreshAdapter() {
    adapter.notifyDataSetChanged();
  }

  public void notifyItemAdded(int index) {
    // index is a data position; the footer stays after the last data row.
    adapter.notifyItemInserted(index);
  }

  public void notifyRangeAdded(int start, int size) {
    adapter.notifyItemRangeInserted(start, size);
  }

  /**
   * 设置是否可以加载更多
   */
  public void setCanLoadMore(boolean canLoadMore) {
    this.canLoadMore = canLoadMore;
  }

  /**
   * 设置是否可以下拉刷新
   */
  public void setCanRefresh(boolean canRefresh) {
    // Toggles the frame's enabled state.
    ptrFrameLayout.setEnabled(canRefresh);
  }

  /**
   * Never called for the footer; viewType is whatever getDataItemViewType returned.
   */
  public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

  /**
   * position is always below datas.size(), because the footer row is never bound.
   */
  public abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int position);

  public abstract int getDataItemViewType(int position);

  /**
   * 下拉刷新
   */
  public abstract void onRefresh();

  /**
   * 加载更多
   */
  public abstract void onLoadMore();

  public FooterView getFooterView() {
    return footerView;
  }

  /**
   * 可以通过GetItemViewType（）来改变返回的viewType,根据不同的type,来判断需不需要置顶。
   * 通常的判断规则：比如需要使用Header布局使用与列表项保持一致的布局时，
   * 可以将Header 布局ItemView 的viewType返回来处理。
   *
   * @return {@code true} the view will be fixed on the top of Recycler View.
   */
  @Override
  public boolean isPinnedPosition(int position) {
    // DataAdapter passes a view type here, not a position, and a true result also turns
    // swipeEnabled off.
    return false;
  }

  /**
   * Default adapter. Data rows come from the subclass, and the footer row at datas.size() wraps
   * the shared footerView.
   */
  class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
          implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == FOOTER_VIEW_TYPE) {
        return new RecyclerView.ViewHolder(footerView) {
        };
      }
      return createDataViewHolder(parent, viewType);
    }

    @Override public int getItemViewType(int position) {
      if (position == datas.size()) return FOOTER_VIEW_TYPE;
      return getDataItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (position != datas.size()) {
        bindDataViewHolder(holder, position);
      }
    }

    @Override public boolean isPinnedViewType(int viewType) {
      boolean result = isPinnedPosition(viewType);
      // A pinned type disables the end-of-list drag until setSwipeEnabled(true) is called.
      if (result) swipeEnabled = false;
      return result;
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
      super.onViewRecycled(holder);
    }

    @Override public int getItemCount() {
      // Always one more than the data count, so an empty list still shows the footer.
      return datas.size() + 1;
    }
  }

  /**
   * 清除Divider Decoration
   */
  public void clearDividerDecoration() {
    recyclerView.removeItemDecoration(dividerDecoration);
  }

  /**
   * 设置footerview是否可见
   */
  public void setFooterViewVisiable(boolean visiable) {
    // GONE frees the footer's space, unlike INVISIBLE. Later setRefreshing and setError calls
    // reset the visibility.
    footerView.setVisibility(visiable ? VISIBLE : GONE);
  }

  /**
   * 设置是否显示无结果的文字
   */
  public void setNoResultTextVisiable(boolean isShow, String message) {
    this.showNoResultText = isShow;
    // Read by setRefreshing only when it shows the no-result state.
    this.noResultMessage = message;
  }
}
