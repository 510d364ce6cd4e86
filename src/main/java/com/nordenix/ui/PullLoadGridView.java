/*
 * A grid with a load-more footer. One internal scroll listener forwards every event to an optional
 * outer listener, and when scrolling stops with the last position on screen it calls loadMore.
 * loadMore runs one load at a time and notifies the OnPullLoadListener; the caller ends each load
 * with stopLoadMore. Loading starts disabled, so setPullLoadEnable(true) is needed first.
 */
package com.nordenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.nordenix.ui.ptr.view.GridViewWithHeaderAndFooter;
import com.nordenix.ui.ptr.view.IPullLoad;
import com.nordenix.ui.ptr.view.PullLoadFooter;

public class PullLoadGridView extends GridViewWithHeaderAndFooter implements IPullLoad {

    private PullLoadFooter footer;
    private OnPullLoadListener pullLoadListener;
    /**
     * Held separately because the internal listener fills the view's single OnScrollListener slot.
     * Set it with setOutOnScrollListener, since setOnScrollListener would replace the load-more
     * trigger.
     */
    private AbsListView.OnScrollListener outerScrollListener;
    private boolean loading = false;
    private boolean pullLoadEnabled = true;
    public boolean isMeasuring;


    public PullLoadGridView(Context context) {
        super(context);
        initFooter();
    }

    public PullLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    private void initFooter() {
        footer = new PullLoadFooter(getContext());
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(footerParams);
        addFooterView(footer);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
                // For example, if getCount is 21, position 20 must be the last one visible when
                // scrolling settles to idle.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        // Overrides the true field default, hiding the footer until the caller opts in.
        setPullLoadEnable(false);
    }

    /**
     * 设置底部按钮是否可以加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hide();
        } else {
            footer.show();
        }
    }

    public void loadMore() {
        // While loading is true, further calls do nothing, until stopLoadMore ends the load.
        if (!loading && pullLoadEnabled) {
            footer.setState(2);
            // Set before the listener runs, so a loadMore reached again from inside onPullLoad
            // returns early.
            loading = true;
            if (pullLoadListener != null) {
                pullLoadListener.onPullLoad();
            }
        }
    }

    /**
     * Ends the load that loadMore started, so the next scroll to the end can load again.
     */
    public void stopLoadMore() {
        loading = false;
        footer.setState(PullLoadFooter.STATE_NORMAL);
    }

    public void setPullLoadListener(OnPullLoadListener listener) {
        pullLoadListener = listener;
    }

    public void setOutOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays true from onMeasure until the next onLayout, so other code can tell that a measure
        // pass is under way.
        isMeasuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isMeasuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}
