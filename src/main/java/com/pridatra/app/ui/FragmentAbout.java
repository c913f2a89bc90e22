/*
 * Shows the app name and version on the about screen. Each visible resume resets the shared
 * toolbar to a back arrow with the aboutApp title and no right-hand text.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatra.app.R;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.utils.AppVersionUtils;

public class FragmentAbout extends FragmentBase {
    @BindView(R.id.txt_version_name)
    TextView txtVersionName;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Binding must come before txtVersionName is used on the next line, because the field is
        // null until then.
        new ViewInjector(this, this, view);
        // A tab separates the app name from the version name.
        txtVersionName.setText(getString(R.string.app_name) + "\t" + AppVersionUtils.getVersionName());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is changed only while this fragment is visible and the base has a toolbar
        // config.
        if (!isHidden()) {
            if (toolbarConfig != null) {
                toolbarConfig.showRightText = false;
                toolbarConfig.navigationVisible = true;
                toolbarConfig.title = getString(R.string.aboutApp);
                applyToolbarState();
            }
        }
    }
}
