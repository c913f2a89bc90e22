/*
 * ScrollView that measures its content at full height and takes vertical drags over from its
 * children once they pass the touch slop.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewForListView extends ScrollView {

  //MeasureSpec 能表示的最大尺寸
  private final static int SPECIAL_VALUE=Integer.MAX_VALUE >> 2;

  //最小滑动距离
  private int touchSlop = 0;
  //获取按下事件y轴坐标
  private int downY =0;

  public ScrollViewForListView(Context context) {
    super(context);
    initTouchSlop(context);
  }

  public ScrollViewForListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initTouchSlop(context);
  }

  /**
   * 以 AT_MOST 和最大尺寸重新测量高度，使内容完全展开
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(SPECIAL_VALUE,MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
  }

  /**
   * 初始化触摸滑动间距值
   */
  private void initTouchSlop(Context context)
  {
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }
  @Override public boolean onInterceptTouchEvent(MotionEvent e) {
    switch (e.getAction()){
      case MotionEvent.ACTION_DOWN:
          // Start point for the distance test on later MOVE events.
          downY = (int)e.getY();
          break;
      case MotionEvent.ACTION_MOVE:
          //必须大于最小Slop值才能拦截
          if (Math.abs((int) (e.getY() - downY)) > touchSlop) return true;
          break;
      default:break;
    }
    return super.onInterceptTouchEvent(e);
  }
}
