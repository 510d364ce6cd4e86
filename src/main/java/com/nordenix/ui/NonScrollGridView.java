/*
 * Makes a grid view that measures tall enough to show all its items. Once a listener is set, it
 * also reports taps that land outside any item. onTouchEvent passes touches on items to GridView.
 * For an ACTION_UP at an invalid position, it lets GridView handle the event and then returns the
 * listener's result.
 */
package com.nordenix.ui;

import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Description :  只显示全部 Item, 不会滑动的 GirdView
 */

public class NonScrollGridView extends GridView {

    private OnTouchInvalidPositionListener invalidPositionListener;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid take the full height of all rows. Shifting
        // by 2 keeps the value within a MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));

        this.setFocusable(false);
    }

    public interface OnTouchInvalidPositionListener {
        public boolean onTouchInvalidPosition(int motionEvent);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {

        invalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the grid behaves as a plain GridView.
        if (invalidPositionListener == null) {
            return super.onTouchEvent(event);
        }

        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        // Maps the touch point to an item index, or INVALID_POSITION when it falls between or past
        // the items.
        final int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());

        if (motionPosition != INVALID_POSITION) {
            return super.onTouchEvent(event);
        }

        // Only the up event is reported, so one tap gives one call, and the masked action passed
        // on is ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
            return invalidPositionListener.onTouchInvalidPosition(event.getActionMasked());
        } else {
            return super.onTouchEvent(event);
        }
    }

    protected NonScrollGridView() {
        super(null);
    }
}
