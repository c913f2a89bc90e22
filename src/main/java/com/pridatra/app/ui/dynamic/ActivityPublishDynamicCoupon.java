/*
 * Shows a Coupon passed in by the starting intent and lets the user post it as a dynamic with a
 * text comment. onCreate reads the coupon, binds its amount, name, end time and type style, and
 * puts a publish button in the title bar. publish checks the comment, shows loading and sends the
 * request with the coupon's dmId. onHttpResult hides loading, then on code 0 returns the created
 * UserDynamic to the caller and finishes, or else shows the error text mapped to the code.
 */
package com.pridatra.app.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.UserDynamic;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.coupon.CouponStyleHelper;
import com.pridatra.app.ui.customeview.LimitTextSizeEdit;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

/**
 * 功能描述: 发布优惠券动态
 */

public class ActivityPublishDynamicCoupon extends ActivityBase{
    /**
     * Extra keys and the request id are shared with the caller: the published UserDynamic returns
     * under USER_DYNAMIC_EXTRA, and REQUEST_PUBLISH matches the reply in onHttpResult.
     */
    public static final String USER_DYNAMIC_EXTRA = "UserDynamic";
    /**
     * Key under which the caller puts the Serializable Coupon that onCreate reads.
     */
    public static final String COUPON_EXTRA = "coupon";
    public static final int REQUEST_PUBLISH = 100;
    private TextView moneyView;
    private TextView nameView;
    private TextView timeView;
    private View typeView;
    private LimitTextSizeEdit limitEdit;
    private Coupon coupon;
    private ImageView iconView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_publish_dynamic_coupon_layout);
        // Read before any views are bound so that bindCoupon below sees it; it stays null if the
        // intent carries no such extra.
        coupon = (Coupon) getIntent().getSerializableExtra(COUPON_EXTRA);
        moneyView = (TextView) findViewById(R.id.coupon_money);
        limitEdit = (LimitTextSizeEdit) findViewById(R.id.limitEdit);
        nameView = (TextView) findViewById(R.id.coupon_name);
        timeView = (TextView) findViewById(R.id.couponTime);
        typeView = findViewById(R.id.couponType);
        bindCoupon();
        // The title bar's right-hand text acts as the submit button.
        setRightText(true, "发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    /**
     * 绑定传入的优惠券数据
     */
    private void bindCoupon(){
        // With no coupon, the views keep whatever their layout defines.
        if (null != coupon){
            moneyView.setText(coupon.getMeasure());
            nameView.setText(coupon.getName());
            // The pattern gives year-month-day followed by hour and minute, after a fixed validity
            // label.
            timeView.setText("有效期：" + DateTimeHelper.formatDate(coupon.getEndTime(), "yyyy-MM-dd HH:mm"));
            CouponStyleHelper.getInstance().setCouponItemBackground(coupon.getType(), typeView);
        }
    }

    /**
     * 发布
     */
    private void publish(){
        String comment = limitEdit.getLimitEditText();
        // An empty comment is refused with a toast, and no request is sent.
        if (StringUtils.isEmpty(comment)){
            TipManager.getInstance().showToast(this, getString(R.string.please_input_content));
        }else{
            showLoading();
            // The reply comes back through onHttpResult, tagged with REQUEST_PUBLISH so it can be
            // told apart from other requests.
            HttpRequestManager.getInstance().publishDynamic(comment, coupon.getDmId(), REQUEST_PUBLISH, this);
        }
    }

    @Override
    public void onHttpResult(int requestId, NetworkResult result) {
        super.onHttpResult(requestId, result);
        int code = result.getCode();
        // Loading is hidden for every reply, success or failure, so the spinner started in publish
        // is always taken down.
        hideLoading();
        // Code 0 means success. Any other code is turned into a message through
        // Constants.errorMessages, and the screen stays open so the user can retry.
        if (code == 0){
            switch (requestId){
                case REQUEST_PUBLISH:
                    UserDynamic userDynamic = result.getObject(UserDynamic.class);
                    // The caller reads the new dynamic from USER_DYNAMIC_EXTRA in its activity
                    // result.
                    setResult(RESULT_OK, new Intent().putExtra(USER_DYNAMIC_EXTRA, userDynamic));
                    finish();
                    break;
            }

        }else{
            TipManager.getInstance().showToast(this, Constants.errorMessages.get(code));
        }
    }
}
