/*
 * Shows one fund application record that arrives as the "jijinbean" extra and lets the user cancel
 * it while its status is 0. initData reads the record, then fills the images, apply details,
 * outcome section, button visibility and status color from it, so every bind step needs a non-null
 * record. The cancel button opens an input dialog for a reason of up to 30 characters and posts
 * fundId and cancelMsg. On success it sets RESULT_OK and finishes, and the record list treats that
 * result in onActivityResult as a signal to reload page 1.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.JijinRecodeBean;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.ConfirmDialog3;
import com.pridatra.app.wigdet.DialogManager;
import com.pridatra.app.wigdet.DialogManagerImpl;
import com.pridatra.app.wigdet.TitleView;

public class ActivityJjJinDetail extends com.pridatra.app.supermaket.ui.activity.ActivityBase {
    @BindView(R.id.titleview)
    TitleView titleview;
    @BindView(R.id.txt_status)
    TextView txtStatus;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_content)
    TextView txtContent;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.txt_apply_time)
    TextView txtApplyTime;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.txt_can_price)
    TextView txtCanPrice;
    @BindView(R.id.txt_can_time)
    TextView txtCanTime;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * Set once in initData from the intent extra; every bind method dereferences it.
     */
    private JijinRecodeBean record;
    /**
     * Created in initData and used for the cancel-reason input dialog.
     */
    private DialogManager confirmDialog;
    @BindView(R.id.ll_other)
    LinearLayout llOther;
    @BindView(R.id.txt_1)
    TextView txt1;
    @BindView(R.id.txt_2)
    TextView txt2;

    @Override
    public void initView() {
        setContentView(R.layout.activity_jijin_detail);
        ButterKnife.bind(this);
        ViewUtil.styleTitleView(titleview, R.color.tab_color_green, R.color.white, "申请详情");
        titleview.setBackFinish();
    }

    @Override
    public void initData() {
        confirmDialog = DialogManagerImpl.create(this);
        // If the extra is missing, record is null and the bind calls that follow throw
        // NullPointerException.
        record = (JijinRecodeBean) getIntent().getExtras().getSerializable("jijinbean");
        bindImages();
        bindApplyInfo();
        initIntentFilter();
        initReceiver();
        bindStatusText();
    }

    /**
     * Shows the cancel button only for status 0, the same status the cancel handler checks again
     * before it sends a request.
     */
    private void initReceiver(){
        if (record.getStatus() == 0) {
            btnCommit.setVisibility(View.VISIBLE);
        } else {
            btnCommit.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the shared outcome rows from the first non-zero timestamp, checked as approve, then
     * reject, then cancel. A record with both a reject time and a cancel time shows the reject.
     * The null check runs before the != 0L comparison so that unboxing a null Long never throws.
     */
    private void initIntentFilter() {
        if (record.getApproveTime() != null && record.getApproveTime() != 0l) {
            llOther.setVisibility(View.VISIBLE);
            txt1.setText("核准金额：");
            txt2.setText("核准时间：");
            // The approved branch shows the applied amount in the amount row.
            txtCanPrice.setText(record.getApplyMoney() + "");
            txtCanTime.setText(DateTimeHelper.formatDate(record.getApproveTime(), "yyyy-MM-dd HH:mm"));
        } else if (record.getRejectTime() != null && record.getRejectTime() != 0l) {
            llOther.setVisibility(View.VISIBLE);
            txt1.setText("驳回原因：");
            txt2.setText("驳回时间：");
            txtCanPrice.setText(record.getRejectMsg());
            txtCanTime.setText(DateTimeHelper.formatDate(record.getRejectTime(), "yyyy-MM-dd HH:mm"));
        } else if (record.getCancelTime() != null && record.getCancelTime() != 0l) {
            llOther.setVisibility(View.VISIBLE);
            txt1.setText("取消原因：");
            txt2.setText("取消时间：");
            txtCanPrice.setText(record.getCancelMsg());
            txtCanTime.setText(DateTimeHelper.formatDate(record.getCancelTime(), "yyyy-MM-dd HH:mm"));
        } else {
            // The section is hidden when no outcome timestamp is set.
            llOther.setVisibility(View.GONE);
        }
    }

    private void bindApplyInfo() {
        txtApplyTime.setText(DateTimeHelper.formatDate(record.getApplyTime(), "yyyy-MM-dd HH:mm"));
        txtName.setText(record.getEventName());
        txtContent.setText(record.getEventContent());
        // Concatenating an empty string turns the amount into text, so setText never reads it as a
        // string resource id.
        txtPrice.setText(record.getApplyMoney() + "");
    }

    private void bindStatusText() {
        txtStatus.setText(record.getStatusName());
        // Codes 0 to 3 pick a color; any other code keeps the layout's text color.
        switch (record.getStatus()) {
            case 0:
                txtStatus.setTextColor(getResources().getColor(R.color.grey_99));
                break;
            case 1:
                txtStatus.setTextColor(getResources().getColor(R.color.blue1));
                break;
            case 2:
                txtStatus.setTextColor(getResources().getColor(R.color.red_text_color));
                break;
            case 3:
                txtStatus.setTextColor(getResources().getColor(R.color.red_text_color));
                break;
        }
    }

    private void bindImages() {
        // A null or empty image string leaves all three image views as the layout defines them.
        if (!TextUtils.isEmpty(record.getEventImages())) {
            String[] split = record.getEventImages().split(",");
            // Only exactly three comma-separated URIs load. "a,b" has length 2, so all three views
            // get the placeholder icon.
            if (split.length == 3) {
                ImageLoader.getInstance()
                        .displayImage(split[0], img1, ImageOptionsUtils.getDefaultOptions());
                ImageLoader.getInstance()
                        .displayImage(split[1], img2, ImageOptionsUtils.getDefaultOptions());
                ImageLoader.getInstance()
                        .displayImage(split[2], img3, ImageOptionsUtils.getDefaultOptions());
            } else {
                img1.setImageResource(R.drawable.me_photo_icon);
                img2.setImageResource(R.drawable.me_photo_icon);
                img3.setImageResource(R.drawable.me_photo_icon);
            }
        }
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {

    }

    /**
     * The generated binding routes btn_commit clicks here through a debouncing listener.
     */
    @OnClick(R.id.btn_commit)
    public void onClick() {
        confirmDialog.showListDialog("我再想想", "确定取消", "取消申请",
                "请填写取消原因...（限30字以内）", 30, new ConfirmDialog3.InputListener() {
                    @Override
                    public void onInput(String string) {
                        // Returning before dismissAll() keeps the dialog open so the user can
                        // enter a reason.
                        if (TextUtils.isEmpty(string)) {
                            TipManager.getInstance().showToast(ActivityJjJinDetail.this, "取消原因不能为空");
                            return;
                        }
                        confirmDialog.dismissAll();
                        // For any status other than 0 the dialog closes without a request being
                        // sent.
                        if (record.getStatus() == 0) {
                            MyHashMap hashMap = new MyHashMap();
                            hashMap.put("fundId", record.getDmId() + "");
                            hashMap.put("cancelMsg", string);
                            new ApiRequest(new ApiClient.ResponseCallback() {
                                @Override
                                public void onResponse(String url, ResObj response, boolean isCache) {
                                    if (response.getCode() == 0) {
                                        // The result is set before finish() so that the caller
                                        // receives RESULT_OK.
                                        setResult(RESULT_OK);
                                        finish();
                                        // finish() only schedules the close, so the toast line
                                        // still runs.
                                        TipManager.getInstance().showToast(ActivityJjJinDetail.this, "取消成功！");
                                    } else {
                                        TipManager.getInstance().showToast(ActivityJjJinDetail.this, response.getMsg());
                                    }
                                }

                                @Override
                                public void onError(String url, int errorCode, String errorMsg) {
                                    TipManager.getInstance().showToast(ActivityJjJinDetail.this, errorMsg);
                                }
                            }).send("v1.0/userwallet/cancelFundApply", true, hashMap);
                        }
                    }
                });
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }
}
