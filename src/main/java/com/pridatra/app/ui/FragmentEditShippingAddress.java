/*
 * Shows a form for one receiver address with name, sex, address, house number and phone. The
 * address passed to newInstance is read back in onCreate. When it is present, its values fill the
 * form, the delete row shows and the toolbar is titled for editing; otherwise the form starts
 * empty for a new address. The toolbar's right menu validates the fields and sends a save, the
 * delete row confirms through a dialog and sends a delete, and tapping the address opens a map
 * search whose result fills the address field. onHttpResult turns successful replies into an
 * OperaAddressEvent, posts it on the EventBus and as a local broadcast, then leaves the screen.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridatra.app.R;
import com.pridatra.app.activity.SearchMapActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.crosslineshopping.fragment.FragmentMakeOrder;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.RecieverAddress;
import com.pridatra.app.model.eventbus.OperaAddressEvent;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.ConfirmDialog2;

/**
 * Edits an existing receiver address, or creates one when none is passed in. Save and delete
 * results come back through onHttpResult.
 */
public class FragmentEditShippingAddress extends FragmentBase implements RadioGroup.OnCheckedChangeListener, HttpRequestManager.HttpCallback {
    private EditText nameView, addressDetailView, houseNumberView, phoneView;
    private RadioGroup sexGroup;
    private RadioButton maleRadio, femaleRadio;
    /**
     * Sex code sent with the save: 1 for the male button and 0 for the female button. The
     * constructor sets it to 1, so a new address saved without touching the radio group is sent as
     * 1.
     */
    private int sex;
    /**
     * Address being edited, or null for a new one. This null check decides the toolbar title, the
     * delete row's visibility, the id sent with a save and the event action. Saving edits this
     * object in place before the request goes out.
     */
    private RecieverAddress receiverAddress;
    /**
     * Request code for the map search; onActivityResult only reads results that come back under
     * it.
     */
    private final int locationRequestCode = 130;


    /**
     * Built lazily by showDeleteDialog, and closed again from onHttpResult.
     */
    private ConfirmDialog2 deleteDialog;
    private View addressContainer, deleteView;

