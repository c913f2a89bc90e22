/*
 * Shows the user's wallet totals and routes taps to detail, withdraw, points, password, bank card
 * and FAQ screens. Wallet data is requested through HttpRequestManager when the activity is
 * created, on resume and when the fragment is unhidden. It comes back through onHttpResult, which
 * stores it in purseInfo and calls showPurseInfo to fill the amount views and place the vertical
 * divider once layout is done. The withdraw button instead goes through apiRequester; onResponse
 * checks the returned bank card list and either shows the no-bank-card dialog or opens the
 * withdraw screen. A toolbar popup menu with a single row leads to the old wallet screen.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.model.response.ResWalletBankCardObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.customeview.purse.ActionPopupMenu;
import com.pridatra.app.utils.ClickFilter;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.StringUtils;

/**
 * 我的钱包.
 */
@Deprecated
public class FragmentPurse extends FragmentBase implements AdapterView.OnItemClickListener {

    @BindView(R.id.rlMiddleGapContainer)
    RelativeLayout rlMiddleGapContainer;//中间间隙，垂直线分别穿过

    @BindView(R.id.llTopContainer)
    LinearLayout llTopContainer;//顶部区域

    @BindView(R.id.llVerticalLineContainer)
    LinearLayout llVerticalLineContainer;//上下分割线，虚线

    @BindView(R.id.totalBalanceTextView)
    TextView totalBalanceTextView;//上部的总金额

    @BindView(R.id.llCenterContainer)
    LinearLayout llCenterContainer;//中部的容器

    @BindView(R.id.backMoneyTextView)
    TextView backMoneyTextView;//返现总金额

    @BindView(R.id.canWithdrawTextView)
    TextView canWithdrawTextView;//可提现

    @BindView(R.id.checkingMoneyTextView)
    TextView checkingMoneyTextView;//待入账

    @BindView(R.id.refundMoneyTextView)
    TextView refundMoneyTextView;//报销总金额

    @BindView(R.id.shareMoneyTextView)
    TextView shareMoneyTextView;//复销金额



    @BindView(R.id.btnCheckingDetail)
    Button btnCheckingDetail;//待入账明细

    @BindView(R.id.btnWithdrawDetail)
    Button btnWithdrawDetail;//提现明细

    @BindView(R.id.btnWithdraw)
    Button btnWithdraw;//立即提现

    @BindView(R.id.btnShareDetail)
    Button btnShareDetail;//复销明细

    @BindView(R.id.btnRefundDetail)
    Button btnRefundDetail;//报销明细

    @BindView(R.id.btnBackDetail)
    Button btnBackDetail;//返现明细


    @BindView(R.id.rlGoldCoinContainer)
    RelativeLayout rlGoldCoinContainer;//积分区域

    @BindView(R.id.glodCoinTextView)
    TextView glodCoinTextView;//积分数量




    @BindView(R.id.llBottomFAQContainer)
    LinearLayout llBottomFAQContainer;//底部可点击区域

    @BindView(R.id.llBottomManagerContainer)
    LinearLayout llBottomManagerContainer;//底部管理区域

    @BindView(R.id.btnPayPwdManager)
    Button btnPayPwdManager;//支付密码管理

    @BindView(R.id.btnBankCardManager)
    Button btnBankCardManager;//绑定银行卡



    /**
     * Created on the first toolbar menu tap and then reused, so its adapter and listener are set
     * only once.
     */
    private ActionPopupMenu popupMenu;//右上角的菜单

    /**
     * Exists only between onActivityCreated, and then only if an activity was attached, and
     * onDestroyView, which cancels it and sets it back to null.
     */
    private ApiRequest apiRequester;

    /**
     * 未绑定银行卡提示对话框
     */
    private AlertDialog noBankCardDialog;

