/*
 * Shows one seller's goods grouped by category, with a shopping cart footer. A vertical category
 * list (CategoryAdapter) sits beside a ViewPager that has one CategoryPage per category, and each
 * page fills a pull-to-refresh list one server page at a time. The add, minus and detail-dialog
 * actions on a goods row write into a per-user cart map that lives in
 * BuglyApplication.shoppingCartList under the static userId. Each cart change then redraws the
 * category badges and recomputes the footer total through updateCartSummary, which also plays the
 * slide and fly-to-cart animations. Checkout checks login and personal auth status before opening
 * the deal detail screen. EventBus cart-map events swap in a new cart.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Goods;
import com.pridatra.app.model.GoodsCategory;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.SellerStoreInfo;
import com.pridatra.app.model.SimpleViewPropertyAnimatorListener;
import com.pridatra.app.model.StoreInfo;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.opt.ui.StoreDetailsActivity;
import com.pridatra.app.ui.customeview.BounceRecyclerView;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.customeview.ViewPagerCustomDuration;
import com.pridatra.app.utils.FloatMath;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.wigdet.GoodsDetailDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the pager's page listener and as the listener of the Rebound spring whose value scales
 * the cart icon.
 */
public class FragmentGoodsList extends FragmentBase implements ViewPager.OnPageChangeListener,SpringListener {
    /**
     * Static, so every instance shares it. newInstance, setUserId and onRestoreViewState set it.
     * It keys the cart map and is passed to the seller requests and to
     * FragmentPersonDealDetail.dealId. A value of 0 makes onActivityCreated finish the host
     * activity.
     */
    private static long userId;
    private FrameLayout shoppingCartImage;
    private GoodsCategoryPagerAdapter pagerAdapter;
    private CategoryAdapter categoryAdapter;
    private ViewPagerCustomDuration goodsPager;
    private View shoppingCartView;
    private TextView cartCountView;
    private TextView cartTotalPriceView;
    private Button checkoutButton;
    private Spring scaleSpring;
    private StoreInfo storeInfo;
    /**
     * Maps a goods id (getDmId) to the cart's Goods entry, whose select count is the quantity. It
     * is the same map object stored in BuglyApplication.shoppingCartList for userId, so changes
     * made here are visible through that global map.
     */
    private Map<Long, Goods> shoppingCart;
    /**
     * Set while the footer slide-in or slide-out runs and cleared in the animation end listeners.
     * While it is set, setCartVisible ignores further requests.
     */
    private boolean isAnimating;

