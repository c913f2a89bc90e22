package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.Order;
import com.pridatra.app.model.OrderStatusLog;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

    private Server server;
    private Activity main;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        CacheManager2.getInstance().put("curr_server_ip", "127.0.0.1:" + server.port() + "/app");
        shadowOf(Host.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        main = start(new Intent(Host.context(), MainActivity.class));
        logIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        server.stop();
        FragmentBase.loginUser = null;
        FragmentPaymentMode.orderId = 0;
        FragmentPaymentMode.payType = -2;
    }

    private Activity start(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Host.start(intent);
        started.add(controller);
        return controller.get();
    }

    private void logIn() throws Exception {
        final NetworkResult[] login = new NetworkResult[1];
        HttpRequestManager.getInstance().login("test", "13800000000", "test123456", 1, new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                login[0] = result;
            }
        });
        Host.settle(main, 500);
        FragmentBase.loginUser = login[0].getObject(LoginUser.class);
        FragmentBase.loginUser.getUser().setPwd("test123456");
        FragmentBase.saveLoginUser();
    }

    /**
     * Sends one request of the old HTTP layer and waits for its answer.
     */
    private NetworkResult call(Request request) throws Exception {
        final NetworkResult[] answer = new NetworkResult[1];
        request.send(new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                answer[0] = result;
            }
        });
        Host.settle(main, 500);
        assertNotNull(answer[0]);
        return answer[0];
    }

    interface Request {
        void send(HttpRequestManager.HttpCallback callback);
    }

    private Order order(long dmId) throws Exception {
        NetworkResult list = call(new Request() {
            @Override
            public void send(HttpRequestManager.HttpCallback callback) {
                HttpRequestManager.getInstance().requestOrderList("test", 1, -1, -1, callback);
            }
        });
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
        Field storeField = Server.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field wallets = store.getClass().getDeclaredField("wallets");
        wallets.setAccessible(true);
        return ((JSONArray) wallets.get(store)).getJSONObject(0);
    }

    /**
     * Opens the payment screen of the order as the checkout does.
     */
    private Activity openPayment(long orderId) throws Exception {
        FragmentPaymentMode.orderId = orderId;
        FragmentPaymentMode.toolbarBackMode = 1;
        FragmentPaymentMode.payFlowType = 1;
        Intent intent = new Intent(Host.context(), ActivityPaymentDetail.class);
        intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.PAYMENT_MODE);
        Activity payment = start(intent);
        Host.settle(payment, 800);
        return payment;
    }

    private static View payRow(Activity payment, int position) {
        RecyclerView list = payment.findViewById(R.id.payRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Types the pay password into the dialog, picks the reward purse and confirms.
     */
    private void payInDialog(Activity payment, String password) throws Exception {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.password) != null) {
                dialog = shown;
            }
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.profitRadioButton).performClick();
        // lets ButterKnife's click gate open again for the confirm button
        Host.settle(payment, 100);
        ViewGroup grid = dialog.findViewById(R.id.password);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof EditText) {
                ((EditText) grid.getChildAt(i)).setText(password);
            }
        }
        dialog.findViewById(R.id.btnPositive).performClick();
        Host.settle(payment, 800);
    }

    @Test
    public void theOrderDetailRequestsChangeTheOrderOnTheServerAndItsLogShowsThem() throws Exception {
        assertEquals(1, order(UNPAID_ORDER).getOrderStatus());
        assertEquals(0, call(new Request() {
            @Override
            public void send(HttpRequestManager.HttpCallback callback) {
                HttpRequestManager.getInstance().cancelUnpaidOrder("test", UNPAID_ORDER, callback);
            }
        }).getCode());
        assertEquals(6, order(UNPAID_ORDER).getOrderStatus());
        // a cancelled order is not cancelled again, nor refunded
        assertFalse(0 == call(new Request() {
            @Override
            public void send(HttpRequestManager.HttpCallback callback) {
                HttpRequestManager.getInstance().applyRefund("test", UNPAID_ORDER, "不想要了", callback);
            }
        }).getCode());
        List<OrderStatusLog> log = call(new Request() {
            @Override
            public void send(HttpRequestManager.HttpCallback callback) {
                HttpRequestManager.getInstance().getOrderStatusLog("test", UNPAID_ORDER, callback);
            }
        }).getObjectList(OrderStatusLog.class);
        assertEquals(2, log.size());
        assertEquals("订单已提交", log.get(0).getTitle());
        assertEquals("订单已取消", log.get(1).getTitle());
    }

    @Test
    public void thePaymentScreenListsTheChannelsPreselectsTheFirstAndShowsTheCalculatedPrice() throws Exception {
        Order order = order(UNPAID_ORDER);
        Activity payment = openPayment(UNPAID_ORDER);
        RecyclerView list = payment.findViewById(R.id.payRecyclerView);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("钱包支付", text(payRow(payment, 0), R.id.payModeText));
        assertEquals(View.VISIBLE, payRow(payment, 0).findViewById(R.id.payModeCheckedImage).getVisibility());
        assertEquals(0, FragmentPaymentMode.payType);
        assertEquals(String.format("%.2f元", order.getOrderPrice()), text(payment.getWindow().getDecorView(), R.id.originalCostTextView));
        assertEquals(String.format("%.2f元", order.getPaymentPrice()), text(payment.getWindow().getDecorView(), R.id.practicalMoneyTextView));
        // the silver deduction is offered as a rule
        assertEquals(View.VISIBLE, payment.findViewById(R.id.subsidyRuleContainer).getVisibility());
    }

    @Test
    public void payingFromTheWalletWithThePayPasswordTakesThePriceAndMarksTheOrderPaid() throws Exception {
        wallet().put("runSubTotalAmount", 100.0);
        double price = order(UNPAID_ORDER).getPaymentPrice();
        Activity payment = openPayment(UNPAID_ORDER);
        payRow(payment, 0).performClick();
        Host.settle(payment, 500);

        // a wrong pay password is refused and nothing is taken
        payInDialog(payment, "654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(100.0, wallet().getDoubleValue("runSubTotalAmount"), 0.001);
        assertEquals(1, order(UNPAID_ORDER).getOrderStatus());

        payRow(payment, 0).performClick();
        Host.settle(payment, 500);
        payInDialog(payment, "123456");
        assertEquals(100.0 - price, wallet().getDoubleValue("runSubTotalAmount"), 0.001);
        assertEquals(5, order(UNPAID_ORDER).getOrderStatus());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void tooLittleInTheWalletShowsTheScreensOwnMessage() throws Exception {
        wallet().put("balance", 0.0);
        Activity payment = openPayment(UNPAID_ORDER);
        payRow(payment, 0).performClick();
        Host.settle(payment, 500);
        assertEquals(payment.getString(R.string.not_sufficient_funds), ShadowToast.getTextOfLatestToast());
        assertEquals(1, order(UNPAID_ORDER).getOrderStatus());
    }

    @Test
    public void alipayAnswersNotPaidAndTheOrderStaysUnpaid() throws Exception {
        Activity payment = openPayment(UNPAID_ORDER);
        payRow(payment, 1).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 800);
        assertEquals(22, FragmentPaymentMode.payType);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        assertFalse(payment.isFinishing());
        assertEquals(1, order(UNPAID_ORDER).getOrderStatus());
    }

    @Test
    public void swiftPassIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        Activity payment = openPayment(UNPAID_ORDER);
        payRow(payment, 4).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 800);
        assertEquals("支付下单失败", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        assertEquals(1, order(UNPAID_ORDER).getOrderStatus());
    }

    @Test
    public void thePosCheckAsksTheServerWhetherTheOrderWasPaid() throws Exception {
        Activity payment = openPayment(UNPAID_ORDER);
        payRow(payment, 5).performClick();
        payment.findViewById(R.id.subPayBtn).performClick();
        Host.settle(payment, 300);
        EditText number = payment.findViewById(R.id.inputNumberEditText);
        assertNotNull(number);
        number.setText("POS0001");
        payment.findViewById(R.id.submitBtn).performClick();
        Host.settle(payment, 800);
        // not paid: the check screen stays and the order is unpaid
        assertNotNull(payment.findViewById(R.id.inputNumberEditText));
        assertFalse(payment.isFinishing());
        assertEquals(1, order(UNPAID_ORDER).getOrderStatus());
    }
}
