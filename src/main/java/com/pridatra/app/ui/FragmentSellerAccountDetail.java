/*
 * Displays one seller's profile page: onActivityCreated binds the views and requests the seller's
 * user record, onHttpResult parses the reply into the user field, and fillSellerInfo pushes it
 * into the header, the contact rows, up to four album thumbnails and a coupon RecyclerView. The
 * seller id, page title, page mode and parent shop sit in static fields, so newInstance or
 * setShopInfo must run before the fragment is attached, and every instance sees the same values.
 * Header, address, phone, album, message and complaint clicks all go through onClick. Each coupon
 * row wires its own listeners and claims a coupon through the same onHttpResult callback under
 * request code 2. Sending a message needs login first and then six runtime permissions, routed
 * through the SellerAccountDetailPermissions helper.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.CatergoryTag;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.IndustryCatergory;
import com.pridatra.app.model.LatLon;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.User;
import com.pridatra.app.opt.ui.ComplaintsReportActivity;
import com.pridatra.app.ui.coupon.ActivityPullCouponDetail;
import com.pridatra.app.ui.customeview.DividerItemDecoration;
import com.pridatra.app.ui.customeview.OverSrollView;
import com.pridatra.app.ui.dynamic.ActivityPersonalDynamic;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LocationUtils;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.ConfirmDialog2;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Shows one seller's profile, album and coupons, loaded by sellerId. Its permission requests go
 * through the SellerAccountDetailPermissions helper.
 */
@RuntimePermissions
public class FragmentSellerAccountDetail extends FragmentBase implements View.OnClickListener, ShareUtils.ShareCallback {

    /**
     * Id of the seller to load, written by newInstance and onRestoreViewState; zero makes
     * onActivityCreated stop before binding any view. Being static, it is shared by every
     * instance, so opening a second seller changes the id the first one reads.
     */
    public static long sellerId;

    /**
     * Toolbar title set through setShopInfo; applyToolbarState falls back to a fixed title when it
     * is empty.
     */
    public static String pageTitle;
    /**
     * applyToolbarState changes nothing while this is 0, which is its value until some caller
     * assigns it.
     */
    public static int pageMode;

    private static final int DEFAULT_MODE = 2;

    /**
     * Static reference kept from setShopInfo and cleared in onDestroy, so a destroyed fragment
     * does not stay reachable through the class.
     */
    private static FragmentMyShop parentShop;
    private final int fragmentType = 1;

    /**
     * Call before the fragment is shown so that applyToolbarState can pick up the title.
     */
    public static void setShopInfo(String title, FragmentMyShop fragmentMyShop) {
        pageTitle = title;
        parentShop = fragmentMyShop;
    }

    public FragmentSellerAccountDetail() {
        //NO ARGUMENTCONSTRUCTOR REQUIRED
    }

    /**
     * Carries the id in a static field rather than in fragment arguments, which is why
     * onSaveViewState has to write it into the saved state separately.
     */
    public static Fragment newInstance(long dmId) {

        sellerId = dmId;

        return new FragmentSellerAccountDetail();
    }

