/*
 * Shows one store with a three-page pager of goods, comments and seller account detail, driven by
 * a TabLayout whose custom tab views are recoloured as selection changes. The header comes from
 * intent extras, and hours and category come from a store-info request. Favorite state arrives
 * only through a local broadcast; clicks send save or delete requests, and onResponse updates the
 * icon from successful replies. A message icon asks for location, storage, camera and audio
 * permissions before checkSellerId runs. Views must exist and tab titles must be filled before the
 * custom tab views are built, and the broadcast receiver lives from onCreate to onDestroy.
 */
package com.pridatra.app.opt.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.PandaJsonRequest;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.response.ResGetStoreInfoObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.opt.adapter.MyFragmentAdapter;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.ActivityMain;
import com.pridatra.app.ui.FragmentGoodsList;
import com.pridatra.app.ui.FragmentSellerAccountDetail;
import com.pridatra.app.ui.customeview.CircleImageView;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.TipManager;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class StoreDetailsActivityBack extends ActivityBase implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {
  private ImageView backButton, messageIcon, favoriteIcon, shareIcon;
  private CircleImageView storeIcon;
  private TextView storeName, businessDate, industry;
  private TabLayout tabLayout;
  private List<String> tabTitles;
  /**
   * One icon per tab, indexed by tab position; createTabView reads it, so it needs an entry for
   * every tab.
   */
  private int[] tabIcons = new int[]{
          R.drawable.ic_launcher,
          R.drawable.ic_launcher,
          R.drawable.ic_launcher};

  private ViewPager viewPager;
  private ApiRequest apiRequester;
  private ResGetStoreInfoObj storeInfo;

  public static final String FAVOR_STATUS_KEY = "favor_status";
  public static final String SELLER_ID_KEY = "seller_id";
  /**
   * Built from StoreDetailsActivity's class name, so this activity and StoreDetailsActivity react
   * to the same broadcast.
   */
  public static final String FAVOR_STATUS_ACTION = StoreDetailsActivity.class.getName() + ".favorStatus";

  /**
   * Static, so it holds the id from whichever instance ran onCreate last; 0 when the extra is
   * missing.
   */
  public static long sellerId;

  public static final int FAVOR_ON = 1;
  /**
   * Stays -1 until a broadcast arrives; 0 makes a click save and FAVOR_ON makes it delete.
   */
  private int favorStatus = -1;
  /**
   * Id sent in favorite requests, taken from the broadcast rather than from sellerId.
   */
  private long favoriteSellerId = -1;

  private BroadcastReceiver receiver;

  public static int selectedTab;
  public static final int PAGE_DETAILS_INDEX = 2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_store_details);

    apiRequester = new ApiRequest(this);

    if (null != getIntent()) {
      // A missing extra gives 0, and the store-info request is still sent with "0".
      sellerId = getIntent().getLongExtra(SELLER_ID_KEY, 0);

      apiRequester.sendWithParams("v1.0/store/getStoreInfo", true, new String[]{String.valueOf(sellerId)});
    }

    initViews();

    // Status and seller id are overwritten on every matching broadcast, with -1 for a missing
    // extra; only FAVOR_ON turns the icon red.
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (FAVOR_STATUS_ACTION.equals(intent.getAction())) {
          favorStatus = intent.getIntExtra(FAVOR_STATUS_KEY, -1);

          if (FAVOR_ON == favorStatus) {
            favoriteIcon.setImageResource(R.drawable.favorite_red);
          }

          favoriteSellerId = intent.getLongExtra(SELLER_ID_KEY, -1);
          LogUtils.debug("debug_seller_id", favorStatus + "");
        }
      }
    };

    IntentFilter filter = new IntentFilter(FAVOR_STATUS_ACTION);
    // Local registration means only broadcasts from inside this app process arrive here.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
  }

  @Override
  public void onResponse(String action, ResObj data, boolean fromCache) {
    super.onResponse(action, data, fromCache);

    // Only replies with code 0 are acted on.
    if (0 == data.getCode()) {
      // A save reply is matched by rebuilding its URL, e.g. favoriteSellerId 42 gives
      // "v1.1/user/saveFavoriteShops/42"; this works only while the id is unchanged since the
      // click.
      final String url = "v1.1/user/saveFavoriteShops/" + favoriteSellerId;
      if (url.equals(action)) {
        hideLoading();
        favoriteIcon.setImageResource(R.drawable.favorite_red);
        favorStatus = FAVOR_ON;
      } else {
        switch (action) {
          case "v1.0/store/getStoreInfo":
            // An empty hours or category value hides its view; data of any other type is ignored.
            if (data.getData() instanceof ResGetStoreInfoObj) {
              storeInfo = (ResGetStoreInfoObj) data.getData();

              final String categorys = storeInfo.getCategorysName();
              final String date = storeInfo.getServiceTime();

              if (!TextUtils.isEmpty(date)) {
                businessDate.setText("营业时间：" + date);
              } else {
                businessDate.setVisibility(View.GONE);
              }

              if (!TextUtils.isEmpty(categorys)) {
                industry.setText(categorys);
              } else {
                industry.setVisibility(View.GONE);
              }

            }
            break;
          case "v1.1/user/deleteFavoriteShops":
            hideLoading();
            favoriteIcon.setImageResource(R.drawable.favorite);
            // Status 0 means not favorited, so the next click saves again.
            favorStatus = 0;
            break;
          default:
            break;
        }
      }
    }
  }

  @Override
  public void onError(String action, int errorCode, String message) {
    super.onError(action, errorCode, message);
    // Any failed request clears the loading indicator.
    hideLoading();
  }

  private void initViews() {
    backButton = (ImageView) findViewById(R.id.iv_backstep);
    messageIcon = (ImageView) findViewById(R.id.iv_messsage);
    favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
    shareIcon = (ImageView) findViewById(R.id.iv_shared);
    storeIcon = (CircleImageView) findViewById(R.id.civ_storeIcon);
    storeName = (TextView) findViewById(R.id.tv_storeName);
    businessDate = (TextView) findViewById(R.id.tv_storeBusinessDate);
    industry = (TextView) findViewById(R.id.tv_industry);

    // Name and avatar come from intent extras rather than from the store-info response.
    if (null != getIntent()) {
      storeName.setText(getIntent().getStringExtra("seller_name"));
      ImageLoader.getInstance().displayImage(getIntent().getStringExtra("seller_headImg"), storeIcon);
    }

    backButton.setOnClickListener(this);
    messageIcon.setOnClickListener(this);
    favoriteIcon.setOnClickListener(this);
    shareIcon.setOnClickListener(this);

    tabLayout = (TabLayout) findViewById(R.id.tabSelector);
    // Fixed mode shows all tabs at once instead of in a scrolling strip.
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    viewPager = (ViewPager) findViewById(R.id.vp_storeDetails);
    List<Fragment> list = new ArrayList<>();
    list.add(FragmentGoodsList.newInstance(sellerId));
    // Page order fixes tab positions: 0 goods, 1 comments, 2 account detail, matching tabTitles
    // and tabIcons.
    list.add(StoreCommentsFragment.newInstance(sellerId));
    list.add(FragmentSellerAccountDetail.newInstance(sellerId));

    MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);

    viewPager.setAdapter(adapter);
    // setupWithViewPager makes one tab per adapter page and keeps the selected tab in step with
    // swipes; it must follow setAdapter and precede setupTabs, which fetches tabs 0 to 2.
    tabLayout.setupWithViewPager(viewPager);
    // This listener recolours tabs and moves the pager; the activity's own page-change methods are
    // empty.
    tabLayout.addOnTabSelectedListener(this);
    viewPager.addOnPageChangeListener(this);
    viewPager.setCurrentItem(0);
    viewPager.setOffscreenPageLimit(2);
    // Titles must be filled before setupTabs, because createTabView reads tabTitles by position.
    tabTitles = new ArrayList<>();
    tabTitles.add("商品");
    tabTitles.add("评价");
    tabTitles.add("店铺");
    setupTabs();
  }

  private void setupTabs() {
    // Needs exactly three tabs, since getTabAt returns null for an index with no tab.
    tabLayout.getTabAt(0).setCustomView(createTabView(0));
    tabLayout.getTabAt(1).setCustomView(createTabView(1));
    tabLayout.getTabAt(2).setCustomView(createTabView(2));
  }

  public View createTabView(int position) {
    // The LinearLayout parent lets inflate resolve the layout's root parameters without attaching
    // the view.
    ViewGroup parent = new LinearLayout(this);
    View view = getLayoutInflater().inflate(R.layout.item_tab_store_detail, parent, false);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    view.setLayoutParams(layoutParams);
    // White background with black text is the unselected style that deselectTab restores.
    view.setBackgroundColor(getResources().getColor(R.color.white));
    LoadImageView loadImageView = (LoadImageView) view.findViewById(R.id.tabIcon);
    loadImageView.setUri(ImageOptionsUtils.getDrawableUri(tabIcons[position]));
    TextView tabTextView = (TextView) view.findViewById(R.id.tabTextView);
    tabTextView.setText(tabTitles.get(position));
    tabTextView.setTextColor(getResources().getColor(R.color.common_black_color));
    // the first tab starts out selected
    if (position == 0) {
      view.setBackgroundColor(getResources().getColor(R.color.red_text_color));
      tabTextView.setTextColor(getResources().getColor(R.color.white));
    }
    return view;
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_backstep:
        finish();
        break;
      case R.id.iv_favorite:
        if (!LoginUtils.isLoggedIn()) {
          ActivityMain.showLoginDialog(this, "");
        } else if (-1 == favorStatus) {
          // With no broadcast status yet there is nothing to toggle.
          hideLoading();
        } else {
          hideLoading();
          if (0 == favorStatus) {
            // Loading is shown only when a request goes out; onResponse or onError clears it.
            showLoading();
            apiRequester.send("v1.1/user/saveFavoriteShops/" + String.valueOf(favoriteSellerId),
                    new ReqObj(PandaJsonRequest.JSON_CONTENT_TYPE));
          } else if (FAVOR_ON == favorStatus) {
            showLoading();
            apiRequester.sendWithParams("v1.1/user/deleteFavoriteShops", true, new String[]{String.valueOf(favoriteSellerId)});
          }
        }
        break;
      case R.id.iv_shared:
        if (!LoginUtils.isLoggedIn()) {
          ActivityMain.showLoginDialog(this, "");
        } else {
          // Reads the id from the intent rather than the static sellerId, so another instance's
          // onCreate cannot change what is shared.
          ShareUtils.getInstance().startShare(this, String.valueOf(getIntent().getLongExtra(SELLER_ID_KEY, 0)), 0, null);
        }
        break;
      case R.id.iv_messsage:
        if (!LoginUtils.isLoggedIn()) {
          ActivityMain.showLoginDialog(this, "");
        } else {
          // Requests the six permissions listed on checkSellerId; a grant runs it, a rationale
          // case shows showRationale's dialog, and a denial shows onPermissionDenied's.
          StoreDetailsActivityBackPermissions.requestBackPermissions(this);
        }
        break;
      default:
        break;
    }
  }

  @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
  public void checkSellerId() {
    // The only check after the grant is a store id of 0.
    if (sellerId == 0) {
      TipManager.getInstance().showToast(this, "店铺信息异常");
    }
  }

  @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
  public void showRationale(final PermissionRequest request) {
    // Only the positive button proceeds; any other choice neither proceeds nor cancels the
    // request.
    showConfirmDialog(getString(R.string.setting), getString(R.string.cancel), getString(R.string.alert_location_store_camera_audio_permission),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    request.proceed();
                    break;
                }
              }
            });
  }

  @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
  public void onPermissionDenied() {
    TipManager.getInstance().showDialog(this, getString(R.string.denied_location_store_camera_audio));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the grant results and this activity to StoreDetailsActivityBackPermissions so the
    // annotated methods above can be reached.
    StoreDetailsActivityBackPermissions.onBackPermissionsResult(this, requestCode, grantResults);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Nulling the field makes a repeated call skip the unregister.
    if (null != receiver) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
      receiver = null;
    }
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  /**
   * Left empty because setupWithViewPager already moves the selected tab when the page changes.
   */
  @Override
  public void onPageSelected(int arg0) {
  }

  /**
   * Highlights the tab red with white text and moves the pager to its position; a tab with no
   * custom view is skipped, pager move included.
   */
  private void selectTab(TabLayout.Tab tab) {
    View view = tab.getCustomView();
    if (view != null) {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(layoutParams);
      view.setBackgroundColor(getResources().getColor(R.color.red_text_color));
      TextView tabTextView = (TextView) view.findViewById(R.id.tabTextView);
      tabTextView.setTextColor(getResources().getColor(R.color.white));
      viewPager.setCurrentItem(tab.getPosition());
    }
  }

  /**
   * Restores the unselected look from createTabView and leaves the pager where it is.
   */
  private void deselectTab(TabLayout.Tab tab) {
    View view = tab.getCustomView();
    if (view != null) {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(layoutParams);
      view.setBackgroundColor(getResources().getColor(R.color.white));
      TextView tabTextView = (TextView) view.findViewById(R.id.tabTextView);
      tabTextView.setTextColor(getResources().getColor(R.color.common_black_color));
    }
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    selectTab(tab);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    deselectTab(tab);
  }

  /**
   * Tapping the current tab does nothing.
   */
  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }
}
