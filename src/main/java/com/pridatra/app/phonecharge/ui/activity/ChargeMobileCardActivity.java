/*
 * Shows a web page in one of two modes chosen by the static agreementMode. With 0, initView
 * fetches the wallet, then buildShareUrl refreshes the user and loads the share page with the
 * user's phone numbers, points balance and stored token as query parameters. With any other value
 * it loads the agreement page and resets the flag to 0, so a value set before launch affects only
 * the next initView.
 */
package com.pridatra.app.phonecharge.ui.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatra.app.R;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.supermaket.web.WebPageClient;
import com.pridatra.app.supermaket.ui.activity.ActivityBase;
import com.pridatra.app.supermaket.ui.view.MyWebView;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.wigdet.TitleView;

import java.util.List;

public class ChargeMobileCardActivity extends ActivityBase {
    public static int agreementMode = 0;// 0 loads the share page, otherwise the agreement page
    /**
     * These prefixes are instance fields that buildShareUrl appends to with +=, so a second call
     * on the same instance would add onto the first call's values.
     */
    private String phoneParams = "phone=";
    private String pointsParams = "&points=";
    private String tokenParams = "&token=";


    /**
     * The base URL is read once, when the activity is constructed.
     */
    String shareUrl = ServerAddress.getInstance().getBaseUrl() + "/share100/index.html?";
    @BindView(R.id.titleview)
    TitleView titleview;
    @BindView(R.id.wb_show)
    MyWebView wbShow;
    /**
     * buy mobile charge params
     */
    public static final String COMMIT_ORDER_PARAMS_KEY = "MOBILE_COMMIT_ORDER_PARAMS"; //提交商品的信息
    public static final String BUY_PHONE_NUMBER_KEY = "MOBILE_BUY_PHONE_NUMBER"; //充值方号码
	public static final String AGREEMENT_URL = "/userNetworkProtocol.html"; // on the app's server


    @Override
    public void initView() {
        setContentView(R.layout.activity_mobile_charge);
        ButterKnife.bind(this);
        ViewUtil.configureWebView(this, wbShow);
        ViewUtil.initTitleView(this, R.color.tab_color_green, R.color.white, "");
        titleview.setBackFinish();
        showLoading();
        if (agreementMode == 0) {
            titleview.setTitle("");
            // The raw result is passed on so its UserPurseInfo is parsed only after the user
            // refresh completes.
            HttpRequestManager.getInstance().getUserPurse("", new HttpRequestManager.HttpCallback() {
                @Override
                public void onHttpResult(int code, NetworkResult result) {
                    hideLoading();
                    if (result.getCode() == 0) {
                        buildShareUrl(result);
                    } else {
                        // On failure the toast shows the result's data string.
                        TipManager.getInstance().showToast(ChargeMobileCardActivity.this, result.getData());
                    }
                }
            });
        }else {
            showLoading();
            titleview.setTitle("");
            agreementMode = 0; // the next start is the share page again unless the caller sets 1
            wbShow.loadUrl(ServerAddress.getInstance().getBaseUrl() + AGREEMENT_URL);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {

    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    //构建req参数
    private void buildShareUrl(final NetworkResult result) {
        showLoading();
        UserUtils.refreshUser(this, new UserUtils.LoginUserCallback() {
            @Override
            public void onLoginUser(LoginUser user) {
                hideLoading();
                // A null user ends the flow with loading hidden and no page loaded.
                if (user != null) {
                    UserPurseInfo purseInfo = result.getObject(UserPurseInfo.class);
                    List<String> phoneList = user.getUser().getPhoneList();
                    if (phoneList != null) {
                        // Joins with commas and no trailing comma: ["111", "222"] gives
                        // "phone=111,222", and a null list leaves "phone=".
                        for (int i = 0; i < phoneList.size(); i++) {
                            phoneParams += phoneList.get(i);
                            if (i != phoneList.size() - 1) {
                                phoneParams += ",";
                            }
                        }
                    }
                    // Without purse info no URL is loaded; with it, the info is also stored in
                    // WebPageClient's static field for the web client.
                    if (purseInfo != null) {
                        WebPageClient.userPurseInfo = purseInfo;
                        pointsParams += purseInfo.getConsumeTotalAmount();
                        tokenParams += FileUtils.getString("tokenID");
                        // The result has the form base +
                        // "/share100/index.html?phone=111,222&points=<balance>&token=<stored
                        // tokenID>".
                        shareUrl = shareUrl + phoneParams + pointsParams + tokenParams;
                        wbShow.loadUrl(shareUrl);
                    }
                }
            }
        });
    }
}
