/*
 * Shows the logged-in user's profile header and a menu of account entries, and sends taps on them
 * to other screens. onCreateView inflates the layout into the inherited rootView.
 * onActivityCreated looks up the views there and makes this fragment their click listener, and
 * onResume fills the header from the current login user. onClick reads the login user again and
 * switches on the tapped view's id: it either starts an activity directly or asks the host
 * activity to open a fragment id inside a given activity class.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.opt.ui.MyFavoriteActivity;
import com.pridatra.app.ui.coupon.ActivityMyCoupon2;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.StringUtils;

public class FragmentMe extends FragmentBase {

	/**
	 * These are found once in onActivityCreated and filled on each onResume, so they stay null
	 * until the activity has been created.
	 */
	private ImageView headImageView;
	private TextView nicknameView;
	private TextView accountView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in the inherited rootView because onActivityCreated and onResume look
		// views up through it. attachToRoot is false because the fragment manager adds the view
		// itself.
		rootView = inflater.inflate(R.layout.fragment_me,
				container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		headImageView = (ImageView)rootView.findViewById(R.id.headImageView);
		// Every view that gets this fragment as its listener ends up in onClick, which tells them
		// apart by id.
		headImageView.setOnClickListener(this);
		nicknameView = (TextView)rootView.findViewById(R.id.nicknameView);
		accountView = (TextView)rootView.findViewById(R.id.accountView);
		
		rootView.findViewById(R.id.meView).setOnClickListener(this);
		
		ImageView QRCode = (ImageView)rootView.findViewById(R.id.QRCode);
		QRCode.setImageResource(R.drawable.qr);
		
		ImageView forwardAarowView = (ImageView)rootView.findViewById(R.id.forwardAarowView);
		forwardAarowView.setImageResource(R.drawable.arrow);
		
		rootView.findViewById(R.id.couponContainer).setOnClickListener(this);
		ImageView couponImageView = (ImageView)rootView.findViewById(R.id.couponImageView);
		couponImageView.setImageResource(R.drawable.me_mycoupon_icon);
		
		rootView.findViewById(R.id.walletContainer).setOnClickListener(this);
		ImageView walletImageView = (ImageView)rootView.findViewById(R.id.walletImageView);
		walletImageView.setImageResource(R.drawable.me_wallet_icon);
		
		View myTeamView = rootView.findViewById(R.id.myTeamView);
		View addFriendsView = rootView.findViewById(R.id.addFriendsView);
		View myDynamicView = rootView.findViewById(R.id.myDynamic);
		View myFavoriteView = rootView.findViewById(R.id.myFavorite);
		View myAddressView = rootView.findViewById(R.id.myAddressView);
		View settingView = rootView.findViewById(R.id.settingView);
		
		myTeamView.setOnClickListener(this);
		addFriendsView.setOnClickListener(this);
		myDynamicView.setOnClickListener(this);
		myAddressView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		myFavoriteView.setOnClickListener(this);
		
		// The fragment callback is registered only when a logged-in user with user data is
		// present.
		if(activity != null) {
			if(loadLoginUser() != null && loadLoginUser().getUser() != null) {
				activity.setFragmentCallback((ActivityBase.FragmentCallback) this);
			}
			
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The login user is read again on each resume, so profile changes made on other screens
		// show when the user comes back.
		loginUser = getLoginUser();
		
		// The header is filled only for a logged-in user while this fragment is visible and a
		// toolbar config exists. Otherwise every view keeps its previous content.
		if(loginUser != null && loginUser.getUser() != null && !isHidden() && toolbarConfig != null) {
			toolbarConfig.navigationVisible = false;
			toolbarConfig.showMiddleTitle = true;
			toolbarConfig.title = getString(R.string.my);
			toolbarConfig.showRightText = false;
			applyToolbarState();
			
			String headImageUrl = loginUser.getUser().getHeadimg();
			// An empty URL shows the default head image. Any other URL is loaded asynchronously by
			// the image loader with getRoundedOptions(10).
			if(!StringUtils.isEmpty(headImageUrl)) {
				ImageLoader.getInstance().displayImage(headImageUrl, headImageView, ImageOptionsUtils.getRoundedOptions(10));
			} else {
				headImageView.setImageResource(R.drawable.default_head_image);
			}
			
			nicknameView.setText(loginUser.getUser().getNickname());
			
			// With no account the phone number is shown. Otherwise the account follows a fixed
			// label prefix.
			if(StringUtils.isEmpty(loginUser.getUser().getAccount())) {
				accountView.setText(loginUser.getUser().getMphonenum());
			} else {
				accountView.setText("\u661f\u8fb0\u53f7: " + loginUser.getUser().getAccount());
			}
			
			ImageView sexTagView = (ImageView)rootView.findViewById(R.id.sexTagView);
			sexTagView.setVisibility(View.VISIBLE);
			
			// Sex code 1 picks the male tag. Every other value, such as 0, shows the female tag.
			if(loginUser.getUser().getSex() == 1) {
				sexTagView.setImageResource(R.drawable.me_sex_male);
			} else {
				sexTagView.setImageResource(R.drawable.me_sex_female);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Without a logged-in user every tap is ignored, including taps on entries that never use
		// the user data.
		loginUser = getLoginUser();
		if(loginUser == null || loginUser.getUser() == null) {
			return;
		}
		
		int id = v.getId();
		switch (id) {
		case R.id.meView:
			
			// Only user type 1 opens the account info screen. For any other type the tap does
			// nothing.
			if(loginUser.getUser().getUserType() == 1) {
				activity.openFragment(Constants.FRAGMENT_IDS.MY_ACCOUNT_INFO,
						ActivityMyAccount.class);
			}
			
			break;
			
		case R.id.headImageView:
			
			if(loginUser != null && loginUser.getUser() != null) {
				String headimg = loginUser.getUser().getHeadimg();
				// With a head image URL, that single URL is passed under "imageUrls" to the image
				// viewer. With none, the image library browser is started from this fragment.
				if(!StringUtils.isEmpty(headimg)) {
					Intent intent = new Intent(activity, ActivityShowImages.class);
					intent.putExtra("imageUrls", loginUser.getUser().getHeadimg());
					activity.openFragment(Constants.FRAGMENT_IDS.SHOW_IMAGES, intent);
				} else {
					ActivityImageLibraryBrowser.startFromFragment(FragmentMe.this);
				}
			}
			
			break;
		case R.id.couponContainer:
			// The coupon, team and favorite entries start their activities directly. The other
			// entries go through activity.openFragment with a fragment id and the activity class
			// that hosts it.
			Intent intent = new Intent(activity, ActivityMyCoupon2.class);
			startActivity(intent);

			break;
		case R.id.walletContainer:
			activity.openFragment(Constants.FRAGMENT_IDS.PURSE,
					ActivityMyAccount.class);
			break;
		case R.id.myTeamView:
			Intent mTeamIntent = new Intent(activity, ActivityMyClient.class);
			startActivity(mTeamIntent);
			break;
		case R.id.addFriendsView:
			activity.openFragment(Constants.FRAGMENT_IDS.ADD_FRIENDS,
					ActivityMyAccount.class);
			break;
		case R.id.myDynamic:
			activity.openFragment(Constants.FRAGMENT_IDS.MY_DYNAMIC,
					ActivityMyAccount.class);
			break;
		case R.id.myFavorite:
			Intent favoriteIntent = new Intent(activity, MyFavoriteActivity.class);
			startActivity(favoriteIntent);
			break;
		case R.id.myAddressView:
			// The static operationType must be set to 1 before the address screen opens, because
			// the request does not carry it.
			FragmentPersonShippingAddress.operationType = 1;
			activity.openFragment(Constants.FRAGMENT_IDS.PERSON_SHIPPING_ADDRESS,
					ActivityDealDetail.class);
			break;
		case R.id.settingView:
			activity.openFragment(Constants.FRAGMENT_IDS.SETTING,
					ActivityMyAccount.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onHttpResult(final int tag, final NetworkResult networkResult) {
		super.onHttpResult(tag, networkResult);

		if (activity == null) {
			return;
		}

		// Only a non-zero result code dismisses the loading indicator here. A code of 0 leaves it
		// as it is.
		if (networkResult.getCode() != 0) {
			dismissLoadingDelayed();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning true marks the back press as handled, so the default back handling does not
		// run after goHome.
		goHome();
		return true;
	}
}
