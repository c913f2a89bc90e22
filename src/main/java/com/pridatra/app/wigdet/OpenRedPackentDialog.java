/*
 * Shows a dialog that cannot be cancelled, built from dialog_openredpacket, which displays two
 * numeric values and an optional image and puts a caller-supplied click listener on tv_submit. The
 * constructor inflates and binds the layout, so the setters can be called right after
 * construction.
 */
package com.pridatra.app.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.LoadImageView;

public class OpenRedPackentDialog extends Dialog {

    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_bamboo)
    TextView tvBamboo;
    @BindView(R.id.liv_img)
    LoadImageView livImg;

    private Context context;

    public OpenRedPackentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        // ButterKnife binds against this inflated view directly, so binding works before
        // setContentView attaches it.
        View view = View.inflate(context, R.layout.dialog_openredpacket, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        // Neither the back key nor an outside touch closes the dialog, so code has to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setSubmitClickListener(View.OnClickListener listener) {
        tvSubmit.setOnClickListener(listener);
    }

    public void setRewardInfo(String imgUrl, double doubleIntegral, double bamboo) {
        // String.valueOf keeps Java's double formatting, so 5 shows as "5.0".
        tvIntegral.setText(String.valueOf(doubleIntegral));
        tvBamboo.setText(String.valueOf(bamboo));
        // A null or empty URL leaves livImg unchanged.
        if (!TextUtils.isEmpty(imgUrl)) {
            livImg.setUri(imgUrl);
        }
    }
}
