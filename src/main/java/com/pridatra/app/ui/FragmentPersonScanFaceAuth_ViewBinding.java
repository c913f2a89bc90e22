/*
 * Connects FragmentPersonScanFaceAuth to its layout. The constructor looks up each view by id in
 * source and stores it in the fragment's @BindView fields. It also gives the two result buttons
 * and the start button debounced click listeners, which all call onClickByButterknife. unbind
 * reverses this by nulling those fields and listeners, and it may be called only once.
 */
package com.pridatra.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.LoadImageView;

public class FragmentPersonScanFaceAuth_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it to detect a second call.
     */
    private FragmentPersonScanFaceAuth target;

    /**
     * Kept so unbind can remove the listeners. startScanBtn has no field in the fragment, so this
     * is its only reference here.
     */
    private View startScanBtnView;
    private View scanResultLeftBtnView;
    private View scanResultRightBtnView;

    @UiThread
    public FragmentPersonScanFaceAuth_ViewBinding(final FragmentPersonScanFaceAuth target, View source) {
        this.target = target;

        target.scanBeforeContainer = Utils.findRequiredViewAsType(source, R.id.scanBeforeContainer, "field 'scanBeforeContainer'", LinearLayout.class);
        target.scanAfterContainer = Utils.findRequiredViewAsType(source, R.id.scanAfterContainer, "field 'scanAfterContainer'", LinearLayout.class);
        target.scanResultImageView = Utils.findRequiredViewAsType(source, R.id.scanResultImageView, "field 'scanResultImageView'", LoadImageView.class);
        target.scanResultRightBottomImageView = Utils.findRequiredViewAsType(source, R.id.scanResultRightBottomImageView, "field 'scanResultRightBottomImageView'", LoadImageView.class);
        target.scanResultTitleTextView = Utils.findRequiredViewAsType(source, R.id.scanResultTitleTextView, "field 'scanResultTitleTextView'", TextView.class);
        target.scanResultDesTextView = Utils.findRequiredViewAsType(source, R.id.scanResultDesTextView, "field 'scanResultDesTextView'", TextView.class);
        View scanResultLeftBtn = Utils.findRequiredView(source, R.id.scanResultLeftBtn, "field 'scanResultLeftBtn' and method 'onClickByButterknife'");
        target.scanResultLeftBtn = Utils.castView(scanResultLeftBtn, R.id.scanResultLeftBtn, "field 'scanResultLeftBtn'", Button.class);
        scanResultLeftBtnView = scanResultLeftBtn;
        // ButterKnife's debouncing ignores a click that arrives before the previous click's
        // re-enable has run on the main loop.
        scanResultLeftBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickByButterknife(view);
            }
        });
        View scanResultRightBtn = Utils.findRequiredView(source, R.id.scanResultRightBtn, "field 'scanResultRightBtn' and method 'onClickByButterknife'");
        target.scanResultRightBtn = Utils.castView(scanResultRightBtn, R.id.scanResultRightBtn, "field 'scanResultRightBtn'", Button.class);
        scanResultRightBtnView = scanResultRightBtn;
        scanResultRightBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickByButterknife(view);
            }
        });
        // Bound only for its click handler; no fragment field holds this view.
        startScanBtnView = Utils.findRequiredView(source, R.id.startScanBtn, "method 'onClickByButterknife'");
        startScanBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickByButterknife(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentPersonScanFaceAuth target = this.target;
        // A second unbind throws instead of nulling fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scanBeforeContainer = null;
        target.scanAfterContainer = null;
        target.scanResultImageView = null;
        target.scanResultRightBottomImageView = null;
        target.scanResultTitleTextView = null;
        target.scanResultDesTextView = null;
        target.scanResultLeftBtn = null;
        target.scanResultRightBtn = null;

        // Removing the listeners drops the references to the fragment that the views held through
        // them.
        scanResultLeftBtnView.setOnClickListener(null);
        scanResultLeftBtnView = null;
        scanResultRightBtnView.setOnClickListener(null);
        scanResultRightBtnView = null;
        startScanBtnView.setOnClickListener(null);
        startScanBtnView = null;
    }
}
