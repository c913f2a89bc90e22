/*
 * Shows the cross-border shopping cart stored in CacheManager2 under the "haitao_shopping_cart"
 * key, above a sliding strip of recommended goods. Each resume reloads the cart from that cache
 * and sends its ids to the server. The reply splits the items into a selectable cart list and a
 * read-only list of the rest. The selection state (selectedGoods and selectMode) drives the row
 * checkboxes, the totals text and the settle button. editMode, animState and animPending decide
 * whether rows slide aside to reveal their delete buttons. Quantity changes and deletions are
 * written back to the cached map so it stays in step with the lists.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.crosslineshopping.activity.ActivityGoodDetail;
import com.pridatra.app.crosslineshopping.activity.ActivityOrdersList;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.haitao.HtOrderGoods;
import com.pridatra.app.model.request.ReqGoodIdObj;
import com.pridatra.app.model.request.ReqGoodsIdObj;
import com.pridatra.app.model.response.ResHTGoodsObj;
import com.pridatra.app.model.response.ResLikeGoodsListObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.autoSlideView.AutoSlideBase;
import com.pridatra.app.ui.autoSlideView.AutoSlideView;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.ui.customeview.DividerItemDecoration;
import com.pridatra.app.ui.customeview.layoutmgr.BetterLinearLayoutManager;
import com.pridatra.app.utils.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for the edit text and for the settle, purchase and purchase-again
 * controls, and as the touch listener for both select-all boxes. onClick and onTouch tell these
 * views apart by their id.
 */
public class FragmentShoppingCart extends FragmentBaseCompat implements View.OnClickListener, View.OnTouchListener {
    @BindView(R.id.autoSlideView)
    AutoSlideView autoSlideView;
    @BindView(R.id.button_purchase)
    Button purchaseButton;
    @BindView(R.id.button_settle_acc)
    Button settleAccountButton;
    @BindView(R.id.check_all)
    CheckBox mSelectAllCheck;
    @BindView(R.id.layout_bottom)
    RelativeLayout mBottomLayout;
    /**
     * Switches between normal and edit mode in onClick. Its text reads "edit" in normal mode and
     * "finish" in edit mode.
     */
    @BindView(R.id.txt_edit)
    TextView txtEdit;
    /**
     * Second select-all box. Each place that sets one select-all box also sets this one to the
     * same state.
     */
    @BindView(R.id.check_all_)
    CheckBox mSelectAllCheck_;
    @BindView(R.id.list_product)
    RecyclerView mProductList;
    /**
     * Read-only list of the cart items the server check did not keep, filled from expGoods by
     * ExpProductAdapter.
     */
    @BindView(R.id.list_exp_product)
    RecyclerView mExpProductList;
    @BindView(R.id.layout_cart_empty)
    LinearLayout mCartEmptyLayout;
    @BindView(R.id.layout_table_head)
    RelativeLayout mTableHeaderLayout;
    @BindView(R.id.layout_purchase_again)
    FrameLayout mPurchaseLayout;
    @BindView(R.id.txt_purchase_again)
    TextView txtPurchase;
    /**
     * Shows the piece count and total price of the selected goods. Only updateTotal writes it.
     */
    @BindView(R.id.txt_number)
    TextView txtNumber;
    /**
     * Sends both server calls. onResponse matches each reply by the same path string used in the
     * request.
     */
    private ApiRequest requester;
    private BetterLinearLayoutManager layoutManager;
    private CartAdapter cartAdapter;
    private ExpProductAdapter expAdapter;
    /**
     * Cart items kept after the server check, in cache-map order, except that addToCart moves a
     * changed item to the end. CartAdapter reads rows and positions straight from this list.
     */
    private ArrayList<HtOrderGoods> cartGoods = new ArrayList<>();
    /**
     * Cart items whose ids the server check did not return. loadCart clears it and the check reply
     * refills it.
     */
    private ArrayList<HtOrderGoods> expGoods = new ArrayList<>();

    /**
     * Selection modes read by CartAdapter at bind time. NONE unchecks every row, ALL checks every
     * row, and PARTIAL checks only the rows whose item is in selectedGoods.
     */
    private final int SELECT_NONE = 0;
    private final int SELECT_ALL = 1;
    private final int SELECT_PARTIAL = 2;
    private int selectMode = SELECT_NONE;
    /**
     * Items the user has ticked, matched against cartGoods with equals. updateTotal sums only this
     * list, and the settle button hands it to the order screen.
     */
    private ArrayList<HtOrderGoods> selectedGoods = new ArrayList<>();

    /**
     * In MODE_EDIT the settle button reads "删除" and deletes the selection instead of starting an
     * order.
     */
    private final int MODE_EDIT = 0;
    private final int MODE_NORMAL = 1;
    private int editMode = MODE_NORMAL;

