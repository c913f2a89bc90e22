/*
 * Shows a read-only list of dynamic messages passed in the launching intent under
 * EXTRA_DYNAMIC_MESSAGE, and each row opens the detail screen of the dynamic it refers to.
 * onCreate reads the list, using an empty one when the extra is missing, and reads two pixel sizes
 * for thumbnails. It then builds the pull-to-refresh view and adds it to the layout container. The
 * view's data list is filled once from messages, but row binding reads the messages field
 * directly, so the two must keep the same order and size. Nothing is loaded from the network:
 * refresh only stops the indicator, and paging is switched off.
 */
package com.pridatra.app.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.adapter.CommonViewHolder;
import com.pridatra.app.model.Comments;
import com.pridatra.app.model.DynamicData;
import com.pridatra.app.model.DynamicMessage;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserDynamic;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityDynamicMessage extends ActivityBase {

    public static final String EXTRA_DYNAMIC_MESSAGE = "DynamicMessage";
    private Context context;
    private LinearLayout container;
    /**
     * Typed anonymous subclass built in setupRecyclerView. It is null until that method runs, so
     * onCreate must call setupRecyclerView before adding the view to container.
     */
    private PullToRefreshRecyclerView<DynamicMessage> recyclerView;
    private List<DynamicMessage> messages;
    /**
     * Target thumbnail widths in pixels, read from dimension resources and truncated to int.
     * logoWidth is for the avatar and imageSize is for the dynamic's first picture.
     */
    private int logoWidth;
    private int imageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_dynamic_msg_layout);
        setTitleText(getString(R.string.message));
        container = (LinearLayout) findViewById(R.id.container);
        // Unchecked cast: the extra must be a serializable List of DynamicMessage. A missing extra
        // yields null, which is replaced by an empty list so later size() calls work.
        messages = (List<DynamicMessage>) getIntent().getSerializableExtra(EXTRA_DYNAMIC_MESSAGE);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        imageSize = (int) getResources().getDimension(R.dimen.dynamic_msg_image_size);
        logoWidth = (int) getResources().getDimension(R.dimen.dynamic_logo_width);
        setupRecyclerView();
        container.addView(recyclerView);
    }

    private void setupRecyclerView() {
        recyclerView = new PullToRefreshRecyclerView<DynamicMessage>(context) {
            @Override
            public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_msg_item_layout, parent, false);
                return new CommonViewHolder(view);
            }

            @Override
            public int getDataItemViewType(int position) {
                // Uses the position itself as the view type, so each row reports a distinct type
                // value.
                return position;
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Skips positions outside messages, which could be requested if the view's own
                // data list and messages ever differ in size.
                if (position < 0 || position >= messages.size()) {
                    return;
                }
                CommonViewHolder holder1 = (CommonViewHolder) holder;
                View itemView = holder1.findView(R.id.itemView);
                ImageView headImage = (ImageView) holder1.findView(R.id.headImage);
                ImageView dynamicImage = (ImageView) holder1.findView(R.id.dynamicImage);
                ImageView tvPraise = (ImageView) holder1.findView(R.id.imagePraise);
                TextView tvContent = (TextView) holder1.findView(R.id.content);
                TextView tvDynamicContent = (TextView) holder1.findView(R.id.dynamicContent);
                TextView userName = (TextView) holder1.findView(R.id.userName);
                TextView time = (TextView) holder1.findView(R.id.time);
                TextView couponMoney = (TextView) holder1.findView(R.id.coupon_money);
                View couponContainer = holder1.findView(R.id.couponContainer);
                // Each message must carry data with a user dynamic, because both are dereferenced
                // below without a null check. The user and the comment may be null.
                DynamicMessage dynamicMessage = messages.get(position);
                DynamicData data = dynamicMessage.getData();
                final Comments comment = data.getComment();
                final UserDynamic userDynamic = data.getUserDynamic();
                User user = data.getUser();
                if (user != null) {
                    String url = ImagePicker.buildThumbnailUrl(user.getHeadimg(), logoWidth);
                    ImageLoader.getInstance().displayImage(url, headImage);
                    userName.setText(user.getNickname());
                }
                // The date shown is the comment's creation time when there is a comment, otherwise
                // the message's own time, both in a month-and-day pattern.
                if (null != comment) {
                    tvContent.setText(comment.getContent());
                    time.setText(DateTimeHelper.formatDate(comment.getCrtime(), "MM月dd日"));
                } else {
                    time.setText(DateTimeHelper.formatDate(dynamicMessage.getTime(), "MM月dd日"));
                }
                int dynamicType = userDynamic.getPublish();
                // Message ID 101 shows the comment text and hides the praise icon, and 102 does
                // the opposite. Any other ID leaves both views as inflated.
                if(dynamicMessage.getMsgID() == 101) {
                    tvPraise.setVisibility(View.INVISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                } else if (dynamicMessage.getMsgID() == 102){
                    tvPraise.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.INVISIBLE);
                }
                // The publish value picks which preview is visible. 3 shows the coupon amount, so
                // the coupon must be non-null. 1 shows the first image as a thumbnail, and nothing
                // is loaded when imgs is null or empty. 0 shows the dynamic's text. Other values
                // leave the layout's defaults.
                if (dynamicType == 3) {
                    couponContainer.setVisibility(View.VISIBLE);
                    dynamicImage.setVisibility(View.INVISIBLE);
                    tvDynamicContent.setVisibility(View.INVISIBLE);
                    couponMoney.setText(userDynamic.getCoupon().getMeasure());
                } else if (dynamicType == 1) {
                    couponContainer.setVisibility(View.INVISIBLE);
                    dynamicImage.setVisibility(View.VISIBLE);
                    tvDynamicContent.setVisibility(View.INVISIBLE);
                    String[] imgs = userDynamic.getImgs();
                    if (null != imgs && imgs.length > 0) {
                        String imgUrl = ImagePicker.buildThumbnailUrl(imgs[0], imageSize);
                        ImageLoader.getInstance().displayImage(imgUrl, dynamicImage);
                    }
                } else if (dynamicType == 0) {
                    couponContainer.setVisibility(View.INVISIBLE);
                    dynamicImage.setVisibility(View.INVISIBLE);
                    tvDynamicContent.setVisibility(View.VISIBLE);
                    tvDynamicContent.setText(userDynamic.getContent());
                }
                // userDynamic is final so the listener can capture it. The detail screen receives
                // it under the key "userDynamic".
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActivityDynamicDetail.class);
                        intent.putExtra("userDynamic", userDynamic);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onRefresh() {
                // Only stops the indicator, because the list comes solely from the intent and
                // there is nothing to reload.
                ActivityDynamicMessage.this.recyclerView.setRefreshing(false);
            }
        };
        // Copies the intent's messages into the view's own data list and redraws. Load-more is
        // then turned off, so onLoadMore is not expected to run.
        recyclerView.clearDividerDecoration();
        List<DynamicMessage> datas = recyclerView.getDatas();
        datas.addAll(messages);
        recyclerView.refreshAdapter();
        recyclerView.setCanLoadMore(false);
        recyclerView.setRefreshing(false);
    }
}
