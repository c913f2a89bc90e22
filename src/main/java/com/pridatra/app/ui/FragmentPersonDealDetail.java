/*
 * Builds the order-confirmation screen for one deal from that deal's shopping cart, which is kept
 * in an application-wide map keyed by the static dealId. onActivityCreated binds the views, fills
 * the goods list, computes the total, and sends the address-list and store-info requests; their
 * results come back through onHttpResult and switch the screen between two delivery modes. Cart
 * edits in the list adapter, address events and remark strings from the default EventBus, and the
 * time picker all update shared fields. Those fields are read by updateTotalPrice,
 * showShippingAddress and the checks before submitOrder. A successful submit clears this deal's
 * cart and hands off to the payment screen.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Goods;
import com.pridatra.app.model.RecieverAddress;
import com.pridatra.app.model.SimpleAnimationListener;
import com.pridatra.app.model.StoreInfo;
import com.pridatra.app.model.eventbus.OperaAddressEvent;
import com.pridatra.app.ui.customeview.GoodListLayoutManage;
import com.pridatra.app.ui.customeview.OverSrollView;
import com.pridatra.app.ui.listeners.OnSeekListener;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.FloatMath;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPersonDealDetail extends FragmentBase implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so it must be set before this fragment's onActivityCreated runs. It keys
     * BuglyApplication.shoppingCartList, is sent with the store-info request, is copied to
     * FragmentPaymentMode, and is removed from the cart map after a successful order.
     */
    public static long dealId = 0l;

    // 收货地址
    private View addShippingAddressContainer;
    private View setShippingAddressContainer;
    private TextView shippingNameView;
    private TextView shippingPhoneView;
    private TextView shippingDetailView;

    private View deliveryTimeContainer;
    private TextView deliveryTimeTextView;
    private TextView deliveryTimeView;

    private View remarkContainer;
    private TextView remarkView;

    private View mealsFeeContainer;
    private TextView mealsFeeTextView;

    private View sendFeeContainer;
    private TextView sendFeeTextView;

    private GoodsAdapter goodsAdapter;
    private TextView selectGoodsCountView;
    private TextView selectGoodsTotalPriceView;

    private List<Goods> goodsList;

    private RecieverAddress receiverAddress;

    /**
     * Epoch milliseconds of the chosen time. It starts at now plus 30 minutes and is replaced only
     * by the picker callback. onClick rejects 0 and any value within 5 minutes of the click.
     */
    private long deliveryTime;
    /**
     * Stays null until a String event arrives, and is passed to both FragmentEditRemark and
     * submitOrder.
     */
    private String remark;
    private RadioButton takeoutRadioButton;
    private RadioButton arrivedStoreRadioButton;
    private StoreInfo storeInfo;

    /**
     * Set only from store info: 0 and 1 let showShippingAddress fill or offer an address, and 2
     * makes it collapse both address containers. It keeps its default of 0 when store info never
     * arrives or no branch matches.
     */
    private int deliveryType;
    /**
     * Cleared by the address event so that a later onActivityCreated on this same instance does
     * not re-request addresses and store info, which would replace the address picked in the
     * address screen.
     */
    private boolean initialLoad = true;

    /**
     * 1 shows time and remark, adds store fees in updateTotalPrice and requires an address before
     * submit; 2 hides them. The initializer is overwritten with 2 at the end of onActivityCreated.
     */
    private int deliveryMode = 1;

    /**
     * The same map object that is stored in the application-wide cart map, so increments and
     * removals here are what other screens see, and EventBus posts send this instance.
     */
    private Map<Long, Goods> shoppingCart;

    private View shoppingCartContainer;
    private View confirmOrderContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_deal_detail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated can run again on the same instance when the view is recreated, and a
        // second register call on an already registered subscriber would fail, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (BuglyApplication.shoppingCartList == null) {
            BuglyApplication.shoppingCartList = new HashMap<Long, Map<Long, Goods>>();
        }

        // This lookup must come before refreshGoodsList and updateTotalPrice further down, since
        // both iterate shoppingCart. A missing entry is created and stored at once so later edits
        // land in the shared map.
        shoppingCart = BuglyApplication.shoppingCartList.get(dealId);
        if (shoppingCart == null) {
            shoppingCart = new HashMap<Long, Goods>();
            BuglyApplication.shoppingCartList.put(dealId, shoppingCart);
        }

        // The cart bar and confirm button belong to the host activity's layout, not this
        // fragment's. Its clicks route to this fragment's onClick under the confirmOrderBtn case.
        if (activity != null && activity instanceof ActivityDealDetail) {
            ActivityDealDetail dealActivity = (ActivityDealDetail) activity;
            shoppingCartContainer = dealActivity.findViewById(R.id.shoppingCartContainer);
            confirmOrderContainer = dealActivity.findViewById(R.id.confirmOrderContainer);
            Button confirmOrderBtn = (Button) dealActivity.findViewById(R.id.confirmOrderBtn);
            confirmOrderBtn.setOnClickListener(FragmentPersonDealDetail.this);
        }

        final View viewContainer = rootView.findViewById(R.id.viewContainer);

        // 选择送餐方式
        RadioGroup selectTakeoutTypeContainer = (RadioGroup) rootView.findViewById(R.id.selectTakeoutTypeContainer);
        selectTakeoutTypeContainer.setOnCheckedChangeListener(this);
        takeoutRadioButton = (RadioButton) rootView.findViewById(R.id.takeoutView);
        arrivedStoreRadioButton = (RadioButton) rootView.findViewById(R.id.arrivedStoreView);

        addShippingAddressContainer = rootView.findViewById(R.id.addShippingAddressContainer);
        addShippingAddressContainer.setOnClickListener(this);

        ImageView addAddressImageView = (ImageView) rootView.findViewById(R.id.dealDetailAddAddressImageView);
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.btn_good_detail_add_normal), addAddressImageView, ImageOptionsUtils.getDefaultOptions());

        ImageView addAddressNextImageView = (ImageView) rootView.findViewById(R.id.dealDetailAddAddressNextImageView);
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.arrow_small), addAddressNextImageView, ImageOptionsUtils.getDefaultOptions());

        setShippingAddressContainer = rootView.findViewById(R.id.setShippingAddressContainer);
        setShippingAddressContainer.setOnClickListener(this);

        shippingNameView = (TextView) rootView.findViewById(R.id.shipping_address_name_view);
        shippingPhoneView = (TextView) rootView.findViewById(R.id.shipping_address_phone_view);
        shippingDetailView = (TextView) rootView.findViewById(R.id.shipping_address_detail_view);

        // 送达时间
        deliveryTimeContainer = rootView.findViewById(R.id.deliveryTimeContainer);
        deliveryTimeContainer.setOnClickListener(this);

        deliveryTimeTextView = (TextView) rootView.findViewById(R.id.deliveryTimeTextView);
        deliveryTimeView = (TextView) rootView.findViewById(R.id.deliveryTimeView);

        ImageView deliveryNextImageView = (ImageView) rootView.findViewById(R.id.deliveryNextImageView);
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.arrow_small), deliveryNextImageView, ImageOptionsUtils.getDefaultOptions());

        // 备注
        remarkContainer = rootView.findViewById(R.id.reamarkContainer);
        remarkContainer.setOnClickListener(this);
        remarkView = (TextView) rootView.findViewById(R.id.remarkView);

        ImageView remarkNextImageView = (ImageView) rootView.findViewById(R.id.remarkNextImageView);
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.arrow_small), remarkNextImageView, ImageOptionsUtils.getDefaultOptions());

        // 费用
        mealsFeeContainer = rootView.findViewById(R.id.mealsFeeContainer);
        // Both fee rows start hidden. updateTotalPrice hides them again on every call and only
        // reveals them when a fee applies.
        mealsFeeContainer.setVisibility(View.GONE);
        mealsFeeTextView = (TextView) rootView.findViewById(R.id.mealsFeeTextView);

        sendFeeContainer = rootView.findViewById(R.id.sendFeeContainer);
        sendFeeContainer.setVisibility(View.GONE);
        sendFeeTextView = (TextView) rootView.findViewById(R.id.sendFeeTextView);

        // 购买商品清单
        RecyclerView goodsListView = (RecyclerView) rootView.findViewById(R.id.selectGoodsListView);
        GoodListLayoutManage goodListLayoutManage = new GoodListLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false);
        goodsListView.setLayoutManager(goodListLayoutManage);

        // The adapter is created before refreshGoodsList so that call can hand it the list.
        // getItemCount reads that list, so setAdapter must not come before it.
        goodsAdapter = new GoodsAdapter();
        refreshGoodsList();
        goodsListView.setAdapter(goodsAdapter);

        final OverSrollView scrollView = (OverSrollView) rootView.findViewById(R.id.bounceScrollViewContainer);
        // Posted so it runs after layout; scrolling at once would act on an unmeasured view. This
        // keeps the screen opened at its top.
        viewContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        selectGoodsCountView = (TextView) rootView.findViewById(R.id.selectGoodsCountView);
        selectGoodsTotalPriceView = (TextView) rootView.findViewById(R.id.selectGoodsTotalPriceView);
        // Runs with storeInfo still null, so only the goods sum is shown until case 1002 calls it
        // again with fees.
        updateTotalPrice();

        if(initialLoad) {
            // Two requests share one loading indicator. Each reply calls dismissLoadingDelayed in
            // onHttpResult.
            showLoading();
            HttpRequestManager.getInstance().getShippingAddressList(className, this);
            HttpRequestManager.getInstance().loadStoreInfo(className, dealId, this);
        }

        // 默认送达时间为当前时间30分钟后
        deliveryTime = System.currentTimeMillis() + (30 * 60 * 1000);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String deliveryTimeString = formatter.format(new Date(deliveryTime));
        deliveryTimeView.setText(deliveryTimeString);

        // Starts in the mode that hides time, remark and address. Case 1002 may later switch the
        // mode once store info arrives.
        deliveryMode = 2;
        deliveryTimeContainer.setVisibility(View.GONE);
        remarkContainer.setVisibility(View.GONE);
        hideAddressContainers();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while hidden so a fragment kept in the back stack does not overwrite the toolbar
        // of the visible one.
        if (!isHidden()) {
            applyToolbarState();
        }

        // 购买商品
        shoppingCartContainer.setVisibility(View.VISIBLE);
        confirmOrderContainer.setVisibility(View.VISIBLE);

        // Re-applied on each resume because the address may have changed while another fragment
        // was on top.
        showShippingAddress();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing a fragment through a hide/show transaction does not call onResume, so the same
        // toolbar, cart-bar and address refresh is run here by hand.
        if (!hidden) {
            onResume();
        }
    }

    @Override
    public void applyToolbarState() {
        if (toolbarConfig != null) {
            toolbarConfig.useMenu = false;
            toolbarConfig.menuRes = 0;
            toolbarConfig.toolbarVisibility = View.VISIBLE;
            toolbarConfig.navigationVisible = true;
            toolbarConfig.navigationIcon = 0;
            toolbarConfig.title = "交易详情";
            super.applyToolbarState();
        }
    }

    @Override
    public void onHttpResult(int requestId, NetworkResult networkResult) {
        super.onHttpResult(requestId, networkResult);

        // Replies that arrive after the fragment has lost its activity are dropped without
        // touching views or the loading indicator.
        if(activity != null) {
            // Code 0 carries the payloads of requests 1002, 1003 and 1006. Other codes go to the
            // failure branch below.
            if (networkResult.getCode() == 0) {
                switch (requestId) {
                    // 门店信息
                    case 1002:
                        // isSend and isStop pick the layout. With (0,0) both radios show, and mode
                        // 2 with type 0 is set without checking either radio. With (0,1) only the
                        // takeout radio shows and mode 1 with type 1 is forced. With (1,0) only
                        // the arrive radio shows and mode 2 with type 2 is forced. Any other pair
                        // changes nothing.
                        storeInfo = networkResult.getObject(StoreInfo.class);
                        if (storeInfo != null) {
                            if (storeInfo.getIsSend() == 0 && storeInfo.getIsStop() == 0) {
                                takeoutRadioButton.setVisibility(View.VISIBLE);

                                deliveryMode = 2;
                                deliveryType = 0;

                                arrivedStoreRadioButton.setVisibility(View.VISIBLE);
                            } else if (storeInfo.getIsSend() == 0 && storeInfo.getIsStop() == 1) {
                                arrivedStoreRadioButton.setVisibility(View.GONE);
                                takeoutRadioButton.setVisibility(View.VISIBLE);
                                takeoutRadioButton.setChecked(true);

                                deliveryMode = 1;
                                deliveryType = 1;

                                deliveryTimeTextView.setText("送达时间");
                                deliveryTimeContainer.setVisibility(View.VISIBLE);
                                remarkContainer.setVisibility(View.VISIBLE);

                                showShippingAddress();

                            } else if (storeInfo.getIsSend() == 1 && storeInfo.getIsStop() == 0) {
                                takeoutRadioButton.setVisibility(View.GONE);

                                deliveryTimeContainer.setVisibility(View.GONE);
                                arrivedStoreRadioButton.setVisibility(View.VISIBLE);
                                arrivedStoreRadioButton.setChecked(true);

                                deliveryMode = 2;
                                deliveryType = 2;
                                remarkContainer.setVisibility(View.GONE);

                                showShippingAddress();
                            }

                            // Called for every non-null store info, so fees appear as soon as fee
                            // limits are known and mode 1 is active.
                            updateTotalPrice();
                        }
                        break;
                    // 收货地址
                    case 1003:
                        List<RecieverAddress> addressList = networkResult.getObjectList(RecieverAddress.class);
                        // Only the first address in the list is used. An empty or null list leaves
                        // receiverAddress as it was and shows the add-address row.
                        if (addressList != null && addressList.size() > 0) {
                            receiverAddress = addressList.get(0);

                            addShippingAddressContainer.setVisibility(View.GONE);
                            setShippingAddressContainer.setVisibility(View.VISIBLE);

                            showShippingAddress();
                        } else {
                            addShippingAddressContainer.setVisibility(View.VISIBLE);
                            setShippingAddressContainer.setVisibility(View.GONE);
                        }
                        break;

                    // 提交订单
                    case 1006: {
                        // The success toast is shown before the order id is checked, so it can
                        // appear together with the error toast below.
                        TipManager.getInstance().showToast(activity, R.string.order_submit_success);

                        if (BuglyApplication.shoppingCartList != null) {
                            // Drops the whole cart for this deal; shoppingCart still points at the
                            // removed map, but the activity finishes below.
                            BuglyApplication.shoppingCartList.remove(dealId);
                        }

                        String dmId = networkResult.getObjectString("dmId");

                        long orderId = 0l;
                        // An empty dmId leaves orderId at 0, which takes the error branch instead
                        // of opening payment.
                        if (!TextUtils.isEmpty(dmId)) {
                            orderId = Long.parseLong(dmId);
                        }

                        if (0l != orderId) {
                            // The payment screen reads these static fields rather than arguments,
                            // so they are set before openFragment.
                            FragmentPaymentMode.dealId = dealId;
                            FragmentPaymentMode.orderId = orderId;
                            FragmentPaymentMode.payFlowType = 1;
                            FragmentPaymentMode.deliveryMode = deliveryMode;

                            activity.openFragment(Constants.FRAGMENT_IDS.PAYMENT_MODE, ActivityPaymentDetail.class);
                            activity.finish();
                            activity.overridePendingTransition(0, R.anim.close_right_out);
                        } else {
                            TipManager.getInstance().showToast(activity, R.string.order_submit_error);
                        }
                    }
                    break;
                }
            } else {
                // Failures of the address and store-info requests are silent; every other request
                // shows the message mapped from the result code.
                switch (requestId) {
                    case 1002:
                        break;

                    case 1003:
                        break;

                    default:
                        TipManager.getInstance().showToast(activity, Constants.errorMessages.get(networkResult.getCode()));
                        break;
                }
            }

            // Reached for success and failure alike, so the loading indicator started in
            // onActivityCreated or submitOrder is always taken down.
            dismissLoadingDelayed();
        }
    }

    /**
     * Keyed on deliveryType from store info, not on the radio-driven deliveryMode. For type 0 or 1
     * it shows the filled address row when an address is known and the empty add row otherwise,
     * clearing stale text. Type 2 collapses both rows.
     */
    private void showShippingAddress() {
        if (deliveryType == 0 || deliveryType == 1) {
            if (receiverAddress != null) {
                addShippingAddressContainer.setVisibility(View.GONE);
                setShippingAddressContainer.setVisibility(View.VISIBLE);
                shippingNameView.setText(receiverAddress.getName());
                shippingPhoneView.setText(receiverAddress.getPhone());
                shippingDetailView.setText(receiverAddress.getAddress());
            } else {
                setShippingAddressContainer.setVisibility(View.GONE);
                addShippingAddressContainer.setVisibility(View.VISIBLE);
                shippingNameView.setText("");
                shippingPhoneView.setText("");
                shippingDetailView.setText("");
            }
        } else if (deliveryType == 2) {
            hideAddressContainers();
        }
    }

    @Subscribe
    public void onEventMainThread(OperaAddressEvent operaAddressEvent) {
        // Any address event, even one with a null payload, turns off the reload that
        // onActivityCreated would do.
        initialLoad = false;
        if (operaAddressEvent != null) {
            OperaAddressEvent.OperaAddressAction operaAddressAction = operaAddressEvent.getAction();
            if (operaAddressAction == OperaAddressEvent.OperaAddressAction.UPDATE_DEAL_DETAIL_ADDRESS_EXIT) {
                // A null address in an update event keeps the previous one, while a delete event
                // always clears it.
                if(operaAddressEvent.getRecieverAddress() != null) {
                    receiverAddress = operaAddressEvent.getRecieverAddress();
                }
            } else if (operaAddressAction == OperaAddressEvent.OperaAddressAction.DELETE_ADDRESS_LINKED_UPDATE_DEAL_DETAIL) {
               receiverAddress = null;
            }

            showShippingAddress();
        }
    }

    /**
     * Receives every String posted on the default EventBus. The text is shown in the remark row
     * and sent with the next order.
     */
    @Subscribe
    public void onEventMainThread(String message) {
        remarkView.setText(message);
        remark = message;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmOrderBtn:
                // Checks run in order: login, non-empty cart, a set time, a time more than 5
                // minutes ahead, then an address in mode 1. The first failure shows its toast and
                // stops; only when all pass is submitOrder called.
                if(ActivityMain.isLoggedIn()) {
                    if (shoppingCart.size() < 1) {
                        TipManager.getInstance().showToast(activity, R.string.alert_add_goods);
                        return;
                    }

                    // The toast text depends on the mode, so the same check gives a delivery-time
                    // or an appointment-time message.
                    if (0l == deliveryTime) {
                        if (deliveryMode == 1) {
                            TipManager.getInstance().showToast(activity, R.string.alert_add_deliveryime_takeout);
                        } else {
                            TipManager.getInstance().showToast(activity, R.string.alert_add_deliveryime_arrive);
                        }
                        return;
                    }

                    // 离当前时间小于5分钟
                    long after5Minues = System.currentTimeMillis() + (5 * 60 * 1000);
                    if (deliveryTime <= after5Minues) {
                        if (deliveryMode == 1) {
                            TipManager.getInstance().showToast(activity, R.string.alert_deliveryime_takeout);
                        } else {
                            TipManager.getInstance().showToast(activity, R.string.alert_deliveryime_arrive);
                        }
                        return;
                    }

                    // 外卖必须有收货地址
                    if (deliveryMode == 1) {
                        if (receiverAddress == null) {
                            TipManager.getInstance().showToast(activity, R.string.alert_add_receiving_address);
                            return;
                        }
                    }

                    submitOrder();
                } else  {
                    ActivityMain.showLoginDialogAt(activity, "", 1);
                }
                break;

            case R.id.toolbarNavigation: {
                // When a child fragment is recorded as next, back navigation returns to it instead
                // of running the base behavior.
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                    return;
                }
                super.onClick(view);
            }
            break;

            // 添加收货地址
            case R.id.addShippingAddressContainer: {
                // An id of 0 opens the address screen with no address selected. The result returns
                // through the OperaAddressEvent subscriber.
                FragmentPersonShippingAddress fragmentPersonShippingAddress = FragmentPersonShippingAddress.newInstance(0l, 0);
                setPreviousFragment(fragmentPersonShippingAddress);
                addFragment(R.id.activityDealDetailContainer, fragmentPersonShippingAddress);
            }
            break;

            // 设置收货地址
            case R.id.setShippingAddressContainer: {
                // In this class, the code paths that make this row visible do so only after
                // receiverAddress has been set.
                FragmentPersonShippingAddress fragmentPersonShippingAddress = FragmentPersonShippingAddress.newInstance(receiverAddress.getDmId(), 0);
                setPreviousFragment(fragmentPersonShippingAddress);
                addFragment(R.id.activityDealDetailContainer, fragmentPersonShippingAddress);
            }
            break;

            // 送达时间
            case R.id.deliveryTimeContainer: {
                showDeliveryTimePicker();
            }
            break;

            // 备注
            case R.id.reamarkContainer: {
                // The current remark, null before the first edit, is passed in so the editor can
                // start from it.
                FragmentEditRemark fragmentEditRemark = FragmentEditRemark.newInstance(remark);
                setPreviousFragment(fragmentEditRemark);
                addFragment(R.id.activityDealDetailContainer, fragmentEditRemark);
            }
            break;
        }
    }

    private void showDeliveryTimePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current choice, which is the 30-minute default until the user
        // picks a time.
        calendar.setTimeInMillis(deliveryTime);

        String deliveryTimeString = "期望送达时间";
        if (deliveryMode == 2) {
            deliveryTimeString = "预约时间";
        }

        DateTimeHelper.showDatePicker(activity, calendar, deliveryTimeString, false, true, true, true, true, new OnSeekListener() {
            @Override
            public void onSeek(long selectTime) {
                // Same format as the default in onActivityCreated, so the row reads the same
                // before and after a pick.
                deliveryTime = selectTime;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String deliveryTimeString = formatter.format(new Date(selectTime));
                deliveryTimeView.setText(deliveryTimeString);
            }
        });
    }

    /**
     * Sends the order: goods id to count pairs as strings, the chosen time and the remark. The
     * address id is taken only in takeout mode and stays 0 otherwise.
     */
    private void submitOrder() {
        showLoadingDialog(getString(R.string.order_submit));

        // Example: a cart holding goods id 42 with count 3 maps "42" to "3". Counts are read at
        // submit time, so edits made just before the click are included.
        Map<String, String> goodMap = new HashMap<String, String>();

        for (Goods goods : shoppingCart.values()) {
            goodMap.put("" + goods.getDmId(), "" + goods.getSelectCount());
        }

        long addressId = 0l;
        // In mode 2 addressId stays 0 even if an address is loaded. A mode-1 order with no address
        // is already stopped in onClick.
        if (deliveryMode == 1) {
            if (receiverAddress != null) { // 外卖
                addressId = receiverAddress.getDmId();
            }
        }
        HttpRequestManager.getInstance().submitOrder(className, goodMap, false, addressId, deliveryTime, remark, this);
    }

    /**
     * Only deliveryMode changes here; deliveryType, which drives showShippingAddress, keeps its
     * value from store info. The total is recomputed afterward because fees apply only in mode 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        switch (viewId) {
            case R.id.arrivedStoreView:
                deliveryMode = 2;
                deliveryTimeContainer.setVisibility(View.GONE);
                remarkContainer.setVisibility(View.GONE);

                hideAddressContainers();
                break;

            case R.id.takeoutView:
                deliveryMode = 1;

                deliveryTimeTextView.setText("送达时间");
                deliveryTimeContainer.setVisibility(View.VISIBLE);
                remarkContainer.setVisibility(View.VISIBLE);

                expandAddressContainer();
                break;
        }

        updateTotalPrice();
    }

    /**
     * Expands only the row that matches the address state; the other row stays as it was.
     * Visibility is set again when the animation ends so the row stays shown after it.
     */
    private void expandAddressContainer() {
        if (receiverAddress != null) {
            ViewAnimator.expandVertically(setShippingAddressContainer, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setShippingAddressContainer.setVisibility(View.VISIBLE);
                }
            });
        } else {
            ViewAnimator.expandVertically(addShippingAddressContainer, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    addShippingAddressContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Collapses both rows whatever the address state, and each ends as GONE when its animation
     * finishes.
     */
    private void hideAddressContainers() {
        ViewAnimator.collapseVertically(setShippingAddressContainer, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setShippingAddressContainer.setVisibility(View.GONE);
            }
        });

        ViewAnimator.collapseVertically(addShippingAddressContainer, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                addShippingAddressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The same list object is reused and refilled, so the adapter's reference stays valid. Order
     * follows HashMap iteration and can change between calls.
     */
    private void refreshGoodsList() {
        if (goodsList == null) {
            goodsList = new ArrayList<Goods>();
        }

        goodsList.clear();

        for (Goods goods : shoppingCart.values()) {
            goodsList.add(goods);
        }

        // Null only on a call made before the adapter exists; from the minus button it rebinds the
        // list after an item is removed.
        if (goodsAdapter != null) {
            goodsAdapter.setGoods(goodsList);
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example in mode 1: 2 × 12.5 gives 25. A meal fee of 2 with a free-from limit of 30 applies,
     * since 25 < 30. A send fee of 5 with a limit of 20 does not, since 25 ≥ 20. The total shown
     * is 27. Fees are tested against the goods sum alone, before other fees are added.
     */
    private void updateTotalPrice() {
        if (selectGoodsCountView != null) {
            // Shows the number of distinct goods in the cart, not the sum of their counts.
            selectGoodsCountView.setText(String.valueOf(shoppingCart.size()));
        }

        float totalPrice = 0;
        for (Goods goods : shoppingCart.values()) {
            // FloatMath is used for the goods sum, while the fees below are added with plain float
            // addition.
            totalPrice = FloatMath.add(totalPrice, FloatMath.multiply(goods.getPrice(), goods.getSelectCount()));
        }

        float mealFeePrice = 0;
        float sendFeePrice = 0;

        mealsFeeContainer.setVisibility(View.GONE);
        sendFeeContainer.setVisibility(View.GONE);

        if (deliveryMode == 1 && storeInfo != null) {
            if (storeInfo.getMealFee() > 0 && totalPrice < storeInfo.getFreeMealFee()) {
                mealsFeeContainer.setVisibility(View.VISIBLE);
                mealsFeeTextView.setText(Html.fromHtml("<font color='#e04545'>" + storeInfo.getMealFee() + "元</font>"));
                mealFeePrice = storeInfo.getMealFee();
            }

            if (storeInfo.getSendFee() > 0 && totalPrice < storeInfo.getFreeSendFee()) {
                sendFeeContainer.setVisibility(View.VISIBLE);
                sendFeeTextView.setText(Html.fromHtml("<font color='#e04545'>" + storeInfo.getSendFee() + "元</font>"));
                sendFeePrice = storeInfo.getSendFee();
            }
        }

        totalPrice = totalPrice + mealFeePrice + sendFeePrice;

        if (selectGoodsTotalPriceView != null) {
            selectGoodsTotalPriceView.setText(String.valueOf(totalPrice));
        }
    }

    /**
     * Lists the cart's goods from the list handed over by refreshGoodsList. The rows' buttons
     * change counts on the cart entries themselves and post the cart after each change.
     */
    class GoodsAdapter extends RecyclerView.Adapter {

        private List<Goods> goods;

        public void setGoods(List<Goods> lstGoods) {
            this.goods = lstGoods;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_person_deal_detail_item, parent, false);
            return new GoodsViewHolder(rootView);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Listeners are set on every bind so a recycled holder acts on the item now at its
            // position, not the one it showed before.
            if (position < goods.size()) {
                final GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
                final Goods item = goods.get(position);

                if (item != null) {
                    ImageLoader.getInstance().displayImage(item.getImgs(), viewHolder.goodImageView, ImageOptionsUtils.getRoundedOptions(10));
                    viewHolder.goodsNameView.setText(item.getGoodsName());
                    viewHolder.priceView.setText(String.valueOf(item.getPrice()));
                    viewHolder.countView.setText(String.valueOf(item.getSelectCount()));
                }

                viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up in the cart by id; if it is no longer there,
                        // nothing changes but the cart is still posted.
                        Goods goods = shoppingCart.get(item.getDmId());
                        if (goods != null) {
                            goods.setSelectCount(goods.getSelectCount() + 1);
                            viewHolder.countView.setText(String.valueOf(goods.getSelectCount()));
                            updateTotalPrice();
                        }
                        EventBus.getDefault().post(shoppingCart);
                    }
                });

                viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Goods goods = shoppingCart.get(item.getDmId());
                        if (goods != null) {
                            // At count 1 the item leaves the cart and the list is rebuilt. If that
                            // empties the cart, the empty cart is posted and the host activity
                            // closes, with no total update.
                            if (goods.getSelectCount() == 1) {
                                goods.setSelectCount(goods.getSelectCount() - 1);
                                shoppingCart.remove(item.getDmId());
                                refreshGoodsList();
                                if (shoppingCart.size() <= 0) {
                                    EventBus.getDefault().post(shoppingCart);
                                    activity.finish();
                                    return;
                                }
                            } else {
                                goods.setSelectCount(goods.getSelectCount() - 1);
                                viewHolder.countView.setText(String.valueOf(goods.getSelectCount()));
                            }

                            updateTotalPrice();
                        }
                        EventBus.getDefault().post(shoppingCart);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Relies on setGoods having been called, which refreshGoodsList does before the
            // adapter is attached.
            return goods.size();
        }

    }

    /**
     * Holds one row's views, found once per inflated row so that binding does no lookups.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView goodImageView;
        TextView goodsNameView;
        TextView priceView;
        TextView countView;
        ImageButton minusButton;
        ImageButton addButton;

        public GoodsViewHolder(View rootView) {
            super(rootView);
            this.goodImageView = (ImageView) rootView.findViewById(R.id.goodImageView);
            this.goodsNameView = (TextView) rootView.findViewById(R.id.goodsNameView);
            this.priceView = (TextView) rootView.findViewById(R.id.priceView);
            this.minusButton = (ImageButton) rootView.findViewById(R.id.minusBtn);
            this.addButton = (ImageButton) rootView.findViewById(R.id.addBtn);
            this.countView = (TextView) rootView.findViewById(R.id.showCountView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the guarded register in onActivityCreated, so events stop once the fragment
        // leaves its activity.
        EventBus.getDefault().unregister(this);
    }
}
