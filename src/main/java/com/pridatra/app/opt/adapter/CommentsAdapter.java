/*
 * Shows a store's comments in a RecyclerView with two row kinds. getItemViewType picks the header
 * layout for any item carrying week scores or tag counts and the comment layout otherwise;
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. While data is
 * null, getItemCount reports 0, so nothing is bound. setData only swaps the list reference without
 * notifying, so the caller must trigger a refresh afterwards.
 */
package com.pridatra.app.opt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.response.ResCommentInfoObj;
import com.pridatra.app.opt.utils.FlowTagLayout;

import java.util.List;

/**
 * 店铺评价列表. 带一周评分或标签统计的项显示为头部, 其余每项一条评价.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COMMENT = 1;
    // 一周评分为 orderLevel * 10, 满分 5 星即 50
    private static final int MAX_WEEK_SCORE = 50;

    private final Context context;
    /**
     * Not copied, so changes the caller makes to this list appear on the next bind.
     */
    private List<ResCommentInfoObj> data;

    public CommentsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ResCommentInfoObj> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        ResCommentInfoObj obj = data.get(position);
        // Either field alone is enough to make a header, so a header may have week scores but no
        // tags, or the reverse.
        if (obj.getmWeekLevel() != null || obj.getmTagCount() != null) {
            return TYPE_HEADER;
        }
        return TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_store_comment_header, parent, false));
        }
        return new CommentHolder(inflater.inflate(R.layout.item_store_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResCommentInfoObj obj = data.get(position);
        if (holder instanceof HeaderHolder) {
            HeaderHolder header = (HeaderHolder) holder;
            // Holders are reused, so bars from an earlier bind are cleared first; without this,
            // every rebind would append another set.
            header.weekLevelLayout.removeAllViews();
            if (obj.getmWeekLevel() != null) {
                for (Integer score : obj.getmWeekLevel()) {
                    // One bar per score against MAX_WEEK_SCORE 50, so a score of 35 fills 70
                    // percent of its bar.
                    ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                    bar.setMax(MAX_WEEK_SCORE);
                    // Unboxing a null Integer would throw, so a null entry shows as an empty bar.
                    bar.setProgress(score == null ? 0 : score);
                    // Width 0 with weight 1 splits the row equally among all the bars.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    // These margins are raw pixels, not dp, so the gap changes with screen
                    // density.
                    lp.leftMargin = 4;
                    lp.rightMargin = 4;
                    header.weekLevelLayout.addView(bar, lp);
                }
            }
            // TagAdapter.setItems turns a null list into an empty one and refreshes the tag views
            // itself.
            header.tagAdapter.setItems(obj.getmTagCount());
        } else {
            CommentHolder comment = (CommentHolder) holder;
            comment.userView.setText(obj.getUserName());
            // Stays 0 when orderLevel is null or not a number, because both the
            // NullPointerException and the NumberFormatException are caught. For example, "4.5"
            // gives 4.5 stars and "good" gives 0.
            float level = 0;
            try {
                level = Float.parseFloat(obj.getOrderLevel());
            } catch (Exception e) {
            }
            comment.levelBar.setRating(level);
            comment.labelView.setText(obj.getOrderLabel());
            // A null or empty label or message hides its view, so a reused row leaves no blank
            // gap.
            comment.labelView.setVisibility(TextUtils.isEmpty(obj.getOrderLabel()) ? View.GONE : View.VISIBLE);
            comment.messageView.setText(obj.getMessage());
            comment.messageView.setVisibility(TextUtils.isEmpty(obj.getMessage()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Not static, so it can use the adapter's context to build its TagAdapter. Each header holder
     * attaches its own TagAdapter to its FlowTagLayout once, at creation.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        LinearLayout weekLevelLayout;
        TagAdapter<String> tagAdapter;

        HeaderHolder(View itemView) {
            super(itemView);
            weekLevelLayout = (LinearLayout) itemView.findViewById(R.id.ll_week_level);
            FlowTagLayout tagLayout = (FlowTagLayout) itemView.findViewById(R.id.ftl_tag_count);
            tagAdapter = new TagAdapter<>(context);
            tagLayout.setAdapter(tagAdapter);
        }
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        TextView userView;
        RatingBar levelBar;
        TextView labelView;
        TextView messageView;

        CommentHolder(View itemView) {
            super(itemView);
            userView = (TextView) itemView.findViewById(R.id.tv_comment_user);
            levelBar = (RatingBar) itemView.findViewById(R.id.rb_comment_level);
            labelView = (TextView) itemView.findViewById(R.id.tv_comment_label);
            messageView = (TextView) itemView.findViewById(R.id.tv_comment_message);
        }
    }
}
