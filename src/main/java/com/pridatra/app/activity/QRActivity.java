/*
 * Shows the logged-in user's avatar, nickname, sex icon and region, plus a QR code built from
 * FragmentMyQR's prefix followed by the user's phone number. All data comes from the static
 * FragmentBase.loginUser. With no user present, the views keep their layout defaults. The back
 * button closes the screen, and the menu text is turned into a share button that shares the user's
 * dmId.
 */
package com.pridatra.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.FragmentMyQR;
import com.pridatra.app.utils.ImageLoadUtils;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.ImageOptionsUtils;

/**
 * 二维码页面
 */
public class QRActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.headImageView)
    ImageView headImageView;
    @BindView(R.id.nicknameView)
    TextView nicknameView;
    @BindView(R.id.sexTagView)
    ImageView sexTagView;
    @BindView(R.id.nicknameContainer)
    LinearLayout nicknameContainer;
    @BindView(R.id.regionNameView)
    TextView regionNameView;
    @BindView(R.id.QRCodeView)
    ImageView QRCodeView;
    @BindView(R.id.qrContainer)
    RelativeLayout qrContainer;

    @Override
    protected View inflateContentView() {
        return View.inflate(this, R.layout.activity_qr, null);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("我的二维码");
        tvMenu.setText("分享");
        tvMenu.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Without a logged-in user the screen shows only its title bar and static layout content.
        if (FragmentBase.loginUser == null || FragmentBase.loginUser.getUser() == null)
            return;

        User currentUser = FragmentBase.loginUser.getUser();

        // An empty avatar URL skips loading and leaves the layout's default image.
        if (!StringUtils.isEmpty(currentUser.getHeadimg())) {
            ImageLoader.getInstance().displayImage(currentUser.getHeadimg(), headImageView, ImageOptionsUtils.getRoundedOptions(10));
        }
        nicknameView.setText(currentUser.getNickname());
        // A sex of 1 shows the male icon, and any other value, including 0, shows the female icon.
        sexTagView.setImageResource((currentUser.getSex() == 1) ? R.drawable.me_sex_male : R.drawable.me_sex_female);
        if (currentUser.getUserRegion() != null) {
            regionNameView.setText(currentUser.getUserRegion().getRegion());
        } else {
            // A missing region hides the text instead of leaving a blank line.
            regionNameView.setVisibility(View.GONE);
        }

        // The encoded text is the prefix followed by the phone number.
        String qRstr = FragmentMyQR.qrPrefix + currentUser.getMphonenum();
        int width = 180;
        ImageLoadUtils.showQRCode("" + qRstr, QRCodeView, width);
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                // The user is checked again at click time because loginUser is static and may have
                // been cleared since initData.
                if (FragmentBase.loginUser != null && FragmentBase.loginUser.getUser() != null)
                    ShareUtils.getInstance().startShare(this, String.valueOf(FragmentBase.loginUser.getUser().getDmId()), 0, null);
                break;

        }
    }
}
