/*
 * Touch handling and refresh state work together: onInterceptTouchEvent records each gesture's
 * start and claims it once the pull passes the touch slop and the PtrHandler agrees; onTouchEvent
 * then waits for the release and begins a refresh if the pull was long enough. beginRefresh shows
 * the header, notifies the UI handlers and then the PtrHandler; refreshComplete schedules the
 * header to hide and the UI handlers to reset. The refreshing flag blocks new pulls from begin
 * until that delayed reset runs.
 */
package com.nordenix.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh: a downward pull on content that is at its top (as the PtrHandler decides)
 * shows the header over the content and begins the refresh; refreshComplete hides it again,
 * no sooner than the loading minimum time after it began.
 */
public class PtrFrameLayout extends FrameLayout {
    private PtrHandler ptrHandler;
    private View headerView;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private boolean refreshing;
    /**
     * Clock time at which beginRefresh ran; refreshComplete measures elapsed loading time from it.
     */
    private long refreshStart;
    private int loadingMinTime;
    /**
     * Extra delay in milliseconds added after the loading minimum before the header hides.
     */
    private int durationToCloseHeader;
    private boolean keepHeaderWhenRefresh = true;
    private boolean pinContent;
    private boolean disableWhenHorizontalMove;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True once the current gesture has been claimed as a pull; it routes the later events to
     * onTouchEvent.
     */
    private boolean pulling;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setHeaderView(View header) {
        // The old header is removed first so only one header child exists; getContentView tells
        // the header apart by identity.
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // The header starts hidden and becomes visible only through beginRefresh.
        header.setVisibility(GONE);
        addView(header);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        // Repeated adds are ignored, so each handler gets each callback once.
        if (!uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setLoadingMinTime(int time) {
        loadingMinTime = time;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public void setPinContent(boolean pin) {
        pinContent = pin;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The first child that is not the header. */
    public View getContentView() {
        // Children are scanned in order and the header is skipped wherever it sits; null comes
        // back when the header is the only child, which PtrDefaultHandler treats as pullable.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void autoRefresh() {
        beginRefresh();
    }

    private void beginRefresh() {
        // A second begin while a refresh runs, such as autoRefresh during a pulled refresh, is
        // ignored so handlers aren't called twice.
        if (refreshing) {
            return;
        }
        refreshing = true;
        refreshStart = System.currentTimeMillis();
        // With keepHeaderWhenRefresh false the header stays hidden, but the UI handlers are still
        // notified.
        if (headerView != null && keepHeaderWhenRefresh) {
            headerView.setVisibility(VISIBLE);
        }
        // UI handlers hear of the refresh before the PtrHandler starts the work.
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        // A completion with no refresh running is ignored.
        if (!refreshing) {
            return;
        }
        // Example: loadingMinTime 1000, 300 ms elapsed, durationToCloseHeader 200 gives 700 + 200
        // = 900 ms; after 1500 ms elapsed the max gives 0 and the wait is just 200 ms.
        long wait = Math.max(0, loadingMinTime - (System.currentTimeMillis() - refreshStart)) + durationToCloseHeader;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // refreshing stays true until this runs, so pulls are still refused during the
                // wait, and another refreshComplete in that time schedules another run.
                refreshing = false;
                if (headerView != null) {
                    headerView.setVisibility(GONE);
                }
                for (PtrUIHandler handler : uiHandlers) {
                    handler.onUIRefreshComplete(PtrFrameLayout.this);
                }
            }
        }, wait);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, refreshing or without a handler, every touch goes to the children.
        if (!isEnabled() || refreshing || ptrHandler == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from its own down point with no claimed pull.
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A mostly horizontal move, e.g. dx 30 and dy 10, is not claimed for this event.
                if (disableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                // Returning true here makes FrameLayout cancel the child's gesture and send the
                // following events to onTouchEvent.
                if (dy > touchSlop && ptrHandler.checkCanDoRefresh(this, getContentView(), headerView)) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events of unclaimed gestures get FrameLayout's default handling.
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            pulling = false;
            // The pull must reach the header's height, or four touch slops (e.g. 8 px slop gives
            // 32 px) when there is no header or it has no height.
            int threshold = headerView != null && headerView.getHeight() > 0 ? headerView.getHeight() : touchSlop * 4;
            // Distance is measured from the down point, so it includes the slop already passed.
            if (ev.getY() - downY >= threshold) {
                beginRefresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture ends the pull without refreshing.
            pulling = false;
        }
        // Every event of a claimed pull is consumed.
        return true;
    }
}
