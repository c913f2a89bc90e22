/*
 * Edits one text field of the user's profile. The caller passes a type code under extraInfoType
 * and the current value under extraInfoKey. onCreate reads both, and setupInputForType sets the
 * title, pre-filled text, hint, length limit and, for phones, the keyboard. For phone, signature,
 * nickname, contact-way and company types, submitInput sends the text through HttpRequestManager,
 * with this activity as the callback. onHttpResult then either returns the field's text under
 * extraInfoResult with RESULT_OK and finishes, or shows the error mapped to the reply code.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.User;
import com.pridatra.app.utils.InputUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

public class ActivityUpdateUserInfo extends ActivityBase implements HttpRequestManager.HttpCallback {

    /**
     * Read twice: once when submitting, and again in onHttpResult to build the result. The caller
     * therefore receives whatever the field holds when the reply arrives.
     */
    private EditText inputView; // 输入框

    public static String extraInfoKey = "extra_update_user_info_key"; // 需要更新的信息key
    public static String extraInfoType = "extra_update_user_info_type"; // 需要更新的信息类型
    /**
     * Key for a serialized User, read only in the address case and only when a current value was
     * passed.
     */
    public static String extraUserKey = "com.pridatra.app.ui.extra_key_user";
    public static String extraInfoResult = "extra_update_user_info_result"; // 更新返回的信息Key

    private String currentValue; // 当前信息
    /**
     * Copied from the static FragmentBase.loginUser when the screen is created.
     */
    private LoginUser loginUser;
    /**
     * Stays -1 when the intent carries no type. -1 matches no case in setupInputForType or
     * submitInput, so the screen shows the bare layout and sends nothing.
     */
    private int updateType; // 更新信息类型
    /**
     * Set only for the address type and only when a current value was passed; otherwise it stays
     * null.
     */
    private User user;

    /**
     * These private constants carry the same numbers as the matching UserInfoType codes. Being
     * compile-time constants, they are valid switch labels next to them.
     */
    private final int typeOccupation = 1; // 职业
    private final int typeSchool = 2; // 学校
    private final int typeContactWay = 10;//联系方式
    /**
     * Public type codes that callers put under extraInfoType. Each Alt code gets the same input
     * setup as its primary code. In submitInput, the phone, signature, nickname and contact-way
     * Alt codes send 1 instead of 0 as the first request argument.
     */
    public static class UserInfoType {
        public static final int occupation = 1; // 职业
        public static final int school = 2; // 学校
        public static final int phone = 3; // 电话
        public static final int phoneAlt = 14; // 电话(用户信息修改备用)
        public static final int contactWay = 10;//联系方式
        public static final int contactWayAlt = 15;//联系方式(用户信息修改备用)

        public static final int company = 11;//公司
        public static final int professional = 4; // 职称
        public static final int serviceTime = 5; // 服务时间
        public static final int addressDetail = 6; // 地址描述
        public static final int signature = 7; // 签名
        public static final int signatureAlt = 16; // 签名（用户信息修改备用）
        public static final int nickName = 9; // 昵称
        public static final int nickNameAlt = 13; // 昵称（用户信息修改备用）
        public static final int sellerDesc = 12; // 商家简介
    }

    private final int typePhone = 3; // 电话
    private final int typeServiceTime = 5; // 服务时间
    private final int typeAddress = 6; // 地址
    private final int typeSignature = 7; // 签名
    private final int typeRemark = 8; // 备注
    private final int typeNickName = 9;//昵称





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_update_userinfo);
        inputView = (EditText) findViewById(R.id.userInfoView);

        // The extras must be read before setupInputForType, which switches on updateType and
        // pre-fills from currentValue.
        Intent intent = getIntent();
        updateType = intent.getIntExtra(extraInfoType, -1);
        currentValue = intent.getStringExtra(extraInfoKey);

        loginUser = FragmentBase.loginUser;
        setupInputForType();

    }

    /**
     * Chooses the input setup by updateType; paired codes such as phone (3) and phoneAlt (14) fall
     * through to one shared case. In every case the hint is set only inside the non-empty check,
     * so an empty current value leaves the layout's own hint. Length limits come from integer
     * resources and are applied through InputUtils.
     */
    private void setupInputForType()
    {
        switch (updateType)
        {
            case typeOccupation: {
                setTitleText(getString(R.string.update_occupation));
                if (!TextUtils.isEmpty(currentValue))
                {
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_professional));
                }
                setMaxLength(getResources().getInteger(R.integer.words_max_size_professional));
            }
            break;
            case UserInfoType.phone:
            case UserInfoType.phoneAlt:
            {
                // 电话
                setTitleText(getString(R.string.update_phone));
                if (!TextUtils.isEmpty(currentValue))
                {
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_phone));
                }
                setMaxLength(getResources().getInteger(R.integer.words_max_phone));
                // The phone case is the only one that changes the keyboard, switching it to a
                // phone-number pad.
                inputView.setInputType(InputType.TYPE_CLASS_PHONE);
            }
                break;
            case typeServiceTime:{ // 服务时间
                if (!TextUtils.isEmpty(currentValue))
                {
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_service_time));
                }
                setMaxLength(getResources().getInteger(R.integer.words_max_size_service_time));
                setTitleText(getString(R.string.update_service_time));
                }
                break;
            case typeAddress:{
                    // 地址
                    if (!TextUtils.isEmpty(currentValue))
                    {
                        inputView.setText(currentValue);
                        // The only place user is assigned.
                        user = (User) getIntent().getSerializableExtra(extraUserKey);
                        inputView.setHint(getString(R.string.input_address_detail));
                    }
                    setMaxLength(getResources().getInteger(R.integer.words_max_size_address_detail));
                    setTitleText(getString(R.string.update_address_detail));
                }
                break;
            case UserInfoType.signature:
            case UserInfoType.signatureAlt:
                    // 签名
                if (!TextUtils.isEmpty(currentValue))
                {
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_sign));
                }
                setMaxLength(getResources().getInteger(R.integer.words_max_size_signature));
                setTitleText(getString(R.string.update_sign));
                break;
            case UserInfoType.school: {
                // 学校
                setTitleText(getString(R.string.update_school));
                if (!StringUtils.isEmpty(currentValue))
                {
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_graduate_school));
                }
                setMaxLength(getResources().getInteger(R.integer.words_max_size_school));
            }
            break;
            case UserInfoType.nickName:
            case UserInfoType.nickNameAlt:{
                    // 昵称
                    setTitleText(getString(R.string.update_nick_name));
                    if (!TextUtils.isEmpty(currentValue))
                    {
                        inputView.setText(currentValue);
                        inputView.setHint(getString(R.string.input_nick_name));
                    }
                    setMaxLength(getResources().getInteger(R.integer.words_max_size_nick));
                }
                break;
            case UserInfoType.contactWay: // 联系方式
            case UserInfoType.contactWayAlt:{
                setTitleText(getString(R.string.update_contact_way));
                if (!TextUtils.isEmpty(currentValue)){
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_contact_way));
                }
                setMaxLength(getResources().getInteger(R.integer.words_max_contact_way));
            }
                break;
            case UserInfoType.company:{
                setTitleText("公司");
                if (!TextUtils.isEmpty(currentValue)){
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_company));
                }
                // Company reuses the contact-way length resource rather than a limit of its own.
                setMaxLength(getResources().getInteger(R.integer.words_max_contact_way));
            }
                break;
            case UserInfoType.professional:
                // 行业详描
                if (!TextUtils.isEmpty(currentValue))
                {
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_professional));
                }
                setMaxLength(getResources().getInteger(R.integer.words_max_size_professional));
                setTitleText(getString(R.string.update_professinal));

                break;
            case UserInfoType.sellerDesc:
                // 商家简描
                if (!TextUtils.isEmpty(currentValue))
                {
                    inputView.setText(currentValue);
                    inputView.setHint(getString(R.string.input_seller_desc));
                }
                setMaxLength(getResources().getInteger(R.integer.words_max_size_seller_desc));
                setTitleText(getString(R.string.update_seller_desc));
                break;
        }
    }

    /**
     * Runs on every resume, so the toolbar is set again after returning from another screen. This
     * activity is registered as the listener for the right-hand finish text.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBackEnabled(true);
        setToolbarMenuVisibility(View.GONE);
        setRightText(true, getString(R.string.finish), this);
    }

    /**
     * Rejects empty text with a toast. Phone types must also pass StringUtils.isMobileNumber
     * before the loading indicator appears. The last number in each request (2 phone, 7 nickname,
     * 9 signature and company, 10 contact way) is one of the type values handled in onHttpResult.
     */
    @Override
    public void submitInput() {
        super.submitInput();
        String content = inputView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            TipManager.getInstance().showToast(this, getString(R.string.please_input_content));
            return;
        }

        if (updateType == UserInfoType.phone)
        {
            if (StringUtils.isMobileNumber(content))
            {
                showLoading();

                // First argument 0 targets the primary phone; the phoneAlt branch below sends 1.
                HttpRequestManager.getInstance().updatePhone(0, content, 2, this);
            }
            else
            {
                TipManager.getInstance().showToast(this, getString(R.string.please_input_correct_phone));
            }
        }
        else if(updateType == UserInfoType.phoneAlt)
        {
            if (StringUtils.isMobileNumber(content))
            {
                showLoading();
                //备用
                HttpRequestManager.getInstance().updatePhone(1, content, 2, this);
            }
            else
            {
                TipManager.getInstance().showToast(this, getString(R.string.please_input_correct_phone));
            }
        }
        else if (updateType == UserInfoType.signature || updateType == UserInfoType.signatureAlt)
        {
            // 签名
            showLoading();
            // The flag comes from the type: signatureAlt (16) gives 1 and signature (7) gives 0.
            // The nickname and contact-way calls below work the same way.
            HttpRequestManager.getInstance().updateSignature(updateType == UserInfoType.signatureAlt ? 1 : 0, content, 9, this);
        }
        else if (updateType == typeNickName || updateType == UserInfoType.nickNameAlt)
        {
            showLoading();
            // typeNickName holds 9, the same value as UserInfoType.nickName.
            HttpRequestManager.getInstance().updateNickName(updateType == UserInfoType.nickNameAlt ? 1 : 0, content, 7, this);
        }
        else if(updateType == UserInfoType.contactWay || updateType == UserInfoType.contactWayAlt){
            showLoading();
            HttpRequestManager.getInstance().updateContactWay(updateType == UserInfoType.contactWayAlt ? 1 : 0,content,10,this);
        }
        else if (updateType == UserInfoType.company){
            showLoading();
            // Company has no alternate flag and shares request number 9 with signature.
            HttpRequestManager.getInstance().updateCompany(content,9,this);
        }
    }

    // 最大输入长度
    private void setMaxLength(int length)
    {
        InputUtils.setMaxLength(inputView, length);

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        return super.onMenuItemClick(item);
    }

    /**
     * hideLoading runs before the code check, so the indicator is cleared on success and failure
     * alike. On code 0, reply types 1, 2, 3, 5, 6, 7, 8, 9 and 10 all return the field text with
     * RESULT_OK and finish. Any other type, for example 4, reaches default and the screen stays
     * open with no result set.
     */
    @Override
    public void onHttpResult(int type, NetworkResult response) {
        super.onHttpResult(type, response);
        int code = response.getCode();
        hideLoading();
        if (code == 0)
        {
            Intent intent = new Intent();

            // The result is built only while the field and its text exist.
            if (inputView != null && null != inputView.getText())
            {
                intent.putExtra(extraInfoResult, inputView.getText().toString());
                switch (type)
                {
                    case 2:
                    {
                        // 电话
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                    break;
                    case 7: {
                        // 用户昵称
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                    case 9:
                    {
                        // 签名、公司
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                    case 10 :{
                        // 联系方式
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                    case 1:
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        else
        {
            // The message is looked up in Constants.errorMessages by the reply code.
            TipManager.getInstance().showToast(this, Constants.errorMessages.get(code), 1);
        }
    }
}