    /**
     * The address travels as a Serializable argument so onCreate can read it back. Passing null
     * gives the new-address form.
     */
    public static FragmentEditShippingAddress newInstance(RecieverAddress address) {
        FragmentEditShippingAddress fragment = new FragmentEditShippingAddress();
        Bundle args = new Bundle();
        args.putSerializable("RECIEVERADDRESS", address);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentEditShippingAddress() {
        sex = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key must match the one written in newInstance.
            receiverAddress = (RecieverAddress) getArguments().getSerializable("RECIEVERADDRESS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_person_edit_shipping_address, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nameView = (EditText) rootView.findViewById(R.id.edit_shipping_address_name);
        sexGroup = (RadioGroup) rootView.findViewById(R.id.edit_shipping_address_sex);
        // The listener is attached before populateFields checks a radio button, so that check also
        // runs onCheckedChanged, which sets the same sex value again.
        sexGroup.setOnCheckedChangeListener(this);
        maleRadio = (RadioButton) rootView.findViewById(R.id.edit_shipping_address_sex_male);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.edit_shipping_address_sex_female);

        addressContainer = rootView.findViewById(R.id.edit_shipping_address_container);
        // Both the row and the address text field open the map search; see onClick.
        addressContainer.setOnClickListener(this);

        addressDetailView = (EditText) rootView.findViewById(R.id.edit_shipping_address_detail);
        addressDetailView.setOnClickListener(this);
        houseNumberView = (EditText) rootView.findViewById(R.id.edit_shipping_address_housenumber);
        phoneView = (EditText) rootView.findViewById(R.id.edit_shipping_address_phone);


        // Must run after the field views above are found, since it writes into them.
        populateFields();

        deleteView = rootView.findViewById(R.id.edit_shipping_address_delete);
        if (receiverAddress == null) {
            // A new address has no id to delete, so the row is hidden.
            deleteView.setVisibility(View.GONE);
        }
        deleteView.setOnClickListener(this);
    }

    private void populateFields() {
        if (receiverAddress != null) {
            nameView.setText(receiverAddress.getName());

            // 0: 女, 1: 男
            switch (receiverAddress.getSex()) {
                case 0:
                    sex = 0;
                    femaleRadio.setChecked(true);
                    break;
                case 1:
                    sex = 1;
                    maleRadio.setChecked(true);
                    break;
            }

            addressDetailView.setText(receiverAddress.getAddress());
            houseNumberView.setText(receiverAddress.getHouseNumber());
            phoneView.setText(receiverAddress.getPhone());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            applyToolbarState();
        }
        if (activity != null && activity instanceof ActivityDealDetail) {
            activity.findViewById(R.id.shoppingCartContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void applyToolbarState() {
        // Settings are only filled while the fragment is shown, but the base call below runs
        // either way.
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.navigationVisible = true;
            toolbarConfig.showMiddleTitle = true;
            toolbarConfig.showRightText = true;
            toolbarConfig.rightText = "保存";
            toolbarConfig.rightTextBackground = 0;

            // The title follows the same null check that hides the delete row.
            if (receiverAddress != null) {
                toolbarConfig.title = "编辑地址";
            } else {

                toolbarConfig.title = "新增地址";
            }

        }
        super.applyToolbarState();
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        super.onHttpResult(requestCode, result);

        // A reply that arrives after the fragment has lost its activity is ignored, including the
        // loading dismissal at the end.
        if (activity != null) {
            int errorCode = result.getCode();

            if (errorCode == 0) {
                switch (requestCode) {
                    // This branch handles a finished save. Whether the event says add or update
                    // follows receiverAddress. For an edit it carries the object already updated
                    // in submitAddress; for a new address it carries null.
                    case 1005:
                        OperaAddressEvent.OperaAddressAction action;

                        if (receiverAddress == null) {
                            action = OperaAddressEvent.OperaAddressAction.ADD_SHIPPING_ADDRESS;
                        } else {
                            action = OperaAddressEvent.OperaAddressAction.UPDATE_SHIPPING_ADDRESS;
                        }

                        OperaAddressEvent event = new OperaAddressEvent(action, receiverAddress);
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);

                        // The same event also goes out as a local broadcast under
                        // FragmentMakeOrder's action, so listeners on either channel hear of the
                        // change.
                        Intent intent = new Intent(FragmentMakeOrder.ACTION_ADDRESS_UPDATE);
                        intent.putExtra("oper_addr_info", event);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        TipManager.getInstance().showToast(activity, R.string.save_shipping_address_success);
                        // Steps back first, then removes this fragment without animation.
                        onBackPressed();
                        removeFragmentWithoutAnim(FragmentEditShippingAddress.this);
                        break;
                    // This branch handles a finished delete. By then deleteDialog exists, because
                    // the delete is only sent from that dialog's confirm action.
                    case 1004:
                        deleteDialog.dismiss();
                        OperaAddressEvent event2 = new OperaAddressEvent(OperaAddressEvent.OperaAddressAction.DELETE_SHIPPING_ADDRESS, receiverAddress);
                        org.greenrobot.eventbus.EventBus.getDefault().post(event2);

                        Intent intent2 = new Intent(FragmentMakeOrder.ACTION_ADDRESS_UPDATE);
                        intent2.putExtra("oper_addr_info", event2);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent2);

                        onBackPressed();
                        removeFragmentWithoutAnim(FragmentEditShippingAddress.this);
                        break;
                }
            } else {
                // On failure, a delete reply only closes the dialog and a save reply shows
                // nothing. Other request codes toast the message looked up by error code in
                // Constants.errorMessages.
                switch (requestCode) {
                    case 1004:
                        if (deleteDialog != null) {
                            deleteDialog.dismiss();
                        }
                        break;
                    case 1005:
                        break;
                    default:
                        TipManager.getInstance().showToast(activity, Constants.errorMessages.get(result.getCode()));
                        break;
                }
            }
            // Runs after every outcome while the fragment is attached.
            dismissLoadingDelayed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                // 若设置了下界面，则直接切换进去。
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            case R.id.edit_shipping_address_container:
            case R.id.edit_shipping_address_detail:
                // The chosen location returns to onActivityResult under locationRequestCode.
                startActivityForResult(new Intent(getActivity(), SearchMapActivity.class), locationRequestCode);
                break;
            case R.id.toolbarRightMenu:
                submitAddress();
                break;
            case R.id.edit_shipping_address_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Checks the fields in the order name, address, house number, phone, and marks only the first
     * one that fails. For example, a valid name and address with an empty house number flag only
     * the house number field. The phone must also pass StringUtils.isMobileNumber before anything
     * is sent.
     */
    private void submitAddress() {
        String name = "";
        if (nameView != null) {
            name = nameView.getText().toString();
        }
        if (TextUtils.isEmpty(name)) {
            nameView.setError("请输入联系人姓名");
        } else {
            String address = "";
            if (addressDetailView != null) {
                address = addressDetailView.getText().toString();
            }
            if (TextUtils.isEmpty(address)) {
                addressDetailView.setError("请选择收货地址");
            } else {

                String houseNumber = "";
                if (houseNumberView != null) {
                    houseNumber = houseNumberView.getText().toString();
                }
                if (TextUtils.isEmpty(houseNumber)) {
                    houseNumberView.setError("请输入门牌号");
                } else {
                    String phone = "";
                    if (phoneView != null) {
                        phone = phoneView.getText().toString();
                    }
                    if (TextUtils.isEmpty(phone)) {
                        phoneView.setError("请输入手机号");
                    } else if (StringUtils.isMobileNumber(phone)) {
                        // Id 0 is sent for a new address. An edit sends the address's own id and
                        // copies the form into that same object, which the save reply then posts.
                        long id = 0;
                        if (receiverAddress != null) {
                            id = receiverAddress.getDmId();

                            receiverAddress.setName(name);
                            receiverAddress.setSex(sex);
                            receiverAddress.setAddress(address);
                            receiverAddress.setHouseNumber(houseNumber);
                            receiverAddress.setPhone(phone);
                        }
                        // The reply arrives in onHttpResult.
                        HttpRequestManager.getInstance().saveReceiverAddress(className, id, sex, phone, name, address, houseNumber, -1, this);
                    } else {
                        phoneView.setError("请输入正确的手机号码");
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons leave sex unchanged.
        switch (checkedId) {
            case R.id.edit_shipping_address_sex_male:
                sex = 1;
                break;
            case R.id.edit_shipping_address_sex_female:
                sex = 0;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case locationRequestCode:
                if (data != null) {
                    LocationDetails location = (LocationDetails) data.getSerializableExtra("locationResult");
                    if (location != null) {
                        LogUtils.info(tag, "回传的结果为： " + location);
                        // Street plus street number is only the fallback. A non-empty full address
                        // string from the result replaces it.
                        String address = location.getStreet() + location.getStreetNumber();
                        if (!TextUtils.isEmpty(location.getAddrStr())) {
                            address = location.getAddrStr();
                        }
                        addressDetailView.setText(address);
                    }
                }
                break;
        }
    }

    private void showDeleteDialog() {
        // The dialog is built on first use and reused after that. The confirm action shows loading
        // and sends the delete. onHttpResult closes the dialog.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog2(activity, getString(R.string.alert_delete_shipping_address), new ConfirmDialog2.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    showLoading();
                    HttpRequestManager.getInstance().deleteReceiverAddress(className, receiverAddress.getDmId(), FragmentEditShippingAddress.this);
                }
            }, new ConfirmDialog2.OnCancelListener() {
                @Override
                public void onCancel() {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setConfirmText("确定");
            deleteDialog.setCancelText("取消");
            deleteDialog.setConfirmTextColor(R.color.red_text_color);
        }

        deleteDialog.show();
    }
}
