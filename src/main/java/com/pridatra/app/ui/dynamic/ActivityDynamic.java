/*
 * Shows a paged feed of user posts in a pull-to-refresh list, binding each post's author,
 * location, distance, counters, text, image grid and optional coupon, and lets the user praise a
 * post, open its details, view its images or publish a new one. requestDynamics sends a page
 * request tagged with a request code, and onHttpResult branches on that code to replace, append to
 * or adjust the shared dynamics list, which is the same list object the recycler view displays,
 * before redrawing. A praise reply finds its post through clickedPosition, which is recorded when
 * the praise is tapped and read when the reply arrives. Tapping a row's toggle expands or
 * collapses its action strip through animateActions, and dispatchTouchEvent collapses an open
 * strip when a touch lands outside the tapped row's praise icon.
 */
package com.pridatra.app.ui.dynamic;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.adapter.ImageGridAdapter;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.DynamicCount;
import com.pridatra.app.model.SimpleAnimationListener;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserDynamic;
import com.pridatra.app.model.UserRegion;
import com.pridatra.app.ui.ActivityPostPhotoAndText;
import com.pridatra.app.ui.ActivityShowImages;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.coupon.ActivityPullCouponDetail;
import com.pridatra.app.ui.coupon.CouponStyleHelper;
import com.pridatra.app.ui.customeview.GridViewInScroll;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.listeners.ImageLoadScrollListener;
import com.pridatra.app.ui.listeners.OnCompleteListener;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.DistanceUtil;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.InputUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;
import com.pridatra.app.wigdet.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态（主页）
 */
public class ActivityDynamic extends ActivityDynamicBase implements HttpRequestManager.HttpCallback, OnCompleteListener {

    /**
     * Activity-result codes, matched in onActivityResult when the publish screen returns.
     */
    private static final int REQUEST_PUBLISH = 1;
    private static final int REQUEST_EDIT = 2;
    /**
     * HTTP request codes; each call passes one to HttpRequestManager, and the same code comes back
     * to onHttpResult to select how the reply is applied.
     */
    private static final int REQUEST_LOAD_FIRST = 100;
    private static final int REQUEST_LOAD_MORE = 101;
    private static final int REQUEST_REFRESH = 102;
    private static final int REQUEST_PRAISE = 103;
    private static final int REQUEST_CANCEL_PRAISE = 104;
    /**
     * Number of the last requested page, starting at 1. onRefresh resets it to 1, onLoadMore
     * raises it before sending, and a failed load-more lowers it again in onHttpResult.
     */
    private int pageIndex = 1;

