/*
 * Draws a fast-scroll overlay for a RecyclerView: a bubble that slides in from the right, a handle
 * whose top follows scroll progress, and a text label filled by a HandleDescProvider during a
 * drag. setRecyclerView must be called to attach the scroll listener. Scrolling the list then
 * moves the handle, and pressing the bubble starts a drag that moves the handle under the finger
 * and jumps the list to the matching position. isDrag is shared by the touch handler and the
 * scroll listener, so the list's own scroll callbacks do not move the handle during a drag. height
 * comes from onSizeChanged and is the track length for both mappings.
 */
package com.nordenix.newversion.photo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.util.media.RecyclerScrollUtils;

public class FastScrollerRecyclerView extends RelativeLayout {
    /**
     * Milliseconds to wait before the hide slide begins.
     */
    private static final int HIDE_DELAY = 1000;
    /**
     * Milliseconds for both the show and the hide slide.
     */
    private static final int HIDE_DURATION = 300;
    /**
     * When the handle's bottom is within this many pixels of the track end, a drag counts as
     * reaching the end.
     */
    private static final int TRACK_SNAP_RANGE = 2;

    private View handle;
    private View bubble;
    private RecyclerView recyclerView;
    /**
     * Zero until the first onSizeChanged.
     */
    private int height;
    private boolean isDrag = false;
    private TextView desc;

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

    /**
     * The bubble and the label start INVISIBLE; the bubble first appears through showHandle(true).
     */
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

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    private void setPositionByScroll(float scrollPercent) {
        // Maps a 0..1 scroll fraction onto the handle's top within [0, height - handleHeight]. For
        // example, height 1000, handle 100 and 0.5 give a top of 450.
        int handleHeight = handle.getHeight();
        handle.setY(getValueInRange(0, height - handleHeight, (int) ((height - handleHeight) * scrollPercent)));
    }

    private void setPositionByDrag(float y) {
        // Uses the finger's y as a fraction of height and scales it to the track. With y 500,
        // height 1000 and handle 100, the top is 450, and values past either end are clamped.
        float positionPercent = y / height;
        int handleHeight = handle.getHeight();
        handle.setY(getValueInRange(0, height - handleHeight, (int) (positionPercent * (height - handleHeight))));
    }

    private void setRecyclerViewPosition(float y) {
        // The proportion is 0 with the handle at the top, 1 with it within the snap range of the
        // bottom, and y / height otherwise. The target is proportion times item count, clamped to
        // [0, count - 1]; y 250 of 1000 with 401 items gives 100. The grid check comes first
        // because GridLayoutManager is a LinearLayoutManager, and both branches do the same work.
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int itemCount = recyclerView.getAdapter().getItemCount();
            float proportion;
            if (layoutManager instanceof GridLayoutManager) {
                itemCount = recyclerView.getAdapter().getItemCount();
                if (handle.getY() == 0) {
                    proportion = 0f;
                } else if ((handle.getY() + handle.getHeight()) >= height - TRACK_SNAP_RANGE) {
                    proportion = 1f;
                } else {
                    proportion = y / (float) height;
                }
                int targetPosition = getValueInRange(0, itemCount - 1, (int) (proportion * (float) itemCount));
                ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(targetPosition, 0);
                if (descProvider != null) {
                    desc.setVisibility(VISIBLE);
                    desc.setText(descProvider.getDesc(targetPosition));
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                itemCount = recyclerView.getAdapter().getItemCount();
                if (handle.getY() == 0) {
                    proportion = 0f;
                } else if ((handle.getY() + handle.getHeight()) >= height - TRACK_SNAP_RANGE) {
                    proportion = 1f;
                } else {
                    proportion = y / (float) height;
                }
                int targetPosition = getValueInRange(0, itemCount - 1, (int) (proportion * (float) itemCount));
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetPosition, 0);
                if (descProvider != null) {
                    desc.setVisibility(VISIBLE);
                    desc.setText(descProvider.getDesc(targetPosition));
                }
            }
        }
    }


    private int getValueInRange(int min, int max, int value) {
        // Clamps value into [min, max]; when min exceeds max, max wins.
        return Math.min(Math.max(min, value), max);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The bubble appears on a user drag only when the adapter has more than 100 items;
            // reaching idle outside a thumb drag schedules the delayed hide.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (recyclerView.getAdapter().getItemCount() > 100) {
                    showHandle(true);
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !isDrag) {
                showHandle(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // During a thumb drag the handle follows the finger, so the scroll fraction is
            // ignored.
            if (!isDrag) {
                float scrollPercent = RecyclerScrollUtils.getScrollPercent(FastScrollerRecyclerView.this.recyclerView);
                setPositionByScroll(scrollPercent);
            }
        }
    };


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (bubble.isShown()) {
                    Rect hitRect = new Rect();
                    bubble.getGlobalVisibleRect(hitRect);
                    if (hitRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                        isDrag = true;
                        if (null != currentAnimator) {
                            currentAnimator.cancel();
                        }
                        // show the handle (if it has been hidden).
                        ViewCompat.setTranslationX(bubble, 0);
                        break;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel ends the drag, hides the date label and starts the delayed hide.
                isDrag = false;
                showHandle(false);
                desc.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
        // getY is relative to this view, the same space as height and the handle's Y.
        setPositionByDrag(event.getY());
        setRecyclerViewPosition(event.getY());
        return true;
    }

    private AnimatorSet currentAnimator = null;

    /**
     * Any running slide is cancelled first so show and hide never overlap. Showing starts the
     * bubble one width to the right if it was INVISIBLE and slides it to 0. Hiding slides it one
     * width right after HIDE_DELAY but leaves it VISIBLE.
     */
    private void showHandle(boolean isVisible) {
        if (null != currentAnimator) {
            currentAnimator.cancel();
        }
        currentAnimator = new AnimatorSet();
        if (isVisible) {
            if (bubble.getVisibility() == View.INVISIBLE) {
                bubble.setTranslationX(bubble.getMeasuredWidth());
                bubble.setVisibility(View.VISIBLE);
            }
            currentAnimator.playTogether(ObjectAnimator.ofFloat(bubble, "translationX", 0f));
            currentAnimator.setDuration(HIDE_DURATION);
            currentAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
            currentAnimator.start();
        } else {
            currentAnimator.playTogether(
                    ObjectAnimator.ofFloat(bubble, "translationX", bubble.getMeasuredWidth()));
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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stores the new height as the track length used by every position mapping.
        height = h;
    }

    /**
     * Optional; while it is null a drag updates no label.
     */
    private HandleDescProvider descProvider = null;

    public void setDescProvider(HandleDescProvider provider) {
        this.descProvider = provider;
    }


    public interface HandleDescProvider {
        public String getDesc(int position);
    }

}
