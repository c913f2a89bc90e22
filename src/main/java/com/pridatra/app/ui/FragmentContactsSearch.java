/*
 * Searches the user's fans, the users they follow, or users by phone number, picking the mode from
 * the static searchType, which must be set before the screen opens and is reset when it is
 * destroyed. A search typed into MySearchView goes from onSearchAction to requestSearch, which
 * builds the result list on first use and sends one request whose flag matches the mode.
 * onHttpResult then fills users, switches between the list and the empty view, and pages further
 * results. loading keeps one search request in flight, and searchPending replays a first-page
 * search asked for meanwhile. Tapping a result opens a person's detail screen, or for a seller
 * first requests seller info and opens a screen chosen by that result's code.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.CatergoryTag;
import com.pridatra.app.model.IndustryCatergory;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserRegion;
import com.pridatra.app.ui.customeview.MySearchView;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.DistanceUtil;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.List;

public class FragmentContactsSearch extends FragmentBase implements MySearchView.OnSearchViewActionListener {
    private MySearchView searchView;
    private FrameLayout resultContainer;
    private View emptyView;
    /**
     * The list view's own data list, null until initResultList runs on the first search.
     */
    private List<User> users;
    private PullToRefreshRecyclerView recyclerView;
    /**
     * Set while a search request is in flight; cleared by onHttpResult for flags 1, 2, 4 and 5.
     */
    private boolean loading;
    // A first-page search asked for while another request was running.
    private boolean searchPending;
    /**
     * Exact and fuzzy phone searches; a phone search stores one of these in searchType, and the
     * same numbers are the result flags handled in onHttpResult.
     */
    private final int TYPE_PHONE_EXACT = 4;
    // 手机号模糊匹配
    private final int TYPE_PHONE_FUZZY = 5;
    /**
     * Seller picked by the last tap, kept for the flag 1001 result that opens a seller screen.
     */
    private long sellerId;
    private String sellerName;

    /**
     * Last keyword searched; it starts empty, so the first non-empty entry always counts as new.
     */
    private String keyword = "";
    /**
     * Next page to request; reset to 1 for a new keyword or a refresh and raised after each list
     * result.
     */
    private int page = 1;

    // 搜索类型
    static final int SEARCH_FANS = 1;
    static final int SEARCH_FOLLOWING = 2;
    static final int SEARCH_BY_PHONE = 3;
    // -1 表示未指定搜索类型
    static int searchType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_contacts_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a search mode there is nothing to search, so the activity closes before any view
        // is set up.
        if (searchType == -1) {
            activity.finish();
            return;
        }

        searchView = (MySearchView) rootView.findViewById(R.id.mySearchView);
        resultContainer = (FrameLayout) rootView.findViewById(R.id.searchResultContainer);
        emptyView = rootView.findViewById(R.id.noneSearchResultView);

        searchView.setOnSearchViewActionListener(this);
        searchView.setEditTextSize(14);
        // Only the phone mode switches the keyboard to phone input; a type outside these three
        // keeps the default hint.
        switch (searchType) {
            case SEARCH_FANS:
                searchView.setSearchHint("搜索粉丝");
                break;
            case SEARCH_FOLLOWING:
                searchView.setSearchHint("搜索关注的好友");
                break;
            case SEARCH_BY_PHONE:
                searchView.setSearchHint("手机号查找好友");
                searchView.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.toolbarVisibility = View.GONE;
            // super.onResume runs first, then the toolbar is hidden and the state applied.
            applyToolbarState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared mode, so a later opening without a set type is closed in
        // onActivityCreated.
        searchType = -1;
    }

    @Override
    public void onSearchAction(int type, String keyword) {
        // Action type 1 submits a search and 3 closes the page; other types do nothing.
        switch (type) {
            case 1:
                // An empty keyword, or the same keyword as the last search, is only logged;
                // repeating a search needs a refresh instead.
                if (!TextUtils.isEmpty(keyword) && !keyword.equals(this.keyword)) {
                    this.keyword = keyword;
                    page = 1;
                    // The phone mode is chosen per keyword: a full mobile number uses the exact
                    // lookup and anything else the fuzzy one. The check includes 4 and 5 because
                    // after the first phone search searchType no longer holds SEARCH_BY_PHONE.
                    if (searchType == SEARCH_BY_PHONE || searchType == TYPE_PHONE_EXACT || searchType == TYPE_PHONE_FUZZY) {
                        if (StringUtils.isMobileNumber(keyword)) {
                            searchType = TYPE_PHONE_EXACT;
                        } else {
                            searchType = TYPE_PHONE_FUZZY;
                        }
                    }
                    requestSearch();
                } else {
                    LogUtils.warn(tag, "输入的内容为空或重复:" + keyword);
                }
                break;
            // 关闭搜索页
            case 3:
                activity.finish();
                break;
        }
    }

    private void initResultList() {
        // Built once, on the first search, so users and recyclerView stay null until then.
        if (recyclerView == null) {
            recyclerView = new PullToRefreshRecyclerView<User>(activity) {
                @Override
                public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.fragment_contact_search_item, null, false);
                    UserHolder holder = new UserHolder(view);
                    return holder;
                }

                @Override
                public void bindDataViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    // Positions outside users bind nothing.
                    if (position >= 0 && position < users.size()) {
                        UserHolder userHolder = (UserHolder) holder;
                        final User user = users.get(position);

                        bindUser(user, holder, position);
                        // 搜索结果项设置点击事件
                        userHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // User type 1 opens the person detail screen with the id passed
                                // through a static field; type 2 records the seller and requests
                                // its info, answered as flag 1001; any other type shows a toast.
                                if (user.getUserType() == 1) {
                                    FragmentPersonAccountDetail.currentDmId = user.getDmId();
                                    if (activity != null) {
                                        activity.openFragment(Constants.FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL, ActivityDaDongmen.class);
                                    }
                                } else if (user.getUserType() == 2) {
                                    if (activity != null) {
                                        showLoading();
                                        sellerId = user.getDmId();
                                        sellerName = user.getNickname();
                                        HttpRequestManager.getInstance().requestSellerInfo(className, user.getDmId(), FragmentContactsSearch.this);
                                    }
                                } else {
                                    TipManager.getInstance().showToast(activity, "该用户没有完善信息");
                                }
                            }
                        });
                    }
                }

                @Override
                public int getDataItemViewType(int position) {
                    return position;
                }

                @Override
                public void onLoadMore() {
                    requestSearch();
                }

                @Override
                public void onRefresh() {
                    // The request goes through requestSearch, which drops it if one is already
                    // running.
                    page = 1;
                    requestSearch();
                }
            };
            // The adapter's data list becomes users, so edits in onHttpResult change the rows
            // shown.
            users = recyclerView.getDatas();
            resultContainer.addView(recyclerView);
        }
    }

    private void bindUser(final User user, final RecyclerView.ViewHolder holder, final int position) {
        UserHolder userHolder = (UserHolder) holder;
        if (!TextUtils.isEmpty(user.getHeadimg())) {
            // The avatar is loaded, with ImageOptionsUtils rounded options, only when a head image
            // address is present.
            ImageLoader.getInstance().displayImage(user.getHeadimg(), userHolder.avatarView, ImageOptionsUtils.getRoundedOptions(10));
        }
        // Without a nickname the phone number is shown.
        userHolder.nicknameView.setText(!TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : user.getMphonenum());

        final int userType = user.getUserType();
        // userType=0,未完善信息的用户
        if (userType == 0) {
            userHolder.sexView.setVisibility(View.GONE);
            userHolder.distanceView.setVisibility(View.GONE);
            userHolder.serviceTagView.setVisibility(View.VISIBLE);

            userHolder.serviceTagView.setText("未完善");
            // 没有个性签名时，设置一个默认的个性签名
            userHolder.signatureView.setText(TextUtils.isEmpty(user.getSignat()) ? activity.getString(R.string.default_signat) : user.getSignat());
        }
        // 搜索普通用户
        else if (userType == 1) {
            userHolder.sexView.setVisibility(View.VISIBLE);
            userHolder.distanceView.setVisibility(View.VISIBLE);
            userHolder.distanceView.setText(DistanceUtil.getInstance().formatDistance(user.getDis()));
            userHolder.serviceTagView.setVisibility(View.GONE);

            // 设置用户性别图标
            if (user.getSex() == 0) {
                // Sex 0 gets the female icon; every other value, not only 1, gets the male one.
                userHolder.sexView.setImageResource(R.drawable.me_sex_female);
            } else {
                userHolder.sexView.setImageResource(R.drawable.me_sex_male);
            }
            // 没有个性签名时，设置一个默认的个性签名
            userHolder.signatureView.setText(TextUtils.isEmpty(user.getSignat()) ? activity.getString(R.string.no_sinature) : user.getSignat());
        }
        // 搜索卖家
        else if (userType == 2) {
            userHolder.sexView.setVisibility(View.GONE);
            userHolder.distanceView.setVisibility(View.VISIBLE);
            userHolder.distanceView.setText(DistanceUtil.getInstance().formatDistance(user.getDis()));

            // 设置卖家服务类型 列表
            List<IndustryCatergory> categorys = user.getCategorys();
            // The tag starts hidden and is shown only when the first tag of the first category has
            // a non-blank name; any missing step leaves it hidden.
            userHolder.serviceTagView.setVisibility(View.GONE);
            if (categorys != null && categorys.size() > 0 && categorys.get(0) != null) {
                List<CatergoryTag> tagList = categorys.get(0).getCategoryList();
                if (tagList != null && tagList.size() > 0 && tagList.get(0) != null) {
                    String tagName = tagList.get(0).getName();
                    if (StringUtils.isBlankString(tagName)) {
                        userHolder.serviceTagView.setVisibility(View.GONE);
                    } else {
                        userHolder.serviceTagView.setVisibility(View.VISIBLE);
                        userHolder.serviceTagView.setText(tagName);
                    }
                }
            }

            // 设置卖家地址
            UserRegion region = user.getUserRegion();
            // The default text stays unless the region name or the detailed address is non-blank.
            // Only the region name is shown, with dashes dropped, so "A-B-C" shows as "ABC"; without
            // a region name the detailed address is shown.
            String address = getString(R.string.noSellerAddress);
            if (region != null) {
                String regionName = region.getRegion();
                String addressDetail = region.getAddress();
                if (!StringUtils.isBlankString(regionName) || !StringUtils.isBlankString(addressDetail)) {
                    if (StringUtils.isBlankString(regionName)) {
                        regionName = addressDetail;
                    } else {
                        regionName = regionName.replaceAll("-", "");
                    }
                    address = regionName;
                }
            }
            userHolder.signatureView.setText(address);
        }

        // 跳转到搜索结果的详情界面
        userHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are routed by the userType read when the row was bound.
                switch (userType) {
                    // 跳转到个人用户详情界面
                    case 1:
                        if (activity != null) {
                            FragmentPersonAccountDetail.currentDmId = user.getDmId();
                            activity.openFragment(Constants.FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL, ActivityContacts.class);
                        }
                        break;
                    // 跳转到卖家详情界面
                    case 2:
                        showLoading();
                        sellerId = user.getDmId();
                        sellerName = user.getNickname();
                        HttpRequestManager.getInstance().requestSellerInfo(className, user.getDmId(), FragmentContactsSearch.this);
                        break;
                    default:
                        TipManager.getInstance().showToast(activity, "该用户没有完善信息");
                }
            }
        });
    }

    /**
     * Sends nothing while a request is in flight; a page-1 request made meanwhile is remembered in
     * searchPending, while a load-more request is dropped.
     */
    private void requestSearch() {
        if (!loading) {
            loading = true;
            initResultList();

            HttpRequestManager manager = HttpRequestManager.getInstance();
            // The numbers passed match the flags onHttpResult switches on. The exact phone
            // lookup takes no page.
            switch (searchType) {
                // SEARCH_BY_PHONE has no case because onSearchAction turns it into 4 or 5 before
                // calling here.
                case SEARCH_FANS:
                    manager.searchFans(keyword, page, 1, this);
                    break;
                case SEARCH_FOLLOWING:
                    manager.searchFollowing(keyword, page, 2, this);
                    break;
                case TYPE_PHONE_EXACT:
                    manager.searchPhoneExact(keyword, 4, this);
                    break;
                case TYPE_PHONE_FUZZY:
                    manager.searchPhoneFuzzy(keyword, page, 5, this);
                    break;
            }
        } else if (page == 1) {
            // Runs once the running request has returned.
            searchPending = true;
        }
    }

    @Override
    public void onHttpResult(int flag, NetworkResult result) {
        super.onHttpResult(flag, result);
        // Nothing is handled while activity is null.
        if (activity != null) {
            int code = result.getCode();
            if (code == 0) {
                switch (flag) {
                    // 搜索粉丝、关注的好友或按手机号模糊查找
                    case 1:
                    case 2:
                    case 5:
                        List<User> userList = result.getObjectList(User.class);
                        // A null list turns load-more off and keeps the rows; more than two users
                        // turn it on and two or fewer turn it off. Rows are replaced on page 1 and
                        // appended on later pages.
                        if (userList == null) {
                            recyclerView.setCanLoadMore(false);
                        } else {
                            if (userList.size() > 2) {
                                recyclerView.setCanLoadMore(true);
                            } else {
                                recyclerView.setCanLoadMore(false);
                            }
                            if (page == 1) {
                                users.clear();
                            }
                            users.addAll(userList);
                        }
                        // page advances after every list result, including a null one.
                        page++;
                        break;

                    // 精确查找 手机号码
                    case 4:
                        String userString = result.getObjectString("user");
                        User user = result.getObject(userString, User.class);
                        // Only a user with a positive dmId replaces the rows; otherwise the
                        // earlier rows stay. Load-more is off either way, since the exact lookup
                        // has no pages.
                        if (user != null && user.getDmId() > 0) {
                            users.clear();
                            users.add(user);
                        }
                        recyclerView.setCanLoadMore(false);
                        break;

                    default:
                        break;
                }
                // 如果没有数据
                if (users.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                recyclerView.setRefreshing(false);
                recyclerView.refreshAdapter();
                loading = false;
                // A replayed search restarts at page 1 with the current keyword. For example,
                // entering a second keyword while the first is loading sets searchPending; the
                // first result is shown, then the second keyword is requested.
                if (searchPending) {
                    searchPending = false;
                    page = 1;
                    requestSearch();
                }
            } else {
                // Failed searches show no toast here; their list error state is set below.
                switch (flag) {
                    case 2:
                    case 1:
                    case 4:
                    case 5:

                        break;

                    // 获取搜索到的用户详细信息
                    case 1001:
                        // The seller-info reply arrives in this non-zero branch: one code opens
                        // the seller's goods list and another the seller detail screen, each given
                        // the remembered seller through static fields before openFragment; other
                        // codes show their message from Constants.errorMessages.
                        dismissLoadingDelayed();
                        switch (code) {
                            // 跳转到卖家商品列表
                            case 100082:
                                FragmentSellerAccountDetail.pageMode = 0;
                                FragmentMyShop.showType = 1;
                                FragmentMyShop.userId = sellerId;
                                FragmentMyShop.nickname = sellerName;
                                activity.openFragment(Constants.FRAGMENT_IDS.SELLER_GOOD_LIST, ActivityDaDongmen.class);
                                break;

                            // 跳转到卖家详情界面
                            case 100083:
                                FragmentSellerAccountDetail.sellerId = sellerId;
                                FragmentSellerAccountDetail.pageMode = 1;
                                activity.openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL, ActivityDaDongmen.class);
                                break;

                            default:
                                TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code));
                                break;
                        }
                        break;

                    // Other failed flags show the mapped error message as a short toast.
                    default:
                        TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code), Toast.LENGTH_SHORT);
                        break;
                }
                // Only failed searches put the list into its error state.
                if (flag == 1 || flag == 2 || flag == 4 || flag == 5) {
                    recyclerView.setError();
                    loading = false;
                    if (searchPending) {
                        searchPending = false;
                        page = 1;
                        requestSearch();
                    }
                }
            }
        }
    }

    /**
     * Holds the views of one result row, looked up once per inflated row.
     */
    class UserHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        ImageView sexView;
        TextView serviceTagView;
        TextView distanceView;
        TextView signatureView;

        public UserHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.headImageView);
            nicknameView = (TextView) itemView.findViewById(R.id.nicknameView);
            sexView = (ImageView) itemView.findViewById(R.id.invivationPersonSexView);
            serviceTagView = (TextView) itemView.findViewById(R.id.serviceTagView);
            distanceView = (TextView) itemView.findViewById(R.id.distanceView);
            signatureView = (TextView) itemView.findViewById(R.id.signatureView);
        }
    }
}
