/*
 * Drives the home screen: a RecyclerView fed by HomeAdapter shows banners, categories and a paged
 * list of sellers near the device, inside a pull-to-refresh XRefreshView. Loading starts in
 * loadData, which fetches categories and banners if they are not yet held and then hands off to
 * HomeLocationPermissions. A location fix arrives in onLocationReceived and may be compared with
 * the cached one; applyLocation then stores it and requests sellers. Every HTTP reply comes back
 * to onHttpResult, which switches on the request code, updates the adapter and stops the refresh
 * indicators. Clicks from the adapter, banners and top bar open other activities, passing location
 * through static fields or intent extras.
 */
package com.pridatra.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.adapter.BannerPagerAdapter;
import com.pridatra.app.adapter.CategoryAdapter;
import com.pridatra.app.adapter.HomeAdapter;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.dialog.DialogManager;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.BannerBean;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.MainCatergory;
import com.pridatra.app.model.User;
import com.pridatra.app.phonecharge.ui.activity.ChargeMobileCardActivity;
import com.pridatra.app.supermaket.ui.activity.ActivitySuperMarket;
import com.pridatra.app.thirdparty.location.LocationGetter;
import com.pridatra.app.ui.ActivityCategory;
import com.pridatra.app.ui.ActivityHaiTao;
import com.pridatra.app.ui.ActivityMainSearch;
import com.pridatra.app.ui.FragmentCategoryList;
import com.pridatra.app.ui.FragmentMainSearch;
import com.pridatra.app.utils.LocationHelper;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.location.LocationUtils;
import com.pridatra.app.wigdet.LocationChangeDialog;

import java.util.List;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 *  首页
 */
