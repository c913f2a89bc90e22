/*
 * Drives the supermarket flows end to end against the local stub server, from the home screen's
 * category row through browsing, the cart, checkout, payment and order handling. Each test starts
 * from the logged-in main screen with an empty cart and no cached storage centre, then moves
 * between screens by reading the intent an activity just started and opening it by hand. Server
 * records are read and edited in place through Host's state and storedOrder helpers, so tests can
 * set an order's status or count orders without going through the UI. Private fields of views,
 * dialogs and fragments are reached by reflection. The static order ids read by the payment
 * screens are reset after every test.
 */
package com.pridatra.app.supermaket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.activity.SearchMapActivity;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.host.Host;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.supermaket.model.AddressBean;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderAddAddress;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderChoiceAddress;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderDetail;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderPaySure;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderToPay;
import com.pridatra.app.supermaket.ui.activity.ActivitySMSearch;
import com.pridatra.app.supermaket.ui.activity.ActivitySuperMarket;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperCart;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperCategory;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperMain;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperOrder;
import com.pridatra.app.supermaket.util.AmapUtil;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.ui.ActivityPaymentDetail;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.FragmentPaymentMode;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.wigdet.TitleView;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supermarket against stubs/server, opened from the home category as the running app opens it. Robolectric's
 * WebView runs no pages: the tests fetch each page the app loads and feed its links to the app's own
 * WebViewClient (WebPageClient.shouldOverrideUrlLoading), as a tap on the link would.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperMarketTest {

    /**
     * The stub server started for each test; its port builds every URL the tests call directly.
     */
    private Server server;
    private Activity main;

    /**
     * The steps run in this order because logging in needs the opened main screen, and the cart
     * and cache can only be cleared once the app is running.
     */
    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        main = Host.openMain();
        Host.settle(main, 800);
        Host.logIn(main, "13800000000", "test123456");
        DbOperateUtil.clearCart();
        // Dropping the cached storage-centre bean makes the supermarket look up the centre again;
        // the first test checks that this lookup yields centre "1".
        CacheManager2.getInstance().remove(Host.context().getString(R.string.sql_supermarket_cczxid_bean));
    }

    /**
     * The two static order ids would otherwise keep a value set in one test and carry it into the
     * next.
     */
    @After
    public void tearDown() {
        Host.stop(server);
        FragmentPaymentMode.orderId = 0;
        ActivityOrderToPay.orderId = 0;
    }

    /**
     * Opens the intent as a running activity and lets it settle, so its first requests have
     * answered before the test reads its views.
     */
    private Activity start(Intent intent) throws Exception {
        Activity activity = Host.open(intent);
        Host.settle(activity, 800);
        return activity;
    }

    /** starts the screen the activity just asked for, after checking which one it is */
    private Activity next(Activity from, Class<?> expected) throws Exception {
        // Fails inside Host.nextStarted if the last started intent is not for the expected class;
        // otherwise that intent is opened.
        return start(Host.nextStarted(from, expected));
    }

    /** taps the home screen's supermarket category (the second) */
    private ActivitySuperMarket openSuperMarket() throws Exception {
        ((RecyclerView) Host.row((RecyclerView) main.findViewById(R.id.RecyclerView), 1, 800)).getChildAt(1).performClick();
        // Tapping the category only queues an intent, so the supermarket is opened here from the
        // intent the main screen asked for.
        return (ActivitySuperMarket) next(main, ActivitySuperMarket.class);
    }

    private static View tab(FragmentActivity activity, Class<?> fragment) {
        // Fragments are found by a tag equal to their class name; a null fragment here means that
        // tab was never added.
        return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    /** fetches the page the WebView loaded and taps its first link that holds the text */
    private void tapLink(Activity activity, WebView web, String text) throws Exception {
        // Only links whose text contains the given substring are considered, and the first match
        // in page order is tapped.
        for (String link : Host.links(web)) {
            if (link.contains(text)) {
                Host.tapLink(web, link);
                Host.settle(activity, 800);
                return;
            }
        }
        // Failing with the searched text names which link the page lacked.
        throw new AssertionError("no link with " + text);
    }

    /**
     * Reads a private field by name, starting at the object's own class and climbing superclasses
     * until one declares it. This is how the tests reach the title bar's right button, dialog
     * buttons and a fragment's popup and pages.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // If no class declares the name, the climb reaches a null superclass and the next
                // lookup throws NullPointerException rather than NoSuchFieldException.
                type = type.getSuperclass();
            }
        }
    }

    /**
     * The title view's right-hand area is a private field, so it is clicked through reflection.
     */
    private static void tapTitleRight(Activity activity, int titleId) throws Exception {
        ((View) field(activity.findViewById(titleId), "rightLayout")).performClick();
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so each call returns a new
     * view rather than the one on screen. A test that changes a row's state keeps the returned
     * view and reuses it.
     */
    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // The position is passed as both position and id, so the item click listener sees the same
        // value for both.
        list.performItemClick(row(list, position), position, position);
    }

    private static void confirm(Dialog dialog) throws Exception {
        ((View) field(dialog, "confirmButton")).performClick();
    }

    /** the cart as the app's database holds it, as "skuId x count" */
    private static List<String> cart() {
        // Entries keep the order in which the database returns them, so string comparisons such as
        // "[5032 x1, 5011 x10]" depend on the sold-out item having been added first.
        List<String> items = new ArrayList<>();
        for (SubCartBean item : DbOperateUtil.getCartItems()) {
            items.add(item.getSkuId() + " x" + item.getBuyCount());
        }
        return items;
    }

    /** a supermarket order made on the server as the confirm screen makes it; its id */
    private long order(String skuId, int count) throws Exception {
        // Posts straight to the server with the stored login token, skipping the cart and confirm
        // screens, so order tests can start from known orders.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/app/qtz_sm/headOrder/order/createOrder").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("token", FileUtils.getString("tokenID"));
        OutputStream out = post.getOutputStream();
        // The expected time is now plus 3 × 3,600,000 = 10,800,000 ms, past the two-hour minimum
        // the confirm screen checks, and storageId "1" matches the centre the market finds.
        out.write(("{\"orderBuys\":[{\"skuId\":\"" + skuId + "\",\"buyCount\":" + count + "}],\"storageId\":\"1\","
                + "\"receivingName\":\"张三\",\"expectedTime\":" + (System.currentTimeMillis() + 3 * 3600000L) + "}")
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        // Only data.orderId is read from the reply; a reply without data fails here with a
        // NullPointerException.
        return JSONObject.parseObject(Host.read(post.getInputStream())).getJSONObject("data").getLongValue("orderId");
    }

    @Test
    public void theHomeCategoryOpensTheSupermarketWhichFindsTheStorageCentreOfTheUsersPlace() throws Exception {
        ActivitySuperMarket market = openSuperMarket();
        // The cached storage centre is filled as a side effect of opening the market.
        assertEquals("1", UserUtils.getCachedStorageCenter(market).getCczxID());
        WebView home = market.findViewById(R.id.wb_supermarket);
        assertTrue(shadowOf(home).getLastLoadedUrl().startsWith("http://127.0.0.1:" + server.port()
                + "/app/qtz_sm/ppsh_cs/supermarket/index.html?"));
        // The page is fetched over HTTP because the shadow WebView only records the URL and
        // renders nothing.
        assertTrue(Host.get(shadowOf(home).getLastLoadedUrl()).contains("ppsh://SUPERMARKET//addToShoppingCart"));
    }

    @Test
    public void aCategoryPageAddsTheChosenSpecAndSearchShowsHotWordsResultsAndHistory() throws Exception {
        ActivitySuperMarket market = openSuperMarket();
        market.findViewById(R.id.radio_category).performClick();
        Host.settle(market, 500);
        WebView categories = tab(market, FragmentSuperCategory.class).findViewById(R.id.wb_supermarket);
        // The category link is passed to the app's WebViewClient, which starts the category detail
        // screen; that screen is checked through its intent and not opened.
        tapLink(market, categories, "title=水果");
        Intent category = shadowOf(market).getNextStartedActivity();
        assertTrue(category.getStringExtra(market.getString(R.string.intent_key_url)).contains("classifiedDetail.html"));
        // the category page's add-to-cart link of the apples (two weights) opens the spec popup
        tapLink(market, categories, "'goodsId':'502'");
        // The spec popup is kept in a private field of the category fragment.
        Object popup = field(market.getSupportFragmentManager().findFragmentByTag(FragmentSuperCategory.class.getName()), "popup");
        View content = ((android.widget.PopupWindow) popup).getContentView();
        // Takes the first spec group's grid; index 1 in that grid is the spec whose SKU is 5022.
        GridView specs = ((ViewGroup) content.findViewById(R.id.ll_show_selected_container)).getChildAt(0).findViewById(R.id.gv_show_select);
        row(specs, 1).findViewById(R.id.ctxt_show_select).performClick();
        // Confirming the popup writes the chosen SKU to the cart database, so the cart can be
        // checked straight after.
        content.findViewById(R.id.btn_selected).performClick();
        assertEquals("[5022 x1]", cart().toString());

        tapTitleRight(market, R.id.titleview);
        Activity search = next(market, ActivitySMSearch.class);
        GridView hot = search.findViewById(R.id.gv_search_mention);
        // The hot-word grid is filled when the search screen opens; the server offers three words.
        assertEquals(3, hot.getAdapter().getCount());
        ((EditText) ((TitleView) search.findViewById(R.id.titleview)).getEt_search()).setText("水");
        // The right-hand title button runs the search on the text typed into the title's search
        // field.
        tapTitleRight(search, R.id.titleview);
        Host.settle(search, 500);
        GridView results = search.findViewById(R.id.gv_search_result);
        assertEquals(1, results.getAdapter().getCount());
        // The searched word is stored in the search history cache as soon as the search runs.
        assertEquals("[水]", CacheManager2.getInstance().get(search.getString(R.string.sql_supermarket_search_loc_file)).toString());
        // the cart button of a one-spec result adds it at once, and again on the second tap
        row(results, 0).findViewById(R.id.img_add_to_cart).performClick();
        Host.settle(search, 500);
        row(results, 0).findViewById(R.id.img_add_to_cart).performClick();
        Host.settle(search, 500);
        // Both taps add the same SKU, so the count ends at 2 rather than adding a second line.
        assertTrue(cart().contains("5011 x2"));
    }

    @Test
    public void theCartCountsChecksDeletesGuessesAndGatesCheckout() throws Exception {
        // a sold-out pack already in the cart is marked unusable when the supermarket opens
        SubCartBean soldOut = new SubCartBean();
        soldOut.setGoodsId(503);
        soldOut.setSkuId("5032");
        soldOut.setBuyCount(1);
        // Added before the market opens, so the check that marks the item unusable runs on this
        // entry.
        DbOperateUtil.addToCart(soldOut);
        ActivitySuperMarket market = openSuperMarket();
        // Adds goods 501 from the home page, which puts SKU 5011 × 1 in the cart.
        tapLink(market, (WebView) market.findViewById(R.id.wb_supermarket), "'goodsId':'501'");
        market.findViewById(R.id.radio_cart).performClick();
        Host.settle(market, 800);
        View cart = tab(market, FragmentSuperCart.class);
        AdapterView<?> items = cart.findViewById(R.id.lv_show_sub_orders);
        // The sold-out pack is listed apart from the usable items, as one row.
        assertEquals(1, ((AdapterView<?>) cart.findViewById(R.id.lv_show_sub_unused)).getAdapter().getCount());
        AdapterView<?> like = cart.findViewById(R.id.gv_show_like);
        assertEquals(3, like.getAdapter().getCount());
        TextView settle = cart.findViewById(R.id.txt_settlement);
        View first = row(items, 0);
        // A bare ACTION_UP touch is enough to check the row's box.
        first.findViewById(R.id.cb_check).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 2.00 is under the centre's minimum of 20: no checkout
        assertEquals(2, settle.getTag());
        // Nine taps take the count from 1 to 10; at 2.00 each the total is 20.00, which meets the
        // minimum.
        for (int i = 0; i < 9; i++) {
            first.findViewById(R.id.img_add).performClick();
        }
        assertEquals("[5032 x1, 5011 x10]", cart().toString());
        assertEquals(1, settle.getTag());
        assertEquals("总金额：¥20.00", ((TextView) cart.findViewById(R.id.ll_cart_bottom).findViewById(R.id.txt_price)).getText().toString());
        // Unchecking the row drops the checked total to zero, so the tag goes back to 2; the next
        // touch checks it again.
        first.findViewById(R.id.cb_check).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(2, settle.getTag());
        first.findViewById(R.id.cb_check).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // With the stored token blanked, the settle tap shows a dialog and starts no screen.
        FileUtils.putString("tokenID", "");
        settle.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(market).getNextStartedActivity());
        // After the login user is saved again, the same tap starts the confirm screen.
        FragmentBase.saveLoginUser();
        settle.performClick();
        assertEquals(ActivityOrderPaySure.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());

        // With txt_change tapped, checking a row and tapping the settle button asks for
        // confirmation instead of checking out. Confirming removes the checked 5011 and leaves
        // only the unusable 5032.
        cart.findViewById(R.id.txt_change).performClick();
        row(items, 0).findViewById(R.id.cb_check).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle.performClick();
        confirm(ShadowDialog.getLatestDialog());
        assertEquals("[5032 x1]", cart().toString());
    }

    @Test
    public void confirmingAddsAnAddressWithThePickerChecksTimeAndRangeCreatesTheOrderAndPaysFromTheWallet() throws Exception {
        // The person-auth record for user 1 is written straight into the server's state before the
        // test begins.
        JSONObject approved = new JSONObject();
        approved.put("applyStatus", 1);
        approved.put("images", new JSONArray());
        Host.<java.util.Map<Long, JSONObject>>state(server, "personAuths").put(1L, approved);
        ActivitySuperMarket market = openSuperMarket();
        // the milk has two packs, one sold out: the popup offers the other
        tapLink(market, (WebView) market.findViewById(R.id.wb_supermarket), "'goodsId':'503'");
        // On the home tab the spec popup belongs to the main fragment, not the category fragment.
        Object popup = field(market.getSupportFragmentManager().findFragmentByTag(FragmentSuperMain.class.getName()), "popup");
        ((android.widget.PopupWindow) popup).getContentView().findViewById(R.id.btn_selected).performClick();
        // The sold-out pack is not offered, so confirming without choosing a spec adds the other
        // pack, 5031.
        assertEquals("[5031 x1]", cart().toString());
        market.findViewById(R.id.radio_cart).performClick();
        Host.settle(market, 800);
        View cart = tab(market, FragmentSuperCart.class);
        row((AdapterView<?>) cart.findViewById(R.id.lv_show_sub_orders), 0).findViewById(R.id.cb_check)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        cart.findViewById(R.id.txt_settlement).performClick();
        Activity sure = next(market, ActivityOrderPaySure.class);

        // the seed address has no coordinates: out of range, the order waits for another address
        sure.findViewById(R.id.txt_to_pay).performClick();
        Host.settle(sure, 300);
        // The server still holds 3 orders, so the tap on an out-of-range address created none.
        assertEquals(3, Host.<JSONArray>state(server, "orders").size());

        // a time under two hours ahead is refused
        sure.findViewById(R.id.ll_change_time).performClick();
        // The shown time is saved to prove that a refused choice leaves it unchanged.
        String time = ((TextView) sure.findViewById(R.id.txt_get_time)).getText().toString();
        ((View) field(ShadowDialog.getLatestDialog(), "positiveButton")).performClick();
        assertEquals("选择时间至少在当前时间两小时以后", ShadowToast.getTextOfLatestToast());
        assertEquals(time, ((TextView) sure.findViewById(R.id.txt_get_time)).getText().toString());

        sure.findViewById(R.id.ll_change_address).performClick();
        Activity choice = next(sure, ActivityOrderChoiceAddress.class);
        tapTitleRight(choice, R.id.titleview);
        Activity add = next(choice, ActivityOrderAddAddress.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("李四");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000000");
        add.findViewById(R.id.ll_change_address).performClick();
        // The map picker is captured as an intent and never opened; its result is delivered by
        // hand below.
        Intent picker = Host.nextStarted(add, SearchMapActivity.class);
        LocationDetails place = new LocationDetails();
        // These coordinates are the ones the range test finds inside the centre's range.
        place.latitude = 39.912;
        place.longitude = 116.401;
        place.setProvince("北京市");
        place.setAoiName("东单大厦");
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("locationResult", place));
        tapTitleRight(add, R.id.titleview);
        Host.settle(add, 500);
        assertTrue(add.isFinishing());
        // Robolectric does not pass results between activities, so each result intent is handed
        // back to its caller with receiveResult.
        shadowOf(choice).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        Host.settle(choice, 500);
        AdapterView<?> addresses = choice.findViewById(R.id.lv_address_show);
        // The list shows the seed address plus the one just added.
        assertEquals(2, addresses.getAdapter().getCount());
        // Clicking the new row sets the screen's result to the chosen AddressBean.
        row(addresses, 1).performClick();
        AddressBean chosen = (AddressBean) shadowOf(choice).getResultIntent().getSerializableExtra(choice.getString(R.string.intent_key_bean));
        assertEquals("李四", chosen.getName());
        shadowOf(sure).receiveResult(choice.getIntent(), Activity.RESULT_OK, shadowOf(choice).getResultIntent());

        sure.findViewById(R.id.txt_to_pay).performClick();
        Host.settle(sure, 800);
        Activity payment = next(sure, ActivityPaymentDetail.class);
        // The payment screen receives the new order's id through this static field, which tearDown
        // resets.
        long orderId = FragmentPaymentMode.orderId;
        // The returned object is the server's live record, which is why later status checks on it
        // see the payments.
        JSONObject order = Host.storedOrder(server, orderId);
        assertEquals(45.0, order.getDoubleValue("money"), 0.001);
        assertEquals("李四", order.getString("receivingName"));
        // 7,100,000 ms is just under the 7,200,000 ms of two hours, leaving room for time that
        // passes during the test.
        assertTrue(order.getLongValue("expectedTime") >= System.currentTimeMillis() + 7100000L);

        // Alipay (which needs the order's goods) answers not paid; the wallet's reward purse pays
        RecyclerView modes = payment.findViewById(R.id.payRecyclerView);
        // Mode 1 is the payment method that answers not paid here.
        Host.row(modes, 1, 1600).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 800);
        Dialog notPaid = ShadowDialog.getLatestDialog();
        assertEquals("支付宝支付不可用，订单未支付", ((TextView) notPaid.findViewById(android.R.id.message)).getText().toString());
        // The failed attempt leaves the order at status 1.
        assertEquals(1, order.getIntValue("orderStatus"));
        // Mode 0 pays from the wallet and asks for the pay password in a dialog.
        modes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle(payment, 300);
        Host.payInDialog(payment, "123456");
        // Paying with the right password moves the stored order to status 5.
        assertEquals(5, order.getIntValue("orderStatus"));

        // the paid tab's order detail shows the purse that paid
        market.findViewById(R.id.radio_order).performClick();
        Host.settle(market, 800);
        ((android.support.v4.view.ViewPager) market.findViewById(R.id.viewpager)).setCurrentItem(1);
        Host.settle(market, 800);
        Object orders = market.getSupportFragmentManager().findFragmentByTag(FragmentSuperOrder.class.getName());
        // Each pager page is a separate view held in the fragment's private pageViews list; the
        // cast to List<View> is unchecked.
        tapRow(((List<View>) field(orders, "pageViews")).get(1).findViewById(R.id.lv_order_show), 0);
        Host.settle(market, 500);
        Activity detail = next(market, ActivityOrderDetail.class);
        assertEquals("奖励消费", ((TextView) detail.findViewById(R.id.paymentModeView)).getText().toString());
    }

    @Test
    public void ordersByStatusOpenTheirDetailWithTheServersLogAndCancelConfirmOrReturn() throws Exception {
        // Both orders are created through the server so the order tabs have known contents.
        long unpaid = order("5011", 10);
        long delivered = order("5031", 1);
        // The server record is edited directly to put the second order at status 4.
        Host.storedOrder(server, delivered).put("orderStatus", 4);
        ActivitySuperMarket market = openSuperMarket();
        market.findViewById(R.id.radio_order).performClick();
        Host.settle(market, 800);
        // the title opens the status choice on the current tab's status (待付款)
        ((TitleView) market.findViewById(R.id.titleview)).getTitle().performClick();
        // The status picker receives the current tab's position, 1, as an intent extra.
        assertEquals(1, shadowOf(market).getNextStartedActivity().getIntExtra(market.getString(R.string.intent_key_position), -1));
        // the first tab lists the unpaid order; its row opens the detail
        AdapterView<?> unpaidList = market.findViewById(R.id.lv_order_show);
        // Only the unpaid order is listed; the status-4 order appears on another tab.
        assertEquals(1, unpaidList.getAdapter().getCount());
        tapRow(unpaidList, 0);
        Host.settle(market, 500);
        Activity detail = next(market, ActivityOrderDetail.class);
        RecyclerView log = detail.findViewById(R.id.orderStatusRecyclerView);
        // The status log holds one entry, the one the server recorded when the order was created.
        assertEquals(1, log.getAdapter().getItemCount());
        TextView cancel = detail.findViewById(R.id.orderDetailTwoRedBtn);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        confirm(ShadowDialog.getLatestDialog());
        Host.settle(detail, 500);
        // Cancelling through the confirm dialog moves the stored order to status 6.
        assertEquals(6, Host.storedOrder(server, unpaid).getIntValue("orderStatus"));

        ((android.support.v4.view.ViewPager) market.findViewById(R.id.viewpager)).setCurrentItem(2);
        Host.settle(market, 800);
        Object orders = market.getSupportFragmentManager().findFragmentByTag(FragmentSuperOrder.class.getName());
        // Page 2's list shows the status-4 order.
        AdapterView<?> deliveredList = ((List<View>) field(orders, "pageViews")).get(2).findViewById(R.id.lv_order_show);
        tapRow(deliveredList, 0);
        Host.settle(market, 500);
        detail = next(market, ActivityOrderDetail.class);
        // On this order the red button opens a dialog that asks for a reason.
        detail.findViewById(R.id.orderDetailTwoRedBtn).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.inputRefundReasonView)).setText("坏了");
        reason.findViewById(R.id.sendMessageBtn).performClick();
        Host.settle(detail, 500);
        // Sending the reason moves the order to status 7.
        assertEquals(7, Host.storedOrder(server, delivered).getIntValue("orderStatus"));
        // The status is put back to 4 so the green button acts on the same state the red one did.
        Host.storedOrder(server, delivered).put("orderStatus", 4);
        detail.findViewById(R.id.orderDetailTwoGreenBtn).performClick();
        Host.settle(detail, 500);
        // The green button moves the order to status 0.
        assertEquals(0, Host.storedOrder(server, delivered).getIntValue("orderStatus"));
    }

    @Test
    public void theCartBadgeCountsUsableItemsUpTo99Plus() throws Exception {
        ActivitySuperMarket market = openSuperMarket();
        ArrayList<SubCartBean> items = new ArrayList<>();
        SubCartBean usable = new SubCartBean();
        usable.setBuyCount(60);
        SubCartBean gone = new SubCartBean();
        gone.setBuyCount(50);
        gone.setIsUnUsed(true);
        items.add(usable);
        items.add(gone);
        TextView badge = market.findViewById(R.id.txt_mg_count_main);
        // Only usable items count: 60, while the unusable item's 50 is skipped.
        market.updateCartBadge(items);
        assertEquals("60", badge.getText().toString());
        gone.setIsUnUsed(false);
        // With both items usable, 60 + 50 = 110 is over 99, so the badge shows "99+".
        market.updateCartBadge(items);
        assertEquals("99+", badge.getText().toString());
        items.clear();
        // With no items the badge is hidden, not set to zero.
        market.updateCartBadge(items);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void anAddressIsInRangeOnlyWithCoordinatesWithinTheCentresDeliveryRange() throws Exception {
        openSuperMarket();
        AddressBean address = new AddressBean();
        // An address with no coordinates is treated as out of range.
        assertTrue(AmapUtil.isOutOfRange(main, address, null));
        address.setLatitude(39.912);
        address.setLongitude(116.401);
        assertFalse(AmapUtil.isOutOfRange(main, address, null));
        // Moving latitude to 40.0, about 0.088 degrees north of the in-range point, takes the
        // address out of range.
        address.setLatitude(40.0);
        assertTrue(AmapUtil.isOutOfRange(main, address, null));
    }

    @Test
    public void aWrongPayPasswordOnTheOrderToPayScreenShowsTheServersErrorAndLeavesTheOrderUnpaid() throws Exception {
        // The screen reads the order to pay from this static field, so it must be set before the
        // activity starts.
        ActivityOrderToPay.orderId = 2;
        Activity pay = start(new Intent(Host.context(), ActivityOrderToPay.class));
        // Row 0 of the pay list is the method that asks for the pay password.
        Host.row((RecyclerView) pay.findViewById(R.id.payListView), 0, 1600).performClick();
        Host.settle(pay, 500);
        Host.payInDialog(pay, "654321");
        assertEquals("密码不正确或用户不存在", ShadowToast.getTextOfLatestToast());
        // After the refused password the order stays at status 1.
        assertEquals(1, Host.storedOrder(server, 2).getIntValue("orderStatus"));
    }
}
