/*
 * A form view collects a name, an ID number, four photos and an agreement checkbox, then checks
 * them and copies them into an order object. Tapping a photo slot stores that slot's index in
 * pnoIndex and asks the hosting BuyPhoneNumberActivity to start the camera. setImgPno later takes
 * a local path and an uploaded name and fills whichever slot was tapped last, storing the full URL
 * and showing the bitmap. checkInput is meant to pass before setData, which writes the fields and
 * joins the four URLs into one string.
 */
package com.pridatra.app.phonecharge.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.model.response.ResMobileBeOrderObj;
import com.pridatra.app.phonecharge.ui.activity.BuyPhoneNumberActivity;
import com.pridatra.app.phonecharge.ui.activity.ChargeMobileCardActivity;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.TipManager;

public class ViewUpInfo extends LinearLayout {

    private Context context;
    private View rootView;

    // Uploaded image URLs, one per photo slot
    private String[] imageUrls = new String[4];

    public ViewUpInfo(Context context) {
        super(context);
        initView(context);
    }

    public ViewUpInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewUpInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_pno)
    EditText etPno;
    @BindView(R.id.img_add_pno_1)
    ImageView imgAddPno1;
    @BindView(R.id.rl_add_pno_1)
    RelativeLayout rlAddPno1;
    @BindView(R.id.img_add_pno_2)
    ImageView imgAddPno2;
    @BindView(R.id.rl_add_pno_2)
    RelativeLayout rlAddPno2;
    @BindView(R.id.img_add_pno_3)
    ImageView imgAddPno3;
    @BindView(R.id.rl_add_pno_3)
    RelativeLayout rlAddPno3;
    @BindView(R.id.cb_read_liense)
    CheckBox cbReadLiense;
    @BindView(R.id.img_add_pno_4)
    ImageView imgAddPno4;
    @BindView(R.id.rl_add_pno_4)
    RelativeLayout rlAddPno4;
    @BindView(R.id.txt_read_liense)
    TextView txtReadLiense;

    // Photo slot that the next picked image is assigned to
    private int pnoIndex;

    /**
     * The layout is inflated with this view as its parent, so its children attach here, and that
     * must happen before ButterKnife.bind can find the bound ids.
     */
    private void initView(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.view_mobile_up_info, this);
        ButterKnife.bind(this);
    }

    /**
     * Slots 1 to 4 set pnoIndex to 0 to 3 before the camera starts, so the next setImgPno fills
     * that slot. The context must be a BuyPhoneNumberActivity, otherwise the cast throws
     * ClassCastException. The checkbox id has no case here, so its click only toggles it.
     */
    @OnClick({R.id.rl_add_pno_1, R.id.rl_add_pno_2, R.id.rl_add_pno_3, R.id.rl_add_pno_4, R.id.txt_read_liense, R.id.cb_read_liense})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_pno_1:
                pnoIndex = 0;
                ((BuyPhoneNumberActivity) context).startCameraWithCheck();
                break;
            case R.id.rl_add_pno_2:
                pnoIndex = 1;
                ((BuyPhoneNumberActivity) context).startCameraWithCheck();
                break;
            case R.id.rl_add_pno_3:
                pnoIndex = 2;
                ((BuyPhoneNumberActivity) context).startCameraWithCheck();
                break;
            case R.id.rl_add_pno_4:
                pnoIndex = 3;
                ((BuyPhoneNumberActivity) context).startCameraWithCheck();
                break;
            case R.id.txt_read_liense:
                // This static mode is set before the launch so that it is in place when the
                // activity starts.
                ChargeMobileCardActivity.agreementMode = 1;
                ActivityNavigator.startActivity(context, ChargeMobileCardActivity.class);
                break;
        }
    }

    /**
     * Fills the slot chosen by the last onClick. For example, pnoIndex 2 with imgUrl "a.jpg"
     * stores the bucket base URL plus "/a.jpg" in imageUrls[2] and shows the decoded bitmap from
     * path in the third image. Choosing the same slot again overwrites it.
     */
    public void setImgPno(String path, String imgUrl) {
        imageUrls[pnoIndex] = UserUtils.getLoginUser().getAliOos().getBucketOneUrl() + "/" + imgUrl;
        switch (pnoIndex) {
            case 0:
                imgAddPno1.setImageBitmap(ViewUtil.decodeBitmap(path));
                break;
            case 1:
                imgAddPno2.setImageBitmap(ViewUtil.decodeBitmap(path));
                break;
            case 2:
                imgAddPno3.setImageBitmap(ViewUtil.decodeBitmap(path));
                break;
            case 3:
                imgAddPno4.setImageBitmap(ViewUtil.decodeBitmap(path));
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, with one toast for it. The order is
     * name, then ID number present, then ID format through ViewUtil.isIdCard, then photo slots 0
     * to 3, then the agreement box.
     */
    public boolean checkInput() {
        // Text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            TipManager.getInstance().showToast(context, "请输入您的姓名");
            return false;
        }
        if (TextUtils.isEmpty(etPno.getText().toString().trim())) {
            TipManager.getInstance().showToast(context, "请输入您的身份证号码");
            return false;
        }
        if (!ViewUtil.isIdCard(etPno.getText().toString().trim())) {
            TipManager.getInstance().showToast(context, "请输入正确的身份证号码");
            return false;
        }
        // A slot stays null until setImgPno fills it, and TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(imageUrls[0])) {
            TipManager.getInstance().showToast(context, "请上传身份证正面和空卡正面照片");
            return false;
        }
        if (TextUtils.isEmpty(imageUrls[1])) {
            TipManager.getInstance().showToast(context, "请上传身份证反面和空卡正面照片");
            return false;
        }
        if (TextUtils.isEmpty(imageUrls[2])) {
            TipManager.getInstance().showToast(context, "请上传手持身份证照片");
            return false;
        }
        if (TextUtils.isEmpty(imageUrls[3])) {
            TipManager.getInstance().showToast(context, "点击添加持卡人和直营店标识合影照");
            return false;
        }
        if (!cbReadLiense.isChecked()) {
            TipManager.getInstance().showToast(context, "请勾选底部入网协议");
            return false;
        }
        return true;

    }

    /**
     * Overwrites name, pno and imgUrl on info. For example, slots a, b, c and d give "a,b,c,d".
     * Call this after checkInput passes, because string concatenation turns any unfilled slot into
     * the text "null".
     */
    public void setData(ResMobileBeOrderObj info) {
        info.setName(etName.getText().toString().trim());
        info.setPno(etPno.getText().toString().trim());
        info.setImgUrl(imageUrls[0] + "," + imageUrls[1] + "," + imageUrls[2] + "," + imageUrls[3]);
    }
}
