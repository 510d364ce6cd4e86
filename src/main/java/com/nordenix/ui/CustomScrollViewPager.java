/*
 * Makes a ViewPager that does not swipe until setCanScroll(true) is called. While canScroll is
 * false, both touch interception and touch handling return false, so drags on the pager are
 * ignored while its child views still receive their touches.
 */
package com.nordenix.ui;

import android.support.v4.view.ViewPager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description :  可以通过 setCanScroll 控制是否可以左右滑动
 */
public class CustomScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so a newly created pager cannot be swiped.
     */
    private boolean canScroll;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Not intercepting leaves every gesture to the pages' child views.
            return false;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
