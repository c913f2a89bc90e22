/*
 * A horizontal tab container that draws a coloured underline beneath the selected child and slides
 * it toward the next child while pages scroll. The owner reports the page index and scroll
 * fraction through onPageScrolled, which stores them and requests a redraw. onDraw interpolates
 * the indicator's edges and colour between the current tab and the next one. Colours come from a
 * custom TabColorizer when one is set, otherwise from a default list that cycles by position. A
 * full-width bottom border in the theme's foreground colour at reduced alpha is drawn after the
 * indicator.
 */
package com.pridatra.app.supermaket.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_SELECTED_COLOR = 0xFF33B5E5;

    /**
     * Alpha applied to the theme foreground colour for the bottom border; 0x26 is 38 of 255.
     */
    private static final byte BORDER_ALPHA = 0x26;

    /**
     * Converted to pixels with the display density; for example, density 2.0 gives a 6 px
     * indicator.
     */
    private static final int INDICATOR_THICKNESS_DP = 3;
    private static final int ZERO = 0;

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;
    private final int indicatorColor;

    private final TabColors defaultColors;
    private SlidingTabLayout.TabColorizer customColorizer;
    /**
     * The page index and the 0..1 fraction toward the next page, as last reported by
     * onPageScrolled.
     */
    private int selectedPosition;
    private float positionOffset;

    //创建 底部线条颜色，选中线条颜色，实例化
    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; this setting enables it so the indicator is
        // painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        // When the theme attribute resolves to a colour, data holds its ARGB value.
        final int themeForegroundColor = outValue.data;
        indicatorColor = modulateAlpha(themeForegroundColor, BORDER_ALPHA);

        defaultColors = new TabColors();
        defaultColors.setIndicatorColors(DEFAULT_SELECTED_COLOR);

        bottomBorderThickness = (int) (ZERO * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(indicatorColor);

        selectedIndicatorThickness = (int) (INDICATOR_THICKNESS_DP * density);
        selectedIndicatorPaint = new Paint();
    }

    void setCustomColorizer(SlidingTabLayout.TabColorizer customColorizer) {
        this.customColorizer = customColorizer;
        invalidate();
    }

    /**
     * Clears any custom colorizer so the given default colours take effect.
     */
    void setSelectedIndicatorColors(int... colors) {
        // 取消自定义颜色，设置默认颜色
        customColorizer = null;
        defaultColors.setIndicatorColors(colors);
        invalidate();
    }

    void onPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer;
        if(customColorizer != null){
            tabColorizer = customColorizer;
        }else{
            tabColorizer = defaultColors;
        }
        if (childCount > 0) {
            // 当前选中的条目
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // 如果当前位置偏移比例 > 0, 并且不是最后一页
            if (positionOffset > 0.0f && selectedPosition < (getChildCount() - 1)) {
                //从渐变颜色数组里面取出颜色对象
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                //如果选中的条目颜色与渐变层的颜色不同，color就是用这个函数创建的颜色
                if (color != nextColor) {

                    // The ratio weights the next tab's colour. For example, offset 0.25 takes 25%
                    // of the next colour and 75% of the current one.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                //渐变层左边
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                //渐变层右边
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }
            //渐变层的颜色
            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }


        //绘制下面的线
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }


    private static int modulateAlpha(int color, byte alpha) {
        // Keeps the RGB channels of the colour and replaces its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blends each RGB channel separately and truncates it to an int. The input alpha is dropped,
     * so the result is always opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;

        //按比例混合RGB各分量
        final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }


    private static class TabColors implements SlidingTabLayout.TabColorizer {
        private int[] colors;
        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the list by position. For example, with two colours, position 3 gets
            // the second one. The array must not be empty, or the modulo throws.
            return colors[position % colors.length];
        }

        void setIndicatorColors(int... colors) {
            this.colors = colors;
        }
    }

}
