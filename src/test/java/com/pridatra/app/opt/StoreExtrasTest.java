/*
 * Drives the store-related screens the way a user would, against a local server that setUp starts
 * before it logs the seed user in, and checks both the screens and what the server keeps. The
 * helpers lay out RecyclerViews to collect bound rows, read TextViews, and reach a fragment's view
 * by tag or by type. storeIntent builds the seller extras that several screens share. Each test
 * starts activities through Host, taps views, then calls Host.settle so network answers arrive
 * before it asserts. Static fields on fragments are set before the activity starts, and tearDown
 * clears the map's system properties.
 */
package com.pridatra.app.opt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.pridatra.app.R;
import com.pridatra.app.activity.SearchMapActivity;
import com.pridatra.app.activity.StoreActivity;
import com.pridatra.app.activity.StoreMapActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.opt.ui.ComplaintsReportActivity;
import com.pridatra.app.opt.ui.MyFavoriteActivity;
import com.pridatra.app.opt.ui.StoreCommentsFragment;
import com.pridatra.app.opt.ui.StoreDetailsActivity;
import com.pridatra.app.opt.ui.StoreDetailsActivityBack;
import com.pridatra.app.opt.ui.UserCommentsActivity;
import com.pridatra.app.opt.utils.FlowTagLayout;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.ActivityDealDetail;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.FragmentEditShippingAddress;
import com.pridatra.app.ui.FragmentPersonDealDetail;
import com.pridatra.app.ui.FragmentPersonShippingAddress;
import com.pridatra.app.ui.FragmentSellerAccountDetail;
import com.pridatra.app.ui.customeview.BounceRecyclerView;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shopping extras against stubs/server, for the seed user: shipping addresses and the one chosen at
 * checkout, favourite stores, the store's details, comments and complaints, the store map and the search
 * map.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExtrasTest {

    /**
     * The seed user's phone; the complaint screen fills its contact field with it, and the server
     * stores it as registePhone.
     */
    private static final String PHONE = "13800000000";
    /** the seed store 201 of seller 101 */
    private static final long SELLER = 101;
    /**
     * Must match the seed store's name exactly, since the favourites list, the complaint screen
     * and the map's geo query all show it unchanged.
     */
    private static final String SELLER_NAME = "老北京炸酱面馆";

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        Host.logIn(null, PHONE, "test123456");
    }

    @After
    public void tearDown() {
        Host.stop(server);
        // Only the search-map test sets these three properties; clearing them here keeps the
        // configured place out of later tests, even when that test fails partway.
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.address");
    }

    /**
     * Measures and lays out the list at a fixed 480 by 4000 pixels so that the RecyclerView binds
     * a holder for each position. findViewHolderForAdapterPosition only finds rows that were laid
     * out, so every row must fit in that height. A list with no adapter gives an empty result.
     */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * Casts to TextView, so the id must name a TextView, or a subclass such as EditText, inside
     * parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Collects row texts in adapter order, which the assertions compare as a bracketed list like
     * [a, b].
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds the fragment whose tag equals its class's simple name and returns FragmentBase's
     * rootView; a screen added under another tag gives null and fails with a NullPointerException.
     */
    private static View screen(Activity activity, Class<?> type) {
        return ((FragmentBase) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(type.getSimpleName())).rootView;
    }

    /**
     * The view of the first fragment of the type that the activity holds.
     */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Returns the first match in the manager's list order; getView is null for a
                // fragment whose view is not yet created.
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * seller_id goes in as a long extra, so it must be read with getLongExtra; the comment screen
     * instead takes sellerId as a String.
     */
    private static Intent storeIntent(Class<? extends Activity> type) {
        Intent intent = new Intent(Host.context(), type);
        intent.putExtra("seller_id", SELLER);
        intent.putExtra("seller_name", SELLER_NAME);
        return intent;
    }

    // ---- shipping addresses

    /**
     * The address list as the Me tab's address row opens it.
     */
    private static ActivityBase openAddresses() throws Exception {
        // The static is set before the activity starts so it is in place when the screen is built;
        // being static, it also stays set for any later screen in the process.
        FragmentPersonShippingAddress.operationType = 1;
        return (ActivityBase) Host.start(Host.intent(ActivityDealDetail.class, Constants.FRAGMENT_IDS.PERSON_SHIPPING_ADDRESS)).get();
    }

    /**
     * The address screen wraps its list in a BounceRecyclerView, so rows are read from the inner
     * RecyclerView it hands back.
     */
    private static RecyclerView addressList(Activity activity) {
        return ((BounceRecyclerView) screen(activity, FragmentPersonShippingAddress.class)
                .findViewById(R.id.shippingAddressListView)).getRecyclerView();
    }

    /**
     * Matches on the exact text of the name column and fails the test when nothing matches; after
     * an edit, the row must be looked up by its new name.
     */
    private static View addressRow(Activity activity, String name) {
        for (View row : rows(addressList(activity))) {
            if (name.equals(text(row, R.id.shipping_address_name_view))) {
                return row;
            }
        }
        throw new AssertionError("no address of " + name);
    }

    /**
     * Fills the open address editor and taps 保存.
     */
    private static void saveAddress(ActivityBase activity, String name, String address, String houseNumber, String phone)
            throws Exception {
        View editor = screen(activity, FragmentEditShippingAddress.class);
        ((EditText) editor.findViewById(R.id.edit_shipping_address_name)).setText(name);
        ((EditText) editor.findViewById(R.id.edit_shipping_address_detail)).setText(address);
        ((EditText) editor.findViewById(R.id.edit_shipping_address_housenumber)).setText(houseNumber);
        ((EditText) editor.findViewById(R.id.edit_shipping_address_phone)).setText(phone);
        // The same right-hand title text that opens the editor from the list saves when the editor
        // is shown; 800 ms of settling leaves room for the save request's answer.
        activity.rightTextView.performClick();
        Host.settle(activity, 800);
    }

    @Test
    public void addressesAreAddedEditedDeletedMadeDefaultAndChosenAtCheckout() throws Exception {
        ActivityBase addresses = openAddresses();
        assertEquals("收货地址", addresses.titleView.getText().toString());
        // On the list, the right-hand title text opens an empty editor for a new address.
        addresses.rightTextView.performClick();
        Host.settle(addresses, 300);
        saveAddress(addresses, "李四", "北京市朝阳区建国路88号", "2号楼301", "13911112222");
        addresses.rightTextView.performClick();
        Host.settle(addresses, 300);
        saveAddress(addresses, "王五", "北京市海淀区中关村大街1号", "5层", "13933334444");
        // New addresses follow the seed one in the order they were saved.
        assertEquals("[张三, 李四, 王五]", texts(addressList(addresses), R.id.shipping_address_name_view).toString());

        // edit 李四, delete 张三, make 王五 the default
        addressRow(addresses, "李四").findViewById(R.id.editView).performClick();
        Host.settle(addresses, 300);
        // The phone stays the same while the name, detail and house number change, which the
        // reopened list checks below.
        saveAddress(addresses, "李四新", "北京市朝阳区建国路99号", "3号楼", "13911112222");
        addressRow(addresses, "张三").findViewById(R.id.editView).performClick();
        Host.settle(addresses, 300);
        screen(addresses, FragmentEditShippingAddress.class)
                .findViewById(R.id.edit_shipping_address_delete).performClick();
        // The delete button raises a confirm dialog, whose 确定 button is found by its text in the
        // dialog's window.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Host.withText(confirm.getWindow().getDecorView(), "确定").performClick();
        Host.settle(addresses, 800);
        addressRow(addresses, "王五").findViewById(R.id.defaultAddressCheckBoxContainer).performClick();
        Host.settle(addresses, 800);
        assertEquals("默认地址", text(addressRow(addresses, "王五"), R.id.defaultAddressTextView));

        // what the server keeps: the default first
        addresses = openAddresses();
        // A fresh screen rereads the list, which now has the default first: the on-screen order
        // [李四新, 王五] after the delete comes back as [王五, 李四新]. That order proves both the delete
        // and the new default.
        RecyclerView list = addressList(addresses);
        assertEquals("[王五, 李四新]", texts(list, R.id.shipping_address_name_view).toString());
        // Row 1 is the edited address, so its detail must be the new street.
        assertEquals("北京市朝阳区建国路99号", text(rows(list).get(1), R.id.shipping_address_detail_view));

        // checkout shows the default address; its row opens the list, where a tap chooses another
        FragmentPersonDealDetail.dealId = SELLER;
        // A plain ActivityDealDetail intent, with no fragment id, opens the checkout screen here.
        ActivityBase checkout = (ActivityBase) Host.start(new Intent(Host.context(), ActivityDealDetail.class)).get();
        View order = screen(checkout, FragmentPersonDealDetail.class);
        assertEquals("王五", text(order, R.id.shipping_address_name_view));
        // The checkout's address row opens the address list inside the same activity, which is why
        // addressRow searches checkout.
        order.findViewById(R.id.setShippingAddressContainer).performClick();
        Host.settle(checkout, 800);
        // Tapping the whole row, not its edit button, picks that address and returns to checkout
        // with its name, phone and detail.
        addressRow(checkout, "李四新").performClick();
        Host.settle(checkout, 500);
        assertEquals("李四新", text(order, R.id.shipping_address_name_view));
        assertEquals("13911112222", text(order, R.id.shipping_address_phone_view));
        assertEquals("北京市朝阳区建国路99号", text(order, R.id.shipping_address_detail_view));
        // The checkout fragment must be visible again, so the list was closed rather than left on
        // top of it.
        assertTrue(((FragmentBase) checkout.getSupportFragmentManager()
                .findFragmentByTag(FragmentPersonDealDetail.class.getSimpleName())).isVisible());
    }

    @Test
    public void theAddressEditorChecksEachFieldBeforeSaving() throws Exception {
        ActivityBase addresses = openAddresses();
        addresses.rightTextView.performClick();
        Host.settle(addresses, 300);
        View editor = screen(addresses, FragmentEditShippingAddress.class);
        assertEquals("新增地址", addresses.titleView.getText().toString());
        // A new address has no delete button, unlike the editor opened from a row's edit button.
        assertEquals(View.GONE, editor.findViewById(R.id.edit_shipping_address_delete).getVisibility());
        // Each row leaves one field wrong and ends with the error text expected on that field; no
        // case is valid, so no save may reach the server.
        String[][] cases = {
                {"", "北京市朝阳区建国路88号", "2号楼", "13911112222", "请输入联系人姓名"},
                {"李四", "", "2号楼", "13911112222", "请选择收货地址"},
                {"李四", "北京市朝阳区建国路88号", "", "13911112222", "请输入门牌号"},
                {"李四", "北京市朝阳区建国路88号", "2号楼", "", "请输入手机号"},
                {"李四", "北京市朝阳区建国路88号", "2号楼", "1391111", "请输入正确的手机号码"}};
        // Runs parallel to cases: fields[i] is where case i's error shows, so the phone field
        // appears twice, once for an empty number and once for a seven-digit one.
        int[] fields = {R.id.edit_shipping_address_name, R.id.edit_shipping_address_detail,
                R.id.edit_shipping_address_housenumber, R.id.edit_shipping_address_phone,
                R.id.edit_shipping_address_phone};
        // The error is cleared after each check, because the two phone cases share one field;
        // without the clear, the fifth assertion could read the error left by the fourth.
        for (int i = 0; i < cases.length; i++) {
            saveAddress(addresses, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            assertEquals(cases[i][4], ((EditText) editor.findViewById(fields[i])).getError().toString());
            ((EditText) editor.findViewById(fields[i])).setError(null);
        }
        // nothing was sent: the server still has the one seed address
        assertEquals("[张三]", texts(addressList(openAddresses()), R.id.shipping_address_name_view).toString());
    }

    // ---- favourite stores

    @Test
    public void aStoreIsFavouritedListedAndRemoved() throws Exception {
        // The seed user starts with no favourites, so the icon on the page opened with SELLER's
        // extras is unselected.
        Activity storePage = Host.start(storeIntent(StoreActivity.class)).get();
        ImageView favourite = storePage.findViewById(R.id.iv_save);
        assertFalse(favourite.isSelected());
        // The selected state is checked only after 800 ms of settling, once the favourite request
        // has been answered.
        favourite.performClick();
        Host.settle(storePage, 800);
        assertTrue(favourite.isSelected());

        // Kept as a controller so the list activity can be paused, stopped and restarted around
        // the store page below.
        ActivityController<? extends Activity> favourites = Host.start(new Intent(Host.context(), MyFavoriteActivity.class));
        RecyclerView list = favourites.get().findViewById(R.id.rv_my_favorite);
        assertEquals("[" + SELLER_NAME + "]", texts(list, R.id.tv_favorite_name).toString());
        // A row tap starts StoreActivity carrying the store's id as a long seller_id; nextStarted
        // hands back that intent.
        rows(list).get(0).performClick();
        Intent opened = Host.nextStarted(favourites.get(), StoreActivity.class);
        assertEquals(SELLER, opened.getLongExtra("seller_id", 0));

        // the store page opened from the list knows it is a favourite; a tap there removes it
        favourites.pause().stop();
        // Starting the very intent the list sent checks that its extras alone are enough for the
        // page to show the favourite as selected.
        Activity reopened = Host.start(opened).get();
        favourite = reopened.findViewById(R.id.iv_save);
        assertTrue(favourite.isSelected());
        favourite.performClick();
        Host.settle(reopened, 800);
        assertFalse(favourite.isSelected());
        reopened.finish();
        // The count is then read from the same RecyclerView as before, so coming back must refresh
        // that list in place for the count to reach 0.
        favourites.restart().resume();
        Host.settle(favourites.get(), 800);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---- store details, comments and complaints

    @Test
    public void theStoresDetailsAndCommentsShowAndAComplaintIsStored() throws Exception {
        // the buyer comments on the finished order 1 of the store
        Intent comment = new Intent(Host.context(), UserCommentsActivity.class);
        comment.putExtra("orderId", "1");
        comment.putExtra("sellerId", String.valueOf(SELLER));
        comment.putExtra("sellerName", SELLER_NAME);
        Activity commenting = Host.start(comment).get();
        FlowTagLayout labels = commenting.findViewById(R.id.ftl_commments_tags);
        // The seed offers four labels; the first two picked here come back joined with trailing
        // commas in the comments tab.
        assertEquals(4, labels.getChildCount());
        labels.getChildAt(0).performClick();
        labels.getChildAt(1).performClick();
        ((RatingBar) commenting.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) commenting.findViewById(R.id.et_comments)).setText("面很好吃");
        commenting.findViewById(R.id.btn_commitComments).performClick();
        Host.settle(commenting, 500);
        // The thanks dialog shows once the submit is answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the thanks close themselves after a second
        Thread.sleep(1200);
        // The real 1200 ms sleep passes the one-second delay, so this short settle only has to run
        // the due task that closes the dialog and finishes the screen.
        Host.settle(commenting, 100);
        assertTrue(commenting.isFinishing());

        // The details screen shows the seed store's business hours and industry as the server
        // sends them.
        Activity details = Host.start(storeIntent(StoreDetailsActivity.class)).get();
        assertEquals("营业时间：09:00-21:00", text(details, R.id.tv_storeBusinessDate));
        assertEquals("美食", text(details, R.id.tv_industry));

        // the comments tab of the three-tab store page: the week's levels, the labels, then the comments
        Activity tabs = Host.start(storeIntent(StoreDetailsActivityBack.class)).get();
        ((ViewPager) tabs.findViewById(R.id.vp_storeDetails)).setCurrentItem(1);
        // Page 1 of the pager is the comments tab; settling lets it load before its list is read.
        Host.settle(tabs, 300);
        // The comments fragment's view is itself the RecyclerView, so page's result is cast
        // directly.
        List<View> comments = rows((RecyclerView) page(tabs, StoreCommentsFragment.class));
        // Three rows: a header row with the week's levels, then the comment just posted, then the
        // seed comment, newest first.
        assertEquals(3, comments.size());
        ViewGroup week = comments.get(0).findViewById(R.id.ll_week_level);
        assertEquals(7, week.getChildCount());
        // The header holds one ProgressBar per day, seven in all; the last one shows 50 from the
        // seed data.
        assertEquals(50, ((ProgressBar) week.getChildAt(6)).getProgress());
        assertEquals("测试用户", text(comments.get(1), R.id.tv_comment_user));
        // Each label is followed by a comma, so two labels end in a trailing comma.
        assertEquals("味道好,送餐快,", text(comments.get(1), R.id.tv_comment_label));
        assertEquals("面很好吃", text(comments.get(1), R.id.tv_comment_message));
        assertEquals("老顾客", text(comments.get(2), R.id.tv_comment_user));

        // the complaint button of the details tab
        details.findViewById(R.id.rb_storeDetails).performClick();
        // The radio button switches the details activity to its store page, whose
        // FragmentSellerAccountDetail holds the complaint button.
        Host.settle(details, 300);
        page(details, FragmentSellerAccountDetail.class).findViewById(R.id.complaintSellerBtn).performClick();
        // The button records a start of ComplaintsReportActivity, and that intent is started here
        // so the test can drive the screen.
        Intent complain = Host.nextStarted(details, ComplaintsReportActivity.class);
        Activity complaint = Host.start(complain).get();
        assertEquals(SELLER_NAME, text(complaint, R.id.tv_storeName));
        // The contact field comes filled with the logged-in user's phone.
        assertEquals(PHONE, text(complaint, R.id.et_usernumber));
        ((Spinner) complaint.findViewById(R.id.sp_complaintreason)).setSelection(1);
        // Spinner selection 1 is stored below as complainType "2"; settling lets the selection
        // take effect before the submit.
        Host.settle(complaint, 200);
        ((EditText) complaint.findViewById(R.id.et_detailsComplaintsReason)).setText("等了一个小时");
        complaint.findViewById(R.id.btn_commitcomplaits).performClick();
        Host.settle(complaint, 800);

        // server.complaints() returns what the server kept, so the stored fields are checked there
        // rather than on screen.
        JSONArray stored = server.complaints();
        assertEquals(1, stored.size());
        JSONObject kept = stored.getJSONObject(0);
        assertEquals(SELLER, kept.getLongValue("storeId"));
        assertEquals("2", kept.getString("complainType"));
        // For a listed reason the typed text goes to detailsComplaints; the next test shows the
        // free-text reason stored as complaintContent instead.
        assertEquals(PHONE, kept.getString("registePhone"));
        assertEquals("等了一个小时", kept.getString("detailsComplaints"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // Tapping OK on the done dialog finishes the complaint screen.
        done.findViewById(R.id.btn_OK).performClick();
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void theCommentAndComplaintScreensCheckTheirInput() throws Exception {
        Intent comment = new Intent(Host.context(), UserCommentsActivity.class);
        comment.putExtra("orderId", "1");
        comment.putExtra("sellerId", String.valueOf(SELLER));
        Activity commenting = Host.start(comment).get();
        ((RatingBar) commenting.findViewById(R.id.ratingBar)).setRating(3);
        // A rating alone is refused with a toast and the screen stays open, because at least one
        // label is needed.
        commenting.findViewById(R.id.btn_commitComments).performClick();
        Host.settle(commenting, 500);
        assertEquals("请选择至少一个标签", ShadowToast.getTextOfLatestToast());
        assertFalse(commenting.isFinishing());
        // one custom tag: an empty one is refused, a removed one is not sent
        commenting.findViewById(R.id.iv_addTags).performClick();
        // The add-tag dialog stays open after the empty confirm is refused, so the same dialog
        // then takes the text and is confirmed again.
        Dialog addTag = ShadowDialog.getLatestDialog();
        addTag.findViewById(R.id.btn_positive).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) addTag.findViewById(R.id.et_dialog_message)).setText("好吃");
        addTag.findViewById(R.id.btn_positive).performClick();
        // Tapping the custom tag opens a new dialog, and its positive button removes the tag and
        // hides its view.
        commenting.findViewById(R.id.tv_user_tag).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(View.GONE, commenting.findViewById(R.id.tv_user_tag).getVisibility());
        ((FlowTagLayout) commenting.findViewById(R.id.ftl_commments_tags)).getChildAt(2).performClick();
        // Label index 2 is picked after the removal, so the stored orderLabel holds that label
        // alone, with nothing from the removed custom tag.
        commenting.findViewById(R.id.btn_commitComments).performClick();
        Host.settle(commenting, 500);
        assertEquals("分量足,", latestComment().getString("orderLabel"));

        // storeIntent fills seller_id and seller_name for the complaint screen as well.
        Activity complaint = Host.start(storeIntent(ComplaintsReportActivity.class)).get();
        Spinner reasons = complaint.findViewById(R.id.sp_complaintreason);
        reasons.setSelection(1);
        Host.settle(complaint, 200);
        // Moving from entry 1 to the last entry shows the free-text field; the last entry's own
        // type is the one sent below.
        reasons.setSelection(reasons.getCount() - 1);
        Host.settle(complaint, 200);
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.et_othersreason).getVisibility());
        // With the free text empty, the submit is refused with a toast, and the mark beside the
        // field shows.
        complaint.findViewById(R.id.btn_commitcomplaits).performClick();
        assertEquals("还未填写具体举报内容哦", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.tv_exSymbol).getVisibility());
        ((EditText) complaint.findViewById(R.id.et_othersreason)).setText("卫生不好");
        ((EditText) complaint.findViewById(R.id.et_usernumber)).setText("12345");
        // A five-digit contact number is refused. The settle then gives any request time to
        // arrive, and the server still holds no complaint.
        complaint.findViewById(R.id.btn_commitcomplaits).performClick();
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
        Host.settle(complaint, 500);
        assertEquals(0, server.complaints().size());
        // the right number sends it with the last entry's own type, not the one chosen before
        ((EditText) complaint.findViewById(R.id.et_usernumber)).setText(PHONE);
        complaint.findViewById(R.id.btn_commitcomplaits).performClick();
        Host.settle(complaint, 800);
        // complainType is "4" for the last entry even though entry 1 was chosen first, and the
        // free text lands in complaintContent.
        assertEquals("4", server.complaints().getJSONObject(0).getString("complainType"));
        assertEquals("卫生不好", server.complaints().getJSONObject(0).getString("complaintContent"));

        // a guest is turned away
        FileUtils.putString("tokenID", "");
        Activity guest = Host.start(storeIntent(ComplaintsReportActivity.class)).get();
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(guest.isFinishing());
    }

    /**
     * The newest comment on the store, as the server lists it.
     */
    private JSONObject latestComment() throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/app/v1.0/apppraisal/getAppraisalList/" + SELLER + "/1");
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token. The first element
            // of data is taken as the newest, matching the list order seen in the earlier test.
            return JSON.parseObject(in.useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0);
        }
    }

    // ---- maps

    @Test
    public void theStoreMapShowsTheStoreAndTheSearchMapFillsTheAddress() throws Exception {
        Activity storePage = Host.start(storeIntent(StoreActivity.class)).get();
        // The address row of the store page starts StoreMapActivity, which nextStarted returns as
        // an intent.
        storePage.findViewById(R.id.rl_address).performClick();
        Host.settle(storePage, 300);
        Intent mapIntent = Host.nextStarted(storePage, StoreMapActivity.class);
        Activity map = Host.start(mapIntent).get();
        // A long 2500 ms settle gives the map time to take the store's position before the camera
        // is read.
        Host.settle(map, 2500);
        CameraPosition camera = ((MapView) map.findViewById(R.id.mapView)).getMap().getCameraPosition();
        // The camera centres exactly on the seed store's coordinates, within 1e-9.
        assertEquals(39.92, camera.target.latitude, 1e-9);
        assertEquals(116.43, camera.target.longitude, 1e-9);
        map.findViewById(R.id.tv_menu).performClick();
        // The menu button hands off with a geo URI built from latitude, longitude and store name,
        // here geo:39.92,116.43?q= followed by the name.
        assertEquals("geo:39.92,116.43?q=" + SELLER_NAME, shadowOf(map).getNextStartedActivity().getData().toString());

        // the search map answers with the configured place; 确定 hands it to the address editor
        System.setProperty("amap.latitude", "31.2304");
        System.setProperty("amap.longitude", "121.4737");
        System.setProperty("amap.address", "上海市黄浦区人民大道200号");
        ActivityBase addresses = openAddresses();
        addresses.rightTextView.performClick();
        Host.settle(addresses, 300);
        View editor = screen(addresses, FragmentEditShippingAddress.class);
        // Tapping the detail field starts SearchMapActivity for a result.
        editor.findViewById(R.id.edit_shipping_address_detail).performClick();
        ShadowActivity.IntentForResult started = shadowOf(addresses).getNextStartedActivityForResult();
        assertEquals(SearchMapActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric only records a started activity, so the recorded intent is started here by
        // hand.
        Activity search = Host.start(started.intent).get();
        Host.settle(search, 1000);
        search.findViewById(R.id.tv_menu).performClick();
        // The menu button asks for confirmation of the found address in an AlertDialog whose
        // message names it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您选择的位置信息为：上海市黄浦区人民大道200号。",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(search, 100);
        assertTrue(search.isFinishing());
        // Feeds the search screen's result code and intent back to the address activity, as the
        // system does when a started activity finishes; this is what fills the editor's detail
        // field.
        shadowOf(addresses).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("上海市黄浦区人民大道200号", ((EditText) editor.findViewById(R.id.edit_shipping_address_detail)).getText().toString());

        // The detail is read back from the field, so the saved address is the one the map filled
        // in.
        saveAddress(addresses, "赵六", ((EditText) editor.findViewById(R.id.edit_shipping_address_detail)).getText().toString(),
                "8号", "13955556666");
        assertEquals("上海市黄浦区人民大道200号", text(addressRow(addresses, "赵六"), R.id.shipping_address_detail_view));
    }
}