    /**
     * Row slide state that animateDelete applies on every bind. ANIM_HIDE slides the content left
     * to reveal the delete button, ANIM_SHOW slides it back and hides the button, and ANIM_NONE
     * leaves rows as laid out.
     */
    private final int ANIM_NONE = -1;
    private final int ANIM_HIDE = 1;
    private final int ANIM_SHOW = 2;
    private int animState = ANIM_NONE;
    /**
     * When true, the slide runs with zero duration. Rows rebound after a deletion then jump
     * straight to the edit position instead of replaying the animation.
     */
    private boolean animPending = false;
    /**
     * Two-decimal total of the selection, set by updateTotal and sent as "order_amount" with each
     * order request.
     */
    private String orderAmount;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_shopping_cart, container, false);
        new ViewInjector(this, this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requester = new ApiRequest(this);
        layoutManager = new BetterLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mProductList.setLayoutManager(layoutManager);

        // A second manager is needed because a LayoutManager can be attached to only one
        // RecyclerView. The field ends up holding the expired list's manager.
        layoutManager = new BetterLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mExpProductList.setLayoutManager(layoutManager);
        // One divider drawable is shared by both lists' decorations.
        Drawable divider = getContext().getResources().getDrawable(R.drawable.shopping_cart_divider_line);

        mProductList.addItemDecoration(new DividerItemDecoration(divider));
        mExpProductList.addItemDecoration(new DividerItemDecoration(divider));
        // The loading view is hidden when the recommendation reply reaches onResponse.
        showLoading();
        requestTopShelves();
        // These are touch listeners, not click listeners. onTouch consumes the event and toggles
        // the box itself on ACTION_UP, so selectAll runs once per press with the new state.
        mSelectAllCheck.setOnTouchListener(this);
        mSelectAllCheck_.setOnTouchListener(this);
        txtEdit.setOnClickListener(this);
        settleAccountButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        txtPurchase.setOnClickListener(this);

    }

    /**
     * Rebuilds cartGoods from the cached map. It then either shows the empty state at once or asks
     * the server which items to keep, and onResponse splits the items between cartGoods and
     * expGoods.
     */
    private void loadCart() {

        // Both lists are cleared first because this runs on every resume and the check reply
        // appends to expGoods.
        cartGoods.clear();
        expGoods.clear();
        // The cache holds a map from goods id to item. addToCart stores a LinkedHashMap, so
        // iteration follows the order in which items were first added.
        Map<Long, HtOrderGoods> gooodsMap = (Map<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
        if (gooodsMap != null) {
            Set<Long> keys = gooodsMap.keySet();
            for (Long key : keys) {
                HtOrderGoods cartGood = gooodsMap.get(key);
                cartGoods.add(cartGood);
            }
        }
        // With nothing cached, no request is sent: the empty layout appears right away and the
        // expired list is hidden.
        if (cartGoods.isEmpty()) {
            refreshProductList();
            refreshExpList();
        } else {
            showLoading();
            checkGoodsValid();

        }
    }

    /**
     * Sends every cart id in one comma-separated string. The request does nothing when the cart is
     * empty.
     */
    private void checkGoodsValid() {
        if (cartGoods != null && cartGoods.size() > 0) {
            String ids = "";
            for (HtOrderGoods goods : cartGoods) {
                ids += (goods.getGoodsId() + ",");
            }
            // For ids 3, 7 and 12 the loop yields "3,7,12," and the substring drops the trailing
            // comma. The size check above guarantees at least one id, so the string is never empty
            // here.
            ids = ids.substring(0, ids.length() - 1);
            ReqGoodsIdObj req = new ReqGoodsIdObj();
            req.setGoodsId(ids);
            requester.sendToServer(ApiConfig.serverUrl, "v1.0/good/queryFailure", req);
        }
    }

    /**
     * Creates the cart adapter on first use and only notifies it afterwards. With an empty
     * cartGoods it hides the header, the list, the bottom bar and the purchase-again area, and
     * shows the empty layout instead.
     */
    private void refreshProductList() {
        if (!cartGoods.isEmpty()) {
            if (cartAdapter == null) {
                cartAdapter = new CartAdapter();
                mProductList.setAdapter(cartAdapter);
            } else {
                cartAdapter.notifyDataSetChanged();
            }
            mTableHeaderLayout.setVisibility(View.VISIBLE);
            mProductList.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            mCartEmptyLayout.setVisibility(View.GONE);
            mPurchaseLayout.setVisibility(View.VISIBLE);
        } else {
            mTableHeaderLayout.setVisibility(View.GONE);
            mProductList.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            mCartEmptyLayout.setVisibility(View.VISIBLE);
            mPurchaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same lazy adapter pattern for the expired list, which is hidden when expGoods is
     * empty.
     */
    private void refreshExpList() {
        if (!expGoods.isEmpty()) {
            if (expAdapter == null) {
                expAdapter = new ExpProductAdapter();
                mExpProductList.setAdapter(expAdapter);
            } else {
                expAdapter.notifyDataSetChanged();
            }
            mExpProductList.setVisibility(View.VISIBLE);
        } else {
            mExpProductList.setVisibility(View.GONE);
        }
    }

    private void requestTopShelves() {
        requester.sendToServer(ApiConfig.serverUrl, "findShelvesTop5List", true, new String[0]);
    }

    /**
     * Configures the hosting activity's toolbar only when the activity is an ActivityBaseCompat.
     * It is called from onFirstShow.
     */
    private void setupToolbar() {
        if (getActivity() instanceof ActivityBaseCompat) {
            AbsToolbar toolbar = ((ActivityBaseCompat) getActivity()).getToolbar();
            toolbar.setNavigationDrawable(R.drawable.ht_index_return_btn);
            toolbar.setTitleColor(getResources().getColor(R.color.theme_text_color));
            toolbar.setTitle(R.string.pp_shopping_cart);
            ((ActivityBaseCompat) getActivity()).setToolbarMenu(R.menu.menu_shopping_cart);
            ((ActivityBaseCompat) getActivity()).setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The clicked item is not inspected, so every menu item opens the order list.
                    Intent orderIntent = new Intent(getContext(), ActivityOrdersList.class);
                    startActivity(orderIntent);
                    return true;
                }
            });
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * 显示推荐商品
     */
    private void showRecommendGoods(final ArrayList<ResHTGoodsObj> goodsList) {
        // Builds one slide page per recommended item. A null or empty list leaves the slider
        // untouched.
        if (goodsList != null && goodsList.size() > 0) {
            ArrayList<View> pagerViews = new ArrayList<>();
            for (int i = 0; i < goodsList.size(); i++) {
                View view = getInflater().inflate(R.layout.item_product, null);
                // Each page gets full width and a fixed height of 400 pixels.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 400);
                view.setLayoutParams(layoutParams);
                final ProductViewHolder holder = new ProductViewHolder(view);
                double costPrice = goodsList.get(i).getCostPrice();
                double goodsPrice = goodsList.get(i).getPrice();
                // The discount is the price in tenths of the cost price. A price of 68 against a
                // cost of 100 gives 6.8, printed as "6.8折".
                double value = (goodsPrice / costPrice) * 10;
                holder.discountText.setText(String.format(Locale.CHINA, "%.1f", value) + "折");
                holder.wantNumberText.setText(goodsList.get(i).getGoodsNumber() + "人想买");
                holder.productNameText.setText(goodsList.get(i).getGoodName());
                // Splits the two-decimal price at the dot so the integer part can be drawn larger.
                // For example, 12.5 becomes "12.50", then "12" and "50". Locale.CHINA keeps the
                // dot as the separator.
                String[] splits = String.format(Locale.CHINA, "%.2f", goodsList.get(i).getPrice()).split("[.]");
                StringBuilder builder = new StringBuilder();
                builder.append("<font><small>￥</small>").append("<big><big>").append(splits[0]).append("</big></big>")
                        .append("<small>.").append(splits[1]).append("</small></font>");
                holder.priceText.setText(Html.fromHtml(builder.toString()));
                builder.delete(0, builder.length());
                splits = String.format(Locale.CHINA, "%.2f", goodsList.get(i).getCostPrice()).split("[.]");
                String preffix = getString(R.string.origin_price);
                String suffix1 = splits[0];
                String suffix2 = "." + splits[1];
                // The original-price text is prefix + "￥" + integer + decimals. With integer "12"
                // and decimals ".50", the strikethrough covers "12.50" and the two 10dp spans
                // shrink "￥" and ".50", leaving the prefix and "12" at the view's own size.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(preffix + "￥" + suffix1 + suffix2);
                stringBuilder.setSpan(new StrikethroughSpan(), (preffix + "￥").length(), (preffix + "￥" + suffix1 + suffix2).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPxGlobal(10.0F)), preffix.length(), (preffix + "￥").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPxGlobal(10.0F)), (preffix + "￥" + suffix1).length(), (preffix + "￥" + suffix1 + suffix2).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.originPriceText.setText(stringBuilder);

                ImageLoader.getInstance().displayImage(goodsList.get(i).getMainPicture() + "", holder.productImage);
                pagerViews.add(view);
                // index is copied into a final local so the listener can reach this page's item.
                final int index = i;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HtOrderGoods good;
                        switch (v.getId()) {
                            case R.id.txt_add_to_cart:
                                addToCart(goodsList.get(index));
                                break;
                            case R.id.txt_purchase_imm:
                                ResHTGoodsObj goodsObj = goodsList.get(index);
                                // For buy now, if no selected item has this id, a one-piece item
                                // is added to the selection just long enough to start the order
                                // screen. The order then holds the current selection plus this
                                // product.
                                boolean contain = false;
                                for (HtOrderGoods orderGoods : selectedGoods) {
                                    if (orderGoods.getGoodsId() == goodsObj.getDmId()) {
                                        contain = true;
                                        break;
                                    }
                                }
                                if (!contain) {
                                    good = new HtOrderGoods();
                                    good.setDmId(goodsObj.getDmId());
                                    good.setGoodsName(goodsObj.getGoodName());
                                    good.setGoodsId(goodsObj.getDmId());
                                    good.setNumber(1);
                                    good.setCountMoney(goodsObj.getPrice());
                                    good.setSupMoney(goodsObj.getCostPrice());
                                    good.setMainPicture(goodsObj.getMainPicture());
                                    selectedGoods.add(good);
                                    selectMode = SELECT_PARTIAL;
                                    updateTotal();
                                    refreshProductList();

                                }
                                // A copy of the selection is passed, so taking the temporary item
                                // back out below leaves the order's list unchanged.
                                Map<String, Object> parm = new HashMap<>();
                                parm.put("product_list", new ArrayList<>(selectedGoods));
                                parm.put("order_amount", "" + orderAmount);
                                startFragment(FragmentMakeOrder.class, parm);
                                // The temporary item was appended last. Removing the final element
                                // restores the previous selection, and updateTotal restores the
                                // displayed total.
                                if (!contain) {
                                    selectedGoods.remove(selectedGoods.size() - 1);
                                    updateTotal();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                holder.addToCartButton.setOnClickListener(listener);
                holder.purchaseNowButton.setOnClickListener(listener);
            }
            // Pages change every 4000 ms.
            autoSlideView.setTimeInterval(4000);
            autoSlideView.setSlideViews(pagerViews);
            autoSlideView.startAutoSlide();
            autoSlideView.setOnItemClickListener(new AutoSlideBase.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Tapping a page opens the detail screen. It passes a partial HtOrderGoods
                    // with no quantity or cost price, plus a detail URL carrying the item id.
                    String htUrl = ApiConfig.devServerUrl + "/detail.html?goodId=" + goodsList.get(position).getDmId();
                    HtOrderGoods goods = new HtOrderGoods();
                    goods.setDmId(goodsList.get(position).getDmId());
                    goods.setGoodsId(goodsList.get(position).getDmId());
                    goods.setMainPicture(goodsList.get(position).getMainPicture());
                    goods.setCountMoney(goodsList.get(position).getPrice());
                    goods.setGoodsName(goodsList.get(position).getGoodName());
                    Intent intent = new Intent(getContext(), ActivityGoodDetail.class);
                    intent.putExtra("ht_goods", (Serializable) goods);
                    intent.putExtra("ht_url", htUrl);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Adds one piece of a recommended item to the cached cart, or bumps its count, writes the map
     * back, and moves the item to the end of cartGoods. If rows were slid aside for editing, it
     * also returns to normal mode.
     */
    private void addToCart(ResHTGoodsObj goodsObj) {
        LinkedHashMap<Long, HtOrderGoods> gooodsMap = (LinkedHashMap<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
        if (gooodsMap == null) {
            gooodsMap = new LinkedHashMap<>();
        }
        // The lookup uses dmId, which is also stored as goodsId. The keys therefore match those
        // used by the delete and quantity paths.
        HtOrderGoods cartGood = gooodsMap.get(goodsObj.getDmId());
        if (cartGood == null) {
            cartGood = new HtOrderGoods();
            cartGood.setDmId(goodsObj.getDmId());
            cartGood.setGoodsName(goodsObj.getGoodName());
            cartGood.setGoodsId(goodsObj.getDmId());
            cartGood.setNumber(1);
            cartGood.setCountMoney(goodsObj.getPrice());
            cartGood.setSupMoney(goodsObj.getCostPrice());
            cartGood.setMainPicture(goodsObj.getMainPicture());
            gooodsMap.put(goodsObj.getDmId(), cartGood);
            CacheManager2.getInstance().put("haitao_shopping_cart", gooodsMap);
        } else {
            // An existing item gains one piece, so a count of 2 becomes 3.
            cartGood.setNumber(cartGood.getGoodsNum() + 1);
            gooodsMap.put(goodsObj.getDmId(), cartGood);
            CacheManager2.getInstance().put("haitao_shopping_cart", gooodsMap);
        }
        // contains relies on HtOrderGoods.equals. A found item is removed so the add below moves
        // it to the end instead of listing it twice.
        if (cartGoods.contains(cartGood)) {
            cartGoods.remove(cartGood);
        } else {
            // A new row starts unticked, so a full selection becomes partial and both select-all
            // boxes are cleared. In partial mode the binder checks each row against selectedGoods.
            if (SELECT_ALL == selectMode) {
                selectMode = SELECT_PARTIAL;
            }
            mSelectAllCheck.setChecked(false);
            mSelectAllCheck_.setChecked(false);
        }
        cartGoods.add(cartGood);
        // Re-appending a selected item keeps it in the selection, and the total is recomputed with
        // its new count.
        if (selectedGoods.contains(cartGood)) {
            selectedGoods.remove(cartGood);
            selectedGoods.add(cartGood);
            updateTotal();
        }
        // Rows slid aside for editing are slid back and the controls return to normal mode. In any
        // other state, rows bind without animation.
        if (ANIM_HIDE == animState) {
            animState = ANIM_SHOW;
            editMode = MODE_NORMAL;
            txtEdit.setText(R.string.edit);
            settleAccountButton.setText("去结算");

        } else {
            animState = ANIM_NONE;
        }
        // Clearing animPending lets that slide back animate at normal speed.
        animPending = false;
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter();
            mProductList.setAdapter(cartAdapter);
        } else {
            cartAdapter.notifyDataSetChanged();
        }
        refreshProductList();
    }


    /**
     * Reloads from the cache on every resume, so cache changes made while away from this screen
     * appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCart();
    }

    /**
     * Handles the two server replies by request path. Errors are passed only to the base class in
     * onError.
     */
    @Override
    public void onResponse(String url, ResObj resObj, boolean fromCache) {
        super.onResponse(url, resObj, fromCache);
        // For the recommendation reply, hides the loading view and builds the slider when the data
        // is a ResLikeGoodsListObj.
        if ("findShelvesTop5List".equals(url)) {
            hideLoading();
            if (ResObj.CODE_SUCCESS == resObj.getCode()) {
                if (resObj.getData() instanceof ResLikeGoodsListObj) {
                    ResLikeGoodsListObj data = (ResLikeGoodsListObj) resObj.getData();
                    showRecommendGoods(data.getGoodS());
                }
            }
        }
        // For the check reply, cart items whose goods id appears in the returned list stay in
        // cartGoods and all others go to expGoods. If the list is missing or empty, every item
        // stays. For cart ids 3, 7 and 12 and a reply of 3 and 12, item 7 becomes expired.
        if ("v1.0/good/queryFailure".equals(url)) {
            if (ResObj.CODE_SUCCESS == resObj.getCode()) {
                hideEmptyView();
                List<ReqGoodIdObj> onShelves = null;
                if (resObj.getData() instanceof List) {
                    onShelves = (List<ReqGoodIdObj>) resObj.getData();
                }
                // ArrayList.clone is a shallow copy, so both lists share the same item objects,
                // which the contains check below depends on.
                ArrayList<HtOrderGoods> tempGoods = (ArrayList<HtOrderGoods>) cartGoods.clone();
                cartGoods.clear();
                for (int i = 0; i < tempGoods.size(); i++) {
                    if (onShelves != null && onShelves.size() > 0) {
                        for (ReqGoodIdObj goodIdObj : onShelves) {
                            if (tempGoods.get(i).getGoodsId() == goodIdObj.getGoodId()) {
                                cartGoods.add(tempGoods.get(i));
                                break;
                            }
                        }
                    } else {
                        cartGoods.add(tempGoods.get(i));
                    }
                }
                for (int i = 0; i < tempGoods.size(); i++) {
                    if (!cartGoods.contains(tempGoods.get(i))) {
                        expGoods.add(tempGoods.get(i));
                    }
                }
                refreshProductList();
                updateTotal();
                refreshExpList();
            }
        }

    }

    @Override
    public void onError(String errorUrl, int errorCode, String errorMsg) {
        super.onError(errorUrl, errorCode, errorMsg);

    }

    /**
     * Sets up the activity toolbar when the base class reports the first show.
     */
    @Override
    public void onFirstShow() {
        super.onFirstShow();
        setupToolbar();
    }


    @Override
    protected boolean isPendingFirstShow() {
        return true;
    }

    /**
     * Holds the views of one recommendation page. It is a plain holder built by hand for the
     * slider, not a RecyclerView holder.
     */
    class ProductViewHolder {
        private TextView discountText;
        private TextView wantNumberText;
        private TextView productNameText;
        private TextView priceText;
        private TextView originPriceText;
        private TextView addToCartButton;
        private TextView purchaseNowButton;
        private ImageView productImage;

        public ProductViewHolder(View view) {
            discountText = (TextView) view.findViewById(R.id.txt_discount);
            wantNumberText = (TextView) view.findViewById(R.id.txt_want_number);
            productNameText = (TextView) view.findViewById(R.id.txt_product_name);
            priceText = (TextView) view.findViewById(R.id.txt_price);
            originPriceText = (TextView) view.findViewById(R.id.txt_origin_price);
            addToCartButton = (TextView) view.findViewById(R.id.txt_add_to_cart);
            purchaseNowButton = (TextView) view.findViewById(R.id.txt_purchase_imm);
            productImage = (ImageView) view.findViewById(R.id.img_back);

        }
    }

    /**
     * Binds cartGoods rows. Each bind sets the checkbox from selectMode, wires the checkbox,
     * quantity and delete handlers for that position, and applies the current slide state.
     */
    class CartAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = getInflater().inflate(R.layout.order_item, parent, false);
            CartItemViewHolder viewHolder = new CartItemViewHolder(convertView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final CartItemViewHolder itemHolder = (CartItemViewHolder) holder;
            // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes
            // per pixel instead of four.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoader.getInstance().displayImage(cartGoods.get(position).getMainPicture(), itemHolder.goodsImage, options);
            itemHolder.nameText.setText(cartGoods.get(position).getGoodsName());

            itemHolder.numberText.setText("" + cartGoods.get(position).getGoodsNum());

            itemHolder.priceText.setText("" + cartGoods.get(position).getCountMoney());

            switch (selectMode) {
                case SELECT_NONE:
                    itemHolder.checkBox.setChecked(false);
                    break;
                case SELECT_ALL:
                    itemHolder.checkBox.setChecked(true);
                    break;
                case SELECT_PARTIAL:
                    if (selectedGoods.contains(cartGoods.get(position))) {
                        itemHolder.checkBox.setChecked(true);
                    } else {
                        itemHolder.checkBox.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
            // The touch is consumed (returns true), so the CheckBox never toggles itself. The
            // toggle happens here on ACTION_UP only, and each press changes the state exactly
            // once. selectMode changes to SELECT_PARTIAL only when some rows are unchecked.
            // Checking every row one by one sets SELECT_ALL.
            itemHolder.checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                        if (itemHolder.checkBox.isChecked()) {
                            HtOrderGoods orderGoods = cartGoods.get(position);
                            if (!selectedGoods.contains(orderGoods)) {
                                selectedGoods.add((orderGoods));
                            }
                        } else {
                            selectedGoods.remove(cartGoods.get(position));
                        }
                        // Settling is possible only while something is selected.
                        settleAccountButton.setEnabled(!selectedGoods.isEmpty());
                        // Both select-all boxes follow whether every cart item is now selected.
                        // The check compares sizes, which works because the contains check above
                        // keeps row toggles from adding duplicates.
                        mSelectAllCheck.setChecked(cartGoods.size() == selectedGoods.size());
                        mSelectAllCheck_.setChecked(cartGoods.size() == selectedGoods.size());
                        if (cartGoods.size() != selectedGoods.size()) {
                            selectMode = SELECT_PARTIAL;
                        } else {
                            selectMode = SELECT_ALL;
                        }
                        updateTotal();
                    }

                    return true;
                }
            });
            // Minus starts disabled at a count of 1, so this button never takes a quantity below
            // 1.
            itemHolder.minusButton.setEnabled((cartGoods.get(position).getGoodsNum() > 1));
            itemHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new count is read back from the displayed text. If it shows 2, a tap
                    // gives 1 and disables the button.
                    int i = Integer.parseInt(itemHolder.numberText.getText().toString()) - 1;
                    if (i <= 1) {
                        v.setEnabled(false);
                    }
                    HtOrderGoods orderGoods = cartGoods.get(position);
                    orderGoods.setNumber(i);
                    // The count is also written into the selected entry found by equals, which can
                    // be a separate object equal to the row item, so the total sees the change.
                    if (selectedGoods.contains(orderGoods)) {
                        int index = selectedGoods.indexOf(orderGoods);
                        HtOrderGoods selectedGood = selectedGoods.get(index);
                        selectedGood.setNumber(i);
                    }
                    itemHolder.numberText.setText(i + "");
                    // The cached map is updated as well, then the total is redrawn.
                    updateGoodsNumber(orderGoods.getGoodsId(), i);
                    updateTotal();
                }
            });
            itemHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus has no upper bound. Any result above 1 re-enables minus.
                    int i = Integer.parseInt(itemHolder.numberText.getText().toString()) + 1;
                    if (i > 1) {
                        itemHolder.minusButton.setEnabled(true);
                    }
                    HtOrderGoods orderGoods = cartGoods.get(position);
                    orderGoods.setNumber(i);
                    if (selectedGoods.contains(orderGoods)) {
                        int index = selectedGoods.indexOf(orderGoods);
                        HtOrderGoods selectedGood = selectedGoods.get(index);
                        selectedGood.setNumber(i);
                    }
                    itemHolder.numberText.setText(i + "");
                    updateGoodsNumber(orderGoods.getGoodsId(), i);
                    updateTotal();
                }
            });

            // Each bind slides the row to match animState, so toggling edit mode takes effect by
            // notifying the whole adapter.
            animateDelete(itemHolder.contentLayout, itemHolder.deleteButton, animPending);
            itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row delete removes the item from the cached map by goods id, then from the
                    // selection, then from cartGoods.
                    Map<Long, HtOrderGoods> maps = (Map<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
                    maps.remove(cartGoods.get(position).getGoodsId());
                    CacheManager2.getInstance().put("haitao_shopping_cart", maps);
                    if (selectedGoods.contains(cartGoods.get(position))) {
                        selectedGoods.remove(cartGoods.get(position));
                        updateTotal();
                        settleAccountButton.setEnabled(!selectedGoods.isEmpty());
                    }
                    cartGoods.remove(position);
                    // With animState ANIM_HIDE and animPending true, the rebound rows keep their
                    // delete buttons showing without animating again.
                    animState = ANIM_HIDE;
                    animPending = true;
                    // When the last item is removed, refreshProductList swaps in the empty layout.
                    if (cartGoods.isEmpty()) {
                        refreshProductList();
                    }
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * 滑动删除
         */
        private void animateDelete(RelativeLayout layout, final Button deleteButton, boolean noAnimation) {
            // The delete button travels in from the right screen edge. moveDistance is 40dp, for
            // example 120px at a density of 3. On a 1080px-wide screen the button then moves from
            // x=1080 to x=960 while the content moves from 0 to -120.
            int right = BuglyApplication.instance.getScreentSize().getWidth();
            int moveDistance = DensityUtil.dpToPxGlobal(40.0F);
            // noAnimation carries the animPending flag. A duration of 0 jumps straight to the end
            // position.
            int duration = noAnimation ? 0 : 300;
            ObjectAnimator animator1;
            ObjectAnimator animator2;
            switch (animState) {
                case ANIM_NONE:

                    break;
                case ANIM_HIDE:
                    animator1 = ObjectAnimator.ofFloat(layout, "x", 0, -moveDistance);
                    animator1.setDuration(duration);
                    animator1.setRepeatMode(ObjectAnimator.INFINITE);
                    // A repeat count of 0 plays each slide once.
                    animator1.setRepeatCount(0);
                    // Auto-cancel is available from API 18. It stops a running animator on the
                    // same target and property when a new one starts, so quick toggles do not
                    // fight.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        animator1.setAutoCancel(true);
                    }
                    animator1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The button is made visible as the slide begins, so it can be seen
                            // while moving in.
                            deleteButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    animator2 = ObjectAnimator.ofFloat(deleteButton, "x", right, right - moveDistance);
                    animator2.setDuration(duration);
                    animator2.setRepeatMode(ObjectAnimator.INFINITE);
                    animator2.setRepeatCount(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        animator2.setAutoCancel(true);
                    }

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animator1, animator2);
                    set.start();
                    break;
                case ANIM_SHOW:
                    animator1 = ObjectAnimator.ofFloat(layout, "x", -moveDistance, 0);
                    animator1.setDuration(duration);
                    animator1.setRepeatMode(ObjectAnimator.INFINITE);
                    animator1.setRepeatCount(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        animator1.setAutoCancel(true);
                    }

                    animator1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // On the way back, the button is hidden only after its slide off
                            // screen has finished.
                            deleteButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    animator2 = ObjectAnimator.ofFloat(deleteButton, "x", right - moveDistance, right);
                    animator2.setDuration(duration);
                    animator2.setRepeatMode(ObjectAnimator.INFINITE);
                    animator2.setRepeatCount(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        animator2.setAutoCancel(true);
                    }

                    AnimatorSet set2 = new AnimatorSet();
                    set2.playTogether(animator1, animator2);
                    set2.start();
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return cartGoods.size();
        }
    }

    /**
     * Ticks or clears every cart item and enables the settle button to match. If edit mode was on,
     * it leaves edit mode and slides rows back. Callers keep both select-all boxes in step.
     */
    private void selectAll(boolean check) {
        selectMode = check ? SELECT_ALL : SELECT_NONE;
        if (selectMode == SELECT_ALL) {
            selectedGoods.clear();
            selectedGoods.addAll(cartGoods);
            settleAccountButton.setEnabled(true);
        } else {
            selectedGoods.clear();
            settleAccountButton.setEnabled(false);
        }
        if (editMode == MODE_EDIT) {
            animState = ANIM_SHOW;
            txtEdit.setText(R.string.edit);
            editMode = MODE_NORMAL;
            settleAccountButton.setText("去结算");
        } else {
            animState = ANIM_NONE;
        }
        // Any slide back animates at normal speed.
        animPending = false;
        if (cartAdapter != null) {
            cartAdapter.notifyDataSetChanged();
        }
        updateTotal();

    }

    /**
     * Toggles whichever select-all box was released and mirrors the new state into the other box.
     * Returning true stops the box from also toggling itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction()) {
            switch (v.getId()) {
                case R.id.check_all:
                    mSelectAllCheck.setChecked(!mSelectAllCheck.isChecked());
                    selectAll(mSelectAllCheck.isChecked());
                    mSelectAllCheck_.setChecked(mSelectAllCheck.isChecked());
                    break;
                case R.id.check_all_:
                    mSelectAllCheck_.setChecked(!mSelectAllCheck_.isChecked());
                    selectAll(mSelectAllCheck_.isChecked());
                    mSelectAllCheck.setChecked(mSelectAllCheck_.isChecked());

                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 更新商品的数量
     */
    private void updateGoodsNumber(long goodId, int number) {
        // The map is read, changed and put back so CacheManager2 holds the new count. A missing
        // map or id leaves the cache as it is.
        Map<Long, HtOrderGoods> maps = (Map<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
        if (maps != null) {
            HtOrderGoods orderGoods = maps.get(goodId);
            if (orderGoods != null) {
                orderGoods.setNumber(number);
                maps.put(goodId, orderGoods);
                CacheManager2.getInstance().put("haitao_shopping_cart", maps);
            }
        }
    }

    /**
     * 更新支付信息
     */
    private void updateTotal() {
        // Sums price times count over selectedGoods. For example, 9.90 x 2 and 5.00 x 1 give 3
        // pieces and 24.80, shown as the count and "￥24.80" in the highlight colour.
        StringBuilder builder = new StringBuilder("");
        double total = 0;
        int count = 0;
        for (int i = 0; i < selectedGoods.size(); i++) {
            HtOrderGoods orderGoods = selectedGoods.get(i);
            total += (orderGoods.getCountMoney() * orderGoods.getGoodsNum());
            count += orderGoods.getGoodsNum();
        }
        // orderAmount is the same two-decimal string shown here and passed to the order screen.
        orderAmount = String.format("%.2f", total);
        builder.append("<font color='#7e7e7e'>共</font><font color='#ff2f4e'>")
                .append(count).append("</font><font color='#7e7e7e'>件</font>")
                .append("<br/><font color='#7e7e7e'>总金额: </font>")
                .append(" <font color='#ff2f4e'>￥").append(orderAmount).append("</font>");

        txtNumber.setText(Html.fromHtml(builder.toString()));

    }

    /**
     * The edit text toggles between normal and edit mode and rebinds all rows so they slide. Both
     * purchase controls close the activity, and the settle button either orders or deletes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_edit:
                // Entering edit mode slides rows aside and turns the settle button into a delete
                // button. Leaving edit mode reverses both.
                if (editMode == MODE_NORMAL) {
                    txtEdit.setText(R.string.finish);
                    editMode = MODE_EDIT;
                    animState = ANIM_HIDE;
                    settleAccountButton.setText("删除");


                } else {
                    txtEdit.setText(R.string.edit);
                    editMode = MODE_NORMAL;
                    animState = ANIM_SHOW;
                    settleAccountButton.setText("去结算");
                }
                animPending = false;
                if (cartAdapter != null) {
                    cartAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.txt_purchase_again:
                getActivity().finish();
                break;
            case R.id.button_purchase:
                getActivity().finish();
                break;
            case R.id.button_settle_acc:
                // In edit mode this button removes the selected goods from the cart.
                if (editMode == MODE_NORMAL) {
                    // In normal mode, the selection and the formatted total go to
                    // FragmentMakeOrder.
                    Map<String, Object> parm = new HashMap<>();
                    parm.put("product_list", selectedGoods);
                    parm.put("order_amount", "" + orderAmount);
                    startFragment(FragmentMakeOrder.class, parm);
                } else {
                    deleteSelectedGoods();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Read-only binder for expGoods. It reuses the cart row layout but wires no checkbox, quantity
     * or delete handlers.
     */
    class ExpProductAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = getInflater().inflate(R.layout.order_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new CartItemViewHolder(convertView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CartItemViewHolder itemHolder = (CartItemViewHolder) holder;
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoader.getInstance().displayImage(expGoods.get(position).getMainPicture(), itemHolder.goodsImage, options);
            itemHolder.nameText.setText(expGoods.get(position).getGoodsName());
            itemHolder.numberText.setText(expGoods.get(position).getGoodsNum() + "");
            itemHolder.priceText.setText(expGoods.get(position).getCountMoney() + "");

        }

        @Override
        public int getItemCount() {
            return expGoods.size();
        }
    }

    /**
     * Row views shared by both adapters. contentLayout and deleteButton are the two views that
     * animateDelete slides.
     */
    class CartItemViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView goodsImage;
        TextView nameText;
        TextView minusButton;
        TextView plusButton;
        TextView numberText;
        TextView priceText;
        Button deleteButton;
        RelativeLayout contentLayout;

        public CartItemViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.check);
            goodsImage = (ImageView) view.findViewById(R.id.image);
            nameText = (TextView) view.findViewById(R.id.txt_name);
            minusButton = (TextView) view.findViewById(R.id.img_minus);
            plusButton = (TextView) view.findViewById(R.id.img_plus);
            numberText = (TextView) view.findViewById(R.id.txt_number);
            priceText = (TextView) view.findViewById(R.id.txt_price);
            deleteButton = (Button) view.findViewById(R.id.button_delete);
            contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content_view);
        }
    }

    /**
     * Removes every selected item from the cached map and from cartGoods, writes the map back
     * once, and resets all selection state.
     */
    private void deleteSelectedGoods() {
        Map<Long, HtOrderGoods> maps = (Map<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
        for (HtOrderGoods goods : selectedGoods) {
            if (maps != null) {
                maps.remove(goods.getGoodsId());
            }
            cartGoods.remove(goods);
        }
        if (maps != null) {
            CacheManager2.getInstance().put("haitao_shopping_cart", maps);
        }
        selectedGoods.clear();
        selectMode = SELECT_NONE;
        mSelectAllCheck.setChecked(false);
        mSelectAllCheck_.setChecked(false);
        settleAccountButton.setEnabled(false);
        // Edit mode stays on, so animPending makes the remaining rows rebind still slid aside
        // without replaying the animation.
        animPending = true;
        updateTotal();
        // refreshProductList shows the empty layout if nothing is left.
        refreshProductList();
    }

    /**
     * Removes the cart key from the cache and empties both lists, then refreshes both views into
     * their empty states.
     */
    public void clearCart() {
        CacheManager2.getInstance().remove("haitao_shopping_cart");
        cartGoods.clear();
        expGoods.clear();
        refreshProductList();
        refreshExpList();
    }
}
