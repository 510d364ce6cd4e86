/*
 * A row of Dot views that shows how many password characters have been entered, filling from the
 * left.
 */
package com.nordenix.intergration.common.pwd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nordenix.R;
import com.nordenix.library.utils.UIUtil;

public class Indicator extends LinearLayout {
    private Dot[] dots;
    /**
     * The count of selected dots, kept between 0 and dots.length by add and delete.
     */
    private int number = 0;

    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds one 12dp dot per character, with 7dp side margins and 4dp top and bottom margins,
     * and resets the count. Call it before add, delete or clear, because dots is null until then.
     */
    public void setPasswordLength(int passwordLength) {
        removeAllViews();
        number = 0;
        dots = new Dot[passwordLength];
        for (int i = 0; i < passwordLength; ++i) {
            Dot dot = new Dot(getContext());
            dot.setBackgroundResource(R.drawable.indicator_background);
            LinearLayout.LayoutParams layoutParams =
                    new LayoutParams(UIUtil.dp2px(12), UIUtil.dp2px(12));
            layoutParams.setMargins(UIUtil.dp2px(7), UIUtil.dp2px(4), UIUtil.dp2px(7), UIUtil.dp2px(4));
            addView(dot, layoutParams);
            dots[i] = dot;
        }
    }

    public void add() {
        // Calls to add beyond the password length are ignored.
        if (number != dots.length) {
            dots[number++].setSelected(true);
        }
    }

    public void delete() {
        if (number != 0) {
            // Deselects the most recently selected dot; does nothing when none are selected.
            dots[--number].setSelected(false);
        }
    }

    public void clear() {
        // Resets the count, then deselects every dot; dots that are already unselected are skipped
        // by Dot's own check.
        number = 0;
        for (int i = 0; i < dots.length; ++i) {
            dots[i].setSelected(false);
        }
    }
}
