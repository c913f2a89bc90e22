/*
 * Drives real-name authentication, the head photo upload and the full-screen viewer under
 * Robolectric, with the seed user logged in to a fresh server by setUp. Helpers act as the device:
 * answerCamera writes a PNG where a capture intent points, pickInLibrary adds a media-store row
 * and picks it in the library browser, and pickHeadPhoto answers the profile's pick intent.
 * Results are checked in views and toasts, and also by asking the server again through both HTTP
 * clients and fetching each stored photo URL. The picture counters are per-test instance state
 * that the helpers update, so their expected counts follow the order in which a test calls them.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.model.response.ResPersonAuthInfoObj;
import com.pridatra.app.opt.ui.StoreDetailsActivity;
import com.pridatra.app.ui.customeview.OneKeyDeleteEditView;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.server.Server;
import com.pridatra.stub.liveness.FaceLivenessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name authentication (ID photos, manual entry with the face check, which a store's buy asks
 * for before its order page), the profile's head photo and the full-screen image viewer, against
 * stubs/server for the seed user. Camera, gallery and the face check are the device's part: the test
 * hands them a picture file.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonAuthTest {

    /**
     * Typed into the screens and then expected back, unchanged, from the server's record and the
     * result screen.
     */
    private static final String NAME = "张三";
    private static final String ID_NUMBER = "11010519491231002X";

    /**
     * Started by setUp through Host.useServer and stopped in tearDown, so each test sees its own
     * server state.
     */
    private Server server;
    /**
     * Counts every picture written in this test. picture mixes it into one pixel so no two files
     * have the same content: the first file gets 0xff0001 at (10,10), the second 0xff0002.
     */
    private int pictures;
    /**
     * Counts the pictures pickInLibrary has put in the media store during this test, which is what
     * the library grid's expected size is derived from.
     */
    private int galleryPictures;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        // Camera and storage permissions are granted up front, so the capture and gallery paths
        // below can be reached by plain clicks.
        shadowOf(Host.context()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.addGallery();
        // Each test begins as the seed user, logged in with that user's phone and password.
        Host.logIn(null, "13800000000", "test123456");
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /** A picture file of the given size, as a camera or gallery leaves it. */
    private File picture(File file, int size) throws Exception {
        // A square RGB image. Camera answers use 120 pixels and gallery pictures use 320.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // The pre-increment runs before the addition, so the pixel value is unique for each call
        // in a test.
        image.setRGB(10, 10, 0xff0000 + ++pictures);
        // The image is always written as PNG, whatever name the caller gave the file.
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The camera: writes a picture where the capture intent asks and answers RESULT_OK. */
    private void answerCamera(Activity activity) throws Exception {
        // Takes the newest activity started for a result and requires that it is a capture intent.
        // It must therefore be called right after the tap that starts the camera.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The app picks the output location itself. Writing the file there is how a real camera
        // app hands back a full-size photo.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 120);
        // The result carries an empty Intent because the photo travels through the file at
        // EXTRA_OUTPUT, not through the result data.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // Gives the activity time to handle the result before the next step reads its state.
        Host.settle(activity, 1000);
    }

    /** The ID photo screen as the wallet and checkout open it, with both photos taken and the fields typed. */
    private Activity fillIdCardScreen(String name, String number) throws Exception {
        // Started without the PERSON_AUTH extra, so the ID-photo fragment is what is shown, in
        // contrast to the status screen opened later with that extra.
        Activity auth = Host.start(new Intent(Host.context(), ActivityPersonAuth.class)).get();
        View screen = Host.shown(auth, FragmentPersonScanIdCardAuthNew.class).getView();
        // Front first, then reverse. Each tap must start exactly one capture, which the
        // answerCamera call that follows consumes.
        screen.findViewById(R.id.scanIdCardFrontCamera).performClick();
        answerCamera(auth);
        screen.findViewById(R.id.scanIdCardReverseBtn).performClick();
        answerCamera(auth);
        ((OneKeyDeleteEditView) screen.findViewById(R.id.idCardNameEditText)).setText(name);
        ((OneKeyDeleteEditView) screen.findViewById(R.id.idCardNumberEditText)).setText(number);
        ((OneKeyDeleteEditView) screen.findViewById(R.id.idCardOfficeEditText)).setText("北京市公安局西城分局");
        ((OneKeyDeleteEditView) screen.findViewById(R.id.idCardValiddateEditText)).setText("2010.01.01-2030.01.01");
        // The returned activity has the next button still untapped, so callers can check whether
        // it is enabled before submitting.
        return auth;
    }

    /** The application as the wallet asks for it (request 30, data with "authen"); null when none. */
    private static JSONObject authen(Activity activity) throws Exception {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final NetworkResult[] answer = new NetworkResult[1];
        HttpRequestManager.getInstance().requestPersonAuthInfo("test", new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                // The callback checks that the answer belongs to the person-auth request the
                // wallet makes, code 30.
                assertEquals(30, requestCode);
                answer[0] = result;
            }
        });
        // The callback only runs while the activity settles. If it never runs, answer[0] stays
        // null and the next line throws.
        Host.settle(activity, 500);
        assertEquals(0, answer[0].getCode());
        // When the response has no "authen" field, the string is null and fastjson's parseObject
        // returns null. The empty-name test relies on this.
        return JSON.parseObject(answer[0].getObjectString("authen"));
    }

    /** Each photo URL of the application answers with its bytes; gives their count. */
    private static int servedPhotos(JSONObject authen) throws Exception {
        // pnoImg holds the photo URLs joined by commas. For example, two URLs after the ID-photo
        // flow give a count of 2, and the manual flow with the face check gives 4.
        String[] urls = authen.getString("pnoImg").split(",");
        for (String url : urls) {
            assertServed(url);
        }
        return urls.length;
    }

    /**
     * A stored photo counts as served only when its URL answers HTTP 200 and the body has at least
     * one byte.
     */
    private static void assertServed(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(in.read() != -1);
        }
    }

    /** Puts a new picture in the gallery (the media store) and picks it in ActivityImageLibraryBrowser. */
    private void pickInLibrary(Activity auth, View tapped) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "card.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The media store gives the inserted row a DATA path. The query below reads that path so
        // the picture can be written where the gallery expects it.
        Uri image = Host.context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor stored = Host.context().getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            stored.moveToFirst();
            File file = new File(stored.getString(0));
            // The directory under the assigned path may not exist yet, and ImageIO cannot create
            // it.
            file.getParentFile().mkdirs();
            picture(file, 320);
        }
        tapped.performClick();
        // The tapped view starts the library browser for a result. Starting that intent as its own
        // activity plays the system's part.
        Intent started = shadowOf(auth).getNextStartedActivityForResult().intent;
        Activity library = Host.start(started).get();
        GridView grid = library.findViewById(R.id.imageLibrary);
        // the camera tile, then the gallery's pictures, newest first
        assertEquals(++galleryPictures + 1, grid.getAdapter().getCount());
        // Position 1 is the first picture after the camera tile, which is the newest, i.e. the one
        // just added.
        grid.performItemClick(null, 1, 1);
        // Choosing a picture has to finish the browser. Settling afterwards lets the auth screen
        // handle the outcome.
        assertTrue(library.isFinishing());
        Host.settle(auth, 1000);
    }

    /** The profile screen with a new head photo picked from the gallery and uploaded. */
    private Activity pickHeadPhoto() throws Exception {
        // ActivityMyAccount is opened at the account info fragment, where the head photo row sits.
        Activity profile = Host.start(Host.intent(ActivityMyAccount.class, Constants.FRAGMENT_IDS.MY_ACCOUNT_INFO)).get();
        profile.findViewById(R.id.headImagePareatView).performClick();
        // Picks the dialog entry that leads to the gallery rather than the camera.
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = picture(new File(Host.context().getFilesDir(), "head.png"), 120);
        // The chosen picture goes back as a file URI in the result data, as a gallery picker
        // returns it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Settles for 2000 ms because the picked photo is uploaded before the profile updates.
        Host.settle(profile, 2000);
        return profile;
    }

    @Test
    public void authenticateByIdCardPhotosAndTheStatusScreenShowsTheApplication() throws Exception {
        Activity auth = fillIdCardScreen(NAME, ID_NUMBER);
        View next = auth.findViewById(R.id.nextButton);
        // Once both photos are taken and all four fields are filled, the next button is enabled.
        assertTrue(next.isEnabled());
        next.performClick();
        Host.settle(auth, 3000);
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        // A successful submission shows the success toast and closes the auth activity.
        assertTrue(auth.isFinishing());

        JSONObject authen = authen(auth);
        // The JSON is mapped into the same model that the wallet hands to the status screen below.
        UserPersonAuthInfo info = authen.toJavaObject(UserPersonAuthInfo.class);
        // Status 0 is the value that the result screen further down renders as 审核中.
        assertEquals(0, info.getApplyStatus());
        assertEquals(NAME, info.getName());
        assertEquals(ID_NUMBER, info.getPno());
        // Two photos have been stored for this application: the front and the reverse of the ID
        // card.
        assertEquals(2, servedPhotos(authen));

        // the wallet and bank card screens open ActivityPersonAuth with the application
        Intent status = new Intent(Host.context(), ActivityPersonAuth.class).putExtra(ActivityPersonAuth.PERSON_AUTH, info);
        View result = Host.shown(Host.start(status).get(), FragmentPersonAuthResult.class).getView();
        assertEquals("审核中", ((TextView) result.findViewById(R.id.applicantStatusView)).getText().toString());
        assertEquals(NAME, ((TextView) result.findViewById(R.id.nameView)).getText().toString());
        assertEquals(ID_NUMBER, ((TextView) result.findViewById(R.id.IDNumberView)).getText().toString());
    }

    /** Taps the buy button of the store's goods list. */
    private static void buy(Activity store) throws Exception {
        store.findViewById(R.id.shopping_cart_next_btn).performClick();
        Host.settle(store, 500);
    }

    @Test
    public void manualEntryWithTheFaceCheckEndsInAPassedApplication() throws Exception {
        // a store's buy, with no application on record, asks for one; 认证 opens the auth screens
        BuglyApplication.shoppingCartList = null;
        // The static cart was cleared just before, so this buy only holds what this test adds. The
        // store is opened for seller 101.
        Activity store = Host.open(new Intent(Host.context(), StoreDetailsActivity.class).putExtra("seller_id", 101L));
        RecyclerView goods = Host.find(store.findViewById(R.id.goodsListView), RecyclerView.class);
        // The first goods row is added twice, which is why the order page later shows a count of 2
        // for it.
        Host.row(goods, 0, 800).findViewById(R.id.addBtn).performClick();
        Host.row(goods, 0, 800).findViewById(R.id.addBtn).performClick();
        buy(store);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no application on record, the buy is stopped by the dialog carrying the
        // alert_person_auth message, and its positive button leads to authentication.
        assertEquals(store.getString(R.string.alert_person_auth), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(store, 100);
        // Host.nextStarted returns the intent the store started for ActivityPersonAuth, and this
        // starts that intent.
        Activity auth = Host.start(Host.nextStarted(store, ActivityPersonAuth.class)).get();
        ((ActivityBase) auth).rightTextView.performClick();
        Host.settle(auth, 300);
        View manual = Host.shown(auth, FragmentPersonManulAuth.class).getView();
        ((EditText) manual.findViewById(R.id.nameView)).setText(NAME);
        ((EditText) manual.findViewById(R.id.IDNumberView)).setText(ID_NUMBER);
        // Front and back come from the gallery, so the library grid is expected to hold 2 items
        // and then 3.
        pickInLibrary(auth, manual.findViewById(R.id.IDCardFrontView));
        pickInLibrary(auth, manual.findViewById(R.id.IDCardBackView));
        View submit = manual.findViewById(R.id.submitView);
        // The submit button is only enabled once the name, the number and both pictures are
        // present.
        assertTrue(submit.isEnabled());
        submit.performClick();
        Host.settle(auth, 300);

        // the face check: the stand-in of the vendor's screen takes a photo with the camera
        View face = Host.shown(auth, FragmentPersonScanFaceAuth.class).getView();
        // The start button launches FaceLivenessActivity for a result. That activity itself asks
        // the camera for a photo.
        face.findViewById(R.id.startScanBtn).performClick();
        ShadowActivity.IntentForResult check = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(FaceLivenessActivity.class.getName(), check.intent.getComponent().getClassName());
        // The liveness activity is built with the very intent auth started, so it receives the
        // same extras.
        Activity liveness = Robolectric.buildActivity(FaceLivenessActivity.class, check.intent).setup().get();
        answerCamera(liveness);
        assertTrue(liveness.isFinishing());
        // The liveness screen's result code and data are forwarded to auth, as the system would on
        // return.
        shadowOf(auth).receiveResult(check.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        Host.settle(auth, 300);
        assertEquals("检测成功", ((TextView) face.findViewById(R.id.scanResultTitleTextView)).getText().toString());
        face.findViewById(R.id.scanResultRightBtn).performClick();
        // Settles for 4000 ms because this step submits the application and waits for its answer.
        Host.settle(auth, 4000);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());

        // checkout asks the same record through the newer client
        final ResObj[] shown = new ResObj[1];
        // onError is left empty. If the request fails, shown[0] stays null and reading its data
        // below throws.
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String url, ResObj obj, boolean fromCache) {
                shown[0] = obj;
            }

            @Override
            public void onError(String url, int code, String message) {
            }
        }).sendWithParams("v1.0/approve/person/show", true, new String[]{new String()});
        Host.settle(auth, 500);
        ResPersonAuthInfoObj record = (ResPersonAuthInfoObj) shown[0].getData();
        assertEquals(1, record.getIsAuthen());
        // After the face check, the record shows isAuthen 1 and applyStatus 1, compared with
        // status 0 after the ID-photo flow.
        assertEquals(1, record.getAuthen().getApplyStatus());
        assertEquals(NAME, record.getAuthen().getName());
        // Four URLs are now served, twice the count after the ID-photo flow.
        assertEquals(4, servedPhotos(authen(auth)));

        // the same buy now opens the order page with the goods, and takeout to the address is ordered
        buy(store);
        Activity deal = Host.open(Host.nextStarted(store, ActivityDealDetail.class));
        View order = Host.shown(deal, FragmentPersonDealDetail.class).getView();
        View row = Host.row((RecyclerView) order.findViewById(R.id.selectGoodsListView), 0, 800);
        assertEquals("炸酱面", ((TextView) row.findViewById(R.id.goodsNameView)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.showCountView)).getText().toString());
        // Choosing takeout fills in the delivery address, and the name on that address is checked
        // next.
        order.findViewById(R.id.takeoutView).performClick();
        assertEquals("张三", ((TextView) order.findViewById(R.id.shipping_address_name_view)).getText().toString());
        // with a remark, which goes with the time the page shows
        order.findViewById(R.id.reamarkContainer).performClick();
        Host.settle(deal, 300);
        ((EditText) Host.shown(deal, FragmentEditRemark.class).getView().findViewById(R.id.remarkEditText)).setText("少放辣");
        // The toolbar's right menu saves the remark and brings the order page back.
        deal.findViewById(R.id.toolbarRightMenu).performClick();
        Host.settle(deal, 300);
        deal.findViewById(R.id.confirmOrderBtn).performClick();
        Host.settle(deal, 500);
        // Asserts that confirming the order started ActivityPaymentDetail.
        Host.nextStarted(deal, ActivityPaymentDetail.class);
        // The order id is read from the static field on FragmentPaymentMode, and the stored order
        // is then fetched from the server with it.
        JSONObject placed = Host.storedOrder(server, FragmentPaymentMode.orderId);
        assertEquals(1, placed.getLongValue("addressId"));
        assertEquals("[{\"goodsId\":1,\"goodsNum\":2}]", placed.getJSONArray("goods").toJSONString());
        assertEquals("少放辣", placed.getString("note"));
        // The stored deliveryTime in milliseconds is formatted to minutes and must equal the time
        // text on the page. For example, a value formatting to "2030-01-01 12:30" must be shown
        // exactly as that.
        assertEquals(((TextView) order.findViewById(R.id.deliveryTimeView)).getText().toString(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(placed.getLongValue("deliveryTime"))));
    }

    @Test
    public void aHeadPhotoFromTheGalleryIsUploadedAndShown() throws Exception {
        Activity profile = pickHeadPhoto();
        String head = LoginUtils.getLoginUser().getUser().getHeadimg();
        // The assertion message is the URL itself, and the URL must contain /oss/.
        assertTrue(head, head.contains("/oss/"));
        assertServed(head);
        // A drawable on the head image view means the uploaded photo was loaded into the view.
        assertNotNull(((ImageView) profile.findViewById(R.id.headImageView)).getDrawable());
    }

    @Test
    public void thePickedHeadPhotoOpensFullScreen() throws Exception {
        Activity profile = pickHeadPhoto();
        profile.findViewById(R.id.headImageView).performClick();
        // Picks the dialog entry that opens the picture full screen.
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看大图").performClick();
        Intent viewer = Host.nextStarted(profile, ActivityShowImages.class);
        // The viewer receives the user's head image URL as the imageUrls string, here a single
        // URL.
        assertEquals(LoginUtils.getLoginUser().getUser().getHeadimg(), viewer.getStringExtra("imageUrls"));
        Activity images = Host.start(viewer).get();
        ViewPager pager = images.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        // The progress bar is gone once the page's image has loaded, and the drawable check
        // confirms it.
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void theIdCardScreenRefusesAnEmptyName() throws Exception {
        Activity auth = fillIdCardScreen("", ID_NUMBER);
        View next = auth.findViewById(R.id.nextButton);
        // With an empty name the button stays disabled. performClick still calls its listener, so
        // the screen's own check runs and shows its toast.
        assertFalse(next.isEnabled());
        next.performClick();
        Host.settle(auth, 100);
        assertEquals("录入信息不完整", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        // Nothing was submitted, so the server's answer has no "authen" field and authen returns
        // null.
        assertNull(authen(auth));
    }
}
