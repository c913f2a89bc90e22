/*
 * Runs a user search screen. Before a query it shows hot tags fetched from the server and recent
 * keywords read from the local database. After a query it shows a paged, pull-to-refresh list of
 * users. onActivityCreated binds the views, builds the result list and requests hot tags. A search
 * can start from the search box, a hot tag or a history row; each path saves the keyword, resets
 * page to 1 and calls searchUsers with this fragment as the callback. onHttpResult routes each
 * reply by its request tag: it fills or clears the list, advances page and re-enables the search
 * button, sharing page, keyword and loading with onLoadMore and onRefresh.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.activity.StoreActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.HotSearchTag;
import com.pridatra.app.model.SearchHistory;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.GoodListLayoutManage;
import com.pridatra.app.ui.customeview.MySearchView;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.listeners.ImageLoadScrollListener;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.ListDividerDecoration;
import com.pridatra.app.utils.DistanceUtil;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts keyword search over users, with hot tags and local history shown before a search.
 * Responses arrive through onHttpResult, keyed by the request tag passed to HttpRequestManager.
 */
public class FragmentMainSearch extends FragmentBase implements MySearchView.OnSearchViewActionListener{
    /**
     * Every searchUsers call in this class reads these and sends them with the keyword. Nothing
     * here assigns them, so they hold whatever other code set, or 0.0 by default.
     */
    public static double latitude;
    public static double longitude;
    private FrameLayout searchResultContainer;
    /**
     * These are filled from the tapped user just before StoreActivity opens, and the 1001 branch
     * of onHttpResult reads them to build the same extras.
     */
    private long sellerId;
    private String sellerName, sellerHeadImg, sellerPhone;

    /**
     * These two constants double as request tags and are case labels in onHttpResult. They must
     * stay final compile-time constants, distinct from each other and from 1001.
     */
    private final int searchTypeKeyword = 1;
    private final int searchTypeHot = 2;

    /**
     * Next page to request. It is reset to 1 before each new query or refresh and incremented
     * after each successful keyword reply, so onLoadMore asks for the following page; after the
     * first reply it is 2, and the next load-more sends 2.
     */
    private int page = 1;
    /**
     * onLoadMore and onRefresh set this to true, and it is cleared on any keyword reply, so a
     * second load-more while one is pending sends nothing.
     */
    private boolean loading;
    /**
     * Last searched keyword; onLoadMore and onRefresh send it again, and the empty-result text
     * quotes it.
     */
    private String keyword;

    private TextView toolbarNavigation;
    private MySearchView searchView;

    // layout before user search
    private View hotSearchContainer, hotSearchProgressBar;
    private GridView hotSearchGridView;
    private View searchHistoryContainer, searchHistoryProgressBar;
    private RecyclerView searchHistoryRecyclerView;

    // layout for showing search result
    private View noneSearchResultContainer;
    private TextView noneSearchResultView;
    private View progressBar;

