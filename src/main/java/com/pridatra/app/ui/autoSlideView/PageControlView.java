/*
 * Draws one oval dot per page in a horizontal row, colouring the current page differently.
 * Settings come from defaults, then from XML attributes when inflated; later changes to page
 * count, current page or single-page hiding rebuild or recolour the dots. dotViews mirrors the
 * child views in order, so setCurrPage can recolour by index without a rebuild.
 */
package com.pridatra.app.ui.autoSlideView;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 页码指示器.
 */
public class PageControlView extends PageControlBase {
    /**
     * Fallback colours used when the layout gives none; they must parse with Color.parseColor.
     */
    private final String defaultCurrColor = "#cccccc";
    private final String defaultColor = "#999999";
    /**
     * Spacing and radius are in dip and converted to pixels each time a dot is drawn.
     */
    private final float defaultDotSpacing = 10f;
    private final float defaultDotRadius = 4f;
    private DensityHelper displayHelper;
    private List<ImageView> dotViews;

    public PageControlView(Context context) {
        super(context);
        init(context, null);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public PageControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(21)
    public PageControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Runs from every constructor; without attributes totalPage stays 0, so nothing is drawn until
     * the count is set.
     */
    private void init(Context context, AttributeSet attrs) {
        this.dotRadius = defaultDotRadius;
        this.indicatorColor = defaultColor;
        this.currIndicatorColor = defaultCurrColor;
        this.dotSpacing = defaultDotSpacing;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AutoSlideView, 0, 0);
            //半径
            dotRadius = a.getFloat(0, defaultDotRadius);
            //间距
            dotSpacing = a.getFloat(2, defaultDotSpacing);
            //总页数
            totalPage = a.getInt(4, 0);
            //当前页码
            currPage = a.getInt(5, 0);
            //颜色
            if (a.getString(1) != null) {
                indicatorColor = a.getString(1);
            }
            //当前页颜色
            if (a.getString(3) != null) {
                currIndicatorColor = a.getString(3);
            }
            a.recycle();
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(params);
        displayHelper = new DensityHelper(getContext());
        // Builds dots at inflation only for a positive count and ignores the hiding flag, so a
        // count of 1 in XML shows one dot.
        if (totalPage > 0 && currPage >= 0) {
            rebuildDots();
        }
        // Keeps the row 8 dip tall even with no dots, so its height does not change when dots are
        // removed.
        setMinimumHeight(displayHelper.dipToPx(8));
    }

    @Override
    public void setTotalPage(int total) {
        totalPage = total;
        // With hiding on, a count of 0 or 1 skips the rebuild and removes the dots.
        if (!this.hideForSinglePage || totalPage > 1) {
            rebuildDots();
        } else {
            removeAllViews();
        }
    }

    @Override
    public void setCurrPage(int currIndex) {
        // Ignores the call until dots exist; the old dot is reset to the normal colour before the
        // new one is highlighted, so going from page 0 to 2 of 3 recolours dot 0, then dot 2.
        if (currIndex < totalPage && dotViews != null && dotViews.size() > 0) {
            dotViews.get(currPage).setImageDrawable(createDot(indicatorColor));
            currPage = currIndex;
            dotViews.get(currPage).setImageDrawable(createDot(currIndicatorColor));
        }
    }

    @Override
    public void setHideForSinglePage(boolean hide) {
        // Only a count of exactly 1 is redrawn here; for other counts the flag takes effect on the
        // next setTotalPage.
        this.hideForSinglePage = hide;
        if (totalPage == 1) {
            if (!hide) {
                rebuildDots();
            } else {
                removeAllViews();
            }
        }
    }

    /**
     * 重建dot视图
     */
    private void rebuildDots() {
        // A zero count or negative current page leaves the existing dots untouched.
        if (totalPage > 0 && currPage >= 0) {
            removeAllViews();
            if (dotViews != null) {
                dotViews.clear();
            } else {
                dotViews = new ArrayList<ImageView>();
            }
            for (int i = 0; i < totalPage; i++) {
                ImageView indicator = new ImageView(this.getContext());
                if (i == currPage) {
                    indicator.setImageDrawable(createDot(currIndicatorColor));
                } else {
                    indicator.setImageDrawable(createDot(indicatorColor));
                }
                // Position in dotViews matches child order, which setCurrPage relies on.
                dotViews.add(i, indicator);
                LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Spacing is a left margin on each dot after the first, so 3 dots at 10 dip
                // spacing give two 10 dip gaps.
                if (i > 0) {
                    indicatorParams.leftMargin = displayHelper.dipToPx(dotSpacing);
                }
                indicatorParams.gravity = Gravity.CENTER;
                this.addView(indicator, indicatorParams);
            }
        }
    }

    /**
     * 创建一个dot图形
     *
     * @param color 颜色
     * @return GradientDrawable
     */
    private GradientDrawable createDot(String color) {
        GradientDrawable indicatorDrawable = new GradientDrawable();
        indicatorDrawable.setShape(GradientDrawable.OVAL);
        // Width and height are both the diameter, so the default 4 dip radius gives an 8 dip
        // circle, matching the minimum height set in init.
        indicatorDrawable.setSize(displayHelper.dipToPx(dotRadius * 2), displayHelper.dipToPx(dotRadius * 2));
        indicatorDrawable.setColor(Color.parseColor(color));
        return indicatorDrawable;
    }
}
