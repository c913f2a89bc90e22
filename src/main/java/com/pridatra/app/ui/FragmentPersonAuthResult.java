/*
 * Shows the outcome of a personal identity verification, read from the hosting activity's intent,
 * and lets the user start it again. Once the activity is created it checks the "personAuth" extra;
 * without it the screen shows a toast and finishes, otherwise it fills in the status, name and ID
 * number. Status 2 swaps in a failure panel with the review reason. onResume sets up the shared
 * toolbar, and the resubmit button brings up a scan-ID-card fragment in the activity's container.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.utils.TipManager;

public class FragmentPersonAuthResult extends FragmentBase {

    private UserPersonAuthInfo personAuthInfo;

    private FragmentPersonManulAuth manualAuthFragment;
    /**
     * Created on the first resubmit tap and kept, so later taps reshow this same instance instead
     * of adding another.
     */
    private FragmentPersonScanIdCardAuthNew scanIdCardFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_auth_result, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = activity.getIntent();

        // A missing intent and a missing extra both end the screen, since every view filled in
        // below depends on the auth info.
        if (null == intent || intent.getSerializableExtra("personAuth") == null) {
            TipManager.getInstance().showToast(activity, "未知错误", 0);
            activity.finish();
            return;
        }
        TextView applicantStatusView = (TextView) rootView.findViewById(R.id.applicantStatusView);
        TextView nameView = (TextView) rootView.findViewById(R.id.nameView);
        TextView IDNumberView = (TextView) rootView.findViewById(R.id.IDNumberView);
        LinearLayout workContainer = (LinearLayout) rootView.findViewById(R.id.workContainer);
        TextView authFailedReasonView = (TextView) rootView.findViewById(R.id.authFailedReasonView);

        rootView.findViewById(R.id.resubmitAuthView).setOnClickListener(this);
        View applicantFailedView = rootView.findViewById(R.id.applicantFailedView);
        // Hidden by default; only the failed status (2) reveals it, and it then also hides the
        // normal applicant panel.
        applicantFailedView.setVisibility(View.GONE);
        personAuthInfo = (UserPersonAuthInfo) intent.getSerializableExtra("personAuth");
        if (null != personAuthInfo) {
            // A status outside 0 to 2 matches no case, so the status text stays as laid out while
            // the name and ID number are still set.
            switch (personAuthInfo.getApplyStatus()) {
                case 0://审核中
                    applicantStatusView.setText("审核中");
                    applicantStatusView.setTextColor(Color.RED);
                    break;
                case 1://审核通过
                    applicantStatusView.setTextColor(Color.GREEN);
                    applicantStatusView.setText("审核通过");
                    break;
                case 2://审核失败
                    rootView.findViewById(R.id.applicantParentView).setVisibility(View.GONE);
                    applicantFailedView.setVisibility(View.VISIBLE);
                    applicantStatusView.setText("审核失败");
                    applicantStatusView.setTextColor(Color.RED);
                    authFailedReasonView.setText(personAuthInfo.getApplyReviewContont());
                    authFailedReasonView.setTextColor(Color.RED);
                    break;
            }

            nameView.setText(personAuthInfo.getName());
            IDNumberView.setText(personAuthInfo.getPno());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden or without a toolbar config, so a hidden fragment does not
        // overwrite the toolbar of the one on screen.
        if (!isHidden() && null != toolbarConfig) {
            toolbarConfig.showMiddleTitle = true;
            toolbarConfig.title = activity.getString(R.string.personAuth);
            toolbarConfig.navigationVisible = true;
            toolbarConfig.showRightText = false;
            applyToolbarState();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.resubmitAuthView:
                // First tap creates the fragment, registers it and adds it to the container; any
                // later tap just shows the existing one.
                if (null == scanIdCardFragment) {
                    scanIdCardFragment = new FragmentPersonScanIdCardAuthNew();
                    setPreviousFragment(scanIdCardFragment);
                    addFragment(R.id.activityPersonAuthContainer, scanIdCardFragment);
                } else {
                    showFragment(scanIdCardFragment, true);
                }
                break;
        }
    }
}