    /**
     * initUserList creates this once and keeps it inside searchResultContainer; its data list is
     * the store that onHttpResult clears and appends to.
     */
    private PullToRefreshRecyclerView<User> userList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only inflates the layout; every view lookup waits for onActivityCreated, which
        // reads rootView.
        rootView = inflater.inflate(R.layout.fragment_main_search, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        toolbarNavigation = (TextView) rootView.findViewById(R.id.toolbarNavigation);
        toolbarNavigation.setOnClickListener(this);

        searchView = (MySearchView) rootView.findViewById(R.id.searchView);
        searchView.setSearchHint("输入关键字搜索");
        searchView.setMySearchViewEditBG(R.drawable.one_key_delete_edit);
        searchView.setBackgroundResource(R.color.white);
        searchView.setDoneBtnVisibility(View.GONE);
        searchView.setSearchBtnVisibility(View.VISIBLE);
        searchView.setSearchBtnEnabled(true);
        searchView.setEditTextSize(14);
        searchView.setOnSearchViewActionListener(this);

        hideKeyboard();

        hotSearchContainer = rootView.findViewById(R.id.hotSearchContainer);
        hotSearchProgressBar = rootView.findViewById(R.id.hostSearchProgressBar);
        hotSearchGridView = (GridView) rootView.findViewById(R.id.hotSearchGridView);
        // The transparent selector means tapping a tag shows no highlight.
        hotSearchGridView.setSelector(new ColorDrawable(0));
        // Passing null hides the hot tag block until the server reply arrives.
        showHotSearchTags(null);

        searchHistoryContainer = rootView.findViewById(R.id.searchHistoryContainer);
        searchHistoryProgressBar = rootView.findViewById(R.id.searchHistoryProgressBar);
        searchHistoryProgressBar.setVisibility(View.GONE);
        searchHistoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.searchHistoryRecyclerView);
        searchHistoryRecyclerView.setLayoutManager(new GoodListLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false));
        searchHistoryRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.recycler_view_divider));
        // This shows stored keywords at once, or hides the history block when there are none.
        loadSearchHistory(true);

        noneSearchResultContainer = rootView.findViewById(R.id.noneSearchResultContainer);
        noneSearchResultView = (TextView) rootView.findViewById(R.id.noneSearchResultView);
        noneSearchResultContainer.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        searchResultContainer = (FrameLayout) rootView.findViewById(R.id.searchResultContainer);
        searchResultContainer.setVisibility(View.GONE);

        // Must run after searchResultContainer is found, because it adds the result list to that
        // container. onHttpResult also dereferences userList, so this has to happen before any
        // search response.
        initUserList();

        ViewAnimator.popIn(rootView.findViewById(R.id.mainSearchContainer));

        // The reply comes back to onHttpResult under the tag searchTypeHot.
        HttpRequestManager.getInstance().requestHotSearchTags(searchTypeHot, this);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the navigation button is handled, and the base class decides what it does.
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                super.onClick(v);
                break;
        }
    }

    /**
     * Holds the views of one result row: avatar, name, distance, address and four coupon rows, one
     * for each coupon type that bindDataViewHolder handles.
     */
    public class UserViewHolder extends FadeSlideViewHolder {

        ImageView headImageView;
        TextView nicknameView;
        TextView distanceView;
        TextView addressView;
        View itemContainer;

        View favorableCouponContainer;
        TextView favorableCouponTextView;
        View discountCouponContainer;
        TextView discountCouponTextView;
        View freeCouponContainer;
        TextView freeCouponTextView;
        View giftCouponContainer;
        TextView giftCouponTextView;


        public UserViewHolder(View v) {
            super(v);
            bindViews(v);
        }

        private void bindViews(View v) {
            itemContainer = v.findViewById(R.id.mainItemContainer);
            headImageView = (ImageView) v.findViewById(R.id.headImageView);
            nicknameView = (TextView) v.findViewById(R.id.nicknameView);
            distanceView = (TextView) v.findViewById(R.id.distanceView);
            addressView = (TextView) v.findViewById(R.id.addressView);
            favorableCouponContainer = v.findViewById(R.id.favorableCouponDesContainer);
            favorableCouponTextView = (TextView) v.findViewById(R.id.favorableCouponDesTextView);
            discountCouponContainer = v.findViewById(R.id.discountCouponDesContainer);
            discountCouponTextView = (TextView) v.findViewById(R.id.discountCouponDesTextView);
            freeCouponContainer = v.findViewById(R.id.freeCouponDesContainer);
            freeCouponTextView = (TextView) v.findViewById(R.id.freeCouponDesTextView);
            giftCouponContainer = v.findViewById(R.id.giftCouponDesContainer);
            giftCouponTextView = (TextView) v.findViewById(R.id.giftCouponDesTextView);
        }
    }

    /**
     * Shows the tag grid when the list has items, and hides the whole block for null or empty
     * input; the other methods call it with null to clear it.
     */
    public void showHotSearchTags(final List<HotSearchTag> tags) {
        if (tags != null && tags.size() > 0) {
            hotSearchContainer.setVisibility(View.VISIBLE);
            hotSearchProgressBar.setVisibility(View.GONE);
            hotSearchGridView.setVisibility(View.VISIBLE);

            hotSearchGridView.setAdapter(new HotSearchAdapter(tags));
            // The listener captures this same tags list, so a tapped position maps to the list the
            // adapter was built from.
            hotSearchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a tag runs a fresh first-page search for its name, stores the name
                    // in history and writes it into the search box.
                    showLoading();

                    page = 1;
                    keyword = tags.get(position).getTagName();
                    saveSearchHistory(keyword);
                    searchView.setSearchInputViewText(keyword);
                    HttpRequestManager.getInstance().searchUsers(keyword, page, latitude, longitude,
                            searchTypeKeyword, FragmentMainSearch.this);
                    hideKeyboard();
                }
            });
        } else {
            hotSearchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With true, reads recent histories from the database and shows them. With false, or when the
     * database returns null or no rows, hides the block. The search paths pass false to clear the
     * pre-search layout.
     */
    private void loadSearchHistory(boolean loadFromNet) {
        if (loadFromNet) {
            List<SearchHistory> histories = DbOperateUtil.getRecentSearchHistories();
            if (histories != null && histories.size() > 0) {
                searchHistoryContainer.setVisibility(View.VISIBLE);
                searchHistoryProgressBar.setVisibility(View.GONE);
                searchHistoryRecyclerView.setVisibility(View.VISIBLE);
                searchHistoryRecyclerView.setAdapter(new SearchHistoryAdapter(histories));
                return;
            }
        }

        searchHistoryProgressBar.setVisibility(View.GONE);
        searchHistoryContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden before the base class tears down.
        hideKeyboard();

        super.onDestroy();
    }

    /**
     * A null list is replaced by the empty default, so getCount returns 0 instead of throwing.
     */
    class HotSearchAdapter extends BaseAdapter {
        private List<HotSearchTag> hotTags = new ArrayList<>();

        public HotSearchAdapter(List<HotSearchTag> hotTags) {
            if (hotTags != null) {
                this.hotTags = hotTags;
            }
        }

        @Override
        public int getCount() {
            return hotTags.size();
        }

        @Override
        public Object getItem(int position) {
            return hotTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.hot_search_item, parent, false);
            TextView textView = (TextView) itemView.findViewById(R.id.hotTagNameView);
            textView.setText(hotTags.get(position).getTagName());

            return itemView;
        }
    }

    /**
     * Lists each history entry followed by one extra clear row, so the item count is
     * histories.size() + 1. With 3 entries, positions 0 to 2 are keywords and position 3 is the
     * clear row.
     */
    class SearchHistoryAdapter extends RecyclerView.Adapter {
        private List<SearchHistory> histories = new ArrayList<>();

        /**
         * A null list keeps the empty default, leaving only the clear row.
         */
        public SearchHistoryAdapter(List<SearchHistory> histories) {
            if (histories != null) {
                this.histories = histories;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // The value -1 marks the clear row; it binds no fields, so an anonymous plain
            // ViewHolder is enough.
            if (viewType == -1) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_main_search_clear_history, parent, false);
                holder = new RecyclerView.ViewHolder(inflate) {
                };
            } else {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_main_search_history_item, parent, false);
                holder = new SearchHistoryViewHolder(inflate);
            }
            return holder;
        }

        // the extra last item is the "clear history" row
        @Override
        public int getItemViewType(int position) {
            // Every other position gets the adapter's default type 0, which onCreateViewHolder
            // treats as a keyword row.
            return position == histories.size() ? -1 : super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null history entry leaves its row with no text and no click listener.
            if (getItemViewType(position) != -1) {
                SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) holder;
                final SearchHistory history = histories.get(position);
                if (history != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a history row runs the same fresh first-page search as
                            // tapping a hot tag.
                            showLoading();

                            page = 1;
                            keyword = history.getSearchName();
                            saveSearchHistory(keyword);
                            searchView.setSearchInputViewText(keyword);
                            HttpRequestManager.getInstance().searchUsers(keyword, page, latitude, longitude,
                                    searchTypeKeyword, FragmentMainSearch.this);
                            hideKeyboard();
                        }
                    });
                    viewHolder.searchHistoryTextView.setText(history.getSearchName());
                }
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the stored history and hides the whole history block; the
                        // adapter's own list is left as it is.
                        DbOperateUtil.clearSearchHistory();
                        searchHistoryContainer.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return histories.size() + 1;
        }
    }

    class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView searchHistoryTextView;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            searchHistoryTextView = (TextView) itemView.findViewById(R.id.searchHistoryTextView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the toolbar and back arrow while this fragment is visible. This is skipped when
        // the fragment is hidden or when toolbarConfig is null.
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.backEnabled = false;
            toolbarConfig.toolbarVisibility = View.GONE;
            applyToolbarState();
        }
    }

    /**
     * Code 1 with non-empty text starts a search. Code 2 clears the results and restores the
     * pre-search layout. Other codes do nothing.
     */
    @Override
    public void onSearchAction(int actionCode, String inputText) {
        switch (actionCode) {
            case 1:
                if (!StringUtils.isEmpty(inputText)) {
                    // The button stays disabled until onHttpResult handles the keyword reply, on
                    // success or on error, which blocks repeated submits.
                    searchView.setSearchBtnEnabled(false);

                    keyword = inputText;
                    saveSearchHistory(keyword);
                    // Hides the tag and history blocks at once, so only the progress bar shows
                    // while the request runs.
                    showHotSearchTags(null);
                    loadSearchHistory(false);
                    progressBar.setVisibility(View.VISIBLE);
                    page = 1;
                    showLoading();
                    HttpRequestManager.getInstance().searchUsers(inputText, page, latitude, longitude,
                            searchTypeKeyword, this);
                    hideKeyboard();
                }
                break;
            case 2:
                // Returns without changes when the list or its data is missing.
                if(userList == null || userList.getDatas() == null)
                    return;
                noneSearchResultContainer.setVisibility(View.GONE);
                // Clears the shared data list in place, so the next first-page reply starts from
                // an empty list.
                userList.getDatas().clear();
                userList.setCanLoadMore(false);
                userList.setRefreshing(false);
                userList.refreshAdapter();
                searchResultContainer.setVisibility(View.GONE);

                progressBar.setVisibility(View.GONE);
                // Tags are requested again and history is read again from the database, rebuilding
                // the pre-search layout.
                HttpRequestManager.getInstance().requestHotSearchTags(searchTypeHot, this);
                loadSearchHistory(true);
                break;
        }
    }

    /**
     * Wraps the keyword in a new SearchHistory and stores it. Every search path calls this before
     * sending its request, even when the keyword repeats.
     */
    public void saveSearchHistory(String keyword) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchName(keyword);
        DbOperateUtil.saveSearchHistory(searchHistory);
    }

    /**
     * The null check makes later calls do nothing. The list is built once, wired to this
     * fragment's paging fields, and added to searchResultContainer.
     */
    private void initUserList() {
        if (userList == null) {
            userList = new PullToRefreshRecyclerView<User>(activity) {
                @Override
                public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // Guards against positions outside the data list, for example after it
                    // shrinks.
                    if(position < 0 || position >= getDatas().size()) return;
                    final User user = getDatas().get(position);
                    // A null user is removed from the data and the adapter is refreshed, so that
                    // row is never drawn.
                    if(user == null) {
                        getDatas().remove(position);
                        refreshAdapter();
                        return;
                    }
                    UserViewHolder viewHolder = (UserViewHolder) holder;
                    // Only the first row gets horizontal padding, 8 dp on each side.
                    if(position == 0){
                        viewHolder.itemContainer.setPadding(DensityUtil.dpToPxGlobal(8.0F), 0, DensityUtil.dpToPxGlobal(8.0F), 0);
                    }
                    viewHolder.nicknameView.setText(user.getNickname());
                    viewHolder.distanceView.setText(DistanceUtil.getInstance().formatDistance(user.getDis()));

                    if (!StringUtils.isEmpty(user.getHeadimg()))
                        ImageLoader.getInstance().displayImage(user.getHeadimg(), viewHolder.headImageView, ImageOptionsUtils.getRoundedOptions(10));
                    if (user.getUserRegion() != null && !TextUtils.isEmpty(user.getUserRegion().getAddress())) {
                        viewHolder.addressView.setText(user.getUserRegion().getAddress());
                    } else {
                        viewHolder.addressView.setText("");
                    }

                    // At most the first two coupons are shown, each in the container for its type,
                    // and types outside 0 to 3 show nothing. For example, coupons of types 2, 0
                    // and 3 show only the discount and favorable rows.
                    if (user.getCoupons() != null && user.getCoupons().size() > 0) {
                        viewHolder.favorableCouponContainer.setVisibility(View.GONE);
                        viewHolder.discountCouponContainer.setVisibility(View.GONE);
                        viewHolder.freeCouponContainer.setVisibility(View.GONE);
                        viewHolder.giftCouponContainer.setVisibility(View.GONE);
                        int couponLength = user.getCoupons().size();
                        int couponMaxLength = 2;
                        for (int i = 0; i < couponLength; i++) {
                            if (i >= couponMaxLength) break;
                            Coupon coupon = user.getCoupons().get(i);
                            switch (coupon.getType()) {
                                case 0:
                                    viewHolder.favorableCouponContainer.setVisibility(View.VISIBLE);
                                    viewHolder.favorableCouponTextView.setText(coupon.getRulesString());
                                    break;
                                case 1:
                                    viewHolder.freeCouponContainer.setVisibility(View.VISIBLE);
                                    viewHolder.freeCouponTextView.setText(coupon.getRulesString());
                                    break;
                                case 2:
                                    viewHolder.discountCouponContainer.setVisibility(View.VISIBLE);
                                    viewHolder.discountCouponTextView.setText(coupon.getRulesString());
                                    break;
                                case 3:
                                    viewHolder.giftCouponContainer.setVisibility(View.VISIBLE);
                                    viewHolder.giftCouponTextView.setText(coupon.getRulesString());
                                    break;
                            }
                        }
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped user's fields are copied into the seller fields, which
                            // then become the extras of StoreActivity.
                            sellerId = user.getDmId();
                            sellerName = user.getNickname();
                            sellerHeadImg = user.getHeadimg();
                            sellerPhone = user.getContactWay();

                            Intent intent1 = new Intent(getActivity(), StoreActivity.class);
                            intent1.putExtra("seller_id", sellerId);
                            intent1.putExtra("seller_name", sellerName);
                            intent1.putExtra("seller_headImg", sellerHeadImg);
                            intent1.putExtra("seller_phone", sellerPhone);
                            startActivity(intent1);
                        }
                    });
                }

                @Override
                public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
                    View inflate = LayoutInflater.from(activity).inflate(R.layout.fragment_main_item3, parent, false);
                    return new UserViewHolder(inflate);
                }

                @Override
                public int getDataItemViewType(int position) {
                    // Each position reports its own view type.
                    return position;
                }

                @Override
                public void onLoadMore() {
                    // Sends the stored keyword with the current page, which the previous reply
                    // already advanced.
                    if (!loading) {
                        loading = true;
                        HttpRequestManager.getInstance().searchUsers(keyword, page, latitude,
                                longitude, searchTypeKeyword, FragmentMainSearch.this);
                    }
                }

                @Override
                public void onRefresh() {
                    // Restarts from page 1, so the reply replaces the list instead of appending to
                    // it.
                    page = 1;
                    loading = true;
                    HttpRequestManager.getInstance().searchUsers(keyword, page, latitude,
                            longitude, searchTypeKeyword, FragmentMainSearch.this);
                }
            };
            userList.removeDividerDecoration();
            userList.getRecyclerView().addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true, true));
            searchResultContainer.addView(userList);
        }
    }

    /**
     * Code 0 means success and is handled per tag; any other code goes to the error branch.
     */
    @Override
    public void onHttpResult(int requestTag, NetworkResult networkResult) {
        dismissLoadingDelayed();

        super.onHttpResult(requestTag, networkResult);

        // Stops once the fragment has no activity, after the loading dialog and the base handling
        // have already run.
        if (activity == null) return;
        int errorCode = networkResult.getCode();
        if (errorCode == 0) {
            switch (requestTag) {
                case searchTypeHot: {
                    showHotSearchTags(networkResult.getObjectList(HotSearchTag.class));
                    break;
                }
                case searchTypeKeyword: {
                    List<User> users = networkResult.getObjectList(User.class);

                    showHotSearchTags(null);
                    // Every successful keyword reply hides the pre-search blocks, whichever path
                    // started the search.
                    loadSearchHistory(false);
                    noneSearchResultContainer.setVisibility(View.GONE);

                    // An empty reply on page 1 shows the no-result text; on a later page it only
                    // ends load-more.
                    if (users == null || users.size() == 0) {
                        if (page == 1) {
                            noneSearchResultContainer.setVisibility(View.VISIBLE);
                            noneSearchResultView.setText("“" + keyword + "”");
                            searchResultContainer.setVisibility(View.GONE);
                        } else {
                            userList.setCanLoadMore(false);
                            userList.setRefreshing(false);
                        }
                    } else {
                        searchResultContainer.setVisibility(View.VISIBLE);

                        // A reply with fewer than 2 users is treated as the last page.
                        if (users.size() < 2)
                            userList.setCanLoadMore(false);
                        else {
                            userList.setCanLoadMore(true);
                        }

                        // This local variable hides the field and is the same list the view shows,
                        // so clearing and adding here change what is displayed.
                        List<User> userList = this.userList.getDatas();
                        if (page == 1)
                            userList.clear();
                        int lastSize = userList.size();
                        userList.addAll(users);
                        // When the list was empty before, the whole adapter is refreshed;
                        // otherwise only the new range is announced. For example, 10 rows plus 5
                        // new ones calls notifyRangeAdded(10, 5).
                        if (users.size() <= 0 || lastSize <= 0)
                            this.userList.refreshAdapter();
                        else
                            this.userList.notifyRangeAdded(lastSize, userList.size() - lastSize);
                    }
                    // page advances after every successful keyword reply, even an empty one, and
                    // clearing loading lets onLoadMore send again.
                    page++;
                    loading = false;

                    progressBar.setVisibility(View.GONE);
                    userList.setRefreshing(false);

                    searchView.setSearchBtnEnabled(true);
                    break;
                }
            }
        } else {
            switch (requestTag) {
                case searchTypeHot: {
                    showHotSearchTags(null);
                    break;
                }
                // On failure page is left unchanged, so a retry asks for the same page.
                case searchTypeKeyword: {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    searchView.setSearchBtnEnabled(true);
                    userList.setError();
                    break;
                }
                // Tag 1001 branches on the server code. 100082 opens StoreActivity with the saved
                // seller fields, 100083 sets the static fields of the detail fragment and opens
                // it, and any other code shows a toast.
                case 1001: {
                    dismissLoadingDelayed();
                    switch (errorCode) {
                        case 100082:
                            Intent intent1 = new Intent(getActivity(), StoreActivity.class);
                            intent1.putExtra("seller_id", sellerId);
                            intent1.putExtra("seller_name", sellerName);
                            intent1.putExtra("seller_headImg", sellerHeadImg);
                            intent1.putExtra("seller_phone", sellerPhone);
                            startActivity(intent1);
                            break;
                        case 100083:
                            FragmentSellerAccountDetail.sellerId = sellerId;
                            FragmentSellerAccountDetail.pageTitle = sellerName;
                            FragmentSellerAccountDetail.pageMode = 1;
                            activity.openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL, ActivityDaDongmen.class);
                            break;
                        default:
                            TipManager.getInstance().showToast(activity, R.string.get_main_page_user_data_fail);
                    }
                    break;
                }
                default:
                    // Any other tag shows the message that errorMessages maps to the error code.
                    TipManager.getInstance().showToast(activity, Constants.errorMessages.get(errorCode));
                    break;
            }
        }
    }
}
