/*
 * Animator listener that holds a reference to the scroller; its onAnimationStart callback has an empty body, so
 * it adds no behavior to the show animation it is attached to.
 */
package com.nordenix.photo.ui.main.album.section;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class RecyclerViewFastScroller$2 extends AnimatorListenerAdapter {
    final RecyclerViewFastScroller scroller;

    RecyclerViewFastScroller$2(RecyclerViewFastScroller recyclerViewFastScroller) {
        this.scroller = recyclerViewFastScroller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
