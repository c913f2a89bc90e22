/*
 * Robolectric tests that drive the app's friend, person, seller, dynamics and push screens against
 * a local server that is started fresh for each test. setUp starts that server through Host and
 * logs in the seed user, and tearDown stops the server again. Each test opens a screen through
 * Host, clicks its views and lets the main looper run with Host.settle. It then checks the text
 * the views show, the intents they started, or what the server recorded. Some screens read static
 * fragment fields such as sellerId, pageMode and currentDmId, so tests set those before opening
 * them, and the pictures counter is shared by every picture a test makes.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.ChoosableImage;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.server.Server;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends, people and sellers against stubs/server, for the seed user 13800000000 (friend: 13800000002).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Reassigned in each setUp. Tests read its port for expected URLs and its recorded dynamics
     * and comments for server-side checks.
     */
    private Server server;

    /**
     * The phone's contacts as the contacts provider gives them: one row per phone number.
     */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Each entry is {number, display name} in insertion order. The list only grows while the
         * provider lives, and query returns all of it.
         */
        private final List<Object[]> phones = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the caller's columns, so any projection works, and an empty
            // phone list gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] phone : phones) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only the NUMBER column gets the number, and every other column gets the
                    // display name. For a projection {NUMBER, DISPLAY_NAME, CONTACT_ID}, the row
                    // for 小明 is {"138 0000 0002", "小明", "小明"}.
                    row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? phone[0] : phone[1];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only phone data rows are stored. Rows of any other MIME type are dropped but still
            // get a URI back.
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                phones.add(new Object[]{values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER),
                        values.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)});
            }
            // The URI ends with the current count, so the second phone inserted gives .../2, and a
            // dropped row repeats the last count.
            return Uri.withAppendedPath(uri, String.valueOf(phones.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed or changed, and both delete and update report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server starts before logIn, so every test begins logged in as 13800000000 on its own
        // server.
        server = Host.useServer();
        logIn();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, even when the test failed.
        Host.stop(server);
    }

    private void logIn() throws Exception {
        // Passes no activity. Tests also call this mid-test to switch back to the seed user after
        // logging in as someone else.
        Host.logIn(null, "13800000000", "test123456");
    }

    /**
     * The users the seed user follows, as the server lists them.
     */
    private List<User> following(Activity activity) throws Exception {
        // Host.call hands the callback to the request and returns the result it delivers. The list
        // is parsed from that result as User objects.
        return Host.call(activity, callback -> HttpRequestManager.getInstance().searchFollowing("", 1, 1, callback)).getObjectList(User.class);
    }

    private static Activity open(Class<? extends Activity> type, Constants.FRAGMENT_IDS fragmentID) throws Exception {
        // Host.intent builds the launch intent for the activity type and fragment id. The
        // controller's get returns the started activity.
        return Host.start(Host.intent(type, fragmentID)).get();
    }

    private static Activity start(Intent intent) throws Exception {
        // A null intent means the preceding click started nothing, and the assertion reports that
        // before Host.start would fail on it.
        assertNotNull(intent);
        return Host.start(intent).get();
    }

    /**
     * The row of the list at the position, bound as the list binds it.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder outside layout, so the row is detached, but listeners
        // the adapter sets while binding still fire on click.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void contactsFriendsFindsTheRegisteredContactAndFollowsThem() throws Exception {
        // Registers the provider under the contacts authority, so the app's contact queries and
        // the inserts below both reach it.
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The first number, spaces included, belongs to the friend 13800000002. The second belongs
        // to no user and should become an SMS invite.
        for (String[] contact : new String[][]{{"138 0000 0002", "小明"}, {"137 0000 0009", "老王"}}) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact[0]);
            values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, contact[1]);
            // The resolver routes this to ContactsProvider.insert, which keeps the phone row.
            Host.context().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        assertNotNull(contacts);

        // the me tab's 添加好友 row opens ADD_FRIENDS in ActivityMyAccount
        Activity account = open(ActivityMyAccount.class, Constants.FRAGMENT_IDS.ADD_FRIENDS);
        // Tapping the row opens a confirmation dialog. Its positive button, clicked after the
        // short settle, starts the contact matching.
        account.findViewById(R.id.addContactsFriendsView).performClick();
        Host.settle(account, 500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The longer settle covers reading the contacts and the server's lookup of their numbers.
        Host.settle(account, 1500);

        ListView friends = (ListView) account.findViewById(R.id.listView);
        // Only 小明 is registered, so the friends list has one row and the title counts one friend.
        // 老王 is left for the invite list.
        assertEquals(1, friends.getAdapter().getCount());
        assertEquals("1个好友待添加", ((TextView) account.findViewById(R.id.beingAddedFriendsTitleView)).getText().toString());
        ListView invites = (ListView) account.findViewById(R.id.listView2);
        assertEquals(1, invites.getAdapter().getCount());

        // A null convertView makes the adapter inflate and bind a new row, so its follow button is
        // live.
        View friend = friends.getAdapter().getView(0, null, friends);
        assertEquals("小明", ((TextView) friend.findViewById(R.id.nicknameView)).getText().toString());
        Button follow = (Button) friend.findViewById(R.id.followBtn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        Host.settle(account, 500);
        // Asks the server rather than the view, to show that the follow reached it. The one
        // followed user has dmId 2.
        List<User> following = following(account);
        assertEquals(1, following.size());
        assertEquals(2, following.get(0).getDmId());

        // the SMS invite for the contact who is no user
        View invite = invites.getAdapter().getView(0, null, invites);
        invite.findViewById(R.id.inviteBtn).performClick();
        // Returns the newest started intent and removes it from the queue.
        Intent sms = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The spaces in "137 0000 0009" are gone from the smsto URI.
        assertEquals("smsto:13700000009", sms.getData().toString());
    }

    private static void search(Activity activity, String text) {
        EditText input = (EditText) activity.findViewById(R.id.searchInputView);
        input.setText(text);
        // Fires the editor action listener as the keyboard's search key would, which runs the
        // search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchByPhoneExactAndFuzzyOpensTheUsersPage() throws Exception {
        Activity account = open(ActivityMyAccount.class, Constants.FRAGMENT_IDS.ADD_FRIENDS);
        account.findViewById(R.id.searchContactsView).performClick();
        Activity search = start(shadowOf(account).getNextStartedActivity());

        // An exact number returns just the friend.
        search(search, "13800000002");
        Host.settle(search, 500);
        PullToRefreshRecyclerView<?> results = Host.find(search.findViewById(R.id.searchResultContainer), PullToRefreshRecyclerView.class);
        assertEquals(1, results.getDatas().size());

        // The prefix 1380000 matches two users, and the friend is at position 1.
        search(search, "1380000");
        Host.settle(search, 500);
        assertEquals(2, results.getDatas().size());

        // the friend's row opens the person page
        View friend = row(results.getRecyclerView(), 1);
        assertEquals("小明", ((TextView) friend.findViewById(R.id.nicknameView)).getText().toString());
        friend.performClick();
        // The click stores the user id in the static currentDmId, which is checked before the
        // person page is started.
        assertEquals(2, FragmentPersonAccountDetail.currentDmId);
        Activity page = start(shadowOf(search).getNextStartedActivity());
        Host.settle(page, 500);
        assertEquals("小明", ((TextView) page.findViewById(R.id.nicknameView)).getText().toString());
    }

    private Coupon coupon(Activity activity, long couponId) throws Exception {
        // A one-element array lets the anonymous callback hand its result out.
        final NetworkResult[] answer = new NetworkResult[1];
        HttpRequestManager.getInstance().getCouponDetail(couponId, 1, new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                answer[0] = result;
            }
        });
        // Settling runs the callback. If it has not run by then, answer[0] is null and getObject
        // throws.
        Host.settle(activity, 500);
        return answer[0].getObject(Coupon.class);
    }

    private static View laidOutRow(RecyclerView list, int position) {
        // Measuring and laying out at 480x800 makes the RecyclerView create holders for the
        // visible positions. Without it, findViewHolderForAdapterPosition gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Activity openSeller(long sellerId) throws Exception {
        // Both statics are set before the screen opens, so the detail fragment shows seller 101 in
        // mode 1.
        FragmentSellerAccountDetail.sellerId = sellerId;
        FragmentSellerAccountDetail.pageMode = 1;
        return open(ActivityDaDongmen.class, Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL);
    }

    @Test
    public void aSellersPageListsItsCouponsAndGetsOneOncePerUser() throws Exception {
        Activity seller = openSeller(101);
        RecyclerView coupons = (RecyclerView) seller.findViewById(R.id.couponListView);
        // Seller 101 has two coupons, and coupon 301 has been pulled three times before the test.
        assertEquals(2, coupons.getAdapter().getItemCount());
        assertEquals(3, coupon(seller, 301).getPullNum());

        // 301: one per user
        laidOutRow(coupons, 0).findViewById(R.id.getCouponBtn).performClick();
        Host.settle(seller, 500);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Coupon got = coupon(seller, 301);
        assertEquals(4, got.getPullNum());
        assertEquals(1, got.getUserPullNum());

        // Layout runs again because the list may have rebound its rows after the first get.
        laidOutRow(coupons, 0).findViewById(R.id.getCouponBtn).performClick();
        Host.settle(seller, 500);
        // The second get is refused, and the pull count stays at 4.
        assertEquals("优惠券重复领取", ShadowToast.getTextOfLatestToast());
        assertEquals(4, coupon(seller, 301).getPullNum());
    }

    @Test
    public void sharingASellersPageHandsTheServersContentToTheShareStandIn() throws Exception {
        Activity seller = openSeller(101);
        Toolbar toolbar = ((ActivityBase) seller).toolbar;
        MenuItem share = toolbar.getMenu().findItem(R.id.shareMenu);
        assertNotNull(share);
        // Clearing the static last ensures the assertion sees only the share this tap makes.
        ShareAction.last = null;
        // what the toolbar does when its menu item is tapped
        ((Toolbar.OnMenuItemClickListener) field(toolbar, "mOnMenuItemClickListener")).onMenuItemClick(share);
        // The share content comes from the server, hence the longer settle.
        Host.settle(seller, 800);

        assertNotNull(ShareAction.last);
        assertEquals("老北京炸酱面馆欢迎您", field(ShareAction.last, "text"));
        Object web = field(ShareAction.last, "media");
        assertTrue(web instanceof UMWeb);
        // The shared URL is built from the server's port and seller id 101.
        assertEquals("http://127.0.0.1:" + server.port() + "/app/share/user/101", field(web, "url"));
        assertEquals("老北京炸酱面馆", field(web, "title"));
        // the share callback's path: 分享成功, and the share item is enabled again
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isEnabled());
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through its superclasses. The first class that declares
        // the name wins, so a subclass field hides a same-named field above it.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // 在父类中
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    @Test
    public void scanningAFriendsCodeOpensTheirPage() throws Exception {
        Activity account = open(ActivityMyAccount.class, Constants.FRAGMENT_IDS.ADD_FRIENDS);
        account.findViewById(R.id.addQRFriendsView).performClick();
        Host.settle(account, 300);
        Activity scan = start(shadowOf(account).getNextStartedActivity());
        // The scanner is the fragment placed in the DaDongmen container of the started activity.
        FragmentAddQRFriends scanner = (FragmentAddQRFriends) ((FragmentActivity) scan).getSupportFragmentManager()
                .findFragmentById(R.id.activityDaDongmenContainer);
        assertNotNull(scanner);

        // the decoder hands the scanned text to the screen
        scanner.barcodeResult(new BarcodeResult(new Result("http://127.0.0.1/card?userId=2", null, null,
                BarcodeFormat.QR_CODE), null));
        Host.settle(scan, 500);
        // The userId=2 in the scanned URL becomes currentDmId 2.
        assertEquals(2, FragmentPersonAccountDetail.currentDmId);
        // Host.nextStarted takes the next started intent and checks that it targets
        // ActivityDaDongmen.
        Intent page = Host.nextStarted(scan, ActivityDaDongmen.class);
        assertEquals(Constants.FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL, page.getSerializableExtra("beingOpenedFragmentID"));
    }

    /**
     * Counts the pictures made by this test instance, so each picture's marker pixel differs.
     */
    private int pictures;

    /** A picture file as the gallery leaves it. */
    private File picture(String name) throws Exception {
        File file = new File(Host.context().getFilesDir(), name);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        // The pre-increment colours the first picture's pixel 0xff0001 and the second 0xff0002, so
        // the two files differ in content.
        image.setRGB(10, 10, 0xff0000 + ++pictures);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The user's dynamics, opened from the album row of their person page. */
    private static Activity dynamicsOf(long dmId) throws Exception {
        // The person page reads this static when it opens, so it is set first.
        FragmentPersonAccountDetail.currentDmId = dmId;
        Activity page = open(ActivityDaDongmen.class, Constants.FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL);
        // The album row starts the dynamics list, which start then checks and opens.
        page.findViewById(R.id.photoAlbumContainer).performClick();
        return start(shadowOf(page).getNextStartedActivity());
    }

    /** The first dynamic of the user's list opened in its detail screen. */
    private static Activity detailOfFirst(Activity dynamics) throws Exception {
        // Binds row 0 of the first PullToRefreshRecyclerView in the window and clicks it, which
        // starts the detail screen.
        row(Host.find(dynamics.getWindow().getDecorView(), PullToRefreshRecyclerView.class).getRecyclerView(), 0).performClick();
        return start(shadowOf(dynamics).getNextStartedActivity());
    }

    /** Types the text into the detail's input and taps 发送. */
    private static void send(Activity detail, String text) throws Exception {
        View input = detail.findViewById(R.id.editBottomView);
        // Host.find takes the first EditText and the first Button inside the bottom bar.
        Host.find(input, EditText.class).setText(text);
        Host.find(input, Button.class).performClick();
        Host.settle(detail, 500);
    }

    private static void tapComment(Activity detail, int position) throws Exception {
        ListView list = (ListView) detail.findViewById(R.id.commentList);
        // Clicks a freshly inflated row at the position with item id 0, as a tap on the list
        // would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 我的动态: the title's edit button, then the first publish choice; gives the post screen's intent. */
    private static Intent posting(Activity mine) {
        ((ActivityBase) mine).rightTextView.performClick();
        // Finds the first entry of dynamic_personal_dlg by its text in the dialog and clicks it.
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                mine.getResources().getStringArray(R.array.dynamic_personal_dlg)[0]).performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    @Test
    public void aDynamicWithTwoPhotosIsPostedPraisedCommentedAndDeleted() throws Exception {
        // User 1 here is the logged-in seed user, so this is their own list with the edit button.
        Activity mine = dynamicsOf(1);
        Intent posting = posting(mine);
        Activity post = start(posting);
        // blank text the server refuses leaves the publish button for another try
        ((EditText) post.findViewById(R.id.dynamicTextView)).setText(" ");
        // The server refuses the blank text.
        post.findViewById(R.id.toolbarRightMenu).performClick();
        Host.settle(post, 500);
        // After the refusal, the publish button is visible again.
        assertEquals(View.VISIBLE, ((ActivityBase) post).rightTextView.getVisibility());
        for (String name : new String[]{"one.png", "two.png"}) {
            // what the image browser hands back for each chosen picture
            ChoosableImage image = new ChoosableImage();
            // Each picture gets its own file, path and URI.
            File file = picture(name);
            image.localPath = file.getPath();
            image.localImageUri = Uri.fromFile(file).toString();
            // Adding pictures to the current time gives each image a distinct choose time.
            image.chooseTime = System.currentTimeMillis() + pictures;
            image.choosed = true;
            ((ActivityPostPhotoAndText) post).onImageChosen(image);
        }
        Host.settle(post, 300);
        ((EditText) post.findViewById(R.id.dynamicTextView)).setText("今天天气真好");
        post.findViewById(R.id.toolbarRightMenu).performClick();
        // Two uploads and the post itself need the longer settle.
        Host.settle(post, 2000);
        // Index 0 is the dynamic just posted.
        JSONObject posted = server.dynamics().getJSONObject(0);
        assertEquals("今天天气真好", posted.getString("content"));
        assertEquals(2, posted.getJSONArray("imgs").size());
        // The two uploaded images are recorded under different entries.
        assertTrue(!posted.getJSONArray("imgs").get(0).equals(posted.getJSONArray("imgs").get(1)));
        // it shows on the user's page
        shadowOf(mine).receiveResult(posting, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        Host.settle(mine, 300);
        assertNotNull(Host.withText(mine.getWindow().getDecorView(), "今天天气真好"));

        // another user praises and comments in the detail
        Host.logIn(null, "13800000002", "test123456");
        Activity detail = detailOfFirst(dynamicsOf(1));
        detail.findViewById(R.id.praiseContainer).performClick();
        Host.settle(detail, 500);
        assertEquals("1", text(detail, R.id.tvPraiseNum));
        send(detail, "真好看");
        assertEquals("1", text(detail, R.id.tvCommentNum));

        // the owner replies to it, then deletes his reply and the dynamic
        logIn();
        mine = dynamicsOf(1);
        detail = detailOfFirst(mine);
        assertEquals("1", text(detail, R.id.tvPraiseNum));
        // Tapping 小明's comment makes the next send a reply to it, shown as 测试用户回复小明：谢谢.
        tapComment(detail, 0);
        send(detail, "谢谢");
        assertEquals("2", text(detail, R.id.tvCommentNum));
        ListView comments = (ListView) detail.findViewById(R.id.commentList);
        assertNotNull(Host.withText(comments.getAdapter().getView(0, null, comments), "测试用户回复小明：谢谢"));
        // The reply now sits at position 0. Tapping it offers a dialog with 删除.
        tapComment(detail, 0);
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        Host.settle(detail, 500);
        assertEquals("1", text(detail, R.id.tvCommentNum));
        // Only 小明's comment is left on the server.
        assertEquals(1, server.comments().size());

        // The owner's row has a delete view, and deleting it goes through a confirm dialog.
        row(Host.find(mine.getWindow().getDecorView(), PullToRefreshRecyclerView.class).getRecyclerView(), 0)
                .findViewById(R.id.deleteView).performClick();
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        Host.settle(mine, 500);
        assertEquals(0, server.dynamics().size());
    }

    @Test
    public void aPhotoTakenWhileThePostScreenIsRecreatedIsAdded() throws Exception {
        // Host.start returns the controller, so the test can recreate the post screen later.
        ActivityController<? extends Activity> post = Host.start(posting(dynamicsOf(1)));
        // the grid's add cell, then 拍照 with the camera allowed
        shadowOf(Host.context()).grantPermissions(Manifest.permission.CAMERA);
        GridView grid = (GridView) post.get().findViewById(R.id.uploadPhotosView);
        // Position 0 of the grid is the add cell.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        // Keeps the request intent so the result can be delivered back to it.
        Intent camera = shadowOf(post.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the screen is recreated while the camera is open, and the camera writes its file
        post.recreate();
        // The output file named in the camera intent, which the recreated screen must still
        // expect.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        // Creates the directory and moves a picture there, as the camera would write its shot.
        Files.move(picture("shot.png").toPath(), shot.toPath());
        // Null data, because the shot is found through EXTRA_OUTPUT.
        shadowOf(post.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Host.settle(post.get(), 300);
        grid = (GridView) post.get().findViewById(R.id.uploadPhotosView);
        // The grid is looked up again on the recreated screen, which now holds two cells.
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(!"选择图片出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheMainScreen() throws Exception {
        // the custom message JPush hands the app's receiver
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The category is the app's package name, so the app's receiver gets the broadcast.
        push.addCategory(Host.context().getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"title\":\"订单\",\"text\":\"您的订单已完成\"}");
        Host.context().sendBroadcast(push);
        // Runs the main looper so the receiver handles the broadcast and posts the notification.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您的订单已完成", shadowOf(notification).getContentText().toString());
        // The notification's tap intent is the one saved in its PendingIntent, and it targets
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
