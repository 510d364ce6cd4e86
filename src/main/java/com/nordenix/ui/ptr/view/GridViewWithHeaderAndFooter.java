/*
 * Wraps whatever adapter it is given in a FooterAdapter that appends the footer views after the
 * inner adapter's items; the grid itself only sees the wrapper. The inner adapter's change
 * notifications are forwarded through an observer, and each new wrapper unregisters the old one
 * first, so adding a footer after setAdapter rebuilds the wrapper around the same inner adapter.
 */
package com.nordenix.ui.ptr.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows footer views after its items (each footer takes one cell).
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> footers = new ArrayList<>();
    /**
     * The caller's adapter, kept so a later addFooterView can wrap it again.
     */
    private ListAdapter inner;
    private FooterAdapter wrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View v) {
        // A footer added before any adapter is only stored; the wrapper reads this list directly
        // when it is built.
        footers.add(v);
        if (inner != null) {
            // The old wrapper unregisters its observer first, otherwise the inner adapter would
            // keep notifying a wrapper the grid no longer uses.
            releaseWrapper();
            wrapper = new FooterAdapter(inner);
            super.setAdapter(wrapper);
        }
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        inner = adapter;
        releaseWrapper();
        // A null adapter clears the grid with no wrapper.
        wrapper = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    private void releaseWrapper() {
        if (wrapper != null) {
            wrapper.release();
            wrapper = null;
        }
    }

    private class FooterAdapter extends android.widget.BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer;

        FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            // Registered on construction, so release must run before a wrapper is dropped.
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Example: 10 items and 2 footers give 12 cells, with positions 10 and 11 being
            // footers.
            return adapter.getCount() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Footer cells have no item and report id -1.
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps footers out of view recycling, so a footer is never
            // passed back as an item's convertView.
            return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            // The footer index is the position minus the item count, and the same View object is
            // returned each time.
            return footers.get(position - adapter.getCount());
        }
    }
}
