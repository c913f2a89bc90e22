/*
 * Shows either the pay-password entry form or a success panel, chosen by the showType argument
 * that newInstance stores and onCreate reads back. In set mode it needs a non-empty verification
 * code. The next-step button checks the GridPasswordView entry with StringUtils.isValidCode,
 * encrypts it and sends it with the code through HttpRequestManager.setPayPassword. A successful
 * reply for request type 19 replaces this fragment with a new instance in TYPE_RESET mode, which
 * hides the form so that only the success panel remains.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;
import com.pridatra.app.wigdet.payment.GridPasswordView;

/**
 * 设置密码界面
 *
 */

public class FragmentPayPasswordSet extends FragmentBase {

    /**
     * Display modes: TYPE_SET shows the entry form and hides the success panel, while TYPE_RESET
     * hides the form.
     */
    public final static int TYPE_SET = 1;//设置密码
    public final static int TYPE_RESET = 2;//设置成功


    /**
     * Looked up only in TYPE_SET with a non-empty code, which is also the only case where the
     * next-step listener is attached.
     */
    private GridPasswordView passwordView;//密码显示框

    private Button nextButton;

    /**
     * Sent with the encrypted password; in TYPE_SET an empty value hides the whole view.
     */
    private String verifyCode;//验证码

    /**
     * Holds -1 when the arguments lack the key, and onActivityCreated then hides the root view.
     */
    private int showType;

    /**
     * Stores both values in the argument Bundle so a recreated fragment gets them back in
     * onCreate. For example, newInstance(TYPE_RESET, null) is used after a successful save.
     */
    public static FragmentPayPasswordSet newInstance(int forResult, String code) {
        Bundle args = new Bundle();
        args.putInt("showType", forResult);
        args.putString("verifyCode", code);
        FragmentPayPasswordSet fragment = new FragmentPayPasswordSet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Defaults to -1, which is the hidden case in onActivityCreated.
            showType = bundle.getInt("showType", -1);
            verifyCode = bundle.getString("verifyCode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_password_set_pwd, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = "新密码";
        }
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View mPayPasswordSucceedView = rootView.findViewById(R.id.payPasswordSucceedContainer);
        View mSetPayPasswordContainerView = rootView.findViewById(R.id.setPayPasswordContainer);
        if (showType == -1) {
            rootView.setVisibility(View.GONE);
        } else {
            switch (showType) {
                case TYPE_RESET:
                    // Only the entry container is hidden, so the success panel stays visible.
                    mSetPayPasswordContainerView.setVisibility(View.GONE);
                    break;
                case TYPE_SET:
                    // With an empty code the view is hidden and the method returns before popIn
                    // and before the button listener is set.
                    if (StringUtils.isEmpty(verifyCode)) {
                        rootView.setVisibility(View.GONE);
                        return;
                    } else {
                        passwordView = (GridPasswordView) rootView.findViewById(R.id.payPasswordView);
                        nextButton = (Button) rootView.findViewById(R.id.nextStepBtn);
                        nextButton.setOnClickListener(this);
                        mPayPasswordSucceedView.setVisibility(View.GONE);
                    }
                    break;
            }
            // Reached for TYPE_RESET, for a TYPE_SET with a code, and for any other value except
            // -1.
            ViewAnimator.popIn(rootView, 0.9f, 800);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextStepBtn:
                // This click only arrives in TYPE_SET, since only that branch registers the
                // listener and finds passwordView.
                String password = passwordView.getPassWord();
                // A failed check only shows a toast, and the button stays enabled.
                if (!StringUtils.isValidCode(password)) {
                    TipManager.getInstance().showToast(activity, "无效的密码,密码由六个数字组成");
                } else {
                    // Disabled to block repeat submissions; a failed reply enables it again.
                    nextButton.setEnabled(false);
                    // The entry is encrypted before sending, so the plain password is not passed
                    // to the request.
                    password = StringUtils.encryptPassword(password);
                    HttpRequestManager.getInstance().setPayPassword(this.getClass().getSimpleName(), password, verifyCode, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResult(int requestType, NetworkResult result) {
        super.onHttpResult(requestType, result);
        int errorCode = result.getCode();
        if (errorCode == 0) {
            switch (requestType) {
                case 19:
                    // The new instance gets a null code, which TYPE_RESET never reads.
                    addFragment(R.id.activityPayPasswordContainer, newInstance(TYPE_RESET, null));
                    removeFragmentWithoutAnim(this);
                    break;
                default:
                    break;
            }
        } else {
            // Re-enabled so the user can submit again after the error toast.
            nextButton.setEnabled(true);
            TipManager.getInstance().showToast(activity, Constants.errorMessages.get(errorCode));
        }
    }
}
