/*
 * Overlays a drag handle and a slide-in bubble on a RecyclerView given through setRecyclerView.
 * When the list scrolls, the handle moves in proportion to the scroll percentage. A drag that
 * starts on the bubble moves the handle and jumps a GridLayoutManager list to the matching item,
 * optionally showing a label from a HandleDescProvider. The shared isDrag flag stops scroll
 * callbacks from moving the handle, and stops the idle state from hiding the bubble, while a
 * finger is down. All positioning measures against the height stored in onSizeChanged, so it
 * relies on a completed layout.
 */
package com.nordenix.intergration.module.photo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.util.media.RecyclerScrollUtils;

/**
 * Fast scroller for a RecyclerView.
 */
public class FastScrollerRecyclerView extends RelativeLayout {

    /**
     * We snap the scroller to the bottom of the
     * track if it's within this many pixels of the bottom.
     */
    private static final int TRACK_SNAP_RANGE = 2;

    /**
     * Moved vertically along the track with setY.
     */
    private View handle;
    /**
     * Slides in and out along X; a drag can start only on its on-screen area.
     */
    private View bubble;
    private TextView desc;
    private RecyclerView recyclerView;
    /**
     * True from a down on the bubble until the touch goes up or is cancelled.
     */
    private boolean isDrag = false;
    /**
     * Track height in pixels, copied in onSizeChanged; it stays 0 until the first layout.
     */
    private int height;

    /**
     * Milliseconds to wait before the bubble slides out.
     */
    private static final int HIDE_DELAY = 1000;
    private static final int HIDE_DURATION = 300;

    /**
     * The current slide animation; it is cancelled before a new slide starts or a drag begins, so
     * two slides do not compete for translationX.
     */
    private AnimatorSet currentAnimator = null;

    private HandleDescProvider descProvider = null;

    public FastScrollerRecyclerView(Context context) {
        super(context);
        initialise(context);
    }

    public FastScrollerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context);
    }

    public FastScrollerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise(context);
    }

    private void initialise(Context context) {
        setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fastscroller, this);
        handle = findViewById(R.id.fastscroller_handle);
        bubble = findViewById(R.id.fastscroller_bubble);
        bubble.setVisibility(INVISIBLE);
        desc = (TextView) findViewById(R.id.tv_desc);
        desc.setVisibility(INVISIBLE);
    }

    /**
     * Must be called before scroll updates or drags can reach the list, because this is where the
     * scroll listener is attached.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public interface HandleDescProvider {
        /**
         * Receives the adapter position the drag jumped to and returns the label text.
         */
        String getDesc(int HandlePosition);
    }


    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Skipped during a drag so that scrolls caused by the scroller's own jumps do not pull
            // the handle away from the finger.
            if (!isDrag) {
                float scrolledPercent = RecyclerScrollUtils.getScrollPercent(FastScrollerRecyclerView.this.recyclerView);
                setPositionByScroll(scrolledPercent);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // The bubble slides in only for lists with more than 100 items.
                if (recyclerView.getAdapter().getItemCount() > 100) {
                    showHandle(true);
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!isDrag) {
                    showHandle(false);
                }
            }
        }
    };

    private void setPositionByScroll(float posPercent) {
        int handleHeight = handle.getHeight();
        // Maps the percentage onto the free track (height minus handle height) and clamps it, e.g.
        // height 1000, handle 100 and 0.5 give Y 450.
        handle.setY(getValueInRange(0, height - handleHeight, (int) ((height - handleHeight) * posPercent)));
    }

    private void setPositionByDrag(float y) {
        // The touch Y is taken as a fraction of the full height and then placed on the free track,
        // e.g. y 500 of 1000 with a 100 px handle gives Y 450.
        float posPercent = y / height;

        int handleHeight = handle.getHeight();
        handle.setY(getValueInRange(0, height - handleHeight, (int) ((height - handleHeight) * posPercent)));
    }


    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            recyclerView.getAdapter().getItemCount();
            float pos;
            // The ends come from the handle, not the finger. At Y 0 the list goes to the first
            // item, and within TRACK_SNAP_RANGE of the bottom it goes to the last one.
            if (handle.getY() == 0) {
                pos = 0f;
            } else if (handle.getY() + handle.getHeight() >= height - TRACK_SNAP_RANGE) {
                pos = 1;
            } else {
                pos = y / height;
            }
            // Only grid layouts are scrolled; with any other layout manager the list stays where
            // it is.
            if (layoutManager instanceof GridLayoutManager) {
                int count = recyclerView.getAdapter().getItemCount();
                // The fraction times the item count, clamped to valid indexes; with 500 items, pos
                // 0.3 gives 150, and pos 1 gives 500, which is clamped to 499.
                int targetPos = getValueInRange(0, count - 1, (int) (pos * count));
                ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(targetPos, 0);
                if (descProvider != null) {
                    desc.setVisibility(VISIBLE);
                    desc.setText(descProvider.getDesc(targetPos));
                }
            }
        }
    }

    /**
     * Clamps value into [min, max]; when max is below min, for example when the handle is taller
     * than the track, max is returned.
     */
    private int getValueInRange(int min, int max, int value) {
        int minimum = Math.max(min, value);
        return Math.min(minimum, max);
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down counts only when the bubble is shown and the raw screen point lies inside
                // its visible screen rectangle; any other down returns false and is not consumed.
                if (bubble.isShown()) {
                    // Detect if the down event occurred on the bubble
                    Rect viewRect = new Rect();
                    bubble.getGlobalVisibleRect(viewRect);
                    if (viewRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                        isDrag = true;
                        if (currentAnimator != null) {
                            currentAnimator.cancel();
                        }
                        // Snaps the bubble fully in, then breaks to the shared positioning below.
                        ViewCompat.setTranslationX(bubble, 0);
                        break;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends the drag, schedules the delayed slide-out and hides the label.
                isDrag = false;
                showHandle(false);
                desc.setVisibility(View.INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);

        }

        // The handle is placed first because setRecyclerViewPosition reads its new Y to detect the
        // top and bottom snaps.
        setPositionByDrag(event.getY());
        setRecyclerViewPosition(event.getY());
        return true;
    }

    private void showHandle(boolean isShow) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        currentAnimator = new AnimatorSet();
        if (isShow) {
            // A hidden bubble is first parked one measured width to the right, so it slides in
            // instead of appearing at once.
            if (bubble.getVisibility() == INVISIBLE) {
                bubble.setTranslationX(bubble.getMeasuredWidth());
                bubble.setVisibility(VISIBLE);
            }
            currentAnimator.playTogether(ObjectAnimator.ofFloat(bubble, "translationX", 0));
            currentAnimator.setDuration(HIDE_DURATION);
            currentAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
            currentAnimator.start();
        } else {
            // Hiding only translates the bubble out after HIDE_DELAY; its visibility stays
            // VISIBLE.
            currentAnimator.playTogether(ObjectAnimator.ofFloat(bubble, "translationX", bubble.getMeasuredWidth()));
            currentAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            currentAnimator.setStartDelay(HIDE_DELAY);
            currentAnimator.setDuration(HIDE_DURATION);
            currentAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.height = height;
    }

    public void setDescProvider(HandleDescProvider descProvider) {
        this.descProvider = descProvider;
    }
}
