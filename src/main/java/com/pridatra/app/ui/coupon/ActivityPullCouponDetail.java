/*
 * Shows one coupon's details and lets the user claim it or share it. onCreate reads the coupon id
 * and an optional seller User from the intent, hides the content, looks up the views and requests
 * the detail with flag REQUEST_COUPON_DETAIL. onHttpResult sorts replies by flag. A detail reply
 * stores the coupon and calls bindCoupon. A claim reply raises the user's claim count locally and
 * binds again. bindCoupon fills the texts, applies the type's colors through CouponStyleHelper and
 * sets the claim button's state from the claim counts. The share menu item is disabled on tap, and
 * each ShareUtils callback enables the first toolbar menu item again.
 */
package com.pridatra.app.ui.coupon;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.ActivityDaDongmen;
import com.pridatra.app.ui.ActivityMain;
import com.pridatra.app.ui.FragmentSellerAccountDetail;
import com.pridatra.app.ui.customeview.VerticalItemView;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.InputUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;

public class ActivityPullCouponDetail extends ActivityBase implements ShareUtils.ShareCallback {

    /**
     * Intent extra key for a serializable User whose head image and id fill the seller link before
     * the detail reply arrives.
     */
    public static final String EXTRA_COUPON_USER = "couponUser";
    /**
     * Intent extra key for the coupon id as a long; a missing extra reads as 0, and onCreate then
     * stops after a toast.
     */
    public static final String EXTRA_COUPON_ID = "couponId";

    private long couponId;
    /**
     * Seller id used by the head image tap; while it is 0 the tap does nothing. It is set from the
     * intent user and again from each bound coupon's user.
     */
    private long sellerDmId;
    /**
     * Null until a detail reply parses; after a successful claim it is changed in place rather
     * than fetched again.
     */
    private Coupon coupon;
    private String headImageUrl;
    private View contentView, topView, leftWaveView, rightWaveView, waveView;
    private ImageView headImageView;
    private TextView nameView, statusView, getCountView, remainCountView;
    private VerticalItemView ruleView, timeView, notesView;

    private Button getCouponButton;

