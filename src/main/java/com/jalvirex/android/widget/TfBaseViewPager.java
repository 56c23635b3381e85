/*
 * A ViewPager whose paging can be switched off at run time. While isCanScroll is false, touch
 * interception, touch handling and the horizontal scroll check all return false. While it is true,
 * each of them defers to ViewPager.
 */
package com.jalvirex.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//用于限制viewpager不能滑动页面

public class TfBaseViewPager extends ViewPager {

    /**
     * Starts true, so the pager acts like a plain ViewPager until setCanScroll(false) is called.
     */
    private boolean isCanScroll = true;

    public TfBaseViewPager(Context context) {
        super(context);
    }

    public TfBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            // Returning false leaves the gesture to the child views instead of taking it as a page
            // drag.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @SuppressLint("NewApi")
	@Override
    public boolean canScrollHorizontally(int direction) {
        if (!isCanScroll) {
            return false;
        }
        return super.canScrollHorizontally(direction);
    }
}
