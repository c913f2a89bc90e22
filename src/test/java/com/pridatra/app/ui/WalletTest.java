/*
 * Exercises the wallet, bank-card, withdrawal, bill, QR and client screens under Robolectric
 * against a local server. Host.useServer starts that server before each test and Host.stop ends it
 * afterwards, and the seed user is logged in between them. Tests set up server data with form
 * posts made on the user's token, or by editing the server's personAuths map directly. They then
 * open screens, tap views and let Host.settle run the screen's work. Finally they read view text
 * from fragments found by their class-name tag, and post again to check that what a screen did
 * reached the server.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pridatra.app.R;
import com.pridatra.app.activity.QRActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.opt.ui.StoreDetailsActivity;
import com.pridatra.app.ui.customeview.purse.PubPurseRecylerView;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.wigdet.payment.GridPasswordView;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The wallet screens (balance, bank cards, withdrawal) against stubs/server, for the seed user.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The seed user's phone. It is also expected inside the QR code and is used as the inviter
     * code when another account names this user.
     */
    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "test123456";
    /** passes the server's Luhn check */
    private static final String CARD = "6222020200112233446";
    /** the seed wallet's pay password (123456) as the pay screens send it */
    private static final String PAY_PASSWORD = "e14fcd72fc01736928c70c08a0328de5";

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        // Host.logIn must return 0. Every later post then takes its token from
        // FragmentBase.loginUser, so a failed login stops each test before it starts.
        assertEquals(0, Host.logIn(null, PHONE, PASSWORD));
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /** Posts the form to the server as the logged-in user; gives the whole answer. */
    private JSONObject post(String route, String... params) throws Exception {
        return postAs(FragmentBase.loginUser.getTokenID(), route, params);
    }

    /**
     * Builds a urlencoded body from key/value pairs, so params must come in pairs: an odd count
     * throws ArrayIndexOutOfBoundsException at params[i + 1]. Only the values are encoded, not the
     * token or the keys. For example, postAs("t", "name", "a b") sends token=t&name=a+b.
     */
    private JSONObject postAs(String token, String route, String... params) throws Exception {
        StringBuilder form = new StringBuilder("token=" + token);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The route goes after /app/ on the loopback address at the server's own port, so
        // v1.0/bankcard/getBankCardList reaches that route on the running server.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app/" + route).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body must be written and the stream closed before getInputStream sends the request
        // and reads the reply. A 4xx or 5xx status makes getInputStream throw, which fails the
        // calling test.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(Host.read(connection.getInputStream()));
    }

    /** A passed real-name application for the user: four photos uploaded, then the face path's save. */
    private void passPersonAuth() throws Exception {
        StringBuilder keys = new StringBuilder();
        // Four uploads go to the server's object-store route with an OSS-style Authorization
        // header, and each must answer 200. Their keys are joined with commas into
        // wallet/0.jpeg,wallet/1.jpeg,wallet/2.jpeg,wallet/3.jpeg for the pnoImg field.
        for (int i = 0; i < 4; i++) {
            String key = "wallet/" + i + ".jpeg";
            HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app/oss/pridatra-images/" + key).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.setRequestProperty("Authorization", "OSS stub-access-key-id:x");
            put.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = put.getOutputStream()) {
                out.write(new byte[]{1, 2, 3});
            }
            assertEquals(200, put.getResponseCode());
            keys.append(i == 0 ? "" : ",").append(key);
        }
        JSONObject saved = post("v1.0/approve/person/save", "name", "张三", "persno", "11010519491231002X",
                "pnoImg", keys.toString(), "authStatus", "0");
        // The save must answer code 0, so a test that needs a passed application stops at its
        // first line if this fails.
        assertEquals(0, saved.getIntValue("code"));
    }

    private static Activity openPurse() throws Exception {
        // Opens the account activity on its purse fragment. Callers then look up FragmentPurseNew2
        // in it by tag.
        return Host.start(Host.intent(ActivityMyAccount.class, Constants.FRAGMENT_IDS.PURSE)).get();
    }

    private static Fragment shown(Activity activity, Class<? extends Fragment> type) {
        // Finds only fragments added under a tag equal to their class's simple name. It returns
        // null when no such fragment is present, and anApplicationUnderReviewBlocksTheWithdrawal
        // relies on that null.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /** Taps the picker's row (ACTION_UP as the fragment listens) and confirms the first choice. */
    private static void pick(Activity activity, View field) throws Exception {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.settle(activity, 1000);
        // The newest dialog is taken as the picker, so nothing else may open a dialog between the
        // tap and this read. The first choice is then confirmed by the dialog's confirm button,
        // found by its text.
        Dialog picker = ShadowDialog.getLatestDialog();
        Host.withText(picker.getWindow().getDecorView(), "确定").performClick();
        Host.settle(activity, 300);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at position of a bill list (0 is its header), laid out as on a screen. */
    private static View row(View list, int position) {
        RecyclerView recycler = null;
        // Scans only the list view's direct children and keeps the last RecyclerView found. A list
        // without one passes null on to Host.row.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (((ViewGroup) list).getChildAt(i) instanceof RecyclerView) {
                recycler = (RecyclerView) ((ViewGroup) list).getChildAt(i);
            }
        }
        return Host.row(recycler, position, 800);
    }

    /** Opens the month bill of payments (type 6) in the wallet the way FragmentPurse opens its month bills. */
    private static FragmentMonthBill openMonthBill(Activity account) throws Exception {
        // Type 6 is the same purseType that the wallet payment in
        // aPaymentShowsInTheDayAndMonthBillsAndOpensItsDetail is posted with, so that payment
        // falls into this bill.
        FragmentMonthBill month = FragmentMonthBill.newInstance(6);
        ((ActivityBase) account).addFragment(month, R.id.activityMyAccountContainer, true, false);
        Host.settle(account, 1500);
        return month;
    }

    /** Job 1: the wallet shows the server's totals, and its card row leads to the user's card. */
    @Test
    public void theWalletShowsTheServersBalanceAndTheUsersCard() throws Exception {
        passPersonAuth();
        // Runs after passPersonAuth, so the card is bound for a user whose application has already
        // been saved.
        assertEquals(0, post("v1.0/wallet/userindingBankCard", "cardNum", CARD, "cardholderName", "张三",
                "accountType", "2", "bankArea", "广东 深圳", "bankName", "招商银行").getIntValue("code"));
        Activity account = openPurse();
        View purse = ((FragmentBase) shown(account, FragmentPurseNew2.class)).rootView;
        // Each amount is shown with two decimals, and the reward line puts its label and a space
        // before the amount.
        assertEquals("500.00", text(purse, R.id.txt_points));
        assertEquals("10.00", text(purse, R.id.txt_aliver));
        assertEquals("奖励 600.00", text(purse, R.id.txt_fenrun));

        purse.findViewById(R.id.txt_card).performClick();
        // Under Robolectric the tap only records the request to start ActivityBankCard. The test
        // takes that intent and starts the activity itself.
        Intent cards = Host.nextStarted(account, ActivityBankCard.class);
        Activity bankCard = Host.start(cards).get();
        View card = ((FragmentBase) shown(bankCard, FragmentCreditCardShow.class)).rootView;
        // The number is compared in the form StringUtils.formatCardNumber produces, and the bank
        // line puts the bank area in parentheses after the bank name.
        assertEquals(StringUtils.formatCardNumber(CARD), text(card, R.id.creditCardNumView));
        assertEquals("招商银行(广东 深圳)", text(card, R.id.bankNameView));
    }

    /** Job 3: a card is bound, shown, then deleted. */
    @Test
    public void aBankCardIsBoundShownAndDeleted() throws Exception {
        passPersonAuth();
        Activity bankCard = Host.start(new Intent(Host.context(), ActivityBankCard.class)).get();
        Fragment add = shown(bankCard, FragmentCreditCardAdd.class);
        View form = ((FragmentBase) add).rootView;
        // The holder name is already filled in with the name that passPersonAuth saved, before
        // anything is typed.
        assertEquals("张三", text(form, R.id.cardNameView));
        // Card type and opening area can only be set through pickers. Each pick confirms the first
        // entry, so the test checks only that both fields became non-empty.
        pick(bankCard, form.findViewById(R.id.txt_card_type));
        pick(bankCard, form.findViewById(R.id.txt_open_acc_addr));
        assertFalse(text(form, R.id.txt_card_type).isEmpty());
        assertFalse(text(form, R.id.txt_open_acc_addr).isEmpty());

        EditText number = (EditText) form.findViewById(R.id.creditCardNumView);
        number.setText(CARD);
        form.findViewById(R.id.nextStepBtn).performClick();
        Host.settle(bankCard, 1000);
        // After the tap the server must list exactly one card, and the screen must have switched
        // to FragmentCreditCardShow.
        assertEquals(1, post("v1.0/bankcard/getBankCardList").getJSONArray("data").size());
        View card = ((FragmentBase) shown(bankCard, FragmentCreditCardShow.class)).rootView;
        assertEquals(StringUtils.formatCardNumber(CARD), text(card, R.id.creditCardNumView));

        // Deletion is reached by a long press on the card's background and confirmed with the
        // alert's positive button. Afterwards the server's list must be empty and the activity
        // must be finishing.
        card.findViewById(R.id.creditCardBGView).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(bankCard, 1000);
        assertTrue(post("v1.0/bankcard/getBankCardList").getJSONArray("data").isEmpty());
        assertTrue(bankCard.isFinishing());
    }

    /**
     * Job 4: over the balance is refused, "300.0" is taken, the pay password withdraws it to the card; the
     * reward balance drops and the day's withdrawal bill lists it.
     */
    @Test
    public void aWithdrawalWithThePayPasswordLowersTheBalanceAndShowsInTheBills() throws Exception {
        passPersonAuth();
        post("v1.0/wallet/userindingBankCard", "cardNum", CARD, "cardholderName", "张三",
                "accountType", "2", "bankArea", "广东 深圳", "bankName", "招商银行");
        Activity account = openPurse();
        View purse = ((FragmentBase) shown(account, FragmentPurseNew2.class)).rootView;
        Thread.sleep(900);
        purse.findViewById(R.id.btn_tixian).performClick();
        Host.settle(account, 1500);
        View withdraw = ((FragmentBase) shown(account, FragmentWithdraw.class)).getView();
        EditText amount = (EditText) withdraw.findViewById(R.id.inputWithdrawMontyEditText);

        // 700 is above the 600.00 reward the purse shows, so it is refused and next stays
        // disabled. 250 is refused because it is not a whole hundred. 300.0 is accepted as 300.
        amount.setText("700");
        assertNotNull(amount.getError());
        assertFalse(withdraw.findViewById(R.id.nextButton).isEnabled());
        amount.setText("250");
        assertNotNull(amount.getError());
        amount.setText("300.0");
        assertNull(amount.getError());
        assertTrue(withdraw.findViewById(R.id.nextButton).isEnabled());

        Thread.sleep(900);
        withdraw.findViewById(R.id.nextButton).performClick();
        Host.settle(account, 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridPasswordView) dialog.findViewById(R.id.payPasswordView)).setPassword("123456");
        Host.settle(account, 1500);

        JSONObject wallet = post("v1.0/userwallet/getMyWalletAndBankCard").getJSONObject("data").getJSONObject("wallet");
        // The 600.00 reward minus the 300 withdrawn leaves 300 in runSubTotalAmount.
        assertEquals(300.0, wallet.getDoubleValue("runSubTotalAmount"), 0.001);
        purse.findViewById(R.id.txt_tixiandetail).performClick();
        Host.settle(account, 1500);
        // Row 1 is the first bill under the header, and a withdrawal is shown as a negative
        // amount, here ¥-300.00.
        View bill = row(shown(account, FragmentDayBill.class).getView().findViewById(R.id.dayBillView), 1);
        assertEquals("¥-300.00", text(bill, R.id.dayBillAmountTextView));
    }

    /** Job 6: the QR card shows the user's name and a QR code that reads back as qrPrefix + the user's phone. */
    @Test
    public void theQrCardShowsTheUsersCode() throws Exception {
        Activity qr = Host.start(new Intent(Host.context(), QRActivity.class)).get();
        assertEquals("测试用户", ((TextView) qr.findViewById(R.id.nicknameView)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.QRCodeView)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied row by row, with the stride equal to the width, into one
        // array so ZXing can binarise and decode them. If no readable code is found, decode throws
        // and the test fails.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Result code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        assertEquals(FragmentMyQR.qrPrefix + PHONE, code.getText());
    }

    /** Job 5: the wallet's coin row lists the day's coin bills: the red packet of a paid order gives one. */
    @Test
    public void theCoinRowListsTheDaysCoinBills() throws Exception {
        // Claims the red packet for payment serial 3 first. The coin bill this creates is then
        // expected as the first row of the coin list, numbered R3 with an amount of ¥2.60.
        assertEquals(0, post("v1.0/redpacket/getRedPacketInfo", "paySerialNumber", "3").getIntValue("code"));
        Activity account = openPurse();
        ((FragmentBase) shown(account, FragmentPurseNew2.class)).rootView.findViewById(R.id.txt_glod).performClick();
        Host.settle(account, 1500);
        View coin = row(shown(account, FragmentDayBill.class).getView().findViewById(R.id.dayBillView), 1);
        assertEquals("R3", text(coin, R.id.dayBillNumberTextView));
        assertEquals("消费奖励", text(coin, R.id.dayBillTypeTextView));
        assertEquals("¥2.60", text(coin, R.id.dayBillAmountTextView));
    }

    /**
     * Job 7: another user names the seed user as inviter; my client shows the one client; a seller's phone
     * added as inviter shows and is stored on the server; the client list shows the client.
     */
    @Test
    public void myClientAddsAnInviterAndListsTheTeam() throws Exception {
        // Another seed account logs in with an empty token, and its tokenID is used to name PHONE
        // as its inviter code. This is what gives the seed user its one client.
        String friend = postAs("", "v1.0/auth/login", "mobile", "13800000002", "password", PASSWORD, "type", "1")
                .getJSONObject("data").getString("tokenID");
        assertEquals(0, postAs(friend, "v1.0/user/addVistUserCode", "code", PHONE).getIntValue("code"));

        Activity myClient = Host.start(new Intent(Host.context(), ActivityMyClient.class)).get();
        View root = myClient.getWindow().getDecorView();
        assertEquals("1", text(root, R.id.clientNumberTextView));

        ((EditText) root.findViewById(R.id.inputInviterNumberEditText)).setText("13900000101");
        root.findViewById(R.id.addInvaterBtn).performClick();
        Host.settle(myClient, 1500);
        assertEquals("老北京炸酱面馆", text(root, R.id.inviterNameTextView));
        assertEquals(View.VISIBLE, root.findViewById(R.id.inviterContainer).getVisibility());
        // A fresh login returns the stored user record, which is how the inviter code kept on the
        // server is read back.
        JSONObject me = postAs("", "v1.0/auth/login", "mobile", PHONE, "password", PASSWORD, "type", "1")
                .getJSONObject("data").getJSONObject("user");
        assertEquals("S00101", me.getString("vistUserCode"));
        // the inviter's picture opens the inviter's store
        root.findViewById(R.id.headImageView).performClick();
        Host.settle(myClient, 1500);
        assertEquals(101L, Host.nextStarted(myClient, StoreDetailsActivity.class).getLongExtra("seller_id", 0));

        root.findViewById(R.id.myClientTextView).performClick();
        Host.settle(myClient, 1500);
        // The friend account that named the seed user is expected on the client list under its
        // display name.
        assertNotNull(Host.withText(myClient.getWindow().getDecorView(), "小明"));
    }

    /**
     * Job 2: an order paid by wallet shows in the balance's day bill that the wallet opens, and its row opens
     * the detail; the month bill of payments has a row for that day, which opens the day's bill.
     */
    @Test
    public void aPaymentShowsInTheDayAndMonthBillsAndOpensItsDetail() throws Exception {
        // Order 2 is paid from the wallet with purseType 6 and the hashed pay password. The same
        // payment then shows as -50.00 in the day bill, in its detail and in the month bill's row
        // for that day.
        assertEquals(0, post("v1.0/wallet/payByWalletPaymentPlat", "orderId", "2", "purseType", "6",
                "pwd", PAY_PASSWORD).getIntValue("code"));
        Activity account = openPurse();
        ((FragmentBase) shown(account, FragmentPurseNew2.class)).rootView.findViewById(R.id.txt_points).performClick();
        Host.settle(account, 1500);
        View payment = row(shown(account, FragmentDayBill.class).getView().findViewById(R.id.dayBillView), 1);
        assertEquals("2", text(payment, R.id.dayBillNumberTextView));
        assertEquals("¥-50.00", text(payment, R.id.dayBillAmountTextView));
        payment.performClick();
        Host.settle(account, 500);
        View detail = shown(account, FragmentBillDetail.class).getView();
        assertEquals("2", text(detail, R.id.txt_trade_no));
        assertEquals("-50.00", text(detail, R.id.txt_in_amount));

        // Row 1 of the month bill is the payment's day, summed to ¥-50.00. Tapping it opens that
        // day's bill, whose first row is order 2 again.
        View day = row(openMonthBill(account).monthCheConBillView, 1);
        assertEquals("¥-50.00", text(day, R.id.monthBillAmountTextView));
        day.performClick();
        Host.settle(account, 1500);
        payment = row(shown(account, FragmentDayBill.class).getView().findViewById(R.id.dayBillView), 1);
        assertEquals("2", text(payment, R.id.dayBillNumberTextView));
    }

    /** Bill grouping: a month's bill has one row a day, newest first, with the day's sum; a day's bill lists that day only. */
    @Test
    public void theMonthBillGroupsThePaymentsByDayAndTheDayBillListsOneDay() throws Exception {
        Activity account = openPurse();
        FragmentMonthBill month = openMonthBill(account);
        // The selected month is set first and requestData then reloads the list for that month,
        // before the rows are read.
        month.monthCheConBillView.setmSelectDate("2023-11");
        month.monthCheConBillView.requestData();
        Host.settle(account, 1500);
        assertEquals(3, month.monthCheConBillView.getDatas().size());
        // Rows come newest first, so row 1 holds the later day's sum, ¥-26.00, and row 2 the
        // earlier day's, ¥-58.00. Tapping the earlier row opens its day bill, whose first bill is
        // number 1.
        assertEquals("¥-26.00", text(row(month.monthCheConBillView, 1), R.id.monthBillAmountTextView));
        View earlier = row(month.monthCheConBillView, 2);
        assertEquals("¥-58.00", text(earlier, R.id.monthBillAmountTextView));
        earlier.performClick();
        Host.settle(account, 1500);
        PubPurseRecylerView day = (PubPurseRecylerView) shown(account, FragmentDayBill.class).getView().findViewById(R.id.dayBillView);
        assertEquals(2, day.getDatas().size());
        assertEquals("1", text(row(day, 1), R.id.dayBillNumberTextView));
    }

    /** Withdrawal amounts: under 200 and fractions are refused, the whole reward balance is taken, empty disables. */
    @Test
    public void theWithdrawalAmountMustBeWholeHundredsFrom200UpToTheBalance() throws Exception {
        passPersonAuth();
        post("v1.0/wallet/userindingBankCard", "cardNum", CARD, "cardholderName", "张三",
                "accountType", "2", "bankArea", "广东 深圳", "bankName", "招商银行");
        Activity account = openPurse();
        ((FragmentBase) shown(account, FragmentPurseNew2.class)).rootView.findViewById(R.id.btn_tixian).performClick();
        Host.settle(account, 1500);
        View withdraw = shown(account, FragmentWithdraw.class).getView();
        EditText amount = (EditText) withdraw.findViewById(R.id.inputWithdrawMontyEditText);
        // 100 is under the 200 minimum and 300.5 is not whole, so both are refused. A lone dot is
        // not a number and leaves next disabled. 600, the whole reward balance, is accepted.
        // Clearing the field shows no error but disables next.
        amount.setText("100");
        assertNotNull(amount.getError());
        amount.setText("300.5");
        assertNotNull(amount.getError());
        amount.setText(".");
        assertFalse(withdraw.findViewById(R.id.nextButton).isEnabled());
        amount.setText("600");
        assertNull(amount.getError());
        assertTrue(withdraw.findViewById(R.id.nextButton).isEnabled());
        amount.setText("");
        assertNull(amount.getError());
        assertFalse(withdraw.findViewById(R.id.nextButton).isEnabled());
    }

    /** A user whose ID application is under review taps 提现: the under-review dialog shows, no withdraw screen. */
    @Test
    public void anApplicationUnderReviewBlocksTheWithdrawal() throws Exception {
        post("v1.0/wallet/userindingBankCard", "cardNum", CARD, "cardholderName", "张三",
                "accountType", "2", "bankArea", "广东 深圳", "bankName", "招商银行");
        // The under-review state is written straight into the server's personAuths map under key
        // 1L, with applyStatus 0 and no images, instead of being uploaded and saved through posts.
        JSONObject reviewing = new JSONObject();
        reviewing.put("applyStatus", 0);
        reviewing.put("images", new JSONArray());
        Host.<Map<Long, JSONObject>>state(server, "personAuths").put(1L, reviewing);
        Activity account = openPurse();
        ((FragmentBase) shown(account, FragmentPurseNew2.class)).rootView.findViewById(R.id.btn_tixian).performClick();
        Host.settle(account, 1500);
        // The dialog is found by its exact message text. No fragment tagged FragmentWithdraw may
        // be present afterwards.
        assertNotNull(Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "认证信息正在审核中，不能进行兑换操作"));
        assertNull(shown(account, FragmentWithdraw.class));
    }

    /** Card checks: the next button waits for the name, number, card type and area. */
    @Test
    public void theCardFormNeedsAllFields() throws Exception {
        passPersonAuth();
        Activity bankCard = Host.start(new Intent(Host.context(), ActivityBankCard.class)).get();
        View form = ((FragmentBase) shown(bankCard, FragmentCreditCardAdd.class)).rootView;
        View next = form.findViewById(R.id.nextStepBtn);
        EditText number = (EditText) form.findViewById(R.id.creditCardNumView);
        // A four-digit number alone leaves next disabled, and so does one pick. Only after both
        // pickers is next enabled, with the holder name already filled from the saved application.
        number.setText("1234");
        assertFalse(next.isEnabled());
        pick(bankCard, form.findViewById(R.id.txt_card_type));
        assertFalse(next.isEnabled());
        pick(bankCard, form.findViewById(R.id.txt_open_acc_addr));
        assertTrue(next.isEnabled());
    }
}
