package com.nordenix.util.media;

import android.support.v7.widget.RecyclerView;

/**
 * How far a list is scrolled, for the fast-scroll thumb of the photo lists.
 */
public class RecyclerScrollUtils {

    /** 0 at the top, 1 at the bottom. */
    public static float getScrollPercent(RecyclerView recyclerView) {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0f : (float) recyclerView.computeVerticalScrollOffset() / range;
    }
}
