/*
 * Static helpers for the signed-in user's checks and for supermarket lookup data, with results
 * handed back through small callback interfaces. The user is kept as a JSON string under the key
 * "loginUser", and getLoginUser parses it again on every call; most other methods start from that
 * value. checkPersonAuth only queries the server for a cached user whose newAuthen is 0.
 * handleAuthStatus then turns the auth status into a dialog, or saves the approved user and hands
 * off to checkBankCard, which passes only when at least one bank card exists. The region,
 * direct-store and storage-center loaders write their results into CacheManager2; the region and
 * storage-center loaders read that cache before going to the network.
 */
package com.pridatra.app.supermaket.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.RegionNew;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.model.response.ResWalletBankCardObj;
import com.pridatra.app.phonecharge.ui.bean.MobileStoreBean;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.ActivityBankCard;
import com.pridatra.app.ui.ActivityLogin;
import com.pridatra.app.ui.ActivityPersonAuth;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.ArrayList;

/**
 * All members are static and there are no fields; the only shared state is the FileUtils string
 * storage, FragmentBase.loginUser and the CacheManager2 entries.
 */
public class UserUtils {

    /**
     * 检查是否认证
     */
    public static void checkPersonAuth(final BoolCallback callback, final Context context) {
        // getLoginUser() is called up to three times here, and each call re-reads and re-parses
        // the stored JSON. A missing user, a missing inner user or any newAuthen other than 0
        // skips the auth query and goes straight to the bank-card check.
        if (getLoginUser() != null && getLoginUser().getUser() != null && getLoginUser().getUser().getNewAuthen() == 0) {
            HttpRequestManager.getInstance().requestPersonAuthInfo("UserInfoUtils", new HttpRequestManager.HttpCallback() {
                @Override
                public void onHttpResult(int requestCode, NetworkResult result) {
                    if (result.getCode() == 0) {
                        try {
                            // An empty "authen" value means there is no auth record, so the user
                            // gets the same prompt as status -1, with a positive button that opens
                            // ActivityPersonAuth, and the check fails.
                            if(TextUtils.isEmpty(result.getObjectString("authen"))){
                                String sectitle = context.getString(R.string.alert_person_auth);
                                showAlertDialog(context, sectitle, "认证", "取消", true);
                                callback.onChecked(false);
                            }else {
                                // The nested "authen" JSON is parsed into UserPersonAuthInfo; a
                                // parse error falls through to the catch below.
                                UserPersonAuthInfo authInfo = result.getObject(result.getObjectString("authen"), UserPersonAuthInfo.class);
                                handleAuthStatus(authInfo, callback, context);
                            }
                        } catch (Exception e) {
                            // Any exception thrown inside the try, including one from
                            // handleAuthStatus or from the callback it reaches, ends here with
                            // false and a log line.
                            callback.onChecked(false);
                            Logger.e(e.getMessage());
                        }
                    } else {
                        // A non-zero result code fails the check and shows the server's message.
                        callback.onChecked(false);
                        TipManager.getInstance().showToast(context, result.getMsg());
                    }
                }
            });
        } else {
            checkBankCard(callback, context);
        }
    }

    /**
     * Asks the wallet endpoint for the user's cards. The check passes only when getBankList() is
     * non-null with at least one entry. An empty list opens the bind-card dialog, null data fails
     * silently, and a non-zero code or a transport error fails with a toast.
     */
    private static void checkBankCard(final BoolCallback callback, final Context context) {
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String action, ResObj resObj, boolean objectIsCache) {
                if (resObj.getCode() == 0) {
                    // For this action the data must already be a ResWalletBankCardObj, otherwise
                    // the cast throws.
                    ResWalletBankCardObj bankCardObj = (ResWalletBankCardObj) resObj.getData();
                    if (bankCardObj != null) {
                        if (bankCardObj.getBankList() != null && bankCardObj.getBankList().size() > 0) {
                            callback.onChecked(true);
                        } else {
                            //跳转绑定银行卡
                            showNoBankCardDialog(context, callback);
                        }
                    } else {
                        callback.onChecked(false);
                    }
                } else {
                    callback.onChecked(false);
                    TipManager.getInstance().showToast(context, resObj.getMsg());
                }
            }

