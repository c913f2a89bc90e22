/*
 * Shows one store: the header comes from intent extras, business hours and category come from a
 * store-info request, and a two-page pager of goods list and seller account detail is switched by
 * two radio buttons. The favorite toggle depends on favorStatus and favoriteSellerId, which arrive
 * only through a local broadcast on FAVOR_STATUS_ACTION. Clicks then send save or delete requests,
 * and onResponse updates the icon and status from successful replies. onCreate reads the store id
 * into a static field before it builds the views and fragments, and it registers a receiver that
 * onDestroy removes.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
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
public class StoreDetailsActivity extends ActivityBase implements View.OnClickListener {
  private ImageView backButton, favoriteIcon, shareIcon;
  private CircleImageView storeIcon;
  private TextView storeName, businessDate, industry;
  private RadioButton goodsRadio, detailsRadio;
  private ViewPager viewPager;
  private ApiRequest apiRequester;
  private ResGetStoreInfoObj storeInfo;

  public static final String FAVOR_STATUS_KEY = "favor_status";
  public static final String SELLER_ID_KEY = "seller_id";
  /**
   * Action of the favorite broadcast, which carries FAVOR_STATUS_KEY and SELLER_ID_KEY extras; a
   * status of 0 makes the next click save, FAVOR_ON makes it delete.
   */
  public static final String FAVOR_STATUS_ACTION = StoreDetailsActivity.class.getName() + ".favorStatus";

  /**
   * Static, so it holds the id from whichever instance ran onCreate last; it is 0 when the extra
   * is absent, which checkSellerId reports.
   */
  public static long sellerId;

  public static final int FAVOR_ON = 1;
  /**
   * Stays -1 until a broadcast arrives, and while it is -1 a favorite click only hides the loading
   * indicator.
   */
  private int favorStatus = -1;
  /**
   * Id used in both favorite requests; it comes from the broadcast, not from sellerId, and also
   * forms the save URL matched in onResponse.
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
      // Defaults to 0 when the extra is missing, and the store-info request below is then sent
      // with "0".
      sellerId = getIntent().getLongExtra(SELLER_ID_KEY, 0);

      apiRequester.sendWithParams("v1.0/store/getStoreInfo", true, new String[]{String.valueOf(sellerId)});
    }

    initViews();

    // Status and seller id are overwritten on every matching broadcast, with -1 for a missing
    // extra; only FAVOR_ON changes the icon, and any other status leaves it as it is.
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
    // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process reach
    // it.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
  }

  @Override
  public void onResponse(String action, ResObj data, boolean fromCache) {
    super.onResponse(action, data, fromCache);

    // Responses with a non-zero code only hide the loading indicator.
    if (0 != data.getCode()) {
      hideLoading();
    } else {
      // A save reply is recognised by rebuilding its URL from the current favoriteSellerId, e.g.
      // id 42 gives "v1.1/user/saveFavoriteShops/42"; this matches only while favoriteSellerId is
      // unchanged since the click.
      final String url = "v1.1/user/saveFavoriteShops/" + favoriteSellerId;
      if (url.equals(action)) {
        hideLoading();
        favoriteIcon.setImageResource(R.drawable.favorite_red);
        favorStatus = FAVOR_ON;
      } else {
        switch (action) {
          // An empty hours or category value hides its view instead of showing a blank label; data
          // of any other type is ignored.
          case "v1.0/store/getStoreInfo":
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
            // Status 0 means not favorited, so the next click sends a save request.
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
    // Any failed request clears the loading indicator, whatever its action.
    hideLoading();
  }

  private void initViews() {
    backButton = (ImageView) findViewById(R.id.iv_backstep);
    favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
    shareIcon = (ImageView) findViewById(R.id.iv_shared);
    storeIcon = (CircleImageView) findViewById(R.id.civ_storeIcon);
    storeName = (TextView) findViewById(R.id.tv_storeName);
    businessDate = (TextView) findViewById(R.id.tv_storeBusinessDate);
    industry = (TextView) findViewById(R.id.tv_industry);

    // Name and avatar are shown straight from intent extras rather than from the store-info
    // response.
    if (null != getIntent()) {
      storeName.setText(getIntent().getStringExtra("seller_name"));
      ImageLoader.getInstance().displayImage(getIntent().getStringExtra("seller_headImg"), storeIcon);
    }

    backButton.setOnClickListener(this);
    favoriteIcon.setOnClickListener(this);
    shareIcon.setOnClickListener(this);

    goodsRadio = (RadioButton) findViewById(R.id.rb_storeGoods);
    detailsRadio = (RadioButton) findViewById(R.id.rb_storeDetails);

    goodsRadio.setOnClickListener(new TabClickListener(0));
    // PAGE_DETAILS_INDEX is 2 while the adapter holds two pages; ViewPager clamps an index past
    // the end to the last one, so this button shows page 1.
    detailsRadio.setOnClickListener(new TabClickListener(PAGE_DETAILS_INDEX));

    List<Fragment> list = new ArrayList<>();
    // This order fixes the page indices the tab listeners rely on: 0 is goods, 1 is account
    // detail.
    list.add(FragmentGoodsList.newInstance(sellerId));
    list.add(FragmentSellerAccountDetail.newInstance(sellerId));

    MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);

    viewPager = (ViewPager) findViewById(R.id.vp_storeDetails);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(0);
    viewPager.setOnPageChangeListener(new PageChangeListener());
    // A limit of 2 keeps both fragments alive while the user switches pages.
    viewPager.setOffscreenPageLimit(2);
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
          hideLoading();
        } else {
          hideLoading();
          // Loading is shown only when a request goes out; onResponse clears it on reply and
          // onError on failure.
          if (0 == favorStatus) {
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
          ShareUtils.getInstance().startShare(this, String.valueOf(sellerId), 0, null);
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
    // PermissionsDispatcher runs this once the listed permissions are granted; the only check is a
    // store id of 0.
    if (sellerId == 0) {
      TipManager.getInstance().showToast(this, "店铺信息异常");
    }
  }

  @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
  public void showRationale(final PermissionRequest request) {
    // Only the positive button proceeds with the permission request; any other choice neither
    // proceeds nor cancels it.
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
    // Passes the grant results and this activity to StoreDetailsPermissions so the annotated
    // methods above can be reached.
    StoreDetailsPermissions.onDetailsPermissionsResult(this, requestCode, grantResults);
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

  // 点击tab，切换Fragment
  private class TabClickListener implements View.OnClickListener {
    /**
     * Page index the pager is moved to on click.
     */
    private int index = 0;

    public TabClickListener(int i) {
      index = i;
    }

    @Override
    public void onClick(View v) {
      viewPager.setCurrentItem(index);
    }
  }

  // 监听Fragment切换，切换tab选中样式
  public class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int arg0) {

      // Keeps the radio buttons in step with swipes; an index past 1 leaves the checked button as
      // it is.
      switch (arg0) {
        case 0:
          goodsRadio.setChecked(true);
          break;

        case 1:
          detailsRadio.setChecked(true);
          break;

        default:
          break;
      }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
  }

}
