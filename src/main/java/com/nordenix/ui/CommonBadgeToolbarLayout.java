/*
 * An AppBarLayout that adds its own TextView as a numeric badge. The badge shows only when it is
 * marked visible and the count is above zero. Both setters refresh the badge at once.
 */
package com.nordenix.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class CommonBadgeToolbarLayout extends AppBarLayout {
    private TextView badgeView;
    private int badgeNum;
    private boolean badgeVisible;


    public void setBadgeNum(int num) {
        this.badgeNum = num;
        updateBadge();
    }

    public void setBadgeVisible(boolean visible){
        this.badgeVisible=visible;
        updateBadge();
    }

    private void updateBadge() {
        // With visible true, a count of 0 gives GONE and a count of 3 shows "3". The text is
        // updated even while the badge is hidden.
        this.badgeView.setVisibility(badgeVisible&&badgeNum>0?VISIBLE:GONE);
        this.badgeView.setText(""+badgeNum);
    }

    public CommonBadgeToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeView = new TextView(context);
        addView(badgeView);
        updateBadge();
    }
}
