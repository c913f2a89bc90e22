/*
 * Drives the order and payment screens under Robolectric against the Server that setUp starts,
 * then checks what the screens show and what the server stores. Each test logs in as the seed user
 * and reaches a payment screen in one of two ways: through the orders tab and an order detail
 * (openPayment), or by setting FragmentPaymentMode's statics directly (openDeliveredPayment). It
 * then taps a channel row and reads toasts, dialogs, broadcasts and the server's orders and
 * wallet. Statics in FragmentPaymentMode and WeChatConstants carry state between screens and
 * across tests, so tearDown puts orderId and payType back. Statuses asserted: 1 unpaid, 4
 * delivered, 5 paid, 6 cancelled, 7 refund applied, 0 once receipt is confirmed.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Order;
import com.pridatra.app.thirdparty.wechat.utils.WeChatConstants;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.wigdet.SingleButtonDialog;
import com.pridatra.app.wxapi.WXPayEntryActivity;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders and payment against stubs/server: the order status changes and their log, the payment screen's
 * channels (the wallet with the pay password, the billing stand-ins that answer not paid) and the POS check.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** the seed user's unpaid delivered order at store 102 */
    private static final long UNPAID_ORDER = 2;

    /**
     * Assigned in setUp and handed to Host.stop in tearDown; Host.state and Host.storedOrder read
     * and change the seed data through it.
     */
    private Server server;
    /**
     * Activity the seed user is logged into; it is passed to Host.call for direct requests and is
     * where the orders tab is reached.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        main = Host.openMain();
        // Every test runs as this account; the wallet pay password the tests type ("123456") is
        // separate from this login password.
        Host.logIn(main, "13800000000", "test123456");
    }

    @After
    public void tearDown() {
        Host.stop(server);
        // These statics outlive any activity, so a value left by one test would otherwise reach
        // the next. The -2 restored here differs from every pay type the tests assert (0, 20, 22,
        // -1).
        FragmentPaymentMode.orderId = 0;
        FragmentPaymentMode.payType = -2;
    }

    /**
     * Looks in page 1 of the order list, requested with -1 for both filters, and fails with an
     * AssertionError when the dmId is absent. The tests call it after each action to read the
     * status the server now reports.
     */
    private Order order(long dmId) throws Exception {
        NetworkResult list = Host.call(main, callback -> HttpRequestManager.getInstance().requestOrderList("test", 1, -1, -1, callback));
        for (Order order : list.getObjectList(Order.class)) {
            if (order.getDmId() == dmId) {
                return order;
            }
        }
        throw new AssertionError("no order " + dmId);
    }

    /**
     * The seed user's wallet on the server.
     */
    private JSONObject wallet() throws Exception {
        // Reads the first entry of the server's wallets state; tests change its fields with put
        // before opening a screen and read the amounts back after paying.
        return Host.<JSONArray>state(server, "wallets").getJSONObject(0);
    }

    /**
     * Opens the payment screen of the seed's delivered order 2 with the statics the deal checkout sets
     * (FragmentPersonDealDetail): no order list asks for delivered orders, so no order detail can pay it.
     */
    private Activity openDeliveredPayment() throws Exception {
        // orderId points at seed order 2, and payFlowType is 1 here. By contrast, openPayment's
        // pay button makes the flow 2, the in-store order type.
        FragmentPaymentMode.orderId = UNPAID_ORDER;
        FragmentPaymentMode.toolbarBackMode = 1;
        FragmentPaymentMode.payFlowType = 1;
        Activity payment = Host.open(Host.intent(ActivityPaymentDetail.class, Constants.FRAGMENT_IDS.PAYMENT_MODE));
        Host.settle(payment, 800);
        return payment;
    }

    /** the unpaid in-store order that openPayment submitted */
    private long inStoreOrder;

    /**
     * Submits an unpaid in-store order and opens its payment as the app does: orders tab, the order's detail, its
     * pay button (the order's type, 2, becomes the pay flow).
     */
    private Activity openPayment() throws Exception {
        // Kept in a field so the tests can look the order up after paying; each call replaces it
        // with a newly submitted order.
        inStoreOrder = submitInStoreOrder();
        Activity detail = openDetailFromOrdersTab(inStoreOrder);
        // On an unpaid order's detail btn_confirm is the pay button; the click only records a
        // started intent, which Host.nextStarted returns and Host.open then launches.
        detail.findViewById(R.id.btn_confirm).performClick();
        Activity payment = Host.open(Host.nextStarted(detail, ActivityPaymentDetail.class));
        Host.settle(payment, 800);
        return payment;
    }

    /**
     * Row positions as the tests use them: 0 wallet (preselected, payType 0), 1 sets payType 22, 2
     * WeChat (20), 3 the bank page (-1), 4 refused with a toast, 5 the POS check.
     */
    private static View payRow(Activity payment, int position) {
        return row(payment, R.id.payRecyclerView, position);
    }

    /**
     * Casts to TextView, so the id must name a TextView inside view; it reads price labels with
     * the 元 suffix as well as list row texts.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private JSONObject storedOrder(long dmId) throws Exception {
        return Host.storedOrder(server, dmId);
    }

    /**
     * Submits an unpaid in-store order (type 2, as the order lists ask for) of one goods at store 201.
     */
    private long submitInStoreOrder() throws Exception {
        final Map<String, String> goods = new HashMap<>();
        goods.put("1", "1");
        NetworkResult result = Host.call(main, callback -> HttpRequestManager.getInstance().submitOrder("test", goods, false, 0, callback));
        // submitOrder must answer code 0, so a refused submit fails here rather than later at a
        // missing dmId.
        assertEquals(0, result.getCode());
        // The new id comes from the response's dmId; each call adds another order on the server,
        // which the paging test uses to reach twelve.
        return result.getObject(JSONObject.class).getLongValue("dmId");
    }

    private static View orderRow(RecyclerView list, int position) {
        return Host.row(list, position, 20000);
    }

    /**
     * Opens the order's detail as the orders tab does: its row sets FragmentMyOrder's order and entry type and
     * starts ActivityMyAccount with PERSON_ORDER_DETAIL.
     */
    private Activity openDetailFromOrdersTab(long dmId) throws Exception {
        main.findViewById(R.id.iv_main).performClick();
        Host.settle(main, 100);
        main.findViewById(R.id.iv_order).performClick();
        Host.settle(main, 500);
        // The adapter's data are Order objects. The loop keeps the last match, and position stays
        // -1, failing the assert, when the order is not among the rows loaded.
        RecyclerView list = main.findViewById(R.id.rv_order);
        List<?> rows = ((com.pridatra.app.adapter.BaseListAdapter) list.getAdapter()).getData();
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (((Order) rows.get(i)).getDmId() == dmId) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        orderRow(list, position).performClick();
        // The row click both starts ActivityMyAccount and sets FragmentMyOrder.selectedOrder,
        // which the detail reads; checking both before opening makes a wrong row fail here.
        Intent intent = Host.nextStarted(main, ActivityMyAccount.class);
        assertEquals(Constants.FRAGMENT_IDS.PERSON_ORDER_DETAIL, intent.getSerializableExtra("beingOpenedFragmentID"));
        assertEquals(dmId, FragmentMyOrder.selectedOrder.getDmId());
        Activity detail = Host.open(intent);
        Host.settle(detail, 500);
        return detail;
    }

    /**
     * Presses the confirm button of the latest ConfirmDialog2 (its buttons have no ids).
     */
    private static void confirmLatestDialog() throws Exception {
        // getLatestDialog returns the most recent dialog shown, so this must run right after the
        // click that brings up the ConfirmDialog2.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.pridatra.app.wigdet.ConfirmDialog2);
        assertTrue(dialog.isShowing());
        // The field is found by name; if ConfirmDialog2 renames it, getDeclaredField throws
        // NoSuchFieldException.
        Field button = com.pridatra.app.wigdet.ConfirmDialog2.class.getDeclaredField("confirmButton");
        button.setAccessible(true);
        ((View) button.get(dialog)).performClick();
    }

    /**
     * Taps the order detail's shown cancel button of the label, confirms, and sees the cancel succeed.
     */
    private static void cancelInDetail(Activity detail, int buttonId, String label) throws Exception {
        // buttonId depends on the order's state: btn_cancel on an unpaid order, btn_cancel_order
        // on a paid one, each with its own label.
        Button cancel = detail.findViewById(buttonId);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(label, cancel.getText().toString());
        cancel.performClick();
        confirmLatestDialog();
        Host.settle(detail, 500);
        // Both cancel paths end on the same success string.
        assertEquals(detail.getString(R.string.cancel_un_pay_order_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myOrdersListTheUsersOrdersFromTheServerAndPullingUpLoadsTheNextPage() throws Exception {
        // the seed user has one in-store order (3, paid); with 11 more the lists have two pages
        for (int i = 0; i < 11; i++) {
            // With the seed's order 3 these make 12 in-store orders, two more than the 10 a page
            // shows, so the second page brings 2.
            submitInStoreOrder();
        }
        // A crtime of 0 makes order 3 the oldest; the asserts below expect it as the twelfth row,
        // at index 11, with status 5.
        storedOrder(3).put("crtime", 0L);

        // the orders tab
        main.findViewById(R.id.iv_order).performClick();
        Host.settle(main, 500);
        RecyclerView tab = main.findViewById(R.id.rv_order);
        assertEquals(10, tab.getAdapter().getItemCount());
        // The first row is one of the orders just submitted, still unpaid (status 1).
        assertEquals(1, ((Order) ((com.pridatra.app.adapter.BaseListAdapter) tab.getAdapter()).getData().get(0)).getOrderStatus());
        orderRow(tab, 9);
        Host.pullUp(tab);
        Host.settle(main, 1000);
        // 10 + 2 = 12: the pull-up appended page 2 to page 1.
        assertEquals(12, tab.getAdapter().getItemCount());
        Order last = (Order) ((com.pridatra.app.adapter.BaseListAdapter) tab.getAdapter()).getData().get(11);
        assertEquals(3, last.getDmId());
        assertEquals(5, last.getOrderStatus());

        // the me tab's order list
        Activity mine = Host.open(Host.intent(ActivityMyAccount.class, Constants.FRAGMENT_IDS.PERSON_ORDER_LIST));
        Host.settle(mine, 500);
        RecyclerView list = mine.findViewById(R.id.rv_order);
        assertEquals(10, list.getAdapter().getItemCount());
        orderRow(list, 9);
        Host.pullUp(list);
        Host.settle(mine, 1000);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** the dmIds the main screen's order tab holds in its list of that field */
    private static List<Long> listedOrders(FragmentMainOrder tab, String listField) throws Exception {
        // Reads a private field by name, so the names passed in must match FragmentMainOrder's
        // fields; each holds a PullToRefreshRecyclerView whose data are Order objects.
        Field field = FragmentMainOrder.class.getDeclaredField(listField);
        field.setAccessible(true);
        List<Long> dmIds = new ArrayList<>();
        for (Object order : ((PullToRefreshRecyclerView<?>) field.get(tab)).getDatas()) {
            dmIds.add(((Order) order).getDmId());
        }
        return dmIds;
    }

    @Test
    public void theMainOrderTabsEachGetTheirOwnOrdersWhenTheSecondIsPickedBeforeTheFirstHasLoaded() throws Exception {
        // the seed user's orders: 1 and 2 delivered (the first tab's type), 3 in store (the second's)
        FragmentActivity home = (FragmentActivity) Host.open(new Intent(Host.context(), ActivityMain.class));
        home.findViewById(R.id.orderTab).performClick();
        // Running the pending transactions attaches the order fragment now, so its first tab's
        // request is already out when the right tab is clicked below.
        home.getSupportFragmentManager().executePendingTransactions();
        // the shown order tab has asked for its first tab; picking the second before that answer asks for it too
        FragmentMainOrder tab = Host.shown(home, FragmentMainOrder.class);
        home.findViewById(R.id.orderRightTabContainer).performClick();
        Host.settle(home, 800);
        // Delivered orders 2 then 1 fill the first list and in-store order 3 alone fills the
        // second; an answer put into the wrong list would break one of these.
        assertEquals(Arrays.asList(2L, 1L), listedOrders(tab, "firstListView"));
        assertEquals(Collections.singletonList(3L), listedOrders(tab, "secondListView"));
    }

    @Test
    public void theOrderDetailCancelsConfirmsAndRefundsOnTheServerAndShowsTheStatusLog() throws Exception {
        long unpaid = submitInStoreOrder();
        long delivered = submitInStoreOrder();
        long refunded = submitInStoreOrder();
        // Status 4 makes these two delivered, which gives their details the confirm and refund
        // buttons used below.
        storedOrder(delivered).put("orderStatus", 4);
        storedOrder(refunded).put("orderStatus", 4);

        // cancel an unpaid order
        Activity detail = openDetailFromOrdersTab(unpaid);
        cancelInDetail(detail, R.id.btn_cancel, "取消");
        // 6 is the cancelled status, read from the server's stored record rather than the screen.
        assertEquals(6, storedOrder(unpaid).getIntValue("orderStatus"));

        // the status log of that order
        detail.findViewById(R.id.toolbarRightMenu).performClick();
        // The toolbar's right menu shows the status log; after one cancel it holds 2 entries, the
        // cancel being the second, at index 1.
        Host.settle(detail, 500);
        RecyclerView log = detail.findViewById(R.id.orderStatusRecyclerView);
        assertNotNull(log);
        assertEquals(2, log.getAdapter().getItemCount());
        assertEquals("订单已取消", text(orderRow(log, 1), R.id.orderStatusContentView));

        // confirm receipt of a delivered one
        detail = openDetailFromOrdersTab(delivered);
        Button confirm = detail.findViewById(R.id.btn_confirm);
        assertEquals("确认消费", confirm.getText().toString());
        confirm.performClick();
        confirmLatestDialog();
        Host.settle(detail, 500);
        assertEquals(detail.getString(R.string.confirm_order_success), ShadowToast.getTextOfLatestToast());
        // Confirming receipt moves the delivered order from 4 to 0.
        assertEquals(0, storedOrder(delivered).getIntValue("orderStatus"));

        // apply for a refund of another
        detail = openDetailFromOrdersTab(refunded);
        Button cancel = detail.findViewById(R.id.btn_cancel);
        assertEquals("申请退款", cancel.getText().toString());
        cancel.performClick();
        // The refund reason goes into a dialog found by its input view; sending it moves the order
        // from 4 to 7.
        Dialog reason = Host.shownDialogWith(R.id.inputRefundReasonView);
        ((EditText) reason.findViewById(R.id.inputRefundReasonView)).setText("不想要了");
        reason.findViewById(R.id.sendMessageBtn).performClick();
        Host.settle(detail, 500);
        assertEquals(detail.getString(R.string.apply_refund_success), ShadowToast.getTextOfLatestToast());
        assertEquals(7, storedOrder(refunded).getIntValue("orderStatus"));
    }

    @Test
    public void thePaymentScreenListsTheChannelsPreselectsTheFirstAndShowsTheCalculatedPrice() throws Exception {
        Activity payment = openPayment();
        Order order = order(inStoreOrder);
        RecyclerView list = payment.findViewById(R.id.payRecyclerView);
        // Six channel rows, with the first (wallet) checked and payType 0 before any tap.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("钱包支付", text(payRow(payment, 0), R.id.payModeText));
        assertEquals(View.VISIBLE, payRow(payment, 0).findViewById(R.id.payModeCheckedImage).getVisibility());
        assertEquals(0, FragmentPaymentMode.payType);
        // Original cost shows orderPrice and the amount to pay shows paymentPrice, each with two
        // decimals and the 元 suffix; for example 20.0 becomes "20.00元".
        assertEquals(String.format("%.2f元", order.getOrderPrice()), text(payment.getWindow().getDecorView(), R.id.originalCostTextView));
        assertEquals(String.format("%.2f元", order.getPaymentPrice()), text(payment.getWindow().getDecorView(), R.id.practicalMoneyTextView));
        // the silver deduction is offered as a rule
        assertEquals(View.VISIBLE, payment.findViewById(R.id.subsidyRuleContainer).getVisibility());
    }

    @Test
    public void payingFromTheWalletWithThePayPasswordTakesThePriceAndMarksTheOrderPaidAndCancellingGivesItBack() throws Exception {
        // Starting runSubTotalAmount at 100.0 means a price p leaves 100.0 - p, and the cancel at
        // the end must bring it back to exactly 100.0.
        wallet().put("runSubTotalAmount", 100.0);
        Activity payment = openPayment();
        double price = order(inStoreOrder).getPaymentPrice();
        // Tapping the wallet row, though already checked, brings up the pay password dialog that
        // Host.payInDialog fills in.
        payRow(payment, 0).performClick();
        Host.settle(payment, 500);

        // a wrong pay password is refused and nothing is taken
        Host.payInDialog(payment, "654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password takes nothing and leaves the order at status 1.
        assertEquals(100.0, wallet().getDoubleValue("runSubTotalAmount"), 0.001);
        assertEquals(1, order(inStoreOrder).getOrderStatus());

        // The second try starts again from the wallet row.
        payRow(payment, 0).performClick();
        Host.settle(payment, 500);
        Host.payInDialog(payment, "123456");
        assertEquals(100.0 - price, wallet().getDoubleValue("runSubTotalAmount"), 0.001);
        assertEquals(5, order(inStoreOrder).getOrderStatus());
        // 5 is paid, and 3 is the pay type the server records for a wallet payment, a separate
        // code from the screen's payType 0.
        assertEquals(3, order(inStoreOrder).getPayType());

        // the paid order's detail cancels it, and the price goes back to the purse that paid it
        Activity detail = openDetailFromOrdersTab(inStoreOrder);
        // A paid order's detail offers btn_cancel_order instead of btn_cancel; cancelling sets
        // status 6 and puts the price back into runSubTotalAmount.
        cancelInDetail(detail, R.id.btn_cancel_order, "取消订单");
        assertEquals(6, order(inStoreOrder).getOrderStatus());
        assertEquals(100.0, wallet().getDoubleValue("runSubTotalAmount"), 0.001);
    }

    @Test
    public void tooLittleInTheWalletShowsTheScreensOwnMessage() throws Exception {
        // Only balance is zeroed here; the screen's not_sufficient_funds message is expected as
        // soon as the wallet row is tapped, with no password step.
        wallet().put("balance", 0.0);
        Activity payment = openPayment();
        payRow(payment, 0).performClick();
        Host.settle(payment, 500);
        assertEquals(payment.getString(R.string.not_sufficient_funds), ShadowToast.getTextOfLatestToast());
        assertEquals(1, order(inStoreOrder).getOrderStatus());
    }

    @Test
    public void alipayAnswersNotPaidAndTheOrderStaysUnpaid() throws Exception {
        Activity payment = openPayment();
        payRow(payment, 1).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 800);
        // Row 1 sets payType 22; the dialog it then shows stays open, the screen does not finish
        // and the order stays unpaid.
        assertEquals(22, FragmentPaymentMode.payType);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        assertFalse(payment.isFinishing());
        assertEquals(1, order(inStoreOrder).getOrderStatus());
    }

    @Test
    public void swiftPassIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        Activity payment = openPayment();
        payRow(payment, 4).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 800);
        // Row 4's request is refused and the screen shows this toast; it stays open with the order
        // unpaid.
        assertEquals("支付下单失败", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        assertEquals(1, order(inStoreOrder).getOrderStatus());
    }

    @Test
    public void thePosCheckAsksTheServerWhetherTheOrderWasPaid() throws Exception {
        Activity payment = openPayment();
        payRow(payment, 5).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 300);
        // Pressing pay on row 5 shows the check input on the same screen. The number sent is
        // answered as not paid, so the input is still there afterwards.
        EditText number = payment.findViewById(R.id.inputNumberEditText);
        assertNotNull(number);
        number.setText("POS0001");
        payment.findViewById(R.id.submitBtn).performClick();
        Host.settle(payment, 800);
        // not paid: the check screen stays and the order is unpaid
        assertNotNull(payment.findViewById(R.id.inputNumberEditText));
        assertFalse(payment.isFinishing());
        assertEquals(1, order(inStoreOrder).getOrderStatus());
    }

    @Test
    public void wechatPayAnswersFailedAndTheOrderStaysUnpaid() throws Exception {
        // WeChat counts as installed the way the app checks it: a package in the package manager
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Robolectric's package manager starts empty, so the package the app looks for is added by
        // hand; the test then expects the channel to go ahead and start WXPayEntryActivity.
        shadowOf(Host.context().getPackageManager()).installPackage(wechat);

        Activity payment = openPayment();
        payRow(payment, 2).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 800);
        assertEquals(20, FragmentPaymentMode.payType);
        // WeChatConstants.orderId carries the order being paid to WXPayEntryActivity.
        assertEquals(inStoreOrder, WeChatConstants.orderId);

        // the WechatPayer stand-in hands WXPayEntryActivity a failed answer
        Activity entry = Host.open(Host.nextStarted(payment, WXPayEntryActivity.class));
        Host.settle(entry, 300);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed instanceof SingleButtonDialog);
        assertTrue(failed.isShowing());
        assertEquals("微信支付不可用，订单未支付", text(failed.findViewById(R.id.title).getRootView(), R.id.title));
        // Confirming the failure dialog finishes the entry activity and sets
        // WeChatConstants.orderId back to 0.
        failed.findViewById(R.id.btnPositive).performClick();
        Host.settle(entry, 300);
        assertTrue(entry.isFinishing());
        assertEquals(0, WeChatConstants.orderId);
        assertFalse(payment.isFinishing());
        assertEquals(1, order(inStoreOrder).getOrderStatus());
        // Both the listed order and the server's stored record stay at status 1.
        assertEquals(1, storedOrder(inStoreOrder).getIntValue("orderStatus"));
    }

    @Test
    public void theBankPageAnswersNotPaidAndTheScreenAsksTheServer() throws Exception {
        Activity payment = openPayment();
        payRow(payment, 3).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 300);
        // -1 marks the bank page channel; its address carries the order id and a token, checked
        // below.
        assertEquals(-1, FragmentPaymentMode.payType);
        Intent page = Host.nextStarted(payment, ActivityPayBrowser.class);
        String url = page.getBundleExtra("extra_data").getString("request_url");
        assertTrue(url, url.contains("/v1.0/allpay/toPay?orderId=" + inStoreOrder + "&token="));

        // the bank page's stand-in answers not paid; Robolectric runs no pages, so its one link (the failed result
        // address) goes to the app's WebViewClient as a tap would
        ActivityPayBrowser browser = (ActivityPayBrowser) Host.open(page);
        WebView web = browser.webView;
        // the page starting at its own address keeps the screen open
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertFalse(browser.isFinishing());
        String link = Host.links(web).get(0);
        // The first link ends in /result/false, the failed result address; tapping it finishes the
        // browser without a success toast.
        assertTrue(link, link.endsWith("/result/false"));
        Host.tapLink(web, link);
        assertTrue(browser.isFinishing());
        Host.settle(payment, 800);
        // not paid: no success, the screen stays and the order is unpaid
        assertFalse(payment.getString(R.string.order_payment_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(payment.isFinishing());
        assertEquals(1, order(inStoreOrder).getOrderStatus());

        // leaving the page with back asks the server again; once the test marks the order paid, it is shown
        storedOrder(inStoreOrder).put("orderStatus", 5);
        browser = (ActivityPayBrowser) Host.open(page);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        Host.settle(payment, 800);
        assertEquals(payment.getString(R.string.order_payment_success), ShadowToast.getTextOfLatestToast());
    }

    private static View row(Activity activity, int listId, int position) {
        return Host.row((RecyclerView) activity.findViewById(listId), position, 1600);
    }

    @Test
    public void aHeldCouponAndTheSilverDeductionComeOffThePriceTheServerCalculates() throws Exception {
        // order 2: goods 44.00 + fees 6.00 = 50.00; the user takes the seller's coupon 303 (8.00 off)
        NetworkResult pulled = Host.call(main, callback -> HttpRequestManager.getInstance().pullCoupon(303, 0, 1, callback));
        assertEquals(0, pulled.getCode());
        Activity payment = openDeliveredPayment();
        View screen = payment.getWindow().getDecorView();
        // Original cost shows the goods alone (44.00), while the amount to pay includes the 6.00
        // fees (50.00).
        assertEquals("44.00元", text(screen, R.id.originalCostTextView));
        assertEquals("50.00元", text(screen, R.id.practicalMoneyTextView));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.couponGridViewContainer).getVisibility());
        RecyclerView coupons = payment.findViewById(R.id.couponListView);
        assertEquals(1, coupons.getAdapter().getItemCount());
        assertEquals("8.00", text(row(payment, R.id.couponListView, 0), R.id.couponValueView));
        // silver: 10% of the price, at most the 10.00 held
        assertEquals("-5.00元", text(row(payment, R.id.subsidyRuleRecyclerView, 0), R.id.subsidyRulePriceTextView));

        // the coupon
        row(payment, R.id.couponListView, 0).performClick();
        Host.settle(payment, 800);
        assertEquals("44.00元", text(screen, R.id.originalCostTextView));
        // 50.00 - 8.00 = 42.00; the server stores couponPrice 8.0, and the silver rule recomputes
        // to 10% of 42.00, which is 4.20.
        assertEquals("42.00元", text(screen, R.id.practicalMoneyTextView));
        assertEquals(8.0, storedOrder(UNPAID_ORDER).getDoubleValue("couponPrice"), 0.001);
        assertEquals("-4.20元", text(row(payment, R.id.subsidyRuleRecyclerView, 0), R.id.subsidyRulePriceTextView));

        // then the silver deduction
        row(payment, R.id.subsidyRuleRecyclerView, 0).performClick();
        Host.settle(payment, 800);
        // 42.00 - 4.20 = 37.80, the amount the wallet pays next.
        assertEquals("37.80元", text(screen, R.id.practicalMoneyTextView));

        // the wallet pays what the screen shows
        payRow(payment, 0).performClick();
        Host.settle(payment, 500);
        Host.payInDialog(payment, "123456");
        // The seed wallet starts at 600.0 with 10.0 silver: 600.0 - 37.8 leaves 562.2, and 10.0 -
        // 4.2 leaves 5.8 silver.
        assertEquals(600.0 - 37.8, wallet().getDoubleValue("runSubTotalAmount"), 0.001);
        assertEquals(10.0 - 4.2, wallet().getDoubleValue("silverTotalAmount"), 0.001);
        assertEquals(5, storedOrder(UNPAID_ORDER).getIntValue("orderStatus"));
    }

    /**
     * Scans every broadcast sent so far in the test context for the order success action; the
     * tests check it before and after a payment ends.
     */
    private static boolean orderSuccessSent() {
        for (Intent sent : shadowOf(Host.context()).getBroadcastIntents()) {
            if ("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void afterAWalletPayTheRedPacketOpensOnTheRewardTheServerCredited() throws Exception {
        Activity payment = openPayment();
        double price = order(inStoreOrder).getPaymentPrice();
        payRow(payment, 0).performClick();
        Host.settle(payment, 500);
        Host.payInDialog(payment, "123456");
        assertEquals(5, storedOrder(inStoreOrder).getIntValue("orderStatus"));

        // the in-store order's red packet: the server credited coins and silver, the opened packet shows them
        JSONObject wallet = wallet();
        // The server's reward is 10% of the price in gold coins and 5% in silver on top of the
        // 10.0 held; a price of 20.00, for example, gives 2.00 coins and 11.00 silver.
        assertEquals(price * 0.1, wallet.getDoubleValue("goldCoinTotalAmount"), 0.01);
        assertEquals(10.0 + price * 0.05, wallet.getDoubleValue("silverTotalAmount"), 0.01);
        Dialog packet = Host.shownDialogWith(R.id.iv_open);
        assertEquals("老北京炸酱面馆", text(packet.getWindow().getDecorView(), R.id.tv_name));
        packet.findViewById(R.id.iv_open).performClick();
        Host.settle(payment, 100);
        assertFalse(packet.isShowing());
        View opened = Host.shownDialogWith(R.id.tv_submit).getWindow().getDecorView();
        // The opened packet shows the coins credited and the silver gained, which is the silver
        // total less the 10.0 held before paying.
        assertEquals(wallet.getDoubleValue("goldCoinTotalAmount"), Double.parseDouble(text(opened, R.id.tv_integral)), 0.001);
        assertEquals(wallet.getDoubleValue("silverTotalAmount") - 10.0, Double.parseDouble(text(opened, R.id.tv_bamboo)), 0.001);
        // The order success broadcast waits until tv_submit closes the opened packet, and only
        // then does the payment screen finish.
        assertFalse(orderSuccessSent());
        opened.findViewById(R.id.tv_submit).performClick();
        assertTrue(orderSuccessSent());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void aPaidOrderWithoutARedPacketSendsTheOrderSuccessBroadcastAtOnce() throws Exception {
        // Order 2 brings no red packet, so the broadcast goes out and the screen finishes right
        // after the password, with no gold coins credited.
        Activity payment = openDeliveredPayment();
        payRow(payment, 0).performClick();
        Host.settle(payment, 500);
        Host.payInDialog(payment, "123456");
        assertTrue(orderSuccessSent());
        assertTrue(payment.isFinishing());
        assertEquals(0.0, wallet().getDoubleValue("goldCoinTotalAmount"), 0.001);
    }
}
