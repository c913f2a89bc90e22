/*
 * Collects a cardholder name, card number, card type and account region, then sends a bind
 * request; once the server accepts it, this fragment is replaced by FragmentCreditCardShow holding
 * the new card. On start it asks for the user's real-name authentication status. An approved
 * status leaves the form usable and pre-fills the name, while any other status shows a blocking
 * dialog that ends the activity. Card types and regions are read from CacheManager2 when cached;
 * otherwise they are requested through HttpRequestManager, and the replies are shown and cached in
 * onHttpResult. Each picker choice and each edit of the card number calls updateNextButton, which
 * enables submitting only when all four values are present.
 */
package com.pridatra.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.BankCardType;
import com.pridatra.app.model.CreditCard;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.RegionNew;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.model.request.ReqBindBankCardObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The camera-permission methods below carry PermissionsDispatcher annotations and are reached
 * through CreditCardAddPermissions, both from onClick and from onRequestPermissionsResult.
 */
@RuntimePermissions
public class FragmentCreditCardAdd extends FragmentBase implements TextWatcher, View.OnTouchListener {
    public static final int CAMERA_REQUEST_CODE = 101;

    private EditText cardNameEdit;
    private EditText cardNumEdit;
    private OptionsPickerView<String> bankCardPicker;
    private TextView cardTypeView;
    private View nextStepButton;
    private TextView bankAreaView;
    private OptionsPickerView regionPicker;
    /**
     * Display text of the chosen BankCardType. It stays null until a type is picked, and while it
     * is null the next button stays disabled.
     */
    private String bankName;
    /**
     * The chosen province, or "province city", from the region picker. It is null until a choice
     * is made.
     */
    private String bankArea;
    /**
     * Region tree behind the region picker: provinces at the top level, each with its cities from
     * getRegions(). The picker's selected indexes refer into this list.
     */
    private ArrayList<RegionNew> regions;
    /**
     * Sends the bind request whose reply comes to onResponse or onError. It is created only after
     * the login check, so it stays null for a user who is not logged in.
     */
    private ApiRequest bindCardRequester;
    /**
     * Replaced by the cached or downloaded list. The picker listener indexes into whichever list
     * is held at the moment a choice is made.
     */
    private ArrayList<BankCardType> bankCardTypes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credit_card_add, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 如果用户未登录，则不进行初始化
        if (!ActivityMain.isLoggedIn()) {
            return;
        }
        // 初始化控件
        bindCardRequester = new ApiRequest(this);
        cardNameEdit = (EditText) rootView.findViewById(R.id.cardNameView);
        cardNumEdit = (EditText) rootView.findViewById(R.id.creditCardNumView);
        cardTypeView = (TextView) rootView.findViewById(R.id.txt_card_type);
        bankAreaView = (TextView) rootView.findViewById(R.id.txt_open_acc_addr);
        nextStepButton = rootView.findViewById(R.id.nextStepBtn);
        ImageView scanPhotoView = (ImageView) rootView.findViewById(R.id.scanPhotoImageView);
        scanPhotoView.setOnClickListener(this);
        // The next step stays disabled until updateNextButton() sees all four inputs filled.
        nextStepButton.setEnabled(false);
        nextStepButton.setBackgroundResource(R.drawable.btn_normal_bg);

