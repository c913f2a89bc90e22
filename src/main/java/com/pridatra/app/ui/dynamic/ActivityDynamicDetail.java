/*
 * Shows one user post passed in as an intent extra: author avatar, name, tag, region, time, text,
 * an image grid, an optional coupon, praise and comment counts, and a paged list of comments.
 * onCreate finds the views, reads the extra, requests the first page of comments when a user is
 * logged in, and binds the post. Each server call (load, load more, add, reply, delete, praise,
 * cancel praise) goes through HttpRequestManager with a request key. The reply comes back in
 * onHttpResult, which updates the shared comments list and counts, rebinds the post and broadcasts
 * the changed post. A horizontal popup holding the praise and comment buttons is toggled from
 * popWinContainer and collapsed by dispatchTouchEvent when a touch lands outside the praise icon.
 */
package com.pridatra.app.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.adapter.ConvertViewHolder;
import com.pridatra.app.adapter.ImageGridAdapter;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Buser;
import com.pridatra.app.model.Comments;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.DynamicCount;
import com.pridatra.app.model.Puser;
import com.pridatra.app.model.SimpleAnimationListener;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserDynamic;
import com.pridatra.app.model.UserRegion;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.ActivityDaDongmen;
import com.pridatra.app.ui.ActivityMain;
import com.pridatra.app.ui.ActivityShowImages;
import com.pridatra.app.ui.FragmentPersonAccountDetail;
import com.pridatra.app.ui.coupon.ActivityPullCouponDetail;
import com.pridatra.app.ui.coupon.CouponStyleHelper;
import com.pridatra.app.ui.customeview.EditButtonView;
import com.pridatra.app.ui.customeview.GridViewInScroll;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.ui.customeview.ListViewInScroll;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.InputUtils;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.wigdet.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态详情
 */
