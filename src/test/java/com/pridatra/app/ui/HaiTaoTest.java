/*
 * Robolectric tests of the cross-border shop: opening it from the home category, goods details,
 * the cart, making an order, paying from the wallet, and the orders list with its detail. setUp
 * starts the server, clears the cached cart, opens the main screen and logs in the seed user.
 * tearDown stops the server and resets the payment fragment's statics and the cart, so nothing
 * carries over into the next test. Tests change server state directly through Host.state, such as
 * goods on sale, person authorisations, wallets and orders. They then check what the screens show
 * and what the server recorded.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityCompatBridge;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.crosslineshopping.activity.ActivityGoodDetail;
import com.pridatra.app.crosslineshopping.activity.ActivityOrderDetail;
import com.pridatra.app.crosslineshopping.activity.ActivityOrdersList;
import com.pridatra.app.crosslineshopping.activity.ActivityShoppingCart;
import com.pridatra.app.crosslineshopping.fragment.ActivityPayOk;
import com.pridatra.app.crosslineshopping.fragment.FragmentMakeOrder;
import com.pridatra.app.crosslineshopping.view.OrdersRecyclerView;
import com.pridatra.app.host.Host;
import com.pridatra.app.model.haitao.HtOrderGoods;
import com.pridatra.app.ui.customeview.HTToolbar;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cross-border shop against stubs/server, from its home category. Robolectric's WebView runs no pages:
 * the links of the server's index.html and detail.html are fed to the app's own WebViewClient, as a tap
 * on them would.
 */
@RunWith(RobolectricTestRunner.class)
public class HaiTaoTest {

    /**
     * Typed into the order's identity field and expected back as the order's consigneeCard.
     */
    private static final String ID_CARD = "11010519491231002X";

