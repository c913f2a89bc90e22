/*
 * Shows who invited the logged-in user and how many people sit at each of three team levels below
 * them. If the user has no inviter yet, it instead shows a field for entering an invitation code.
 * Each resume requests the inviter profile (only when the user has a visit code) and the three
 * counts. One onHttpResult then handles every reply, dispatching on request id and response code.
 * bindUser switches between the invite-code input and the inviter card. Tapping the card or a
 * level either opens another screen or starts a request whose reply opens one. Seller screens are
 * configured through their static fields before they are opened.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.CatergoryTag;
import com.pridatra.app.model.IndustryCatergory;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserRegion;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.List;

public class FragmentMyTeam extends FragmentBase implements HttpRequestManager.HttpCallback {

	private View inviteCodeContainer;
	private View personDetailContainer;

	private EditText inviteCodeEdit;
	private Button addInvitationButton;

	private TextView serviceTagView;
	private TextView signatureView;

	private TextView nickNameView;
	private ImageView sexView;

	private TextView oneLevelCountView;
	private TextView twoLevelCountView;
	private TextView threeLevelCountView;

	private View oneLevelContainer;
	private View twoLevelContainer;
	private View threeLevelContainer;

	private ImageView headImageView;

	/**
	 * The level counts are kept as the raw strings from the server, and onTeamLevelClick parses
	 * them when a level is tapped.
	 */
	private String oneLevelCount;
	private String twoLevelCount;
	private String threeLevelCount;

	/**
	 * The inviter currently shown on the card. bindUser(null) leaves it unchanged, and the
	 * seller-info reply reads it to choose which screen to open.
	 */
	private User selectedUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_my_team, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up and listeners set only when a login user exists; otherwise every
		// view field stays null.
		if (loginUser != null) {
			inviteCodeContainer = rootView
					.findViewById(R.id.inputInvitationCodeContainer);
			inviteCodeEdit = (EditText) rootView
					.findViewById(R.id.inputInvitationCodeExitText);

			addInvitationButton = (Button) rootView
					.findViewById(R.id.addInvitataionCodeBtn);
			addInvitationButton.setOnClickListener(this);
			personDetailContainer = rootView
					.findViewById(R.id.invivationPersonDetailContainer);
			personDetailContainer.setOnClickListener(this);

			headImageView = (ImageView) rootView
					.findViewById(R.id.invivationPersonHeadImageView);
			nickNameView = (TextView) rootView
					.findViewById(R.id.invivationPersonNickNameView);
			sexView = (ImageView) rootView
					.findViewById(R.id.invivationPersonSexView);
			serviceTagView = (TextView) rootView
					.findViewById(R.id.serviceTagView);
			signatureView = (TextView) rootView.findViewById(R.id.signatureView);

			oneLevelCountView = (TextView) rootView
					.findViewById(R.id.oneLevelTeamCountView);
			twoLevelCountView = (TextView) rootView
					.findViewById(R.id.twoLevelTeamCountView);
			threeLevelCountView = (TextView) rootView
					.findViewById(R.id.threeLevelTeamCountView);

			oneLevelContainer = rootView
					.findViewById(R.id.oneLevelTeamContainer);
			oneLevelContainer.setOnClickListener(this);

			twoLevelContainer = rootView
					.findViewById(R.id.twoLevelTeamContainer);
			twoLevelContainer.setOnClickListener(this);

			threeLevelContainer = rootView
					.findViewById(R.id.threeLevelTeamContainer);
			threeLevelContainer.setOnClickListener(this);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			applyToolbarState();
		}
		// The inviter is fetched only if the user already has a visit code. The team counts are
		// requested on every resume, so the numbers refresh each time the screen returns.
		if (loginUser != null && loginUser.getUser() != null
				&& !TextUtils.isEmpty(loginUser.getUser().getVistUserCode())) {
			showLoading();
			HttpRequestManager.getInstance().requestUserByVisitCode(className,
					loginUser.getUser().getVistUserCode(), this);
		}
		HttpRequestManager.getInstance().requestTeamCount(className, this);
		hideKeyboard();
	}

	@Override
	public void applyToolbarState() {
		if (!isHidden() && toolbarConfig != null) {
			toolbarConfig.toolbarVisibility = View.VISIBLE;
			toolbarConfig.showMiddleTitle = true;
			toolbarConfig.useCustomMiddleView = false;
			toolbarConfig.title = "我的粉丝";
		}
		super.applyToolbarState();
		if (activity != null) {
			// Registers this fragment with the activity each time the toolbar state is applied.
			activity.setActivityListener(this);
		}
	}

	@Override
	public void onHttpResult(int requestId, NetworkResult result) {
		super.onHttpResult(requestId, result);
		if (activity != null) {
			dismissLoadingDelayed();
			int respCode = result.getCode();
			// A code of -2 disables the invite-code input and skips all further handling,
			// including the success and error branches.
			if (respCode == -2) {
				if (inviteCodeEdit != null) {
					inviteCodeEdit.setEnabled(false);
				}
				return;
			}
			if (respCode == 0) {
				switch (requestId) {
				// Id 1024 fills the three level counts from the keys one, two and three. Id 1026
				// adds a success toast, stores the inviter's code on the login user and saves it
				// before showing the inviter. Id 1027 only shows the inviter.
				case 1024:
					oneLevelCount = result.getObjectString("one");
					oneLevelCountView.setText(oneLevelCount);
					twoLevelCount = result.getObjectString("two");
					twoLevelCountView.setText(twoLevelCount);
					threeLevelCount = result.getObjectString("three");
					threeLevelCountView.setText(threeLevelCount);
					break;
				case 1026:
					TipManager.getInstance().showToast(activity, "添加成功");
					User user = result.getObject(User.class);
					loginUser.getUser().setVistUserCode(user.getVistCode());
					saveLoginUser();
					bindUser(user);
					break;
				case 1027:
					user = result.getObject(User.class);
					bindUser(user);
					break;
				}
				return;
			}
			int requestResultCode;
			switch (requestId) {
			case 1001:
				dismissLoadingDelayed();
				requestResultCode = result.getCode();
				switch (requestResultCode) {
				// 100082 sets FragmentMyShop to product mode (1 equals TAB_PRODUCT) for the
				// inviter and opens the seller goods list. 100083 opens the seller account detail
				// for the inviter instead.
				case 100082:
					FragmentMyShop.showType = 1;
					FragmentMyShop.userId = this.selectedUser.getDmId();
					FragmentMyShop.nickname = this.selectedUser.getNickname();
					activity.openFragment(Constants.FRAGMENT_IDS.SELLER_GOOD_LIST,
							ActivityDaDongmen.class);
					break;
				case 100083:
					FragmentSellerAccountDetail.sellerId = this.selectedUser
							.getDmId();
					activity.openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL,
							ActivityDaDongmen.class);
					break;
				}
				break;
			case 1024:
				if (oneLevelCountView != null) {
					// On failure only the first-level count is reset to "0"; the other two keep
					// their last text.
					oneLevelCountView.setText("0");
				}
				break;
			case 1026:
				// A failed bind or lookup shows the empty invite-code input again.
				bindUser(null);
				break;
			case 1027:
				bindUser(null);
				break;
			default:
				// The toast text is looked up in Constants.errorMessages by the response code.
				TipManager.getInstance().showToast(
						activity,
						Constants.errorMessages.get(result.getCode()));
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.toolbarNavigation:
			// With a pending nextFragment, the back button shows it instead of running the base
			// navigation.
			if (nextFragment != null) {
				showFragment(nextFragment, true);
			} else {
				super.onClick(v);
			}
			break;
		case R.id.addInvitataionCodeBtn:
			String visitCode = inviteCodeEdit.getText().toString();
			if (inviteCodeEdit == null || TextUtils.isEmpty(visitCode)) {
				TipManager.getInstance().showToast(activity, "请输入邀请人的邀请码");
				return;
			}
			showLoading();
			HttpRequestManager.getInstance().requestBindInvitation(className,
					visitCode, this);
			break;
		case R.id.invivationPersonDetailContainer:
			if (selectedUser != null) {
				// Type 1 opens the person detail page directly. Type 2 first requests details and
				// continues in onHttpResult. Other types do nothing.
				switch (selectedUser.getUserType()) {
				case 1:
					if (activity != null) {
						FragmentPersonAccountDetail.currentDmId = selectedUser
								.getDmId();
						activity.openFragment(Constants.FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL,
								ActivityMyAccount.class);
					}
					break;
				case 2:
					showLoading();
					HttpRequestManager.getInstance().requestSellerInfo(
							className, selectedUser.getDmId(), this);
					break;
				}
			}
			break;
		case R.id.oneLevelTeamContainer:
		case R.id.twoLevelTeamContainer:
		case R.id.threeLevelTeamContainer:
			onTeamLevelClick(v);
			break;
		}

	}

	/**
	 * Each level's stored count is parsed. A null or non-numeric value throws
	 * NumberFormatException and leaves count at 0. Zero opens nothing, so "3" for level one opens
	 * the level-1 team list while "0" or null does not.
	 */
	private void onTeamLevelClick(View v) {
		FragmentMyTeamList fragmentMyTeamList;
		int count = 0;
		switch (v.getId()) {
		case R.id.oneLevelTeamContainer:
			try {
				count = Integer.parseInt(oneLevelCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (count != 0) {
				fragmentMyTeamList = FragmentMyTeamList.newInstance(1);
				removeFragment(fragmentMyTeamList);
				addFragment(R.id.activityMyAccountContainer,
						fragmentMyTeamList);
			}
			break;
		case R.id.twoLevelTeamContainer:
			try {
				count = Integer.parseInt(twoLevelCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (count != 0) {
				fragmentMyTeamList = FragmentMyTeamList.newInstance(2);
				removeFragment(fragmentMyTeamList);
				addFragment(R.id.activityMyAccountContainer,
						fragmentMyTeamList);
			}
			break;
		case R.id.threeLevelTeamContainer:
			try {
				count = Integer.parseInt(threeLevelCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (count != 0) {
				fragmentMyTeamList = FragmentMyTeamList.newInstance(3);
				removeFragment(fragmentMyTeamList);
				addFragment(R.id.activityMyAccountContainer,
						fragmentMyTeamList);
			}
			break;
		}

	}

	/**
	 * A non-null user replaces the input with the inviter card and stores the user. A null user
	 * brings back a cleared, enabled input. Only user types 0, 1 and 2 update the sex icon, tag
	 * and signature line; other types leave them as they were.
	 */
	private void bindUser(User user) {
		if (user != null) {
			this.selectedUser = user;
			inviteCodeContainer.setVisibility(View.GONE);
			personDetailContainer.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(user.getHeadimg())) {
				ImageLoader.getInstance()
						.displayImage(
								user.getHeadimg(),
								headImageView,
								ImageOptionsUtils
										.getRoundedOptions(10));
			}
			// Falls back to the phone number when there is no nickname.
			nickNameView.setText(TextUtils.isEmpty(user.getNickname()) ? user
					.getMphonenum() : user.getNickname());
			switch (user.getUserType()) {
			// Type 0 is shown with the "未完善" tag and the signature, or the default signature
			// string when it is empty.
			case 0:
				sexView.setVisibility(View.GONE);
				serviceTagView.setVisibility(View.VISIBLE);
				serviceTagView.setText("未完善");
				signatureView
						.setText(TextUtils.isEmpty(user.getSignat()) ? activity
								.getString(R.string.default_signat) : user
								.getSignat());
				break;
			case 1:
				sexView.setVisibility(View.VISIBLE);
				serviceTagView.setVisibility(View.GONE);
				// Sex 1 shows the male icon; every other value shows the female icon.
				if (user.getSex() == 1) {
					sexView.setImageResource(R.drawable.me_sex_male);
				} else {
					sexView.setImageResource(R.drawable.me_sex_female);
				}
				signatureView.setText(user.getSignat());
				break;
			case 2:
				sexView.setVisibility(View.GONE);
				// The tag is the name of the first tag in the first category. It stays hidden when
				// any step is missing or the name is empty.
				List<IndustryCatergory> categorys = user.getCategorys();
				serviceTagView.setVisibility(View.GONE);
				if (categorys != null && categorys.size() > 0) {
					IndustryCatergory tempCategory = categorys.get(0);
					if (tempCategory != null) {
						List<CatergoryTag> tags = tempCategory
								.getCategoryList();
						if (tags != null && tags.size() > 0) {
							CatergoryTag tag = tags.get(0);
							if (tag != null) {
								String name = tag.getName();
								if (StringUtils.isEmpty(name)) {
									serviceTagView.setVisibility(View.GONE);
								} else {
									serviceTagView.setVisibility(View.VISIBLE);
									serviceTagView.setText(name);
								}
							}
						}
					}
				}
				// The placeholder also stays when the user has no region object.
				String address = this.getString(R.string.noSellerAddress);
				UserRegion tempRegion = user.getUserRegion();
				if (tempRegion != null) {
					String temp1 = tempRegion.getRegion();
					String temp2 = tempRegion.getAddress();
					// The placeholder is used only when both region and address are empty.
					// Otherwise the region is shown with dashes removed, e.g. "Guangdong-Shenzhen"
					// becomes "GuangdongShenzhen", or the address when there is no region.
					if (StringUtils.isEmpty(temp1) && StringUtils.isEmpty(temp2)) {
						address = this.getString(R.string.noSellerAddress);
					} else {
						address = StringUtils.isEmpty(temp1) ? temp2 : temp1
								.replaceAll("-", "");
					}
				}
				signatureView.setText(address);
				break;

			}
		} else {
			inviteCodeContainer.setVisibility(View.VISIBLE);
			inviteCodeEdit.setText("");
			inviteCodeEdit.setEnabled(true);
			personDetailContainer.setVisibility(View.GONE);
		}
	}
}
