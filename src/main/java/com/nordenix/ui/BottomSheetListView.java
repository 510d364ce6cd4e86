/*
 * A ListView that claims every touch gesture from its children. While it handles a touch, it tells
 * its parent not to intercept whenever it is scrolled away from the top. isAtEdge makes that check
 * from the first visible row.
 */
package com.nordenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means the list handles all touches itself, and its row
        // views never receive them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isAtEdge(this)) {
            // When isAtEdge is true, the parent is asked to stop intercepting for the rest of this
            // gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);// 阻止父布局拦截触摸事件
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The result works out true exactly when the list has children and its first visible row is
     * not at position 0 with its top at 0. A null or empty list gives false.
     */
    public boolean isAtEdge(AbsListView list) {
        boolean result = false;
        if (list != null && list.getChildCount() > 0) {

            boolean mFirstItemVisible = list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() == 0;
            boolean mLastItemVisible = false;
            if (!mFirstItemVisible) {
                mLastItemVisible = getLastVisiblePosition() == list.getChildCount();
            }
            result = !mFirstItemVisible || mLastItemVisible;

        }
        return result;
    }

    protected BottomSheetListView() {
        super(null);
    }

    public BottomSheetListView(Context context) {
        super(context);
    }

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
