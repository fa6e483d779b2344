/*
 * A ViewPager that ignores touch. Returning false from both touch methods leaves events to the
 * child views and skips the pager's own drag handling, so pages turn only through setCurrentItem.
 */
package org.qq.alib.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不响应手指滑动的ViewPager
 * 只能通过代码 setCurrentItem 切换页面
 */
public class StaticViewPager extends ViewPager {

    public StaticViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截，触摸事件交给页面内的控件
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不处理滑动
        return false;
    }
}