    /**
     * Avatar edge length in pixels, read from a dimension resource in initRecyclerView and used as
     * both width and height of the avatar image URL.
     */
    private int logoWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already set the layout and found the container, which
        // initRecyclerView needs in order to add the list.
        setupTitleBar();
        initRecyclerView();

    }

    private void initRecyclerView() {
        // Anonymous subclass that supplies row binding, holder creation and the load-more and
        // refresh hooks, both of which go through requestDynamics.
        recyclerView = new PullToRefreshRecyclerView<UserDynamic>(context) {
            @Override
            public void bindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {

                // Positions outside the dynamics list are left unbound, so an empty or not yet
                // assigned list never throws here.
                if (position < 0) {
                    return;
                }

                if (dynamics == null) {
                    return;
                }

                if (position >= dynamics.size()) {
                    return;
                }

                final DynamicViewHolder viewHolder = (DynamicViewHolder) holder;
                // Holders are reused, so the action strip and coupon block are hidden first and a
                // previously bound post cannot leave them showing.
                viewHolder.couponContainer.setVisibility(View.GONE);
                viewHolder.actionContainer.setVisibility(View.GONE);
                viewHolder.couponContainer.setVisibility(View.GONE);
                viewHolder.praiseContainer.setOnClickListener(ActivityDynamic.this);

                final UserDynamic dynamic = dynamics.get(position);
                // Holds the post bound most recently; the headImage case in onClick reads it.
                currentDynamic = dynamic;
                if (dynamic != null) {
                    bindItemClick(viewHolder, dynamic);

                    final User user = dynamic.getUser();
                    int publish = dynamic.getPublish();
                    viewHolder.timeText.setText(DateTimeHelper.formatTimeAgo(dynamic.getCrtime()));
                    // Requests the avatar scaled to logoWidth by logoWidth pixels and displays it
                    // with the rounded image options.
                    String imageUrl = ImagePicker.buildImageUrl(user.getHeadimg(), logoWidth, logoWidth, 100);
                    ImageLoader.getInstance().displayImage(imageUrl, viewHolder.avatar, ImageOptionsUtils.getRoundedOptions(4));

                    viewHolder.nameText.setText(user.getNickname());

                    UserRegion region = user.getUserRegion();
                    String addressDession = region.getAddress();
                    String addr = region.getRegion();
                    // Joins region and address with a space when both are present; for example,
                    // region "A" and address "B" give "A B". Otherwise it shows whichever one is
                    // non-empty, or clears the text when both are empty.
                    if (StringUtils.isEmpty(addressDession) == false && StringUtils.isEmpty(addr) == false) {
                        viewHolder.addressText.setText(addr + " " + addressDession);
                    } else if (StringUtils.isEmpty(addressDession) && StringUtils.isEmpty(addr) == false) {
                        viewHolder.addressText.setText(addr);
                    } else if (StringUtils.isEmpty(addressDession) == false && StringUtils.isEmpty(addr)) {
                        viewHolder.addressText.setText(addressDession);
                    } else {
                        viewHolder.addressText.setText("");
                    }

                    viewHolder.distanceText.setText(DistanceUtil.getInstance().formatDistance(user.getDis()));

                    DynamicCount dynamicCount = dynamic.getDynamicCount();

                    // The counts are concatenated with "" to turn them into strings, because
                    // passing an int to TextView.setText would be read as a string resource id.
                    viewHolder.praiseCountText.setText("" + dynamicCount.getPraiseCount());
                    viewHolder.commentCountText.setText("" + dynamicCount.getCommentCount());

                    InputUtils.setUserTag(viewHolder.userTag, user);

                    viewHolder.contentText.setSingleLine(false);
                    // The line limit comes from an integer resource, which lets long post text be
                    // cut off by resource configuration.
                    viewHolder.contentText.setMaxLines(getResources().getInteger(R.integer.words_max_line_dynamic_text));
                    viewHolder.contentText.setText(dynamic.getContent());

                    final String[] imgs = dynamic.getImgs();
                    // The image grid appears only when the post has at least one image URL. Each
                    // bind builds a new ImageGridAdapter whose cells are sized by imageWidth from
                    // computeImageWidth.
                    viewHolder.gridContainer.setVisibility((imgs != null && imgs.length > 0) ? View.VISIBLE : View.GONE);
                    if (imgs != null && imgs.length > 0) {
                        viewHolder.gridContainer.setVisibility(View.VISIBLE);
                        ImageGridAdapter adapter = new ImageGridAdapter(ActivityDynamic.this.context, imgs, imageWidth);
                        viewHolder.imageGrid.setAdapter(adapter);
                    } else {
                        viewHolder.gridContainer.setVisibility(View.GONE);
                    }

                    // Only posts with a publish value of 3 get the coupon block; every other value
                    // keeps it hidden.
                    if (publish == 3) { // 发布途径为优惠券
                        bindCoupon(viewHolder, dynamic, user);
                    } else {
                        viewHolder.couponContainer.setVisibility(View.GONE);
                    }

                    // The praise flag is captured when the row is bound. Both the label and the
                    // praise click branch use this snapshot, and it is renewed when refreshAdapter
                    // rebinds the row after a praise reply.
                    final boolean praised = dynamic.isPraise();
                    viewHolder.praiseText.setText(praised ? "取消" : "赞");

                    // Records this row's praise icon as clickedIcon so dispatchTouchEvent can test
                    // later touches against it, then flips the action strip based on its current
                    // visibility.
                    viewHolder.popWinContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            clickedIcon = viewHolder.praiseIcon;
                            LogUtils.info(TAG, "点击事件……");

                            if (viewHolder.actionContainer.getVisibility() == View.VISIBLE) {
                                animateActions(false, viewHolder.actionContainer);
                            } else {
                                animateActions(true, viewHolder.actionContainer);
                            }


                        }
                    });

                    // Stores the row position for onHttpResult, then sends a cancel or a praise
                    // depending on the bound snapshot. The local flag and count change only when
                    // the server reports success.
                    viewHolder.praiseContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            if (praised) {
                                HttpRequestManager.getInstance().cancelPraise(dynamic.getDmId(), REQUEST_CANCEL_PRAISE, ActivityDynamic.this);
                            } else {
                                HttpRequestManager.getInstance().praise(dynamic.getDmId(), REQUEST_PRAISE, ActivityDynamic.this);
                            }
                        }
                    });

                    viewHolder.commentContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDynamicDetail(dynamic);
                        }
                    });

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDynamicDetail(dynamic);
                        }
                    });

                    // Opens the author's personal feed and passes the post's user as the "user"
                    // extra.
                    viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ActivityDynamic.this.context, ActivityPersonalDynamic.class);
                            intent.putExtra("user", dynamic.getUser());
                            startActivity(intent);
                        }
                    });



                    // The tapped cell's index, not the row position, is sent as positionToShow.
                    // The URLs are copied into an ArrayList because putStringArrayListExtra needs
                    // an ArrayList, while Arrays.asList returns a fixed-size view of the array.
                    viewHolder.imageGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        public void onItemClick(android.widget.AdapterView<?> parent, final View v, int position, long id) {
                            List<String> list = Arrays.asList(imgs);
                            ArrayList<String> listStrs = new ArrayList<>();
                            listStrs.addAll(list);
                            Intent intent = new Intent(ActivityDynamic.this, ActivityShowImages.class);
                            intent.putStringArrayListExtra("imageArrayUrls", listStrs);
                            intent.putExtra("positionToShow", position);
                            ActivityDynamic.this.openFragment(Constants.FRAGMENT_IDS.SHOW_IMAGES, intent);
                        }
                    });

                }
            }

            @Override
            public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {

                // Every row is inflated from the same item layout, without attaching it to the
                // parent; the RecyclerView attaches it itself.
                return new DynamicViewHolder(LayoutInflater.from(ActivityDynamic.this.context).inflate(R.layout.dynamic_list_item_layout, parent, false));
            }

            @Override
            public int getDataItemViewType(int position) {
                return position;
            }

            @Override
            public void onLoadMore() {
                // The page number advances now and is stepped back if the request fails.
                requestDynamics(++pageIndex, REQUEST_LOAD_MORE);
            }

            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, and a successful non-empty reply replaces the
                // whole list.
                pageIndex = 1;
                requestDynamics(pageIndex, REQUEST_REFRESH);
            }
        };

        // This setup order matters. logoWidth and imageWidth must exist before any row is bound.
        // dynamics is aliased to the view's own data list before the first request, so the reply's
        // clear and addAll change what the list shows.
        logoWidth = (int) getResources().getDimension(R.dimen.dynamic_logo_width);
        recyclerView.clearDividerDecoration();
        recyclerView.getRecyclerView().addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true, true));
        computeImageWidth();
        initHeadView();
        setHeadVisible(false);
        container.addView(recyclerView);
        // Because dynamics and the view share one list object, every clear, add or set in this
        // class and in the base's refreshDynamic takes effect on screen at the next
        // refreshAdapter.
        dynamics = recyclerView.getDatas();
        // The first page is requested last, once the list, head view and sizes are ready; its
        // reply replaces the list rather than appending to it.
        requestDynamics(pageIndex, REQUEST_LOAD_FIRST);

    }
    private ActionSheetDialog actionDialog;
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.headImage:
                Intent intent = new Intent(context, ActivityPersonalDynamic.class);
                intent.putExtra("user", currentDynamic.getUser());
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Makes a tap anywhere on the row open the detail page for this post.
     */
    private void bindItemClick(DynamicViewHolder viewHolder, final UserDynamic dynamic) {

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDynamicDetail(dynamic);
            }
        });
    }

    /**
     * Opens the detail screen and passes the whole post as the "userDynamic" extra.
     */
    private void openDynamicDetail(UserDynamic dynamic) {
        Intent intent = new Intent(context, ActivityDynamicDetail.class);
        intent.putExtra("userDynamic", dynamic);
        startActivity(intent);
    }

    /**
     * Hides the coupon block when the post carries no coupon. Otherwise it shows the coupon's
     * name, a background chosen by its type and its end time formatted as "yyyy-MM-dd HH:mm", and
     * a tap on the block opens the coupon's detail.
     */
    private void bindCoupon(DynamicViewHolder viewHolder, UserDynamic dynamic, final User user) {
        final Coupon coupon = dynamic.getCoupon();
        if (coupon == null) {

            viewHolder.couponContainer.setVisibility(View.GONE);

        } else {
            viewHolder.couponContainer.setVisibility(View.VISIBLE);

            if (coupon != null) {
                viewHolder.couponName.setText(coupon.getName());
                CouponStyleHelper.getInstance().setCouponItemBackground(coupon.getType(), viewHolder.couponType);
                viewHolder.couponDetail.setText("有效期：" + DateTimeHelper.formatDate(coupon.getEndTime(), "yyyy-MM-dd HH:mm"));
                viewHolder.couponContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCouponDetail(coupon, user);
                    }
                });
            }
        }
    }

    /**
     * Passes the coupon's dmId and the posting user, which the coupon detail screen reads as
     * "couponId" and "couponUser".
     */
    private void openCouponDetail(Coupon coupon, User user) {

        Intent intent = new Intent(context, ActivityPullCouponDetail.class);
        intent.putExtra("couponId", coupon.getDmId());
        intent.putExtra("couponUser", user);
        startActivity(intent);
    }

    /**
     * Runs the same horizontal expand or collapse on the strip and on its comment and praise
     * children, sharing one listener. While the animation runs, animating stays true. When it
     * ends, the listener records the strip as expandedView, hides it if this was a collapse and
     * clears animating.
     */
    private void animateActions(final boolean show, final View view) {

        SimpleAnimationListener listener = new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                expandedView = view;
                if (!show) {
                    view.setVisibility(View.GONE);
                }
                animating = false;
            }
        };

        if (show) {
            animating = true;
            ViewAnimator.expandHorizontally(view, listener);
            ViewAnimator.expandHorizontally(view.findViewById(R.id.commentContainer), listener);
            ViewAnimator.expandHorizontally(view.findViewById(R.id.praiseContainer), listener);
        } else {
            animating = true;
            ViewAnimator.collapseHorizontally(view, listener);
            ViewAnimator.collapseHorizontally(view.findViewById(R.id.commentContainer), listener);
            ViewAnimator.collapseHorizontally(view.findViewById(R.id.praiseContainer), listener);
        }

    }

    /**
     * Position of the row whose praise or cancel request is pending; onHttpResult indexes dynamics
     * with it.
     */
    private int clickedPosition;
    /**
     * Praise icon of the row whose action strip was toggled last; its on-screen rectangle is where
     * touches do not trigger the auto-collapse.
     */
    private View clickedIcon;
    /**
     * Action strip that animateActions ran on most recently; it stays null until the first
     * animation ends.
     */
    private View expandedView;
    /**
     * Set while a strip animation runs, so dispatchTouchEvent does not start another collapse on
     * top of it.
     */
    private boolean animating;
    private UserDynamic currentDynamic;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (expandedView != null && expandedView.getVisibility() == View.VISIBLE) {
            Rect global = new Rect();
            clickedIcon.getGlobalVisibleRect(global);
            if (global.contains((int) ev.getX(), (int) ev.getY()) == false) {

                if (animating == false) {
                    animating = true;
                    animateActions(false, expandedView);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends one page request; the reply arrives in onHttpResult carrying the same requestCode.
     */
    private void requestDynamics(final int pageIndex, final int requestCode) {
        HttpRequestManager.getInstance().getDynamicList(pageIndex, requestCode, ActivityDynamic.this);
    }

    private int imageWidth;

    /**
     * Caches a row's child views once per inflated item. The praise and comment containers are
     * looked up inside the action strip, which animateActions also searches by the same ids.
     */
    class DynamicViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatar;
        private final TextView nameText;
        private final TextView userTag;
        private final TextView timeText;
        private final TextView addressText;
        private final TextView distanceText;
        private final TextView praiseCountText;
        private final TextView commentCountText;
        private final ImageView praiseIcon;
        private final View actionContainer;
        private final View praiseContainer;
        private final View commentContainer;
        private final View couponContainer;
        private final View gridContainer;
        private final GridViewInScroll imageGrid;
        private final TextView contentText;
        private final TextView couponName;
        private final TextView couponDetail;
        private final TextView praiseText;
        private final LinearLayout popWinContainer;
        private final View couponType;

        public DynamicViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.headImage);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            userTag = (TextView) itemView.findViewById(R.id.userTag);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
            addressText = (TextView) itemView.findViewById(R.id.tvAddress);
            distanceText = (TextView) itemView.findViewById(R.id.tvDistance);
            praiseCountText = (TextView) itemView.findViewById(R.id.tvPraiseNum);
            commentCountText = (TextView) itemView.findViewById(R.id.tvCommentNum);
            praiseIcon = (ImageView) itemView.findViewById(R.id.ivPriase);
            actionContainer = itemView.findViewById(R.id.praiseOrCommentView);

            praiseContainer = actionContainer.findViewById(R.id.praiseContainer);
            commentContainer = actionContainer.findViewById(R.id.commentContainer);

            couponContainer = itemView.findViewById(R.id.couponContainer);
            gridContainer = itemView.findViewById(R.id.gridContainer);
            imageGrid = (GridViewInScroll) itemView.findViewById(R.id.iamgeGridView);
            contentText = (TextView) itemView.findViewById(R.id.dynamicContent);
            couponName = (TextView) itemView.findViewById(R.id.coupon_name);
            couponDetail = (TextView) itemView.findViewById(R.id.couponDetail);
            praiseText = (TextView) itemView.findViewById(R.id.tvPraise);
            popWinContainer = (LinearLayout) itemView.findViewById(R.id.popWinContainer);
            couponType = itemView.findViewById(R.id.couponType);
        }
    }

    /**
     * Width of one grid image: the screen width minus both side paddings, the avatar and its
     * margin, divided by the number of images per row, minus one cell's padding. For example, a
     * 1080 screen with padding 30, avatar 120, margin 20, 3 per row and cell padding 10 gives
     * (1080 − 60 − 120 − 20) / 3 − 10 ≈ 283, which the int cast truncates to 283.
     */
    private void computeImageWidth() {
        int screenWidth = BuglyApplication.instance.getScreentSize().getWidth();

        float dynamicPadding = getResources().getDimension(R.dimen.dynamic_padding);
        float logoWidth = getResources().getDimension(R.dimen.dynamic_logo_width);
        float marginLeftGridImage = getResources().getDimension(R.dimen.dynamic_logo_margin_grid_image);
        float itemPadding = getResources().getDimension(R.dimen.dynamic_grid_item_padding);

        imageWidth = (int) ((screenWidth - 2 * dynamicPadding - logoWidth - marginLeftGridImage) / getResources().getInteger(R.integer.words_max_size_dynamic_list_images) - itemPadding);
    }

    private void setupTitleBar() {
        setTitleText(getString(R.string.dynamic));
        // The right title action has empty text plus an edit icon, and tapping it opens the
        // publish menu through onComplete.
        setRightText(true, "", v -> onComplete());
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dynamic_edit, 0);
    }


    /**
     * Builds the action sheet from one of two string arrays, chosen by whether the logged-in
     * user's type is 2. Only choice 0 has an action: it opens the post editor for a
     * REQUEST_PUBLISH result. Every choice dismisses the sheet.
     */
    @Override
    public void onComplete() {
        String[] options = FragmentBase.getLoginUser().getUser().getUserType() == 2 ?
                getResources().getStringArray(R.array.dynamic_publish_dlg) : getResources().getStringArray(R.array.dynamic_personal_dlg);
        actionDialog = new ActionSheetDialog(this, options, new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int whichButton) {

                switch (whichButton) {
                    case 0: {
                        Intent intent = new Intent(context, ActivityPostPhotoAndText.class);
                        startActivityForResult(intent, REQUEST_PUBLISH);
                    }
                    break;
                }

                actionDialog.dismiss();
            }
        });

        actionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the publish or edit screen returns RESULT_OK with a post, that post is inserted at
        // the top of the list and the list is redrawn; nothing changes without data or the extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PUBLISH:
                case REQUEST_EDIT: {
                    if (data != null) {
                        // The result extra key is the string "com.pridatra.app.ui.dynamic".
                        UserDynamic udynamic = (UserDynamic) data.getSerializableExtra("com.pridatra.app.ui.dynamic");
                        if (udynamic != null) {
                            dynamics.add(0, udynamic);
                            recyclerView.refreshAdapter();
                            recyclerView.setRefreshing(false);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * A code of 0 means success. First load and refresh replace the list only when the reply is
     * non-empty; an empty reply keeps the old items and leaves loading more enabled. Load-more
     * appends, and an empty reply disables further loading. Loading more stays enabled only when a
     * reply holds at least 2 posts, so a reply with 1 post stops paging.
     */
    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        super.onHttpResult(requestCode, result);

        int code = result.getCode();
        if (code == 0) {
            switch (requestCode) {
                case REQUEST_LOAD_FIRST: {
                    List<UserDynamic> udynamics = result.getObjectList(UserDynamic.class);
                    if (udynamics != null && udynamics.size() > 0) {
                        dynamics.clear();
                        dynamics.addAll(udynamics);
                        recyclerView.setCanLoadMore(udynamics.size() >= 2);
                    } else {
                        recyclerView.setCanLoadMore(true);
                    }
                    recyclerView.refreshAdapter();
                    recyclerView.setRefreshing(false);
                }
                break;
                case REQUEST_LOAD_MORE: {
                    List<UserDynamic> udynamics = result.getObjectList(UserDynamic.class);
                    if (udynamics != null && udynamics.size() > 0) {
                        dynamics.addAll(udynamics);
                        recyclerView.setCanLoadMore(udynamics.size() >= 2);
                    } else {
                        recyclerView.setCanLoadMore(false);
                    }
                    recyclerView.refreshAdapter();
                    recyclerView.setRefreshing(false);
                }
                break;
                case REQUEST_REFRESH: {
                    List<UserDynamic> udynamics = result.getObjectList(UserDynamic.class);
                    if (udynamics != null && udynamics.size() > 0) {
                        dynamics.clear();
                        dynamics.addAll(udynamics);
                        recyclerView.setCanLoadMore(udynamics.size() >= 2);
                    } else {
                        recyclerView.setCanLoadMore(true);
                    }
                    recyclerView.refreshAdapter();
                    recyclerView.setRefreshing(false);
                }
                break;
                case REQUEST_PRAISE: {
                    // Marks the post at clickedPosition as praised and raises its count by one,
                    // for example 4 to 5, then redraws so the row's label and snapshot follow.
                    UserDynamic dynamic = dynamics.get(clickedPosition);
                    DynamicCount count = dynamic.getDynamicCount();
                    dynamic.setIsPraise(true);
                    count.setPraiseCount(count.getPraiseCount() + 1);
                    recyclerView.refreshAdapter();
                }
                break;

                case REQUEST_CANCEL_PRAISE: {
                    // Clears the praise flag on the post at clickedPosition and lowers its count
                    // by one, then redraws.
                    UserDynamic dynamic = dynamics.get(clickedPosition);
                    DynamicCount count = dynamic.getDynamicCount();
                    dynamic.setIsPraise(false);
                    count.setPraiseCount(count.getPraiseCount() - 1);
                    recyclerView.refreshAdapter();
                }
                break;
            }
        } else {
            // On failure, a load-more gives its page number back so the next attempt requests the
            // same page. Any failed request stops the spinner and shows the message mapped to the
            // error code.
            if (requestCode == REQUEST_LOAD_MORE) {
                pageIndex--;
            }
            recyclerView.setRefreshing(false);
            TipManager.getInstance().showToast(context, Constants.errorMessages.get(code));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws when the activity comes back, for example after a detail screen changed a post
        // through the broadcast handled in the base class.
        if (recyclerView != null) {
            recyclerView.refreshAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