        // 注册点击事件
        nextStepButton.setOnClickListener(this);
        cardTypeView.setOnTouchListener(this);
        bankAreaView.setOnTouchListener(this);
        cardNumEdit.addTextChangedListener(this);
        // The loader is dismissed in onHttpResult when the auth reply arrives, because that method
        // dismisses it for every result.
        showLoading();
        // 请求实名认证信息
        HttpRequestManager.getInstance().requestPersonAuthInfo(className, this);
        ViewAnimator.popIn(rootView, 0.9f, 800);
    }

    /**
     * Resets the button to its disabled look first, then enables it with the red selector only if
     * the name, number, bankName and bankArea are all non-empty. For example, a filled form whose
     * region is still null stays disabled.
     */
    private void updateNextButton() {
        nextStepButton.setEnabled(false);
        nextStepButton.setBackgroundResource(R.drawable.btn_normal_bg);
        if (cardNameEdit != null && !TextUtils.isEmpty(cardNameEdit.getText().toString())
                && cardNumEdit != null && !TextUtils.isEmpty(cardNumEdit.getText().toString())
                && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankArea)) {
            nextStepButton.setEnabled(true);
            nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
        }
    }

    @Override
    public void onResume() {
        if (!isHidden() && toolbarConfig != null) {
            // 更新toolbar状态
            toolbarConfig.title = "添加银行卡";
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scanPhotoImageView:
                // 使用 PermissionsDispatcher 库
                CreditCardAddPermissions.requestCameraPermission(this);
                break;
            case R.id.nextStepBtn:
                // These checks repeat the conditions of updateNextButton(), in the same order,
                // each with its own message. Only when all pass is the bind request sent.
                if (TextUtils.isEmpty(cardNameEdit.getText().toString())) {
                    TipManager.getInstance().showToast(activity, R.string.card_person_incomplete);
                    break;
                }
                if (TextUtils.isEmpty(cardNumEdit.getText().toString())) {
                    // The empty-number error is shown on the field itself, unlike the other three
                    // checks, which use toasts.
                    cardNumEdit.setError("无效的银行卡号");
                    break;
                }
                if (TextUtils.isEmpty(bankName)) {
                    TipManager.getInstance().showToast(activity, "请选择卡类型");
                    break;
                }
                if (TextUtils.isEmpty(bankArea)) {
                    TipManager.getInstance().showToast(activity, "请选择开户地区");
                    break;
                }
                bindBankCard();
                break;
        }
    }

    @NeedsPermission(android.Manifest.permission.CAMERA)
    public void onCameraGranted() {
    }

    @OnShowRationale(android.Manifest.permission.CAMERA)
    public void showCameraRationale(final PermissionRequest request) {
        // Nothing is shown when the fragment has no activity.
        if (activity != null) {
            activity.showConfirmDialog(getString(R.string.setting), getString(R.string.cancel)
                    , getString(R.string.alert_camera_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive (settings) button calls request.proceed() to ask
                            // again. Any other button calls neither proceed() nor cancel().
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    request.proceed();
                                    break;
                            }
                        }
                    });
        }
    }

    @OnPermissionDenied(android.Manifest.permission.CAMERA)
    public void onCameraDenied() {
        TipManager.getInstance().showDialog(activity, getString(R.string.denied_camera_permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the helper, which then calls onCameraGranted() or
        // onCameraDenied() for this request.
        CreditCardAddPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Builds the request from the current field values and the chosen bankName and bankArea, which
     * onClick has already checked are non-empty. The account type is always sent as "2".
     */
    private void bindBankCard() {
        String name = cardNameEdit.getText().toString();
        String accNum = cardNumEdit.getText().toString();
        ReqBindBankCardObj bindReqData = new ReqBindBankCardObj();
        bindReqData.setCardNum(accNum);
        bindReqData.setCardholderName(name);
        bindReqData.setAccountType("2");
        bindReqData.setBankArea(bankArea);
        bindReqData.setBankName(bankName);
        // The loader is dismissed again in onResponse or onError.
        showLoading();
        // onResponse matches this same path string as its actionTag.
        bindCardRequester.send("v1.0/wallet/userindingBankCard", bindReqData);
    }

    @Override
    public void onResponse(String actionTag, ResObj response, boolean fromCache) {
        super.onResponse(actionTag, response, fromCache);
        dismissLoadingDelayed();
        // Only code 0 counts as success. Code 333333 shows the server's message as a toast, and
        // every other code does nothing beyond dismissing the loader.
        if (response.getCode() == 0) {
            switch (actionTag) {
                case "v1.0/wallet/userindingBankCard":
                    // 绑定银行卡成功，进入添加成功信息页
                    FragmentCreditCardShow fragment = new FragmentCreditCardShow();
                    Bundle bundle = new Bundle();
                    // The response data is cast to CreditCard, so the show page receives the card
                    // object returned by the server.
                    bundle.putSerializable("creditCard", (CreditCard) response.getData());
                    fragment.setArguments(bundle);
                    if (activity != null) {
                        // Replaces this fragment in the purse container. This is skipped when
                        // activity is null.
                        activity.showFragment(fragment, R.id.activityPurseContainer, false, false);
                    }
                    break;
            }
        } else if (response.getCode() == 333333) {
            TipManager.getInstance().showToast(getContext(), response.getMsg());
        }
    }

    @Override
    public void onError(String actionTag, int errCode, String errMsg) {
        super.onError(actionTag, errCode, errMsg);
        dismissLoadingDelayed();
    }

    @Override
    public void onHttpResult(int actionId, NetworkResult result) {
        // The loader is dismissed before any other check, so failing or detached results also
        // clear it.
        dismissLoadingDelayed();
        super.onHttpResult(actionId, result);
        // A detached fragment or a nonzero code ends handling, so no error is shown on this path.
        if (isDetached() || result.getCode() != 0) {
            return;
        }
        switch (actionId) {
            case 30:
                // 实名认证信息
                try {
                    // The auth object arrives as a JSON string under "authen" and is parsed a
                    // second time. Any failure is logged and handleAuthStatus is not called, so no
                    // dialog appears.
                    String authStr = result.getObjectString("authen");
                    UserPersonAuthInfo authInfo = result.getObject(authStr, UserPersonAuthInfo.class);
                    handleAuthStatus(authInfo);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                break;
            case 22:
                // 绑定银行卡成功，进入添加成功信息页
                FragmentCreditCardShow fragment = new FragmentCreditCardShow();
                Bundle bundle = new Bundle();
                // The card is built locally rather than taken from the response. Only dmId comes
                // from the result.
                CreditCard card = new CreditCard();
                // Long.parseLong throws when dmId is missing or not numeric, and nothing here
                // catches that.
                card.setDmId(Long.parseLong(result.getObjectString("dmId")));
                // No space goes before the bracket: bankName "Debit" with bankArea "Guangdong
                // Shenzhen" gives "Debit(Guangdong Shenzhen)".
                card.setBankName(bankName + "(" + bankArea + ")");
                card.setCardNum(cardNumEdit.getText().toString());
                bundle.putSerializable("creditCard", card);
                fragment.setArguments(bundle);
                if (activity != null) {
                    activity.showFragment(fragment, R.id.activityPurseContainer, false, false);
                }
                break;
            case 33:
                // 获取银行卡类型列表成功
                String cardTypeResult = result.getData();
                // An empty data string is ignored without a message, while a parsed but empty list
                // gives an error toast. A non-empty list opens the picker at once and is cached,
                // so the next tap skips the request.
                if (!TextUtils.isEmpty(cardTypeResult)) {
                    bankCardTypes = (ArrayList<BankCardType>) result.getObjectList(cardTypeResult, BankCardType.class);
                    if (bankCardTypes != null && bankCardTypes.size() > 0) {
                        showBankCardPicker();
                        CacheManager2.getInstance().put("bank_card_list", bankCardTypes);
                    } else {
                        TipManager.getInstance().showToast(getContext(), R.string.get_data_err);
                    }
                }
                break;
            case 34:
                // 获取开户地区列表
                String resultData = result.getData();
                // Unlike the card types, the parsed region list is shown and cached without a size
                // check. showRegionPicker builds an empty picker from a null or empty list.
                if (!TextUtils.isEmpty(resultData)) {
                    regions = (ArrayList<RegionNew>) result.getObjectList(resultData, RegionNew.class);
                    showRegionPicker();
                    CacheManager2.getInstance().put("region_info", regions);
                } else {
                    TipManager.getInstance().showToast(getContext(), R.string.get_data_err);
                }
                break;
        }
    }

    /**
     * A null info counts as status -1. Status 1 pre-fills the holder name and returns. Statuses 0,
     * -1 and 2 each set the text of a non-cancellable dialog, and any other value reaches the
     * dialog with null message and labels.
     */
    private void handleAuthStatus(UserPersonAuthInfo info) {
        String message = null;
        String button1 = null;
        String button2 = null;
        int applyStatus = info != null ? info.getApplyStatus() : -1;
        switch (applyStatus) {
            case 1:
                // 已通过认证，填入持卡人姓名
                LoginUser user = loadLoginUser();
                if (user != null) {
                    // Stores the auth info and a NewAuthen of 1 in the saved login user, then
                    // persists it through FragmentBase.
                    user.getUser().setUserPersion(info);
                    user.getUser().setNewAuthen(1);
                    FragmentBase.loginUser = user;
                    FragmentBase.saveLoginUser();
                }
                // This only writes into the name field. The name field has no text watcher, so the
                // button state is not recomputed here.
                cardNameEdit.setText(info.getName());
                return;
            case 0:
                message = "认证信息正在审核中，不能添加银行卡";
                button1 = "查看";
                button2 = "返回";
                break;
            case -1:
                message = "添加银行卡前，请完善认证信息";
                button1 = "认证";
                button2 = "返回";
                break;
            case 2:
                message = "提交的认证信息未通过审核，不能添加银行卡";
                button1 = "查看";
                button2 = "返回";
                break;
        }
        final UserPersonAuthInfo authInfo = info;
        // Every button ends the activity. The negative button, which carries the first label set
        // above, first opens ActivityPersonAuth with the auth info; for status -1 that info may be
        // null.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case AlertDialog.BUTTON_NEGATIVE:
                        Intent intent = new Intent(activity, ActivityPersonAuth.class);
                        intent.putExtra("personAuth", authInfo);
                        startActivity(intent);
                        break;
                }
                activity.finish();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setNegativeButton(button1, onClickListener);
        // The second label sits on the positive button, so choosing it only dismisses the dialog
        // and finishes the activity.
        builder.setPositiveButton(button2, onClickListener);
        AlertDialog dialog = builder.create();
        // With cancelling turned off, back cannot close the dialog, so the user has to choose a
        // button, and each button finishes the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts on ACTION_UP only. It returns true for the two selector views, which consumes the
        // gesture; other views and actions fall through with false.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            switch (v.getId()) {
                case R.id.txt_open_acc_addr:
                    onBankAreaClick();
                    return true;
                case R.id.txt_card_type:
                    onBankCardTypeClick();
                    return true;
            }
        }
        return false;
    }

    private void onBankCardTypeClick() {
        // Tries the cached list first. When it is missing or empty, the list is requested and
        // onHttpResult opens the picker on arrival.
        bankCardTypes = (ArrayList<BankCardType>) CacheManager2.getInstance().get("bank_card_list");
        if (bankCardTypes != null && bankCardTypes.size() > 0) {
            showBankCardPicker();
        } else {
            showLoading();
            // 请求银行卡类型数据
            HttpRequestManager.getInstance().requestBankCardTypes(this);
        }
    }

    private void showBankCardPicker() {
        if (bankCardTypes != null && bankCardTypes.size() > 0) {
            // The picker and its labels are built only once. Later calls reuse those labels even
            // if bankCardTypes was replaced since, while the listener reads the current list by
            // index.
            if (bankCardPicker == null) {
                bankCardPicker = new OptionsPickerView<>(activity);
                bankCardPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        bankName = bankCardTypes.get(options1).getKeyValue();
                        cardTypeView.setText(bankName);
                        updateNextButton();
                    }
                });
                ArrayList<String> optionsList = new ArrayList<String>();
                for (BankCardType type : bankCardTypes) {
                    optionsList.add("" + type.getKeyValue());
                }
                bankCardPicker.setPicker(optionsList);
                bankCardPicker.setCyclic(false);
            }
            bankCardPicker.show();
        }
    }

    private void requestRegions() {
        showLoading();
        HttpRequestManager.getInstance().getRegions(this);
    }

    private void onBankAreaClick() {
        // Tries the cached regions first. Otherwise the request is sent and its reply opens the
        // picker in onHttpResult.
        regions = (ArrayList<RegionNew>) CacheManager2.getInstance().get("region_info");
        if (regions != null && regions.size() > 0) {
            showRegionPicker();
        } else {
            showLoading();
            requestRegions();
        }
    }

    private void showRegionPicker() {
        // The options are built only on the first call, from the regions held at that time, and
        // later calls reuse them.
        if (regionPicker == null) {
            regionPicker = new OptionsPickerView(getContext());
            ArrayList<String> options1Items = new ArrayList<String>();
            ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
            if (null != regions && regions.size() > 0) {
                for (RegionNew info : regions) {
                    options1Items.add("" + info.getName());
                    ArrayList<String> cities = new ArrayList<String>();
                    ArrayList<RegionNew> _cities = info.getRegions();
                    if (_cities != null) {
                        for (RegionNew city : _cities) {
                            cities.add("" + city.getName());
                        }
                    }
                    // One city list is added per province, empty if it has none, so the second
                    // column's lists stay at the same indexes as regions.
                    options2Items.add(cities);
                }
            }
            regionPicker.setPicker(options1Items, options2Items, true);
            regionPicker.setCyclic(false);
        }
        // Unlike the options, the listener is set again on every call.
        regionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                RegionNew regionNew = regions.get(options1);
                ArrayList<RegionNew> cityList = regionNew.getRegions();
                // Province and city are joined with one space, e.g. "Guangdong" and "Shenzhen"
                // give "Guangdong Shenzhen". A province without cities gives its name alone.
                if (cityList == null || option2 < 0 || option2 >= cityList.size()) {
                    // The bounds check covers a missing city list or an index outside it, and
                    // falls back to the province name.
                    bankArea = regionNew.getName();
                } else {
                    bankArea = regionNew.getName() + " " + cityList.get(option2).getName();
                }
                bankAreaView.setText(bankArea);
                updateNextButton();
            }
        });

        // Avoids calling show() on a picker that is already on screen.
        if (!regionPicker.isShowing()) {
            regionPicker.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This watcher is registered only on the card number field.
        updateNextButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked for null because the requester is never created when the user was not logged in.
        if (bindCardRequester != null) {
            bindCardRequester.cancel();
        }
    }
}
