/*
 * Shows the dynamics posted by one user, passed in as EXTRA_USER, as a paged pull-to-refresh list
 * with praise, comment, delete, image and coupon actions on each row. Every network call goes
 * through HttpRequestManager with one of the action codes below. All answers come back through
 * onHttpResult, which switches on that code to replace, append, patch or remove entries in
 * dynamics, the inherited list that is also the recycler view's own data list. Before a request,
 * the code stores what the answer will need: currentPosition for praise, deletingDynamic for
 * delete and page for paging. Each row's praise/comment panel opens when its container is tapped
 * and closes on a tap elsewhere, through dispatchTouchEvent.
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
import android.widget.AdapterView;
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
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.OnRongCloudMessageReveivedListener;
import com.pridatra.app.model.SimpleAnimationListener;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserDynamic;
import com.pridatra.app.ui.ActivityMain;
import com.pridatra.app.ui.ActivityPostPhotoAndText;
import com.pridatra.app.ui.ActivityShowImages;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.coupon.ActivityPullCouponDetail;
import com.pridatra.app.ui.coupon.CouponStyleHelper;
import com.pridatra.app.ui.customeview.GridViewInScroll;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.listeners.ImageLoadScrollListener;
import com.pridatra.app.ui.listeners.OnCompleteListener;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;
import com.pridatra.app.wigdet.ActionSheetDialog;
import com.pridatra.app.wigdet.ConfirmDialog2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人发表的动态
 */
