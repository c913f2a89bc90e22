/*
 * A deprecated base for the app's fragments that drives the host activity's shared toolbar from a
 * per-fragment ToolbarConfig, forwards every lifecycle callback to registered FragmentLifecycle
 * listeners, and hides or shows sibling fragments through the activity's support FragmentManager.
 * On activity creation a fresh config is built, and on each resume it is pushed into the host's
 * toolbar views through applyToolbarState. The logged-in user is held in one static field shared
 * by all fragments and is persisted as JSON. HTTP results and errors go through the
 * shouldHandleResult hook and are then passed to the host activity, and a Handler keeps the
 * loading dialog on screen for at least 400 ms.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.fragment.StatedFragment;
import com.pridatra.app.fragment.lifecycle.FragmentLifecycle;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.AliOSS;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.OssClientManager;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class FragmentBase extends StatedFragment implements Handler.Callback
        ,Toolbar.OnMenuItemClickListener,View.OnClickListener, ApiClient.ResponseCallback, HttpRequestManager.HttpCallback,
        ActivityBase.ActivityListener{

    public View rootView;


    /**
     * Static, so every fragment instance reads and writes the same user; it is filled lazily from
     * storage in onActivityCreated and onResume.
     */
    public static LoginUser loginUser;

    public Toolbar toolbar;

    protected ToolbarConfig toolbarConfig;
    public ActivityBase activity;

    /**
     * Linked both ways by setPreviousFragment and setNextFragment; onBackPressed shows
     * nextFragment when it is set, and onDestroy clears both links.
     */
    public FragmentBase previousFragment;
    public FragmentBase nextFragment;

    /**
     * Listeners only receive callbacks that happen after they are added, so one added in the
     * constructor also gets onAttach.
     */
    private ArrayList<FragmentLifecycle> lifecycleListeners = new ArrayList<>();


    /**
     * An inner class, so each instance belongs to one fragment; a new one replaces the old in
     * onActivityCreated, so subclasses must set fields after calling super.
     */
    public class ToolbarConfig {
        /**
         * Toolbar的可见性
         */
        public int toolbarVisibility = View.VISIBLE;
        /**
         * Zero means no title resource is applied, and the toolbar keeps its previous title.
         */
        public int titleRes;
        public int toolbarBackgroundRes;
        /**
         * Inflated only when useMenu is also true; zero inflates nothing.
         */
        public int menuRes;
        /**
         * Non-zero by default, which gives the right text 16sp centered; set to zero for a
         * transparent, 14sp, right-aligned text.
         */
        public int rightTextBackground = R.drawable.btn_menu_normal;
        /**
         * Used only as a flag: any non-zero value shows the fixed near_loc drawable left of the
         * middle title.
         */
        public int locationIcon;
        public View customMiddleView;
        public String title;
        public String middleTitle;
        public String rightText;
        /**
         * Toolbar当前fragment是否显示返回按钮 <br> *
         */
        public boolean backEnabled = true;
        public boolean navigationVisible = true;
        /**
         * Applied only while navigationVisible is true.
         */
        public int navigationIcon = R.drawable.return_btn;
        /**
         * 是否显示TextView
         */
        public boolean showMiddleTitle = true;
        /**
         * 是否使用CustomMiddleView
         */
        public boolean useCustomMiddleView = false;
        /**
         * When all four margins are zero the custom view is placed without margins; otherwise all
         * four are passed on.
         */
        public int customMiddleLeft;
        public int customMiddleTop;
        public int customMiddleRight;
        public int customMiddleBottom;
        /**
         * 是否使用菜单
         */
        public boolean useMenu = false;
        public boolean showRightText = false;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners run after super, so they see the fragment already created.
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                // Listeners run before super and their return value is ignored; only the view from
                // super is returned.
                listener.onCreateView(inflater, container, savedInstanceState);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onActivityCreated(savedInstanceState);
            }
        }

        // Reuses the shared user if already loaded, else reads it from storage; a missing or
        // unparsable record leaves it null.
        loginUser = getLoginUser();


        // With any other host, activity stays null and the toolbar, dialog, keyboard and
        // fragment-switching helpers do nothing.
        if(getActivity() instanceof ActivityBase){
            activity = (ActivityBase)getActivity();
        }

        //重置toolbar
        toolbarConfig = new ToolbarConfig();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Another fragment or a logout path may have cleared the shared user since this fragment
        // was created.
        if(loginUser == null){
            loginUser = loadLoginUser();
        }
        if(getActivity() instanceof ActivityBase){
            if(!this.isHidden() && toolbarConfig != null){
                toolbar = activity.toolbar;
                // These two are forced back on every resume, so a subclass that wants a custom
                // middle view must set it after super.onResume and call applyToolbarState again.
                toolbarConfig.backEnabled = true;
                toolbarConfig.useCustomMiddleView = false;
                applyToolbarState();
            }

            // Lifecycle listeners get onResume only when the host is an ActivityBase.
            if(lifecycleListeners.size() > 0){
                for(FragmentLifecycle listener : lifecycleListeners) {
                    listener.onResume();
                }
            }

        }

    }

    /**
     * 更新当前Fragment Toolbar状态
     */
    public void applyToolbarState() {
        // Does nothing until onResume has copied the activity's toolbar into this fragment, and
        // again after onDestroy clears activity and config.
        if (toolbarConfig != null && toolbar != null && activity != null) {
            // Makes this fragment the one that receives the activity's callbacks, such as back
            // presses.
            activity.setActivityListener(this);
            //应用toolbarConfig中的配置
            toolbar.setVisibility(toolbarConfig.toolbarVisibility);

            //设置标题
            if (toolbarConfig.titleRes != 0) {
                activity.setTitleRes(toolbarConfig.titleRes);
            }

            //设置标题
            if(!TextUtils.isEmpty(toolbarConfig.title)) {
                activity.setTitleText(toolbarConfig.title);
            }

            if (toolbarConfig.toolbarBackgroundRes != 0) {
                activity.setToolbarBackgroundRes(toolbarConfig.toolbarBackgroundRes);
            }

            activity.setNavigationVisible(toolbarConfig.navigationVisible);

            if (toolbarConfig.navigationVisible) {
                activity.setNavigationIcon(toolbarConfig.navigationIcon);

            }

            // Normalizing to "" keeps the trim below from failing on a null title.
            if(StringUtils.isEmpty(toolbarConfig.middleTitle)){
                toolbarConfig.middleTitle  = "";
            }

            toolbarConfig.middleTitle = toolbarConfig.middleTitle.trim();
            if(toolbarConfig.showMiddleTitle){
                // 60 dp on both sides keeps the centered title clear of the navigation button and
                // the right text; useMenu later sets the right margin to 0.
                applyTitleLayoutMargins(activity.middleTitleLayout, 60);
                activity.setMiddleTitleVisibility(View.VISIBLE);
                activity.setMiddleTitle(toolbarConfig.middleTitle);
                activity.middleTitleLayout.setVisibility(View.VISIBLE);
            }else {
                activity.setMiddleTitleVisibility(View.GONE);
                activity.middleTitleLayout.setVisibility(View.GONE);

            }

            if(toolbarConfig.locationIcon == 0){
                activity.middleTitleView.setCompoundDrawables(null,null,null,null);
            }else {
                if(StringUtils.isEmpty(toolbarConfig.middleTitle) ){
                    toolbarConfig.middleTitle  = "";
                }
                activity.setMiddleTitle(toolbarConfig.middleTitle);
                // Bounds must be set by hand because setCompoundDrawables, unlike its
                // WithIntrinsicBounds form, draws nothing without them.
                Drawable drawable= getResources().getDrawable(R.drawable.near_loc);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                activity.middleTitleView.setCompoundDrawables(drawable, null, null, null);
            }

            //如果需要使用CustomMiddleView
            if (toolbarConfig.useCustomMiddleView) {
                activity.setCustomMiddleViewVisibility(View.VISIBLE);

                if (toolbarConfig.customMiddleLeft == 0 && toolbarConfig.customMiddleTop == 0
                        && toolbarConfig.customMiddleRight == 0 && toolbarConfig.customMiddleBottom == 0) {
                    activity.setCustomToolbarMiddleView(toolbarConfig.customMiddleView);
                } else {
                    activity.setCustomToolbarMiddleViewWithMargins(toolbarConfig.customMiddleView, toolbarConfig.customMiddleLeft,
                            toolbarConfig.customMiddleTop, toolbarConfig.customMiddleRight, toolbarConfig.customMiddleBottom);
                }

            } else {
                activity.setCustomMiddleViewVisibility(View.INVISIBLE);

            }

            //先清除掉Toolbar 原先的 Menu,再根据当前Fragment的配置,重新生成Menu
            toolbar.getMenu().clear();
            if (toolbarConfig.useMenu && toolbarConfig.menuRes != 0) {
                toolbar.inflateMenu(toolbarConfig.menuRes);
            }

            activity.rightTextView.setMinWidth(DensityUtil.dpToPxDefault(60));
            if(toolbarConfig.showRightText){
                activity.setRightText(true, toolbarConfig.rightText, null);
            }else {
                // The hidden case still passes three spaces, but the setText call further down
                // replaces the text with rightText whatever this branch chose.
                activity.setRightText(false, "   ", null);
            }

            // Background and size are one pair: the default background gives 16sp centered text,
            // while zero gives 14sp right-aligned text on transparent.
            if(toolbarConfig.rightTextBackground != 0){
                activity.rightTextView.setBackgroundResource(toolbarConfig.rightTextBackground);
                activity.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }else {
                activity.rightTextView.setBackgroundResource(R.color.transparent);
                activity.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            if(toolbarConfig.rightTextBackground == 0){
                activity.rightTextView.setGravity(Gravity.RIGHT);
            }else {
                activity.rightTextView.setGravity(Gravity.CENTER);
            }
            activity.rightTextView.setText(toolbarConfig.rightText);
            if (toolbarConfig.backEnabled) {
                activity.setBackEnabled(true);
            } else {
                activity.setBackEnabled(false);
            }


            // A menu takes the right slot, so the right text is hidden and the title may extend to
            // the toolbar's right edge.
            if(toolbarConfig.useMenu){
                activity.rightTextView.setVisibility(View.GONE);
                applyTitleLayoutMargins(activity.middleTitleLayout, 0);
            }


            //给Toolbar中的元素设置点击事件
            activity.toolbarNavigation.setOnClickListener(this);
            activity.rightTextView.setOnClickListener(this);
            activity.middleTitleView.setOnClickListener(this);


            //Menu Click事件
            toolbar.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The key is the simple class name, the same string addFragment uses as the fragment's
        // tag.
        HttpRequestManager.getInstance().cancel(this.getClass().getSimpleName());
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onDetach();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause keeps the soft keyboard from staying over the next fragment or activity.
        hideKeyboard();
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before activity is nulled, since the dialog was built from that activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }


        // After these are null, applyToolbarState, the show, hide and remove helpers and the
        // keyboard helpers become no-ops for this instance.
        nextFragment = null;
        previousFragment = null;
        toolbarConfig = null;
        activity = null;
        super.onDestroy();

        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onDestroy();
            }
        }
    }
    public String tag = getClass().getSimpleName();
    /**
     * Only what 0 is handled: it comes from dismissLoadingDelayed and calls it again once the
     * minimum display time has passed.
     */
    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
           switch (msg.what){
               case 0:
                   dismissLoadingDelayed();
                   break;
           }

            return false;
        }
    };
    /**
     * Created during field initialization, so it is bound to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler(handlerCallback);

    LoadingDialog loadingDialog;

    String className = getClass().getSimpleName();

    /**
     * The dialog is created lazily, only once an ActivityBase host is known; a showing dialog is
     * dismissed and shown again so the new message and start time take effect.
     */
    protected void showLoadingDialog(String content) {
        if (loadingDialog == null && activity != null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog != null) {
            loadingDialog.setLoadingMessage(content);
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingStartTime = System.currentTimeMillis();
            loadingDialog.show();
        }
    }
    long loadingStartTime;

    protected void showLoading() {
        try {
            // getString throws when the fragment is not attached; the exception is only logged and
            // no dialog appears.
            showLoadingDialog(getString(R.string.loading));
        } catch (Exception e) {
            LogUtils.error(tag, "显示对话框错误： " + e.getMessage());
        }

    }

    /**
     * Keeps the dialog up for at least 400 ms: if it is closed 150 ms after showing, what 0 is
     * posted with a 250 ms delay, and that second call finds 400 ms elapsed and dismisses.
     */
    protected void dismissLoadingDelayed() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            long end = System.currentTimeMillis() - loadingStartTime;
            if (end < 400) {
                handler.sendEmptyMessageDelayed(0, 400 - end);
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Also accepts views with no id, -1; only the navigation button or such views trigger
        // back, and the keyboard is hidden afterwards.
        if (v.getId() == -1 || v.getId() == R.id.toolbarNavigation) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            hideKeyboard();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Returns false, which reports every item as unhandled; subclasses override it to consume
        // their items.
        return false;
    }

    @Override
    public boolean onBackPressed() {
       // When a next fragment is linked, it is shown with the back-direction animation and the
       // press counts as handled.
       if(nextFragment != null) {
            showFragment(nextFragment, true);
            return true;
        }
        return false;
    }

    /**
     * The actionViewClass argument only fixes T; the cast is unchecked, so a wrong class shows up
     * as a ClassCastException at the caller.
     */
    public <T extends View> T getMenuActionView(int menuId, Class<T> actionViewClass,
                                                View.OnLongClickListener longClickListener, View.OnClickListener
                                                        clickListener) {
        View actionView = MenuItemCompat.getActionView(toolbar.getMenu().findItem(menuId));
        if (actionView != null) {
            actionView.setOnLongClickListener(longClickListener);
            actionView.setOnClickListener(clickListener);
            ActionMenuView.LayoutParams layoutParams = new ActionMenuView.LayoutParams(-1,-1);
            layoutParams.gravity = Gravity.CENTER;
            actionView.setLayoutParams(layoutParams);
            // The margin is set after setLayoutParams on the same params object, so it applies
            // from the next layout pass on.
            layoutParams.rightMargin = DensityUtil.dpToPxDefault(12);
            actionView.setPadding(DensityUtil.dpToPxDefault(12),0,DensityUtil.dpToPxDefault(12),0);

            actionView.setMinimumHeight(DensityUtil.dpToPxDefault(48));
            actionView.setMinimumWidth(DensityUtil.dpToPxDefault(48));
        }

        if (actionView == null) {

            // Thrown after the setup block so callers always get a non-null view or an exception,
            // never null.
            throw new NullPointerException("未找到menuItemID对应的View,请查看是否配置了actionViewClass属性");
        }
        return (T) actionView;
    }


    public void hideKeyboard() {
        if(activity != null){
            // Uses the focused view's window token; with nothing focused the keyboard is left as
            // is.
            View view = activity.getCurrentFocus();
            if(view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void hideKeyboard(View view) {
        if(activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard(){
        if(activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, even when
                // focus moves.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public static void initOssCredentials() {
        // Needs the shared user to be loaded already; with no user or no OSS data it does nothing.
        if (loginUser != null) {
            AliOSS oss = loginUser.getAliOos();
            if (oss != null) {
                OssClientManager.getInstance().initialize(oss.getKey(), oss.getSecret());
            }
        }
    }

    public static void saveLoginUser() {
        if (loginUser != null) {
            // A null token is stored as "" so the stored token key always holds a string.
            FileUtils.putString("loginUser", JSON.toJSONString(loginUser));
            FileUtils.putString("tokenID", loginUser.getTokenID() != null ? loginUser.getTokenID() : "");

            if (loginUser.getUser() != null) {
                DbOperateUtil.saveUser(loginUser.getUser());
            }
        }
    }

    /**
     * Returns null both for a missing record and for JSON that fails to parse; parse failures are
     * reported to Bugly. The static field is not assigned here.
     */
    public static LoginUser loadLoginUser() {
        String loginUserJson = FileUtils.getString("loginUser");
        LoginUser loginUser = null;
        if (StringUtils.isEmpty(loginUserJson)) {

        } else {
            try {
                loginUser = JSON.parseObject(loginUserJson, LoginUser.class);
            } catch (Exception ex) {
                BuglyReporter.report(new Throwable(ex.getMessage()));
            }
        }
        return loginUser;
    }

    /**
     * Replaces any existing LayoutParams with new MATCH_PARENT RelativeLayout params, so earlier
     * rules on the view are dropped; the left margin is always 60 dp.
     */
    public static void applyTitleLayoutMargins(View view, int rightOffset) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DensityUtil.dpToPxDefault(60);
        layoutParams.rightMargin = DensityUtil.dpToPxDefault(rightOffset);
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    /**
     * A loaded user is not cached here; callers such as onActivityCreated assign the result to the
     * static field.
     */
    public static LoginUser getLoginUser() {
        if (loginUser == null) {
            return loadLoginUser();
        }
        return loginUser;
    }
    void goHome() {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required because the start goes through the application context, not an
        // activity; the start is skipped when no home activity resolves.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(BuglyApplication.instance != null && launchIntent.resolveActivity(BuglyApplication.instance.getPackageManager()) != null) {
            BuglyApplication.instance.getApplicationContext().startActivity(launchIntent);
        }
    }
    /**
     * @param container fragment要添加的父View容器
     * @param fragment  要添加的fragment子类
     */
    public void addFragment(int container, FragmentBase fragment) {
        // Every visible fragment is hidden in its own transaction before the add, so the new
        // fragment appears alone.
        hideKeyboard();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            //隐藏所有可见的fragment
            if (fragments != null && fragments.size() > 0) {
                for (Fragment f : fragments) {
                    if (f == null) continue;
                    if (!f.isHidden()) {
                        hideFragment(f, false);
                    }
                }

            }

            // 开启Fragment事务
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.open_right_in, R.anim.close_left_out);
            // The simple class name becomes the tag, so two fragments of one class share a tag.
            transaction.add(container, fragment, fragment.getClass().getSimpleName());
            activity.setActivityListener(fragment);
            activity.toolbarNavigation.setOnClickListener(fragment);
            activity.rightTextView.setOnClickListener(fragment);
            // Allowing state loss lets this run after the activity saved its state, at the cost of
            // the change being dropped if the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 切换fragment
     * @param fragment
     * @param isTransitionAnim 是否使用返回方向的过渡动画
     */
    public void showFragment(FragmentBase fragment, boolean isTransitionAnim) {
        hideKeyboard();
        if(activity != null && fragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();

            // The target is hidden too if it was visible, but the show committed after these hides
            // leaves it visible.
            for (Fragment f : fragments) {
                if(f == null) continue;
                if (!f.isHidden()) {
                    hideFragment(f, isTransitionAnim);
                }
            }

            if(isTransitionAnim) {
                transaction.setCustomAnimations(R.anim.open_left_in, R.anim.close_right_out);
            }else {
                transaction.setCustomAnimations(R.anim.open_right_in, R.anim.close_left_out);
            }
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
            activity.setActivityListener(fragment);
            activity.toolbarNavigation.setOnClickListener(fragment);
            activity.rightTextView.setOnClickListener(fragment);
            // Runs on the target right away; it does nothing if the target has not been resumed
            // yet and so has no toolbar reference.
            fragment.applyToolbarState();
        }
    }

    /**
     * Only shows the given fragment: other fragments stay visible and no animation or toolbar
     * state is applied.
     */
    public void showSupportFragment(Fragment fragment, boolean isTransitionAnim){
        hideKeyboard();
        if(activity != null && fragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
    }
    public void hideFragment(Fragment fragment, boolean isTransitionAnim){
        // Skips fragments that are already hidden, and does nothing when there is no ActivityBase
        // host.
        if(!fragment.isHidden() && activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isTransitionAnim) {
                transaction.setCustomAnimations(R.anim.open_left_in, R.anim.close_right_out);
            } else {
                transaction.setCustomAnimations(R.anim.open_right_in, R.anim.close_left_out);
            }
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void removeFragment(Fragment fragment){
        if(activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.open_right_in, R.anim.close_left_out);
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }
    public void removeFragmentWithoutAnim(Fragment fragment){
        if(activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void showErrorMessage(int request, NetworkResult result){
        // These three codes end the method without any dialog; every other code produces one.
        if (result.getCode() == 100083
                || result.getCode() == 100082 || result.getCode() == 0) {
            return;
        }
        // The message falls back in order: the server text, then a lookup of the code in
        // errorMessageCopy, then the generic server-busy string.
        String message = result.getMsg();
        if(TextUtils.isEmpty(message)){
            message = Constants.errorMessageCopy.get(result.getCode());
        }
        if(TextUtils.isEmpty(message)){
            message = getString(R.string.server_busy_retry_later);
        }
        TipManager.getInstance().showDialog(activity, message);
    }

    public void setTitle(String title) {
        // Resets the toolbar to a plain title with the back button: no custom view, right text or
        // menu. Hidden or unconfigured fragments ignore the call.
        if (!this.isHidden() && toolbarConfig != null) {
            toolbarConfig.navigationVisible = true;
            toolbarConfig.useCustomMiddleView = true;
            toolbarConfig.useCustomMiddleView = false;
            toolbarConfig.showRightText = false;
            toolbarConfig.useMenu = false;
            toolbarConfig.middleTitle = title;
            applyToolbarState();
        }
    }
    /**
     * Also points the other fragment's nextFragment back here; a link held by an earlier partner
     * is not cleared.
     */
    public void setPreviousFragment(FragmentBase previousFragment) {
        this.previousFragment = previousFragment;
        if(previousFragment != null){
            previousFragment.nextFragment = this;
        }
    }

    public FragmentBase getNextFragment() {
        return nextFragment;
    }

    public void setNextFragment(FragmentBase nextFragment) {
        this.nextFragment = nextFragment;
        if(nextFragment != null){
            nextFragment.previousFragment = this;
        }
    }


    @Override
    @CallSuper
    public void onHttpResult(int requestCode, NetworkResult result) {
        // The old API has no request id, so "" is passed to the hook.
        if(!shouldHandleResult(requestCode, "", result.getCode(), result.getMsg()))return;
        // Bank-card hosts show the error dialog from the fragment; other ActivityBase hosts handle
        // the result themselves.
        if(getActivity() instanceof ActivityBankCard) {
            showErrorMessage(requestCode, result);
        }else if(getActivity() instanceof ActivityBase && !isDetached()){
            ((ActivityBase) getActivity()).onHttpResult(requestCode, result);
        }
    }

    @Override
    @CallSuper
    public void onResponse(String requestId, ResObj resObj, boolean rspFirst) {
        // This API has no request code, so -1 is passed to the hook.
        if(!shouldHandleResult(-1, requestId, resObj.getCode(), resObj.getMsg()))return;
        if(getActivity() instanceof ActivityBase && !isDetached()){
            ((ActivityBase) getActivity()).onResponse(requestId, resObj, rspFirst);
        }
    }

    @Override
    @CallSuper
    public void onError(String requestId, int errorCode, String errorMsg) {
        // Errors skip shouldHandleResult and always go to an ActivityBase host unless the fragment
        // is detached.
        if(getActivity() instanceof ActivityBase && !isDetached()){
            ((ActivityBase) getActivity()).onError(requestId, errorCode, errorMsg);
        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        // The fragment's own Handler.Callback handles nothing; the loading handler uses
        // handlerCallback instead.
        return false;
    }

    public void addLifecycleListener(FragmentLifecycle listener){
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per callback.
        if(listener != null && !this.lifecycleListeners.contains(listener)){
            this.lifecycleListeners.add(listener);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onAttach(context);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(lifecycleListeners.size() > 0){
            for(FragmentLifecycle listener : lifecycleListeners) {
                listener.onDestroyView();
            }
        }
        // Closing here covers a view torn down while loading; a dialog under 400 ms old is closed
        // later by the handler.
        dismissLoadingDelayed();
    }

    /**
     * Filtering hook for both HTTP paths: returning false drops the result before any dialog or
     * forwarding.
     */
    protected boolean shouldHandleResult(int requestCode, String requestId, int code, String message){
        return true;
    }


    /**
     * A null value is treated as "". A value equal to one of the placeholder strings is passed on
     * as "", so the input starts empty. Strings and the result come from the fragment argument,
     * not this instance.
     */
    public void startUpdateUserInfo(Fragment fragment, int type, String value, int requestCode){
        Intent intent = new Intent(fragment.getActivity(), ActivityUpdateUserInfo.class);
        if(value == null){
            value = "";
        }
        boolean isToBeInput = value.equals(fragment.getString(R.string.unselected))
                || value.equals(fragment.getString(R.string.no_input))
                || value.equals(fragment.getString(R.string.no_sinature));
        // With the placeholder check, a field showing "unselected" opens an empty input rather
        // than that placeholder text.
        intent.putExtra(ActivityUpdateUserInfo.extraInfoKey, isToBeInput ? "" : value);
        intent.putExtra(ActivityUpdateUserInfo.extraInfoType, type);
        // The result arrives in the given fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }


}
