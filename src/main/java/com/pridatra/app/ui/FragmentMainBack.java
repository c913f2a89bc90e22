/*
 * Builds the home screen: a pull-to-refresh RecyclerView whose first row is a header, holding a
 * banner carousel, a category grid and a promotion area, followed by pages of nearby stores. Data
 * is loaded cache-first: onActivityCreated restores lists and the last location from
 * CacheManager2, requests only what is missing, then asks for the fine-location permission through
 * MainBackPermissions, and a grant starts one location fix. The fix, or the cached place if the
 * user picks it in a dialog, goes through applyLocation, which resets paging and requests page
 * one. Every network reply arrives in onHttpResult, keyed by request code. Shared fields such as
 * topNeedsRefresh, the three loaded flags, pageIndex and isLoading decide when the header rebinds
 * and when paging may advance.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.CatergoryTag;
import com.pridatra.app.model.IndustryCatergory;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.MainCatergory;
import com.pridatra.app.model.MainSpecialStore;
import com.pridatra.app.model.OnLocationReceivedListener;
import com.pridatra.app.model.SimpleAnimationListener;
import com.pridatra.app.model.User;
import com.pridatra.app.model.ViewFlowInfo;
import com.pridatra.app.opt.ui.StoreDetailsActivity;
import com.pridatra.app.thirdparty.location.LocationGetter;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.ui.customeview.MySearchView;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.customeview.pullView.PullRecyclerView;
import com.pridatra.app.ui.customeview.viewflow.ImageCycleView;
import com.pridatra.app.ui.listeners.ImageLoadScrollListener;
import com.pridatra.app.utils.DistanceUtil;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.ListDividerDecoration;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;
import com.pridatra.app.utils.ViewUtil;
import com.pridatra.app.wigdet.AutoSizeGridView;
import com.pridatra.app.wigdet.LocationChangeDialog;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首页的显示界面，使用RecyclerView显示轮播、分类和附近的店铺列表。
 */
@RuntimePermissions
public class FragmentMainBack extends FragmentBase implements MySearchView.OnSearchViewActionListener,PullRecyclerView.RecyclerPullListener {
    public static final int REQUEST_TIMEOUT_MS = 25000;
    /**
     * Message id that handleMessage maps to showLocationError; any other id is consumed without
     * action.
     */
    private static final int MAIN_BACK_GRANTED_FRAGMENT_SHOW = 1;
    private View progressBar;
    private TextView titleView;                                     //标题文字
    private Toolbar toolbar;
    private View middleTitleContainer;                              //中间标题区域
    private View rightMenuContainer;                                //右边搜索控件区域
    /**
     * Its data list keeps a placeholder User at index 0 that stands for the header row, so store
     * rows start at index 1; onHttpResult inserts that placeholder whenever page one arrives.
     */
    private PullToRefreshRecyclerView<User> storeListView;    //店铺列表
    private List<ViewFlowInfo> bannerList;                          //轮播广告相关
    private List<MainCatergory> categoryList;                       //展示的分类列表
    private List<MainSpecialStore> specialStoreList;                //特殊商店信息
    private DisplayImageOptions imageOptions;
    /**
     * Set when a store page request is sent and cleared when its result or failure arrives; banner
     * clicks and toolbar search actions are ignored while it is true.
     */
    private boolean isLoading;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_ITEM = VIEW_TYPE_HEADER + 1;
    private final int VIEW_TYPE_EXTRA = VIEW_TYPE_ITEM + 1;

    /**
     * Holds the text produced by formatAddress for the location in use; an empty value makes
     * onResume show the app name instead.
     */
    private String addressText = "";                                //要显示的地址信息
    private LocationDetails currentLocation;                                //当前位置的相关信息
    /**
     * Read only after locationConfirmed is set: 0 means reapply the fresh fix, any other value
     * (the dialog sets 1) means keep the cached location.
     */
    private int locationChoice;                                     //位置选择触发弹窗的选择类型:使用新定位或者继续使用原来的位置
    /**
     * Becomes true once the user ticks the check box in the location-change dialog; after that,
     * later far-away fixes reuse locationChoice without asking again.
     */
    private boolean locationConfirmed;
    /**
     * Starts at -10000, a value no real latitude or longitude can take, so onLoadMore refuses to
     * page until applyLocation or the location picker sets real coordinates.
     */
    private double latitude = -10000;                               //默认纬度
    private double longitude = -10000;                              //默认经度
    /**
     * One-based page of the store list; it goes back to 1 on refresh and on every applied
     * location, and a failed page request steps it back so the same page is asked for again.
     */
    private int pageIndex = 1;                                      //商铺列表的分页索引
    /**
     * The selected seller's id, name and head image are captured when a store row is tapped,
     * because the seller-info reply in onHttpResult needs them to open the next screen.
     */
    private long selectedSellerId;
    private String selectedSellerName;
    private String selectedSellerHeadImg;
    /**
     * Guards the header bind: bindDataViewHolder fills the header only while this is true and
     * clears it at once, so later rebinds of row 0 leave the header untouched until a new banner,
     * category or special-store result sets it again.
     */
    private boolean topNeedsRefresh = true;                         //顶部的Holder是否需要刷新
    /**
     * Together with categoryLoaded and specialStoreLoaded, marks which header inputs are present;
     * a header result refreshes the adapter only when the other two flags are already true, so the
     * header redraws once all three have arrived.
     */
    private boolean bannerLoaded;                                   //是否已经加载了轮播
    private boolean categoryLoaded;
    private boolean specialStoreLoaded;

