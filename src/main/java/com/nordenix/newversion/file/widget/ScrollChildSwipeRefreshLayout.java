package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {
    private View mScrollUpChild;


    public ScrollChildSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mScrollUpChild != null) {
            return ViewCompat.canScrollVertically(mScrollUpChild, -1);
        }
        return super.canChildScrollUp();
    }

    /**
     * Set the child that should trigger the SwipeRefreshLayout when scrolling upward.
     *
     * @param scrollUpChild The child in the view hierarchy that should be considered scrolled to the top,
     *                      requiring that the SwipeRefreshLayout not intercept this gesture and allow the
     *                      event to propagate to child views.
     */
    public void setScrollUpChild(View scrollUpChild) {
        this.mScrollUpChild = scrollUpChild;
    }
}
