/*
 * Shows the supermarket cart as two lists read from the local database (items that can be bought
 * and items flagged unusable), plus a grid of suggested products fetched from the server for the
 * current storage center. refreshCart reloads both lists. updateCartState then redraws the empty
 * state, bottom bar, totals and settlement button, and passes the usable list to
 * ActivitySuperMarket for its badge. The settlement TextView's integer tag holds the button state
 * and is read on click to choose between checkout and deletion, while editMode switches the
 * adapters between buying and deleting. One ShowSelectPopup is shared by cart items and suggested
 * products; popupAction, pendingItem and selectedDetail tell the popup's confirm handler which of
 * the two opened it.
 */
package com.pridatra.app.supermaket.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.BaseBean;
import com.pridatra.app.supermaket.model.CartBean;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.supermaket.model.ProductBean;
import com.pridatra.app.supermaket.model.ProductDetailBean;
import com.pridatra.app.supermaket.model.ProductLikeBean;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.adapter.ProductAdapter;
import com.pridatra.app.supermaket.ui.adapter.CartAdapter;
import com.pridatra.app.supermaket.ui.activity.ActivityCart;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderPaySure;
import com.pridatra.app.supermaket.ui.activity.ActivityShowDetail;
import com.pridatra.app.supermaket.ui.activity.ActivitySuperMarket;
import com.pridatra.app.supermaket.ui.view.ShowSelectPopup;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.ViewUtil;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.wigdet.AutoSizeGridView;
import com.pridatra.app.wigdet.AutoSizeListView;
import com.pridatra.app.wigdet.ConfirmDialog;
import com.pridatra.app.wigdet.DialogManagerImpl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 超市购物车
 */

