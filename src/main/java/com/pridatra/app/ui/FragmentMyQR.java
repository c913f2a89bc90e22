package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.model.User;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.ImageLoadUtils;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.StringUtils;

/**
 * 我的二维码: the logged-in user's card with a QR code of qrPrefix followed by the phone number.
 */
public class FragmentMyQR extends FragmentBase {

    /**
     * Put before the user's value in every QR code of a user. A scanner takes the text after the
     * last '=' as the value.
     */
    public static String qrPrefix = "http://app.example/qrcode?id=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_qr, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a logged-in user the card keeps its layout defaults and shows no QR code.
        if (loginUser == null || loginUser.getUser() == null) {
            return;
        }
        User user = loginUser.getUser();

        ImageView headImageView = (ImageView) rootView.findViewById(R.id.headImageView);
        if (!StringUtils.isEmpty(user.getHeadimg())) {
            ImageLoader.getInstance().displayImage(user.getHeadimg(), headImageView, ImageOptionsUtils.getRoundedOptions(10));
        }
        ((TextView) rootView.findViewById(R.id.nicknameView)).setText(user.getNickname());
        ((ImageView) rootView.findViewById(R.id.sexTagView)).setImageResource(
                user.getSex() == 1 ? R.drawable.me_sex_male : R.drawable.me_sex_female);
        TextView regionNameView = (TextView) rootView.findViewById(R.id.regionNameView);
        if (user.getUserRegion() != null) {
            regionNameView.setText(user.getUserRegion().getRegion());
        } else {
            regionNameView.setVisibility(View.GONE);
        }

        ImageLoadUtils.showQRCode(qrPrefix + user.getMphonenum(),
                (ImageView) rootView.findViewById(R.id.QRCodeView), DensityUtil.dpToPxDefault(180));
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
        if (toolbarConfig != null) {
            toolbarConfig.useMenu = false;
            toolbarConfig.title = "我的二维码";
        }
        super.applyToolbarState();
    }
}
