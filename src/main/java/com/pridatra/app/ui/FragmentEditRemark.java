/*
 * Lets the user edit an order remark. The starting text comes from the remark argument in onCreate
 * and is put into the edit box in onActivityCreated. The toolbar's right-hand text button sends
 * the trimmed result back, then leaves the page. The back arrow returns to nextFragment when one
 * is set and otherwise leaves the click to the base class.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pridatra.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the remark of a store order. The text is posted as a String on the default EventBus,
 * where FragmentPersonDealDetail takes it, and then the order page is shown again.
 */
public class FragmentEditRemark extends FragmentBase {
    private EditText remarkEditText;
    /**
     * Starting remark from the arguments. It is null when newInstance was not used or was given
     * null, and then the edit box stays empty.
     */
    private String remark;

    public static FragmentEditRemark newInstance(String remark) {
        FragmentEditRemark fragment = new FragmentEditRemark();
        Bundle args = new Bundle();
        args.putString("remark", remark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the value is ready before onActivityCreated fills the edit box.
        if (getArguments() != null) {
            remark = getArguments().getString("remark");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_edit_remark, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        remarkEditText = (EditText) rootView.findViewById(R.id.remarkEditText);
        if (remark != null) {
            remarkEditText.setText(remark);
            // Puts the cursor after the existing text, so typing continues the remark instead of
            // starting in front of it.
            remarkEditText.setSelection(remark.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            applyToolbarState();
        }
    }

    @Override
    public void applyToolbarState() {
        if (!isHidden() && toolbarConfig != null) {
            // Shows the back arrow, a centered title and a plain text button on the right with
            // background 0. onClick handles that button as toolbarRightMenu.
            toolbarConfig.navigationVisible = true;
            toolbarConfig.showMiddleTitle = true;
            toolbarConfig.showRightText = true;
            toolbarConfig.rightText = "完成";
            toolbarConfig.rightTextBackground = 0;
            toolbarConfig.title = getString(R.string.order_remark);
        }
        super.applyToolbarState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                // 返回订单页面
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            case R.id.toolbarRightMenu:
                // The trimmed text is posted even when it is empty, so the receiver can clear the
                // remark. EventBus delivers it to every default-bus subscriber that takes a
                // String.
                EventBus.getDefault().post(remarkEditText.getText().toString().trim());
                onBackPressed();
                removeFragmentWithoutAnim(this);
                break;
        }
    }
}
