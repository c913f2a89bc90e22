/*
 * Form for creating or editing a delivery address. The static editMode, set by the caller before
 * launch, decides whether the form is filled from an AddressBean passed in the intent or starts
 * from an empty bean. Picking a map location through SearchMapActivity fills the area text, the
 * detail field and the bean's coordinates. The Save action validates the fields, copies them into
 * the bean, warns when AmapUtil reports the address as out of range, and then posts it with
 * HttpRequestManager. On success the server's AddressBean is returned to the caller with RESULT_OK
 * and the screen closes.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.activity.SearchMapActivity;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.supermaket.model.AddressBean;
import com.pridatra.app.supermaket.util.AmapUtil;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.JsonUtil;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.CommonDialog;
import com.pridatra.app.wigdet.DialogManagerImpl;
import com.pridatra.app.wigdet.TitleView;

public class ActivityOrderAddAddress extends ActivityBaseCompat {
    /**
     * This must stay final with a constant value, because onActivityResult uses it as a case
     * label.
     */
    private final int locationRequestCode = 130;

    /**
     * Static, so every instance shares it and it keeps its last value. Callers set it just before
     * starting this screen; the address list sets 0 for a new address, and 1 means edit.
     */
    public static int editMode = 0;

    /**
     * Holds 0 for the rb_women button and 1 for rb_man. It is copied into the bean only during
     * validation.
     */
    private int sex;


    private TitleView titleView;

    private RadioGroup sexGroup;
    private LinearLayout changeAddressLayout;
    private TextView addressText;
    private EditText nameEdit;
    private EditText detailEdit;
    private EditText phoneEdit;
    private EditText pnoEdit;
    private AddressBean address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.enableTranslucentStatus(this, R.color.title_color_grey_sm);

        setContentView(R.layout.activity_super_market_add_address);

        initTitle();

        initViews();

        fillForm();
    }

    private void initTitle() {
        titleView = ViewUtil.initTitleView(this, R.color.white,R.color.black_0a, getResources().getString(R.string.title_add_address));
        titleView.setLeftIconRes(R.drawable.back_arrow_grey);
        titleView.setTxtSize(0,12);
        titleView.setRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {

                    saveAddress();
                }
            }
        },R.color.black_43);
    }

    private void fillForm(){
        // In edit mode the intent extras must carry the bean under intent_key_bean. The bean is
        // kept, so its id and coordinates go along with the save.
        if(editMode==1) {
            address = (AddressBean) getIntent().getExtras().getSerializable(getResources().getString(R.string.intent_key_bean));
            nameEdit.setText(address.getName());
            phoneEdit.setText(address.getPhone());
            pnoEdit.setText(address.getPno());
            addressText.setText(address.getAddress());
            // Any sex value other than 0 becomes 1; for example, a stored 2 checks rb_man and is
            // saved as 1.
            if (address.getSex() == 0) {
                sex=0;
                sexGroup.check(R.id.rb_women);
            } else {
                sex=1;
                sexGroup.check(R.id.rb_man);
            }
            detailEdit.setText(address.getHouseNumber());
        }else{
            address=new AddressBean();
        }
    }

    private void initViews() {
        sexGroup = (RadioGroup) this.findViewById(R.id.rg_choice_sale);
        changeAddressLayout = (LinearLayout) this.findViewById(R.id.ll_change_address);
        addressText=(TextView) this.findViewById(R.id.txt_address);
        nameEdit = (EditText) this.findViewById(R.id.et_name);
        pnoEdit = (EditText) this.findViewById(R.id.et_pon);
        detailEdit = (EditText) this.findViewById(R.id.et_address_detail);
        phoneEdit = (EditText) this.findViewById(R.id.et_phone);
        // Keeps sex in step with the buttons; any other checked id leaves it unchanged.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        sex=1;
                        break;
                    case R.id.rb_women:
                        sex=0;
                        break;
                    default:
                        break;
                }
            }
        });
        changeAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen location comes back in onActivityResult under this request code.
                startActivityForResult(new Intent(ActivityOrderAddAddress.this, SearchMapActivity.class), locationRequestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the result is applied whenever the returned intent carries a
        // LocationDetails under locationResult.
        switch (requestCode) {
            case locationRequestCode:
                if (data != null) {
                    LocationDetails selectedResult = (LocationDetails) data.getSerializableExtra("locationResult");
                    if (selectedResult != null) {
                        LogUtils.info("ActivityOrderAddAddress", "回传的结果为： " + selectedResult);
                        // The area text is province, city and district joined with no separator,
                        // and the detail field is replaced by the place name. The coordinates go
                        // into the bean only, not into any visible field.
                        addressText.setText(selectedResult.getProvince()+selectedResult.getCity()+ selectedResult.getDistrict());
                        detailEdit.setText(selectedResult.getAoiName());
                        address.setLatitude(selectedResult.latitude);
                        address.setLongitude(selectedResult.longitude);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first failure with a toast. The bean is changed only
        // when every check passes.
        boolean valid=false;
        if(address==null){
            address=new AddressBean();
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            TipManager.getInstance().showToast(this, "请输入姓名");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            TipManager.getInstance().showToast(this, "请输入联系电话");
        } else if (!StringUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
            TipManager.getInstance().showToast(this, "请输入正确的手机号码");
        } else if(!TextUtils.isEmpty(pnoEdit.getText().toString().trim()) && !ViewUtil.matchesPattern("^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$",pnoEdit.getText().toString().trim())){
            TipManager.getInstance().showToast(this, "请输入正确的身份证号码");
        } else if (TextUtils.isEmpty(addressText.getText().toString().trim())) {
            TipManager.getInstance().showToast(this, "请选择收货地址");
        } else if (TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
            TipManager.getInstance().showToast(this, "请输入详细地址");
        } else {
            // Latitude, longitude and the id are not touched here, so they keep the values from
            // the map pick or the edited bean.
            address.setName(nameEdit.getText().toString().trim());
            address.setAddress(addressText.getText().toString().trim());
            address.setHouseNumber(detailEdit.getText().toString().trim());
            address.setPhone(phoneEdit.getText().toString().trim());
            address.setSex(sex);
            address.setPno(pnoEdit.getText().toString().trim());
            valid=true;
        }
        return valid;
    }

    private void submitAddress() {
        showLoading();
        // The loading indicator shown before the call is hidden in the callback, on success and on
        // failure alike.
        HttpRequestManager.getInstance().saveReceivingInfo("ActivityOrderAddAddress", address.getDmId(), address.getSex(), ""+address.getPhone(), address.getName(), address.getAddress(),
                address.getHouseNumber(), address.getLongitude(), address.getLatitude(), address.getPno(), -1, new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                ActivityOrderAddAddress.this.hideLoading();
                if (result.getCode() == 0) {
                    // The saved bean parsed from the response replaces the form's bean and is
                    // handed back to the caller under intent_key_bean.
                    ActivityOrderAddAddress.this.address=JsonUtil.parseJson(result.getData(),AddressBean.class);
                    Intent intent=new Intent();
                    intent.putExtra(ActivityOrderAddAddress.this.getResources().getString(R.string.intent_key_bean),ActivityOrderAddAddress.this.address);
                    ActivityOrderAddAddress.this.setResult(Activity.RESULT_OK,intent);
                    ActivityOrderAddAddress.super.finish();
                } else {
                    // On failure the screen stays open with the entered values, so the save can be
                    // tried again.
                    TipManager.getInstance().showToast(ActivityOrderAddAddress.this, "保存失败");
                }
            }

        });
    }

    private void saveAddress(){
        // An out-of-range address can still be saved: confirming the dialog submits it anyway, and
        // only confirming sends it.
        if(AmapUtil.isOutOfRange(this,address,null)){
            DialogManagerImpl.create(this).showCustomDialog("仍然保存", "取消","您设置的收货地址超出配送范围\n请调整收货地址", new CommonDialog.DialogButtonCallback() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    dialog.dismiss();
                    submitAddress();
                }
            });
        }else{
            submitAddress();
        }
    }

}
