/*
 * Shows a paged, pull-to-refresh list of users for the category held in the static
 * selectedCategoryId. The list can be narrowed by search text, and it is requested with the static
 * latitude and longitude. onActivityCreated builds the search box and the list, then fires the
 * subcategory request and the first list request. Every response lands in onHttpResult, which
 * appends pages, switches between the list and the no-result view, and enables the toolbar's right
 * text only while subcategories are loaded. The right-menu click builds a subcategory panel inside
 * the host activity once, and picking a subcategory there resets paging and reloads in search
 * mode.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.activity.StoreActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.MainNextCatergory;
import com.pridatra.app.model.SimpleViewPropertyAnimatorListener;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.MySearchView;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.listeners.ImageLoadScrollListener;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.DistanceUtil;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.List;

/**
 * 类目列表界面
 */
public class FragmentCategoryList extends FragmentBase implements HttpRequestManager.HttpCallback,
		MySearchView.OnSearchViewActionListener {

	/**
	 * 经度
	 */
	public static double longitude = -10000;
	/**
	 * 纬度
	 */
	public static double latitude = -10000;

	/**
	 * 顶部栏标题
	 */
	public static String searchKeyword;

	/**
	 * 所选中的类目ID
	 */
	public static long selectedCategoryId;

	/**
	 * 每页加载的项目个数
	 */
	private final int pageSize = 2;
	/** 当前页号 */
	private int pageIndex = 1;

	/**
	 * 是否正在加载数据
	 */
	private boolean loading;

	private PullToRefreshRecyclerView<User> userListView;
	private RelativeLayout categoryContainer;
	private View nextCategoryContainer;
	private GridView nextCategoryGrid;
	/**
	 * Filled by the 1023 response. The subcategory grid's adapter keeps the reference held at the
	 * time the panel is first built.
	 */
	private List<MainNextCatergory> nextCategories;
	private MySearchView searchView;
	private View noResultContainer;
	private TextView noResultText;
	/**
	 * 0 requests by category only, and any other value requests by category plus searchText. Once
	 * set to 1 by a search or a subcategory pick, later refreshes and load-more stay in search
	 * mode.
	 */
	private int requestMode;
	private String searchText;
	/**
	 * True while the panel's show or hide animation runs. The clear happens in the grid
	 * animation's end callback, so clicks and outside touches are ignored meanwhile.
	 */
	private boolean panelAnimating;

	/**
	 * 所选中的二级类目索引
	 */
	private int selectedNextCategoryIndex = 0;

	/**
	 * 用户点击的商家ID
	 */
	private long selectedSellerId;
	/**
	 * 用户点击的商家名称
	 */
	private String selectedSellerName;

	/**
	 * 用户点击的商家头像URL
	 */
	private String selectedSellerHeadImg;

	/**
	 * 用户点击的商家联系方式
	 */
	private String selectedSellerPhone;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_catetory_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		searchView = (MySearchView) rootView.findViewById(R.id.mySearchView);
		searchView.setMySearchViewEditBG(R.drawable.category_list_search_bg);
		searchView.setSearchInputViewBG(R.color.white);
		searchView.setDoneBtnVisibility(View.GONE);
		searchView.setEditViewGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		searchView.setSearchHint("请输入商家名称");
		searchView.setEditTextSize(14);
		searchView.setOnSearchViewActionListener(this);
		hideKeyboard();

		categoryContainer = (RelativeLayout) rootView.findViewById(R.id.fragmentCategoryContainer);

		// The list view is created in code rather than inflated, and it stays hidden until the
		// first non-empty page makes it visible.
		userListView = createUserListView();

		userListView.setVisibility(View.GONE);
		userListView.removeDividerDecoration();
		categoryContainer.addView(userListView);

		noResultContainer = rootView.findViewById(R.id.noneSearchResultContainer);
		noResultText = (TextView) rootView.findViewById(R.id.noneSearchResultView);
		noResultContainer.setVisibility(View.GONE);

		// Right text stays disabled until the subcategory response reports at least one entry.
		activity.rightTextView.setEnabled(false);
		requestCategory();

		// 根据当前请求模式请求数据
		requestUserList(requestMode);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			applyToolbarState();
		}
	}

	@Override
	public void applyToolbarState() {

		// The toolbar config is changed only while visible, but super.applyToolbarState runs
		// either way.
		if (!isHidden()) {
			if (null != toolbarConfig) {
				toolbarConfig.navigationVisible = true;
				toolbarConfig.showMiddleTitle = true;

				if (selectedCategoryId != -1) {
					toolbarConfig.showRightText = true;
					toolbarConfig.rightText = "筛选";
					toolbarConfig.rightTextBackground = 0;
				}

				toolbarConfig.title = searchKeyword;
			}
		}
		super.applyToolbarState();
	}

	@Override
	public void onHttpResult(int requestType, NetworkResult result) {
		super.onHttpResult(requestType, result);
		// A detached fragment returns before dismissLoadingDelayed and before the right-text
		// update below.
		if (null == activity) {
			return;
		}
		// A code of 0 means success. Any other code goes to the error branch, where the code
		// itself can pick the next screen.
		int code = result.getCode();
		if (code == 0) {
			switch (requestType) {
			case 1023:
				nextCategories = result.getObjectList(MainNextCatergory.class);
				if (null != nextCategories && nextCategories.size() > 0) {
					activity.rightTextView.setEnabled(true);
				}
				break;
			case 2:
			case 1022:

				List<User> tempUserList = result.getObjectList(User.class);

				// For an empty page, page 1 clears any rows. pageIndex then returns to 1 whatever
				// page was asked for, and the no-result view appears only when no rows remain.
				if (null == tempUserList || tempUserList.size() == 0) {

					if (null != userListView) {
						if (pageIndex == 1 && null != userListView.getDatas()) {
							userListView.getDatas().clear();
							userListView.refreshAdapter();
							userListView.setRefreshing(false);
						}
						pageIndex = 1;
						loading = false;

						if (null != userListView.getDatas() && userListView.getDatas().size() > 0) {

							categoryContainer.setVisibility(View.VISIBLE);
							noResultContainer.setVisibility(View.GONE);

							userListView.setCanLoadMore(false);
							userListView.setRefreshing(false);

						} else {
							categoryContainer.setVisibility(View.GONE);
							noResultContainer.setVisibility(View.VISIBLE);
						}

						// The no-result text shows the search text inside curly quotes, or is
						// blanked when there is no search text.
						if (!TextUtils.isEmpty(searchText)) {
							noResultText.setText("“" + searchText + "”");
						} else {
							noResultText.setText("");
						}

					}

				} else {

					if (null != userListView) {

						// 根据获取的项目数决定是否继续提供上拉加载功能
						if (tempUserList.size() < pageSize) {
							userListView.setCanLoadMore(false);
						} else {
							userListView.setCanLoadMore(true);
						}

						List<User> tempDatas = userListView.getDatas();

						// Page 1 replaces the current rows, and later pages append to them.
						if (pageIndex == 1) {
							tempDatas.clear();
						}

						int posStart = tempDatas.size();

						tempDatas.addAll(tempUserList);

						// Appended pages notify only the inserted range. For example, with 2 rows
						// shown and 2 arriving, notifyRangeAdded(2, 2) is called. A first page has
						// posStart 0 and refreshes the whole adapter instead.
						if (tempUserList.size() > 0 && posStart > 0) {
							userListView.notifyRangeAdded(posStart, tempDatas.size() - posStart);
						} else {
							userListView.refreshAdapter();
						}

						userListView.setRefreshing(false);
						// Advancing only here means a failed or empty response leaves the next
						// load-more asking for the same page.
						pageIndex++;
						loading = false;

						userListView.setVisibility(View.VISIBLE);

						categoryContainer.setVisibility(View.VISIBLE);
						noResultContainer.setVisibility(View.GONE);

					}

				}

				break;
			default:
				break;
			}
		} else {
			switch (requestType) {
			case 1023:
				if (null != activity) {
					activity.rightTextView.setEnabled(false);

					TipManager.getInstance().showToast(activity, R.string.get_next_category_error);
				}
				break;
			case 2:
			case 1022:

				if (null != userListView) {
					// Rows already on screen stay visible and the list shows its error state. With
					// no rows, the no-result view replaces the list instead.
					if (null != userListView.getDatas() && userListView.getDatas().size() > 0) {
						// 隐藏“没有搜索结果”提示
						categoryContainer.setVisibility(View.VISIBLE);
						noResultContainer.setVisibility(View.GONE);

						userListView.setVisibility(View.VISIBLE);
						userListView.setError();
					} else {
						categoryContainer.setVisibility(View.GONE);
						noResultContainer.setVisibility(View.VISIBLE);
					}
				}

				// Cleared on failure too, so a retry or refresh is not blocked by the guard in
				// requestUserList.
				loading = false;

				break;
			// 请求商家信息返回错误码时，根据错误码决定跳转的界面
			case 1001:
				dismissLoadingDelayed();
				// 100082 opens StoreActivity with the tapped seller's fields as extras. 100083
				// opens FragmentSellerAccountDetail through its static fields with pageMode 1.
				if (code == 100082) {
					Intent intent = new Intent(getActivity(), StoreActivity.class);
					intent.putExtra("seller_id", selectedSellerId);
					intent.putExtra("seller_name", selectedSellerName);
					intent.putExtra("seller_headImg", selectedSellerHeadImg);
					intent.putExtra("seller_phone", selectedSellerPhone);
					startActivity(intent);
				} else if (code == 100083) {
					FragmentSellerAccountDetail.sellerId = selectedSellerId;
					FragmentSellerAccountDetail.pageTitle = selectedSellerName;
					FragmentSellerAccountDetail.pageMode = 1;
					activity.openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL,
							ActivityDaDongmen.class);
				} else {
					TipManager.getInstance().showToast(activity,
							Constants.errorMessages.get(Integer.valueOf(code)));
				}
				break;
			default:
				// Any other request type shows the message mapped to the code in
				// Constants.errorMessages.
				TipManager.getInstance().showToast(activity,
						Constants.errorMessages.get(Integer.valueOf(result.getCode())));
				break;
			}
		}

		// This runs after every response that reaches here, success or failure.
		dismissLoadingDelayed();

		if (null != activity && activity.rightTextView != null) {
			// Recomputed from nextCategories after every response, which undoes the disable done
			// by requestUserList. A failed 1023 response still leaves the right text enabled if an
			// earlier response had loaded subcategories.
			activity.rightTextView.setEnabled(null != nextCategories && nextCategories.size() > 0);
		}
	}

	private void requestCategory() {

		// With no category selected, no subcategory request is made, and the right text stays
		// disabled.
		if (0L != selectedCategoryId) {
			// 请求下级类目
			HttpRequestManager.getInstance().getNextCategories(className, selectedCategoryId, this);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.toolbarNavigation:
			// Toolbar back returns to nextFragment when one is set, and otherwise falls back to
			// the base handling.
			if (null != nextFragment) {
				showFragment(nextFragment, true);
			} else {
				super.onClick(v);
			}

			break;
		case R.id.toolbarRightMenu:

			// Clicks during a panel animation are dropped so show and hide cannot overlap.
			if (panelAnimating) {
				return;
			}

			// The panel views live in the host activity's layout, so the panel only exists when
			// the host is an ActivityCategory.
			if (null != activity && activity instanceof ActivityCategory) {
				ActivityCategory act = (ActivityCategory) activity;

				// 初始化二级类目选择器
				if (null == nextCategoryContainer) {
					nextCategoryContainer = act.findViewById(R.id.nextCategoryContainer);
					ImageView allCategoryImageView = (ImageView) act
							.findViewById(R.id.allCategoryImageView);
					ImageLoader.getInstance().displayImage(
							ImageOptionsUtils.getDrawableUri(R.drawable.next_category_icon),
							allCategoryImageView, ImageOptionsUtils.getDefaultOptions());
					nextCategoryGrid = (GridView) act.findViewById(R.id.nextCategoryView);

					nextCategoryGrid.setSelector(new ColorDrawable(0));

					// Every touch on the panel is consumed. A touch outside the grid's visible
					// rect closes the panel unless an animation is running.
					nextCategoryContainer.setOnTouchListener(new View.OnTouchListener() {
						Rect bounds = null;

						@Override
						public boolean onTouch(View v, MotionEvent event) {

							bounds = new Rect();
							nextCategoryGrid.getLocalVisibleRect(bounds);

							// 如果触摸的位置不在区域里则隐藏二级类目界面
							if (!bounds.contains((int) event.getX(), (int) event.getY())
									&& !panelAnimating) {
								toggleNextCategoryPanel(false);
							}

							return true;
						}
					});

					nextCategoryGrid.setAdapter(new NextCategoryAdapter(nextCategories));

					nextCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

							NextCategoryAdapter adapter = (NextCategoryAdapter) nextCategoryGrid
									.getAdapter();

							if (null != adapter) {
								// Moves the highlight from the old index to the tapped one and
								// redraws. Tapping the already-highlighted item changes nothing
								// here.
								if (position != selectedNextCategoryIndex
										&& selectedNextCategoryIndex < adapter.getCount()) {
									((MainNextCatergory) adapter
											.getItem(selectedNextCategoryIndex)).setIsSelected(false);
									((MainNextCatergory) adapter.getItem(position))
											.setIsSelected(true);
									selectedNextCategoryIndex = position;
									adapter.notifyDataSetChanged();
								}

								toggleNextCategoryPanel(false);

								MainNextCatergory nextCategory = (MainNextCatergory) nextCategoryGrid
										.getItemAtPosition(position);
								if (null != nextCategory) {
									nextCategory.setIsSelected(true);
									long nextSubCategoryId = nextCategory.getDmId();
									// 如果所选中的Id与当前所用Id相同，则不重新刷新列表
									if (nextSubCategoryId != selectedCategoryId) {

										selectedCategoryId = nextSubCategoryId;

										if (null != userListView
												&& null != userListView.getDatas()) {
											userListView.setVisibility(View.GONE);
											userListView.getDatas().clear();
											userListView.getAdapter().notifyDataSetChanged();
											userListView.setSelection(0);
											pageIndex = 1;
											requestMode = 1;
											searchText = nextCategory.getName();
											requestUserList(requestMode);
										}
									}
								}
							}

						}
					});
				}

				// Each menu click flips the panel between shown and hidden.
				if (nextCategoryContainer.getVisibility() == View.VISIBLE) {
					toggleNextCategoryPanel(false);
				} else {
					toggleNextCategoryPanel(true);
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示或隐藏二级类目选择界面
	 * 
	 * @param show 为true时显示，否则隐藏
	 */
	private void toggleNextCategoryPanel(boolean show) {
		if (null == nextCategoryContainer) {
			return;
		}

		if (null == nextCategoryGrid) {
			return;
		}

		if (panelAnimating) {
			return;
		}

		// Showing fades the container from 0 to 1 over 240 ms and slides the grid down from -500
		// over 251 ms. Because the grid animation is longer, its end callback is the one that
		// clears panelAnimating.
		if (show) {

			if (nextCategoryContainer.getVisibility() != View.VISIBLE) {
				// 设置动画模式，防止在此过程中触摸二级类目菜单
				panelAnimating = true;

				nextCategoryContainer.setVisibility(View.VISIBLE);
				ViewCompat.setAlpha(nextCategoryContainer, 0);
				ViewCompat.animate(nextCategoryContainer).alpha(1.0f).setDuration(240).start();

				ViewCompat.setTranslationY(nextCategoryGrid, -500);
				ViewCompat.animate(nextCategoryGrid).translationY(0).setDuration(251)
						.setListener(new SimpleViewPropertyAnimatorListener() {

							@Override
							public void onAnimationEnd(View view) {
								panelAnimating = false;
							}
						}).start();
			}

		} else {

			if (nextCategoryContainer.getVisibility() == View.VISIBLE) {
				panelAnimating = true;

				// The grid slides up by its own height, or by 500 when it has not been measured
				// yet.
				int height = nextCategoryGrid.getHeight();
				if (0 == height) {
					height = 500;
				}

				ViewCompat.animate(nextCategoryContainer).alpha(0.0f).setDuration(240).start();

				ViewCompat.animate(nextCategoryGrid).translationY(-height).setDuration(251)
						.setListener(new SimpleViewPropertyAnimatorListener() {

							@Override
							public void onAnimationEnd(View view) {

								// Translation and alpha are restored after hiding so the next show
								// starts from a clean state.
								ViewCompat.setTranslationY(nextCategoryGrid, 0);
								ViewCompat.setAlpha(nextCategoryContainer, 1);
								nextCategoryContainer.setVisibility(View.GONE);

								panelAnimating = false;
							}

						}).start();
			}

		}
	}

	@Override
	public void onSearchAction(int optCode, String searchKeyword) {
		switch (optCode) {
		// optCode 1 with a non-empty keyword switches to search mode from page 1. An empty keyword
		// does nothing.
		case 1:
			if (!TextUtils.isEmpty(searchKeyword)) {
				searchText = searchKeyword;
				pageIndex = 1;
				requestMode = 1;

				requestUserList(requestMode);
			}
			break;
		// optCode 2 clears the search text and reloads page 1, keeping whatever requestMode is
		// current.
		case 2:
			pageIndex = 1;
			searchText = "";
			requestUserList(requestMode);
			break;
		default:
			break;
		}

	}

	/**
	 * 请求商家列表
	 * 
	 * @param requestMode 为0时按类目请求，否则按类目和搜索内容请求
	 */
	private void requestUserList(int requestMode) {
		// Drops the call while a list request is in flight. A refresh or search made then has
		// already reset pageIndex but sends nothing.
		if (loading) {
			return;
		}

		// An unset category or a zero coordinate shows "请求失败" and sends no request. In that case
		// loading stays false.
		if (0L == selectedCategoryId || 0 == latitude || 0 == longitude) {
			TipManager.getInstance().showToast(activity, "请求失败");
			return;
		}

		loading = true;

		// The right text is disabled while the list loads, and onHttpResult re-enables it.
		if (null != activity && activity.rightTextView != null) {
			activity.rightTextView.setEnabled(false);
		}

		showLoading();

		if (requestMode == 0) {
			HttpRequestManager.getInstance().getUsersByCategory(selectedCategoryId, pageIndex,
					latitude, longitude, 2, this);
		} else {
			HttpRequestManager.getInstance().searchUsersByCategory(className, pageIndex, searchText,
					selectedCategoryId, latitude, longitude, this);
		}

	}

	/**
	 * 创建用户列表视图
	 */
	private PullToRefreshRecyclerView<User> createUserListView() {
		PullToRefreshRecyclerView<User> userListView = new PullToRefreshRecyclerView<User>(activity) {

			@Override
			public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

				// Positions outside the current data are ignored.
				if (position >= 0 && position < getDatas().size()) {
					final User user = getDatas().get(position);

					// A null row is removed and the adapter refreshed, so the following rows shift
					// up by one.
					if (null == user) {
						// 去除空用户
						LogUtils.warn(FragmentCategoryList.this.tag, "用户为空");
						getDatas().remove(position);
						refreshAdapter();
						return;
					}

					UserViewHolder viewHolder = (UserViewHolder) holder;

					// Only the first row gets 8 dp side padding. No other position is given
					// padding here.
					if (position == 0) {
						viewHolder.itemContainer.setPadding(DensityUtil.dpToPxDefault(8.0F), 0,
								DensityUtil.dpToPxDefault(8.0F), 0);
					}

					// 填写视图
					viewHolder.nicknameView.setText(user.getNickname());
					viewHolder.distanceView.setText(DistanceUtil.getInstance().formatDistance(
							user.getDis()));

					if (!StringUtils.isEmpty(user.getHeadimg())) {
						ImageLoader.getInstance().displayImage(user.getHeadimg(),
								viewHolder.headImageView, ImageOptionsUtils.getRoundedOptions(10));
					}

					if (null != user.getUserRegion()
							&& !TextUtils.isEmpty(user.getUserRegion().getAddress())) {
						viewHolder.addressView.setText(user.getUserRegion().getAddress());
					} else {
						viewHolder.addressView.setText("");
					}

					// 设置优惠券
					viewHolder.favorableCouponContainer.setVisibility(View.GONE);
					viewHolder.discountCouponContainer.setVisibility(View.GONE);
					viewHolder.freeCouponContainer.setVisibility(View.GONE);
					viewHolder.giftCouponContainer.setVisibility(View.GONE);

					if (null != user.getCoupons() && user.getCoupons().size() > 0) {
						int len = user.getCoupons().size();
						// 最多显示前两张优惠券
						for (int i = 0; i < len && i < 2; i++) {
							Coupon coupon = user.getCoupons().get(i);
							switch (coupon.getType()) {
							case 0:
								viewHolder.favorableCouponContainer.setVisibility(View.VISIBLE);
								viewHolder.favorableCouponText.setText(coupon.getRulesString());
								break;
							case 1:
								viewHolder.freeCouponContainer.setVisibility(View.VISIBLE);
								viewHolder.freeCouponText.setText(coupon.getRulesString());
								break;
							case 2:
								viewHolder.discountCouponContainer.setVisibility(View.VISIBLE);
								viewHolder.discountCouponText.setText(coupon.getRulesString());
								break;
							case 3:
								viewHolder.giftCouponContainer.setVisibility(View.VISIBLE);
								viewHolder.giftCouponText.setText(coupon.getRulesString());
								break;
							default:
								break;
							}
						}
					}

					// A tap stores the seller's fields and requests seller info. The response
					// arrives in onHttpResult, where the error code chooses the screen to open.
					holder.itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							showLoading();

							selectedSellerId = user.getDmId();
							selectedSellerName = user.getNickname();
							selectedSellerHeadImg = user.getHeadimg();
							selectedSellerPhone = user.getContactWay();

							// 请求商家账户状态
							HttpRequestManager.getInstance().requestSellerInfo(className,
									user.getDmId(), FragmentCategoryList.this);
						}

					});

				}

			}

			@Override
			public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
				View itemView = LayoutInflater.from(activity).inflate(
						R.layout.fragment_main_item3, parent, false);

				return new UserViewHolder(itemView);
			}

			@Override
			public int getDataItemViewType(int position) {
				// Each position returns its own view type, so RecyclerView reuses a holder only
				// for the same position. This keeps the position-0 padding from appearing on other
				// rows.
				return position;
			}

			// Load-more asks for the current pageIndex, which onHttpResult has already advanced
			// past the last page received.
			@Override
			public void onLoadMore() {
				// 加载更多，触发此回调
				requestUserList(requestMode);
			}

			@Override
			public void onRefresh() {
				// 刷新，触发此回调
				pageIndex = 1;

				// 根据指定的请求模式请求用户列表
				requestUserList(requestMode);

			}
		};

		// ImageLoadScrollListener is attached to the inner RecyclerView with the shared
		// ImageLoader and both flags set to true.
		userListView.getRecyclerView().addOnScrollListener(
				new ImageLoadScrollListener(ImageLoader.getInstance(), true, true));

		return userListView;
	}

	/**
	 * Holds the views of one user row, which are looked up once in the constructor.
	 */
	public static class UserViewHolder extends FadeSlideViewHolder {

		public UserViewHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}

		private void bindViews(View view) {
			itemContainer = view.findViewById(R.id.mainItemContainer);
			headImageView = (ImageView) view.findViewById(R.id.headImageView);
			nicknameView = (TextView) view.findViewById(R.id.nicknameView);
			distanceView = (TextView) view.findViewById(R.id.distanceView);
			addressView = (TextView) view.findViewById(R.id.addressView);
			favorableCouponContainer = view.findViewById(R.id.favorableCouponDesContainer);
			favorableCouponText = (TextView) view.findViewById(R.id.favorableCouponDesTextView);
			discountCouponContainer = view.findViewById(R.id.discountCouponDesContainer);
			discountCouponText = (TextView) view.findViewById(R.id.discountCouponDesTextView);
			freeCouponContainer = view.findViewById(R.id.freeCouponDesContainer);
			freeCouponText = (TextView) view.findViewById(R.id.freeCouponDesTextView);
			giftCouponContainer = view.findViewById(R.id.giftCouponDesContainer);
			giftCouponText = (TextView) view.findViewById(R.id.giftCouponDesTextView);
		}

		View itemContainer;
		ImageView headImageView;
		TextView nicknameView;
		TextView distanceView;
		TextView addressView;
		View favorableCouponContainer;
		TextView favorableCouponText;
		View discountCouponContainer;
		TextView discountCouponText;
		View freeCouponContainer;
		TextView freeCouponText;
		View giftCouponContainer;
		TextView giftCouponText;
	}

	/**
	 * Backs the subcategory grid. As an inner class, it reads the fragment's activity and
	 * resources when it builds cells.
	 */
	class NextCategoryAdapter extends BaseAdapter {

		public NextCategoryAdapter(List<MainNextCatergory> categories) {
			this.categories = categories;
		}

		private List<MainNextCatergory> categories;

		@Override
		public int getCount() {
			return categories != null ? categories.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MainNextCatergory nextCategory = categories.get(position);

			NextCategoryViewHolder viewHolder = null;
			// A new cell is inflated only when no convertView is offered. Recycled cells get their
			// holder back from the view tag.
			if (convertView == null) {
				viewHolder = new NextCategoryViewHolder();
				convertView = View.inflate(activity, R.layout.fragment_main_next_catergories_item,
						null);
				viewHolder.container = convertView.findViewById(R.id.mainNextCategoryContainer);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.nextCatergoryNameView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NextCategoryViewHolder) convertView.getTag();
			}

			viewHolder.nameView.setText(nextCategory.getName());

			// Selected entries get blue text and the highlighted background, and all others get
			// gray text and the normal background.
			if (nextCategory.isSelected()) {

				viewHolder.nameView.setTextColor(getResources().getColor(R.color.basic_color_blue));
				viewHolder.container.setBackgroundResource(R.drawable.main_next_category_item_selector_bg);
			} else {
				viewHolder.nameView.setTextColor(getResources().getColor(R.color.gray));
				viewHolder.container.setBackgroundResource(R.drawable.main_next_category_item_selector);
			}

			return convertView;
		}
	}

	class NextCategoryViewHolder {
		View container;
		TextView nameView;
	}
}
