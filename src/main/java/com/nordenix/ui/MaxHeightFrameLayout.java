package com.nordenix.ui;

import android.widget.FrameLayout;

/**
 * Description :  最大高度限制的 FrameLayout
 */

public class MaxHeightFrameLayout extends FrameLayout {

    private float maxHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize =  MeasureSpec.getSize(heightMeasureSpec);

        // Any height above maxHeight is capped to maxHeight in every mode; the mode itself is
        // kept, except UNSPECIFIED, which becomes AT_MOST.
        if (heightSpecMode == MeasureSpec.EXACTLY && heightSpecSize <= maxHeight) {
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            heightSpecSize = (int) maxHeight;
        }

        // An UNSPECIFIED spec ignores its size, so it is turned into AT_MOST maxHeight for the
        // cap to apply.
        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightSpecSize = (int) maxHeight;
            heightSpecMode = MeasureSpec.AT_MOST;
        }

        if (heightSpecMode == MeasureSpec.AT_MOST && heightSpecSize <= maxHeight) {
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = (int) maxHeight;
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode));
    }

    protected MaxHeightFrameLayout() {
        super(null);
    }
}
