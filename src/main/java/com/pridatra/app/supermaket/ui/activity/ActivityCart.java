/*
 * Hosts the supermarket cart fragment and keeps it refreshed. onCreate opens FragmentSuperCart in
 * the container, builds a green title bar with a back action, and reads a cached CczxidBean. When
 * nothing is cached, it loads one through UserUtils and refreshes the cart once the bean arrives;
 * later refreshes come from data-refresh and login broadcasts. refreshCart and addProduct both
 * find the fragment lazily through the fragment manager and keep it in cartFragment.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.supermaket.model.ProductBean;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperCart;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.wigdet.TitleView;

public class ActivityCart extends ActivityFragmentBase {

    private ApiRequest httpClient;
    private CczxidBean cczxidBean;
    private FragmentSuperCart cartFragment;
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        httpClient=new ApiRequest(this);

        ViewUtil.enableTranslucentStatus(this, R.color.title_color_green_sm);

        setContentView(R.layout.activity_supermarket_cart);

        initContent();

        // When a bean is already cached, no refresh starts here; only the callback path below
        // refreshes the cart.
        cczxidBean = (CczxidBean) CacheManager2.getInstance().get(this.getResources().getString(R.string.sql_supermarket_cczxid_bean));
        if (cczxidBean == null) {
            UserUtils.loadStorageCenter(this, new UserUtils.CczxidCallback() {
                @Override
                public void onCczxid(CczxidBean cczxidBean) {
                    ActivityCart.this.cczxidBean = cczxidBean;
                    if (ActivityCart.this.cczxidBean != null) {
                        refreshCart();
                    }
                }
            });
        }
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.activityMainContainer;
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // A data-refresh broadcast reloads the cart only when it names a sender other than this
        // class. A broadcast with no sender, or one tagged with this class's name, is ignored.
        if (intent.getAction().equals("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA")) {
            String from=intent.getStringExtra(getResources().getString(R.string.intent_key_from));
            if(!TextUtils.isEmpty(from) && !from.equals(ActivityCart.class.getName().toString())){
                refreshCart();
            }
        }else if (intent.getAction().equals("BROADCAST_ACTION_LOGIN_SUCCESS_BACK")) {
            refreshCart();
        }
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void initContent() {
        // The fragment must be opened here before refreshCart or addProduct can look it up.
        openFragmentDefault(FragmentSuperCart.class);
        titleView = ViewUtil.initTitleView(this, R.color.title_color_green,R.color.white, getResources().getString(R.string.supermarket_title_cart));
        initTitleBar();
    }

    private void initTitleBar() {
        titleView.setBackFinish();
    }

    public void refreshCart(){
        // The lookup uses the fragment's class name as its tag and runs only until a fragment has
        // been found.
        if(cartFragment==null){
            cartFragment=(FragmentSuperCart) getSupportFragmentManager().findFragmentByTag(FragmentSuperCart.class.getName());
        }
        cartFragment.refreshCart();
    }

    public void addProduct(ProductBean bean){
        if(cartFragment==null){
            cartFragment=(FragmentSuperCart) getSupportFragmentManager().findFragmentByTag(FragmentSuperCart.class.getName());
        }
        if(cartFragment!=null){
            cartFragment.selectProduct(bean);
        }
    }
}
