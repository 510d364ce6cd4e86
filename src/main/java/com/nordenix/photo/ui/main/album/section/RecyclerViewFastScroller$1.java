/*
 * Links list scrolling to the scroller. A user drag on a list of more than 200 items brings the
 * bubble in. Going idle sends it out unless the bubble itself is being dragged, and every scroll
 * moves the bubble to the list's scroll fraction.
 */
package com.nordenix.photo.ui.main.album.section;

import android.support.v7.widget.RecyclerView;

import com.nordenix.util.media.RecyclerScrollUtils;

class RecyclerViewFastScroller$1 extends RecyclerView.OnScrollListener {
    final RecyclerViewFastScroller scroller;

    RecyclerViewFastScroller$1(RecyclerViewFastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Lists of 200 items or fewer never call animateBubble(true), so the bubble stays
            // hidden on short lists.
            if (recyclerView.getAdapter().getItemCount() > 200) {
                scroller.animateBubble(true);
            }
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !this.scroller.dragging) {
            scroller.animateBubble(false);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!this.scroller.dragging) {
            float offset = RecyclerScrollUtils.getScrollPercent(this.scroller.recyclerView);
            this.scroller.setPositionByScroll(offset);
        }
    }
}
