/*
 * Builds a title bar inside a RelativeLayout. init creates a left group pinned to the left edge, a
 * right group pinned to the right edge, a single-line title centred in the bar, and a hidden
 * search input stretched between the two groups. Each group holds an icon and a text. The public
 * setters choose which child of a group shows and put the click listener on the whole group, so a
 * tap anywhere in that area fires one listener. The search input is placed by the generated ids of
 * the two groups, so the groups need those ids before its rules are added.
 */
package com.pridatra.app.wigdet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.utils.DensityUtil;

/**
 * Title bar built in code: a back icon and optional text on the left, the title (or a search
 * input) in the middle, and an optional text or icon on the right.
 */
public class TitleView extends RelativeLayout {

    /**
     * Click listeners go on this group, not on the icon, so the whole padded area responds to
     * taps.
     */
    private LinearLayout leftLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView titleText;
    private EditText searchEdit;
    private LinearLayout rightLayout;
    private ImageView rightIcon;
    private TextView rightText;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // One 12 dp value is used as the horizontal padding of both side groups.
        int padding = DensityUtil.dpToPx(context, 12);

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(padding, 0, padding, 0);
        // The id is needed because searchEdit's RIGHT_OF rule refers to this group by id.
        leftLayout.setId(View.generateViewId());
        leftIcon = new ImageView(context);
        // The back arrow shows by default, but it has no listener until setBackFinish or
        // setBackClickListener is called.
        leftIcon.setImageResource(R.drawable.back_arrow_grey);
        leftLayout.addView(leftIcon);
        leftText = createText(context, 15);
        leftText.setVisibility(GONE);
        leftLayout.addView(leftText);
        LayoutParams leftLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftLp);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(padding, 0, padding, 0);
        rightLayout.setId(View.generateViewId());
        rightIcon = new ImageView(context);
        // The right icon and text both start hidden, yet the group still keeps its 12 dp padding
        // on each side, about 24 dp of width.
        rightIcon.setVisibility(GONE);
        rightLayout.addView(rightIcon);
        rightText = createText(context, 15);
        rightText.setVisibility(GONE);
        rightLayout.addView(rightText);
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightLp);

        // The title is centred on the whole bar rather than between the two groups; a long title
        // stays on one line and is cut at the end.
        titleText = createText(context, 18);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleText, titleLp);

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchEdit.setVisibility(GONE);
        LayoutParams searchLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT width is bounded by RIGHT_OF and LEFT_OF, so the input fills only the space
        // between the two groups.
        searchLp.addRule(RIGHT_OF, leftLayout.getId());
        searchLp.addRule(LEFT_OF, rightLayout.getId());
        searchLp.addRule(CENTER_VERTICAL);
        addView(searchEdit, searchLp);
    }

    /**
     * Shared by the left, right and title texts: white, centred, with the size given in sp.
     */
    private TextView createText(Context context, float size) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * The left area finishes the hosting activity.
     */
    public void setBackFinish() {
        setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is checked at tap time. If it is not itself an Activity, for example
                // a wrapper around one, the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setBackClickListener(OnClickListener listener) {
        // A view holds only one click listener, so this replaces any listener set earlier through
        // setLeft or setBackFinish.
        leftLayout.setVisibility(VISIBLE);
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftIconRes(int iconRes) {
        leftIcon.setImageResource(iconRes);
        leftIcon.setVisibility(VISIBLE);
    }

    /**
     * Text in the left area, in the colour resource, with or without the back icon.
     */
    public void setLeft(String text, OnClickListener listener, int colorRes, boolean showIcon) {
        leftIcon.setVisibility(showIcon ? VISIBLE : GONE);
        leftText.setText(text);
        // colorRes is a resource id resolved through getResources, unlike setTitleColor, which
        // takes a colour value.
        leftText.setTextColor(getResources().getColor(colorRes));
        leftText.setVisibility(VISIBLE);
        // This also replaces the group's listener, so calling setLeft after setBackFinish drops
        // the finish behaviour.
        leftLayout.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(String title, OnClickListener listener) {
        titleText.setText(title);
        titleText.setOnClickListener(listener);
    }

    public TextView getTitle() {
        return titleText;
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    /**
     * color is a color value (not a resource id); the left and right texts follow it.
     */
    public void setTitleColor(int color) {
        titleText.setTextColor(color);
        // A later setLeft or setRight call sets that side's colour from its own resource again.
        leftText.setTextColor(color);
        rightText.setTextColor(color);
    }

    public void setTitleBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * height in dp.
     */
    public void setTitleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int px = DensityUtil.dpToPx(getContext(), height);
        // Before the view has layout params, it gets new ones with MATCH_PARENT width; otherwise
        // only the height of the existing params changes and they are set again so the change
        // takes effect.
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
        } else {
            lp.height = px;
            setLayoutParams(lp);
        }
    }

    /**
     * Sizes in sp of the left and right texts; 0 keeps a size as it is.
     */
    public void setTxtSize(int leftSize, int rightSize) {
        // A size of zero or less leaves that text as it is, so setTxtSize(0, 16) changes only the
        // right text.
        if (leftSize > 0) {
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftSize);
        }
        if (rightSize > 0) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightSize);
        }
    }

    /**
     * Text in the right area, in the colour resource.
     */
    public void setRight(String text, OnClickListener listener, int colorRes) {
        // The text form hides the icon and the icon form hides the text, so only one of them shows
        // on the right at a time.
        rightIcon.setVisibility(GONE);
        rightText.setText(text);
        rightText.setTextColor(getResources().getColor(colorRes));
        rightText.setVisibility(VISIBLE);
        rightLayout.setOnClickListener(listener);
    }

    public void setRight(int iconRes, OnClickListener listener) {
        rightText.setVisibility(GONE);
        rightIcon.setImageResource(iconRes);
        rightIcon.setVisibility(VISIBLE);
        rightLayout.setOnClickListener(listener);
    }

    public void setRightIconVisible(boolean visible) {
        // This changes the icon only; it neither hides rightText nor touches the listener.
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public EditText getEt_search() {
        return searchEdit;
    }

    /**
     * Shows the search input in place of the title.
     */
    public void setEt_searchShow() {
        // The title is set to GONE rather than INVISIBLE, so it no longer takes its centred slot;
        // no method here shows it again.
        titleText.setVisibility(GONE);
        searchEdit.setVisibility(VISIBLE);
    }
}