    private Server server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        // The cart lives in CacheManager2 under this key. Removing it ensures each test starts
        // with an empty cart.
        CacheManager2.getInstance().remove("haitao_shopping_cart");
        main = Host.openMain();
        Host.logIn(main, "13800000000", "test123456");
    }

    @After
    public void tearDown() {
        Host.stop(server);
        // Resets the statics the payment flow leaves set.
        FragmentPaymentMode.orderId = 0;
        FragmentPaymentMode.payType = -2;
        CacheManager2.getInstance().remove("haitao_shopping_cart");
    }

    private Activity startNext(Activity from, Class<?> expected) throws Exception {
        // Host.nextStarted checks the next intent's target class, and Host.open launches it.
        return Host.open(Host.nextStarted(from, expected));
    }

    private static WebView web(Activity activity) {
        return Host.find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static View layout(View view) {
        // A height of 20000 is tall enough to lay out every row at once, so each child view
        // exists.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
        return view;
    }


    /**
     * The home tab's category row: the shop's category (the fourth) opens ActivityHaiTao.
     */
    private Activity openShop() throws Exception {
        // Row 1 of the home list is itself the category RecyclerView, laid out tall so its items
        // exist.
        RecyclerView categories = (RecyclerView) Host.row((RecyclerView) main.findViewById(R.id.RecyclerView), 1, 20000);
        layout(categories);
        // Child 3 is the fourth category. It exists only after the layout above.
        categories.getChildAt(3).performClick();
        Activity shop = startNext(main, ActivityHaiTao.class);
        Host.settle(shop, 300);
        return shop;
    }

    private Activity openDetail(Activity shop, int index) throws Exception {
        // Feeds the link at the index to the app's WebViewClient, which starts the detail screen.
        Host.tapLink(web(shop), Host.links(web(shop)).get(index));
        Activity detail = startNext(shop, ActivityGoodDetail.class);
        Host.settle(detail, 200);
        return detail;
    }

    /**
     * A tap on the shop's toolbar menu item (its action provider's view).
     */
    private Activity menu(Activity shop, int itemId, Class<?> expected) throws Exception {
        HTToolbar toolbar = Host.find(shop.getWindow().getDecorView(), HTToolbar.class);
        // The click goes to the item's action view, which is where the menu's click handling
        // lives.
        MenuItemCompat.getActionView(toolbar.getMenu().findItem(itemId)).performClick();
        Activity opened = startNext(shop, expected);
        Host.settle(opened, 800);
        return opened;
    }

    private static void touchUp(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends only ACTION_UP at (1,1), which is what the check-all view reacts to.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Goods 1 and 2 from their detail pages into the cart, then goods 2 goes off sale on the server; the cart
     * opens from the shop's menu.
     */
    private Activity cartWithAnExpiredGoods(Activity shop) throws Exception {
        // Link indexes 0 and 1 are goods 1 and 2. The first link on each detail adds that goods to
        // the cart.
        for (int i = 0; i < 2; i++) {
            Activity detail = openDetail(shop, i);
            Host.tapLink(web(detail), Host.links(web(detail)).get(0));
        }
        // Index 1 of htGoods is goods 2. Taking it off sale makes it the cart's expired entry.
        Host.<JSONArray>state(server, "htGoods").getJSONObject(1).put("onSale", false);
        return menu(shop, R.id.ht_cart_menu, ActivityShoppingCart.class);
    }

    /**
     * A cross-border order of the seeded user's on the server, one goods 1, in the status.
     */
    private long htOrder(int status) throws Exception {
        JSONArray orders = Host.state(server, "orders");
        JSONObject line = new JSONObject();
        line.put("goodsId", 1L);
        line.put("goodName", "澳洲奶粉 900g");
        line.put("goodPrice", 198.0);
        line.put("goodsNum", 1);
        JSONArray lines = new JSONArray();
        lines.add(line);
        JSONObject order = new JSONObject();
        // The id is 100 plus the current order count, so on an empty list the first order seeded
        // is 100 and the next is 101.
        order.put("dmId", 100L + orders.size());
        order.put("buyerId", 1L);
        order.put("orderType", 9);
        order.put("orderStatus", status);
        order.put("htGoods", lines);
        order.put("money", 198.0);
        order.put("addressId", 1L);
        order.put("consignee", "张三");
        order.put("crtime", System.currentTimeMillis());
        orders.add(order);
        return order.getLongValue("dmId");
    }

    private int status(long orderId) {
        for (Object order : server.htOrders()) {
            if (((JSONObject) order).getLongValue("dmId") == orderId) {
                return ((JSONObject) order).getIntValue("orderStatus");
            }
        }
        // -1 means no order has that id, so a status assertion fails with a visible value.
        return -1;
    }

    /**
     * The orders list's tab is tapped; the first order row it then shows.
     */
    private View firstOrder(Activity list, int tabId) throws Exception {
        list.findViewById(tabId).performClick();
        Host.settle(list, 500);
        // Host.row binds and lays out row 0 of the orders list shown after the tab switch.
        return Host.row(((OrdersRecyclerView) list.findViewById(R.id.orders_view)).getRecyclerView(), 0, 20000);
    }

    private static void tapInLatestDialog(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, HtOrderGoods> cart() {
        // Null when nothing is cached, for example once an order has been made.
        return (Map<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
    }

    @Test
    public void theHomeCategoryOpensTheShopWhoseGoodsOpenTheirDetail() throws Exception {
        Activity shop = openShop();
        String base = "http://127.0.0.1:" + server.port() + "/app";
        // The shop loads the server's index page under its /app base.
        assertEquals(base + "/esh/index.html", shadowOf(web(shop)).getLastLoadedUrl());
        // the five goods on sale of six
        assertEquals(5, Host.links(web(shop)).size());

        Activity detail = openDetail(shop, 0);
        assertEquals(base + "/esh/detail.html?goodId=1", shadowOf(web(detail)).getLastLoadedUrl());
        // Host.get fetches the page directly to show that the detail really names goods 1.
        assertTrue(Host.get(base + "/esh/detail.html?goodId=1").contains("澳洲奶粉"));
    }

    @Test
    public void theCartCountsItsGoodsMarksTheExpiredOnesAndSettles() throws Exception {
        Activity cartScreen = cartWithAnExpiredGoods(openShop());
        // layout returns its argument, so the test is always true for this list. The layout
        // creates the holder read below.
        RecyclerView onSale = layout(cartScreen.findViewById(R.id.list_product)) instanceof RecyclerView
                ? (RecyclerView) cartScreen.findViewById(R.id.list_product) : null;
        RecyclerView expired = cartScreen.findViewById(R.id.list_exp_product);
        assertEquals(1, onSale.getAdapter().getItemCount());
        assertEquals(1, expired.getAdapter().getItemCount());

        View row = onSale.findViewHolderForAdapterPosition(0).itemView;
        // Plus, plus, minus takes goods 1 from one to two.
        row.findViewById(R.id.img_plus).performClick();
        row.findViewById(R.id.img_plus).performClick();
        row.findViewById(R.id.img_minus).performClick();
        assertEquals(2, cart().get(1L).getGoodsNum());

        // Selecting all is needed before settling. Settling opens FragmentMakeOrder under its
        // class name as tag.
        touchUp(cartScreen.findViewById(R.id.check_all));
        cartScreen.findViewById(R.id.button_settle_acc).performClick();
        Host.settle(cartScreen, 800);
        assertNotNull(((FragmentActivity) cartScreen).getSupportFragmentManager().findFragmentByTag(FragmentMakeOrder.class.getName()));
    }

    @Test
    public void anOrderIsMadeOnTheServerAndPaidFromTheWallet() throws Exception {
        Activity cartScreen = cartWithAnExpiredGoods(openShop());
        touchUp(cartScreen.findViewById(R.id.check_all));
        cartScreen.findViewById(R.id.button_settle_acc).performClick();
        Host.settle(cartScreen, 1000);
        ((EditText) cartScreen.findViewById(R.id.edit_order_num)).setText(ID_CARD);
        ((EditText) cartScreen.findViewById(R.id.edit_order_remarks)).setText("工作日送货");
        cartScreen.findViewById(R.id.button_make_order).performClick();
        Host.settle(cartScreen, 1000);
        // with no application on record the order waits for one
        assertEquals(cartScreen.getString(R.string.alert_person_auth),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Without an approved authorisation, no order reaches the server.
        assertEquals(0, server.htOrders().size());
        JSONObject approved = new JSONObject();
        approved.put("applyStatus", 1);
        approved.put("images", new JSONArray());
        // Approves user 1 on the server. After dismissing the alert, a second try goes through.
        Host.<Map<Long, JSONObject>>state(server, "personAuths").put(1L, approved);
        ShadowDialog.getLatestDialog().dismiss();
        cartScreen.findViewById(R.id.button_make_order).performClick();
        Host.settle(cartScreen, 1000);

        JSONArray orders = server.htOrders();
        assertEquals(1, orders.size());
        JSONObject order = orders.getJSONObject(0);
        assertEquals("张三", order.getString("consignee"));
        assertEquals(ID_CARD, order.getString("consigneeCard"));
        assertEquals("工作日送货", order.getString("note"));
        assertEquals(198.0, order.getDoubleValue("money"), 0.001);
        // Making the order clears the cached cart.
        assertEquals(null, cart());

        Activity payment = startNext(cartScreen, ActivityCompatBridge.class);
        Host.settle(payment, 800);
        // Sets the wallet to 500, so paying 198 leaves 302.
        Host.<JSONArray>state(server, "wallets").getJSONObject(0).put("runSubTotalAmount", 500.0);
        Host.row((RecyclerView) payment.findViewById(R.id.payRecyclerView), 0, 20000).performClick();
        Host.settle(payment, 500);
        Host.payInDialog(payment, "123456");
        // Payment moves the order to status 5.
        assertEquals(5, server.htOrders().getJSONObject(0).getIntValue("orderStatus"));
        assertEquals(500.0 - 198.0, Host.<JSONArray>state(server, "wallets").getJSONObject(0).getDoubleValue("runSubTotalAmount"), 0.001);
        assertEquals(ActivityPayOk.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());

        // its detail shows the purse that paid
        Activity list = menu(openShop(), R.id.ht_order_menu, ActivityOrdersList.class);
        // The paid order appears under the rb_status_send tab.
        firstOrder(list, R.id.rb_status_send).performClick();
        Activity detail = startNext(list, ActivityOrderDetail.class);
        Host.settle(detail, 500);
        assertEquals("奖励消费", ((TextView) detail.findViewById(R.id.tv_pay_way)).getText().toString());
    }

    @Test
    public void theOrdersListCancelsConfirmsAndAsksForARefundWhoseDetailAndLogShowTheServersState() throws Exception {
        // Seeds three orders: one in status 1, one in status 5, and one in status 5 that the
        // server then ships.
        long unpaid = htOrder(1);
        long paid = htOrder(5);
        long sent = htOrder(5);
        server.shipHtOrder(sent);
        Activity list = menu(openShop(), R.id.ht_order_menu, ActivityOrdersList.class);
        assertEquals(3, ((OrdersRecyclerView) list.findViewById(R.id.orders_view)).getDatas().size());

        firstOrder(list, R.id.rb_status_pay).findViewById(R.id.tv_cancel).performClick();
        tapInLatestDialog(R.id.btn_positive);
        Host.settle(list, 500);
        // Cancelling the unpaid order sets status 6.
        assertEquals(6, status(unpaid));

        firstOrder(list, R.id.rb_status_receive).findViewById(R.id.tv_continue).performClick();
        tapInLatestDialog(R.id.btn_positive);
        Host.settle(list, 500);
        // Confirming the shipped order sets status 0.
        assertEquals(0, status(sent));

        firstOrder(list, R.id.rb_status_send).findViewById(R.id.tv_cancel).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_refundReason)).setText("不想要了");
        tapInLatestDialog(R.id.btn_submit);
        Host.settle(list, 500);
        // Asking a refund for the paid order sets status 2.
        assertEquals(2, status(paid));

        firstOrder(list, R.id.rb_status_refund).performClick();
        Activity detail = startNext(list, ActivityOrderDetail.class);
        Host.settle(detail, 500);
        assertEquals(String.valueOf(paid), ((TextView) detail.findViewById(R.id.tv_order_id)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel_order).getVisibility());
        ((ViewGroup) detail.findViewById(R.id.container).getParent()).getChildAt(0).performClick();
        Host.settle(detail, 500);
        RecyclerView log = layout(detail.findViewById(R.id.rv_order_status)) instanceof RecyclerView
                ? (RecyclerView) detail.findViewById(R.id.rv_order_status) : null;
        // The log has two entries, and the second is the refund request.
        assertEquals(2, log.getAdapter().getItemCount());
        assertEquals("申请退款", ((TextView) log.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_order_desc)).getText().toString());
    }
}
