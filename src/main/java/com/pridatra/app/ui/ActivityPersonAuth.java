/*
 * Chooses the first fragment from the UserPersonAuthInfo passed under PERSON_AUTH, showing the
 * result page when authentication was already applied for and the auth form otherwise. It forwards
 * activity results for request codes 100 to 102 to the ID-card scan fragment and code 103 to the
 * face scan fragment. Each of these is looked up by its simple class name as the fragment tag.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.model.UserPersonAuthInfo;

public class ActivityPersonAuth extends ActivityBase {

    /**
     * 认证信息
     */
    public static final String PERSON_AUTH = "personAuth";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_person_auth);

        UserPersonAuthInfo userPersonAuthInfo = (UserPersonAuthInfo) getIntent().getSerializableExtra(PERSON_AUTH);
        // A null extra or an applyStatus of -1 opens PERSONAL_AUTH; any other status, for example
        // 0, opens the result page.
        if (userPersonAuthInfo != null && userPersonAuthInfo.getApplyStatus() != -1) {
            //有信息 直接跳转结果页面
            addFragment(createFragment(Constants.FRAGMENT_IDS.PERSON_AUTH_RESULT), R.id.activityPersonAuthContainer, false, false);
        } else {
            addFragment(createFragment(Constants.FRAGMENT_IDS.PERSONAL_AUTH), R.id.activityPersonAuthContainer, false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment for each code must be attached under that tag when the result arrives,
        // since it is called without a null check; other codes get only the inherited handling.
        if (requestCode == 101 || requestCode == 102 || requestCode == 100) {
            FragmentPersonScanIdCardAuthNew fragmentPersonScanIdCardAuth = (FragmentPersonScanIdCardAuthNew) getSupportFragmentManager().findFragmentByTag(FragmentPersonScanIdCardAuthNew.class.getSimpleName());
            fragmentPersonScanIdCardAuth.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 103) {
            FragmentPersonScanFaceAuth fragmentPersonScanFaceAuth = (FragmentPersonScanFaceAuth) getSupportFragmentManager().findFragmentByTag(FragmentPersonScanFaceAuth.class.getSimpleName());
            fragmentPersonScanFaceAuth.onActivityResult(requestCode, resultCode, data);
        }
    }
}