    /**
     * Created lazily by startLocating on first use and reused afterwards; stopped in
     * showLocationError and destroyed in onDestroy.
     */
    private LocationGetter locationHelper;                    //定位

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is stored in the base class field because onActivityCreated looks up
        // every view from it; nothing is bound here.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One options object caching images in memory and on disk, shared by the banner loader and
        // the category grid adapter.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        progressBar = rootView.findViewById(R.id.progressBar);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        middleTitleContainer = rootView.findViewById(R.id.middleTitleContainer);
        // Both toolbar areas route clicks to onClick, which branches on the view id.
        middleTitleContainer.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.toolbarMiddleTittle);
        rightMenuContainer = rootView.findViewById(R.id.toolbarRightMenuContainer);
        rightMenuContainer.setOnClickListener(this);

        RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.fragmentMainContainer);
        // The list starts hidden behind the progress bar and is shown only once cached or fetched
        // store data exists, or when an error must be displayed.
        storeListView = createStoreListView();
        //开始都显示没有数据的样式
        storeListView.setVisibility(View.GONE);
        container.addView(storeListView);
        progressBar.setVisibility(View.VISIBLE);
        //从缓存中获取相应数据
        bannerList = (List<ViewFlowInfo>) CacheManager2.getInstance().get("main_banner_cache");
        categoryList = (List<MainCatergory>) CacheManager2.getInstance().get("main_category_list_cache");
        specialStoreList = (List<MainSpecialStore>) CacheManager2.getInstance().get("main_special_store_cache");

        if (bannerList == null) {
            requestBanners();
        } else {
            // A cached list counts as loaded, so a later network result for the other header parts
            // can trigger the header refresh without waiting for this one.
            bannerLoaded = true;
        }
        if (categoryList == null) {
            requestCategories();
        } else {
            categoryLoaded = true;
        }
        // No special-store request is made here; the flag stays false until a cached list exists
        // or a result with code 1028 arrives.
        if (specialStoreList != null) {
            specialStoreLoaded = true;
        }
        LocationDetails cache = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
        // With a cached location the title and coordinates are usable at once, so paging can work
        // before a new fix arrives; without one, latitude and longitude keep their -10000
        // defaults.
        if (cache != null) {
            currentLocation = cache;
            addressText = formatAddress(currentLocation);
            titleView.setText(addressText);
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();

            // The cached store list was saved with the header placeholder at index 0, so it can be
            // copied straight into the adapter data. An empty or missing cache leaves the progress
            // bar showing.
            List<User> cacheList = (List<User>) CacheManager2.getInstance().get("main_index_store_list_cache");
            if (cacheList != null && cacheList.size() > 0) {
                progressBar.setVisibility(View.GONE);
                storeListView.setVisibility(View.VISIBLE);
                storeListView.getDatas().clear();
                storeListView.getDatas().addAll(cacheList);
                storeListView.setCanLoadMore(true);
                storeListView.getAdapter().notifyDataSetChanged();
                storeListView.setRefreshing(false);
            }
        }
        // Starts the permission flow; onLocationPermissionGranted then calls startLocating, while
        // the rationale and denial methods below handle the other outcomes.
        MainBackPermissions.requestLocationPermission(this);
    }

    /**
     * 设置工具条是否透明
     *
     * @param transparent true:透明
     */
    private void setToolbarTransparent(boolean transparent) {
        // Called from the scroll listener on every scroll step. Opaque mode paints the toolbar
        // black and clears both area backgrounds; transparent mode leaves the title area's
        // background unchanged and gives the search area its menu background.
        if (!transparent) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.black));
            middleTitleContainer.setBackgroundDrawable(null);
            rightMenuContainer.setBackgroundDrawable(null);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            rightMenuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_toolbar_menu_normal));
        }
    }

    /**
     * 定位权限已经获取
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onLocationPermissionGranted() {
        // Runs once the fine-location permission is held and starts the single-fix location flow.
        startLocating();
    }


    /**
     * 获取定位权限，首先需要说明定位权限用处
     *
     * @param request
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    public void showLocationRationale(final PermissionRequest request) {
        // The rationale dialog needs the host activity; when it is null the request is neither
        // continued nor cancelled.
        if (activity != null) {
            activity.showConfirmDialog(getString(R.string.setting), getString(R.string.cancel),
                    getString(R.string.alert_location_permission),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Only the positive button continues the permission request;
                                    // any other button just closes the dialog.
                                    request.proceed();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * 如果没有定位权限
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onLocationPermissionDenied() {
        // Shown when the permission is refused; no location flow starts, so the list keeps
        // whatever the cache provided.
        TipManager.getInstance().showDialog(activity, getString(R.string.denied_location_permission));
    }

    /**
     * 获取权限回调，交给MainBackPermissions处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to MainBackPermissions so the annotated methods above can be
        // reached.
        MainBackPermissions.onRequestPermissionsResult(this,
                requestCode, grantResults);
    }

    /**
     * 请求首页轮播栏
     */
    private void requestBanners() {
        // The reply comes back to onHttpResult under request code 1020 and is cached there.
        HttpRequestManager.getInstance().requestBanner(className, 1, this);
    }

    /**
     * 请求首页分类
     */
    private void requestCategories() {
        // The reply comes back to onHttpResult under request code 1021; only a non-empty list is
        // accepted there.
        HttpRequestManager.getInstance().getCategories(activity, 1, this);
    }

    /**
     * 请求本地店铺
     *
     * @param longtitude
     * @param latitude
     */
    private void requestNearbyStores(double longtitude, double latitude) {
        // Called with the fresh fix as soon as one arrives, before any choice between it and the
        // cached location, and again after the map picker returns a new place. Note the argument
        // order: longitude first.
        HttpRequestManager.getInstance().requestHomeStores(className, -1, longtitude, latitude, this);
    }

    /**
     * 创建商铺列表
     *
     * @return
     */
    private PullToRefreshRecyclerView<User> createStoreListView() {
        // An anonymous subclass supplies the view types, holder creation, binding and pull
        // handlers; it reads and writes the fragment's fields directly, so it must stay inside
        // this fragment.
        final PullToRefreshRecyclerView<User> listView = new PullToRefreshRecyclerView<User>(activity) {
            /*第一个位置为头部*/
            @Override
            public int getDataItemViewType(int position) {
                // Position 0 gets type -1 for the header; every other row uses its own position as
                // its type, and createDataViewHolder builds a store row for any type other than
                // -1.
                return (position == 0) ? -1 : position;
            }

            @Override
            public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder;

                // Type -1 is only ever produced for position 0, so exactly one header holder is
                // inflated for the list.
                if (viewType == -1) { //第一个固定头部
                    final View top = LayoutInflater.from(activity).
                            inflate(R.layout.fragment_main_top, parent, false);
                    TopBannerHolder holder1 = new TopBannerHolder(top);
                    holder = holder1;
                } else { //店铺列表项
                    final View item = LayoutInflater.from(activity).
                            inflate(R.layout.fragment_main_item, parent, false);
                    holder = new StoreItemHolder(item);
                }
                return holder;
            }

            @Override
            public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder != null) {
                    // The holder's adapter position replaces the passed one, so a position that
                    // shifted after a removal is still used correctly.
                    position = holder.getAdapterPosition();
                }
                // Positions outside the data list are skipped, which also covers the -1 that
                // getAdapterPosition returns for a holder no longer in the adapter.
                if (position<0||position>=getDatas().size()){
                    return;
                }else if(position==0 && topNeedsRefresh){
                    topNeedsRefresh = false;
                    final TopBannerHolder holderTop= (TopBannerHolder) holder;
                    //1、设置轮播图
                    if (bannerList != null && bannerList.size() > 0) {
                        holderTop.bannerContainer.setVisibility(View.VISIBLE);
                        holderTop.bannerProgress.setVisibility(View.GONE);
                        holderTop.bannerView.setVisibility(View.VISIBLE);
                        holderTop.bannerView.setImageResources(bannerList, new ImageCycleView.ImageCycleViewListener() {
                            @Override
                            public void loadImage(String url, ImageView imageView) {
                                ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
                            }

                            @Override
                            public void onBannerClick(ViewFlowInfo banner, int position, View imageView) {
                                if (!isLoading) {
                                    String url = banner.getSkipMethod();
                                    String requestCodeString = banner.getImgUrl();

                                    if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith
                                            ("https://"))) {
                                        Intent intent = new Intent(activity, ActivityBrowser.class);
                                        intent.putExtra("default_url", url);
                                        intent.putExtra("show_menu", true);
                                        intent.putExtra("to_type", "from_fragment_main_top");
                                        // 传递数据
                                        Bundle bundle = new Bundle();
                                        // The browser screen receives the banner's image address
                                        // inside the extra_data bundle under image_url, next to
                                        // the link itself.
                                        bundle.putString("image_url", requestCodeString);
                                        intent.putExtra("extra_data", bundle);
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        holderTop.bannerContainer.setVisibility(View.GONE);
                    }
                    //2、 设置分类展示列表
                    if (categoryList != null && categoryList.size() > 0) {
                        holderTop.categoryContainer.setVisibility(View.VISIBLE);
                        holderTop.categoryProgress.setVisibility(View.GONE);
                        holderTop.categoryGrid.setVisibility(View.VISIBLE);
                        holderTop.categoryGrid.setHorizontalSpacing(5);//设置间隔
                        // The adapter is created on the first header bind and only updated
                        // afterwards, so the grid keeps its adapter across refreshes.
                        if (holderTop.categoryAdapter == null) {
                            holderTop.categoryAdapter = new CategoryAdapter(categoryList);
                            holderTop.categoryGrid.setAdapter(holderTop.categoryAdapter);
                        } else {
                            holderTop.categoryAdapter.updateCategories(categoryList);
                            holderTop.categoryAdapter.notifyDataSetChanged();
                        }

                        // The listener reads categoryList at click time, which is the same list
                        // just handed to the adapter, so the clicked position maps to the
                        // displayed item.
                        holderTop.categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //设置分类点击响应
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                MainCatergory category = categoryList.get(position);
                                // An isOpen value of 1 only shows the under-construction toast and
                                // goes nowhere.
                                if (category.getIsOpen() == 1) {
                                    TipManager.getInstance().showToast(activity, "该功能正在建设中...");
                                } else {
                                    if (!TextUtils.isEmpty(category.getSkipMethod())) {//海淘分类打开海淘页面
                                        // A skip method of the form haitao<<<value splits into
                                        // exactly two parts; the second part becomes the start
                                        // address of the HaiTao screen. Any other form falls
                                        // through to the normal category list.
                                        String[] values = category.getSkipMethod().split("<<<");
                                        if (values.length == 2 && values[0].equals("haitao")) {
                                            Intent intent = new Intent(activity, ActivityHaiTao.class);
                                            intent.putExtra("ht_index_url", values[1]);
                                            intent.putExtra("ht_index_name", category.getName());
                                            activity.startActivity(intent);
                                            return;
                                        }
                                    }
                                    // 正常情况: 打开分类商家列表页面
                                    FragmentCategoryList.longitude = longitude;
                                    FragmentCategoryList.latitude = latitude;
                                    FragmentCategoryList.searchKeyword = category.getName();//设置分类名字
                                    FragmentCategoryList.selectedCategoryId = category.getCategoryId();
                                    activity.openFragment(Constants.FRAGMENT_IDS.MAIN_CATEGORY_LIST, ActivityCategory.class);
                                }
                            }
                        });
                    } else {
                        holderTop.categoryContainer.setVisibility(View.GONE);
                    }
                    // 3、 清空优惠特价部分
                    holderTop.promoContainer.removeAllViews();
                    holderTop.promoProgress.setVisibility(View.GONE);
                }else if (position>0){
                    final User user = getDatas().get(position);
                    // A null entry is dropped from the data and the whole adapter is refreshed
                    // instead of binding an empty row.
                    if(user == null) {
                        getDatas().remove(position);
                        refreshAdapter();
                        return;
                    }
                    final StoreItemHolder storeHolder = (StoreItemHolder) holder;
                    if(null != storeHolder){
                        //[1]设置店铺头像
                        if (!StringUtils.isEmpty(user.getHeadimg())) {
                            storeHolder.headImage.setUriRoundCornerImage(user.getHeadimg(),1000);
                        } else {
                            storeHolder.headImage.setUriRoundCornerImage("drawable://2130838118",1000);
                        }
                        //点击响应
                        View.OnClickListener detailClickListener = new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                FragmentMainBack.this.showLoading();

                                // Recorded before the request goes out, because the reply in
                                // onHttpResult (request code 1001) reads these fields to open the
                                // store page.
                                selectedSellerId = user.getDmId(); //记录全局变量，下个界面用
                                selectedSellerName = user.getNickname();
                                selectedSellerHeadImg = user.getHeadimg();
                                HttpRequestManager.getInstance().requestSellerInfo(className, user.getDmId(), FragmentMainBack.this); //请求商家信息

                            }
                        };
                        //[1-2] 判断商家是否为新开
                        if (user.getSellerStore()!=null){
                            storeHolder.newOpenFlagView.setVisibility(user.getSellerStore().getNewOpenFlag() == 1?View.VISIBLE:View.GONE);
                            storeHolder.newOpenFlagView2.setVisibility(user.getSellerStore().getNewOpenFlag() == 1?View.VISIBLE:View.GONE);
                            storeHolder.sendTag.setVisibility(user.getSellerStore().getIsSend() == 0?View.VISIBLE:View.GONE); //判断是否提供配送服务
                            storeHolder.stopTag.setVisibility(user.getSellerStore().getIsStop()==0?View.VISIBLE:View.GONE); //判断商家是否歇业
                        }
                        //绑定点击响应
                        storeHolder.headImage.setOnClickListener(detailClickListener);
                        storeHolder.itemView.setOnClickListener(detailClickListener);

                        //[2]设置商铺分类
                        List<IndustryCatergory>  categorys = user.getCategorys();
                        if(null!=categorys && categorys.size()>0) {
                            if(null!=categorys.get(0)){
                                List<CatergoryTag> tags = categorys.get(0).getCategoryList();
                                if(null!=tags && tags.size()>0){
                                    if (null!=tags.get(0)) {
                                        String tagName = tags.get(0).getName();
                                        if (StringUtils.isEmpty(tagName)) {
                                            storeHolder.industryText.setText("附近商家");
                                        }else{
                                            storeHolder.industryText.setText(tagName);
                                        }
                                    }
                                }
                            }
                        }

                        //[3]设置商铺名称
                         storeHolder.nicknameView.setText(user.getNickname());

                        //[4]设置评分
                        storeHolder.ratingBar.setRating(4.0f);

                        //[5]设置优惠等信息
                        //[5-1] 默认先全部设置消失
                        storeHolder.expandArrow.setVisibility(View.GONE);
                        // Every coupon part is hidden on each bind so the row starts from a known
                        // state before the checks below.
                        storeHolder.couponDetailsList.setVisibility(View.GONE);
                        storeHolder.favorableIcon.setVisibility(View.GONE);
                        storeHolder.discountIcon.setVisibility(View.GONE);
                        storeHolder.freeIcon.setVisibility(View.GONE);
                        storeHolder.giftIcon.setVisibility(View.GONE);
                        storeHolder.favorableContainer.setVisibility(View.GONE);
                        storeHolder.discountContainer.setVisibility(View.GONE);
                        storeHolder.freeContainer.setVisibility(View.GONE);
                        storeHolder.giftContainer.setVisibility(View.GONE);
                        //[5-2] 有优惠信息时显示箭头
                        if(null!=user.getCoupons()&&user.getCoupons().size()>0){
                            // The arrow appears only when the store has at least one coupon; the
                            // details list itself stays hidden until the user taps the coupon
                            // area.
                            storeHolder.expandArrow.setVisibility(View.VISIBLE);
                        }

                        //[6]设置距离显示
                        storeHolder.distanceView.setText(DistanceUtil.getInstance().formatDistance(user.getDis()));

                        //[7]添加优惠信息展开/收起响应
                        storeHolder.couponDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles by the details list's current visibility. The arrow
                                // image switches at once, while the list and the coupon icon swap
                                // only when the animation ends. A list in the INVISIBLE state
                                // matches neither branch, so the tap does nothing.
                                if(storeHolder.couponDetailsList.getVisibility()==View.VISIBLE){
                                    storeHolder.expandArrow.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.pull_arrow));
                                    ViewAnimator.collapseVertically(storeHolder.couponDetailsList, new SimpleAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            storeHolder.couponDetailsList.setVisibility(View.GONE);
                                            storeHolder.couponIcon.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }else if(storeHolder.couponDetailsList.getVisibility()==View.GONE){
                                    storeHolder.expandArrow.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.push_arrow));
                                    ViewAnimator.expandVertically(storeHolder.couponDetailsList, new SimpleAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            storeHolder.couponDetailsList.setVisibility(View.VISIBLE);
                                            storeHolder.couponIcon.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }


            @Override
            public void onRefresh() {
                // A pull resets paging and all header flags and asks for banners and categories
                // again. Stores are not requested here: startLocating leads to applyLocation,
                // which sends the page-one request. The header waits for the special-store result
                // as well, because its flag was cleared too.
                pageIndex = 1;
                topNeedsRefresh = true;
                bannerLoaded = false;
                categoryLoaded = false;
                specialStoreLoaded = false;
                requestBanners();
                requestCategories();
                startLocating();
            }

            @Override
            public void onLoadMore() {
                // Paging needs real coordinates; with the -10000 defaults the error state is shown
                // and pageIndex is not advanced.
                if (!LocationGetter.isValidLatitude(latitude)
                        || !LocationGetter.isValidLongitude(longitude)) {
                    showLocationError();
                    return;
                }
                // The page is increased before the request is sent; a failed reply steps it back
                // in onHttpResult.
                pageIndex++;
                requestStorePage();
            }
        };

        // Scroll listeners are registered in order: the image loader's scroll listener first, then
        // the toolbar listener below.
        listView.getRecyclerView().setHasFixedSize(true);
        listView.getRecyclerView().addItemDecoration(new ListDividerDecoration(getActivity(), 1, R.drawable.recycler_view_divider));
        listView.getRecyclerView().addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true,true)); //添加图片滚动监听
        listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * 第一个可见项为头部且顶部未滚出时，设置工具条透明
             * @param recyclerView
             * @param dx
             * @param dy
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The toolbar is transparent only while row 0, the header, is first on screen with
                // its top edge exactly at 0; any scroll away makes it opaque.
                LinearLayoutManager layoutManager = listView.getLayoutManager();
                View firstVisibleItemView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                int firstTop= firstVisibleItemView.getTop();   //可见视图上边界高度
                if (firstTop==0&&layoutManager.findFirstVisibleItemPosition()==0){
                  setToolbarTransparent(true);
                }else{
                  setToolbarTransparent(false);
                }
            }
        });
        return listView;
    }

    /**
     * 请求店铺列表
     */
    private void requestStorePage() {
        // Request code 2 carries the page to onHttpResult. The coordinates are the fields, so
        // applyLocation and the picker result must set them before calling this.
        isLoading = true;
        HttpRequestManager.getInstance().getSellers(-1L, pageIndex, longitude, latitude, 2, this);
    }

    /**
     * 保存定位缓存
     */
    private void saveLocationCache() {
        // Nothing is saved unless a current location with a non-empty address exists. The cache is
        // overwritten when it is empty, has no address, or holds a different address; an equal
        // address leaves it as it is.
        if (currentLocation != null && !StringUtils.isEmpty(currentLocation.getAddrStr())) {
            LocationDetails cache = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
            if (cache == null || StringUtils.isEmpty(cache.getAddrStr())) {
                CacheManager2.getInstance().put("main_location_cache", currentLocation);
            } else {
                boolean locationDiff = !((currentLocation == null) || cache == null) &&
                        cache.getAddrStr().equals(currentLocation.addrStr);
                if (!locationDiff) {
                    CacheManager2.getInstance().put("main_location_cache", currentLocation);
                }
            }
        }
    }

    /**
     * 显示定位错误
     */
    private void showLocationError() {
        // Called when locating fails, when paging is tried without coordinates, and for message
        // MAIN_BACK_GRANTED_FRAGMENT_SHOW. It ends locating and replaces the spinner with the
        // list's error state, which asks the user to pull again.
        LogUtils.debug(tag, "定位失败");
        // The title falls back to the app name only when a toolbar configuration exists.
        if (super.toolbarConfig != null) {
            titleView.setText(getString(R.string.app_name));
        }
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        progressBar.setVisibility(View.GONE);
        storeListView.setVisibility(View.VISIBLE);
        storeListView.setError("定位失败，下拉再试一次");
    }


    /**
     * Returns true only when both addresses are non-empty, differ as strings, and the computed
     * distance exceeds 10000. Two fixes with the same address string count as near without any
     * distance check. location2 is read without a null check, so callers must pass a non-null
     * second argument.
     */
    private boolean isFarFrom(LocationDetails location1, LocationDetails location2) {
        //两个地址都不为空且不相同时，再比较距离
        if (location1 != null &&
                !TextUtils.isEmpty(location1.getAddrStr()) &&
                !TextUtils.isEmpty(location2.getAddrStr()) &&
                !location2.getAddrStr().equals(location1.getAddrStr())) {
            LatLng item1 = new LatLng(location1.getLatitude(), location1.getLongitude());
            LatLng item2 = new LatLng(location2.getLatitude(), location2.getLongitude());
            float distance = DistanceUtil.getInstance().calculateDistance(item1, item2);
            // Example: two differing addresses whose points are 12000 apart, as measured by
            // DistanceUtil, return true and trigger the location dialog; 8000 apart returns false
            // and the new fix is applied directly.
            if (distance > 10000) {
                return true;
            }
        }
        return false;
    }


    /*
     * 启动定位
     */
    private void startLocating() {
        // Needs the host activity to build the location helper and dialogs; a detached fragment
        // just returns.
        if (activity == null) {
            return;
        }
        // The helper and its callback are built once. Later calls (refresh, permission grant) stop
        // and restart the same helper so only one location request runs at a time.
        if (locationHelper == null) {
            locationHelper = new LocationGetter(activity, new OnLocationReceivedListener() {
                @Override
                public void onLocationReceived(final LocationDetails location, boolean fromCache, AMapLocation
                        consumer) {
                    // Locating stops on the first callback, so each start yields at most one fix.
                    locationHelper.stopLocation();
                    // A null fix, an error message, or a latitude that fails the helper's check
                    // all count as failure.
                    if (location == null || !StringUtils.isEmpty(location.getErrorMessage()) || !LocationGetter
                            .isValidLatitude(location.latitude)) {
                        LogUtils.info(tag, "地理位置信息获取失败:" + (location != null ? location.getErrorMessage() : null));
                        showLocationError();
                        return;
                    }
                    LogUtils.info(tag, "地理位置信息获取成功 ： " + location);

                    // Nearby stores are requested from the fresh fix at once, even if the user
                    // later chooses to keep the cached location.
                    requestNearbyStores(location.getLongitude(), location.getLatitude());

                    //再判断原来的位置信息和这个位置信息是否差距太大
                    final LocationDetails cache = (LocationDetails) CacheManager2.getInstance().get
                            ("main_location_cache");
                    // With no cached location, or one close to the new fix, the fix is applied
                    // directly; only a far-away fix may ask the user.
                    if (cache != null) {
                        if (isFarFrom(location, cache)) {//如果差距太大
                            // The dialog is shown only until the user ticks its check box; each
                            // choice records locationChoice and applies either the fresh fix or
                            // the cached one.
                            if (!locationConfirmed) {
                                new LocationChangeDialog(activity, new LocationChangeDialog
                                        .ChangeLocationListener() {
                                    @Override
                                    public void onChangeLocation(boolean check, Dialog dialog) {
                                        dialog.dismiss();
                                        if (check) {
                                            locationConfirmed = true;
                                        }
                                        // 0 marks the fresh fix as the remembered choice; the
                                        // retain branch below stores 1 for the cached location.
                                        locationChoice = 0;
                                        showLoading();
                                        applyLocation(location);
                                    }
                                }, new LocationChangeDialog.RetainLocationListener() {
                                    @Override
                                    public void onRetainLocation(boolean check, Dialog dialog) {
                                        dialog.dismiss();
                                        if (check) {
                                            locationConfirmed = true;
                                        }
                                        locationChoice = 1;
                                        showLoading();
                                        applyLocation(cache);
                                    }
                                }).show();
                            } else {
                                //上次已经选择过了
                                if (locationChoice == 0) {
                                    // The user already decided with the check box ticked, so the
                                    // remembered choice is applied without a dialog.
                                    applyLocation(location);
                                } else {
                                    applyLocation(cache);
                                }
                            }
                        } else {//正常定位信息
                            applyLocation(location);
                        }
                    } else {
                        applyLocation(location);
                    }
                }
            });
            // First start after creating the helper; results arrive in the callback above.
            locationHelper.startLocation();
        } else {
            locationHelper.stopLocation();
            locationHelper.startLocation();
        }
    }

    /**
     * 使用定位的位置
     *
     * @param location
     */
    public void applyLocation(LocationDetails location) {
        // A null location is ignored. Otherwise it is cached, the title updated, the coordinates
        // taken over, and page one of the store list requested.
        if (location != null) {
            CacheManager2.getInstance().put("main_location_cache", location);
            String locationAddress = formatAddress(location);
            // The title changes only when the formatted address is non-empty. With an empty one
            // the old text stays, and the arrow icon is shown unless that text is the app name.
            if (!StringUtils.isEmpty(locationAddress)) {
                addressText = locationAddress;
                if (titleView != null) {
                    titleView.setText(addressText);
                }
            } else {
                if (addressText.equals(getString(R.string.app_name))) {
                    //不显示图标
                    setTitleIcon(0);
                } else {
                    setTitleIcon(R.drawable.arrow_white_down);
                }
            }
            //记录好相关经纬度
            currentLocation = location;
            longitude = currentLocation.getLongitude();
            latitude = currentLocation.getLatitude();
            // Page one is requested so the list is rebuilt for the new coordinates; its reply
            // clears the old data and reinserts the header placeholder.
            pageIndex = 1;
            requestStorePage();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MAIN_BACK_GRANTED_FRAGMENT_SHOW is handled; true is returned for every message.
        switch (msg.what) {
            case MAIN_BACK_GRANTED_FRAGMENT_SHOW:
                showLocationError();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        // The loading dialog is dismissed first so it does not stay up when the fragment is no
        // longer attached and the method returns early.
        this.dismissLoadingDelayed();
        super.onHttpResult(requestCode, result);
        if (activity == null) {
            return;
        }

        int code = result.getCode();
        // Code 0 means success; any other code is logged and handled per request, and request
        // codes not listed are ignored.
        if (code != 0) {//0:成功
            LogUtils.error("网络", "返回：" + requestCode + " " + result.getCode());
            switch (requestCode) {
                case 2:
                    if (storeListView != null) {
                        storeListView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        storeListView.setError();
                    }
                    // Example: loading page 3 fails, pageIndex goes back to 2, and the next
                    // load-more asks for page 3 again. A failed page one stays at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    isLoading = false;
                    break;
                case 1001: //获取商家信息失败
                    this.dismissLoadingDelayed();
                    switch (code) {
                        // For the seller-info request, these two result codes decide where a
                        // tapped store leads: 100082 opens the store details on tab 1 and 100083
                        // opens the seller account page. Any other code shows its mapped error
                        // message.
                        case 100082: {
                            StoreDetailsActivity.selectedTab = 1;
                            Intent intent = new Intent(activity, StoreDetailsActivity.class);
                            intent.putExtra("seller_id", selectedSellerId);
                            intent.putExtra("seller_name", selectedSellerName);
                            intent.putExtra("seller_headImg", selectedSellerHeadImg);
                            startActivity(intent);
                            break;
                        }
                        case 100083:
                            // The account detail fragment reads these static fields, so they are
                            // set before openFragment.
                            FragmentSellerAccountDetail.sellerId = selectedSellerId;
                            FragmentSellerAccountDetail.pageMode = 1;
                            activity.openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL, ActivityDaDongmen.class);
                            break;
                        default:
                            TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code));
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case 1020:  //首页轮播栏
                    // The field is replaced even when the parse returns null. Only a non-null list
                    // is cached and marks the banner part as loaded.
                    bannerList = result.getObjectList(ViewFlowInfo.class);
                    if (bannerList != null) {
                        CacheManager2.getInstance().put("main_banner_cache", bannerList);

                        topNeedsRefresh = true;
                        bannerLoaded = true;
                        // Refreshes only when categories and special stores are also loaded;
                        // otherwise the last of the three results triggers the refresh.
                        if (storeListView != null && categoryLoaded && specialStoreLoaded) {
                            storeListView.refreshAdapter();
                            storeListView.setRefreshing(false);
                        }
                    }
                    break;

                case 1021:  //首页分类信息
                    categoryList = result.getObjectList(MainCatergory.class);
                    // Unlike banners, an empty category list is not cached and does not set
                    // categoryLoaded.
                    if (categoryList != null && !categoryList.isEmpty()) {

                        topNeedsRefresh = true;
                        categoryLoaded = true;
                        CacheManager2.getInstance().put("main_category_list_cache", categoryList);
                        if (storeListView != null && bannerLoaded && specialStoreLoaded) {
                            storeListView.refreshAdapter();
                            storeListView.setRefreshing(false);
                        }
                    }

                    break;

                // The special-store list is parsed and cached here, but the header bind does not
                // draw it; its only effect on the header is setting the last loaded flag.
                case 1028://首页特殊商店
                    specialStoreList = result.getObjectList(MainSpecialStore.class);
                    if (specialStoreList != null) {
                        CacheManager2.getInstance().put("main_special_store_cache", specialStoreList);
                        topNeedsRefresh = true;
                        specialStoreLoaded = true;
                        if (storeListView != null && bannerLoaded && categoryLoaded) {
                            storeListView.refreshAdapter();
                            storeListView.setRefreshing(false);
                        }
                    }

                    break;

                case 2:  //首页店铺列表信息
                    // Request code 2 carries one page of stores, for page one or any later page.
                    List<User> list = result.getObjectList(User.class);
                    if (list != null) {
                        if (storeListView != null) {
                            // Fewer than 2 stores in a page means there is nothing more to load.
                            // Example: a page with 1 store turns load-more off, a page with 10
                            // keeps it on. The size is checked before the header placeholder is
                            // added.
                            if (list.size() < 2) {
                                storeListView.setCanLoadMore(false);
                            } else {
                                storeListView.setCanLoadMore(true);
                            }

                            List<User> datas = storeListView.getDatas();
                            if (pageIndex == 1) {
                                // Page one gets a placeholder User at index 0 for the header row
                                // and replaces the old data. Touch is blocked on the list until
                                // the new data is in place.
                                list.add(0, new User()); //头部占位
                                storeListView.getRecyclerView().setTouchable(false);
                                datas.clear();
                            }
                            // Later pages are announced as an inserted range. Example: 11 rows
                            // present (placeholder plus 10 stores) and 10 new ones gives
                            // notifyRangeAdded(11, 10). Page one starts from an empty list, so it
                            // takes a full refresh.
                            int oldLength = datas.size();
                            datas.addAll(list);
                            if (list.size() > 0 && oldLength > 0) {
                                storeListView.notifyRangeAdded(oldLength, datas.size() - oldLength);
                            } else {
                                storeListView.refreshAdapter();
                            }
                            // The page-one list, including the placeholder, is cached so
                            // onActivityCreated can show it directly next time; the view also
                            // jumps back to the top.
                            if (pageIndex == 1 && list.size() > 0) {
                                storeListView.setSelection(0);
                                CacheManager2.getInstance().put("main_index_store_list_cache", list);
                            }
                            storeListView.setRefreshing(false);
                            isLoading = false;
                            progressBar.setVisibility(View.GONE);
                            storeListView.setVisibility(View.VISIBLE);
                            // The list, hidden while its first page loads, is shown again and made
                            // touchable.
                            storeListView.getRecyclerView().setTouchable(true);
                        }
                    } else {
                        if (storeListView != null) {
                            // A reply without a parsable list ends both loading and paging, but
                            // isLoading keeps its value.
                            storeListView.setCanLoadMore(false);
                            storeListView.setRefreshing(false);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }



    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.toolbarRightMenuContainer://点击跳转搜索页面
                // The search screen reads the coordinates from static fields, so they must be set
                // before it opens.
                FragmentMainSearch.latitude = latitude;
                FragmentMainSearch.longitude = longitude;
                activity.openFragment(Constants.FRAGMENT_IDS.MAIN_SEARCH, ActivityMainSearch.class);
                break;
            case R.id.middleTitleContainer:
                // The intent for the map screen is built here but is not started inside this
                // method.
                intent = new Intent(activity, ActivityMap.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are handled, and only request code 3, a location picked
        // elsewhere.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:  //选择得到新的地址
                    if (data == null) {
                        TipManager.getInstance().showDialog(activity, "位置信息获取失败");
                        return;
                    }
                    LocationDetails location = (LocationDetails) data.getSerializableExtra("locationResult");
                    // The picked location must carry a latitude that passes the helper's check;
                    // otherwise a failure dialog is shown and nothing changes.
                    if (location != null && LocationGetter.isValidLatitude(location.latitude)) {
                        String oldAddress = formatAddress(location);  //新的地址
                        if (oldAddress == null) {
                            oldAddress = "";
                        }
                        if (addressText == null) {//原先的
                            addressText = "";
                        }
                        //是否使用新地址
                        boolean locationDiff = !oldAddress.equals(addressText.trim());
                        // Despite its name, oldAddress holds the picked location's formatted
                        // address; locationDiff is true when it differs from the trimmed title
                        // text in use, and only then is the list reloaded.
                        addressText = formatAddress(location);
                        if (super.toolbarConfig != null) {
                            super.toolbarConfig.title = addressText;
                            applyToolbarState();
                        }
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        CacheManager2.getInstance().put("main_location_cache", location);
                        currentLocation = location;
                        if (locationDiff) {//存在新的地址，则重新加载
                            // Banner and category are treated as already loaded, so the header
                            // refresh waits only for the special-store result. The list is hidden
                            // behind the progress bar until page one returns.
                            if (storeListView != null && storeListView.getDatas() != null) {
                                storeListView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                pageIndex = 1;
                                isLoading = false;
                                topNeedsRefresh = true;
                                bannerLoaded = true;
                                categoryLoaded = true;
                                specialStoreLoaded = false;
                                // Both nearby stores and page one of the store list are requested
                                // for the picked coordinates.
                                requestNearbyStores(longitude, latitude);
                                requestStorePage();
                            }
                        }
                    } else {
                        TipManager.getInstance().showDialog(activity, "位置信息获取失败");
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login user and storage credentials are refreshed on every resume, whether or not the
        // fragment is visible.
        this.loginUser = getLoginUser(); //获取登录用户
        this.initOssCredentials();
        // The toolbar is configured only when the fragment is shown: no navigation icon, the
        // address or the app name as title, the down-arrow icon, and the menu.
        if (!isHidden()) {
            if (super.toolbarConfig != null) {
                super.toolbarConfig.navigationVisible = false;
                this.titleView.setText(StringUtils.isEmpty(addressText) ? getString(R.string.app_name) : addressText); //设置title
                setTitleIcon(R.drawable.arrow_white_down);
                super.toolbarConfig.useMenu = true;  //设置menu
                super.toolbarConfig.menuRes = R.menu.menu_fragment_person_account_detail;
            }
        }
        // Applied on every resume, even when hidden, so the toolbar reflects the current
        // configuration.
        this.applyToolbarState();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // The item id is read but not used; the base class handles every menu click.
        return super.onMenuItemClick(item);
    }

    /**
     * 隐藏状态变化的时候，需要进行处理的动作
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again and is on the first page, the whole adapter is
        // redrawn; deeper pages are left as they are.
        if (!hidden && this.storeListView != null)
            if (pageIndex == 1) {
                this.storeListView.refreshAdapter(); //实时刷新
            }
    }

    /**
     * 设置该Fragment是否对用户可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    // 设置地址前的icon，resId为0表示不显示任何东西
    private void setTitleIcon(int resId) {
        // A resource id of 0 clears the left drawable.
        if (resId != 0) {
            Drawable dw = getResources().getDrawable(resId);
            // Bounds must be set because setCompoundDrawables uses the drawable's own bounds;
            // without them the icon would not show.
            dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
            titleView.setCompoundDrawables(dw, null, null, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }


    /**
     * 顶部模块：轮播、分类、促销
     */
    class TopBannerHolder extends RecyclerView.ViewHolder {
        /**
         * The adapter is created on the first header bind and then kept here, so later binds only
         * update its list.
         */
        private CategoryAdapter categoryAdapter;
        private View bannerContainer;   //轮播模块
        private ProgressBar bannerProgress;
        private ImageCycleView bannerView;
        private RelativeLayout categoryContainer; //分类模块
        private ProgressBar categoryProgress;
        private AutoSizeGridView categoryGrid;
        private RelativeLayout centerContainer;
        private LoadImageView centerImage;
        private LinearLayout promoContainer;     //促销
        private ProgressBar promoProgress;

        public TopBannerHolder(View itemView) {
            super(itemView);
            //轮播区域
            bannerContainer = itemView.findViewById(R.id.viewFlowContainer);
            bannerProgress = (ProgressBar) itemView.findViewById(R.id.viewFlowProgressBar);
            // The banner view's height is then set from the screen width through a fixed ratio.
            bannerView = (ImageCycleView) itemView.findViewById(R.id.viewFlowView);
            //设置高度
            ViewUtil.fitViewToScreenWidthByRatio(getActivity(), bannerView, 2.2857142857f);

            //类别网格区域
            categoryContainer = (RelativeLayout) itemView.findViewById(R.id.categoryGridViewContainer);
            categoryProgress = (ProgressBar) itemView.findViewById(R.id.categoryGridViewProgressBar);
            categoryGrid = (AutoSizeGridView) itemView.findViewById(R.id.categoryGridView);

            // The center container and image are looked up here but not used by the header bind.
            centerContainer = (RelativeLayout) itemView.findViewById(R.id.categoryGridCenter);
            centerImage = (LoadImageView) itemView.findViewById(R.id.categoryGridCenterImage);

            //促销区域
            promoProgress = (ProgressBar) itemView.findViewById(R.id.cuxiaoProgressBar);
            // The promotion container is cleared on every header bind and nothing is added back.
            promoContainer = (LinearLayout) itemView.findViewById(R.id.cuxiaoContainer);
        }
    }


    /**
     * 分类网格项
     */
    class CategoryItemHolder {
        /**
         * Cached in each grid cell's tag so a recycled cell skips the view lookups.
         */
        ImageView categoryImage;
        TextView categoryText;
    }


    /**
     * 分类适配器
     */
    class CategoryAdapter extends BaseAdapter {
        /**
         * The adapter reads this list directly, so it shares it with the fragment's categoryList.
         */
        private List<MainCatergory> categories;

        public CategoryAdapter(List<MainCatergory> categories) {
            this.categories = categories;
        }

        /**
         * A null list is ignored so the grid keeps its previous items; the caller must still
         * notify the change.
         */
        public void updateCategories(List<MainCatergory> categories) {
            if (categories != null)
                this.categories = categories;
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid rather than failing.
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
            CategoryItemHolder holder = null;

            // A new cell is inflated and its holder stored in the tag; a recycled cell reuses the
            // stored holder.
            if (convertView == null) {
                holder = new CategoryItemHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.main_category_list_item, null);
                holder.categoryImage = (ImageView) convertView.findViewById(R.id.categoryImageView);
                holder.categoryText = (TextView) convertView.findViewById(R.id.categoryTextView);
                convertView.setTag(holder);

            } else {
                holder = (CategoryItemHolder) convertView.getTag();
            }

            // 设置item的宽高比
            ViewUtil.setListItemSize(activity, convertView, 0.9375f, 5, 0);
            // Each cell is resized before binding, then its image and name are set; a missing
            // image address shows a bundled drawable with rounded corners.
            MainCatergory category = categories.get(position);
            if (!TextUtils.isEmpty(category.getImgUrl())) {
                ImageLoader.getInstance().displayImage(category.getImgUrl(), holder.categoryImage, imageOptions);
            } else {
                // 没有图片地址时显示默认图片
                ImageLoader.getInstance().displayImage("drawable://2130838043", holder.categoryImage,
                        ImageOptionsUtils.getRoundedOptions(10));
            }
            holder.categoryText.setText(category.getName());
            //根据服务器返回的网址来更新ApiConfig的地址配置

            if(!TextUtils.isEmpty(category.getName())&&category.getName().equals("胖胖海淘")){
                // Rendering the category with the fixed name in this check also changes global
                // state: a skip method of the form haitao<<<value sets ApiConfig.serverUrl to the
                // second part. This runs each time that cell is drawn.
                if(!TextUtils.isEmpty(category.getSkipMethod())){
                    String details = category.getSkipMethod();
                    String[] values = details.split("<<<");
                    if (values.length==2&&values[0].equals("haitao")){
                        ApiConfig.serverUrl = values[1];
                    }
                }

            }
            return convertView;
        }
    }



    /**
     * 店铺列表项
     */
    public static class StoreItemHolder extends FadeSlideViewHolder {
        /**
         * Holds every view of one store row. Which coupon parts are visible is decided in
         * bindDataViewHolder.
         */
        View itemContainer;
        LoadImageView headImage;        //头像
        TextView nicknameView;          //昵称
        TextView industryText;          //所属行业
        RatingBar ratingBar;           //评星
        TextView newOpenFlagView,newOpenFlagView2;      //新开店铺的标示
        TextView sendTag;              //提供配送服务
        TextView stopTag;              //商家歇业
        TextView distanceView;

        /**
         * Looked up in bindViews but not set by the list's bind code.
         */
        LoadImageView distanceImage;

        /**
         * Tapping this area expands or collapses couponDetailsList.
         */
        View couponDetails;

        View favorableContainer;
        TextView favorableIcon;
        TextView favorableText;

        View discountContainer;
        TextView discountIcon;
        TextView discountText;

        View freeContainer;
        TextView freeIcon;
        TextView freeText;

        View giftContainer;
        TextView giftIcon;
        TextView giftText;

        LoadImageView expandArrow;       //优惠展开显示的icon
        /**
         * Visibility of the details list drives the toggle: when it is VISIBLE the tap collapses
         * it, when GONE the tap expands it. couponIcon shows only while the list is collapsed.
         */
        View couponDetailsList;
        View couponIcon;

        /**
         * All lookups run once here, so a row's view references never change for the holder's
         * lifetime.
         */
        public StoreItemHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Depends on the fragment_main_item layout providing every id listed; a missing id leaves
         * that field null.
         */
        private void bindViews(View contentView) {
            itemContainer = contentView.findViewById(R.id.mainItemContainer);  //整个Item容器视图
            headImage = (LoadImageView) contentView.findViewById(R.id.headImageView);
            nicknameView = (TextView) contentView.findViewById(R.id.nicknameView); //商家名
            ratingBar = (RatingBar) contentView.findViewById(R.id.ratingBar);  //评分
            distanceView = (TextView) contentView.findViewById(R.id.distanceView);//距离
            newOpenFlagView = (TextView) contentView.findViewById(R.id.txt_isnew);  //新店的标示
            newOpenFlagView2 = (TextView) contentView.findViewById(R.id.txt_isnew2);
            sendTag = (TextView) contentView.findViewById(R.id.tv_issend); //是否提供配送服务的标记
            stopTag = (TextView) contentView.findViewById(R.id.tv_isstop); //是否歇业的标记
            distanceImage = (LoadImageView) contentView.findViewById(R.id.distanceImageView);
            couponDetails = contentView.findViewById(R.id.ll_storeCouponDetails);//优惠点击区域
            favorableContainer = contentView.findViewById(R.id.favorableCouponDesContainer); //每个优惠+内容
            favorableText = (TextView) contentView.findViewById(R.id.favorableCouponDesTextView);
            discountContainer = contentView.findViewById(R.id.discountCouponDesContainer);
            discountText = (TextView) contentView.findViewById(R.id.discountCouponDesTextView);
            freeContainer = contentView.findViewById(R.id.freeCouponDesContainer);
            freeText = (TextView) contentView.findViewById(R.id.freeCouponDesTextView);
            giftContainer = contentView.findViewById(R.id.giftCouponDesContainer);
            giftText = (TextView) contentView.findViewById(R.id.giftCouponDesTextView);
            expandArrow = (LoadImageView) contentView.findViewById(R.id.iv_expandableArrow); //展开箭头
            couponDetailsList = contentView.findViewById(R.id.ll_storeCouponDetailsList); //内容
            couponIcon = contentView.findViewById(R.id.ll_storeCouponIcon);
            favorableIcon = (TextView) contentView.findViewById(R.id.tv_favorableCouponDesIcon);
            discountIcon = (TextView) contentView.findViewById(R.id.tv_discountCouponDesIcon);
            freeIcon = (TextView) contentView.findViewById(R.id.tv_freeCouponDesIcon);
            giftIcon = (TextView) contentView.findViewById(R.id.tv_giftCouponDesIcon);
            industryText = (TextView) contentView.findViewById(R.id.tv_industry); //所属行业及分类
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always leads home and is reported as handled, so the host activity does not also
        // process it.
        goHome();
        return true;
    }

    @Override
    public void onSearchAction(int id, String keyword) {
        switch (id) {
            // Action 4 opens messages for a logged-in user, otherwise the login dialog; like
            // action 5, it is ignored while a store page is loading.
            case 4: {
                if (!isLoading) {
                    if (ActivityMain.isLoggedIn()) {
                        activity.openFragment(Constants.FRAGMENT_IDS.MAIN_MESSAGE, ActivityDaDongmen.class);
                    } else {
                        ActivityMain.showLoginDialog(activity, "");
                    }
                }
                break;
            }
            case 5: {
                if (!isLoading) {
                    // The search screen reads its coordinates from static fields, so they are set
                    // before it opens.
                    FragmentMainSearch.latitude = latitude;
                    FragmentMainSearch.longitude = longitude;
                    activity.openFragment(Constants.FRAGMENT_IDS.MAIN_SEARCH, ActivityMainSearch.class);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The location is saved before the base class tears down, while currentLocation is still
        // set.
        saveLocationCache();
        LogUtils.debug(tag, "保存用户信息： onDestroy()");

        super.onDestroy();
        if (locationHelper != null) {
            // The helper is stopped and destroyed only if startLocating ever created it.
            locationHelper.stopLocationAndDestroy(true);
        }
    }

    /**
     * Returns the location's AOI name, or an empty string for a null location or when reading the
     * name throws. The other getter results are not used.
     */
    private String formatAddress(LocationDetails location) {
        if (location != null) {
            location.getAddrStr();
            location.getProvince();
            location.getCity();
            location.getDistrict();
            String addrStr = "";
            try {
                addrStr = location.getAoiName();
            } catch (Exception e) {
            }
            // May return null when getAoiName returns null, which is why callers compare the
            // result with care.
            return addrStr;
        }
        return "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The location is also cached here, so it survives when the fragment's state is saved
        // without being destroyed.
        saveLocationCache();
    }

    /**
     * Left empty: pulls are handled by the onRefresh and onLoadMore overrides inside
     * createStoreListView.
     */
    @Override
    public void onRefresh(RecyclerView recyclerView) {
    }


    /**
     * Left empty for the same reason; paging is driven by the store list's own onLoadMore.
     */
    @Override
    public void onLoadMore(RecyclerView recyclerView) {
    }
}