    /**
     * Stays 0 when no one is logged in; bindCoupon treats type 2 as unable to claim.
     */
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pull_coupon_detail_layout);
        // setShareMenuEnabled toggles item 0 of this toolbar menu.
        toolbar.inflateMenu(R.menu.menu_fragment_person_account_detail);
        // Gives the title a left inset of 60dp converted to pixels and no right inset.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = DensityUtil.dpToPxDefault(60.0F);
        params.rightMargin = DensityUtil.dpToPxDefault(0.0F);
        titleView.setLayoutParams(params);

        couponId = getIntent().getLongExtra(EXTRA_COUPON_ID, 0);
        User user = (User) getIntent().getSerializableExtra(EXTRA_COUPON_USER);
        if(null != user) {
            headImageUrl = user.getHeadimg();
            sellerDmId = user.getDmId();
        }

        // A logged-in session without a user record logs and returns before the views are looked
        // up or the detail is requested, so the screen never loads.
        if(ActivityMain.isLoggedIn()) {
            if(getLoginUser() == null || getLoginUser().getUser() == null) {
                LogUtils.error(TAG, "获取当前登录用户信息为null");
                return;
            }
            userType = getLoginUser().getUser().getUserType();
        }

        if(couponId == 0) {
            // 提示错误
            TipManager.getInstance().showToast(this, "数据错误");
            return;
        }

        // The content stays hidden until bindCoupon succeeds, which also removes the progress bar.
        contentView = findViewById(R.id.viewContainer);
        contentView.setVisibility(View.GONE);
        // Must run before the request so that bindCoupon and onClick find the views in place.
        initViews();
        // The flag 1 is REQUEST_COUPON_DETAIL and is handed back to onHttpResult.
        HttpRequestManager.getInstance().getCouponDetail(couponId, 1, this);
    }

    /**
     * Flags handed to HttpRequestManager and passed back to onHttpResult so the two reply kinds
     * can be told apart.
     */
    private static final int REQUEST_COUPON_DETAIL = 1, REQUEST_PULL_COUPON = 2;

    /**
     * Fills every view from coupon. It returns early while coupon or its user is null, which
     * leaves the spinner showing. It runs after each detail reply and each claim reply, so every
     * step in it must be safe to repeat.
     */
    private void bindCoupon() {

        if(null == coupon || null == coupon.getUser()) {
            return;
        }
        User user = coupon.getUser();
        if(null != user) {
            headImageUrl = user.getHeadimg();
            sellerDmId = user.getDmId();
            ImageLoader.getInstance().displayImage(headImageUrl, headImageView, ImageOptionsUtils.getRoundedOptions(10));
            // Discount coupons use price type 2, with the 折 suffix; every other type uses price
            // type 1, yuan with two decimals. getMeasure must parse as a float, or parseFloat
            // throws NumberFormatException.
            if(coupon.getType() == CouponType.DISCOUNT.ordinal()) {// 折扣券
                nameView.setText(Html.fromHtml(buildPriceText(Float.parseFloat(coupon.getMeasure()), 2)));
            } else {
                nameView.setText(Html.fromHtml(buildPriceText(Float.parseFloat(coupon.getMeasure()), 1)));
            }

            // Runs on every bind, so the type's toast also appears after a claim.
            CouponStyleHelper.getInstance().showReceiveToast(this, coupon.getType());
            // A coupon with isFailure true gets a visible, styled status view; no line here hides
            // it again.
            if(coupon.isFailure()) {
                statusView.setVisibility(View.VISIBLE);
                InputUtils.applyStyle(this, statusView);
            }

            // Start and end times are joined with 至, each to minute precision.
            timeView.setContent(CouponStyleHelper.getInstance().formatTime(coupon.getStartTime()) +
                    "至" + CouponStyleHelper.getInstance().formatTime(coupon.getEndTime()));

            // Colors the toolbar, top strip, both side strips, wave, three texts and the button by
            // type; a type that matches no CouponType ordinal changes none of them.
            CouponStyleHelper.getInstance().setCouponSelectedTheme(context, coupon.getType(), waveView, new TextView[] {nameView, getCountView, remainCountView}, getCouponButton, new View[] {toolbar, topView, leftWaveView, rightWaveView });
            // For user type 2 the button is greyed and disabled and both counts show 0, whatever
            // the stock, but the button text is not changed.
            if (userType == 2) {
                getCouponButton.setEnabled(false);
                getCouponButton.setBackgroundResource(R.drawable.btn_big_circle_gray_bg);
                getCouponButton.setTextColor(getResources().getColor(R.color.white));
                getCountView.setText("0");
                remainCountView.setText("0");
            } else {
                // Sold out once total claims reach the created number, e.g. pullNum 100 with
                // creatNum 100 gives 已领完 and remaining 0.
                if(coupon.getPullNum() >= coupon.getCreatNum()) {
                    disableGetButton("已领完");
                    getCountView.setText("" + coupon.getUserPullNum());
                    remainCountView.setText("0");
                } else {
                    // Per-user allowance is astrictNum minus userPullNum. For example, with
                    // astrictNum 3 and userPullNum 1 the button stays enabled and remaining shows
                    // 2; at userPullNum 3 the button reads 已领取.
                    if(coupon.getAstrictNum() - coupon.getUserPullNum() == 0) {
                        // 已领取
                        disableGetButton("已领取");
                    }

                    getCountView.setText("" + coupon.getUserPullNum());
                    // Also disables the button when claims exceed the limit, leaving its text
                    // unchanged.
                    if(coupon.getAstrictNum() - coupon.getUserPullNum() < 1) {
                        getCouponButton.setEnabled(false);
                    }
                    int remainNum = coupon.getAstrictNum() - coupon.getUserPullNum();
                    // Clamps an over-limit result, e.g. 3 - 4 = -1, so the count shows 0.
                    if (remainNum < 0) {
                        remainNum = 0;
                    }
                    remainCountView.setText("" + remainNum);
                }
            }

            ruleView.setContent(coupon.getRulesString());

            StringBuilder sb = new StringBuilder("");
            String[] notesArr = coupon.getNotes();
            // A null or empty notes array hides the whole notes row.
            if(null != notesArr && notesArr.length > 0) {
                notesView.setContent(notesArr);
            } else {
                notesView.setVisibility(View.GONE);
            }

            // Only this path reveals the content, with a pop-in animation.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            ViewAnimator.popIn(contentView);
        }
    }

    /**
     * Greys out the claim button with the given label. This class never sets the button enabled
     * again, so it stays disabled for the life of the screen.
     */
    private void disableGetButton(String btnText) {
        getCouponButton.setEnabled(false);
        getCouponButton.setText(btnText);
        getCouponButton.setBackgroundResource(R.drawable.btn_big_circle_gray_bg);
        getCouponButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Returns HTML with the integer part enlarged twice and the rest small, taken from Float's
     * string form. For type 1, 20.0 gives "20.0", split into "20" and "0"; one decimal digit gets
     * a 0 added, so the result is 20 large and .00元 small. For type 2, 8.5 splits into "8" and "5"
     * and shows 8 followed by 折, dropping the fraction.
     */
    private String buildPriceText(float price, int priceType) {
        String priceString = "" + price;
        String[] priceArr = priceString.split("[.]");
        if(priceType == 1) {
            return (priceArr.length > 1 ? "<big><big>"
                    + priceArr[0] + "</big></big><small>"
                    + "." + priceArr[1] + (priceArr[1].length() < 2 ? "0" : "") + "元"
                    + "</small>" : "<big><big>"
                    + price + "</big></big><small>.00元</small>");
        } else {
            return (priceArr.length > 1 ? "<big><big>"
                    + priceArr[0] + "</big></big><small>"
                    + "折"
                    + "</small>" : "<big><big>"
                    + price + "</big></big><small>折</small>");
        }
    }

    /**
     * Registers this activity as click listener for the head image and the claim button; onClick
     * then sorts taps by view id.
     */
    private void initViews() {
        headImageView = (ImageView) findViewById(R.id.headImageView);
        headImageView.setOnClickListener(this);
        statusView = (TextView) findViewById(R.id.couponStatus);
        nameView = (TextView) findViewById(R.id.couponName);
        ruleView = (VerticalItemView) findViewById(R.id.verItemCouponRule);
        timeView = (VerticalItemView) findViewById(R.id.verItemCouponTime);
        notesView = (VerticalItemView) findViewById(R.id.verItemCouponNotes);
        getCountView = (TextView) findViewById(R.id.getCouponNum);
        remainCountView = (TextView) findViewById(R.id.couponRemainNum);
        topView = findViewById(R.id.topView);
        leftWaveView = findViewById(R.id.ivLeft);
        rightWaveView = findViewById(R.id.ivRight);
        waveView = findViewById(R.id.waveView);

        getCouponButton = (Button) findViewById(R.id.btnGetCoupon);
        getCouponButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.headImageView:
                if(sellerDmId != 0) {
                    // The seller id is handed over through a static field on the fragment class,
                    // so it must be set before openFragment.
                    FragmentSellerAccountDetail.sellerId = sellerDmId;
                    openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL,
                            ActivityDaDongmen.class);
                }
                break;
            case R.id.btnGetCoupon:
                // A logged-out tap opens the login dialog instead of claiming.
                if(!ActivityMain.isLoggedIn()) {
                    ActivityMain.showLoginDialog(this, "");
                    return;
                }
                // Taps are ignored until a coupon with a nonzero id has been bound.
                if(coupon == null || coupon.getDmId() == 0) {
                    return;
                }
                // The loading indicator stays until onHttpResult calls hideLoading.
                showLoading();
                // Uses REQUEST_PULL_COUPON so onHttpResult can tell this reply from the detail reply.
                HttpRequestManager.getInstance().pullCoupon(coupon.getDmId(), 4, REQUEST_PULL_COUPON, this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean rst = false;
        switch (item.getItemId()) {
            case R.id.shareMenu:
                // A logged-out share tap shows the login dialog and consumes the event without
                // disabling the item.
                if(!ActivityMain.isLoggedIn()) {
                    ActivityMain.showLoginDialog(this, "");
                    rst = true;
                    break;
                }
                // Disabled so repeat taps do nothing; the ShareUtils callbacks enable it again
                // through setShareMenuEnabled.
                item.setEnabled(false);
                ShareUtils.getInstance().startShare(this, String.valueOf(couponId), 2, this);
                // falls through to the default handling
            default:
                rst = super.onMenuItemClick(item);
                break;
        }
        return rst;
    }

    @Override
    public void onHttpResult(int flag, NetworkResult result) {
        super.onHttpResult(flag, result);

        // A reply can arrive after the activity is destroyed; returning here keeps it from
        // touching views that are gone.
        if(isDestroyed()) {
            return;
        }
        // Hides the loading indicator for both flags and for failures, ending the spinner started
        // by a claim tap.
        hideLoading();

        // Code 0 means success; any other code shows the message mapped in
        // Constants.errorMessages.
        if(result.getCode() == 0) {

            switch (flag) {
                case REQUEST_COUPON_DETAIL:
                {
                    // If parsing gives null, the previous coupon and screen are kept; on the first
                    // load the spinner stays.
                    Coupon coupon1 = result.getObject(Coupon.class);
                    if(null != coupon1) {
                        coupon = coupon1;

                        bindCoupon();
                    }
                }
                break;
                case REQUEST_PULL_COUPON:
                {
                    // The claim is not fetched again. Only userPullNum rises, e.g. 1 to 2, and the
                    // rebind recomputes the remaining count and button state, while the sold-out
                    // check still uses pullNum from the last detail reply.
                    if(coupon != null) {
                        int pullCount = coupon.getUserPullNum();
                        pullCount++;
                        coupon.setUserPullNum(pullCount);

                        bindCoupon();
                    }
                }
                break;
            }
        } else {
            TipManager.getInstance().showToast(this, Constants.errorMessages.get(result.getCode()), 1);
        }
    }

    /**
     * Enables or disables menu item 0. It does nothing when the toolbar or its menu is null or has
     * no items.
     */
    private void setShareMenuEnabled(boolean state) {
        LogUtils.debug(TAG, "menu.size:" + toolbar.getMenu().size());
        if(null != toolbar && null != toolbar.getMenu() && toolbar.getMenu().size() > 0) {
            if(state) {
                toolbar.getMenu().getItem(0).setEnabled(true);
            } else {
                toolbar.getMenu().getItem(0).setEnabled(false);
            }
        }
    }

    /**
     * Each of the four share callbacks, this start callback included, enables again the share item
     * that onMenuItemClick disabled.
     */
    @Override
    public void onShareStart() {
        setShareMenuEnabled(true);
    }

    @Override
    public void onSuccess() {
        setShareMenuEnabled(true);
    }

    @Override
    public void onError() {
        setShareMenuEnabled(true);
    }

    @Override
    public void onCancel() {
        setShareMenuEnabled(true);
    }
}
