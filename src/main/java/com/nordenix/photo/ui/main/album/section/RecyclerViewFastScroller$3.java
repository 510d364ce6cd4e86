/*
 * Animator listener that holds a reference to the scroller; its onAnimationStart callback has an empty body, so
 * it adds no behavior to the hide animation it is attached to.
 */
package com.nordenix.photo.ui.main.album.section;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class RecyclerViewFastScroller$3 extends AnimatorListenerAdapter {
    final RecyclerViewFastScroller scroller;

    RecyclerViewFastScroller$3(RecyclerViewFastScroller recyclerViewFastScroller) {
        this.scroller = recyclerViewFastScroller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
