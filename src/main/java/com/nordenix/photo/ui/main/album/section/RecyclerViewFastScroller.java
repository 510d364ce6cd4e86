/*
 * A vertical fast-scroll bubble laid over a RecyclerView: it follows list scrolling, and dragging
 * it scrolls the list. The nested ScrollListener passes a scroll fraction
 * to setPositionByScroll and calls animateBubble to slide the bubble in or out. onTouchEvent moves
 * the bubble to the finger and maps that position to an adapter index. The shared dragging flag
 * keeps scroll callbacks from fighting a drag, and viewHeight from onSizeChanged is the track
 * length both paths use. setRecyclerView must be called before the bubble reacts to scrolling.
 */
package com.nordenix.photo.ui.main.album.section;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordenix.R;
import com.nordenix.util.media.RecyclerScrollUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 自定义RecyclerView滑动条
 */
public class RecyclerViewFastScroller extends RelativeLayout {

    /**
     * The scroll listener reads it to compute the scroll fraction; it stays null until
     * setRecyclerView, and setRecyclerViewPosition does nothing while it is null.
     */
    RecyclerView recyclerView;
    /**
     * True from a touch-down inside the bubble until the next ACTION_UP or ACTION_CANCEL; while it
     * is set, the scroll listener neither moves the bubble nor calls animateBubble(false) on idle.
     */
    boolean dragging = false;
    /**
     * Height of this view in pixels, taken from onSizeChanged; it is zero until the first layout.
     */
    private int viewHeight;
    private AnimatorSet animatorSet = null;
    // 拖动条
    private View bubbleView;
    private final RecyclerView.OnScrollListener scrollListener = new ScrollListener(this);

    public RecyclerViewFastScroller(Context context) {
        super(context);
        initView(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    //初始化控件
    private void initView(Context context) {
        // Keeps the bubble drawn while its translation pushes it past this layout's edge.
        this.setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.fastscroller, this);
        bubbleView = findViewById(R.id.fastscroller_bubble);
        // Hidden until the first animateBubble(true), which shifts it by its own width before
        // making it visible.
        bubbleView.setVisibility(View.INVISIBLE);
    }

    //添加recyclerview监听
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    //滑动recyclerview 更新
    final void setPositionByScroll(float offset) {
        int bubbleHeight = bubbleView.getHeight();
        // Maps a fraction to the bubble's top edge: with viewHeight 1000 and a 100px bubble,
        // offset 0.5 gives y 450, and the clamp keeps y within 0..900.
        bubbleView.setY(clamp(0, viewHeight - bubbleHeight, (int) ((viewHeight - bubbleHeight) * offset)));
    }

    //根据手指位置更新拖动条的位置
    private void setPositionByDrag(float y) {
        // Finger y as a fraction of the track: y 500 of 1000 gives 0.5, then the same mapping as
        // setPositionByScroll puts a 100px bubble at 450.
        float position = y / viewHeight;
        int bubbleHeight = bubbleView.getHeight();
        bubbleView.setY(clamp(0, viewHeight - bubbleHeight, (int) ((viewHeight - bubbleHeight) * position)));
    }

    //通过拖动条更新列表滚动位置
    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int itemCount = recyclerView.getAdapter().getItemCount();
            //当滑动条在底部时，让recyclerview到底部
            float proportion;
            // Snaps to the first item when the bubble sits at the top, and to the last when its
            // bottom is within 2px of the track end, because the clamped finger fraction rarely
            // reaches exactly 0 or 1.
            if (bubbleView.getY() == 0) {
                proportion = 0;
            } else if (bubbleView.getY() + bubbleView.getHeight() >= viewHeight - 2) {
                proportion = 1f;
            } else {
                proportion = y / viewHeight;
            }

            if (layoutManager instanceof GridLayoutManager) {
                // The proportion times the item count, clamped to a valid index: 0.5 of 400 items
                // scrolls to 200, and 1.0 gives 400, which clamps to 399. Only a GridLayoutManager
                // is scrolled; with other managers the list stays where it is.
                int targetPos = clamp(0, itemCount - 1, (int) (proportion * itemCount));
                layoutManager.scrollToPosition(targetPos);
            }
        }
    }

    //限制取值返回
    private int clamp(int min, int max, int value) {
        // Returns value limited to [min, max]; if max is below min, as when the bubble is taller
        // than the view, the result is max.
        return Math.min(Math.max(min, value), max);
    }

    //拖动实现
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final Rect viewRect = new Rect();
                bubbleView.getGlobalVisibleRect(viewRect);
                // Compares raw screen coordinates with the bubble's on-screen rectangle. A touch
                // outside it returns false, so the rest of that gesture is not delivered here.
                if (bubbleView.getVisibility() == View.VISIBLE
                        && viewRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                    dragging = true;
                    if (animatorSet != null) {
                        animatorSet.cancel();
                    }
                    // Clears any sideways offset so the bubble sits fully in place while it is
                    // dragged.
                    ViewCompat.setTranslationX(bubbleView, 0);
                } else {
                    return false;
                }
            // A hit on ACTION_DOWN has no break and falls through to here, so the bubble and the
            // list jump to the finger at once.
            case MotionEvent.ACTION_MOVE:
                setPositionByDrag(event.getY());
                setRecyclerViewPosition(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing dragging lets later scroll callbacks move the bubble again before it
                // slides back out.
                dragging = false;
                animateBubble(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    //显示或隐藏拖动条
    void animateBubble(boolean in) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (in) {
            if (bubbleView.getVisibility() == View.INVISIBLE) {
                bubbleView.setTranslationX(bubbleView.getMeasuredWidth());
                bubbleView.setVisibility(View.VISIBLE);
            }
            //位移动画
            float offset = 0f;
            animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(bubbleView, "translationX", offset)});
            animatorSet.setDuration(300L);
            animatorSet.addListener(new ShowAnimatorListener(this));
            animatorSet.start();
        } else {
            animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(bubbleView, "translationX", bubbleView.getMeasuredWidth())});
            animatorSet.addListener(new HideAnimatorListener(this));
            animatorSet.setStartDelay(1000L);
            animatorSet.setDuration(300L);
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The only place the track length is set; both positioning paths depend on it.
        viewHeight = h;
    }

    /**
     * Links list scrolling to the scroller. A user drag on a list of more than 200 items brings the
     * bubble in. Going idle sends it out unless the bubble itself is being dragged, and every scroll
     * moves the bubble to the list's scroll fraction.
     */
    static class ScrollListener extends RecyclerView.OnScrollListener {
        final RecyclerViewFastScroller scroller;

        ScrollListener(RecyclerViewFastScroller scroller) {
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

    /**
     * Animator listener that holds a reference to the scroller; its onAnimationStart callback has an empty body, so
     * it adds no behavior to the show animation it is attached to.
     */
    static class ShowAnimatorListener extends AnimatorListenerAdapter {
        final RecyclerViewFastScroller scroller;

        ShowAnimatorListener(RecyclerViewFastScroller recyclerViewFastScroller) {
            this.scroller = recyclerViewFastScroller;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    /**
     * Animator listener that holds a reference to the scroller; its onAnimationStart callback has an empty body, so
     * it adds no behavior to the hide animation it is attached to.
     */
    static class HideAnimatorListener extends AnimatorListenerAdapter {
        final RecyclerViewFastScroller scroller;

        HideAnimatorListener(RecyclerViewFastScroller recyclerViewFastScroller) {
            this.scroller = recyclerViewFastScroller;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }
}
