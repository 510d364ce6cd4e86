/*
 * A list with a load-more footer and item clicks that skip headers and footers. A LinearLayout
 * container is the list's single real footer. The load-more footer sits inside it, and
 * addFooterView and addFooterViewToTop put further views in that same container. Scrolling works
 * as in the grid: the internal listener forwards to an outer one and calls loadMore when scrolling
 * stops at the end, one load at a time until stopLoadMore. Item clicks go through one shared
 * handler that drops header and footer rows and counts positions from the first data row.
 */
package com.nordenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordenix.framework.R;
import com.nordenix.ui.ptr.view.IPullLoad;
import com.nordenix.ui.ptr.view.PullLoadFooter;

public class PullLoadListView extends ListView implements IPullLoad {

    private PullLoadFooter footer;
    private LinearLayout footerContainer;
    private OnPullLoadListener pullLoadListener;
    private AbsListView.OnScrollListener outerScrollListener;
    private boolean loading = false;
    private boolean pullLoadEnabled = true;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private ItemClickHandler itemClickHandler;

    public PullLoadListView(Context context) {
        super(context);
        initView();
    }

    public PullLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        footerContainer = new LinearLayout(getContext());
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Calls super because addFooterView(View) is overridden below to add into this container.
        // Views added that way, or with addFooterViewToTop, therefore leave getFooterViewsCount at
        // this one container.
        super.addFooterView(footerContainer);

        footer = new PullLoadFooter(getContext());
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(footerParams);
        footerContainer.addView(footer);
        footerContainer.setBackgroundResource(R.color.white);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
                // The last position is the footer container. For example, 10 rows plus the
                // container give a count of 11, so position 10 must be visible when scrolling
                // settles.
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
        // Loading starts disabled with the footer hidden, whatever the field default says.
        setPullLoadEnable(false);
    }

    @Override
    public void addFooterView(View v) {
        // Appended below the load-more footer inside the container, not as a separate list footer.
        footerContainer.addView(v);
    }

    /**
     * 将视图加到底部容器的最前面
     */
    public void addFooterViewToTop(View v) {
        footerContainer.addView(v, 0);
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
        // Once a load starts, later calls are ignored until stopLoadMore ends it.
        if (!loading && pullLoadEnabled) {
            footer.setState(2);
            // Set before notifying the listener, so a re-entrant loadMore from onPullLoad stops at
            // the guard.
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
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        // Both click setters install the same handler, which reads the stored listeners when an
        // event arrives.
        super.setOnItemClickListener(getItemClickHandler());
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        super.setOnItemLongClickListener(getItemClickHandler());
    }

    private ItemClickHandler getItemClickHandler() {
        if (itemClickHandler == null)
            itemClickHandler = new ItemClickHandler();
        return itemClickHandler;
    }

    private class ItemClickHandler implements OnItemClickListener, OnItemLongClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemClickListener != null) {
                // Example: 1 header, 10 data rows and the footer container give a count of 12.
                // Position 1 maps to 0, while the container at position 11 maps to 10, which fails
                // realPos < 10 and is dropped.
                int realPos = position - getHeaderViewsCount();
                if (realPos >= 0 && realPos < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                    itemClickListener.onItemClick(parent, view, realPos, id);
                }
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemLongClickListener != null) {
                int realPos = position - getHeaderViewsCount();
                if (realPos >= 0 && realPos < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                    itemLongClickListener.onItemLongClick(parent, view, realPos, id);
                }
            }
            // Returns true even when no listener is set or the row is a header or footer, so the
            // long press is always consumed.
            return true;
        }
    }

}
