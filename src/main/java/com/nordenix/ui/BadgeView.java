/*
 * A TextView used as a small badge. It stores a target view, a position, a margin and a colour,
 * and rebuilds a rounded ShapeDrawable in the current colour whenever that colour is set.
 * applyLayout shrinks the view to an 8 dp square and makes its text transparent.
 */
package com.nordenix.ui;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordenix.framework.R;

public class BadgeView extends TextView {
    private View target;
    private int badgePosition;
    private int badgeMargin;
    private int badgeBackgroundColor;

    private boolean shown;
    /**
     * Rebuilt by setBadgeBackgroundColor and null until that is first called.
     */
    private ShapeDrawable badgeBackground;

    /**
     * Layout params must already exist, for example once the view has been inflated into or added
     * to a parent, because this edits getLayoutParams() in place.
     */
    public void applyLayout() {
        setTextColor(getResources().getColor(R.color.transparent));
        getLayoutParams().height = dpToPixels(8);
        getLayoutParams().width = dpToPixels(8);
        setLayoutParams(getLayoutParams());
    }

    private ShapeDrawable getDefaultBackground() {
        int r = dpToPixels(8);
        // The eight values are x and y radii for the four corners. A null inset makes the shape a
        // solid fill.
        float outerR[] = {r, r, r, r, r, r, r, r};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(badgeBackgroundColor);
        return drawable;
    }

    public View getTarget() {
        return target;
    }

    /**
     * Returns the shown flag instead of View's usual check that this view and all its ancestors
     * are visible.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;

    }

    public int getBadgeMargin() {
        return badgeMargin;
    }

    public void setBadgeMargin(int badgeMargin) {
        this.badgeMargin = badgeMargin;
    }

    public int getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        this.badgeBackgroundColor = badgeBackgroundColor;
        badgeBackground = getDefaultBackground();
    }

    private int dpToPixels(int dp) {
        // Example: 8 dp at density 2.0 gives 16 pixels. The float result is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
