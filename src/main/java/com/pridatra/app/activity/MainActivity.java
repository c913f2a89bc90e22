/*
 * Hosts the three bottom-tab pages in one container and switches between them by hiding every
 * added fragment and showing the chosen one. The home fragment is added in initData, while the
 * order and me fragments are created and added on their first tap and only shown after that. Each
 * selection is recorded in a two-entry tab history. When a BackResult event arrives, the next
 * onResume uses that history to return to the previous tab. EventBus is registered in initData and
 * unregistered in onDestroy, and pressing back twice within 2000 ms finishes every activity
 * through ActivityStack.
 */
package com.pridatra.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.model.eventbus.BackResult;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.FragmentMeNew;
import com.pridatra.app.activity.stack.ActivityStack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {


    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.iv_main)
    ImageView ivMain;
    @BindView(R.id.iv_order)
    ImageView ivOrder;
    @BindView(R.id.iv_me)
    ImageView ivMe;
    @BindView(R.id.ll_bottomBar)
    LinearLayout llBottomBar;

    /**
     * Both fragments stay null until first shown; the order one is created only in onClick, and
     * showFragment ignores null, so restoring to a never-opened tab does nothing.
     */
    private HomeFragment homeFragment;
    private MainOrderFragment orderFragment;


    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    private long lastTime = 0;//最近一次返回按钮按下的时间

    /**
     * Holds at most two tab index strings, oldest first; for example, tapping 0 and then 1 gives
     * ["0","1"], and tapping 2 next drops "0" to give ["1","2"].
     */
    private ArrayList<String> tabHistory;   //底部tab历史
    private FragmentMeNew meFragment;

    /**
     * Set by onEventResult and consumed by the next onResume, which turns a BackResult event into
     * one deferred tab restore.
     */
    private boolean onResume = false;

    @Override
    protected View inflateContentView() {
        return View.inflate(this, R.layout.activity_home, null);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        tabHistory = new ArrayList<>();

        // The tags are the tab indexes read by onClick and updateTabSelection, and their string
        // forms must match the "0", "1" and "2" cases in restoreTab.
        ivMain.setTag(0);
        ivOrder.setTag(1);
        ivMe.setTag(2);

        // Marks home as selected and records "0" as the first history entry.
        updateTabSelection(0);
    }

    @Override
    protected void initData() {
        //注册eventbus
        EventBus.getDefault().register(this);

        // When homeFragment already exists it is only shown, so it is never added to the container
        // twice.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            addFragment(homeFragment, R.id.rl_container);
        } else {
            showFragment(homeFragment);
        }
    }

    /**
     * 显示Fragment
     * @param fragment  需要显示的Fragment对象
     */
    public void showFragment(Fragment fragment) {
        if (fragment == null)
            return;

        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // A fragment not yet added to the manager cannot be shown, so the call returns without
        // changing anything.
        if (fragmentList == null || !fragmentList.contains(fragment))
            return;
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides every visible fragment, the target included, then shows the target in the same
        // transaction, so only the target ends up visible.
        for (Fragment f : fragmentList) {
            if (f != null && !f.isHidden())
                fragmentTransaction.hide(f);
        }

        // The page's toolbar state is applied before the commit makes it visible.
        if (fragment instanceof FragmentBase){
            FragmentBase fragmentBase = (FragmentBase) fragment;
            fragmentBase.applyToolbarState();
        }

        fragmentTransaction.show(fragment);
        // Unlike commit, this does not throw after the activity state is saved, but the change may
        // be lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment
     * @param fragment      将要添加的Fragment对象
     * @param containerId   布局ID
     */
    public void addFragment(Fragment fragment, int containerId) {
        if (fragment == null)
            return;

        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();

        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                // New fragments are added over the others, so all attached ones are hidden first;
                // the added fragment is tagged with its class's simple name.
                if (!f.isDetached())
                    fragmentTransaction.hide(f);
            }
        }

        fragmentTransaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void updateTabSelection(int index) {
        ivMain.setSelected((int) ivMain.getTag() == index);
        ivOrder.setSelected((int) ivOrder.getTag() == index);
        ivMe.setSelected((int) ivMe.getTag() == index);

        // Trimming before adding keeps the history at two entries.
        if (tabHistory.size() > 1)
            tabHistory.remove(0);


        tabHistory.add(String.valueOf(index));
    }

    public void restoreTab() {

        // With only one entry there is no previous tab to return to.
        if (tabHistory.size() != 2)
            return;

        // Trace: ["1","2"] becomes ["1"], the order fragment is shown, and updateTabSelection(1)
        // then gives ["1","1"], so a second restore stays on the same tab.
        tabHistory.remove(1); // 移除当前页面

        switch (tabHistory.get(0)) {    //显示到上一个tab
            case "0":
                showFragment(homeFragment);
                break;
            case "1":
                showFragment(orderFragment);
                break;
            case "2":
                showFragment(meFragment);
                break;
        }

        updateTabSelection(Integer.valueOf(tabHistory.get(0))); //更新tab显示和tab历史
    }

    @OnClick({R.id.iv_main, R.id.iv_order, R.id.iv_me})
    public void onClick(View view) {
        int index = (int) view.getTag();

        // History is updated before the fragment switch, and tapping the current tab again still
        // adds a duplicate entry.
        updateTabSelection(index);

        switch (view.getId()) {
            case R.id.iv_main:
                showFragment(homeFragment);
                break;
            case R.id.iv_order:
                if (orderFragment == null) {
                    orderFragment = new MainOrderFragment();
                    addFragment(orderFragment, R.id.rl_container);
                } else {
                    showFragment(orderFragment);
                }
                break;
            case R.id.iv_me:
                if (meFragment == null) {
                    meFragment = new FragmentMeNew();
                    addFragment(meFragment, R.id.rl_container);
                }else {
                    showFragment(meFragment);
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared so that only the first resume after a BackResult restores a tab.
        if (onResume) {
            restoreTab();
            onResume = false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handled = true;

            long current = System.currentTimeMillis();

            // A second press within 2000 ms of the last toast exits; otherwise this press starts a
            // new 2000 ms window.
            if (current - lastTime <= 2000) {
                ActivityStack.getInstance().finishAllActivities();
            } else {
                lastTime = current;
                Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            }

        }

        // The back key is always consumed here, and other keys go to the default handling.
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    /**
     * 收到返回事件后，在下一次onResume时恢复上一个tab
     */
    @Subscribe
    public void onEventResult(BackResult result) {
        // Only raises the flag, because the restore must wait until this activity is resumed.
        onResume = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