public class FragmentSuperCart extends FragmentBaseCompat implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 有效商品购物车
     */
    private CartAdapter usedAdapter;
    /**
     * 支持配送的失效商品
     */
    private CartAdapter unusedAdapter;
    /**
     * 有效商品的总布局
     */
    private AutoSizeListView orderListView;
    /**
     * 支持配送的失效商品的总布局
     */
    private AutoSizeListView unusedListView;
    /**
     * 支持配送的失效商品
     */
    private ArrayList<SubCartBean> unusedItems = new ArrayList<SubCartBean>();
    /**
     * 有效的商品列表
     */
    private ArrayList<SubCartBean> usedItems = new ArrayList<SubCartBean>();
    /**
     * Both boxes share this fragment's onCheckedChanged, which checks or unchecks the other box
     * too; syncCheckAll sets them from the per-item flags.
     */
    private CheckBox checkAllTop, checkAllBottom;
    /**
     * PopUpWindow规格选择面板
     */
    private ShowSelectPopup cartPopup;
    /**
     * 是否处于编辑状态
     */
    private boolean editMode = false;
    /**
     * 购物车中的其他喜欢
     */
    private AutoSizeGridView likeGridView;
    /**
     * Adapter over likeProducts; it also receives cartPopup and exposes cartIconLocation, which
     * loadProductDetail uses for the fly-to-cart animation.
     */
    private ProductAdapter likeAdapter;
    private ArrayList<ProductBean> likeProducts = new ArrayList<ProductBean>();
    //change、go_buy、创建订单的各种显示控制视图控件
    private TextView editView, mentionView, goBuyView, guessTitleView;
    /**
     * Redrawn by updateTotal with the number part shown in red through ViewUtil.highlightMatches.
     */
    private TextView countView, priceView;

    /**
     * Its click, like goBuyView's, returns to the main tab or finishes the host activity.
     */
    private Button goBuyButton;
    /**
     * tag：1 可结算，2 不可结算，3 删除
     */
    private TextView settlementView;
    /**
     * The inflated layout; every view lookup in this fragment, including those made at click time,
     * goes through it.
     */
    private LinearLayout rootView;
    private ScrollView containerView;
    private ApiRequest httpRequest;
    /**
     * Cart row whose spec is being changed; set by selectCartItem and written back to the database
     * when the popup confirms with popupAction 0.
     */
    private SubCartBean pendingItem;
    /**
     * Order payload handed to ActivityOrderPaySure; updateTotal keeps its total and payment price
     * equal to the checked sum, and goToSettlement fills its order list.
     */
    private CartBean cart = new CartBean();
    /**
     * Latest goods detail from the server; both popup branches read the chosen spec, SKU and price
     * from it, so it has to be loaded before the popup is confirmed.
     */
    private ProductDetailBean selectedDetail;
    /**
     * Storage-center info whose id is a query parameter on every goods request here and whose
     * minimum money sets the checkout threshold. It arrives asynchronously, so several methods
     * fetch it on demand while it is null.
     */
    private CczxidBean cczxBean;
    private int popupAction; //0:更新购物车商品规格，1:加入购物车
    /**
     * Minimum order amount compared with the checked total; zero counts as not yet loaded, so
     * updateSettlementButton keeps looking it up while it stays zero.
     */
    private int minimumMoney;

    /**
     * Only inflates the layout; views are looked up later in onActivityCreated, once the host
     * activity exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_supermarket_cart, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpRequest = new ApiRequest(this);
        // Order matters: bindListeners creates cartPopup, which initData then passes to all three
        // adapters, so running initData first would give the adapters a null popup.
        initViews();
        bindListeners();
        initData();
    }

    private void initViews() {
        containerView = (ScrollView) rootView.findViewById(R.id.sv_cart_container);

        orderListView = (AutoSizeListView) rootView.findViewById(R.id.lv_show_sub_orders);
        unusedListView = (AutoSizeListView) rootView.findViewById(R.id.lv_show_sub_unused);
        checkAllTop = (CheckBox) rootView.findViewById(R.id.cb_choice_all);
        editView = (TextView) rootView.findViewById(R.id.txt_change);
        mentionView = (TextView) rootView.findViewById(R.id.txt_mention);
        goBuyView = (TextView) rootView.findViewById(R.id.txt_go_buy);
        goBuyButton = (Button) rootView.findViewById(R.id.btn_to_gobuy);

        likeGridView = (AutoSizeGridView) rootView.findViewById(R.id.gv_show_like);

        checkAllBottom = (CheckBox) rootView.findViewById(R.id.cb_checked_all);
        countView = (TextView) rootView.findViewById(R.id.txt_count);
        priceView = (TextView) rootView.findViewById(R.id.txt_price);
        settlementView = (TextView) rootView.findViewById(R.id.txt_settlement);
        guessTitleView = (TextView) rootView.findViewById(R.id.txt_guess_title);
        // The tag must be an Integer before updateCartState casts it, which first happens in the
        // refreshCart call inside initData.
        settlementView.setTag(2);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Draws zero totals before the database load; updateTotal overwrites them.
        ViewUtil.highlightMatches(getActivity(), countView, "0", "共0件", R.color.red);
        ViewUtil.highlightMatches(getActivity(), priceView, "¥0.00", "总金额：¥0.00", R.color.red);
        usedAdapter = new CartAdapter(getActivity(), usedItems, R.layout.item_super_market_sub_cart_show, cartPopup, this);
        orderListView.setAdapter(usedAdapter);
        unusedAdapter = new CartAdapter(getActivity(), unusedItems, R.layout.item_super_market_sub_cart_show, cartPopup, this);
        unusedListView.setAdapter(unusedAdapter);
        likeAdapter = new ProductAdapter(getActivity(), likeProducts, R.layout.item_super_market_search_result, cartPopup);
        likeGridView.setAdapter(likeAdapter);
        // refreshCart needs the adapters created just above, since it ends by notifying them.
        refreshCart();
        // The storage center arrives through a callback; only then can the minimum-price text be
        // set and the suggested goods requested, because that request needs its id.
        UserUtils.loadStorageCenter(getActivity(), new UserUtils.CczxidCallback() {
            @Override
            public void onCczxid(CczxidBean bean) {
                FragmentSuperCart.this.cczxBean = bean;
                if (bean != null) {
                    mentionView.setText("起送价" + bean.getMinimumMoney());
                } else {
                    mentionView.setText("");
                }
                loadLikeGoods();
            }
        });
        ((ScrollView) rootView.findViewById(R.id.sv_cart_container)).smoothScrollTo(0, 0);
    }

    /**
     * Does nothing until cczxBean is known; fetches the suggested goods for that storage center
     * and replaces likeProducts with the product of each returned entry, then scrolls the
     * container back to the top.
     */
    private void loadLikeGoods() {
        if (cczxBean != null) {
            ApiRequest likeRequest = new ApiRequest(new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(String url, ResObj resObj, boolean isPostRequest) {
                    // An empty JSON array is treated like no data, so the previous suggestions
                    // stay on screen.
                    if (resObj.getData() != null && !JSON.toJSONString(resObj.getData()).equals("[]")) {
                        // The array is wrapped in an object under a list key so
                        // BaseBean.setObjectList can parse it into ProductLikeBean objects; e.g.
                        // [a,b] becomes {"list":[a,b]}.
                        BaseBean baseBean = BaseBean.setObjectList(ProductLikeBean.class, "{\"list\":" + JSON.toJSONString(resObj
                                .getData()) + "}");
                        ArrayList<ProductLikeBean> items = (ArrayList<ProductLikeBean>) baseBean.getModelList();
                        // Returns before clearing, so a parse that yields nothing keeps the old
                        // grid.
                        if (items == null || items.size() == 0) return;
                        likeProducts.clear();
                        for (int i = 0; i < items.size(); i++) {
                            likeProducts.add(items.get(i).getProduct());
                        }
                        likeAdapter.setData(likeProducts);
                        likeGridView.setFocusable(false);
                        unusedListView.setFocusable(false);
                        orderListView.setFocusable(false);

                        ((ScrollView) rootView.findViewById(R.id.sv_cart_container)).smoothScrollTo(0, 0);
                    }
                }

                @Override
                public void onError(String url, int code, String errorText) {
                    TipManager.getInstance().showToast(getActivity(), "数据获取失败:" + errorText);
                }
            });
            // Sends the storage center id as the cczxId query parameter to the suggested-goods
            // endpoint under /qtz_sm.
            likeRequest.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm",
                    "supermarket/goodsAPP/getEnjoyGoodsList?cczxId=" + cczxBean.getCczxID(), true, new String[]{});
        }
    }

    /**
     * 外界想要刷新购物车数据时调用，当因为购物车有了改变需要更新数据时就来调用这个函数
     */
    public void refreshCart() {
        // Clears and refills both field lists from the database, splitting on isUnUsed; e.g. rows
        // A (usable) and B (unusable) give usedItems [A] and unusedItems [B].
        if (usedItems != null) {
            usedItems.clear();
            unusedItems.clear();
            ArrayList<SubCartBean> cartItems = DbOperateUtil.getCartItems();
            SubCartBean item;
            for (int i = 0; i < cartItems.size(); i++) {
                item = cartItems.get(i);
                if (item.isUnUsed()) {
                    unusedItems.add(cartItems.get(i));
                } else {
                    usedItems.add(cartItems.get(i));
                }
            }
            // Requires the adapters from initData; after notifying them, updateCartState
            // recomputes everything shown around the lists.
            usedAdapter.notifyDataSetChanged();
            unusedAdapter.notifyDataSetChanged();
            updateCartState();
        }
    }

    /**
     * 在refreshCart中使用，用此方法更新购物车显示的样式，适配adapter中数据的改变
     */
    public void updateCartState() {
        // If the bottom box was checked, unchecking it fires onCheckedChanged(false), which clears
        // every usable item's check and the top box.
        checkAllBottom.setChecked(false);
        // Rebinds the fields to the adapters' current lists, so later counts and loops follow the
        // adapter data.
        usedItems = (ArrayList<SubCartBean>) usedAdapter.getItems();
        unusedItems = (ArrayList<SubCartBean>) unusedAdapter.getItems();
        if (usedItems.size() > 0 || unusedItems.size() > 0) {
            rootView.findViewById(R.id.ll_empty_mention).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_cart_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_show_buys).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_empty_mention).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_cart_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_show_buys).setVisibility(View.GONE);
            // With nothing in the cart, edit mode is dropped and the button forced to state 2 so
            // it shows as a grey 去结算.
            settlementView.setTag(2);
            editMode = false;
            usedAdapter.setEditMode(editMode);
            unusedAdapter.setEditMode(editMode);
            editView.setText("编辑");
        }
        // Redraws the button from its current tag: 1 or 2 keep the totals area visible, 3 hides it
        // and clears all checks.
        applySettlementState(((Integer) settlementView.getTag()).intValue());
        updateTotal();
        // The spacer appears only when unusable items exist, and the minimum-price notice below
        // only when usable ones do.
        if (unusedItems.size() > 0) {
            rootView.findViewById(R.id.v_blank).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.v_blank).setVisibility(View.GONE);
        }
        if (usedItems.size() > 0) {
            rootView.findViewById(R.id.ll_mention_container).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_mention_container).setVisibility(View.GONE);
        }
        // Runs on every state update, so the host's badge follows each reload and deletion.
        notifyActivityCart();
    }

    /**
     * 把有效商品列表同步给ActivitySuperMarket
     */
    public void notifyActivityCart() {
        // Other hosts get no badge update; only the usable list is passed.
        if (getActivity() instanceof ActivitySuperMarket) {
            ((ActivitySuperMarket) getActivity()).updateCartBadge(usedItems);
        }
    }

    /**
     * Registers the fragment as handler for both check-all boxes and all four clickable views,
     * creates the shared popup, and opens a detail page when a suggestion is tapped.
     */
    private void bindListeners() {
        checkAllTop.setOnCheckedChangeListener(this);
        checkAllBottom.setOnCheckedChangeListener(this);
        settlementView.setOnClickListener(this);
        editView.setOnClickListener(this);
        goBuyView.setOnClickListener(this);
        goBuyButton.setOnClickListener(this);
        cartPopup = new ShowSelectPopup(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branch set by whichever detail load opened the popup: 0 from loadCartItemDetail,
                // 1 from loadProductDetail.
                if (popupAction == 0) {
                    // Copies the chosen spec, SKU id and price onto the existing cart row, saves
                    // it, then reloads the cart so the totals use the new price.
                    pendingItem.setGoodsSpec(selectedDetail.getGoodsSpec());
                    pendingItem.setSkuId(selectedDetail.getSkuId());
                    pendingItem.setPrice(selectedDetail.getPrice());
                    DbOperateUtil.updateCartItem(pendingItem);
                    cartPopup.dismiss();
                    // Here the refresh broadcast goes out only when hosted in ActivityCart, while
                    // the add branch below always sends it.
                    if (getActivity() instanceof ActivityCart) {
                        getActivity().sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA"));
                    }
                    refreshCart();
                } else if (popupAction == 1) {
                    // Builds a new cart row from the detail and adds it to the database; the
                    // visible cart lists are not reloaded in this branch.
                    SubCartBean item = new SubCartBean();
                    item.copy(selectedDetail);
                    DbOperateUtil.addToCart(item);
                    cartPopup.dismiss();
                    likeAdapter.notifyDataSetChanged();
                    TipManager.getInstance().showToast(getActivity(), "添加购物车成功！");
                    getActivity().sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA"));
                }
            }
        });
        likeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes likeProducts directly, so the grid has to show that list in
                // the same order.
                showProductDetail(likeProducts.get(position));
            }
        });
    }

    /**
     * Builds the detail page URL from the cached location, the stored token, the goods id and the
     * storage center id, then opens it in ActivityShowDetail with the caller's class name as the
     * from extra. It does nothing if either the location cache or the storage center is missing.
     */
    private void showProductDetail(final ProductBean product) {
        UserUtils.loadStorageCenter(getActivity(), new UserUtils.CczxidCallback() {
            @Override
            public void onCczxid(CczxidBean cczxBean) {
                LocationDetails location = (LocationDetails) com.pridatra.app.cache.CacheManager2.getInstance().get("main_location_cache");
                if (location == null || cczxBean == null) return;
                MyHashMap params = new MyHashMap();
                params.put("latitude", location.getLatitude() + "");
                params.put("longitude", location.getLongitude() + "");
                params.put("token", FileUtils.getString("tokenID"));
                params.put("goodsId", product.getGoodsId() + "");
                params.put("cczxId", cczxBean.getCczxID());
                Bundle bundle = new Bundle();
                bundle.putString(getActivity().getResources().getString(R.string.intent_key_from), getActivity().getClass().getName());
                // params.toString() supplies the query string appended after the question mark.
                String url = ServerAddress.getInstance().getBaseUrl() + "/qtz_sm/ppsh_cs/supermarket/detail.html?" + params.toString();
                bundle.putString(getActivity().getResources().getString(R.string.intent_key_url), url);
                ActivityNavigator.startActivity(getActivity(), ActivityShowDetail.class, bundle);
            }
        });
    }


    /**
     * 两个checkbox的点击回调，主要是修改usedAdapter和unusedAdapter中相应的数据
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only usable items follow the box outside edit mode; unusable ones are changed below only
        // in edit mode, since checkout takes only usable items but deletion removes checked rows
        // from both lists.
        for (int i = 0; i < usedItems.size(); i++)
            usedItems.get(i).setIsChecked(isChecked);
        updateSettlementButton();
        // Setting both boxes re-enters this method at most once: CompoundButton ignores setChecked
        // when the state is unchanged, so once both boxes match the calls stop.
        checkAllBottom.setChecked(isChecked);
        checkAllTop.setChecked(isChecked);
        updateTotal();
        usedAdapter.notifyDataSetChanged();
        if (editMode) {
            for (int i = 0; i < unusedItems.size(); i++)
                unusedItems.get(i).setIsChecked(isChecked);
        }
        usedAdapter.finishEditing();
        unusedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Every click first ends editing in the usable-items adapter, then dispatches on the view
        // id.
        usedAdapter.finishEditing();
        switch (v.getId()) {
            case R.id.txt_change:
                toggleEditMode();
                break;
            // Inside ActivitySuperMarket the main tab is selected in place; in any other host a
            // broadcast asks for the main page and the host finishes.
            case R.id.btn_to_gobuy:
                if (getActivity() instanceof ActivitySuperMarket) {
                    RadioGroup radioGroup = (RadioGroup) ((ActivitySuperMarket) getActivity()).findViewById(R.id.group_tab);
                    radioGroup.check(R.id.radio_main);
                } else {
                    getActivity().sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_GO_MAIN"));
                    getActivity().finish();
                }
                break;
            // Same action as the empty-cart button above.
            case R.id.txt_go_buy:
                if (getActivity() instanceof ActivitySuperMarket) {
                    RadioGroup radioGroup = (RadioGroup) ((ActivitySuperMarket) getActivity()).findViewById(R.id.group_tab);
                    radioGroup.check(R.id.radio_main);
                } else {
                    getActivity().sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_GO_MAIN"));
                    getActivity().finish();
                }
                break;
            case R.id.txt_settlement:
                // Tag 2 matches no case, so taps on a grey button do nothing.
                switch ((Integer) settlementView.getTag()) {
                    case 1:
                        goToSettlement();
                        break;
                    case 3:
                        confirmDelete();
                        break;
                }
                break;
        }
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        // Ignored on an empty cart. The tag is set for the new mode before editMode flips:
        // entering edit mode sets 3 and leaving sets 2. updateSettlementButton then returns early
        // while editMode is true, so 3 sticks; on leaving it recomputes 1 or 2 from the checked
        // total.
        if (usedItems.size() > 0 || unusedItems.size() > 0) {
            // Clears the usable items' checks through onCheckedChanged when the bottom box was
            // checked.
            checkAllBottom.setChecked(false);
            if (editMode) {
                editView.setText("编辑");
                settlementView.setTag(2);
            } else {
                settlementView.setTag(3);
                editView.setText("完成");
            }
            applySettlementState(((Integer) settlementView.getTag()).intValue());
            editMode = !editMode;
            updateSettlementButton();
            usedAdapter.setEditMode(editMode);
            usedAdapter.notifyDataSetChanged();
            unusedAdapter.setEditMode(editMode);
            unusedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps a tag to the button's text, colour and the visibility of the middle totals area; values
     * other than 1, 2 and 3 change nothing. Case 3 also unchecks every row in both lists, so
     * deletion starts from an empty selection.
     */
    private void applySettlementState(int state) {
        switch (state) {
            case 2:
                rootView.findViewById(R.id.ll_bottom_mid).setVisibility(View.VISIBLE);
                settlementView.setText("去结算");
                settlementView.setBackgroundColor(getResources().getColor(R.color.grey_b4));
                break;
            case 1:
                rootView.findViewById(R.id.ll_bottom_mid).setVisibility(View.VISIBLE);
                settlementView.setText("去结算");
                settlementView.setBackgroundColor(getResources().getColor(R.color.title_color_green));
                break;
            case 3:
                settlementView.setText("删除");
                settlementView.setBackgroundColor(getResources().getColor(R.color.red));
                rootView.findViewById(R.id.ll_bottom_mid).setVisibility(View.INVISIBLE);
                for (int i = 0; i < unusedItems.size(); i++)
                    unusedItems.get(i).setIsChecked(false);
                for (int i = 0; i < usedItems.size(); i++)
                    usedItems.get(i).setIsChecked(false);
                break;
        }
    }

    /**
     * 当删除动作执行时带一个提示框，如果确定删除调用removeCheckedItems()函数
     */
    private void confirmDelete() {
        // Deletion needs at least one checked row in either list; otherwise only a toast is shown.
        if (!hasCheckedItems()) {
            TipManager.getInstance().showToast(getActivity(), "请先选择您要删除的商品！");
        } else {
            DialogManagerImpl.create(getActivity()).showInputDialog("删除", "取消", "温馨提示", "确定删除当前商品吗",
                    new ConfirmDialog.DialogActionListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            dialog.dismiss();
                            // Both lists lose their checked rows, in the database and in the
                            // adapters, before the cart state is redrawn.
                            removeCheckedItems(usedAdapter);
                            removeCheckedItems(unusedAdapter);
                            updateCartState();
                            if (getActivity() instanceof ActivityCart) {
                                getActivity().sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA"));
                            }
                        }
                    });
        }
    }

    /**
     * 当购物车有被选中商品时可以点击下一步到结算界面
     */
    private void goToSettlement() {
        // A user who is not logged in gets the login prompt instead, and nothing else runs.
        if (!LoginUtils.isLoggedIn()) {
            UserUtils.showLoginPrompt(getActivity(), "", 100);
            return;
        }
        // Only an entirely empty cart gets this message; a cart holding only unusable items passes
        // this test and then fails the selection check below.
        if (usedItems.size() == 0 && unusedItems.size() == 0) {
            TipManager.getInstance().showToast(getActivity(), "购物车空空的哦，去逛逛吧！");
        } else {
            ArrayList orderBuys = new ArrayList<>();
            // Only checked usable items go into the order; unusable ones are never included.
            ArrayList<SubCartBean> items = (ArrayList<SubCartBean>) usedAdapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked())
                    orderBuys.add(items.get(i));
            }
            if (orderBuys.size() > 0) {
                // The whole CartBean, with totals already set by updateTotal, is serialized into
                // the bundle.
                cart.setOrderBuys(orderBuys);
                Bundle bundle = new Bundle();
                bundle.putSerializable(getActivity().getResources().getString(R.string.intent_key_bean), cart);
                ActivityNavigator.startActivity(getActivity(), ActivityOrderPaySure.class, bundle);
            } else {
                TipManager.getInstance().showToast(getActivity(), "请选择您要购买的商品！");
            }

        }
    }


    /**
     * 判断是否购物车中是否又被选中的商品
     */
    private boolean hasCheckedItems() {
        // Returns true at the first checked row, usable list first; reaching the end means nothing
        // is checked. Like updateTotal, it rebinds both fields to the adapter lists.
        boolean checked = false;
        usedItems = (ArrayList<SubCartBean>) usedAdapter.getItems();
        for (int i = 0; i < usedItems.size(); i++) {
            if (usedItems.get(i).isChecked()) {
                return true;
            }
        }
        unusedItems = (ArrayList<SubCartBean>) unusedAdapter.getItems();
        for (int i = 0; i < unusedItems.size(); i++) {
            if (unusedItems.get(i).isChecked()) {
                return true;
            }
        }
        return checked;
    }

    /**
     * 循环删除被选中的项
     */
    private void removeCheckedItems(CartAdapter adapter) {
        // Removing through the iterator avoids ConcurrentModificationException, and each checked
        // row is deleted from the database before it leaves the list; e.g. with A and C checked in
        // [A, B, C], only [B] remains.
        ArrayList<SubCartBean> items = (ArrayList<SubCartBean>) adapter.getItems();
        for (Iterator<SubCartBean> localIterator = items.iterator(); localIterator.hasNext(); ) {
            SubCartBean item = localIterator.next();
            if (item.isChecked()) {
                DbOperateUtil.deleteCartItem(item);
                localIterator.remove();
            }
        }
        // Hands the pruned list back so the adapter redraws without the removed rows.
        adapter.setData(items);
    }

    /**
     * 更新结算按钮的状态
     */

    public void updateSettlementButton() {
        // In edit mode the button belongs to deletion and keeps tag 3, so nothing is recomputed.
        if (editMode) return;
        ArrayList<SubCartBean> orderBuys = new ArrayList<>();
        ArrayList<SubCartBean> items = (ArrayList<SubCartBean>) usedAdapter.getItems();
        double totalPrice = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                orderBuys.add(items.get(i));
                // Sum of price times count over checked usable rows; e.g. 12.5 × 2 plus 3 × 1
                // gives 28.0.
                totalPrice = totalPrice + items.get(i).getPrice() * items.get(i).getBuyCount();
            }
        }
        settlementView.setText("去结算");
        // The minimum is fetched lazily, from cczxBean or from the cached storage center when
        // cczxBean is still null.
        if (minimumMoney == 0) {
            if (cczxBean == null) {
                cczxBean = UserUtils.getCachedStorageCenter(getActivity());
            }
            if (cczxBean != null)
                minimumMoney = cczxBean.getMinimumMoney();
        }
        if (orderBuys.size() > 0) {
            // Enabled (tag 1, green) only when something is checked and the sum reaches the
            // minimum, with an equal sum counting as reached; with a minimum of 30, the 28.0 above
            // stays at tag 2, grey.
            if (totalPrice < minimumMoney) {
                settlementView.setTag(2);
                settlementView.setBackgroundColor(getResources().getColor(R.color.grey_b4));
            } else {
                settlementView.setTag(1);
                settlementView.setBackgroundColor(getResources().getColor(R.color.title_color_green));
            }
        } else {
            settlementView.setTag(2);
            settlementView.setBackgroundColor(getResources().getColor(R.color.grey_b4));
        }
    }


    /**
     * 根据各商品的选中状态同步两个全选框
     */
    public void syncCheckAll() {
        // Outside edit mode only usable items decide the check-all state; in edit mode unusable
        // items must all be checked too. An empty list counts as all checked.
        boolean allCheckedUsed = true;
        usedItems = (ArrayList<SubCartBean>) usedAdapter.getItems();
        for (int i = 0; i < usedItems.size(); i++) {
            if (!usedItems.get(i).isChecked())
                allCheckedUsed = false;
        }
        boolean allCheckedUnused = true;
        unusedItems = (ArrayList<SubCartBean>) unusedAdapter.getItems();
        for (int i = 0; i < unusedItems.size(); i++) {
            if (!unusedItems.get(i).isChecked())
                allCheckedUnused = false;
        }
        if ((!editMode && allCheckedUsed) || (editMode && allCheckedUsed && allCheckedUnused)) {
            // Listeners stay attached here, so a box that changes fires onCheckedChanged, which
            // marks every usable item checked (they already are) and refreshes the totals.
            checkAllTop.setChecked(true);
            checkAllBottom.setChecked(true);
        } else {
            // Listeners are detached while unchecking; otherwise onCheckedChanged(false) would
            // clear every usable item's check instead of only reflecting the one that was
            // unticked.
            checkAllTop.setOnCheckedChangeListener(null);
            checkAllBottom.setOnCheckedChangeListener(null);
            checkAllTop.setChecked(false);
            checkAllBottom.setChecked(false);
            checkAllTop.setOnCheckedChangeListener(this);
            checkAllBottom.setOnCheckedChangeListener(this);
        }

    }

    /**
     * 计算并显示选中商品的数量和总金额
     */
    public void updateTotal() {
        // Counts and sums only checked usable items; e.g. 2 of A at 12.5 and 1 of B at 3 show 共3件
        // and 总金额：¥28.00.
        int totalBuyCount = 0;
        double totalPrice = 0;
        usedItems = (ArrayList<SubCartBean>) usedAdapter.getItems();
        for (int i = 0; i < usedItems.size(); i++) {
            if (usedItems.get(i).isChecked()) {
                totalBuyCount = totalBuyCount + usedItems.get(i).getBuyCount();
                totalPrice = totalPrice + usedItems.get(i).getPrice() * usedItems.get(i).getBuyCount();
            }
        }
        // Always two decimals and no grouping separator: 28 prints 28.00 and 1234.5 prints
        // 1234.50.
        DecimalFormat df = new DecimalFormat("###0.00");
        ViewUtil.highlightMatches(getActivity(), countView, "" + totalBuyCount, "共" + totalBuyCount + "件", R.color.red);
        ViewUtil.highlightMatches(getActivity(), priceView, "¥" + df.format(totalPrice), "总金额：¥" + df.format(totalPrice), R.color.red);
        // Total and payment price get the same sum; nothing here applies a discount or fee.
        cart.setTotalPrice(totalPrice);
        cart.setPaymentPrice(totalPrice);
        // The bottom bar hides only when both lists are empty.
        if (usedItems.size() == 0 && unusedItems.size() == 0)
            rootView.findViewById(R.id.ll_cart_bottom).setVisibility(View.GONE);
        else
            rootView.findViewById(R.id.ll_cart_bottom).setVisibility(View.VISIBLE);
    }

    /**
     * 有效商品被点击时调用，加载商品详情以修改规格
     */
    public void selectCartItem(final SubCartBean item) {
        // Stores the row first so the popup's update branch can write to it later, then loads the
        // detail once the storage center is known; if no storage center arrives, the tap does
        // nothing.
        pendingItem = item;
        if (cczxBean == null) {
            UserUtils.loadStorageCenter(getActivity(), new UserUtils.CczxidCallback() {
                @Override
                public void onCczxid(CczxidBean cczxID) {
                    cczxBean = cczxID;
                    if (cczxID != null) {
                        loadCartItemDetail(item);
                    }
                }
            });
        } else {
            loadCartItemDetail(item);
        }
    }


    private void loadCartItemDetail(final SubCartBean item) {
        // Shows a loading state that both callbacks hide. Falls back to the storage center kept in
        // CacheManager2 under the resource key when cczxBean is still null.
        showLoading();
        if (cczxBean == null) {
            cczxBean = (CczxidBean) com.pridatra.app.cache.CacheManager2.getInstance().get(getResources().getString(R.string.sql_supermarket_cczxid_bean));
            minimumMoney = cczxBean.getMinimumMoney();
        }
        MyHashMap params = new MyHashMap();
        params.put("goodsId", item.getGoodsId() + "");
        params.put("cczxId", cczxBean.getCczxID());
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String url, ResObj resObj, boolean isPostRequest) {
                hideLoading();
                // The URL check confirms the response belongs to the goods-detail request before
                // its data is read.
                if (url.contains("supermarket/goodsAPP/getGoodsDetail") && resObj != null) {
                    selectedDetail = (ProductDetailBean) resObj.getData();
                    if (selectedDetail == null) {
                        TipManager.getInstance().showToast(getActivity(), "获取数据失败！");
                        return;
                    }
                    // The popup gets the picture and price from the cart row rather than from the
                    // server detail.
                    selectedDetail.setPic(item.getPic());
                    selectedDetail.setPrice(item.getPrice());
                    // Mode 0 is set before the popup appears, so its confirm handler edits
                    // pendingItem instead of adding a new row.
                    if (selectedDetail.getSku() == null) { //显示规格选择器
                        cartPopup.bindProduct(selectedDetail);
                        popupAction = 0; //更新
                        cartPopup.showAtLocation((View) rootView.findViewById(R.id.ll_container), Gravity.CENTER, 0, 0);
                    } else {  //仅有一种规格
                        TipManager.getInstance().showToast(getActivity(), "当前商品仅有一种规格！");
                    }
                }
            }

            @Override
            public void onError(String url, int errorCode, String message) {
                hideLoading();
                TipManager.getInstance().showToast(getActivity(), message);
            }
        }).sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", "supermarket/goodsAPP/getGoodsDetail?" + params.toString(), true, new String[]{});
    }

    /**
     * 其他喜欢的商品被点击时调用，加载商品详情以加入购物车
     */
    public void selectProduct(final ProductBean sub) {
        // Works like selectCartItem for a suggested product but keeps no pending row, since this
        // path adds rather than edits.
        if (cczxBean == null) {
            UserUtils.loadStorageCenter(getActivity(), new UserUtils.CczxidCallback() {
                @Override
                public void onCczxid(CczxidBean cczxID) {
                    cczxBean = cczxID;
                    if (cczxID != null) {
                        loadProductDetail(sub);
                    }
                }
            });
        } else {
            loadProductDetail(sub);
        }
    }

    /**
     * Requires a non-null cczxBean; its only caller, selectProduct, ensures that first.
     */
    private void loadProductDetail(final ProductBean sub) {
        showLoading();
        MyHashMap params = new MyHashMap();
        params.put("goodsId", sub.getGoodsId() + "");
        params.put("cczxId", cczxBean.getCczxID());
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String url, ResObj resObj, boolean isPostRequest) {
                hideLoading();
                selectedDetail = (ProductDetailBean) resObj.getData();
                if (selectedDetail == null) {
                    TipManager.getInstance().showToast(getActivity(), "获取数据失败！");
                } else {
                    // Picture and price come from the suggestion entry, not from the server
                    // detail.
                    selectedDetail.setPic(sub.getPicURL());
                    selectedDetail.setPrice(sub.getPrice());
                    if (selectedDetail.getSku() == null) { //显示规格选择器
                        cartPopup.bindProduct(selectedDetail);
                        // Mode 1 tells the popup's confirm handler to add a new row.
                        popupAction = 1;
                        cartPopup.showAtLocation((View) rootView.findViewById(R.id.ll_container), Gravity.CENTER, 0, 0);
                    } else {  //直接加入购物车
                        // With a SKU present the item is added at once and the refresh broadcast
                        // is sent; inside ActivitySuperMarket the fly-to-cart animation also
                        // starts from the adapter's cartIconLocation.
                        SubCartBean item = new SubCartBean();
                        item.copy(selectedDetail);
                        DbOperateUtil.addToCart(item);
                        TipManager.getInstance().showToast(getActivity(), "添加购物车成功！");
                        getActivity().sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA"));
                        if (getActivity() instanceof ActivitySuperMarket) {
                            ((ActivitySuperMarket) getActivity()).flyToCart(likeAdapter.cartIconLocation, null);
                        }
                    }
                }
            }

            @Override
            public void onError(String url, int errorCode, String message) {
                hideLoading();
                TipManager.getInstance().showToast(getActivity(), message);
            }
        }).sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", "supermarket/goodsAPP/getGoodsDetail?" + params.toString(), true, new String[]{});
    }

}