public class ActivityDynamicDetail extends ActivityBase implements
		AdapterView.OnItemClickListener, EditButtonView.OnEditButtonClickListener {

	/**
	 * Intent extra key whose value must be a serializable UserDynamic; without it bindDynamic
	 * shows nothing of the post.
	 */
	public final static String EXTRA_USER_DYNAMIC = "userDynamic";

	/**
	 * Request keys let onHttpResult tell the replies apart, so each value must stay distinct.
	 */
	private final static int REQUEST_ADD_COMMENT = 100;
	private final static int REQUEST_PRAISE = 101;
	private final static int REQUEST_LOAD_COMMENTS = 102;
	private final static int REQUEST_LOAD_MORE_COMMENTS = 103;
	private final static int REQUEST_DELETE_COMMENT = 104;
	private final static int REQUEST_REPLY_COMMENT = 105;
	private final static int REQUEST_CANCEL_PRAISE = 106;

	/**
	 * Threshold in updateLoadMoreState: a result with at least this many comments counts as a full
	 * page.
	 */
	private final static int PAGE_SIZE = 10;

	private ListViewInScroll commentListView;
	/**
	 * Backing list shared with commentAdapter; it is changed in place and followed by
	 * notifyDataSetChanged so the list view redraws.
	 */
	private List<Comments> comments;
	private CommentAdapter commentAdapter;

	private UserDynamic userDynamic;

	private InputMethodManager inputMethodManager; // 软键盘输入器
	private View praiseOrCommentView; // 点赞、评论view
	/**
	 * Set only when a popup animation ends, so dispatchTouchEvent ignores touches until the first
	 * toggle has finished.
	 */
	private View popupView; // 当前显示的view
	/**
	 * Guards dispatchTouchEvent from starting another collapse while one is still running.
	 */
	private boolean popupAnimating = false; // 显示动画是否在进行

	private EditButtonView editButtonView; // 评论输入view
	private ImageView headImage; // 用户头像
	private TextView userTagView; // 用户标记
	private TextView nameText; // 用户名字
	private TextView timeText; // 时间
	private TextView addressText; // 地址
	private TextView contentText; // 内容
	private TextView praiseCountText; // 点赞数量
	private TextView commentCountText; // 评论数量
	private TextView couponMoneyText; // 优惠券金额
	private LinearLayout popWinContainer; // 点赞评论popWin
	private EditText commentEdit; // 评论输入View
	private TextView praiseText; // 赞label
	private View couponTypeView; // coupon类型

	private View praiseContainer; // 点赞按钮
	private View commentContainer; // 评论按钮
	private View couponContainer;

	private View praiseIcon; // 点赞icon
	/**
	 * Set to praiseIcon before each toggle; dispatchTouchEvent reads its screen bounds to decide
	 * whether a touch is outside.
	 */
	private View touchAnchorView; // 定位点

	private GridViewInScroll imageGridView;
	private View gridContainer;

	// 加载数据相关
	private int page = 1;
	/**
	 * Counts of the shown post; onHttpResult adjusts them locally by one and rebinds instead of
	 * reloading from the server.
	 */
	private DynamicCount dynamicCount;
	private User user;
	/**
	 * Id of the logged-in user, sent as the receiver for plain top-level comments in onSendClick.
	 */
	private long userDmId; // 用户id


	private View footerView; // 加载更多
	private TextView loadMoreView;
	/**
	 * Written only by updateLoadMoreState; gates both the footer's clickability and the load-more
	 * request.
	 */
	private boolean hasMoreComments;

	/**
	 * Recorded on each tapped comment row.
	 */
	private int selectedPosition; // 选中正在删除的评论的位置
	/**
	 * Set when delete is chosen; a successful delete removes exactly this object from the list.
	 */
	private Comments deletingComment; // 正在删除的评论

	private ActionSheetDialog deleteMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, because every lookup there searches this
		// layout.
		setContentLayout(R.layout.activity_dynamic_detail_layout);

		findViews();

		// initData must run before bindDynamic, since bindDynamic reads userDynamic, and after
		// findViews, since a comments reply uses the adapter created there.
		initData();
		bindDynamic();

		// Screen title, given as an escaped literal.
		setTitleText("\u52a8\u6001\u8be6\u60c5");

	}

	private void initData() {
		// userDynamic stays null when the intent lacks the extra.
		if (getIntent() != null)
			userDynamic = (UserDynamic) getIntent().getSerializableExtra(
					EXTRA_USER_DYNAMIC);

		// Comments are requested only for a logged-in user, so without a login no list rows and no
		// footer appear.
		if (getLoginUser() != null && getLoginUser().getUser() != null) {
			user = getLoginUser().getUser();
			userDmId = user.getDmId();
			loadComments(page, REQUEST_LOAD_COMMENTS);
		}
	}


	//绑定动态数据
	private void bindDynamic() {


		// Called again after each successful change to refresh counts and the praise label; each
		// call also attaches fresh listeners that replace the earlier ones.
		if (userDynamic != null) {
			final User user = userDynamic.getUser();
			if (user != null) {

				// 头像
				String headImageUrl = ImagePicker.buildThumbnailUrl(
						user.getHeadimg(),
						(int) getResources().getDimension(R.dimen.dynamic_logo_width));

				// Loads a thumbnail sized to the logo dimension with rounded corners whose radius
				// comes from an integer resource.
				ImageLoader
						.getInstance()
						.displayImage(headImageUrl, headImage,
								ImageOptionsUtils.getRoundedOptions(
										getResources().getInteger(
												R.integer.dynamic_headImage_radius)));


				// 名字
				nameText.setText(user.getNickname());
				// Sets the author's tag label.
				InputUtils.setUserTag(userTagView, user);

				// Read once here; the value 3 later turns on the coupon section.
				int publish =  userDynamic.getPublish();

				// 地址
				UserRegion region = user.getUserRegion();

				// Both parts present gives "region address"; only one gives that one; with
				// neither, or with no region, the text is left as it was.
				if (region != null){
					String regionName = region.getAddress();
					String wikiName = region.getRegion();

					if (!StringUtils.isEmpty(regionName) && !StringUtils.isEmpty(wikiName))
						addressText.setText(wikiName + " " + regionName);
					else if (StringUtils.isEmpty(regionName) && !StringUtils.isEmpty(wikiName))
						addressText.setText(wikiName);
					else if (!StringUtils.isEmpty(regionName) && StringUtils.isEmpty(wikiName))
						addressText.setText(regionName);
				}

				//发布时间
				timeText.setText(DateTimeHelper.formatTimeAgo(userDynamic.getCrtime()));

				// 点赞数和评论数
				dynamicCount = userDynamic.getDynamicCount();
				// Counts are shown as plain numbers through string concatenation.
				praiseCountText.setText(dynamicCount.getPraiseCount() + "");
				commentCountText.setText(dynamicCount.getCommentCount() + "");

				// buserTag
				InputUtils.setUserTag(userTagView, user);

				// Allows the post text to wrap over several lines.
				contentText.setSingleLine(false);
				contentText.setText(userDynamic.getContent());


				final String[] imgs = userDynamic.getImgs();

				// The image grid is shown only when the post has an image array; otherwise the
				// container keeps its layout visibility.
				if (imgs != null){
					gridContainer.setVisibility(View.VISIBLE);
					imageGridView.setAdapter(new ImageGridAdapter(context, imgs, ImagePicker.calculateItemWidth(context)));
				}


				// 优惠券
				if (publish == 3) {
					// Called only when publish is 3.
					showCoupon(user);
				}

				// Snapshot of the praise state at bind time, captured by the listener below.
				// Example: false sends a praise; on success onHttpResult sets the state to true
				// and rebinds, so the next tap sends a cancel.
				final boolean praised = userDynamic.isPraise();
				// Picks one of two escaped labels by the captured praise state.
				praiseText.setText(praised ? "\u53d6\u6d88" : "\u8d5e");

				//点赞操作


				praiseContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a login only the login dialog appears and no request is sent.
						if (!ActivityMain.isLoggedIn())
							ActivityMain.showLoginDialog(
									ActivityDynamicDetail.this, "");
						else {
							if (praised) //取消赞，只有赞过的才能取消
								HttpRequestManager.getInstance().cancelPraise(
										userDynamic.getDmId(),
										REQUEST_CANCEL_PRAISE,
										ActivityDynamicDetail.this);
							else
								HttpRequestManager.getInstance().praise(
										userDynamic.getDmId(),
										REQUEST_PRAISE,
										ActivityDynamicDetail.this);
						}
					}
				});


				//图片点击
				imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The array is copied into an ArrayList because putStringArrayListExtra
						// takes only that type.
						List<String> arrays = Arrays.asList(imgs);
						ArrayList<String> list = new ArrayList<String>();
						list.addAll(arrays);

						//创建参数
						Intent intent = new Intent(ActivityDynamicDetail.this, ActivityShowImages.class);
						intent.putStringArrayListExtra("imageArrayUrls", list);
						intent.putExtra("positionToShow", position);

						// The tapped position is passed so the viewer opens at the image that was
						// tapped.
						openFragment(Constants.FRAGMENT_IDS.SHOW_IMAGES, intent);

					}
				});

				// 显示或收起点赞评论弹窗
				popWinContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hides the soft keyboard before the popup animates.
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// The anchor must be set before animating so that later outside-touch
						// checks measure the praise icon.
						touchAnchorView = praiseIcon;
						// Toggles by current visibility: visible collapses the popup, hidden
						// expands it.
						if (praiseOrCommentView.getVisibility() == View.VISIBLE) {
							animatePopup(false, praiseOrCommentView);
						} else {
							animatePopup(true, praiseOrCommentView);
						}
					}
				});
			}
		}
	}

	/**
	 * The request key decides whether onHttpResult treats the reply as the first page or as a
	 * further page.
	 */
	private void loadComments(int page, int requestKey) {

		showLoading();
		// 加载评论
		HttpRequestManager.getInstance().loadComments(
				userDynamic.getDmId(), page,
				requestKey, this);
	}

	/**
	 * 显示优惠券
	 *
	 * @param user
	 *            拥用者
	 */
	private void showCoupon(final User user) {
		// The container is shown even when the post has no coupon; then the texts stay unset and
		// no click listener is attached.
		couponContainer.setVisibility(View.VISIBLE);

		final Coupon coupon = userDynamic.getCoupon();

		// These views are looked up on each call, because showCoupon runs again whenever
		// bindDynamic does.
		TextView couponName = (TextView) findViewById(R.id.coupon_name);
		TextView couponDetail = (TextView) findViewById(R.id.couponDetail);

		// Only with a coupon are the texts filled and the click to the coupon detail attached.
		if (coupon != null) {
			couponName.setText(coupon.getName());
			couponMoneyText.setText(coupon.getMeasure());
			couponDetail.setText(coupon.getExplainTxt());

			// 优惠券类型
			CouponStyleHelper.getInstance().setCouponItemBackground(coupon.getType(), couponTypeView);

			// 优惠券点击
			couponContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openCouponDetail(coupon, user);
				}
			});
		}
	}

	private void findViews() {
		// Created before the adapter so the adapter wraps this same list.
		comments = new ArrayList<Comments>();
		commentListView = (ListViewInScroll) findViewById(R.id.commentList);
		// The distance label is hidden on this screen.
		findViewById(R.id.tvDistance).setVisibility(View.GONE);
		headImage = (ImageView) findViewById(R.id.headImage);
		nameText = (TextView) findViewById(R.id.tvName);
		praiseText = (TextView) findViewById(R.id.tvPraise);
		userTagView = (TextView) findViewById(R.id.userTag);
		timeText = (TextView) findViewById(R.id.tvTime);
		addressText = (TextView) findViewById(R.id.tvAddress);
		contentText = (TextView) findViewById(R.id.dynamicContent);
		praiseCountText = (TextView) findViewById(R.id.tvPraiseNum);
		commentCountText = (TextView) findViewById(R.id.tvCommentNum);
		couponMoneyText = (TextView) findViewById(R.id.coupon_money);
		praiseIcon = findViewById(R.id.ivPriase);
		imageGridView = (GridViewInScroll) findViewById(R.id.iamgeGridView);
		gridContainer = findViewById(R.id.gridContainer);
		couponContainer = findViewById(R.id.couponContainer);
		praiseContainer = findViewById(R.id.praiseContainer);
		commentContainer = findViewById(R.id.commentContainer);
		// Hidden by default; showCoupon reveals it for publish value 3.
		couponContainer.setVisibility(View.GONE);

		praiseOrCommentView = findViewById(R.id.praiseOrCommentView);
		popWinContainer = (LinearLayout) findViewById(R.id.popWinContainer); // 点赞评论popWin
		// The popup starts hidden, so the first tap on popWinContainer expands it.
		praiseOrCommentView.setVisibility(View.GONE);

		editButtonView = (EditButtonView) findViewById(R.id.editBottomView);
		couponTypeView = findViewById(R.id.couponType);


		commentAdapter = new CommentAdapter(context, comments);
		commentListView.setOnItemClickListener(this);
		// Replaced by bindDynamic's toggle listener when the post has a user.
		popWinContainer.setOnClickListener(this);
		commentContainer.setOnClickListener(this);
		commentListView.setAdapter(commentAdapter);


		// By default Send goes to onSendClick; a reply swaps this listener until the input is
		// reset.
		editButtonView.setOnEditTextButtonViewClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Kept so resetCommentInput and the comment button can clear the text and restore the
		// hint.
		commentEdit = editButtonView.getEditText();
	}

	/**
	 * 发送评论
	 */
	private void sendComment(long receiver) {
		// Empty content shows a toast and sends nothing.
		String content = editButtonView.getContent();
		if (StringUtils.isEmpty(content))
			TipManager.getInstance().showToast(context,
					getString(R.string.please_input_content));
		else {
			// The loading view is hidden again in onHttpResult.
			showLoading();

			HttpRequestManager.getInstance().addComment(receiver,
					content, userDynamic.getDmId(), REQUEST_ADD_COMMENT, this);

		}
	}

	/**
	 * @param open
	 *            是否开启点赞、评论
	 */
	private void animatePopup(boolean open, final View view) {
		// One listener serves all three animations; when an animation ends it records the popup
		// view, hides the view after a collapse, and clears popupAnimating.
		SimpleAnimationListener listener = new SimpleAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				popupView = view;

				if (!open) {
					view.setVisibility(View.GONE);
				}

				popupAnimating = false;
			}
		};

		// Opening expands the container and both buttons. Closing collapses them and hides the
		// view only at the end, so the collapse stays visible.
		if (open) {
			popupAnimating = true;

			ViewAnimator.expandHorizontally(view, listener);
			ViewAnimator.expandHorizontally(view.findViewById(R.id.commentContainer), listener);
			ViewAnimator.expandHorizontally(view.findViewById(R.id.praiseContainer), listener);

		} else {
			popupAnimating = true;

			ViewAnimator.collapseHorizontally(view, listener);
			ViewAnimator.collapseHorizontally(view.findViewById(R.id.commentContainer), listener);
			ViewAnimator.collapseHorizontally(view.findViewById(R.id.praiseContainer), listener);

		}
	}

	@Override
	public void onSendClick() {
		// A plain comment uses the logged-in user's id as the receiver.
		sendComment(userDmId);

	}

	/**
	 * 打开优惠券详情
	 */
	private void openCouponDetail(Coupon coupon, User user) {
		// The coupon detail screen gets the coupon id and its owner, passed as a serializable
		// extra.
		Intent intent = new Intent(context, ActivityPullCouponDetail.class);
		intent.putExtra("couponId", coupon.getDmId());
		intent.putExtra("couponUser", user);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {


		int count = commentListView.getChildCount();

		if (position != count - 1){ // 排除底部加载更多

			LogUtils.debug(TAG, "listView child count = " + count);
			LogUtils.debug(TAG, "list data count = " + comments.size());

			LogUtils.debug(TAG, "position = " + position);

			// Index of the tapped row; the REQUEST_DELETE_COMMENT result removes the comment
			// chosen in the delete menu, not this index.
			selectedPosition = position;

			// Positions map straight onto the list because the list view has no header rows.
			final Comments comment = comments.get(position);


			final Puser puser = comment.getPuser();

			// Only a logged-in user gets the delete menu or the reply input; otherwise the tap
			// does nothing.
			if (getLoginUser() != null && getLoginUser().getUser() != null){
				// Comments written by the logged-in user open the delete menu; anyone else's
				// comment opens the reply input.
				if (getLoginUser().getUser().getDmId() == puser.getDmId())
					//弹出删除菜单
				{

					// Clears any pending reply text and target before the delete menu opens.
					resetCommentInput(commentEdit);


					// A menu with one escaped option; whatever index is chosen, the delete request
					// is sent.
					deleteMenu = new ActionSheetDialog(context, new String []{"\u5220\u9664"}, new ActionSheetDialog.ItemSelectListener() {
						@Override
						public void onItemSelected(int positon) {

							LogUtils.debug(TAG, "delete positon = " + positon);

							// Closes the menu before the request starts.
							deleteMenu.dismiss();

							//发送删除请求
							deletingComment = comment;
							showLoading();
							// Deletes by the comment's id; on success onHttpResult removes
							// deletingComment and lowers the count.
							HttpRequestManager.getInstance().deleteComment(comment.getDmId(), REQUEST_DELETE_COMMENT, ActivityDynamicDetail.this);

						}
					});


					deleteMenu.show();


				} else { //弹出回复

					// Brings up the soft keyboard for typing the reply.
					inputMethodManager.toggleSoftInput(
							0, InputMethodManager.HIDE_NOT_ALWAYS);

					// The hint combines an escaped prefix with the nickname of the comment's
					// author.
					editButtonView.setEditHint("\u56de\u590d" + puser.getNickname());
					// Swaps Send to reply mode; onHttpResult, resetCommentInput and the comment
					// button each restore the default listener.
					editButtonView.setOnEditTextButtonViewClickListener(new EditButtonView.OnEditButtonClickListener() {
						@Override
						public void onSendClick() {
							String content = editButtonView.getContent();
							if (StringUtils.isEmpty(content))
								TipManager.getInstance().showToast(context, getString(R.string.please_input_content));
							else {

								//发送回复请求
								showLoading();
								// A reply sends the author's id as receiver, the post id and the
								// parent comment id.
								HttpRequestManager.getInstance().replyComment(puser.getDmId(),
										content, userDynamic.getDmId(), comment.getDmId(), REQUEST_REPLY_COMMENT, ActivityDynamicDetail.this);


							}

						}
					});
				}
			}

		}


	}

	//还原评论输入框
	private void resetCommentInput(EditText editText){
		// Restores the default hint and Send listener and hides the keyboard, so the next send is
		// a plain comment.
		editText.setText("");
		editText.setHint("\u8bf4\u70b9\u4ec0\u4e48\u5427");
		editButtonView.setOnEditTextButtonViewClickListener(this);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

	}

	@Override
	public void onHttpResult(int requestKey, NetworkResult rs) {
		// The base class handles the reply first.
		super.onHttpResult(requestKey, rs);

		int code = rs.getCode();
		// Loading is hidden for every reply, successful or not.
		hideLoading();

		// Every reply, even a failed one, clears the input and the reply target, so a failed reply
		// loses its text.
		editButtonView.setContent("");
		editButtonView.setEditHint("\u8bf4\u70b9\u4ec0\u4e48\u5427");
		editButtonView.setOnEditTextButtonViewClickListener(this);

		// Code 0 means success; any other code takes the error branch below.
		if (code == 0) {

			switch (requestKey) {
				case REQUEST_LOAD_COMMENTS:
					// The first page is appended to whatever the list already holds.
					List<Comments> comns = rs.getObjectList(Comments.class);

					if (comns != null && comns.size() > 0) {
						this.comments.addAll(comns);
						commentAdapter.notifyDataSetChanged();
					}

					// Footer state follows the size of this page alone.
					updateLoadMoreState(comns);

					break;

				case REQUEST_LOAD_MORE_COMMENTS:

					List<Comments> comms = rs.getObjectList(Comments.class);
					if (comms != null && comms.size() > 0) {
						this.comments.addAll(comms);
						commentAdapter.notifyDataSetChanged();
					}

					updateLoadMoreState(comms);

					break;

				case REQUEST_ADD_COMMENT:
					// A new comment goes to the top of the list.
					Comments subComment = rs.getObject(Comments.class);
					if (subComment != null) {
						comments.add(0, subComment);
					}

					// The count rises by one even when the reply holds no comment object.
					dynamicCount.setCommentCount(dynamicCount.getCommentCount()+ 1);
					// Rebinding writes the new count to the screen.
					bindDynamic();

					updateLoadMoreState(comments);
					commentAdapter.notifyDataSetChanged();

					//发送广播通知评论数更改
					sendDynamicChangedBroadcast(userDynamic);
					break;

				case REQUEST_PRAISE:

					// Praise and cancel change the count by one locally, flip the praise flag,
					// then rebind so the label and listener switch.
					dynamicCount.setPraiseCount(dynamicCount.getPraiseCount() + 1);
					userDynamic.setIsPraise(true);

					bindDynamic();

					sendDynamicChangedBroadcast(userDynamic);
					break;

				case REQUEST_CANCEL_PRAISE:
					dynamicCount.setPraiseCount(dynamicCount.getPraiseCount() - 1);
					userDynamic.setIsPraise(false);

					bindDynamic();

					sendDynamicChangedBroadcast(userDynamic);
					break;


				case REQUEST_DELETE_COMMENT:

					// An empty list is skipped.
					if (comments != null && comments.size() >0){
						// Removes the comment chosen in the delete menu.
						comments.remove(deletingComment);
						commentAdapter.notifyDataSetChanged();
					}

					//动态评论数更改，本地动态数据更改
					dynamicCount.setCommentCount(dynamicCount.getCommentCount() -1);

					// While more pages remain, the footer keeps its load-more state, because the
					// list size no longer reflects a page result.
					if (!hasMoreComments)
						updateLoadMoreState(comments);
					bindDynamic();

					sendDynamicChangedBroadcast(userDynamic);
					break;

				case REQUEST_REPLY_COMMENT:

					Comments comment = rs.getObject(Comments.class);

					if (comment != null) {
						comments.add(0, comment);
						commentAdapter.notifyDataSetChanged();

						// Unlike a plain comment, a reply raises the count only when the server
						// returns the new comment.
						dynamicCount.setCommentCount(dynamicCount.getCommentCount() + 1);

						//更新评论textView
						commentCountText.setText(dynamicCount.getCommentCount() + "");

					}

					// Passes the whole list, so the footer label follows the total loaded count.
					updateLoadMoreState(comments);
					bindDynamic();
					sendDynamicChangedBroadcast(userDynamic);

					break;
			}
		} else {
			// A failed load-more takes back the increment from onClick. Example: a failed request
			// for page 2 resets page to 1, and the next tap asks for page 2 again.
			if (requestKey == REQUEST_LOAD_MORE_COMMENTS) {
				page--;
			}
			// The toast text is looked up by the error code in a shared map.
			TipManager.getInstance().showToast(context, Constants.errorMessages.get(code));
		}
	}

	/**
	 * 根据返回的评论数设置加载更多按钮状态
	 */
	private void updateLoadMoreState(List<Comments> result) {
		// The footer is added on the first result only, so later calls just update its label.
		if (commentListView.getFooterViewsCount() == 0) {
			addFooterView();
		}

		// A full page (PAGE_SIZE = 10 or more) means another page may exist; fewer means the end
		// was reached. Example: 10 returned enables load more, 7 returned shows the end label, 0
		// returned or null shows the empty label. Add and reply pass the whole loaded list, and
		// delete does so only when no more pages remain, so there the label follows the total
		// count instead, e.g. 9 loaded comments give the end state.
		if (result != null && result.size() >= PAGE_SIZE) {
			hasMoreComments = true;
			setLoadMoreText("\u52a0\u8f7d\u66f4\u591a");
		} else {
			hasMoreComments = false;
			if (result != null && result.size() > 0)
				setLoadMoreText("\u6ca1\u6709\u66f4\u591a");
			else
				setLoadMoreText("\u6682\u65e0\u8bc4\u8bba");
		}

		// The footer only takes taps while another page may exist.
		loadMoreView.setClickable(hasMoreComments);
	}

	/**
	 * 用来控制点赞、评论点击pop收起
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Outside-touch handling applies only while the popup is shown.
		if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
			Rect rectTemp = new Rect();
			// Touches inside the anchor's bounds are left to the icon's own toggle; touches
			// outside collapse the popup.
			touchAnchorView.getGlobalVisibleRect(rectTemp);
			if (!rectTemp.contains((int) ev.getX(), (int) ev.getY())) {
				// 是否正在动画中
				if (!popupAnimating) {
					// Set here as well, so that further touch events during the collapse start no
					// second animation.
					popupAnimating = true;
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					animatePopup(false, popupView);
				}
			}
		}

		// The event always continues, so a touch outside the popup also reaches the view under it.
		return super.dispatchTouchEvent(ev);
	}

	class CommentAdapter extends ArrayAdapter<Comments> {

		/**
		 * The logo size is read once per adapter instead of once per row.
		 */
		private final int commentLogoSize = (int) getResources().getDimension(
				R.dimen.dynamic_comment_user_logo);

		public CommentAdapter(Context context, List<Comments> data) {
			// Resource id 0 is passed because getView inflates its own row layout through
			// ConvertViewHolder.
			super(context, 0, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and inflates the row layout otherwise.
			ConvertViewHolder holder = ConvertViewHolder.get(context, convertView,
					parent, R.layout.dynamic_detail_commnet_item_layout,
					position);

			ImageView headImage = (ImageView) holder.findView(R.id.headImage);
			TextView userName = (TextView) holder.findView(R.id.userName);
			TextView commentContent = (TextView) holder.findView(R.id.content);
			TextView timeText = (TextView) holder.findView(R.id.time);


			final Comments item = getItem(position);
			final Buser buser = item.getBuser();
			final Puser puser = item.getPuser();

			// The author must be present for every row; the replied-to user is optional.
			String logoSrc = ImagePicker.buildThumbnailUrl(
					puser.getHeadimg(),
					commentLogoSize);
			ImageLoader
					.getInstance()
					.displayImage(
							logoSrc,
							headImage,
							ImageOptionsUtils.getRoundedOptions(getResources()
									.getInteger(
											R.integer.dynamic_comment_list_headImage_radius)));
			userName.setText(puser.getNickname());
			timeText.setText(DateTimeHelper.formatTimeAgo(item.getCrtime()));
				// With a replied-to user the row reads author, an escaped reply word, that user
				// and a colon before the text; otherwise only the text.
				if (buser != null && puser != null)
					commentContent.setText(puser.getNickname() + "\u56de\u590d" + buser.getNickname() + "\uff1a" + item.getContent());
				else
					commentContent.setText(item.getContent());

			//点击头像进入个人账户详情
			headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only user type 1 opens the account detail; the id is put in a static field
					// before the screen opens.
					if (puser.getUserType() == 1) { //跳转个人账户详情
						FragmentPersonAccountDetail.currentDmId = puser.getDmId();
						openFragment(Constants.FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL, ActivityDaDongmen.class);
					}
				}
			});

			return holder.getRootView();
		}

	}


	/**
	 * Full-width footer (-1 is match parent) that is 30 dp tall; the inflated label is kept for
	 * later text updates.
	 */
	private void createFooterView() {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.view_list_footer_layout, null);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1,
				DensityUtil.dpToPx(context, 30.0F));
		footerView.setLayoutParams(params);
		loadMoreView = (TextView) footerView.findViewById(R.id.loadMore);
		// Taps are routed to this activity's onClick by the loadMore id.
		loadMoreView.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.loadMore:
				// The page number is raised before the request, and a failure lowers it again.
				if (hasMoreComments) {
					showLoading();
					loadComments(++page, REQUEST_LOAD_MORE_COMMENTS);
				}

				break;

			case R.id.commentContainer:
				// Writing a comment requires a login; otherwise only the login dialog appears.
				if (!ActivityMain.isLoggedIn()) {
					ActivityMain.showLoginDialog(this, "");
					return;
				}

				inputMethodManager.toggleSoftInput(
						0, InputMethodManager.HIDE_NOT_ALWAYS);
				// Resets the hint and the Send listener so that the comment button always starts a
				// plain comment.
				commentEdit.setHint("\u8bf4\u70b9\u4ec0\u4e48\u5427");
				editButtonView.setOnEditTextButtonViewClickListener(this);
				break;

		}

	}

	private void addFooterView() {
		// The footer is built once and reused.
		if (footerView == null)
			createFooterView();

		commentListView.addFooterView(footerView);
	}

	private void setLoadMoreText(String text) {
		loadMoreView.setText(text);
	}




	//发送动态评论数、点赞数改变的广播
	private void sendDynamicChangedBroadcast(UserDynamic data){
		// A null post sends no broadcast; otherwise the updated post travels under the extra key
		// to receivers of this action string.
		if (data != null){
			LogUtils.info(TAG, "send dynamic changed Boradcast");
			Intent intent = new Intent("broadcast_action_dynamic_changed");
			intent.putExtra("broadcast_send_data", data);
			sendBroadcast(intent);
		}
	}



}