public class ActivityPersonalDynamic extends ActivityDynamicBase implements OnRongCloudMessageReveivedListener, OnCompleteListener {
    /**
     * These action codes are passed to HttpRequestManager and come back in onHttpResult to
     * choose the handler. They must stay distinct from one another.
     */
    private static final int REQUEST_POST_DYNAMIC = 1;
    private static final int REQUEST_POST_PHOTO_TEXT = 2;
    /**
     * LOAD_FIRST_PAGE and REFRESH share one handler that replaces the list, while LOAD_MORE
     * appends to it.
     */
    private static final int LOAD_FIRST_PAGE = 100;
    private static final int LOAD_MORE = 101;
    private static final int REFRESH = 102;
    private static final int REQUEST_DELETE_DYNAMIC = 104;
    public static final String EXTRA_USER = "user";
    /**
     * Both praise codes clear praisePending when their answer arrives, whether it succeeded or
     * not.
     */
    private static final int REQUEST_PRAISE = 103;
    private static final int REQUEST_CANCEL_PRAISE = 105;
    /**
     * 1-based index of the last page requested. onLoadMore raises it before asking, onRefresh
     * resets it to 1, and a failed load-more lowers it again. For example, if page 2 fails, page
     * goes back to 1 and the next load-more asks for 2 again.
     */
    private int page = 1;
    /**
     * The user whose dynamics are listed. When the extra is missing, onCreate builds no header,
     * title or list.
     */
    private User user;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (User) getIntent().getSerializableExtra(EXTRA_USER);
        if (user != null) {
            initHeadView();
            setHeadVisible(false);
            setupTitle();
            initDynamicList();
        }
    }

    private void initDynamicList() {
        recyclerView = new PullToRefreshRecyclerView<UserDynamic>(context) {
            @Override
            public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.personal_dynamic_list_item_layout, parent, false);
                return new PersonalDynamicHolder(view);
            }

            @Override
            public int getDataItemViewType(int position) {
                return position;
            }

            @Override
            public void onLoadMore() {
                // Pre-increment, so with page at 1 the request asks for page 2 and page keeps that
                // value.
                loadDynamics(++ActivityPersonalDynamic.this.page, LOAD_MORE);
            }

            @Override
            public void onRefresh() {
                // Reset before requesting so the REFRESH answer replaces the list starting from
                // the first page.
                ActivityPersonalDynamic.this.page = 1;
                loadDynamics(ActivityPersonalDynamic.this.page, REFRESH);

            }

            @Override
            public void bindDataViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                if (position < 0 || position >= dynamics.size()) {
                    return;
                }
                final PersonalDynamicHolder viewHolder = (PersonalDynamicHolder) holder;
                // Hides the coupon card and the action panel first, so a rebound row never keeps
                // them from an earlier bind. They are shown again below only when this dynamic
                // needs them.
                viewHolder.couponContainer.setVisibility(View.GONE);
                viewHolder.praiseOrCommentView.setVisibility(View.GONE);
                viewHolder.couponContainer.setVisibility(View.GONE);
                final UserDynamic userDynamic = dynamics.get(position);
                bindItemClick(viewHolder, userDynamic);
                if (userDynamic == null || userDynamic == null) {
                    return;
                }
                // This local user is the dynamic's own author and shadows the activity field. It
                // is the user passed to the coupon detail screen.
                User user = userDynamic.getUser();
                int publish = userDynamic.getPublish();
                DynamicCount dynamicCount = userDynamic.getDynamicCount();
                // Concatenating with an empty string turns the count into text, because
                // TextView.setText(int) would treat the number as a string resource ID.
                // dynamicCount must be non-null here.
                viewHolder.praiseCountText.setText("" + dynamicCount.getPraiseCount());
                viewHolder.commentCountText.setText("" + dynamicCount.getCommentCount());
                viewHolder.timeLeftText.setText(DateTimeHelper.formatDate(userDynamic.getCrtime(), "MM月dd日 HH:mm"));
                viewHolder.contentText.setSingleLine(false);
                viewHolder.contentText.setMaxLines(getResources().getInteger(R.integer.words_max_line_dynamic_text));
                viewHolder.contentText.setText(userDynamic.getContent());
                // isOwnDynamic depends only on the page's user and the logged-in user, so the
                // delete button is shown on every row or on none.
                if (isOwnDynamic()) {
                    viewHolder.deleteView.setVisibility(View.VISIBLE);
                    viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            deleteDialog = new ConfirmDialog2(context, getString(R.string.alert_delete_dynamic), new ConfirmDialog2.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showLoading();
                                    // The delete answer does not say which row it was for, so
                                    // onHttpResult removes this remembered object. showLoading
                                    // here is ended by hideLoading in onHttpResult.
                                    deletingDynamic = userDynamic;
                                    HttpRequestManager.getInstance().deleteDynamic(deletingDynamic.getDmId(), REQUEST_DELETE_DYNAMIC, ActivityPersonalDynamic.this);
                                    deleteDialog.dismiss();
                                }
                            }, new ConfirmDialog2.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    deleteDialog.dismiss();
                                }
                            });
                            deleteDialog.setConfirmText("删除");
                            deleteDialog.setCancelText("不删除");
                            deleteDialog.show();
                        }
                    });
                } else {
                    viewHolder.deleteView.setVisibility(View.GONE);
                }
                final String[] imgs = userDynamic.getImgs();
                // The grid is visible only when there is at least one image. Each bind gives it a
                // new adapter sized by computeImageSize.
                viewHolder.imageGrid.setVisibility(imgs != null && imgs.length > 0 ? View.VISIBLE : View.GONE);
                if (imgs != null && imgs.length > 0) {
                    ImageGridAdapter adapter = new ImageGridAdapter(context, imgs, computeImageSize());
                    viewHolder.imageGrid.setAdapter(adapter);
                }
                // A publish value of 3 shows the coupon card. bindCoupon fills it only when the
                // dynamic carries a coupon.
                viewHolder.couponContainer.setVisibility(publish == 3 ? View.VISIBLE : View.GONE);
                if (publish == 3) {
                    bindCoupon(viewHolder, userDynamic, user);
                }
                // Requires login. Records this row's praise icon as anchorView, which
                // dispatchTouchEvent treats as the area that does not close the panel, then opens
                // or closes the panel depending on its current visibility.
                viewHolder.popupContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ActivityMain.isLoggedIn()) {
                            ActivityMain.showLoginDialog(ActivityPersonalDynamic.this, "");
                        } else {
                            anchorView = viewHolder.praiseIcon;
                            LogUtils.debug(TAG, "点击事件……");
                            if (viewHolder.praiseOrCommentView.getVisibility() == View.VISIBLE) {
                                toggleActionPanel(false, viewHolder.praiseOrCommentView);
                            } else {
                                toggleActionPanel(true, viewHolder.praiseOrCommentView);
                            }
                        }
                    }
                });
                // praised is read at bind time. After a praise answer, onHttpResult flips the flag
                // and refreshes the adapter, so the row is rebound with the new label and request
                // type.
                final boolean praised = userDynamic.isPraise();
                viewHolder.praiseText.setText(praised ? "取消" : "赞");
                viewHolder.praiseContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ActivityMain.isLoggedIn()) {
                            ActivityMain.showLoginDialog(ActivityPersonalDynamic.this, "");
                        } else {
                            // Only one praise request runs at a time across all rows.
                            // praisePending stays true until onHttpResult receives either praise
                            // code, and currentPosition tells it which entry to update.
                            if (praisePending) {
                                return;
                            }
                            praisePending = true;
                            currentPosition = position;
                            if (praised) {
                                HttpRequestManager.getInstance().cancelPraise(userDynamic.getDmId(), REQUEST_CANCEL_PRAISE, ActivityPersonalDynamic.this);
                            } else {
                                HttpRequestManager.getInstance().praise(userDynamic.getDmId(), REQUEST_PRAISE, ActivityPersonalDynamic.this);
                            }
                        }
                    }
                });
                viewHolder.commentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ActivityMain.isLoggedIn()) {
                            ActivityMain.showLoginDialog(ActivityPersonalDynamic.this, "");
                        } else {
                            openDynamicDetail(userDynamic);
                        }
                    }
                });
                viewHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position here is the tapped image's index in the grid, not the
                        // row's, because it shadows the outer parameter. The array is copied into
                        // an ArrayList because putStringArrayListExtra only accepts that type.
                        List<String> imageUrls = Arrays.asList(imgs);
                        ArrayList<String> data = new ArrayList<>();
                        data.addAll(imageUrls);
                        Intent intent = new Intent(ActivityPersonalDynamic.this, ActivityShowImages.class);
                        intent.putStringArrayListExtra("imageArrayUrls", data);
                        intent.putExtra("positionToShow", position);
                        openFragment(Constants.FRAGMENT_IDS.SHOW_IMAGES, intent);
                    }
                });
            }
        };
        recyclerView.clearDividerDecoration();
        recyclerView.getRecyclerView().addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true, true));
        container.addView(recyclerView);
        // dynamics becomes the view's own data list, so changes made to it show once
        // refreshAdapter is called.
        dynamics = recyclerView.getDatas();
        // Starts with page 1. onHttpResult handles the answer the same way as a refresh.
        loadDynamics(page, LOAD_FIRST_PAGE);
    }

    /**
     * True only when someone is logged in and their dmId equals the listed user's dmId. As a side
     * effect it caches the logged-in user in loginUser.
     */
    private boolean isOwnDynamic() {
        boolean isOwnDynamic = false;
        if (getLoginUser() != null && getLoginUser().getUser() != null && ActivityPersonalDynamic.this.user != null) {
            ActivityPersonalDynamic.this.loginUser = getLoginUser().getUser();
            if (loginUser.getDmId() == ActivityPersonalDynamic.this.user.getDmId()) {
                isOwnDynamic = true;
            }
        }
        return isOwnDynamic;
    }

    /**
     * Tapping the whole row opens the detail screen, but only for logged-in users. Others get the
     * login dialog.
     */
    private void bindItemClick(final PersonalDynamicHolder viewHolder, final UserDynamic userDynamic) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityMain.isLoggedIn()) {
                    ActivityMain.showLoginDialog(ActivityPersonalDynamic.this, "");
                } else {
                    openDynamicDetail(userDynamic);
                }
            }
        });
    }

    /**
     * The detail screen receives the dynamic under the key "userDynamic", the same key the message
     * list screen uses.
     */
    private void openDynamicDetail(UserDynamic userDynamic) {
        Intent intent = new Intent(context, ActivityDynamicDetail.class);
        intent.putExtra("userDynamic", userDynamic);
        startActivity(intent);
    }

    /**
     * Does nothing when the dynamic has no coupon. Otherwise it shows the coupon's name, its end
     * time as the validity text and a background chosen by coupon type, and sets a click that
     * opens the coupon detail.
     */
    private void bindCoupon(PersonalDynamicHolder viewHolder, UserDynamic userDynamic, final User user) {
        final Coupon coupon = userDynamic.getCoupon();
        if (coupon != null) {
            viewHolder.couponContainer.setVisibility(View.VISIBLE);
            if (coupon != null) {
                viewHolder.couponName.setText(coupon.getName());
                viewHolder.couponDetail.setText("有效期：" + DateTimeHelper.formatDate(coupon.getEndTime(), "yyyy-MM-dd HH:mm"));
                CouponStyleHelper.getInstance().setCouponItemBackground(coupon.getType(), viewHolder.couponTypeView);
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
     * Passes the coupon's dmId as "couponId" and the dynamic's author as "couponUser".
     */
    private void openCouponDetail(Coupon coupon, User user) {
        Intent intent = new Intent(context, ActivityPullCouponDetail.class);
        intent.putExtra("couponId", coupon.getDmId());
        intent.putExtra("couponUser", user);
        startActivity(intent);
    }

    /**
     * Looks up every row view once per inflation, so binding does not repeat findViewById calls.
     * The praise and comment containers are searched inside praiseOrCommentView, so they must be
     * its descendants in the item layout.
     */
    class PersonalDynamicHolder extends RecyclerView.ViewHolder {
        private final GridViewInScroll imageGrid;
        private final TextView praiseCountText;
        private final TextView commentCountText;
        private final TextView timeLeftText;
        private final TextView contentText;
        private final ImageView deleteView;
        private final View praiseOrCommentView;
        private final ImageView praiseIcon;
        private final View commentContainer;
        private final View praiseContainer;
        private final View couponContainer;
        private final TextView couponName;
        private final TextView couponDetail;
        private final TextView praiseText;
        private final TextView couponMoney;
        private final LinearLayout popupContainer;
        private final View couponTypeView;

        public PersonalDynamicHolder(View itemView) {
            super(itemView);
            praiseCountText = (TextView) itemView.findViewById(R.id.tvPraiseNum);
            commentCountText = (TextView) itemView.findViewById(R.id.tvCommentNum);
            praiseIcon = (ImageView) itemView.findViewById(R.id.ivPriase);
            praiseOrCommentView = itemView.findViewById(R.id.praiseOrCommentView);
            praiseContainer = praiseOrCommentView.findViewById(R.id.praiseContainer);
            commentContainer = praiseOrCommentView.findViewById(R.id.commentContainer);
            couponContainer = itemView.findViewById(R.id.couponContainer);
            imageGrid = (GridViewInScroll) itemView.findViewById(R.id.iamgeGridView);
            contentText = (TextView) itemView.findViewById(R.id.dynamicContent);
            deleteView = (ImageView) itemView.findViewById(R.id.deleteView);
            couponName = (TextView) itemView.findViewById(R.id.coupon_name);
            couponDetail = (TextView) itemView.findViewById(R.id.couponDetail);
            praiseText = (TextView) itemView.findViewById(R.id.tvPraise);
            couponMoney = (TextView) itemView.findViewById(R.id.coupon_money);
            timeLeftText = (TextView) itemView.findViewById(R.id.tvTimeLeft);
            popupContainer = (LinearLayout) itemView.findViewById(R.id.popWinContainer);
            couponTypeView = itemView.findViewById(R.id.couponType);
        }
    }

    /**
     * Animates the panel and its comment and praise children together, all sharing one listener.
     * popupShowing is set while an animation runs. When it ends, the listener records panel as
     * popupView, sets it to GONE only when closing so it stays visible while it collapses, and
     * clears popupShowing.
     */
    private void toggleActionPanel(final boolean show, final View panel) {
        SimpleAnimationListener animationListener = new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                popupView = panel;
                if (!show) {
                    panel.setVisibility(View.GONE);
                }
                popupShowing = false;
            }
        };
        if (show) {
            popupShowing = true;
            ViewAnimator.expandHorizontally(panel, animationListener);
            ViewAnimator.expandHorizontally(panel.findViewById(R.id.commentContainer), animationListener);
            ViewAnimator.expandHorizontally(panel.findViewById(R.id.praiseContainer), animationListener);
        } else {
            popupShowing = true;
            ViewAnimator.collapseHorizontally(panel, animationListener);
            ViewAnimator.collapseHorizontally(panel.findViewById(R.id.commentContainer), animationListener);
            ViewAnimator.collapseHorizontally(panel.findViewById(R.id.praiseContainer), animationListener);
        }
    }

    private View anchorView;
    private ActionSheetDialog moreDialog;
    private User loginUser;
    private ConfirmDialog2 deleteDialog;
    private UserDynamic deletingDynamic;
    /**
     * Index into dynamics of the row whose praise request is pending. onHttpResult reads it.
     */
    private int currentPosition;
    private boolean praisePending;
    /**
     * The panel that most recently finished animating. dispatchTouchEvent closes it when a touch
     * lands outside the anchor.
     */
    private View popupView;
    /**
     * True while an expand or collapse runs, so an outside touch does not start a second collapse.
     */
    private boolean popupShowing;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            Rect popupBounds = new Rect();
            anchorView.getGlobalVisibleRect(popupBounds);
            if (!popupBounds.contains((int) ev.getX(), (int) ev.getY())) {
                if (!popupShowing) {
                    popupShowing = true;
                    toggleActionPanel(false, popupView);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The request code tells onHttpResult whether to replace the list or append to it. Nothing
     * is requested without a user.
     */
    private void loadDynamics(int page2, int requestCode) {
        if (user != null) {
            HttpRequestManager.getInstance().loadUserDynamics(user.getDmId(), page2, requestCode, ActivityPersonalDynamic.this);
        }
    }

    /**
     * Width of one grid image: screen width minus the row padding on both sides, divided by an
     * integer resource, minus the per-image padding, then truncated. For example, a 1080 px
     * screen, 30 px padding, a resource value of 3 and 10 px image padding give (1080 - 60) / 3 -
     * 10 = 330.
     */
    private int computeImageSize() {
        int screenWidth = BuglyApplication.instance.getScreentSize().getWidth();
        float itemPadding = getResources().getDimension(R.dimen.dynamic_padding);
        float imageItemPadding = getResources().getDimension(R.dimen.dynamic_grid_item_padding);
        return (int) (((screenWidth - itemPadding * 2.0f) / getResources().getInteger(R.integer.words_max_size_dynamic_list_images)) - imageItemPadding);
    }

    /**
     * Picks one of three titles. Without a user it sets a generic title. When the logged-in user
     * is the listed user, it sets the own-page title and adds an edit button. Otherwise it uses
     * the user's nickname. When someone is logged in but the login data has no user, it returns
     * without setting any title.
     */
    private void setupTitle() {
        if (user == null) {
            setTitleText("动态");
        } else {
            if (ActivityMain.isLoggedIn()) {
                LoginUser loginUser1 = getLoginUser();
                if (loginUser1 == null || loginUser1.getUser() == null) {
                    return;
                }
                this.loginUser = getLoginUser().getUser();
                if (user.getDmId() == this.loginUser.getDmId()) {
                    setTitleText("我的动态");
                    // The right-hand button opens the publish menu through onComplete, with the
                    // edit icon drawn on its right side.
                    setRightText(true, "", v -> onComplete());
                    rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dynamic_edit, 0);
                } else {
                    setTitleText(this.user.getNickname() + "的动态");
                }
            } else {
                setTitleText(this.user.getNickname() + "的动态");
            }
        }
    }

    @Override
    public void onComplete() {
        if (FragmentBase.getLoginUser() == null || FragmentBase.getLoginUser().getUser() == null) {
            return;
        }
        int userType = FragmentBase.getLoginUser().getUser().getUserType();
        String[] dialog1 = userType == 2 ? getResources().getStringArray(R.array.dynamic_publish_dlg)
                : getResources().getStringArray(R.array.dynamic_personal_dlg);
        moreDialog = new ActionSheetDialog(this, dialog1, new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(context, ActivityPostPhotoAndText.class);
                        startActivityForResult(intent, REQUEST_POST_DYNAMIC);
                        break;
                    default:
                        break;
                }
                moreDialog.dismiss();
            }
        });
        moreDialog.show();
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_POST_DYNAMIC:
                case REQUEST_POST_PHOTO_TEXT:
                    if (data != null) {
                        UserDynamic userDynamic = (UserDynamic) data.getSerializableExtra("com.pridatra.app.ui.dynamic");
                        if (userDynamic != null) {
                            dynamics.add(0, userDynamic);
                            recyclerView.refreshAdapter();
                            recyclerView.setRefreshing(false);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onHttpResult(int action, NetworkResult result) {
        super.onHttpResult(action, result);
        int code = result.getCode();
        // praisePending is cleared before the result code is checked, so a failed praise can be
        // retried. hideLoading runs for every action.
        if (action == REQUEST_PRAISE || action == REQUEST_CANCEL_PRAISE) {
            praisePending = false;
        }
        hideLoading();
        if (code == 0) {
            switch (action) {
                case REQUEST_PRAISE:
                    // Updates the entry in place instead of reloading: the flag is set, the count
                    // goes up by one and the list redraws. Cancelling mirrors this, subtracting
                    // one.
                    final UserDynamic userDynamic = dynamics.get(currentPosition);
                    DynamicCount dynamicCount = userDynamic.getDynamicCount();
                    userDynamic.setIsPraise(true);
                    dynamicCount.setPraiseCount(dynamicCount.getPraiseCount() + 1);
                    recyclerView.refreshAdapter();
                    break;
                case REQUEST_CANCEL_PRAISE:
                    final UserDynamic userDynamic2 = dynamics.get(currentPosition);
                    DynamicCount dynamicCount2 = userDynamic2.getDynamicCount();
                    userDynamic2.setIsPraise(false);
                    dynamicCount2.setPraiseCount(dynamicCount2.getPraiseCount() - 1);
                    recyclerView.refreshAdapter();
                    break;
                case REQUEST_DELETE_DYNAMIC:
                    // List.remove(Object) drops the first element equal to deletingDynamic.
                    dynamics.remove(deletingDynamic);
                    recyclerView.refreshAdapter();
                    recyclerView.setRefreshing(false);
                    break;
                case LOAD_FIRST_PAGE:
                case REFRESH:
                    // A non-empty first page replaces the list, and load-more stays on only when
                    // the page held at least 2 entries: 1 entry turns it off, 5 keep it on. An
                    // empty answer keeps the old entries and turns load-more on.
                    List<UserDynamic> userDynamicList0 = result.getObjectList(UserDynamic.class);
                    if (userDynamicList0 != null && userDynamicList0.size() > 0) {
                        dynamics.clear();
                        dynamics.addAll(userDynamicList0);
                        recyclerView.setCanLoadMore(userDynamicList0.size() >= 2);
                    } else {
                        recyclerView.setCanLoadMore(true);
                    }
                    recyclerView.refreshAdapter();
                    recyclerView.setRefreshing(false);
                    break;
                case LOAD_MORE:
                    // A non-empty page is appended, and load-more stays on for 2 or more entries.
                    // An empty page turns load-more off, and page keeps its raised value.
                    List<UserDynamic> userDynamicList = result.getObjectList(UserDynamic.class);
                    if (userDynamicList != null && userDynamicList.size() > 0) {
                        dynamics.addAll(userDynamicList);
                        recyclerView.refreshAdapter();
                        recyclerView.setCanLoadMore(userDynamicList.size() < 2 ? false : true);
                        recyclerView.setRefreshing(false);
                    } else {
                        recyclerView.setCanLoadMore(false);
                    }
                    recyclerView.setRefreshing(false);
                    break;
            }
        } else {
            // Only a failed load-more lowers page, so the same page is requested next time. Every
            // failure stops the indicator and shows the message mapped to the result code.
            if (action == LOAD_MORE) {
                page--;
            }
            recyclerView.setRefreshing(false);
            TipManager.getInstance().showToast(context, Constants.errorMessages.get(code));
        }
    }
}
