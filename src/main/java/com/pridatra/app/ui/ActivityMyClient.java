/*
 * Builds its content view in code as a full-screen FrameLayout whose id is the one getContainerId
 * reports. It then opens FragmentMyClient through the base class's default-fragment call.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridatra.app.R;
import com.pridatra.app.activity.FragmentActivityBase;
import com.pridatra.app.ui.customeview.AbsToolbar;

public class ActivityMyClient extends FragmentActivityBase{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Uses the same id that getContainerId returns, so the container asked of this activity
        // exists in its view.
        layout.setId(R.id.container);
        setContentView(layout);

        openFragmentDefault(FragmentMyClient.class);
    }


    @Override
    public AbsToolbar getToolbar() {
        // This screen supplies no toolbar.
        return null;
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }
}