    private TextView nicknameView;//用户昵称
    private TextView accountView;//用户号
    private TextView serviceTagView;//擅长业务
    private TextView addressView;//地址
    private TextView phoneView;//电话
    private View businessHourContainer;
    private TextView businessHoursView;//营业时间
    private ImageView headImageView;//用户头像
    private View phoneContainer;
    private ImageView albumOneView;
    private ImageView albumTwoView;
    private ImageView albumThreeView;
    private ImageView albumFourView;
    private View contentContainer;
    private RecyclerView couponListView;//优惠券列表
    private View couponListContainer;
    private TextView complaintButton;
    /**
     * Kept in a field so that the confirm and cancel listeners created inside onClick can dismiss
     * the same dialog.
     */
    private ConfirmDialog2 callDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates and keeps rootView; the child views are looked up later, in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_seller_account_detail, container, false);

        return rootView;
    }

    /**
     * Created on the first reply that has coupons and reused by later replies through setCoupons.
     */
    private CouponAdapter couponAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 用户不存在的情况下提前退出
        if (sellerId == 0) {
            // Returning here leaves every view field null, which is why resetScroll checks
            // contentContainer before using it.
            TipManager.getInstance().showToast(activity, "用户不存在", Toast.LENGTH_SHORT);
            return;
        }

        // Its postDelayed runs the delayed scroll-to-top in resetScroll and fillSellerInfo.
        contentContainer = rootView.findViewById(R.id.viewContainer);
        //头像
        headImageView = (ImageView) rootView.findViewById(R.id.headImageView);
        headImageView.setOnClickListener(this);
        //昵称
        nicknameView = (TextView) rootView.findViewById(R.id.nicknameView);
        //擅长业务
        serviceTagView = (TextView) rootView.findViewById(R.id.sellerServiceTagView);

        //账号
        accountView = (TextView) rootView.findViewById(R.id.accountView);
        //发送私信
        ImageView sendMessageView = (ImageView)rootView.findViewById(R.id.sendMessageView);
        // Static icons go through ImageLoader as drawable URIs with the default options, the same
        // way the album and head images are loaded.
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.send_msg_bg), sendMessageView,
                ImageOptionsUtils.getDefaultOptions());
        sendMessageView.setOnClickListener(this);
        //地址
        rootView.findViewById(R.id.addressContainer).setOnClickListener(this);
        addressView = (TextView) rootView.findViewById(R.id.addressView);
        //businessHourImageView
        ImageView businessHourImageView = (ImageView) rootView.findViewById(R.id.businessHourImageView);
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.bussiness), businessHourImageView,
                ImageOptionsUtils.getDefaultOptions());
        //营业时间
        businessHourContainer = rootView.findViewById(R.id.sellerBusinessHour);
        businessHoursView = (TextView) rootView.findViewById(R.id.businessHoursTextView);
        //address imageView
        ImageView addressImageView = (ImageView) rootView.findViewById(R.id.addressImageView);
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.seller_detail_distance),
                addressImageView, ImageOptionsUtils.getDefaultOptions());
        //电话
        phoneContainer = rootView.findViewById(R.id.phoneContainer);
        phoneContainer.setOnClickListener(this);
        phoneView = (TextView) rootView.findViewById(R.id.phoneView);
        //phone imageView
        ImageView phoneImageView = (ImageView) rootView.findViewById(R.id.phoneImageView);
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.seller_detail_phone_icon),
                phoneImageView, ImageOptionsUtils.getDefaultOptions());
        //相册
        rootView.findViewById(R.id.photoAlbumContainer).setOnClickListener(this);
        ImageView photoImageView = (ImageView) rootView.findViewById(R.id.photoImageView);
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.arrow), photoImageView,
                ImageOptionsUtils.getDefaultOptions());
        albumOneView = (ImageView) rootView.findViewById(R.id.photoAlbumOneView);
        albumTwoView = (ImageView) rootView.findViewById(R.id.photoAlbumTwoView);
        albumThreeView = (ImageView) rootView.findViewById(R.id.photoAlbumThreeView);
        albumFourView = (ImageView) rootView.findViewById(R.id.photoAlbumFourView);
        //优惠券列表
        couponListContainer = rootView.findViewById(R.id.couponListContainer);
        // Stays hidden until fillSellerInfo finds at least one coupon.
        couponListContainer.setVisibility(View.GONE);

        //complaintButton
        complaintButton = (TextView) rootView.findViewById(R.id.complaintSellerBtn);
        complaintButton.setOnClickListener(this);

        couponListView = (RecyclerView) rootView.findViewById(R.id.couponListView);
        // Coupons are listed vertically, with the recycler_view_divider drawable between rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponListView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration spaceItemDecoration = new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.recycler_view_divider));
        couponListView.addItemDecoration(spaceItemDecoration);

        // The loading indicator shown here is dismissed in onHttpResult; the user record requested
        // next arrives there under method 1.
        showLoading();
        // The id is sent as a string. Request code 1 comes back as the method in onHttpResult.
        HttpRequestManager.getInstance().loadUserInfo("" + sellerId, 1, this);
    }

    @Override
    protected void onSaveViewState(Bundle outState) {
        super.onSaveViewState(outState);

        // Writes the static id into the saved state under "dmId" so it survives when the static
        // field is lost.
        outState.putLong("dmId", sellerId);
    }

    @Override
    protected void onRestoreViewState(Bundle savedViewState) {
        super.onRestoreViewState(savedViewState);

        // Puts the saved id back into the static field that onActivityCreated checks.
        sellerId = savedViewState.getLong("dmId");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Stays true when a logged-out user taps share, so the tap is consumed after the login
        // dialog opens.
        boolean ret = true;

        switch (item.getItemId()) {

            case R.id.shareMenu:

                if (!ActivityMain.isLoggedIn()) {

                    ActivityMain.showLoginDialog(activity, "");
                    break;

                }
                // The item stays disabled until onShareStart enables it again. That re-enable
                // goes through menu index 0, so the share item must stay first in the menu.
                item.setEnabled(false);
                ShareUtils.getInstance().startShare(getActivity(), String.valueOf(sellerId), 0, this);
                // 分享后继续交给默认处理
            default:
                // Logged-in shares also reach this line, so ret is super's result for them as
                // well.
                ret = super.onMenuItemClick(item);
                break;
        }

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a visible fragment writes the toolbar, so a hidden instance leaves the visible
        // page's toolbar alone.
        if (!isHidden()) {
            applyToolbarState();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // Each time the page is shown again it scrolls back to the top.
        if (!isHidden) {
            resetScroll();
        }
    }

    /**
     * 重置scrollview
     */
    public void resetScroll() {
        // rootView is null before onCreateView, and contentContainer is null when
        // onActivityCreated returned early for a zero id.
        if(null!=rootView){
            final OverSrollView scrollView = (OverSrollView) rootView.findViewById(R.id.overScrollView);
            if (contentContainer != null) {
                // The scroll runs 100 ms later, on the view's message queue, rather than
                // immediately.
                contentContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void applyToolbarState() {

        // Skips everything when pageMode is 0 or no toolbar configuration exists, so
        // super.applyToolbarState is not called in that case either.
        if (pageMode != 0 && toolbarConfig != null) {
            // The share menu is shown only once the seller record has loaded; onHttpResult calls
            // this method again after loading so the menu then appears.
            if (user == null) {
                toolbarConfig.useMenu = false;
            } else {
                toolbarConfig.useMenu = true;
                toolbarConfig.menuRes = R.menu.menu_fragment_person_account_detail;
            }
            toolbarConfig.showRightText = false;
            toolbarConfig.navigationVisible = true;

            if (!StringUtils.isEmpty(pageTitle)) {
                toolbarConfig.title = pageTitle;
            } else {
                toolbarConfig.title = "用户详情";
            }

            super.applyToolbarState();
        }
    }

    /**当前展示的商家用户*/
    private User user;
    /**
     * 用户信息的填充
     */
    private void fillSellerInfo() {

        // Does nothing while user is null, so it must run after onHttpResult has parsed the
        // record.
        if (user != null) {
            // Without a head image URL the launcher icon is used, both with 10-pixel rounded
            // corners.
            if (!StringUtils.isEmpty(user.getHeadimg())) {
                ImageLoader.getInstance().displayImage(user.getHeadimg(), headImageView,
                        ImageOptionsUtils.getRoundedOptions(10));
            } else {
                ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.ic_launcher), headImageView,
                        ImageOptionsUtils.getRoundedOptions(10));
            }

            nicknameView.setText(user.getNickname());

            List<IndustryCatergory> categorys = user.getCategorys();
            // Only the first tag of the first category is shown; a null or empty list at either
            // level, or an empty tag name, hides the tag view.
            if (categorys != null && categorys.size() > 0 && categorys.get(0) != null) {
                List<CatergoryTag> categoryList = categorys.get(0).getCategoryList();
                if (categoryList != null && categoryList.size() > 0 && categoryList.get(0) != null) {
                    CatergoryTag catergoryTag = categoryList.get(0);
                    //擅长业务
                    if (StringUtils.isEmpty(catergoryTag.getName())) {
                        serviceTagView.setVisibility(View.GONE);
                    } else {
                        serviceTagView.setVisibility(View.VISIBLE);
                        serviceTagView.setText(catergoryTag.getName());
                    }
                } else {
                    serviceTagView.setVisibility(View.GONE);
                }
            } else {
                serviceTagView.setVisibility(View.GONE);
            }
            // The account number is shown with a fixed label in front of it.
            accountView.setText("熊猫号：" + user.getAccount());

            // Dashes are removed from the region before the street address is appended, so region
            // "A-B-C" and address "D" read "ABCD"; with no region the address text is left as it
            // was.
            if (user.getUserRegion() != null && !TextUtils.isEmpty(user.getUserRegion().getRegion())) {
                addressView.setText(user.getUserRegion().getRegion().replaceAll("-","") + user.getUserRegion().getAddress());
            }
            // 联系方式非空值判断
            if (!TextUtils.isEmpty(user.getContactWay())) {
                // A missing contact value hides the whole phone row, and with it the click that
                // opens the call dialog.
                phoneContainer.setVisibility(View.VISIBLE);
                phoneView.setText(user.getContactWay());
            } else {
                phoneContainer.setVisibility(View.GONE);
            }
            // 营业时间
            if (!TextUtils.isEmpty(user.getServiceTime())) {
                businessHourContainer.setVisibility(View.VISIBLE);
                businessHoursView.setText(user.getServiceTime());
            } else {
                businessHourContainer.setVisibility(View.GONE);
            }
            // 相册最多展示四张图片
            List<String> backgroundImgs = user.getBackgroundImgs();

            if (backgroundImgs != null && backgroundImgs.size() > 0) {

                // Caps the album at four: a list of 6 becomes its first 4 URLs, while a list of 2
                // is left alone.
                if (backgroundImgs.size() >= 4) {

                    backgroundImgs = backgroundImgs.subList(0, 4);

                }

                // The number of thumbnails made visible equals the list size, from 1 to 4; slots
                // beyond the size keep the visibility they had.
                switch (backgroundImgs.size()) {

                    case 1:


                        albumOneView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(backgroundImgs.get(0), albumOneView, ImageOptionsUtils.getRoundedOptions(10));
                        break;
                    case 2:

                        albumOneView.setVisibility(View.VISIBLE);
                        albumTwoView.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(backgroundImgs.get(0), albumOneView, ImageOptionsUtils.getRoundedOptions(10));
                        ImageLoader.getInstance().displayImage(backgroundImgs.get(1), albumTwoView, ImageOptionsUtils.getRoundedOptions(10));

                        break;
                    case 3:

                        albumOneView.setVisibility(View.VISIBLE);
                        albumTwoView.setVisibility(View.VISIBLE);
                        albumThreeView.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(backgroundImgs.get(0), albumOneView, ImageOptionsUtils.getRoundedOptions(10));
                        ImageLoader.getInstance().displayImage(backgroundImgs.get(1), albumTwoView, ImageOptionsUtils.getRoundedOptions(10));
                        ImageLoader.getInstance().displayImage(backgroundImgs.get(2), albumThreeView, ImageOptionsUtils.getRoundedOptions(10));
                        break;
                    case 4:
                        albumOneView.setVisibility(View.VISIBLE);
                        albumTwoView.setVisibility(View.VISIBLE);
                        albumThreeView.setVisibility(View.VISIBLE);
                        albumFourView.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(backgroundImgs.get(0), albumOneView, ImageOptionsUtils.getRoundedOptions(10));
                        ImageLoader.getInstance().displayImage(backgroundImgs.get(1), albumTwoView, ImageOptionsUtils.getRoundedOptions(10));
                        ImageLoader.getInstance().displayImage(backgroundImgs.get(2), albumThreeView, ImageOptionsUtils.getRoundedOptions(10));
                        ImageLoader.getInstance().displayImage(backgroundImgs.get(3), albumFourView, ImageOptionsUtils.getRoundedOptions(10));
                        break;
                    default:
                        break;

                }
            }

            //优惠券列表
            if(user.getCoupons()!=null && user.getCoupons().size()>0){

                couponListContainer.setVisibility(View.VISIBLE);

                // On later loads the adapter is attached again and given the new list, which calls
                // notifyDataSetChanged.
                if(couponAdapter == null){

                    couponAdapter = new CouponAdapter(user.getCoupons());
                    couponListView.setAdapter(couponAdapter);

                }else{
                    couponListView.setAdapter(couponAdapter);
                    couponAdapter.setCoupons(user.getCoupons());
                }

                final OverSrollView scrollView = (OverSrollView) rootView.findViewById(R.id.overScrollView);
                // Scrolls the page back to the top 1000 ms after the coupon rows have been handed
                // to the list.
                contentContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 1000);
            }

        }
    }

    @Override
    public void onHttpResult(int method, NetworkResult result) {

        // The loading indicator is dismissed for every reply, including failed ones and coupon
        // claims.
        dismissLoadingDelayed();

        super.onHttpResult(method, result);

        // A fragment without an activity ignores the reply, since the toasts below need a context.
        if (activity != null) {


            int code = result.getCode();
            // A non-zero code skips both request cases and shows the message that
            // Constants.errorMessages holds for that code.
            if (code == 0) { // 网络请求返回没有异常

                switch (method) {

                    case 1://获取的是指定用户
                        // The reply carries the record as a string under "user", which getObject
                        // turns into a User.
                        user = result.getObject(result.getObjectString("user"), User.class);

                        if(user != null){
                            fillSellerInfo();
                        }else{
                            TipManager.getInstance().showToast(activity,"获取用户详情失败",Toast.LENGTH_SHORT);
                        }
                        // Runs on success and on a failed parse alike, so the menu follows whether
                        // user is now set.
                        applyToolbarState();
                        dismissLoadingDelayed();
                        break;
                    // Request code 2 is the one passed by the coupon claim button in
                    // CouponAdapter.
                    case 2:
                        TipManager.getInstance().showToast(activity,"领取成功");
                        break;
                    default:
                        break;
                }

            } else {
                TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code));
            }
        }
    }

    @Override
    public void onShareStart() {
        // Re-enables the share item that onMenuItemClick disabled, by menu index 0.
        if (activity != null && activity.toolbar != null && activity.toolbar.getMenu() != null) {
            activity.toolbar.getMenu().getItem(0).setEnabled(true);
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onCancel() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressContainer:
                if (user != null) {
                    LatLon loc = user.getLoc();
                    // These values are outside the ranges of real latitudes (±90) and longitudes
                    // (±180), and they stay in place when the seller has no location.
                    double lat = -100;
                    double lng = -200;
                    // 判断返回的经纬度值
                    if (loc != null) {
                        lat = loc.lat;
                        lng = loc.lon;
                    }

                    // Both coordinates must pass the checks; otherwise a toast says that the
                    // seller gave no location.
                    if (LocationUtils.isValidLatitude(lat) && LocationUtils.isValidLongitude(lng)) {
                        Intent intent = new Intent(activity, ActivityMap.class);
                        LocationDetails ad = new LocationDetails();
                        ad.setLatitude(lat);
                        ad.setLongitude(lng);
                    } else {
                        TipManager.getInstance().showToast(activity, "商家未提供位置信息", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.toolbarNavigation:
                // Navigation shows nextFragment when one is set and otherwise falls back to the
                // base class handling, just as onBackPressed does.
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            case R.id.headImageView:
                if (user != null) {
                    String headImage = user.getHeadimg();
                    // Without a head image URL the tap does nothing.
                    if (!StringUtils.isEmpty(headImage)) {
                        Intent intent = new Intent(activity, ActivityShowImages.class);
                        intent.putExtra("imageUrls", headImage);
                        activity.openFragment(Constants.FRAGMENT_IDS.SHOW_IMAGES, intent);
                    }
                }
                break;
            case R.id.photoAlbumContainer:
                if (user != null) {
                    // The whole loaded user record is passed to the album activity under "user".
                    Intent intent = new Intent(activity, ActivityPersonalDynamic.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
                break;
            case R.id.sendMessageView:

                // Logged-out users get the login dialog instead, and no permission request is
                // made.
                if (!ActivityMain.isLoggedIn()) {

                    ActivityMain.showLoginDialog(activity, "");

                } else {
                    // Whether a rationale, a grant or a denial callback follows depends on the
                    // state of the six permissions below.
                    SellerAccountDetailPermissions.requestSellerAccountPermissions(this);
                }
                break;
            case R.id.phoneContainer:
                // A new dialog is created on every tap and replaces the one held in callDialog.
                callDialog = new ConfirmDialog2(activity, getString(R.string.call_seller_phone), new ConfirmDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String phoneNumber = phoneView.getText().toString();
                        // The number is read back from the shown text, not from user; an empty
                        // value or the placeholder text leaves the dialog open without dialing.
                        if (!StringUtils.isEmpty(phoneNumber) && !phoneNumber.equals("未填写")) {
                            // ACTION_DIAL only opens the dialer with the number filled in, so the
                            // user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            callDialog.dismiss();
                        }
                    }
                }, new ConfirmDialog2.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        callDialog.dismiss();
                    }
                });

                callDialog.show();
                break;
            case R.id.complaintSellerBtn:

                Intent complaintsIntent = new Intent(activity,ComplaintsReportActivity.class);
                // The seller id and name are added only when the record has loaded; the complaint
                // screen opens either way.
                if(user != null){
                    complaintsIntent.putExtra("seller_id",user.getDmId());
                    complaintsIntent.putExtra("seller_name",user.getNickname());
                }
                startActivity(complaintsIntent);
                break;
            default:
                break;
        }
    }

    /**
     * PermissionsDispatcher treats this as the action to run once all six listed permissions are
     * granted.
     */
    @NeedsPermission({
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    })
    public void requestPermissions() {
    }

    /**
     * PermissionsDispatcher calls this when an explanation should come before the system prompt,
     * and the request waits until proceed is called.
     */
    @OnShowRationale({
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    })
    public void showRationale(final PermissionRequest request) {
        if (activity != null) {
            activity.showConfirmDialog(getString(R.string.setting), getString(R.string.cancel),
                    getString(R.string.alert_location_store_camera_audio_permission),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button continues the request; any other button
                            // closes the dialog without calling proceed.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    request.proceed();
                                    break;
                            }
                        }
                    });
        }
    }

    @OnPermissionDenied({
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    })
    public void onPermissionDenied() {
        // Shown when the user refuses any of the six permissions after the system prompt.
        TipManager.getInstance().showDialog(activity,
                getString(R.string.denied_location_store_camera_audio));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the grant results to the helper, which decides whether to call the granted or the
        // denied method.
        SellerAccountDetailPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @Override
    public boolean onBackPressed() {

        boolean ret = false;

        // A pending nextFragment takes the back press and is shown, and true reports the press as
        // handled.
        if (nextFragment != null) {
            ret = true;
            showFragment(nextFragment, true);
        } else {
            ret = super.onBackPressed();
        }


        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference set by setShopInfo once this fragment is destroyed.
        parentShop = null;
    }

    /**
     * 生成优惠券面值的HTML文本
     *
     * @param type =1 以“元”显示，其他以“折”显示
     */
    private String formatPriceHtml(float price, int type) {

        // The float's string form is split at its decimal point into whole and fraction parts.
        String source = price + "";
        // The dot sits in a character class because a bare "." regex would match any character and
        // split away everything.
        String[] split = source.split("[.]");
        String result;
        // Type 1 pads a one-digit fraction to two: 12.5 gives "<big>12</big><small>.50元</small>",
        // and 8.0 gives ".00元".
        if (type == 1) {
            if (split.length > 1)
                result = "<big>" + split[0] + "</big><small>." + split[1] + (split[1].length() < 2 ? "0" : "") + "元</small>";
            else
                result = "<big>" + (price) + "</big><small>" + ".00" + "元</small>";
        } else {
            // Other types keep the fraction as it is, so 8.5 gives
            // "<big>8</big><small>.5折</small>".
            if (split.length > 1)
                result = "<big>" + split[0] + "</big><small>." + split[1] + "折</small>";
            else
                result = "<big>" + (price) + "</big><small>" + "折</small>";
        }
        return result;
    }

    /**
     * Inner class, so the adapter can create it directly; it caches the five views of one coupon
     * row.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder{

        private ImageView typeImageView;
        private TextView moneyView;
        private TextView rulesView;
        private TextView timeView;
        private Button getCouponButton;

        public CouponViewHolder(View itemView) {

            super(itemView);

            typeImageView = (ImageView) itemView.findViewById(R.id.couponTypeImageView);
            moneyView = (TextView) itemView.findViewById(R.id.couponMoney);
            rulesView = (TextView) itemView.findViewById(R.id.rulesDesc);
            timeView = (TextView) itemView.findViewById(R.id.couponTime);
            getCouponButton = (Button) itemView.findViewById(R.id.getCouponBtn);

        }
    }

    /**
     * Inner class, so rows can call formatPriceHtml, read activity and user, and send claim
     * results to this fragment's onHttpResult.
     */
    class CouponAdapter extends RecyclerView.Adapter{

        private List<Coupon> coupons;

        public CouponAdapter(List<Coupon> coupons) {
            this.coupons = coupons;
        }

        /**
         * Replaces the whole list and redraws every row; passing null leaves the adapter showing
         * no rows.
         */
        public void setCoupons(List<Coupon> coupons){
            this.coupons = coupons;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.fragment_seller_detail_coupon_item,parent,false);

            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(holder != null){

                // The adapter position is read from the holder and checked against the list size,
                // so a position past the end binds nothing.
                int position1 = holder.getAdapterPosition();
                if(position1 < coupons.size()){

                    CouponViewHolder couponViewHolder = (CouponViewHolder) holder;

                    final Coupon coupon = coupons.get(position1);

                    // Every row is first given the amount format; a measure that is not a number
                    // makes parseFloat throw.
                    couponViewHolder.moneyView.setText(Html.fromHtml(formatPriceHtml(Float.parseFloat(coupon.getMeasure()), 1)));

                    // Types 0, 1, 3 and 2 each get their own icon; any other type sets no icon on
                    // the row.
                    switch (coupon.getType()){

                        case 0:
                            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.seller_coupon_item_favorable),
                                    couponViewHolder.typeImageView);
                            break;
                        case 1:
                            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.seller_coupon_item_free),
                                    couponViewHolder.typeImageView);
                            break;
                        case 3://赠送
                            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.seller_coupon_item_gift),
                                    couponViewHolder.typeImageView);
                            break;
                        case 2://折扣
                            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.seller_coupon_item_discount),
                                    couponViewHolder.typeImageView);
                            // Discount coupons overwrite the amount text set above with the
                            // discount format.
                            couponViewHolder.moneyView.setText(Html.fromHtml(formatPriceHtml(Float.parseFloat(coupon.getMeasure()), 2)));
                            break;
                    }

                    couponViewHolder.rulesView.setText(coupon.getRulesString());
                    // Only the end time is shown, formatted as year-month-day hour:minute after a
                    // fixed label.
                    StringBuffer times = new StringBuffer("有效期：").append(DateTimeHelper.formatDate(coupon.getEndTime(), "yyyy-MM-dd HH:mm"));
                    couponViewHolder.timeView.setText(times.toString());

                    couponViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Tapping the row opens the coupon detail with the coupon id and the
                            // whole seller record.
                            Intent intent = new Intent(activity,ActivityPullCouponDetail.class);
                            intent.putExtra("couponId",coupon.getDmId());
                            intent.putExtra("couponUser",user);
                            activity.startActivity(intent);

                        }
                    });

                    couponViewHolder.getCouponButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!ActivityMain.isLoggedIn()) {

                                ActivityMain.showLoginDialog(activity, "");

                            } else {

                                // A coupon id of 0 is never claimed; otherwise the claim request
                                // uses request code 2, which onHttpResult handles with a success
                                // toast.
                                if (coupon.getDmId() != 0) {
                                    showLoading();
                                    HttpRequestManager.getInstance().pullCoupon(coupon.getDmId(), 4, 2, FragmentSellerAccountDetail.this);
                                }
                            }

                        }
                    });
                }
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows instead of failing.
            return coupons != null ? coupons.size() : 0;
        }
    }
}
