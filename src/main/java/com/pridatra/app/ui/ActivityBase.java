/*
 * Each screen is built inside activity_base. onCreate registers the activity with ActivityStack,
 * which onDestroy undoes, and looks up the toolbar parts and content frame; subclasses then fill
 * content through setContentLayout or addContentView. Back presses, touches, toolbar and menu
 * clicks, activity results and resume go first to the one listener of each kind that a fragment
 * set; without one the activity's defaults run. Fragments are made from FRAGMENT_IDS and added to
 * or replaced in a container. Failed network results end as a toast chosen by errorMessage.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.activity.stack.ActivityStack;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.TipManager;

/**
 * Base of the app's screens: a toolbar (navigation icon, middle title, custom middle view, right
 * text), a content area filled by setContentLayout, and a loading cover. Fragments drive the
 * toolbar through FragmentBase.applyToolbarState. Network results that a fragment does not
 * consume arrive here and show their error message.
 */
public class ActivityBase extends AppCompatActivity implements View.OnClickListener,
        Toolbar.OnMenuItemClickListener, ApiClient.ResponseCallback, HttpRequestManager.HttpCallback {

    /**
     * Back presses and touch events go to the listener first; returning true consumes them.
     */
    public interface ActivityListener {
        /**
         * Both defaults return false, so an implementer overrides only the events it wants to
         * consume.
         */
        default boolean onBackPressed() {
            return false;
        }

        default boolean onDispatchTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    public interface TouchEventInterceptor {
        boolean interceptTouchEvent(MotionEvent event);
    }

    /**
     * Receives clicks on the toolbar's navigation icon and right text instead of the activity.
     */
    public interface ToolbarListener {
        void onClick(View v);
    }

    public interface MenuListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface ActivityCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface FragmentCallback {
        void onResume();
    }

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set to this in onCreate; it is null before then.
     */
    public Context context;

    public Toolbar toolbar;
    public ImageView toolbarNavigation;
    public RelativeLayout middleTitleLayout;
    public TextView middleTitleView;
    public TextView titleView;
    public FrameLayout customMiddleView;
    public TextView rightTextView;
    private FrameLayout contentView;
    private View loadingView;

    /**
     * Each slot holds at most one listener, and a later setter call replaces the earlier one.
     * Nothing here clears a slot, so the last listener set keeps receiving events until it is
     * replaced or set to null.
     */
    private ActivityListener activityListener;
    private ToolbarListener toolbarListener;
    private MenuListener menuListener;
    private ActivityCallback activityCallback;
    private FragmentCallback fragmentCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityStack.getInstance().pushActivity(this);
        // The base layout is set through super. A subclass calling setContentView itself would
        // replace this layout, leaving the toolbar and content fields pointing at detached views.
        super.setContentView(R.layout.activity_base);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarNavigation = (ImageView) findViewById(R.id.toolbarNavigation);
        middleTitleLayout = (RelativeLayout) findViewById(R.id.middleTitleLayout);
        middleTitleView = (TextView) findViewById(R.id.middleTitleView);
        titleView = (TextView) findViewById(R.id.titleView);
        customMiddleView = (FrameLayout) findViewById(R.id.customMiddleView);
        rightTextView = (TextView) findViewById(R.id.toolbarRightMenu);
        contentView = (FrameLayout) findViewById(R.id.activityContent);
        loadingView = findViewById(R.id.loadingView);
        // The activity handles both toolbar views itself; onClick decides between the listener and
        // the defaults.
        toolbarNavigation.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Puts the layout into the content area below the toolbar.
     */
    public void setContentLayout(int layoutRes) {
        // Old content is removed first, so repeated calls do not stack layouts; addContentView
        // does not clear.
        contentView.removeAllViews();
        LayoutInflater.from(this).inflate(layoutRes, contentView, true);
    }

    /**
     * Puts a view built in code into the content area below the toolbar.
     */
    public void addContentView(View view) {
        // The view is added on top of whatever the content frame already holds.
        contentView.addView(view);
    }

    /**
     * The fragment for an id in Constants.FRAGMENT_IDS. Ids without a screen give null.
     */
    public FragmentBase createFragment(Constants.FRAGMENT_IDS fragmentID) {
        // PERSON_ORDER_LIST and PERSON_ORDER_DETAIL both give FragmentMyOrder. The null from the
        // default case is ignored by addFragment and showFragment.
        switch (fragmentID) {
            case MAIN_SEARCH:
                return new FragmentMainSearch();
            case MAIN_CATEGORY_LIST:
                return new FragmentCategoryList();
            case PERSON_ACCOUNT_DETAIL:
                return new FragmentPersonAccountDetail();
            case SELLER_ACCOUNT_DETAIL:
                return new FragmentSellerAccountDetail();
            case SELLER_GOOD_LIST:
                return new FragmentMyShop();
            case PERSON_DEAL_DETAIL:
                return new FragmentPersonDealDetail();
            case PERSON_SHIPPING_ADDRESS:
                return new FragmentPersonShippingAddress();
            case PAYMENT_MODE:
                return new FragmentPaymentMode();
            case PERSON_ORDER_LIST:
            case PERSON_ORDER_DETAIL:
                return new FragmentMyOrder();
            case MY_ACCOUNT_INFO:
                return new FragmentMyAccountInfo();
            case PURSE:
                return new FragmentPurseNew2();
            case PURSE_OLD:
                return new FragmentPurse();
            case MY_DETAIL:
                // FragmentDayBill's static billType and selectedDate are read at creation time, so
                // they must be set before this id is opened.
                return FragmentDayBill.newInstance(FragmentDayBill.billType, FragmentDayBill.selectedDate);
            case ADD_FRIENDS:
                return new FragmentAddFriends();
            case ADD_QR_FRIEDNS:
                return new FragmentAddQRFriends();
            case CONTACTS_SEARCH:
                return new FragmentContactsSearch();
            case SETTING:
                return new FragmentSetting();
            case SHOW_IMAGES:
                return new FragmentShowImages();
            case UPDATE_USER_ACCOUNT:
                return new FragmentUpdateAccount();
            case PERSONAL_AUTH:
                return new FragmentPersonScanIdCardAuthNew();
            case PERSON_AUTH_RESULT:
                return new FragmentPersonAuthResult();
            case LOGIN:
                return new FragmentLogin();
            case BAIDU_MAP_VIEW:
                return new FragmentMap();
            default:
                return null;
        }
    }

    /**
     * The fragment for the id, told which page to open after it (the "SKIP_PAGE" argument).
     */
    public FragmentBase createFragment(Constants.FRAGMENT_IDS fragmentID, int skipPage) {
        FragmentBase fragment = createFragment(fragmentID);
        if (fragment != null) {
            Bundle arguments = new Bundle();
            arguments.putInt("SKIP_PAGE", skipPage);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * Adds the fragment into the container. With addToBackStack the transaction can be popped by
     * BACK; with animate it slides in.
     */
    public void addFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean animate) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            // Custom animations only apply to operations added after this call, so it must come
            // before add.
            transaction.setCustomAnimations(R.anim.open_right_in, R.anim.close_left_out);
        }
        // The tag and the back-stack name are the fragment's simple class name.
        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        // Allowing state loss lets the commit happen after onSaveInstanceState without throwing,
        // but then the change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces what the container shows with the fragment.
     */
    public void showFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean animate) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.open_right_in, R.anim.close_left_out);
        }
        // Replace removes every fragment already in the container before adding this one.
        transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the host activity with the fragment id in the "beingOpenedFragmentID" extra.
     */
    public void openFragment(Constants.FRAGMENT_IDS fragmentID, Class<?> activityClass) {
        openFragment(fragmentID, new Intent(this, activityClass));
    }

    public void openFragment(Constants.FRAGMENT_IDS fragmentID, Intent intent) {
        // FRAGMENT_IDS is an enum, so the id is stored as a Serializable extra.
        intent.putExtra("beingOpenedFragmentID", fragmentID);
        startActivity(intent);
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides or shows the screen's bottom bar (R.id.bottomBar), where its layout has one.
     */
    public void setBottomBarVisible(boolean visible) {
        // Looked up on each call; a layout without a bottom bar makes this a no-op.
        View bottomBar = findViewById(R.id.bottomBar);
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleRes(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMiddleTitle(String title) {
        middleTitleView.setText(title);
    }

    public void setMiddleTitleVisibility(int visibility) {
        middleTitleView.setVisibility(visibility);
    }

    public void setToolbarBackgroundRes(int backgroundRes) {
        toolbar.setBackgroundResource(backgroundRes);
    }

    public void setNavigationVisible(boolean visible) {
        // INVISIBLE keeps the icon's space, so the title does not shift; setToolbarVisible uses
        // GONE instead.
        toolbarNavigation.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setNavigationIcon(int iconRes) {
        // 0 keeps the current icon.
        if (iconRes != 0) {
            toolbarNavigation.setImageResource(iconRes);
        }
    }

    /**
     * With back disabled the navigation icon no longer reacts.
     */
    public void setBackEnabled(boolean enabled) {
        // A disabled view receives no clicks, so onClick never sees the navigation icon.
        toolbarNavigation.setEnabled(enabled);
    }

    public void setCustomMiddleViewVisibility(int visibility) {
        customMiddleView.setVisibility(visibility);
    }

    public void setCustomToolbarMiddleView(View view) {
        setCustomToolbarMiddleViewWithMargins(view, 0, 0, 0, 0);
    }

    public void setCustomToolbarMiddleViewWithMargins(View view, int left, int top, int right, int bottom) {
        // The old view is always removed; a null view just leaves the area empty.
        customMiddleView.removeAllViews();
        if (view != null) {
            // A view may have only one parent. Adding one still attached elsewhere throws
            // IllegalStateException, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(left, top, right, bottom);
            customMiddleView.addView(view, params);
        }
    }

    /**
     * Shows or hides the right text. A null listener keeps the current one.
     */
    public void setRightText(boolean visible, String text, View.OnClickListener listener) {
        rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden.
        rightTextView.setText(text);
        if (listener != null) {
            // A listener passed here replaces the activity as the right text's click handler, so
            // onClick and submitInput no longer run for it.
            rightTextView.setOnClickListener(listener);
        }
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        setLoadingVisible(true);
    }

    public void hideLoading() {
        setLoadingVisible(false);
    }

    /**
     * Shows or hides the items of the toolbar's menu.
     */
    public void setToolbarMenuVisibility(int visibility) {
        // Any value other than VISIBLE, such as INVISIBLE or GONE, hides every item.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setVisible(visibility == View.VISIBLE);
        }
    }

    /**
     * The action of the right text: a screen that edits something overrides it to submit.
     */
    public void submitInput() {
    }

    public void setActivityListener(ActivityListener listener) {
        this.activityListener = listener;
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.toolbarListener = listener;
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    public void setActivityCallback(ActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void setFragmentCallback(FragmentCallback callback) {
        this.fragmentCallback = callback;
    }

    /**
     * An alert with a positive and a negative button that share the listener.
     */
    public void showConfirmDialog(String positiveText, String negativeText, String message,
                                  DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by its which argument. The
        // dialog cannot be cancelled, so the user must pick a button.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after super.onResume, not only the first time.
        if (fragmentCallback != null) {
            fragmentCallback.onResume();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the listener consumes the event, super is skipped and no view in the screen
        // receives it.
        if (activityListener != null && activityListener.onDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (activityListener != null && activityListener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first and hands the result on to fragments; the callback then sees every
        // result that reaches the activity.
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // A toolbar listener takes over both the navigation icon and the right text, so the back
        // and submitInput defaults no longer run and the listener must handle both views.
        if (toolbarListener != null) {
            toolbarListener.onClick(v);
        } else if (v == toolbarNavigation) {
            onBackPressed();
        } else if (v == rightTextView) {
            submitInput();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no listener, false is returned and the toolbar goes on with its own handling.
        return menuListener != null && menuListener.onMenuItemClick(item);
    }

    /**
     * Results reach the activity when the fragment that asked did not consume them: a failure
     * shows its message.
     */
    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        // Code 0 means success for the old HTTP layer; the newer client uses ResObj.CODE_SUCCESS.
        if (result.getCode() != 0) {
            TipManager.getInstance().showToast(this, errorMessage(result.getCode(), result.getMsg()));
        }
    }

    @Override
    public void onResponse(String url, ResObj obj, boolean fromCache) {
        if (obj.getCode() != ResObj.CODE_SUCCESS) {
            TipManager.getInstance().showToast(this, errorMessage(obj.getCode(), obj.getMsg()));
        }
    }

    @Override
    public void onError(String url, int code, String message) {
        // Transport errors always produce a toast.
        TipManager.getInstance().showToast(this, errorMessage(code, message));
    }

    private String errorMessage(int code, String message) {
        // An empty or null message falls back to the text registered for the code, then to the
        // generic busy message. For example, a code with an empty message and no entry in
        // errorMessages shows server_busy_retry_later.
        if (message == null || message.length() == 0) {
            message = Constants.errorMessages.get(code);
        }
        return message != null ? message : getString(R.string.server_busy_retry_later);
    }

    public static LoginUser getLoginUser() {
        return FragmentBase.getLoginUser();
    }

    /**
     * Forgets the signed-in user: the stored user and token and the cached one.
     */
    public static void clearUserData() {
        // The stored user and token are overwritten with empty strings rather than removed.
        FileUtils.putString("loginUser", "");
        FileUtils.putString("tokenID", "");
        // Clears the in-memory copy of the user held by FragmentBase.
        FragmentBase.loginUser = null;
        HttpRequestManager.getInstance().reset();
    }
}
