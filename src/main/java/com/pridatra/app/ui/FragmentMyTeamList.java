/*
 * Shows a paged, pull-to-refresh list of users for a given level and opens a detail screen when a
 * row is tapped. newInstance stores the level in the arguments. onActivityCreated reads it back,
 * adds a hidden list to the container and, for a non-zero level, sends the first request.
 * requestTeamList, onLoadMore and onRefresh share the page counter and the loading flag, and
 * onHttpResult replaces or appends rows, advances the page and clears the flag. bindUser fills
 * each row by user type; tapping a type-2 row sends a second request, and a non-zero reply to it
 * opens one of two seller screens using the id and nickname saved at tap time.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.listeners.ImageLoadScrollListener;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.DistanceUtil;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.List;

public class FragmentMyTeamList extends FragmentBase{
	/**
	 * Read from the "level" argument and passed to every list request; with 0 no request is sent
	 * when the fragment starts.
	 */
	private int level;
	private PullToRefreshRecyclerView<User> teamList;
	private RelativeLayout container;
	/**
	 * Next page to request, starting at 1. It goes up by one after each successful list reply and
	 * is reset to 1 by a refresh while idle or by resuming with no rows.
	 */
	private int page = 1;
	/**
	 * True from sending a list request until its reply arrives, whether a success, an unparsable
	 * list or an error; while it is true, requestTeamList sends nothing.
	 */
	private boolean loading;
	/**
	 * Id and nickname of the last tapped type-2 row, saved before the seller-info request so the
	 * reply branch in onHttpResult can pass them to the next screen.
	 */
	private long selectedDmId;
	private String selectedNickname;

	/**
	 * Builds the fragment with the level in its arguments, where onActivityCreated reads it back.
	 */
	public static FragmentMyTeamList newInstance(int level) {
		FragmentMyTeamList fragment = new FragmentMyTeamList();
		Bundle args = new Bundle();
		args.putInt("level", level);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_team_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(getArguments() != null) {
			level = getArguments().getInt("level");
		}

		container = (RelativeLayout) rootView.findViewById(R.id.myTeamListContainer);
		initTeamList();
		// With level 0 no request is sent, so the list added in initTeamList stays GONE.
		if(level != 0) {
			showLoading();
			requestTeamList();
		}
	}

	/**
	 * Creates the list only on the first call, so it is added to the container once; container
	 * must already be looked up, since the list is added to it.
	 */
	private void initTeamList() {
		if(teamList == null) {
			teamList = new PullToRefreshRecyclerView<User>(activity) {

				@Override
				public void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position){
					// Positions outside the loaded rows and null entries bind nothing.
					if(position >= 0 && position < getDatas().size()) {
						User item = getDatas().get(position);
						if(item != null) {
							bindUser(item, viewHolder);
						}
					}
				}

				@Override
				public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType){
					View view = LayoutInflater.from(activity).inflate(R.layout.fragment_my_team_list_item, parent, false);
					TeamViewHolder holder = new TeamViewHolder(view);
					return holder;
				}

				@Override
				public int getDataItemViewType(int position) {
					return position;
				}

				@Override
				public void onLoadMore(){
					// Uses the current page, which the last successful reply has already advanced.
					requestTeamList();
				}

				@Override
				public void onRefresh(){
					// The page is reset only when idle; if a request is in flight the page stays
					// and the call below is dropped by the loading guard.
					if(!loading) page = 1;
					requestTeamList();
				}
			};
			// Stays hidden until the first list reply arrives, success or error.
			teamList.setVisibility(View.GONE);
			teamList.getRecyclerView().addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true, true));
			container.addView(teamList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// While no rows are loaded, the next list request after resuming asks for page 1 and, on
		// success, clears the rows before adding.
		if(teamList == null || teamList.getDatas().isEmpty()) page = 1;
		if(!isHidden()) {
			if(toolbarConfig != null) {
				toolbarConfig.navigationIcon = 0;
				toolbarConfig.navigationVisible = true;
				toolbarConfig.showMiddleTitle = true;
				toolbarConfig.title = "我的粉丝";
				activity.setToolbarListener((ActivityBase.ToolbarListener) this);
			}
		}
		applyToolbarState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbarNavigation: {
				if(nextFragment != null) {
					showFragment(nextFragment, true);
				}else {
					super.onClick(v);
				}
			}
			break;

			default:
				break;
		}
	}

	/**
	 * Single path for list requests; the reply comes back through onHttpResult, which clears the
	 * loading flag.
	 */
	private void requestTeamList() {
		if(!loading) {
			loading = true;
			HttpRequestManager.getInstance().getMyTeamList(className, level, page, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHttpResult(int requestId, NetworkResult result) {
		// Replies that arrive after the fragment has lost its activity are dropped before the base
		// handler runs.
		if(activity == null) return;
		super.onHttpResult(requestId, result);

		int code = result.getCode();

		if(code == 0) {
			switch (requestId) {
				case 1025:
					List<User> list = result.getObjectList(User.class);

					// A successful reply that cannot be read as a list is shown as an error and
					// frees the loading flag without changing the page.
					if(list == null) {
						if(teamList != null) {
							teamList.setError();
							teamList.setRefreshing(false);
						}
						loading = false;
						break;
					}

					if(teamList != null) {
						// Fewer than two rows ends paging: a page of 0 or 1 rows turns load-more
						// off, while 2 or more leaves it on.
						if(list.size() < 2) teamList.setCanLoadMore(false);
						else teamList.setCanLoadMore(true);
						List<User> listData = teamList.getDatas();
						// Page 1 replaces the rows instead of appending them, and touch stays off
						// from clearing the old rows until the new ones are added.
						if(page == 1) {
							teamList.getRecyclerView().setTouchable(false);
							listData.clear();
						}
						int origin = listData.size();
						listData.addAll(list);
						// Appending to existing rows notifies only the new range, e.g. 10 rows
						// plus 10 arrivals gives notifyRangeAdded(10, 10); a first page or an
						// empty reply redraws the whole adapter.
						if(list.size() > 0 && origin > 0) {
							teamList.notifyRangeAdded(origin, listData.size() - origin);
						} else {
							teamList.refreshAdapter();
						}
						teamList.setRefreshing(false);
						// The page advances only after a success, so a failed page is asked for
						// again on the next load.
						page++;
						loading = false;
						teamList.setVisibility(View.VISIBLE);
						teamList.getRecyclerView().setTouchable(true);

					}
					break;

				default:
					break;
			}
		} else {
			switch (requestId) {
				case 1001:
					dismissLoadingDelayed();
					switch (code) {
						// These two codes show no error; each opens a seller screen for the row
						// tapped in bindUser, passing the saved id and nickname through static
						// fields of the target fragments.
						case 100082:
							FragmentSellerAccountDetail.pageMode = 0;
							FragmentMyShop.showType = 1; //点击的是我的粉丝
							FragmentMyShop.userId = selectedDmId;
							FragmentMyShop.nickname = selectedNickname;
							activity.openFragment(Constants.FRAGMENT_IDS.SELLER_GOOD_LIST, ActivityDaDongmen.class);
							break;

						case 100083:
							FragmentSellerAccountDetail.sellerId = selectedDmId;
							FragmentSellerAccountDetail.pageMode = 1;
							activity.openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL, ActivityDaDongmen.class);
							break;

						default:
							// Any other code shows the message mapped to it in
							// Constants.errorMessages.
							String msg = Constants.errorMessages.get(code);
							TipManager.getInstance().showToast(activity, msg);
							break;
					}
					break;

				case 1025:
					// A failed list reply still makes the list visible so its error state can be
					// seen, and it frees the loading flag while keeping the page.
					if(teamList != null) {
						teamList.setVisibility(View.VISIBLE);
						teamList.setError();
					}
					loading = false;
					break;

				default:
					break;
			}
		}

		// Runs for every reply that gets past the activity check, whatever its code.
		dismissLoadingDelayed();
	}

	/**
	 * Fills one row from a user and sets its click action. The layout depends on user type 0, 1 or
	 * 2; any other type only gets the head image and the name.
	 */
	private void bindUser(User user, RecyclerView.ViewHolder viewHolder) {
		//we must use final for user type for the view onClick listener
		final int userType = user.getUserType();

		TeamViewHolder holder = (TeamViewHolder)viewHolder;

		String headImage = user.getHeadimg();

		if (!TextUtils.isEmpty(headImage)) {
			// An empty head image URL falls back to the bundled default picture, drawn with the
			// same rounded options.
			ImageLoader.getInstance().displayImage(headImage, holder.headImage, ImageOptionsUtils.getRoundedOptions(10));
		} else {
			ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.register_head_default_logo), holder.headImage, ImageOptionsUtils.getRoundedOptions(10));
		}

		String nickname = user.getNickname();
		// Shows the nickname, or the phone number when the nickname is empty.
		holder.nicknameView.setText(!TextUtils.isEmpty(nickname) ? nickname : user.getMphonenum());


		if(userType == 0) {
			holder.sexIcon.setVisibility(View.GONE);
			holder.distanceIcon.setVisibility(View.GONE);
			holder.distanceView.setVisibility(View.GONE);
			holder.serviceTag.setText("未完善");
			holder.signature.setText(!TextUtils.isEmpty(user.getSignat()) ? user.getSignat() : activity.getString(R.string.default_signat));
		}else if(userType == 1) {
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.distanceView.setVisibility(View.GONE);
			holder.distanceView.setText(DistanceUtil.getInstance().formatDistance(user.getDis()));
			holder.serviceTag.setVisibility(View.GONE);

			// Sex 0 shows the female icon; any other value shows the male icon.
			int sex = user.getSex();
			if(sex == 0)
				ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.me_sex_female), holder.sexIcon, ImageOptionsUtils.getDefaultOptions());
			else
				ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.me_sex_male), holder.sexIcon, ImageOptionsUtils.getDefaultOptions());

			holder.signature.setText(!TextUtils.isEmpty(user.getSignat()) ? user.getSignat() : activity.getString(R.string.no_sinature));
		}else if(userType == 2) {
			holder.sexIcon.setVisibility(View.GONE);
			holder.distanceView.setVisibility(View.GONE);
			holder.distanceView.setText(DistanceUtil.getInstance().formatDistance(user.getDis()));
			List<IndustryCatergory> listIndustryCatery = user.getCategorys();

			//只显示第一个
			holder.serviceTag.setVisibility(View.GONE);
			// The tag text comes from the first tag of the first category; it stays hidden when
			// any step of that chain is missing or the name is empty.
			if(listIndustryCatery != null && listIndustryCatery.size() > 0 && listIndustryCatery.get(0) != null){
				IndustryCatergory ic = listIndustryCatery.get(0);
				List<CatergoryTag>  listTags = ic.getCategoryList();
				if(listTags != null && listTags.size() > 0 && listTags.get(0) != null){
					String name = listTags.get(0).getName();
					if(StringUtils.isEmpty(name))
						holder.serviceTag.setVisibility(View.GONE);
					else {
						holder.serviceTag.setVisibility(View.VISIBLE);
						holder.serviceTag.setText(name);
					}

				}
			}

			UserRegion userRegion = user.getUserRegion();
			// If both region and address are empty, the default text stays. If only region is
			// empty, the address is shown. Otherwise the region is shown with every "-"
			// removed, so "A-B-C" becomes "ABC".
			String address = getString(R.string.noSellerAddress);
			if(userRegion != null) {
				String region = userRegion.getRegion();
				String addressText = userRegion.getAddress();
				if(StringUtils.isEmpty(region) && StringUtils.isEmpty(addressText)) {
				}  else {
					if(!StringUtils.isEmpty(region)) {
						address = region.replaceAll("-", "");
					} else {
						address = addressText;
					}
				}
			}

			holder.signature.setText(address);
		}

		// 个人用户进入个人详情，商家先查询商家信息
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Type 1 opens the person detail screen with the id passed in a static field. Type
				// 2 shows loading, saves the id and nickname and asks for seller info, whose reply
				// is handled in onHttpResult. Any other type only shows a toast.
				switch (userType) {
					case 1:
						if(activity != null) {
							FragmentPersonAccountDetail.currentDmId = user.getDmId();
							activity.openFragment(Constants.FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL, ActivityContacts.class);
						}
						break;

					case 2:
						showLoading();
						selectedDmId = user.getDmId();
						selectedNickname = user.getNickname();
						HttpRequestManager.getInstance().requestSellerInfo(className, user.getDmId(), FragmentMyTeamList.this);
						break;

					default:
						//用户未完善信息，进入也白进
						TipManager.getInstance().showToast(activity, "该用户没有完善信息");
						break;

				}//end switch
			}// end onClick
		});
	}

	/**
	 * Keeps the row's views, looked up once when the row is inflated, so binding does not search
	 * the layout again.
	 */
	public static class TeamViewHolder extends FadeSlideViewHolder {
		ImageView headImage;
		TextView nicknameView;
		ImageView distanceIcon;
		TextView distanceView;
		ImageView sexIcon;
		TextView serviceTag;
		TextView signature;

		public TeamViewHolder(View itemView){
			super(itemView);
			bindViews(itemView);
		}

		private void bindViews(View view){
			headImage = (ImageView) view.findViewById(R.id.headImageView);
			nicknameView = (TextView) view.findViewById(R.id.nicknameView);
			distanceIcon = (ImageView) view.findViewById(R.id.distanceImageView);
			distanceView = (TextView) view.findViewById(R.id.distanceView);
			sexIcon = (ImageView) view.findViewById(R.id.invivationPersonSexView);
			serviceTag = (TextView) view.findViewById(R.id.serviceTagView);
			signature = (TextView) view.findViewById(R.id.signatureView);
		}
	}

}