@RuntimePermissions
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        BannerPagerAdapter.OnBannerClickListener,CategoryAdapter.OnCategoryClickListener,
        HomeAdapter.OnUserClickListener,HttpRequestManager.HttpCallback ,LocationHelper.LocationCallback {
    /** TAG **/
    private static final String TAG = "HomeFragment";

    /** Top tip */
    @BindView(R.id.ll_top_mid)
    LinearLayout llTopMid;
    @BindView(R.id.tv_toplocal)
    TextView tvToplocal;
    @BindView(R.id.iv_topsearch)
    ImageView ivTopsearch;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;

    private HomeAdapter adapter;
    /**
     * Null until the first non-empty category reply. loadData uses null to decide whether to fetch
     * again, and onCategoryClick takes its position argument as an index into this list.
     */
    private List<MainCatergory> categories;
    private List<User> users;
    private List<BannerBean> banners;
    /**
     * Set by findHaitaoCategory and never cleared there, so a later category list without a haitao
     * entry keeps the earlier one. Read by the banner, category and top-bar click paths.
     */
    private MainCatergory haitaoCategory;
    private boolean initialized;
    /**
     * Values of BannerBean.getSkipType handled in onBannerClick: 1 opens a web page, 2 a store by
     * seller id, 3 a haitao page.
     */
    private final int firstType = 1;
    private final int secondType = 2;
    private final int thirdType = 3;

    /** * 与后台对接的变量 * */
    private String locationText = "";// 地理位置建筑信息显示
    // 地理位置信息
    private double latitude = -10000;
    private double longitude = -10000;
    public static final int TIMEOUT = 25 * 1000;
    /**
     * True when the next seller reply should replace the list, false when it should be appended.
     * It is set by the refresh listener, onLoadMore and onActivityResult.
     */
    private boolean isRefresh = true;
    /**
     * Set by loadSellers and cleared by both the success and failure branches of onHttpResult for
     * request 2.
     */
    private boolean requesting = false;
    private boolean firstLoad = true;
    private boolean visible = true;
    /**
     * Cleared once a valid fix is accepted and set again in onLocationFailed. While it is true,
     * pull-to-refresh locates first; otherwise it reloads sellers, banners and categories
     * directly.
     */
    private boolean needsLocation = true;
    /**
     * Seller page number, starting at 1. It is reset to 1 on refresh, incremented on load-more and
     * stepped back when that load fails.
     */
    private int pageIndex = 1;
    private LocationHelper locationHelper;

    private LocationGetter locationCallback;
    private final int BANNER_TYPE = 1000001;
    /**
     * 0 when the user took the new fix in the change dialog, 1 when they kept the cached one. Once
     * locationConfirmed is set, later fixes reuse this choice without asking.
     */
    private int locationChoice;
    /**
     * Becomes true when either dialog button reports checked, and nothing in this class sets it
     * back to false.
     */
    private boolean locationConfirmed;
    /**
     * Last applied location. openSearchMap passes it to SearchMapActivity, so it is null there
     * before any fix.
     */
    private LocationDetails location;


    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_home,container,false);
        // Fills the @BindView fields and wires the two top-bar clicks; those fields stay null
        // until this runs and return to null on unbind.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    protected void initViews() {
		// 初始化适配器
        adapter = new HomeAdapter(getActivity());
        adapter.setOnCategoryClickListener(this);
        adapter.setOnUserClickListener(this);
        adapter.setBannerListener(this);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(adapter);

        // 设置下拉刷新
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        // 设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        // Load-more happens only when the user pulls up and releases, not automatically on
        // reaching the end of the list.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);

        // Built on the Application. It reports back through the LocationCallback methods this
        // fragment implements.
        locationHelper = new LocationHelper(getActivity().getApplication());
        locationHelper.setCallback(this);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean success) {
                super.onRefresh(success);
                isRefresh = true;
                pageIndex = 1;
                if (needsLocation){
                    startLocation();
                }else {
                    loadSellers();
                    loadBanners();
                    loadCategoryList();
                }
            }
            @Override
            public void onLoadMore(boolean success) {
                super.onLoadMore(success);
                isRefresh = false;
                pageIndex++;
                loadSellers();
            }
        });
    }

    @Override
    public void loadData() {
        if(categories == null){
            loadCategoryList();
        }
        if(banners == null){
            loadBanners();
        }
        HomeLocationPermissions.showLocationWithPermissionCheck(this);
    }

    private void loadUserList() {
        HttpRequestManager.getInstance().getUsers(context,1,this);
    }

    /**
     * 获取分类列表
     */
    private void loadCategoryList() {
        HttpRequestManager.getInstance().getCategories(context,1,this);
    }

    private void updateCoordinates(double latitude, double longitude) {
    }

    /**
     * 获取卖家列表
     */
    private void loadSellers() {
        // The 2 passed here matches the case 2 branch of onHttpResult, which parses seller pages.
        requesting = true;
        HttpRequestManager.getInstance().getSellers(-1L, pageIndex, longitude, latitude, 2,this);
    }

    /**
     * 获取banners列表
     */
    private void loadBanners() {
        // This request code must stay equal to BANNER_TYPE, because onHttpResult switches on it to
        // parse the banners.
        HttpRequestManager.getInstance().getBanners(context,1000001,this,"BANNER");
    }

    private void startLocation() {
        // This progress dialog is closed by onHttpResult (sellers case), onLocationFailed or
        // onPause.
        DialogManager.getInstance().show(getActivity());
        locationHelper.locate();
    }

    @Override
    public void onLocationReceived(LocationDetails details) {
        // A fix counts only when details is non-null, has no error message and the latitude is
        // valid. Anything else goes to the failure branch.
        if (null != details && StringUtils.isEmpty(details.getErrorMessage()) &&
                LocationGetter.isValidLatitude(details.latitude)) {
            needsLocation = false;
            LogUtils.info(TAG, "地理位置信息获取成功 ： " + details);
            // The previous fix is read from the "main_location_cache" key, which applyLocation and
            // onActivityResult write.
            final LocationDetails oldDetails = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
            // When the new fix differs from the cached one and no choice is confirmed, a dialog
            // offers switching or keeping the old location. Each button shows the progress dialog
            // again, applies the chosen details and records the choice in locationChoice.
            if (null != oldDetails && LocationUtils.isLocationChanged(details, oldDetails)) {
                if (!locationConfirmed) {
                    LocationChangeDialog locationChangeDialog = new LocationChangeDialog(getActivity(),
                            new LocationChangeDialog.ChangeLocationListener() {
                                @Override
                                public void onChangeLocation(boolean checked, Dialog dialog) {
                                    dialog.dismiss();
                                    if (checked) {
                                        locationConfirmed = true;
                                    }
                                    locationChoice = 0;
                                    DialogManager.getInstance().show(getActivity());
                                    applyLocation(details);
                                }
                            }, new LocationChangeDialog.RetainLocationListener() {
                        @Override
                        public void onRetainLocation(boolean checked, Dialog dialog) {
                            dialog.dismiss();
                            if (checked) {
                                locationConfirmed = true;
                            }
                            locationChoice = 1;
                            DialogManager.getInstance().show(getActivity());
                            applyLocation(oldDetails);
                        }
                    });
                    locationChangeDialog.show();
                } else {
                    // With a confirmed choice, a changed fix follows locationChoice silently: 1
                    // keeps the cached details, any other value takes the new ones.
                    if (locationChoice == 1) {
                        applyLocation(oldDetails);
                    } else {
                        applyLocation(details);
                    }
                }
            } else {
                // Either no fix is cached yet or the location is unchanged, so the new fix is used
                // directly.
                applyLocation(details);
            }
        } else {
            LogUtils.info(TAG, "地理位置信息获取失败:" + (details != null ? details.getErrorMessage() : null));
            TipManager.getInstance().showToast(getActivity(), "位置信息获取失败,请下拉重试");
            onLocationFailed();
        }
    }

    /**
     * Caches the details and records the coordinates, then loads sellers with the current
     * pageIndex and isRefresh. An empty area name leaves the previous top-bar text in place. Null
     * details do nothing, so no seller request is sent and no reply will close the dialog.
     */
    public void applyLocation(LocationDetails details) {
        if (null != details) {
            CacheManager2.getInstance().put("main_location_cache", details);
            String locationTemp = LocationUtils.getAoiNameOrEmpty(details);
            if (!StringUtils.isEmpty(locationTemp)) {
                locationText = locationTemp;
                // tvToplocal becomes null on unbind, and a location result can still arrive after
                // that.
                if (null != tvToplocal) {
                    tvToplocal.setText(locationText);
                }
            }
            location = details;
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            loadSellers();
        }
    }

    /**
     * Ends the refresh or load-more gesture and the progress dialog, since no seller request
     * follows. It sets needsLocation so the next pull-to-refresh tries locating again.
     */
    private void onLocationFailed() {
        if (xRefreshView != null) {
            xRefreshView.stopLoadMore();
            xRefreshView.stopRefresh();
        }
        DialogManager.getInstance().dismissCurrent();
        needsLocation = true;
        LogUtils.error(TAG, "定位失败");
        if (null != tvToplocal) {
            tvToplocal.setText("定位失败");
        }
        if (null != locationCallback) {
            locationCallback.stopLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the progress dialog whenever the fragment leaves the foreground, even while a
        // location or seller request is still running.
        DialogManager.getInstance().dismissCurrent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationHelper != null) {
            locationHelper.destroy();
        }
        // Detaching the adapter stops its banner auto-scroll, which otherwise reposts forever.
        mRecyclerView.setAdapter(null);
    }

    /**
     * 接收数据结果接口
     */
    @Override
    public void onHttpResult(int what, NetworkResult result) {
        // Replies that arrive after the fragment is detached, destroyed or unbound are dropped.
        // xRefreshView is null once unbind has run.
        if (isDetached() || destroyed || xRefreshView == null) {
            return;
        }
        // Both indicators stop on every reply, including banner and category replies and errors.
        xRefreshView.stopLoadMore();
        xRefreshView.stopRefresh();
        int code = result.getCode();
        LogUtils.debug("网络", "返回：" + result);
        // Only code 0 is handled as success. For other codes, only seller request 2 has cleanup.
        if(code == 0){
            switch (what) {
                case BANNER_TYPE:
                    String data = result.getData();
                    if(!TextUtils.isEmpty(data)){
                        try {
                            JSONObject object = new JSONObject(data);
                            // The banner list comes from the "BANNER" field of the data object. A
                            // parse exception is printed and leaves banners and the adapter
                            // unchanged.
                            String banner = object.optString("BANNER");
                            banners = JSONArray.parseArray(banner,BannerBean.class);
                            adapter.setBanners(banners);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1021:
                    // The field takes the new list only when it is non-empty. Otherwise the field
                    // and the adapter keep the categories they already have.
                    List<MainCatergory> newCategories = result.getObjectList(MainCatergory.class);
                    if(newCategories != null && !newCategories.isEmpty() && adapter != null){
                        categories = newCategories;
                        adapter.setCategories(categories);
                    }
                    // Runs even when the reply was empty; a null list returns at once.
                    findHaitaoCategory(newCategories);
                    if(haitaoCategory != null && adapter != null){
                        adapter.setSelectedCategory(haitaoCategory);
                        adapter.setBannerClickListener(this);
                    }
                    break;
                case 2:
                    DialogManager.getInstance().dismissCurrent();
                    users = result.getObjectList(User.class);
                    requesting = false;
                    // An empty page appends nothing, but a refresh replaces the list. isRefresh
                    // decides between replacing and appending.
                    if(users != null && (isRefresh || !users.isEmpty()) && adapter != null){
                        if(isRefresh){
                            adapter.setData(users);
                        }else{
                            adapter.addData(users);
                        }
                    }
                    break;
                default:
                    break;
            }
        }else{
            LogUtils.debug("网络", "返回：" + what + " " + result.getCode());
            switch (what) {
                case 2:
                    DialogManager.getInstance().dismissCurrent();
                    requesting = false;
                    // A failed load-more steps back, so the next one asks for the same page again.
                    if (!isRefresh && pageIndex > 1) {
                        pageIndex--;
                    }
                    break;
                default:
                    break;
            }
        }

    }
    // 海淘专区分类
    private void findHaitaoCategory(List<MainCatergory> categories) {
        if (categories == null) {
            return;
        }
        // 循环分类
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            MainCatergory cate = categories.get(i);
            if (!TextUtils.isEmpty(cate.getSkipMethod())) {
                String [] skipMethod =cate.getSkipMethod().split("<<<");
                // split drops trailing empty parts. Example: "haitao<<<url" gives two parts and
                // matches, while "haitao<<<" gives one part and "haitao<<<a<<<b" gives three, so
                // neither matches.
                if (skipMethod.length == 2) {
                    if(skipMethod[0].equals("haitao")){
                        haitaoCategory = cate;
                    }
                }
            }
        }
    }

    /**
     * 分类点击
     */
    @Override
    public void onCategoryClick(View view, int position) {
        MainCatergory cate = categories.get(position);
        // An open flag of 1 shows the under-construction toast and does not navigate anywhere.
        if (cate.getIsOpen() == 1) {
            TipManager.getInstance().showToast(getActivity(),"该功能正在建设中...");
        } else {
            if (!TextUtils.isEmpty(cate.getSkipMethod())) {
                // 表示是网址
                if(cate.getSkipMethod().startsWith("http://")){
                    Intent intent = new Intent(getActivity(), ADWebActivity.class);
                    intent.putExtra("data",cate.getSkipMethod());
                    startActivity(intent);
                    return;
                }
                // 其他类型 >> 跳转到指定页面
                // 表示是海淘地址
                String [] skipMethod =cate.getSkipMethod().split("<<<");
                if (skipMethod.length == 2) {
                    if(skipMethod[0].equals("haitao")){
                        Intent intent = new Intent(getActivity(), ActivityHaiTao.class);
                        intent.putExtra("ht_index_url", skipMethod[1]);
                        intent.putExtra("ht_index_name", cate.getName());
                        startActivity(intent);
                        return;
                    }
                }
                // 表示是超市
                if (skipMethod[0].equals("supermarket")) {
                    startActivity(new Intent(getActivity(), ActivitySuperMarket.class));
                    return;
                }
            }
            // Anything else, including an empty skip method, opens the category list.
            // FragmentCategoryList reads its inputs from static fields, so they are set just
            // before the activity starts.
            FragmentCategoryList.longitude = longitude;
            FragmentCategoryList.latitude = latitude;
            FragmentCategoryList.searchKeyword = cate.getName();
            FragmentCategoryList.selectedCategoryId = cate.getCategoryId();

            Intent intent = new Intent(getActivity(), ActivityCategory.class);
            intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.MAIN_CATEGORY_LIST);
            startActivity(intent);
        }
    }

    /**
     * user click
     */
    @Override
    public void onUserClick(List data, View view,int position) {
        // Casts the clicked item to User and opens that seller's store. A null list or null entry
        // starts nothing.
        Intent intent = new Intent(getActivity(),StoreActivity.class);
        User user = null;
        if(data != null){
            user = (User) data.get(position);
        }
        if(user != null){
            intent.putExtra("seller_id",user.getDmId());
            intent.putExtra("seller_phone",user.getContactWay());
            intent.putExtra("seller_name",user.getNickname());
            intent.putExtra("seller_headImg",user.getHeadimg());
            startActivity(intent);
        }
    }

    @OnClick({R.id.ll_top_mid, R.id.iv_topsearch})
    @Override
    public void onClick(View view) {
        // Receives clicks from the address bar and search icon bound in onCreateContentView. The
        // search screen reads coordinates from FragmentMainSearch's static fields, which are set
        // first.
        switch (view.getId()) {
            case R.id.ll_content:
                // 海淘专区
                if(haitaoCategory != null && !TextUtils.isEmpty(haitaoCategory.getSkipMethod())){
                    String [] skipMethod =haitaoCategory.getSkipMethod().split("<<<");
                    if (skipMethod.length == 2) {
                        if(skipMethod[0].equals("haitao")){
                            Intent intent = new Intent(getActivity(), ActivityHaiTao.class);
                            intent.putExtra("ht_index_url", skipMethod[1]);
                            intent.putExtra("ht_index_name", haitaoCategory.getName());
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_top_mid:// 地址栏
				HomeLocationPermissions.showFineLocationWithPermissionCheck(this);
                break;
            case R.id.iv_topsearch:
                FragmentMainSearch.latitude = latitude;
                FragmentMainSearch.longitude = longitude;
                Intent intent = new Intent(getActivity(), ActivityMainSearch.class);
                intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.MAIN_SEARCH);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Annotated so that PermissionsDispatcher runs it only once fine location is granted. The map
     * screen answers with request code 3, which onActivityResult handles.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    public void openSearchMap() {
        Intent intent = new Intent(getActivity(), SearchMapActivity.class);
        intent.putExtra("local", location);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    if (data == null) {
                        TipManager.getInstance().showToast(getActivity(), "位置信息获取失败");
                        return;
                    }
                    LocationDetails details = (LocationDetails) data.getSerializableExtra("locationResult");
                    if (null != details && LocationGetter.isValidLatitude(details.latitude)) {
                        String newLocationName = LocationUtils.getAoiNameOrEmpty(details);
                        if(newLocationName == null){
                            newLocationName = "";
                        }
                        if(locationText == null){
                            locationText = "";
                        }
                        // Compares the picked area name with the trimmed shown text. Example:
                        // shown " Park " and picked "Park" count as unchanged, so only the text,
                        // coordinates and cache update.
                        boolean locationChanged = !newLocationName.equals(locationText.trim());
                        locationText = LocationUtils.getAoiNameOrEmpty(details);
                        tvToplocal.setText(locationText);
                        latitude = details.getLatitude();
						longitude = details.getLongitude();
						CacheManager2.getInstance().put("main_location_cache", details);
                        location = details;
						// Only a changed name reloads sellers, as a fresh first page that replaces
						// the list. A pick with the same name but new coordinates does not reload.
						if (locationChanged) {
							// 继续刷新主页
							DialogManager.getInstance().show(getActivity());
							pageIndex = 1;
							requesting = false;
							isRefresh = true;
							loadSellers();
						}
                    } else {
                        TipManager.getInstance().showToast(getActivity(), "位置信息获取失败");
                    }
                    break;
            }
        }
    }
	/**
	 * Starts locating once both fine and coarse location are granted.
	 */
	@NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
	public void locateWithPermission() {
		startLocation();
	}

	@OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
	public void showLocationRationale(final PermissionRequest request) {
		// Only the positive button continues the permission request.
		DialogManager.getInstance().show(getActivity(), getString(R.string.setting), getString(R.string.cancel), getString(R.string.alert_location_permission), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case Dialog.BUTTON_POSITIVE:
						request.proceed();
						break;
				}
			}
		});
	}

	@OnPermissionDenied(
			{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
	)
	public void onLocationPermissionDenied() {
		TipManager.getInstance().showToast(getActivity(),getString(R.string.denied_location_permission));
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to HomeLocationPermissions so it can dispatch it for this fragment.
		HomeLocationPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
	}

    @Override
    public void onBannerClick(List list, int position) {
        BannerBean bean = (BannerBean) list.get(position);
        // A banner with an empty skip method does nothing, and an unknown skip type also does
        // nothing.
        if(!TextUtils.isEmpty(bean.getSkipMethod())){
            switch (bean.getSkipType()){
                case firstType:
                    // The share page opens in ChargeMobileCardActivity, which adds the user's phone, points and token.
                    Intent intent = new Intent(getActivity(), bean.getSkipMethod().contains("/share100/") ? ChargeMobileCardActivity.class : ADWebActivity.class);
                    intent.putExtra("data",bean);
                    startActivity(intent);
                    break;
                case secondType:
                    intent = new Intent(getActivity(), StoreActivity.class);
                    // For type 2, the skip method must be a decimal long, because Long.valueOf
                    // parses it as the seller id.
                    intent.putExtra("seller_id",Long.valueOf(bean.getSkipMethod()));
                    startActivity(intent);
                    break;
                case thirdType:
                    // 海淘商品列表
                    // 其他类型 >> 跳转到指定页面
                    // 表示是海淘地址
                    String [] skipMethod =bean.getSkipMethod().split("<<<");
                    if (skipMethod.length == 2) {
                        if(skipMethod[0].equals("haitao")){
                            intent = new Intent(getActivity(), ActivityHaiTao.class);
                            intent.putExtra("ht_index_url", skipMethod[1]);
                            if (haitaoCategory != null) {
                                intent.putExtra("ht_index_name", haitaoCategory.getName());
                            }
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }
}