    /**
     * Stores the id in the static field rather than in fragment arguments, so the most recent call
     * decides the id for all instances.
     */
    public static FragmentGoodsList newInstance(long userId) {
        FragmentGoodsList.userId = userId;
        FragmentGoodsList detailFragment = new FragmentGoodsList();
        return detailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a seller id nothing can be loaded, so the host activity is closed. The setup
        // below still runs in this call.
        if (userId == 0) {
            if (activity != null) {
                activity.finish();
            }
        }

        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // onDetach undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Creates the global per-user cart table on first use, then takes or creates this user's
        // cart, so a cart survives the fragment being recreated.
        if(BuglyApplication.shoppingCartList==null){
            BuglyApplication.shoppingCartList = new HashMap<>();
        }

        shoppingCart = BuglyApplication.shoppingCartList.get(userId);

        if(shoppingCart==null){
            shoppingCart = new HashMap<>();
            BuglyApplication.shoppingCartList.put(userId, shoppingCart);
        }

        if (activity != null) {
            shoppingCartView  = rootView.findViewById(R.id.shoppingCartContainer);
            shoppingCartImage = (FrameLayout) rootView.findViewById(R.id.shopping_cart_image);
            cartCountView     = (TextView)rootView.findViewById(R.id.shopping_cart_count);
            cartTotalPriceView= (TextView)rootView.findViewById(R.id.shopping_cart_total_price);
            checkoutButton    = (Button)rootView.findViewById(R.id.shopping_cart_next_btn);
            // Both the checkout button and the base class clicks go through onClick below.
            checkoutButton.setOnClickListener(this);

            ImageView shoppingCartImageView = (ImageView)rootView.findViewById(R.id.shoppingCartImageView);
            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.shopping_cart_yellow), shoppingCartImageView, ImageOptionsUtils.getDefaultOptions());
        }

        /***make ScaleSpring***/
        SpringSystem springSystem = SpringSystem.create();
        // Each spring update calls onSpringUpdate, which copies the spring value into the cart
        // icon's scale. flyToCart drives it to 1.5 and back to 1.0.
        scaleSpring = springSystem.createSpring();
        scaleSpring.addListener(this);

        BounceRecyclerView bounceRecyclerView = (BounceRecyclerView) rootView.findViewById(R.id.catergoryListView);
        RecyclerView listView = bounceRecyclerView.getRecyclerView();

        listView.setBackgroundColor(Color.parseColor("#F0F0F0"));
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list. The category response in onHttpResult fills this same list in
        // place.
        categoryAdapter = new CategoryAdapter(null);
        listView.setAdapter(categoryAdapter);
        // Starts two requests, the category list and the store info. Both answer in onHttpResult,
        // which hides the loading view.
        showLoading();
        HttpRequestManager.getInstance().loadSellerData(className, userId, this);
        HttpRequestManager.getInstance().loadSellerStore(this.getClass().getSimpleName(), userId, this);
        // No view and no animation: this only shows or hides the footer to match a cart restored
        // from the global map.
        updateCartSummary((View) null, false);
    }

    @Override
    protected void onSaveViewState(Bundle outState) {
        super.onSaveViewState(outState);
        // Keeps the static id across state saving so onRestoreViewState can put it back.
        outState.putLong("userId", userId);
    }

    @Override
    protected void onRestoreViewState(Bundle savedInstanceState) {
        super.onRestoreViewState(savedInstanceState);
        userId = savedInstanceState.getLong("userId");
    }


    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        dismissLoadingDelayed();
        super.onHttpResult(requestCode, result);
        // A code of 0 is success. Any other code shows the error toast from
        // Constants.errorMessages and changes nothing else.
        if (result.getCode() == 0) {
            switch (requestCode) {
                case 6: {
                    // A missing list is treated as empty, so the views below still get built with
                    // zero pages.
                    List<GoodsCategory> categories = result.getObjectList(GoodsCategory.class);
                    if (categories == null) {
                        categories = new ArrayList<>();
                    }

                    // Checked before any view work, because the code below touches rootView and
                    // the adapters.
                    if (isDetached()) {
                        return;
                    }

                    // Clears and refills the adapter's own list so CategoryAdapter keeps the same
                    // list object and its selectedIndex stays meaningful.
                    categoryAdapter.getCategories().clear();
                    categoryAdapter.getCategories().addAll(categories);
                    categoryAdapter.notifyDataSetChanged();

                    goodsPager = (ViewPagerCustomDuration) rootView.findViewById(R.id.goodsListView);
                    goodsPager.setTouchable(false);

                    List<CategoryPage> goodsList = new ArrayList<>();

                    // Marks the first category selected, which matches
                    // CategoryAdapter.selectedIndex starting at 0 and the pager starting at page
                    // 0.
                    if(categories.size()>0){
                        categories.get(0).setIsSelected(true);
                    }

                    // One CategoryPage per category in the same order, so list index i and pager
                    // position i refer to the same category.
                    for (int i = 0; i < categories.size(); i++) {
                        GoodsCategory goodsCategory = categories.get(i);
                        CategoryPage categoryPage = new CategoryPage(activity, goodsCategory);
                        goodsList.add(categoryPage);
                    }

                    pagerAdapter = new GoodsCategoryPagerAdapter(goodsList);
                    goodsPager.setAdapter(pagerAdapter);
                    goodsPager.addOnPageChangeListener(this);
                    // ViewPager does not report its first page through onPageSelected when the
                    // adapter is set, so the load for page 0 is started by calling it directly.
                    onPageSelected(0);
                }
                break;
                case 1002: {
                    // storeInfo only changes when the response has a store object. Its minimum fee
                    // (getSendOutUpFee) is what updateCartSummary compares the cart total against.
                    SellerStoreInfo sellerStoreInfo=result.getObject(SellerStoreInfo.class);
                    if(sellerStoreInfo!=null){
                        storeInfo = sellerStoreInfo.getSellerStore();
                    }

                    if(storeInfo!=null){
                        // Sends the favor status and seller id by local broadcast to receivers of
                        // StoreDetailsActivity.FAVOR_STATUS_ACTION.
                        Intent intent=new Intent(StoreDetailsActivity.FAVOR_STATUS_ACTION);
                        intent.putExtra("favor_status", sellerStoreInfo.getIs_not());
                        intent.putExtra("seller_id",storeInfo.getDmId());
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }
                break;
                case 30:{
                    // The auth info arrives as a nested JSON string under "authen" and is parsed
                    // into UserPersonAuthInfo before the dialog is chosen.
                    showAuthDialog(result.getObject(result.getObjectString("authen"), UserPersonAuthInfo.class));
                }
                break;
                default:
                    break;
            }
        } else {
            TipManager.getInstance().showToast(activity, Constants.errorMessages.get(result.getCode()));
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * Chooses the response to the user's personal auth state. A null info counts as status -1.
     * Statuses -1 and 2 get a dialog with an auth button, and 0 gets a cancel-only dialog. Status
     * 1 records the auth on the saved login user and opens the deal detail screen with no dialog.
     * Any other status shows a cancel-only dialog with no message.
     */
    private void showAuthDialog(UserPersonAuthInfo personAuthInfo) {
        String message = null;
        String postiveButton = null;
        String negetiveButton = null;
        int status = -1;
        if (personAuthInfo != null) {
            status = personAuthInfo.getApplyStatus();
        }
        boolean showPositive = true;
        switch (status) {
            case -1:
                showPositive = true;
                message = getString(R.string.alert_person_auth);
                postiveButton = "认证";
                negetiveButton = "取消";
                break;
            case 0:
                showPositive = false;
                message = "认证信息正在审核中，不能进行购买操作";
                negetiveButton = "取消";
                break;
            case 2:
                showPositive = true;
                message = "提交的认证信息审核失败, 不能进行购买操作";
                postiveButton = "认证";
                negetiveButton = "取消";
                break;
            case 1:
                LoginUser loginUser = loadLoginUser();
                if (loginUser != null) {
                    loginUser.getUser().setUserPersion(personAuthInfo);
                    // setNewAuthen(1) makes the next checkout click in onClick skip the auth
                    // request and go straight to the deal detail screen.
                    loginUser.getUser().setNewAuthen(1);
                    FragmentBase.loginUser = loginUser;
                    FragmentBase.saveLoginUser();
                    // The deal detail fragment reads this static id, so it must be set before
                    // openFragment.
                    FragmentPersonDealDetail.dealId = userId;
                    if (activity != null) {
                        activity.openFragment(Constants.FRAGMENT_IDS.PERSON_DEAL_DETAIL, ActivityDealDetail.class);
                    }
                }
                return;
            default:
                showPositive = false;
                break;
        }
        showConfirmDialog(message, postiveButton, negetiveButton, showPositive);
    }


    /**
     * Both buttons share one listener that tells them apart by the which argument. The positive
     * button starts ActivityPersonAuth. The dialog cannot be cancelled, so the user has to press a
     * button to close it.
     */
    private void showConfirmDialog(String message, String postiveButton, String negetiveButton,boolean showPositive) {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        //直接开始认证
                        Intent intent = new Intent(activity, ActivityPersonAuth.class);
                        startActivity(intent);
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setNegativeButton(negetiveButton, listener);

        // When showPositive is false, only the negative button exists, so the user cannot start
        // auth from this dialog.
        if(showPositive){
            builder.setPositiveButton(postiveButton, listener);
        }

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onActivityCreated, so a detached fragment stops receiving
        // cart events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void applyToolbarState() {
        if (toolbarConfig == null) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            applyToolbarState();

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.shopping_cart_next_btn:
                // Checkout needs the button enabled and a non-empty cart. updateCartSummary
                // disables the button while the total is below the store minimum fee.
                if (checkoutButton.isEnabled() && shoppingCart != null && shoppingCart.size() > 0) {

                    if (ActivityMain.isLoggedIn()) {
                        LoginUser loginUser = loadLoginUser();
                        // A newAuthen of 0 means auth is not yet known locally. The auth info is
                        // fetched, and its response comes back through onHttpResult into
                        // showAuthDialog.
                        if (loginUser.getUser().getNewAuthen() == 0) {
                            showLoading();
                            HttpRequestManager.getInstance().requestPersonAuthInfo(FragmentGoodsList.this.getClass().getSimpleName(), FragmentGoodsList.this);
                            return ;
                        }else{
                            FragmentPersonDealDetail.dealId = userId;
                            if (activity != null) {
                                activity.openFragment(Constants.FRAGMENT_IDS.PERSON_DEAL_DETAIL, ActivityDealDetail.class);
                            }
                        }
                    } else {
                        // Users who are not logged in get the login dialog instead. Nothing else
                        // happens until they log in and tap again.
                        ActivityMain.showLoginDialogAt(activity, "", 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Its pages are views owned by CategoryPage objects, not pages created by the adapter. Because
     * getView returns the same list each time, a page removed by destroyItem comes back with its
     * loaded data intact.
     */
    class GoodsCategoryPagerAdapter extends PagerAdapter {

        private List<CategoryPage> categories;

        public GoodsCategoryPagerAdapter(List<CategoryPage> categories) {
            this.categories = categories;
            if (this.categories == null) {
                this.categories = new ArrayList<>();
            }
        }

        public List<CategoryPage> getCategories() {
            return categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = categories.get(position).getView();
            // The view is added only if it is not already a child, so a page that is instantiated
            // again is not added twice.
            if (container.indexOfChild(view) == -1) {
                container.addView(view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Holds one category's paging state: the next server page to ask for (starting at 1), a flag
     * against overlapping requests, and a list view that is created on first use.
     */
    class CategoryPage {

        private GoodsCategory category;
        private int page = 1;
        private Context context;
        private PullToRefreshRecyclerView<Goods> goodsList;
        private boolean loading;

        public CategoryPage(Context context, GoodsCategory category) {
            this.context = context;
            this.category = category;
        }

        /**
         * Two pages are equal when both have categories with the same getDmId. Otherwise it falls
         * back to identity.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof CategoryPage) {
                CategoryPage other = (CategoryPage) o;
                if (other.category != null && category != null) {
                    return other.category.getDmId() == category.getDmId();
                }
            }

            return super.equals(o);
        }

        /**
         * Requests the next page of goods for this category. It does nothing while a request is in
         * flight or before getView has created the list. On success the results are added to the
         * list and page moves up by one, so the next call asks for the following page.
         */
        private void loadGoods() {
            if (loading || goodsList == null || goodsList.getDatas() == null) {
                return;
            }
            final long categoryId = category.getDmId();
            loading = true;
            HttpRequestManager.getInstance().loadGoods(context, categoryId, page, new HttpRequestManager.HttpCallback() {

                @Override
                public void onHttpResult(int requestCode, NetworkResult result) {

                    if (result.getCode() == 0) {

                        List<Goods> goodssList = result.getObjectList(Goods.class);
                        if (goodssList == null) {
                            goodssList = new ArrayList<>();
                        }

                        // Fewer than 2 results turns off load-more. For example, a reply with 1
                        // item stops further paging until a refresh.
                        if(goodssList.size()<2){
                            goodsList.setCanLoadMore(false);
                        }else{
                            goodsList.setCanLoadMore(true);
                        }

                        // Page 1 means a fresh load or a refresh, so the old rows are dropped
                        // before the new ones are added.
                        if (page == 1) {
                            goodsList.getDatas().clear();
                        }
                        int preCount = goodsList.getDatas().size();
                        goodsList.getDatas().addAll(goodssList);
                        // Appending to existing rows notifies only the added range. For example,
                        // 10 rows plus 5 new gives notifyRangeAdded(10, 5). A first load or an
                        // empty reply refreshes the whole adapter.
                        if (goodssList.size() > 0 && preCount > 0) {
                            goodsList.notifyRangeAdded(preCount, goodsList.getDatas().size() - preCount);
                        } else {
                            goodsList.refreshAdapter();
                        }

                        // Dividers are only drawn when there are at least two rows.
                        if (goodsList.getDatas().size() > 1) {
                            goodsList.addDividerDecoration();
                        } else {
                            goodsList.removeDividerDecoration();
                        }

                        goodsList.setRefreshing(false);
                        loading = false;
                        // The counter only moves on success, so after an error the same page is
                        // requested again.
                        page++;

                    }else{
                        // On failure the list keeps load-more on and shows its error state so the
                        // user can retry. The page counter is left as it was.
                        goodsList.setCanLoadMore(true);
                        goodsList.setError();
                        loading = false;
                    }
                }
            });
        }

        /**
         * Builds the list once and returns the same instance afterwards. That is what lets the
         * pager remove and re-add the view without losing rows or the page counter.
         */
        public View getView() {
            if (goodsList == null) {
                goodsList = new PullToRefreshRecyclerView<Goods>(context) {

                    @Override
                    public void bindDataViewHolder(final RecyclerView.ViewHolder holder, int position) {
                        if (holder != null) {
                            // The holder's current adapter position is used over the passed index,
                            // and rows outside the data range or with null items are skipped.
                            position = holder.getAdapterPosition();
                        }

                        if (position < 0 || position >= goodsList.getDatas().size()) {
                            return;
                        }

                        final Goods item = goodsList.getDatas().get(position);
                        if (item == null) {
                            return;
                        }

                        final GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
                        goodsViewHolder.nameView.setText(item.getGoodsName());
                        int status = item.getStatus();
                        goodsViewHolder.salesView.setText("销量 " + item.getSales());
                        // The price is shown in a coloured font tag after a yen sign, rendered
                        // through Html.fromHtml.
                        String tempHtmlContent = "<font color=\"#ff9e2f\">\u00a5 " + item.getPrice() + " </font>";
                        goodsViewHolder.priceView.setText(Html.fromHtml(tempHtmlContent));
                        // Items without an image URL show the launcher icon, with the same
                        // rounded-corner options.
                        if (!StringUtils.isEmpty(item.getImgs())) {
                            ImageLoader.getInstance().displayImage(item.getImgs(), goodsViewHolder.imageView, ImageOptionsUtils.getRoundedOptions(10));
                        } else {
                            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.ic_launcher), goodsViewHolder.imageView, ImageOptionsUtils.getRoundedOptions(10));
                        }

                        // The add and minus controls are hidden when the item status is 1 or the
                        // logged-in user has type 2. Those rows cannot change the cart.
                        if (status == 1 || (FragmentBase.getLoginUser()!=null && FragmentBase.getLoginUser().getUser()!=null&&  FragmentBase.getLoginUser().getUser().getUserType() == 2)) {
                            goodsViewHolder.addMinusContainer.setVisibility(View.GONE);

                        } else {
                            goodsViewHolder.addMinusContainer.setVisibility(View.VISIBLE);

                            // The shown quantity comes from the cart entry, not from the list
                            // item, so it stays correct after cart changes made elsewhere.
                            Goods selectedGoods=shoppingCart.get(item.getDmId());
                            if (selectedGoods!=null&&selectedGoods.getSelectCount() > 0) {
                                goodsViewHolder.minusButton.setVisibility(View.VISIBLE);
                                goodsViewHolder.countView.setVisibility(View.VISIBLE);
                                goodsViewHolder.countView.setText(selectedGoods.getSelectCount() + "");
                            } else {
                                goodsViewHolder.minusButton.setVisibility(View.GONE);
                                goodsViewHolder.countView.setVisibility(View.GONE);
                                goodsViewHolder.countView.setText("0");
                            }
                            // A new listener is made on every bind and attached to the add, minus
                            // and image views. It captures this row's item and holder.
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.addBtn: {

                                            goodsViewHolder.minusButton.setVisibility(View.VISIBLE);
                                            goodsViewHolder.countView.setVisibility(View.VISIBLE);
                                            // An existing cart entry is incremented. Otherwise the
                                            // cart gets item.clone() with a count of 1, so the
                                            // list item's own count is never changed. The put is a
                                            // no-op re-store for existing entries.
                                            Goods selectedGoods=shoppingCart.get(item.getDmId());
                                            if (selectedGoods!=null) {
                                                selectedGoods.setSelectCount(selectedGoods.getSelectCount() + 1);
                                            }else{
                                                selectedGoods=(Goods)item.clone();
                                                selectedGoods.setSelectCount(1);
                                            }
                                            shoppingCart.put(selectedGoods.getDmId(), selectedGoods);
                                            goodsViewHolder.countView.setText(selectedGoods.getSelectCount() + "");
                                            // Passes the tapped view so the fly-to-cart ball
                                            // starts there. updateCartSummary only animates once
                                            // the cart total is above 1, so the very first add
                                            // plays no ball animation.
                                            updateCartSummary(v, true);
                                            if(categoryAdapter!=null){
                                                // Rebinds the category list so its per-category
                                                // badge counts match the cart.
                                                categoryAdapter.notifyDataSetChanged();
                                            }
                                            break;
                                        }
                                        case R.id.minusBtn: {
                                            Goods selectedGoods = shoppingCart.get(item.getDmId());
                                            if(selectedGoods!=null){
                                                // A count of 1 means this tap removes the entry and
                                                // hides the minus button and count. Higher counts
                                                // are decremented. With no entry, only the summary
                                                // is recomputed.
                                                if (1 == selectedGoods.getSelectCount()) {
                                                    shoppingCart.remove(selectedGoods.getDmId());
                                                    goodsViewHolder.minusButton.setVisibility(View.GONE);
                                                    goodsViewHolder.countView.setVisibility(View.GONE);
                                                } else {
                                                    selectedGoods.setSelectCount(selectedGoods.getSelectCount() - 1);
                                                    goodsViewHolder.countView.setText(selectedGoods.getSelectCount() + "");
                                                }
                                            }
                                            updateCartSummary(v, false);
                                            if(categoryAdapter!=null){
                                                categoryAdapter.notifyDataSetChanged();
                                            }
                                            break;
                                        }
                                        case R.id.headImageView: {
                                            Goods selectedGoods= shoppingCart.get(item.getDmId());
                                            // The dialog gets the cart entry when one exists, so
                                            // it starts from the current quantity. Its add and
                                            // minus callbacks write the returned Goods back into
                                            // the cart.
                                            GoodsDetailDialog dialog = new GoodsDetailDialog(activity,selectedGoods==null? item:selectedGoods, new GoodsDetailDialog.GoodsAddListener() {
                                                @Override
                                                public void onAdd(Goods goods) {

                                                    if (goods != null) {
                                                        shoppingCart.put(goods.getDmId(), goods);
                                                        goodsViewHolder.minusButton.setVisibility(View.VISIBLE);
                                                        goodsViewHolder.countView.setVisibility(View.VISIBLE);
                                                        goodsViewHolder.countView.setText(goods.getSelectCount() + "");

                                                    }
                                                    // A null view with no animation: dialog changes only
                                                    // refresh the totals.
                                                    updateCartSummary((View) null, false);
                                                    if(categoryAdapter!=null){
                                                        categoryAdapter.notifyDataSetChanged();
                                                    }

                                                }
                                            }, new GoodsDetailDialog.GoodsMinusListener() {

                                                @Override
                                                public void onMinus(Goods goods) {

                                                    if (goods != null) {
                                                        // A count above 0 keeps the returned Goods as the
                                                        // cart entry. A count of 0 or less removes it and
                                                        // hides the row's minus and count views.
                                                        if (goods.getSelectCount() > 0) {
                                                            shoppingCart.put(goods.getDmId(), goods);
                                                            goodsViewHolder.countView.setText(goods.getSelectCount() + "");
                                                        } else {
                                                            shoppingCart.remove(goods.getDmId());
                                                            goodsViewHolder.minusButton.setVisibility(View.GONE);
                                                            goodsViewHolder.countView.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    updateCartSummary((View) null, false);
                                                    if(categoryAdapter!=null){
                                                        categoryAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });

                                            Window dialogWindow = dialog.getWindow();

                                            Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
                                            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                                            // For example, a 1920×1080 display gives a dialog 1440
                                            // px high and 972 px wide.
                                            p.height = (int) (d.getHeight() * 0.75); // 高度设置为屏幕的0.75
                                            p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
                                            dialogWindow.setAttributes(p);

                                            dialog.setCancelable(false);
                                            dialog.show();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            };

                            goodsViewHolder.addButton.setOnClickListener(listener);
                            goodsViewHolder.minusButton.setOnClickListener(listener);
                            goodsViewHolder.imageView.setOnClickListener(listener);
                        }

                    }

                    @Override
                    public int getDataItemViewType(int position) {
                        // Returning the position makes each row its own view type, so a row's
                        // holder is never reused for another position.
                        return position;
                    }

                    @Override
                    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_goodslist_item, parent, false);
                        return new GoodsViewHolder(view);
                    }

                    @Override
                    public void onLoadMore() {
                        // Load-more continues from the current page counter.
                        loadGoods();
                    }

                    @Override
                    public void onRefresh() {
                        // Refresh restarts from page 1, which also makes loadGoods clear the old
                        // rows.
                        page = 1;
                        loadGoods();
                    }
                };
            }

            return goodsList;
        }

    }

    /**
     * Runs on every page change. It loads the selected category's next page, unless a request for
     * that page is still in flight. The counter is kept per category, so coming back to a category
     * whose page 1 has loaded asks for page 2.
     */
    @Override
    public void onPageSelected(int position) {
        if (pagerAdapter != null && pagerAdapter.getCategories() != null && pagerAdapter.getCategories().size() > 0) {
            CategoryPage categoryPage = pagerAdapter.getCategories().get(position);
            categoryPage.loadGoods();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Looks up the row views once per holder. bindDataViewHolder reads and changes their
     * visibility and text.
     */
    class GoodsViewHolder extends FadeSlideViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView salesView;
        TextView priceView;
        View addMinusContainer;
        ImageButton minusButton;
        ImageButton addButton;
        TextView countView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.goodsNameView);
            salesView = (TextView) itemView.findViewById(R.id.salesCountView);
            priceView = (TextView) itemView.findViewById(R.id.priceView);
            imageView = (ImageView) itemView.findViewById(R.id.headImageView);
            addMinusContainer = itemView.findViewById(R.id.addMinusContainer);
            minusButton = (ImageButton) itemView.findViewById(R.id.minusBtn);
            addButton = (ImageButton) itemView.findViewById(R.id.addBtn);
            countView = (TextView) itemView.findViewById(R.id.showCountView);
        }
    }

    /**
     * Selection is kept two ways: the isSelected flag on each GoodsCategory (used for backgrounds)
     * and selectedIndex (used to clear the old flag on the next click).
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        private List<GoodsCategory> categories;
        private int selectedIndex = 0;

        public CategoryAdapter(List<GoodsCategory> categories) {
            this.categories = categories;
            if (this.categories == null) {
                this.categories = new ArrayList<>();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FragmentGoodsList.this.getContext()).inflate(R.layout.fragment_goodslist_catergory_item, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {

            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder != null) {
                // Uses the holder's current position and skips positions outside the list.
                position = holder.getAdapterPosition();
            }

            if (position < 0 || position >= categories.size()) {
                return;
            }

            if (categories.get(position).isSelected()) {
                holder.itemView.setBackgroundResource(R.drawable.goods_category_select_pic);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.goods_category_normal);
            }
            final int data = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the old selection if its index is still in range, marks the clicked
                    // one, and jumps the pager to the same index without smooth scrolling. The
                    // full rebind then redraws both backgrounds.
                    if (selectedIndex < categories.size()) {
                        categories.get(selectedIndex).setIsSelected(false);
                    }
                    categories.get(data).setIsSelected(true);
                    selectedIndex = data;

                    goodsPager.setCurrentItem(data, false);
                    notifyDataSetChanged();

                }
            });

            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            GoodsCategory category = categories.get(position);
            if (category != null) {
                TextView categoryName = (TextView) viewHolder.itemView.findViewById(R.id.categoryNameView);
                categoryName.setSingleLine(false);
                categoryName.setText(category.getCategoryName());

                categoryName.setTextColor(getResources().getColor(R.color.common_black_color));
                if (category.isSelected()) {
                    categoryName.setTextColor(getResources().getColor(R.color.common_black_color));
                }

                TextView goodsCount = (TextView) viewHolder.itemView.findViewById(R.id.categoryGoodsCountView);

                goodsCount.setVisibility(View.GONE);
                // The badge shows only for a non-empty cart and a logged-in user whose type is not
                // 2. It sums the select counts of cart goods whose category id matches this
                // category. For example, counts 2 and 3 in one category give a badge of 5. A
                // category id of 0 never matches.
                if(shoppingCart!=null&&shoppingCart.size()>0 && FragmentBase.getLoginUser()!=null && FragmentBase.getLoginUser().getUser()!=null && FragmentBase.getLoginUser().getUser().getUserType()!=2){
                    int tempGoodsCount=0;
                    for(Goods goods: shoppingCart.values()){
                        if(0!=category.getDmId()&&goods.getGoodsCategoryId()==category.getDmId()){
                            tempGoodsCount+=goods.getSelectCount();
                        }
                    }
                    if (tempGoodsCount > 0) {
                        goodsCount.setVisibility(View.VISIBLE);
                        goodsCount.setText(String.valueOf(tempGoodsCount));
                    }
                }else{
                    goodsCount.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            public CategoryViewHolder(View itemView) {
                super(itemView);
            }
        }

        public List<GoodsCategory> getCategories() {
            return categories;
        }
    }

    /**
     * Writes the static id, so it affects every instance, as newInstance does.
     */
    public void setUserId(long aUserId) {
        FragmentGoodsList.userId = aUserId;
    }

    /**
     * Recomputes the footer from the whole cart. It sums price × count through FloatMath and shows
     * the count and total. The button is enabled unless the store minimum fee is above the total.
     * An empty or null cart hides the footer instead.
     */
    private void updateCartSummary(View footerCart, boolean shouldAnimate) {
        if (shoppingCart != null && shoppingCart.size() > 0) {
            setCartVisible(true);
            int totalCount = 0;
            float totalPrice = 0.0f;
            Collection<Goods> values = shoppingCart.values();
            for (Goods value : values) {
                // For example, 2 of an item at 3.5 plus 1 at 4.0 gives a total of 11.0 and a count
                // of 3.
                totalPrice = FloatMath.add(totalPrice,FloatMath.multiply(value.getPrice(),value.getSelectCount()));
                totalCount += value.getSelectCount();
            }

            cartCountView.setText(String.valueOf(totalCount));
            cartTotalPriceView.setText(String.valueOf(totalPrice));
            checkoutButton.setText("去结算");
            checkoutButton.setEnabled(true);
            checkoutButton.setBackgroundResource(R.drawable.btn_red_shopping_cart_selector);

            // With a minimum fee of 20 and a total of 11, the button shows the missing 9 and is
            // disabled, which also blocks checkout in onClick.
            if(storeInfo!=null && storeInfo.getSendOutUpFee() > totalPrice){
                checkoutButton.setText("还差￥"+ (storeInfo.getSendOutUpFee() - totalPrice)+"元");
                checkoutButton.setEnabled(false);
                checkoutButton.setBackgroundResource(R.drawable.btn_radius_shopping_cart_gray_normal);
            }

            // The ball animation needs both a request from the caller (a tap on add) and a total
            // count above 1.
            if (totalCount > 1) {
                if (shouldAnimate) {
                    animateAddToCart(footerCart);
                }
            }
        } else {
            setCartVisible(false);
        }
    }

    /**
     * Slides the footer in or out, and does nothing if the footer view is missing or an animation
     * is still running. A request that comes in during an animation is simply dropped, so the
     * footer can briefly disagree with the cart until the next call.
     */
    private void setCartVisible(boolean visible) {

        if(shoppingCartView==null)
            return;
        if (isAnimating)
            return;
        if (visible) {
            // Showing starts the footer one screen width below its place with alpha 0, then fades
            // it in over 240 ms and slides it up over 251 ms.
            if (shoppingCartView.getVisibility() != View.VISIBLE) {

                isAnimating = true;

                shoppingCartView.setVisibility(View.VISIBLE);

                ViewCompat.setAlpha(shoppingCartView, 0);
                ViewCompat.animate(shoppingCartView)
                        .alpha(1)
                        .setDuration(240)
                        .start();

                ViewCompat.setTranslationY(shoppingCartView, getActivity().getWindowManager().getDefaultDisplay().getWidth());
                ViewCompat.animate(shoppingCartView)
                        .translationY(0)
                        .setDuration(251)
                        .setListener(new SimpleViewPropertyAnimatorListener() {

                            @Override
                            public void onAnimationEnd(View view) {
                                isAnimating = false;
                            }
                        }).start();
            }
        } else {
            if (shoppingCartView.getVisibility() == View.VISIBLE) {

                isAnimating = true;
                int height = shoppingCartView.getHeight();

                // The height is 0 before the footer is laid out, so the screen width is used as
                // the slide distance instead.
                if (height == 0) {
                    height = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                }

                ViewCompat.animate(shoppingCartView)
                        .alpha(0)
                        .setDuration(240)
                        .start();
                ViewCompat.animate(shoppingCartView)
                        .translationY(height + 300)
                        .setDuration(251)
                        .setListener(new SimpleViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationEnd(View view) {

                                // After sliding out, translation and alpha are reset before
                                // hiding, so the next slide-in starts from the normal state.
                                ViewCompat.setTranslationY(shoppingCartView, 0);
                                ViewCompat.setAlpha(shoppingCartView, 1);
                                shoppingCartView.setVisibility(View.GONE);
                                isAnimating = false;

                            }
                        }).start();
            }
        }
    }

    /**
     * Only runs when the cart icon is visible. A ball image starts at the tapped view's window
     * position.
     */
    private void animateAddToCart(View view) {

        if (shoppingCartImage.getVisibility() == View.VISIBLE) {
            int[] startPosition = new int[2];
            view.getLocationInWindow(startPosition);
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.ball);

            flyToCart(imageView, startPosition);
        }
    }

    /**
     * Flies the ball from startPos to the cart icon on a transparent overlay added to the window's
     * decor view. Horizontal motion is linear and vertical motion accelerates, so over 800 ms the
     * path curves. When it ends, the overlay is removed and the icon pulses through the spring.
     */
    private void flyToCart(final View view, int[] startPos) {

        final ViewGroup overlay = addAnimOverlay();
        overlay.addView(view);

        View addView = placeOnOverlay(overlay, view, startPos);

        int[] cartPos = new int[2];
        shoppingCartImage.getLocationInWindow(cartPos);

        // The horizontal offset aims 30 px to the right of the icon's left edge. For example, a
        // start x of 100 and a cart x of 40 gives -30.
        int xd = 0 - startPos[0] + cartPos[0] + 30;
        int yd = cartPos[1] - startPos[1];

        TranslateAnimation  addFadeIn = new TranslateAnimation(0, xd, 0, 0);
        addFadeIn.setInterpolator(new LinearInterpolator());
        addFadeIn.setRepeatCount(0);
        addFadeIn.setFillAfter(true);

        TranslateAnimation addHeight = new TranslateAnimation(0, 0, 0, yd);
        addHeight.setInterpolator(new AccelerateInterpolator());
        addHeight.setRepeatCount(0);
        addFadeIn.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(addHeight);
        animationSet.addAnimation(addFadeIn);
        animationSet.setDuration(800);
        addView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // The overlay removal is posted, which defers it until after this callback
                // returns.
                overlay.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) overlay.getParent();
                        if (parent != null) {
                            parent.removeView(overlay);
                        }
                    }
                });
                // Drives the icon scale toward 1.5, then back to 1.0 after 200 ms, which makes the
                // pulse.
                scaleSpring.setEndValue(1.5);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scaleSpring.setEndValue(1.0);
                    }

                }, 200);
            }
        });
    }

    /**
     * Each call adds a new full-size transparent layout to the decor view so the ball can move
     * across the whole window. flyToCart removes it when its animation ends.
     */
    private ViewGroup addAnimOverlay() {

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout overlay = new LinearLayout(activity);
        overlay.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        overlay.setBackgroundResource(android.R.color.transparent);
        rootView.addView(overlay);
        return overlay;
    }

    /**
     * Places the view by setting its margins to the given window coordinates and returns the same
     * view. Those coordinates line up with the screen only because the overlay fills the decor
     * view.
     */
    private View placeOnOverlay(ViewGroup overlay, View view, int[] position) {

        // XY coordinates of the view that was clicked
        int x = position[0];
        int y = position[1];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin  = y;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Uses the spring value directly as the scale, so 1.5 is 150% size.
        float mappedValue = (float) spring.getCurrentValue();
        ViewCompat.setScaleX(shoppingCartImage, mappedValue);
        ViewCompat.setScaleY(shoppingCartImage, mappedValue);
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }


    /**
     * Takes a cart map posted on EventBus and makes it this fragment's cart. A null map is
     * replaced by a new empty one, which is also stored under userId when the global table exists.
     * The badges, the current page's rows and the footer are then redrawn from the new cart.
     */
    @Subscribe
    public void onEventMainThread(Map<Long,Goods> aShoppingCart) {

        if (isDetached()) {
            return;
        }

        shoppingCart=aShoppingCart;
        if(shoppingCart==null){
            shoppingCart=new HashMap<>();
            if(BuglyApplication.shoppingCartList!=null){
                BuglyApplication.shoppingCartList.put(userId,shoppingCart);
            }
        }

        if(categoryAdapter!=null)
            categoryAdapter.notifyDataSetChanged();

        if(goodsPager!=null && pagerAdapter!=null){
            int pagerIndex=goodsPager.getCurrentItem();
            if(pagerAdapter.getCategories()!=null&& pagerIndex < pagerAdapter.getCategories().size()){
                CategoryPage page=pagerAdapter.getCategories().get(pagerIndex);
                // Only the page that is showing is redrawn. Other pages pick up the new cart the
                // next time their rows are bound.
                if(page.goodsList!=null){
                    page.goodsList.refreshAdapter();
                }
            }
        }
        updateCartSummary((View) null, false);
    }
}