    /**
     * Holds the latest wallet data from the wallet-info response; the FAQ click reads its question
     * URL, so that tap does nothing until a response has arrived.
     */
    private UserPurseInfo purseInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purse, container, false);
        new ViewInjector(this, this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without an attached activity, neither the requester nor the loading indicator is set up.
        // The loading indicator shown here is hidden in showPurseInfo.
        if(activity != null) {
            apiRequester = new ApiRequest(this);
            activity.setLoadingVisible(true);
            requestPurseInfo();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar title and menu are applied only while this fragment is visible, because a hidden
        // fragment must not overwrite the toolbar of the one on top.
        if(!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = "钱包";
            toolbarConfig.menuRes = R.menu.menu_fragment_person_account_detail;
            toolbarConfig.useMenu = true;
            super.applyToolbarState();
        }

        //更新数据
        requestPurseInfo();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any toolbar menu item toggles the popup, since the menu resource is used only as a
        // trigger for it.
        togglePopupMenu();
        return super.onMenuItemClick(item);
    }

    private void togglePopupMenu() {
        // The 120 dp width set here must match the 120 dp used in the offset below, or the popup
        // would not line up with the right edge.
        if(popupMenu == null) {
            popupMenu = new ActionPopupMenu(getContext());
            popupMenu.setWidth(DensityUtil.dpToPxGlobal(120));
            popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setAdapter(new PurseMenuAdapter());
            popupMenu.setOnItemClickListener(this);
        }
        if(!popupMenu.isShowing()) {
            // The x offset is measured from the toolbar's left edge. For example, on a 1080 px
            // wide screen where 5 dp is 15 px and 120 dp is 360 px, right is 1065 and offset is
            // 705. The popup then spans 705 to 1065, which leaves a 5 dp gap at the right edge.
            int width = BuglyApplication.instance.getScreentSize().getWidth();
            int right = width - DensityUtil.dpToPxGlobal(5);
            int offset = right - DensityUtil.dpToPxGlobal(120);
            popupMenu.showAsDropDown(activity.toolbar, offset, DensityUtil.dpToPxGlobal(-0.5f));
        }else {
            popupMenu.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter has only one row, so any item click opens the old wallet screen.
        popupMenu.dismiss();
        activity.openFragment(Constants.FRAGMENT_IDS.PURSE_OLD, ActivityOldPurse.class);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden) {
            //更新相关数据
            requestPurseInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here drops pending withdraw-check requests, so their responses do not reach a
        // fragment whose views are gone.
        if(apiRequester != null) {
            apiRequester.cancel();
            apiRequester = null;
        }
    }

    /**
     * Runs from onActivityCreated, onResume and onHiddenChanged, so a first display can fire it
     * more than once; onHttpResult redraws the same fields each time.
     */
    private void requestPurseInfo() {
        HttpRequestManager.getInstance().getUserPurse(className, this);
    }

    @Override
    public void onClick(View v) {

        // Only the toolbar navigation button is handled. It shows nextFragment when one is set and
        // otherwise falls back to the base behaviour.
        switch (v.getId()) {
            case R.id.toolbarNavigation: {
                if(nextFragment != null) {
                    showFragment(nextFragment, true);
                }else {
                    super.onClick(v);
                }
            }
            break;
        }

    }

    @OnClick({R.id.btnCheckingDetail, //待入账明细
            R.id.btnWithdrawDetail, //提现明细
            R.id.btnWithdraw, //立即提现
            R.id.btnShareDetail, //复销明细
            R.id.btnRefundDetail,  //报销明细
            R.id.btnBackDetail, //返现明细
            R.id.rlGoldCoinContainer, //积分点击
            R.id.btnPayPwdManager, //支付密码管理
            R.id.btnBankCardManager, //绑定银行卡管理
            R.id.llBottomFAQContainer, //底部点击
    })
    public void onClickByButterKnife(View view) {

        // Each detail button opens FragmentMonthBill with its own type: 1 is pending, 2 is
        // withdraw, 3 is resale, 4 is reimbursement and 5 is cashback. setPreviousFragment runs
        // before addFragment, so the new screen is linked back to this one before it is added to
        // activityMyAccountContainer.
        switch (view.getId()) {
            //待入账明细
            case R.id.btnCheckingDetail: {
                //待入账明细
                FragmentMonthBill fragmentMonthBill = FragmentMonthBill.newInstance(1);
                setPreviousFragment(fragmentMonthBill);
                addFragment(R.id.activityMyAccountContainer, fragmentMonthBill);
            }
            break;
            //提现明细
            case R.id.btnWithdrawDetail: {
                FragmentMonthBill fragmentMonthBill = FragmentMonthBill.newInstance(2);
                setPreviousFragment(fragmentMonthBill);
                addFragment(R.id.activityMyAccountContainer, fragmentMonthBill);
            }
            break;
            //立即提现
            case R.id.btnWithdraw: {
                //立即提现
                if(!ClickFilter.isFastClick()) {
                    showLoading();//查看是否绑定过银行卡
                    // The response arrives in onResponse keyed by this exact URL string, so the
                    // two strings must stay identical for the result to be handled.
                    apiRequester.sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true, "");
                }
            }
            break;
            //复销明细
            case R.id.btnShareDetail: {
                //复销明细
                FragmentMonthBill fragmentMonthBill = FragmentMonthBill.newInstance(3);
                setPreviousFragment(fragmentMonthBill);
                addFragment(R.id.activityMyAccountContainer, fragmentMonthBill);
            }
            break;
            //报销明细
            case R.id.btnRefundDetail: {
                //报销明细
                FragmentMonthBill fragmentMonthBill = FragmentMonthBill.newInstance(4);
                setPreviousFragment(fragmentMonthBill);
                addFragment(R.id.activityMyAccountContainer, fragmentMonthBill);
            }
            break;
            //返现明细
            case R.id.btnBackDetail: {
                //返现明细
                FragmentMonthBill fragmentMonthBill = FragmentMonthBill.newInstance(5);
                setPreviousFragment(fragmentMonthBill);
                addFragment(R.id.activityMyAccountContainer, fragmentMonthBill);
            }
            break;
            //积分点击
            case R.id.rlGoldCoinContainer: {

                FragmentCoin fragmentCoin = new FragmentCoin();
                setPreviousFragment(fragmentCoin);
                addFragment(R.id.activityMyAccountContainer, fragmentCoin);
            }
            break;
            //支付密码管理
            case R.id.btnPayPwdManager: {
                startActivity(new Intent(activity, ActivityPayPassword.class));
            }
            break;
            //绑定银行卡管理
            case R.id.btnBankCardManager: {
                startActivity(new Intent(activity, ActivityBankCard.class));
            }
            break;
            //常见问题
            case R.id.llBottomFAQContainer: {

                // The browser opens only when wallet data has loaded and carries a non-empty
                // question URL.
                if(purseInfo != null && !TextUtils.isEmpty(purseInfo.getQuestionurl())) {
                    Intent intent = new Intent(activity, ActivityBrowser.class);
                    intent.putExtra("default_url", purseInfo.getQuestionurl());
                    activity.startActivity(intent);
                }
            }
            break;
        }

    }

    @Override
    public void onHttpResult(int what, NetworkResult httpResult) {
        super.onHttpResult(what, httpResult);
        // Only a zero code is handled here; other codes get no handling beyond the base class.
        if(httpResult.getCode() == 0) {
            switch (what) {
                case 35: {//钱包信息
                    // The result is stored in purseInfo before drawing, so later FAQ taps see the
                    // same data that is on screen.
                    purseInfo = httpResult.getObject(UserPurseInfo.class);
                    showPurseInfo(purseInfo);
                }
                break;
            }
        }
    }

    @Override
    public void onResponse(String url, ResObj resObj, boolean isCache) {
        // Loading is dismissed here and in onError, so the indicator shown by the withdraw tap is
        // cleared on success and on failure.
        dismissLoadingDelayed();
        super.onResponse(url, resObj, isCache);
        if(ResObj.CODE_SUCCESS == resObj.getCode()) {
            switch (url) {
                case "v1.0/userwallet/getMyWalletAndBankCard": {
                    ResWalletBankCardObj data = (ResWalletBankCardObj) resObj.getData();
                    if(data != null) {
                        // A null or empty bank list leads to the dialog, and any card leads to the
                        // withdraw screen. If data itself is null, nothing happens after loading
                        // is dismissed.
                        if(data.getBankList() == null || data.getBankList().size() == 0) {
                            //未绑定银行卡
                            showNoBankCardDialog();
                        }else {
                            FragmentWithdraw fragmentWithdraw = new FragmentWithdraw();
                            setPreviousFragment(fragmentWithdraw);
                            addFragment(R.id.activityMyAccountContainer, fragmentWithdraw);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onError(String url, int code, String error) {
        dismissLoadingDelayed();
        super.onError(url, code, error);
    }

    class PurseMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A single row is listed, and getView fills position 0 as the history bill entry.
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MenuItemViewHolder holder;
            // Rows are inflated once and their holder is kept in the tag, so a recycled view
            // reuses its bound children instead of looking them up again.
            if(view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.purse_right_top_list_item, null);
                holder = new MenuItemViewHolder(view);
                view.setTag(holder);
            }else {
                holder = (MenuItemViewHolder) view.getTag();
            }

            switch (i) {
                case 0: {//历史账单
                    holder.imageView.setImageResource(R.drawable.icon_history_bill);
                    holder.textView.setText(R.string.history_bill);
                }
                break;
            }
            return view;
        }
    }

    /**
     * Its two fields are filled by the matching _ViewBinding class through ButterKnife.bind in the
     * constructor.
     */
    class MenuItemViewHolder {

        @BindView(R.id.iconItemViewView)
        ImageView imageView;

        @BindView(R.id.textItemViewView)
        TextView textView;

        MenuItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    /**
     * 展示未绑定银行卡提示
     */
    private void showNoBankCardDialog() {
        // The dialog and its HTML text are built only on the first call. Later calls just show it
        // again if it is not already showing, so it is never stacked twice.
        if(noBankCardDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_no_bank_card_dialog, null, false);
            noBankCardDialog = new AlertDialog.Builder(activity)
                    .setView(view)
                    .create();
            noBankCardDialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
            noBankCardDialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);
            // The dialog takes 90% of the screen width; for example, 1080 px gives 972 px, and the
            // height wraps its content.
            int width = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
            noBankCardDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView bottomMessageTextView = (TextView)view.findViewById(R.id.noBindCardBottomTextView);
            bottomMessageTextView.setText(Html.fromHtml(getNoBankCardText()));
            noBankCardDialog.show();
        }else if(!noBankCardDialog.isShowing()) {
            noBankCardDialog.show();
        }
    }

    /**
     * 获取未绑定银行卡提示内容
     */
    private String getNoBankCardText() {
        // Parsed by Html.fromHtml: &nbsp; and <br/> control spacing and line breaks, and the font
        // tags colour the two highlighted phrases.
        return "&nbsp;您尚未绑定银行卡，如需兑换<br/>请前往－钱包－" + "<font color='#ff2d4b'>银行卡管理</font>进行操作<br/>&nbsp;招商银行卡到账更快哦！<font color='#ff2d4b'>现在去！</font>";
    }


    /**
     * 展示钱包信息
     */
    private void showPurseInfo(UserPurseInfo info) {

        // A null result, or no attached activity, returns before the loading indicator is hidden
        // and before any view is touched.
        if(info == null || activity == null) return;

        activity.setLoadingVisible(false);

        purseInfo = info;

        // Money amounts are formatted to two decimals with a yen sign in front. The other fields
        // get the sign by replacing the #amount placeholder in the template.
        totalBalanceTextView.setText("¥" + StringUtils.formatDecimal(info.getTotalAmount(), 2));

        String formatString = "¥#amount";
        checkingMoneyTextView.setText(formatString.replace("#amount", StringUtils.formatDecimal(info.getReconciliationTotalAmount(), 2)));
        canWithdrawTextView.setText(formatString.replace("#amount", StringUtils.formatDecimal(info.getExtractTotalAmount(), 2)));
        shareMoneyTextView.setText(formatString.replace("#amount", StringUtils.formatDecimal(info.getRunSubTotalAmount(), 2)));
        refundMoneyTextView.setText(formatString.replace("#amount", StringUtils.formatDecimal(info.getReimburseTotalAmount(), 2)));
        backMoneyTextView.setText(formatString.replace("#amount", StringUtils.formatDecimal(info.getCashBackTotalAmount(), 2)));

        String goldCoinFormatString = "积分:#amount";
        // Points use zero decimals, so they show as a whole number after the label.
        glodCoinTextView.setText(goldCoinFormatString.replace("#amount", StringUtils.formatDecimal(info.getGoldCoinTotalAmount(), 0)));

        // Runs after the amounts are set, because the new text can change the widths that the
        // divider position is based on.
        alignVerticalLine();
    }

    /**
     * 调整垂直线位置
     */
    private void alignVerticalLine() {
        // Widths are zero until layout has happened, so the position is computed in a global
        // layout callback rather than straight away.
        llTopContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself only on API 16 and above. On older versions it stays
                // registered and runs again on later layouts, and each call to this method adds
                // one more listener.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    llTopContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int width = llTopContainer.getWidth();
                int paddingLeft = llTopContainer.getPaddingLeft();
                int paddingRight = llTopContainer.getPaddingRight();
                int middleWidth = rlMiddleGapContainer.getWidth();
                // leftMargin is the width of one side column once padding and the middle gap are
                // taken out. For example, a width of 1000 with padding of 20 on each side and a
                // middle gap of 40 gives (1000 - 20 - 20 - 40) / 2 = 460.
                int leftMargin = (width - paddingLeft - paddingRight - middleWidth) / 2;
                int verticalLineWidth = llVerticalLineContainer.getWidth();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llVerticalLineContainer.getLayoutParams();
                // The line is centred in the left column. Continuing the example with a line width
                // of 4, the margin is 20 + 460 / 2 - 4 / 2 = 248.
                layoutParams.leftMargin = paddingLeft + leftMargin / 2 - verticalLineWidth / 2;
                llVerticalLineContainer.setLayoutParams(layoutParams);
            }
        });

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }



}
