/*
 * Stacks pages as children and lets the user drag the top page to the right to reveal and return
 * to the one beneath. A ViewDragHelper gets touch events from onInterceptTouchEvent and
 * onTouchEvent. Its callback tracks swipeProgress, slides the page under the dragged one, and
 * removes the top child once a settle ends fully off screen. computeScroll drives the settle
 * animation and turns progress into alphaFactor, which drawShadow uses to shade the strip left of
 * the top page. A listener is told of progress and of each finished swipe-back.
 */
package com.nordenix.file.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class SwipeBackGroup extends FrameLayout {

    public SwipeBackGroup(Context context) {
        super(context);
        initDragHelper();
    }

    public SwipeBackGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public SwipeBackGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    /**
     * ARGB shade drawn beside the top page; only its alpha byte is scaled, and the RGB part is
     * kept.
     */
    private int shadowColor = 0xD9000000;
    private View topChild;
    /**
     * Fraction of the width the dragged page has moved right: 0 at rest and 1 fully off screen.
     */
    float swipeProgress;
    /**
     * Multiplier for the shade's alpha, recomputed in computeScroll as 1 minus swipeProgress, so
     * the shade fades as the page leaves.
     */
    private float alphaFactor = 0.5f;
    private View scrollableChild;
    /**
     * The page directly beneath the dragged one. It is set when a drag captures a view and cleared
     * when the drag ends at either extreme.
     */
    View underView = null;

    /**
     * setWillNotDraw(false) lets the group draw itself. Edge tracking on both sides lets the
     * helper track touches that start at the left or right edge.
     */
    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
        setWillNotDraw(false);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
        invalidate();
    }

    /**
     * Removes the top page at once, with no drag, no settle and no listener callback.
     */
    public void popTopView(){
        removeViewAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        resolveTopChild();
        boolean interceptTap;
        int action = MotionEventCompat.getActionMasked(event);
        // On up or cancel, the helper's drag state is dropped and the event is left to the
        // children. Otherwise the helper decides whether a drag has begun and the group should
        // take the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            //cancel操作
            dragHelper.cancel();
            interceptTap = false;
        } else {
            interceptTap = dragHelper.shouldInterceptTouchEvent(event);
        }
        return interceptTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumes the event so the helper keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs on each animation frame. continueSettling returns true while the settle is still
        // moving, so another frame is posted until it stops.
        alphaFactor = 1 - swipeProgress;
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Caches the last child as topChild the first time only, and picks scrollableChild from it:
     * the page itself if it is not a group, otherwise whatever findScrollableIn finds.
     */
    private void resolveTopChild() {
        if (topChild == null) {
            topChild = getChildAt(getChildCount() - 1);
            if (scrollableChild == null && topChild != null) {
                if (topChild instanceof ViewGroup) {
                    findScrollableIn((ViewGroup) topChild);
                } else {
                    scrollableChild = topChild;
                }
            }
        }
    }

    /**
     * Takes the first direct child that is a list, scroll view, pager or web view; if none is
     * found, the group itself is kept. Only one level is searched.
     */
    private void findScrollableIn(ViewGroup parent) {
        scrollableChild = parent;
        if (parent.getChildCount() > 0) {
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof AbsListView
                        || child instanceof ScrollView
                        || child instanceof ViewPager
                        || child instanceof WebView) {
                    scrollableChild = child;
                    return;
                }
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The shade is drawn after the child; drawShadow acts only for the top child.
        boolean result = super.drawChild(canvas, child, drawingTime);
        drawShadow(canvas, child);
        return result;
    }

    OnSwipeBackListener listener;
    private ViewDragHelper dragHelper;
    int dragState;

    ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        /**
         * 每当子类界面被按下的时候回调回来
         * @param child 获取当前按下的子类
         * @param pointerId 多指触摸的标识
         * @return 通过这个函数的返回值来判断是否捕捉当前的child
         *
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the topmost child can be dragged, and only while another page lies beneath it,
            // so the first page can never be swiped away.
            return getChildCount() > 1 && child == getChildAt(
                    SwipeBackGroup.this.getChildCount() - 1);
        }

        /**
         * 水平方向的拖动范围
         */
        @Override
        public int getViewHorizontalDragRange(View child) {

            return getWidth();
        }

        /**
         * 该回调方法会在child被移动的时候回调回来
         * @param left 当前要移动到的左edge
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the page between the left padding and the group's full width. It can be
            // dragged right until hidden, but never left past its start.
            final int leftBound = getPaddingLeft();
            final int rightBound = getWidth();
            final int newLeft = Math.min(Math.max(left, leftBound), rightBound);
            return newLeft;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            // Finds the child one index below the captured one; with pages A, B, C and C captured,
            // underView becomes B.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildCount() > 0 && (i + 1 < getChildCount())) {
                    if (getChildAt(i + 1) == capturedChild) {
                        underView = getChildAt(i);
                    }
                }

            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // For a 1000 px wide group and left 250, progress is 0.25 and the page below is
            // shifted by 100 × (0.25 − 1) = −75 px. That page moves from −100 at rest to 0 when
            // the top page is gone.
            swipeProgress = Math.abs((left / (float) SwipeBackGroup.this.getWidth()));
            if (listener != null) {
                listener.onSwipeBackProgress(swipeProgress);
            }
            if (underView != null) {
                ViewCompat.setTranslationX(underView, 100 * (left / (float) SwipeBackGroup.this.getWidth() - 1f));
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // A rightward fling finishes the swipe whatever the distance. Without one, the page
            // finishes if dragged at least 40% across and springs back to 0 otherwise.
            if (xvel > 0 && isHorizontalFling(xvel, yvel)) {
                settleAt(getWidth());
            } else if (swipeProgress >= 0.4f) {
                settleAt(getWidth());
            } else {
                settleAt(0);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != dragState) {
                if (dragState == ViewDragHelper.STATE_DRAGGING || dragState == ViewDragHelper.STATE_SETTLING) {
                    // Acts only when a drag or settle goes idle. Progress is exactly 1 only when
                    // the page rests at the full width, the target settleAt uses for a finished
                    // swipe; then the page is removed and the listener told. At exactly 0 the page
                    // below gets its offset reset.
                    if (state == ViewDragHelper.STATE_IDLE) {
                        //当结束的时候，判断进度如果是1的话，掉回滚栈
                        if (swipeProgress == 1) {
                            removeViewAt(getChildCount() - 1);
                            underView = null;
                            if (listener != null) listener.onSwipeBackFinished();
                        } else if (swipeProgress == 0) {
                            if (underView != null) {
                                ViewCompat.setTranslationX(underView, 0);
                            }
                            underView = null;
                        }
                    }
                }
                dragState = state;
            }
        }
    };

    private boolean isHorizontalFling(float xvel, float yvel) {
        // Horizontal speed must beat vertical speed and exceed 200 px per second.
        return Math.abs(xvel) > Math.abs(yvel) && Math.abs(xvel) > 200;
    }

    private void drawShadow(Canvas canvas, View child) {
        if (child == getChildAt(getChildCount() - 1)) {
            // Scales only the alpha byte: a base alpha of 200 with alphaFactor 0.25 gives 50. The
            // original RGB is then put back under it.
            int baseAlpha = (shadowColor & 0xff000000) >>> 24;
            int imag = (int) (baseAlpha * alphaFactor);
            int color = imag << 24 | (shadowColor & 0xffffff);
            // Clipping to the area left of the top page limits the fill to the uncovered strip
            // over the page below.
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(color);
            canvas.restore();
        }
    }

    //松开时，改变proggress属性
    private void settleAt(int left) {
        // settleCapturedViewAt returns true when movement remains, and the posted frame lets
        // computeScroll keep it going.
        if (dragHelper.settleCapturedViewAt(left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    /**
     * Receives progress from 0 to 1 during a drag, and one call after a swipe has removed the top
     * page.
     */
    public interface OnSwipeBackListener {
        void onSwipeBackProgress(float progress);

        void onSwipeBackFinished();
    }
}