            @Override
            public void onError(String action, int errCode, String errMsg) {
                callback.onChecked(false);
                TipManager.getInstance().showToast(context, errMsg);
            }
        }).sendWithParams("v1.0/userwallet/getMyWalletAndBankCard", true, new String[]{""});
    }

    /**
     * Builds the "no bank card" dialog from a layout. Tapping its bottom text dismisses it and
     * opens ActivityBankCard. The caller learns the result as false as soon as the dialog is
     * shown, without waiting for the user.
     */
    private static void showNoBankCardDialog(final Context context, final BoolCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_no_bank_card_dialog, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(contentView).create();
        dialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);
        // The width is 90% of the screen and the cast truncates: 1080 px gives 972, and 1081 px
        // gives 972.9, which becomes 972.
        int minWidth = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
        dialog.getWindow().setLayout(minWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView noBindCardBottomTextView = (TextView) contentView.findViewById(R.id.noBindCardBottomTextView);
        String bottomText = "&nbsp;您尚未绑定银行卡，如需兑换<br/>请前往－钱包－<font color='#ff2d4b'>银行卡管理</font>进行操作<br/>&nbsp;招商银行卡到账更快哦！<font color='#ff2d4b'>现在去！</font>";
        // Html.fromHtml renders the line breaks, non-breaking spaces and the two red font spans
        // inside the text.
        noBindCardBottomTextView.setText(Html.fromHtml(bottomText));
        noBindCardBottomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, ActivityBankCard.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
        callback.onChecked(false);
    }

    /**
     * Maps the auth status to a prompt. -1 (no record, also used when authInfo is null) and 2
     * (rejected) offer "认证" and "取消". 0 (under review) offers only "取消". 1 (approved) continues to
     * the bank-card check. Any other value leaves the message and both button titles null and
     * hides the positive button.
     */
    private static void handleAuthStatus(final UserPersonAuthInfo authInfo, final BoolCallback callback, final Context context) {
        String setitle = null, sureBtnTitle = null, cancelBtnTitle = null;
        boolean hasSure = true;

        // A null record is folded into -1, so it shares the "no record" message with case -1
        // below.
        int applyStatus = authInfo != null ? authInfo.getApplyStatus() : -1;
        switch (applyStatus) {
            case -1:
            case 2:
                // Cases -1 and 2 share their buttons and differ only in the message text.
                if (applyStatus == -1)
                    setitle = context.getString(R.string.alert_person_auth);
                else
                    setitle = "提交的认证信息未通过审核, 不能进行兑换操作";
                sureBtnTitle = "认证";
                cancelBtnTitle = "取消";
                break;
            case 0:
                setitle = "认证信息正在审核中，不能进行兑换操作";
                hasSure = false;
                cancelBtnTitle = "取消";
                break;
            case 1:
                // On approval the stored user is updated with the auth record and newAuthen is set
                // to 1, so a later checkPersonAuth skips the server query. When no stored user
                // exists, this case returns without invoking the callback.
                LoginUser loginUser = getLoginUser();
                if (loginUser != null) {
                    //更新登录本地存储登录认证
                    loginUser.getUser().setUserPersion(authInfo);
                    loginUser.getUser().setNewAuthen(1);
                    //重新设置LoginUser对象到缓存
                    FragmentBase.loginUser = loginUser;
                    FragmentBase.saveLoginUser();
                    //检测绑定银行卡
                    checkBankCard(callback, context);
                }
                // Returning here skips the dialog and the false result below; checkBankCard
                // reports the outcome instead.
                return;
            default:
                hasSure = false;
                break;
        }
        // Every non-approved status ends with the dialog and a false result.
        showAlertDialog(context, setitle, sureBtnTitle, cancelBtnTitle, hasSure);
        callback.onChecked(false);
    }

    /**
     * One listener serves both buttons: positive opens ActivityPersonAuth and negative only
     * dismisses. Because setCancelable(false) is used, back presses and outside touches do not
     * close the dialog, so the user has to tap a button. With hasSure false, only the negative
     * button is added.
     */
    private static void showAlertDialog(final Context context, String setitle, String sureBtnTitle, String cancelBtnTitle, boolean hasSure) {
        //去往认证页面
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the switch, so the dismiss calls inside the cases
                // repeat it.
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent personAuth = new Intent(context, ActivityPersonAuth.class);
                        context.startActivity(personAuth);
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.tips)
                .setMessage(setitle)
                .setNegativeButton(cancelBtnTitle, onClickListener);
        if (hasSure)
            builder.setPositiveButton(sureBtnTitle, onClickListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public static final int NO_REQUEST = 0;
    public static final int REQUEST_CODE = 100;

    /**
     * Receives the single pass or fail outcome of checkPersonAuth and the helpers it calls.
     */
    public interface BoolCallback {
        void onChecked(boolean bool);
    }

    public interface PurseInfoCallback {
        void onPurseInfo(UserPurseInfo userPurseInfo);
    }

    /**
     * The result code is not checked. Whatever getObject parses is forwarded as is, and a null
     * callback is skipped.
     */
    public static void getUserPurse(final PurseInfoCallback callback) {
        HttpRequestManager.getInstance().getUserPurse("", new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                UserPurseInfo userPurseInfo = result.getObject(UserPurseInfo.class);
                if (callback != null)
                    callback.onPurseInfo(userPurseInfo);
            }
        });
    }

    /**
     * Returns a fresh object parsed from the "loginUser" string on each call, so changes to it are
     * not stored unless saved elsewhere. It returns null when the string is empty or missing, and
     * also when parsing fails, in which case the error is reported through BuglyReporter.
     */
    public static LoginUser getLoginUser() {
        String loginUserStr = FileUtils.getString("loginUser");
        LoginUser loginUser = null;
        if (!StringUtils.isEmpty(loginUserStr)) {
            try {
                loginUser = JSON.parseObject(loginUserStr, LoginUser.class);
            } catch (Exception ex) {
                BuglyReporter.report(new Throwable(ex.getMessage()));
            }
        }
        return loginUser;
    }


    public interface LoginUserCallback {
        void onLoginUser(LoginUser loginUser);
    }

    /**
     * Requires a stored login user with an inner user, because its dmId is read to build the
     * request path before the request is sent. The server copy is passed to the callback but is
     * not saved here. On null data, an error code or a transport error, the locally stored user is
     * returned instead.
     */
    public static void refreshUser(final Context context, final LoginUserCallback loginUserCallback) {
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String action, ResObj resObj, boolean objectIsCache) {
                // Only a zero code with non-null data delivers the server's user; a zero code with
                // null data falls back silently.
                if (resObj.getCode() == 0) {
                    LoginUser loginUser = (LoginUser) resObj.getData();
                    if (loginUser != null) {
                        loginUserCallback.onLoginUser(loginUser);
                    } else {
                        //请求数据失败，尝试读取本地数据
                        loginUserCallback.onLoginUser(UserUtils.getLoginUser());
                    }
                } else {
                    //返回错误
                    TipManager.getInstance().showToast(context, resObj.getMsg());
                    // An error code shows the server message first and then falls back to the
                    // stored user.
                    loginUserCallback.onLoginUser(UserUtils.getLoginUser());
                }
            }

            @Override
            public void onError(String action, int errCode, String errMsg) {
                //请求数据失败，尝试读取本地数据
                loginUserCallback.onLoginUser(UserUtils.getLoginUser());
                TipManager.getInstance().showToast(context, errMsg);
            }
        }).sendToServer(ServerAddress.getInstance().getBaseUrl(), "v1.0/user/getUser/" + UserUtils.getLoginUser().getUser().getDmId(), true, new String[]{});
    }

    /**
     * Counts as logged in only when a stored user has a non-empty password and a non-empty
     * "tokenID" string is stored; either one alone is not enough.
     */
    public static boolean isLoggedIn(){
        LoginUser mLoginUserLocal = getLoginUser();
        if (mLoginUserLocal != null && mLoginUserLocal.getUser() != null
                && !StringUtils.isEmpty(mLoginUserLocal.getUser().getPwd()) && !StringUtils.isEmpty(FileUtils.getString("tokenID"))){
            return true;
        }
        return false;
    }

    /**
     * Asks the user to log in; a null context returns at once. The positive button resets
     * HttpRequestManager, saves the stored user stripped down to phone number and password, clears
     * the static user and opens ActivityLogin with skipPage as "SKIP_PAGE". The negative button
     * only dismisses.
     */
    public static void showLoginPrompt(final Context context, String message, final int skipPage) {
        if (context == null) return;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //清除用户权限信息
                        HttpRequestManager.getInstance().reset();
                        LoginUser loginUser = FragmentBase.getLoginUser();
                        if (loginUser != null && loginUser.getUser() != null){
                            // The replacement User carries only the phone number and password;
                            // every other field of the stored user is dropped.
                            User user = new User();
                            user.setMphonenum(loginUser.getUser().getMphonenum());
                            user.setPwd(loginUser.getUser().getPwd());
                            loginUser.setUser(user);
                        }

                        // The trimmed user is written through the static field first, and the
                        // field is then set to null, so memory no longer holds a user while the
                        // stored copy keeps the credentials.
                        FragmentBase.loginUser = loginUser;
                        FragmentBase.saveLoginUser();
                        FragmentBase.loginUser = null;
                        //跳转到登录界面
                        Intent login = new Intent(context, ActivityLogin.class);
                        login.putExtra("SKIP_PAGE", skipPage);
                        context.startActivity(login);
                        break;
                }
            }
        };
        // An empty or null message falls back to the default login question.
        String setitle = StringUtils.isEmpty(message) ? "需要登录后，才能继续以下操作，是否现在登录？" : message;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.tips)//设置对话框标题
                .setMessage(setitle)//设置显示的内容
                .setPositiveButton(R.string.sure, onClickListener)
                .setNegativeButton(R.string.cancel, onClickListener)
                .create();
        // Only outside touches are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public interface MobileStoreCallback {
        void onMobileStores(ArrayList<MobileStoreBean> mobileStoreBeen);
    }

    /**
     * 加载直营店
     * Cached Data
     */
    public static void loadDirectStore(final Context context, final MobileStoreCallback callback, String provinceId, String cityId) {
        // Always goes to the network and does not read the cache first. The path is built by
        // concatenation, e.g. provinceId "11" and cityId "1101" give
        // "v1.0/store/loadDirectStore/11/1101"; a null id becomes the text "null".
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String action, ResObj resObj, boolean objectIsCache) {
                // Responses for any other action are ignored, and the callback is not called for
                // them.
                if (action.contains("v1.0/store/loadDirectStore")) {
                    if (resObj.getCode() == 0) {
                        if (resObj.getData() != null) {
                            Object data = resObj.getData();
                            String jsonData = null;
                            if (data != null) {
                                // The data is round-tripped through JSON so that the generically
                                // parsed value becomes a typed MobileStoreBean list before the
                                // cast below.
                                jsonData = JSON.toJSONString(resObj.getData());
                            }
                            if (!TextUtils.isEmpty(jsonData))
                                resObj.setData(JSON.parseArray(jsonData, MobileStoreBean.class));
                            ArrayList<MobileStoreBean> mobileStoreBeen = (ArrayList<MobileStoreBean>) resObj.getData();
                            // The old cache entry is removed before the new list is stored under
                            // the same resource-string key.
                            CacheManager2.getInstance().remove(context.getResources().getString(R.string.sql_mobile_stores_bean));
                            CacheManager2.getInstance().put(context.getResources().getString(R.string.sql_mobile_stores_bean), mobileStoreBeen);
                            if (callback != null){
                                // An empty list still reaches the callback, after a "no direct
                                // stores" toast.
                                if (mobileStoreBeen != null && mobileStoreBeen.size() == 0)
                                    TipManager.getInstance().showToast(context, "没有相关直营店");
                                callback.onMobileStores(mobileStoreBeen);
                            }
                        } else {
                            //返回失败
                            if (callback != null) callback.onMobileStores(null);
                            TipManager.getInstance().showToast(context, R.string.get_data_err);
                        }
                    } else {
                        //返回错误
                        if (callback != null) callback.onMobileStores(null);
                        TipManager.getInstance().showToast(context, R.string.get_data_err);
                    }
                }
            }

            @Override
            public void onError(String action, int errCode, String errMsg) {
                if (callback != null) callback.onMobileStores(null);
                TipManager.getInstance().showToast(context, "获取信息失败！" + errMsg);
            }
        }).sendToServer(ServerAddress.getInstance().getBaseUrl(), "v1.0/store/loadDirectStore" + "/" + provinceId + "/" + cityId, true, new String[]{});
    }

    public interface RegionListCallback {
        void onRegions(ArrayList<RegionNew> regionNews);
    }

    /**
     * 加载行政区域
     * Cached Data
     */
    public static void loadSupermarketRegions(final Context context, final RegionListCallback callback) {
        // Cache first: on a hit the callback runs synchronously within this call and there is no
        // network request.
        ArrayList<RegionNew> regionNews = (ArrayList<RegionNew>) CacheManager2.getInstance().get(context.getResources().getString(R.string.sql_supermarket_pcdata_bean));
        if (regionNews != null) {
            if (callback != null) callback.onRegions(regionNews);
        } else {
            HttpRequestManager.getInstance().getRegions(new HttpRequestManager.HttpCallback() {
                @Override
                public void onHttpResult(int requestCode, NetworkResult result) {
                    if (result.getCode() == 0) {
                        String regionsJson = result.getData();
                        if (!TextUtils.isEmpty(regionsJson)) {
                            // The fresh list is stored under the resource-string key and also
                            // under "region_info".
                            ArrayList<RegionNew> regionNews = (ArrayList<RegionNew>) result.getObjectList(regionsJson, RegionNew.class);
                            //缓存数据
                            CacheManager2.getInstance().remove(context.getResources().getString(R.string.sql_supermarket_pcdata_bean));
                            CacheManager2.getInstance().put(context.getResources().getString(R.string.sql_supermarket_pcdata_bean), regionNews);
                            //加入统一数据缓存
                            CacheManager2.getInstance().put("region_info", regionNews);
                            if (callback != null) callback.onRegions(regionNews);
                        } else {
                            // An empty data string or a non-zero code gives the callback null with
                            // a toast.
                            if (callback != null) callback.onRegions(null);
                            TipManager.getInstance().showToast(context, R.string.get_data_err);
                        }
                    } else {
                        if (callback != null) callback.onRegions(null);
                        TipManager.getInstance().showToast(context, result.getMsg());
                    }
                }
            });
        }
    }

    public interface CczxidCallback {
        void onCczxid(CczxidBean cczxidBean);
    }

    /**
     * 加载仓储中心
     * Cached Data
     */
    public static void loadStorageCenter(final Context context, final CczxidCallback callback) {
        // Cache first: only a cache miss calls fetchStorageCenter, which always requests again.
        CczxidBean cczxidBean = getCachedStorageCenter(context);
        if (cczxidBean != null) {
            if (callback != null) callback.onCczxid(cczxidBean);
        } else fetchStorageCenter(context, callback);
    }

    public static void fetchStorageCenter(final Context context, final CczxidCallback callback) {
        // Requires a cached "main_location_cache" entry. Without one, only a toast is shown and
        // the callback is never invoked.
        LocationDetails loc = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
        if (loc != null) {
            //发送获取仓储中心请求
            MyHashMap myHashMap = new MyHashMap();
            // Coordinates are stringified by concatenation, e.g. 31.2 becomes "31.2".
            myHashMap.put("latitude", "" + loc.getLatitude());
            myHashMap.put("longitude", "" + loc.getLongitude());
            // The query is whatever MyHashMap.toString() produces, appended after
            // "search/getCczxInfo?", and "/qtz_sm" is added to the base URL.
            new ApiRequest(new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(String action, ResObj resObj, boolean objectIsCache) {
                    // Only responses for "search/getCczxInfo" are handled.
                    if (action.contains("search/getCczxInfo")) {
                        // The result code is not checked; any non-null data is cached and
                        // delivered, and null data gives the callback null with the server
                        // message.
                        CczxidBean cczxidBean = (CczxidBean) resObj.getData();
                        if (cczxidBean != null) {
                            CacheManager2.getInstance().put(context.getResources().getString(R.string.sql_supermarket_cczxid_bean), cczxidBean);
                            if (callback != null) callback.onCczxid(cczxidBean);
                        } else {
                            if (callback != null) callback.onCczxid(null);
                            TipManager.getInstance().showToast(context, "获取仓储中心信息失败！" + resObj.getMsg());
                        }
                    }
                }

                @Override
                public void onError(String action, int errCode, String errMsg) {
                    // A transport error writes null under the cache key before the callback is
                    // given null.
                    CacheManager2.getInstance().put(context.getResources().getString(R.string.sql_supermarket_cczxid_bean), null);
                    if (callback != null) callback.onCczxid(null);
                    TipManager.getInstance().showToast(context, "获取仓储中心信息失败！" + errMsg);
                }
            }).sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", "search/getCczxInfo?" + myHashMap, true, new String[]{});
        } else {
            TipManager.getInstance().showToast(context, "定位信息有误,获取仓储中心信息失败！");
        }
    }

    /**
     * Reads the same resource-string key that fetchStorageCenter writes; loadStorageCenter treats
     * null here as a miss.
     */
    public static CczxidBean getCachedStorageCenter(final Context context) {
        return (CczxidBean) CacheManager2.getInstance().get(context.getResources().getString(R.string.sql_supermarket_cczxid_bean));
    }

    /**
     * With no cached location, both coordinates stay 0.0 and are sent as "0.0". The stored
     * "tokenID" is added alongside them, and the result is the string form of MyHashMap.
     */
    public static String getLocationParams() {
        double latitude = 0.0, longitude = 0.0;
        LocationDetails loc = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        }
        MyHashMap myHashMap = new MyHashMap();
        myHashMap.put("latitude", "" + latitude);
        myHashMap.put("longitude", "" + longitude);
        myHashMap.put("token", FileUtils.getString("tokenID"));
        return myHashMap.toString();
    }


}
