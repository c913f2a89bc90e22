/*
 * Walks the phone-card flows from the home screen's first banner, with a local server started and
 * the seed user logged in by setUp. openSharePage reaches the share page, followLink passes a page
 * link to the WebView's client, typePayPassword fills the pay dialog, and takePhoto answers the
 * camera intent with a written image. After each action Host.settle lets requests be answered. The
 * tests then read the server's orders and wallets through state and lastOrder to check what was
 * stored and paid.
 */
package com.pridatra.app.phonecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.host.Host;
import com.pridatra.app.phonecharge.ui.activity.BuyPhoneNumberActivity;
import com.pridatra.app.phonecharge.ui.activity.BuySureOrderActivity;
import com.pridatra.app.phonecharge.ui.activity.ChargeMobileCardActivity;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.wigdet.payment.GridPasswordView;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone-card shop against stubs/server for the seed user (card number 17000000001, 500.00 in the wallet,
 * pay password 123456): the share page from the home banner, buying a number through the wizard and a
 * recharge from the share page. Robolectric runs no pages: the page's links go to the app's own
 * WebViewClient as the page would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCardTest {

    private Server server;
    /**
     * Root of the server's app addresses, built from its port in setUp; the expected page and link
     * addresses are built from it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        base = "http://127.0.0.1:" + server.port() + "/app";
        Host.allowLocation();
        Host.logIn(null, "13800000000", "test123456");
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /** The home's first banner, whose address is the share page, as a tap opens it. */
    private ChargeMobileCardActivity openSharePage() throws Exception {
        Activity main = Host.start(new Intent(Host.context(), MainActivity.class)).get();
        // Row 0 of the home list holds the banner ViewPager, whose first child is the first
        // banner.
        ViewPager banners = Host.row((RecyclerView) main.findViewById(R.id.RecyclerView), 0, 800).findViewById(R.id.ad_viewpager);
        banners.getChildAt(0).performClick();
        // The banner tap records a start of the share page, and that intent is started to get the
        // activity.
        return (ChargeMobileCardActivity) Host.start(Host.nextStarted(main, ChargeMobileCardActivity.class)).get();
    }

    /** Sends the share page's link to the app's WebViewClient, as the page does. */
    private static void followLink(Activity activity, String link) throws Exception {
        // The link goes straight to the WebView's client; the 1000 ms settle lets any request it
        // causes be answered.
        Host.tapLink((WebView) activity.findViewById(R.id.wb_show), link);
        Host.settle(activity, 1000);
    }

    /** Types the pay password into the shown password dialog. */
    private static void typePayPassword(Activity activity, String password) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridPasswordView) dialog.findViewById(R.id.payPasswordView)).setPassword(password);
        Host.settle(activity, 1000);
    }

    /** The camera: writes a picture where the capture intent asks and answers RESULT_OK. */
    private static void takePhoto(Activity activity, int slot) throws Exception {
        activity.findViewById(slot).performClick();
        Host.settle(activity, 200);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is the file Uri the app picked, and the picture has to be written there
        // before the result is delivered.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a blank 120 by 120 PNG with ImageIO, outside Android's own bitmap classes.
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        // Answers RESULT_OK with an empty intent, since the picture already sits at the output
        // Uri.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // 1500 ms lets the app take in the photo before the next slot is tapped.
        Host.settle(activity, 1500);
    }

    /** A list of the server's state (Store's field of that name). */
    private JSONArray state(String name) throws Exception {
        return Host.state(server, name);
    }

    private JSONObject lastOrder() throws Exception {
        JSONArray orders = state("orders");
        // orders.size() - 1 needs at least one order; with none, the index is -1 and the lookup
        // throws.
        return orders.getJSONObject(orders.size() - 1);
    }

    @Test
    public void theHomeBannerOpensTheSharePageWithThePhoneAndPointsFromTheServer() throws Exception {
        ChargeMobileCardActivity share = openSharePage();
        String url = shadowOf((WebView) share.findViewById(R.id.wb_show)).getLastLoadedUrl();
        // The share address carries the phone, the wallet's points and the stored tokenID as query
        // parameters, in this order.
        assertEquals(base + "/share100/index.html?phone=17000000001&points=500.0&token=" + FileUtils.getString("tokenID"), url);
        // Host.get fetches the page from the server, so its text can be checked for the values and
        // for the link names the app later follows.
        String page = Host.get(url);
        assertTrue(page, page.contains("手机号: 17000000001") && page.contains("积分: 500.0"));
        assertTrue(page, page.contains("MOBILE_BUY_PHONE_NUMBER") && page.contains("MOBILE_COMMIT_ORDER_PARAMS&phone=17000000001&dmId=901&userId=104"));
    }

    @Test
    public void buyingANumberTakesCityNumberStoreAndPhotosAndPaysFromTheWallet() throws Exception {
        ChargeMobileCardActivity share = openSharePage();
        // The MOBILE_BUY_PHONE_NUMBER link makes the share page start BuyPhoneNumberActivity.
        followLink(share, base + "/share100/MOBILE_BUY_PHONE_NUMBER");
        BuyPhoneNumberActivity buy = (BuyPhoneNumberActivity) Host.start(shadowOf(share).getNextStartedActivity()).get();

        // the prompt, then the region picker: 广东 广州 (the first of each), then the second number
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Host.settle(buy, 1000);
        // The second 确定 accepts the picker's defaults, the first province and the first city.
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Host.settle(buy, 1000);
        ListView numbers = buy.findViewById(R.id.lv_show_numbers);
        assertEquals(4, numbers.getAdapter().getCount());
        // getView builds the row view for position 1 by itself, and tapping it picks the second
        // number.
        numbers.getAdapter().getView(1, null, numbers).performClick();
        buy.findViewById(R.id.btn_togo).performClick();
        Host.settle(buy, 300);

        // a direct store of 广州
        buy.findViewById(R.id.txt_choice_s).performClick();
        Host.settle(buy, 1000);
        // The store list shows in a popup window, so it is found through the context's latest
        // popup; its single direct store is picked.
        ListView stores = shadowOf(Host.context()).getLatestPopupWindow().getContentView().findViewById(R.id.lvResults);
        assertEquals(1, stores.getAdapter().getCount());
        stores.performItemClick(null, 0, 0);
        buy.findViewById(R.id.btn_togo).performClick();
        Host.settle(buy, 300);

        // name, ID, four photos (the camera permission is asked first), the agreement read and accepted
        ((EditText) buy.findViewById(R.id.et_name)).setText("张三");
        ((EditText) buy.findViewById(R.id.et_pno)).setText("11010519491231002X");
        // The four photo slots are filled one at a time, each through takePhoto.
        takePhoto(buy, R.id.rl_add_pno_1);
        takePhoto(buy, R.id.rl_add_pno_2);
        takePhoto(buy, R.id.rl_add_pno_3);
        takePhoto(buy, R.id.rl_add_pno_4);
        buy.findViewById(R.id.txt_read_liense).performClick();
        Activity agreement = Host.start(shadowOf(buy).getNextStartedActivity()).get();
        assertEquals(base + "/userNetworkProtocol.html", shadowOf((WebView) agreement.findViewById(R.id.wb_show)).getLastLoadedUrl());
        assertEquals(0, ChargeMobileCardActivity.agreementMode);
        // Checking the box after reading the agreement lets the next tap go on to the confirm
        // screen.
        buy.findViewById(R.id.cb_read_liense).performClick();
        buy.findViewById(R.id.btn_togo).performClick();

        // confirm and pay
        Intent sure = Host.nextStarted(buy, BuySureOrderActivity.class);
        Activity confirm = Host.start(sure).get();
        confirm.findViewById(R.id.btn_togo).performClick();
        Host.settle(confirm, 1000);
        // The confirm button opens the password dialog, and the right password pays.
        typePayPassword(confirm, "123456");
        assertTrue(confirm.isFinishing());
        // Paying finishes both the confirm screen and the buying wizard behind it.
        assertTrue(buy.isFinishing());
        JSONObject order = lastOrder();
        assertEquals(5, order.getIntValue("orderStatus"));
        assertEquals("17000000602", order.getString("fillPhone"));
        assertEquals(104, order.getLongValue("sellerId"));
        assertEquals(7001, order.getJSONObject("card").getLongValue("storeUserId"));
        assertEquals("11010519491231002X", order.getJSONObject("card").getString("pno"));
        // The wallet started at 500.0, so 440.0 left means 60.0 was paid for the number.
        assertEquals(440.0, state("wallets").getJSONObject(0).getDoubleValue("balance"), 0.001);
    }

    @Test
    public void changingTheBatchBeforeChoosingACityAsksForTheCity() throws Exception {
        ChargeMobileCardActivity share = openSharePage();
        followLink(share, base + "/share100/MOBILE_BUY_PHONE_NUMBER");
        BuyPhoneNumberActivity buy = (BuyPhoneNumberActivity) Host.start(shadowOf(share).getNextStartedActivity()).get();

        // the prompt, the region picker cancelled, then 换一批: a toast asks for the city
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Host.settle(buy, 1000);
        // Cancelling the picker leaves no city chosen, so 换一批 answers with a toast rather than new
        // numbers.
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        buy.findViewById(R.id.btn_change_other).performClick();
        Host.settle(buy, 300);
        assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSharePagesOrderLinkCommitsARechargeAndPaysFromTheWallet() throws Exception {
        ChargeMobileCardActivity share = openSharePage();
        // 50 with a wrong password stays unpaid; the next link's dialog is the 100 order's, empty
        followLink(share, base + "/share100/MOBILE_COMMIT_ORDER_PARAMS&phone=17000000001&dmId=902&userId=104");
        // The dmId 902 link makes a 50.0 order, and the wrong password leaves it unpaid at status
        // 1.
        typePayPassword(share, "654321");
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        // Read before the next link, while the 50.0 order is still the last one.
        JSONObject unpaid = lastOrder();
        followLink(share, base + "/share100/MOBILE_COMMIT_ORDER_PARAMS&phone=17000000001&dmId=901&userId=104");
        // The dialog now shown belongs to the 100.0 order and starts with no password, so nothing
        // from the failed try carries over.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100.0积分", ((TextView) dialog.findViewById(R.id.totalPayPriceView)).getText().toString());
        assertEquals("", ((GridPasswordView) dialog.findViewById(R.id.payPasswordView)).getPassWord());
        typePayPassword(share, "123456");
        assertTrue(share.isFinishing());
        JSONObject order = lastOrder();
        assertEquals(100.0, order.getDoubleValue("money"), 0.001);
        assertEquals(5, order.getIntValue("orderStatus"));
        assertEquals("17000000001", order.getString("fillPhone"));
        assertEquals(50.0, unpaid.getDoubleValue("money"), 0.001);
        assertEquals(1, unpaid.getIntValue("orderStatus"));
        // The wallet drops by the paid 100.0 alone: 500.0 - 100.0 = 400.0, and the unpaid 50.0
        // takes nothing.
        assertEquals(400.0, state("wallets").getJSONObject(0).getDoubleValue("balance"), 0.001);
    }
}
