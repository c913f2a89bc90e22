/*
 * Shows a dialog that cannot be cancelled, inflated from dialog_redpacket, with setters for the
 * name text, the cover image and the click listener on iv_open. The constructor runs initView, so
 * the views are bound and the setters work immediately.
 */
package com.pridatra.app.wigdet;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.LoadImageView;

public class RedPacketDialog extends Dialog {

    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.liv_img)
    LoadImageView livImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_redpacket)
    RelativeLayout rlRedpacket;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_open)
    ImageView ivOpen;
    private Activity activity;

    public RedPacketDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        initView();
    }

    /**
     * This method is public, so a later call inflates a fresh layout, rebinds the fields to its
     * views and replaces the content. Listeners set before that call stay on the old views.
     */
    public void initView() {
        View view = View.inflate(activity, R.layout.dialog_redpacket, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        // Neither the back key nor an outside touch dismisses the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOpenClickListener(View.OnClickListener listener) {
        ivOpen.setOnClickListener(listener);
    }

    public void setName(String name) {
        // Uses the tvName bound in initView.
        tvName.setText(name);
    }

    public void setCoverImage(String imgUrl) {
        // A null or empty URL keeps whatever livImg already shows.
        if (!TextUtils.isEmpty(imgUrl)) {
            livImg.setUriCircleCornerImage(imgUrl);
        }
    }
}
