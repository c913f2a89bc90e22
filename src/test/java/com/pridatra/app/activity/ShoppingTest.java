/*
 * Robolectric tests of the buying path against a local Server. setUp starts the server, empties
 * the static cart map and the search history, then opens the main screen. Helpers find list rows
 * by their text, read seller names from a pull-to-refresh list, fetch the user's orders through
 * HttpRequestManager, and open a store or its cart popup. Tests check both the screen text and the
 * orders stored on the server, so the cart actions and the order read back must agree.
 */
package com.pridatra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Order;
import com.pridatra.app.model.OrderGoods;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.ActivityCategory;
import com.pridatra.app.ui.ActivityMainSearch;
import com.pridatra.app.ui.ActivityPaymentDetail;
import com.pridatra.app.ui.FragmentPaymentMode;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shopping against stubs/server, from the home tab: searching stores, a category's stores, a store's
 * goods, the cart and its checkout, paying a typed amount; then the cart's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    private Server server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        // The cart map is static, so it would carry over between tests in the same process;
        // setting it to null resets it.
        BuglyApplication.shoppingCartList = null;
        // History starts empty so the empty-keyword check and the history order do not depend on
        // earlier tests.
        DbOperateUtil.clearSearchHistory();
        main = (MainActivity) Host.openMain();
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    private static View row(RecyclerView list, int position) {
        return Host.row(list, position, 1600);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The row of the list whose text view (id) shows the text.
     */
    private static View rowWith(RecyclerView list, int id, String text) {
        // Scrolls each position into view before reading it; if no row matches, the AssertionError
        // names the missing text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            View row = row(list, i);
            // Rows without that view, such as header rows, are skipped.
            if (row.findViewById(id) != null && text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @SuppressWarnings("unchecked")
    private static List<String> sellers(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Looks only at the container's direct children and uses the first pull-to-refresh
            // list it finds; names come back in list order.
            if (container.getChildAt(i) instanceof PullToRefreshRecyclerView) {
                List<String> names = new ArrayList<>();
                for (User user : ((PullToRefreshRecyclerView<User>) container.getChildAt(i)).getDatas()) {
                    names.add(user.getNickname());
                }
                return names;
            }
        }
        throw new AssertionError("no seller list");
    }

    /**
     * The logged-in user's orders as the server lists them, newest first.
     */
    private List<Order> orders() throws Exception {
        // The answer code is checked before the list is read, so a failed request fails here
        // rather than at a list index.
        NetworkResult answer = Host.call(main, callback -> HttpRequestManager.getInstance().requestOrderList("test", 1, -1, -1, callback));
        assertEquals(0, answer.getCode());
        return answer.getObjectList(Order.class);
    }

    /**
     * Maps goods name to count; if two goods share a name, the later one wins.
     */
    private static Map<String, Integer> goodsCounts(Order order) {
        Map<String, Integer> counts = new HashMap<>();
        for (OrderGoods goods : order.getOrderGoods()) {
            counts.put(goods.getGoodsName(), goods.getGoodsNum());
        }
        return counts;
    }

    /**
     * Opens the store of the home tab's row with that name.
     */
    private StoreActivity openStore(String name) throws Exception {
        rowWith((RecyclerView) main.findViewById(R.id.RecyclerView), R.id.tv_shop_title, name).performClick();
        return (StoreActivity) Host.open(Host.nextStarted(main, StoreActivity.class));
    }

    private static RecyclerView goodsList(StoreActivity store) {
        return store.findViewById(R.id.ll_goods).findViewById(R.id.RecyclerView);
    }

    private static RecyclerView cartList(StoreActivity store) throws Exception {
        // Opening the cart shows a popup, which is read as the latest popup of the application
        // context.
        store.findViewById(R.id.iv_shopcar).performClick();
        // lets ButterKnife's click gate open again for the store's next click
        Host.settle(store, 100);
        PopupWindow cart = shadowOf(Host.context()).getLatestPopupWindow();
        assertTrue(cart.isShowing());
        return cart.getContentView().findViewById(R.id.rv_buycar);
    }

    @Test
    public void searchingAKeywordListsTheServersStoresAndKeepsTheKeywordInTheHistory() throws Exception {
        main.findViewById(R.id.iv_topsearch).performClick();
        Intent intent = Host.nextStarted(main, ActivityMainSearch.class);
        Activity search = Host.open(intent);
        GridView hotTags = search.findViewById(R.id.hotSearchGridView);
        assertEquals(3, hotTags.getAdapter().getCount());
        ViewGroup results = search.findViewById(R.id.searchResultContainer);

        // an empty keyword sends nothing and keeps nothing
        search.findViewById(R.id.searchBtn).performClick();
        Host.settle(search, 300);
        // An empty keyword keeps the results hidden and leaves the history empty.
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(DbOperateUtil.getRecentSearchHistories().isEmpty());

        ((EditText) search.findViewById(R.id.searchInputView)).setText("面馆");
        search.findViewById(R.id.searchBtn).performClick();
        Host.settle(search, 500);
        assertEquals(View.VISIBLE, results.getVisibility());
        // The keyword matches exactly one store name.
        assertEquals(Collections.singletonList("老北京炸酱面馆"), sellers(results));

        // Opening the same intent again gives a fresh search screen, which reads the history saved
        // by the first one.
        Activity again = Host.open(intent);
        assertEquals(View.VISIBLE, again.findViewById(R.id.searchHistoryContainer).getVisibility());
        RecyclerView history = again.findViewById(R.id.searchHistoryRecyclerView);
        View kept = row(history, 0);
        assertEquals("面馆", text(kept, R.id.searchHistoryTextView));
        // the row's divider lies beneath it, across the list
        final List<RectF> drawn = new ArrayList<>();
        // The canvas overrides drawRect to record every rectangle the list draws on the 480 px
        // wide bitmap.
        history.draw(new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn.add(new RectF(rect));
            }
        });
        // The expected divider is 1 px tall, starts at the row's bottom and runs the full 480 px
        // width.
        assertTrue(drawn.contains(new RectF(0, kept.getBottom(), 480, kept.getBottom() + 1)));

        hotTags = again.findViewById(R.id.hotSearchGridView);
        // Tapping hot tag 1 searches for it and records it in the history.
        hotTags.performItemClick(hotTags.getAdapter().getView(1, null, hotTags), 1, 1);
        Host.settle(again, 500);
        assertEquals(Collections.singletonList("街角咖啡"), sellers((ViewGroup) again.findViewById(R.id.searchResultContainer)));
        // Newest first: the tag's keyword comes ahead of the keyword typed earlier.
        assertEquals(Arrays.asList("咖啡", "面馆"), Arrays.asList(DbOperateUtil.getRecentSearchHistories().get(0).getSearchName(),
                DbOperateUtil.getRecentSearchHistories().get(1).getSearchName()));
    }

    @Test
    public void aCategoryShowsItsSubCategoriesAndItsStores() throws Exception {
        RecyclerView home = main.findViewById(R.id.RecyclerView);
        ((RecyclerView) row(home, 1)).getChildAt(0).performClick();
        Intent intent = Host.nextStarted(main, ActivityCategory.class);
        assertEquals(Constants.FRAGMENT_IDS.MAIN_CATEGORY_LIST, intent.getSerializableExtra("beingOpenedFragmentID"));
        Activity category = Host.open(intent);
        ViewGroup stores = category.findViewById(R.id.fragmentCategoryContainer);
        assertEquals(Arrays.asList("街角咖啡", "绿叶蔬菜店", "老北京炸酱面馆", "阳光便利店"), sellers(stores));

        // The right menu shows the sub-category grid.
        category.findViewById(R.id.toolbarRightMenu).performClick();
        Host.settle(category, 500);
        GridView subCategories = category.findViewById(R.id.nextCategoryView);
        assertEquals(3, subCategories.getAdapter().getCount());
        subCategories.performItemClick(subCategories.getAdapter().getView(1, null, subCategories), 1, 1);
        Host.settle(category, 500);
        // Sub-category 1 narrows the four stores down to two.
        assertEquals(Arrays.asList("绿叶蔬菜店", "阳光便利店"), sellers(stores));
    }

    @Test
    public void aStoreOrderFromTheCartIsCreatedOnTheServerGoesOnToPaymentAndEmptiesTheCart() throws Exception {
        Host.logIn(main, "13800000000", "test123456");
        StoreActivity store = openStore("老北京炸酱面馆");
        assertEquals(2, ((RecyclerView) store.findViewById(R.id.rv_category)).getAdapter().getItemCount());
        assertEquals("面馆", text(store, R.id.tv_shop_type));
        RecyclerView goods = goodsList(store);
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals("炸酱面", text(row(goods, 0), R.id.tv_goodsName));
        row(goods, 0).findViewById(R.id.iv_add).performClick();
        row(goods, 1).findViewById(R.id.iv_add).performClick();
        // Together with the two taps above, this gives two of the first goods and one of the
        // second.
        rowWith(cartList(store), R.id.tv_name, "炸酱面").findViewById(R.id.iv_add).performClick();

        store.findViewById(R.id.tv_bill).performClick();
        Activity deal = Host.open(Host.nextStarted(store, DealDetialActivity.class));
        // The cart test's totals put the first goods at 22.00 and the second at 20.00, so 2 × 22 +
        // 20 = 64.00.
        assertEquals("64.00元", text(deal, R.id.tv_money));
        deal.findViewById(R.id.tv_bill).performClick();
        Host.settle(deal, 500);

        Intent payment = Host.nextStarted(deal, ActivityPaymentDetail.class);
        assertEquals(Constants.FRAGMENT_IDS.PAYMENT_MODE, payment.getSerializableExtra("beingOpenedFragmentID"));
        // The newest order is the one the payment screen holds.
        Order order = orders().get(0);
        assertEquals(FragmentPaymentMode.orderId, order.getDmId());
        // 101 is the same seller id used as the key in the static cart map.
        assertEquals(101, order.getSeller().getDmId());
        assertEquals(2, order.getOrderGoods().size());
        assertEquals(Integer.valueOf(2), goodsCounts(order).get("炸酱面"));
        assertEquals(Integer.valueOf(1), goodsCounts(order).get("打卤面"));
        assertEquals(64.0, order.getOrderPrice(), 0.001);
        assertEquals(1, order.getOrderStatus());

        // back on the store, its cart is empty
        assertNull(BuglyApplication.shoppingCartList.get(101L));
        Host.controllerOf(store).pause().resume();
        assertTrue(BuglyApplication.shoppingCartList.get(101L).isEmpty());
        assertEquals(View.GONE, store.findViewById(R.id.tv_num).getVisibility());
        // The first goods' row count is back to 0 as well.
        assertEquals("0", text(row(goods, 0), R.id.tv_num));
    }

    @Test
    public void payingATypedAmountToAStoreCreatesTheOrderOnTheServer() throws Exception {
        Host.logIn(main, "13800000000", "test123456");
        StoreActivity store = openStore("老北京炸酱面馆");
        store.findViewById(R.id.btn_buy).performClick();
        Activity buy = Host.open(Host.nextStarted(store, BuyActivity.class));
        // 0.15 at the store's rate 0.1 is 0.015 off: the screen shows 0.02, as the server takes
        EditText amount = buy.findViewById(R.id.et_money);
        amount.setText("0.15");
        ((Switch) buy.findViewById(R.id.sw_bamboo)).setChecked(true);
        assertEquals("￥0.02", text(buy, R.id.tv_bamboo));
        // With 0.02 off, the payable is 0.15 − 0.02 = 0.13.
        assertEquals("0.13", text(buy, R.id.tv_money));
        amount.setText("30");
        // The switch stays on, so 30 gives 3.00 off and 27.00 to pay, the same figures the server
        // stores.
        assertEquals("27.00", text(buy, R.id.tv_money));
        buy.findViewById(R.id.btn_submit).performClick();
        Host.settle(buy, 500);

        Host.nextStarted(buy, ActivityPaymentDetail.class);
        Order order = orders().get(0);
        assertEquals(FragmentPaymentMode.orderId, order.getDmId());
        assertEquals(101, order.getSeller().getDmId());
        assertEquals(30.0, order.getOrderPrice(), 0.001);
        assertEquals(3.0, order.getDeductionPrice(), 0.001);
        assertEquals(27.0, order.getPaymentPrice(), 0.001);
    }

    @Test
    public void aTapOnAGoodsCountBeforeTheListRedrawsIsDropped() throws Exception {
        StoreActivity store = openStore("老北京炸酱面馆");
        RecyclerView goods = goodsList(store);
        // This view is taken from the row before the redraw, so it goes stale once the store
        // resumes.
        View reduce = row(goods, 0).findViewById(R.id.iv_reduce);
        row(goods, 0).findViewById(R.id.iv_add).performClick();
        row(goods, 0).findViewById(R.id.iv_add).performClick();
        // back on the store the list redraws; a tap on reduce before it has does nothing, the next one counts
        Host.controllerOf(store).pause().resume();
        reduce.performClick();
        // The stale tap is dropped and the total stays at 2; the row fetched afresh counts,
        // bringing it down to 1.
        assertEquals("2", text(store, R.id.tv_num));
        row(goods, 0).findViewById(R.id.iv_reduce).performClick();
        assertEquals("1", text(store, R.id.tv_num));
    }

    @Test
    public void theCartCountsEachGoodsAndTotalsTheirPricesAndDropsWhatReachesZero() throws Exception {
        StoreActivity store = openStore("老北京炸酱面馆");
        RecyclerView goods = goodsList(store);
        row(goods, 0).findViewById(R.id.iv_add).performClick();
        row(goods, 0).findViewById(R.id.iv_add).performClick();
        row(goods, 1).findViewById(R.id.iv_add).performClick();
        assertEquals("3", text(store, R.id.tv_num));
        // 2 × 22.00 + 20.00 = 64.00.
        assertEquals("64.00", text(store, R.id.tv_money));

        // the goods' dialog counts on the same cart entry
        row(goods, 1).findViewById(R.id.liv_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.good_detail_add_btn).performClick();
        assertEquals("4", text(store, R.id.tv_num));
        // One more of the second goods adds 20.00, giving 84.00.
        assertEquals("84.00", text(store, R.id.tv_money));

        RecyclerView cart = cartList(store);
        // Four units but two entries: the cart keeps one entry for each goods.
        assertEquals(2, cart.getAdapter().getItemCount());
        rowWith(cart, R.id.tv_name, "炸酱面").findViewById(R.id.iv_reduce).performClick();
        rowWith(cart, R.id.tv_name, "炸酱面").findViewById(R.id.iv_reduce).performClick();
        // Two reduces take the first goods from 2 to 0, so its entry is removed; 2 × 20.00 = 40.00
        // remains.
        assertEquals(1, cart.getAdapter().getItemCount());
        assertEquals(1, BuglyApplication.shoppingCartList.get(101L).size());
        assertEquals("2", text(store, R.id.tv_num));
        assertEquals("40.00", text(store, R.id.tv_money));

        ((ViewGroup) cart.getParent()).findViewById(R.id.iv_clear).performClick();
        assertTrue(BuglyApplication.shoppingCartList.get(101L).isEmpty());
        assertEquals(View.GONE, store.findViewById(R.id.tv_num).getVisibility());
        // The second goods' row count is reset to 0 as well.
        assertEquals("0", text(row(goods, 1), R.id.tv_num));
    }
}
