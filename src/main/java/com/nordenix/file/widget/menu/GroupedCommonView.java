/*
 * Builds the shared body of a grouped drop-down menu: the constructor inflates a top or a bottom
 * layout, bindItems fills its list with PopBean rows through a GroupedListAdapter, and row clicks
 * and switch changes come back as GroupedItemEnum values through one OnItemChangeListener.
 * Optional extra views are stored by setTopView and setBottomView but are only placed into their
 * containers when updateContainers runs, so the setters must be called first.
 */
package com.nordenix.file.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordenix.R;

import java.util.List;

/**
 * Description 分组式下拉菜单(公共展示部分)
 */

public class GroupedCommonView extends LinearLayout {

    /**
     * Stored by the setters; they appear on screen only after updateContainers adds them.
     */
    private View topView, bottomView;

    private Context context;
    private List<PopBean> items;
    private GroupedListAdapter adapter;
    private ListView listView;
    /**
     * Decides which layout the constructor inflates; changing it later with setTop does not
     * re-inflate anything.
     */
    private boolean top = false;


    /**
     * Description ：点击事件处理
     */
    OnItemChangeListener itemChangeListener;

    public interface OnItemChangeListener {
        void onItemSwitchChanged(CompoundButton view, boolean isCheck, GroupedItemEnum item);

        void onItemClick(View view, GroupedItemEnum item);
    }

    /**
     * The boxed top argument is unboxed by the if below, so passing null throws a
     * NullPointerException.
     */
    public GroupedCommonView(Context context, AttributeSet attrs, OnItemChangeListener itemChangeListener, Boolean top) {
        super(context, attrs);
        this.itemChangeListener = itemChangeListener;
        this.context = context;
        this.top = top;
        if (top) {
            LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_top_commonview, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_bottom_commonview, this, true);
        }
    }

    /**
     * Each call adds the stored views again, and Android throws IllegalStateException when a view
     * that already has a parent is added, so call this once per set of views; a null view hides
     * its container instead.
     */
    public void updateContainers() {
        FrameLayout topContainer = (FrameLayout) findViewById(R.id.top_container);
        if (null != topView) {
            topContainer.setVisibility(VISIBLE);
            topContainer.addView(topView);
        } else {
            topContainer.setVisibility(GONE);
        }
        LinearLayout bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
        if (null != bottomView) {
            bottomContainer.setVisibility(VISIBLE);
            bottomContainer.addView(bottomView);
        } else {
            bottomContainer.setVisibility(GONE);
        }

    }

    /**
     * The context argument, not the stored field, is given to the adapter, and the listener field
     * is read at callback time, so a listener changed after binding still receives events.
     */
    public void bindItems(Context context, final List<PopBean> items) {
        listView = (ListView) findViewById(R.id.lv_popwindow);
        this.items = items;
        adapter = new GroupedListAdapter(context, this.items);
        adapter.setSwitchClickedListener(new GroupedListAdapter.OnSwitchClickedListener() {
            @Override
            public void onSwitchClicked(CompoundButton view, boolean isCheck, int position) {
                // The adapter reports positions into this same list, so the lookup gives the bean
                // of the row that fired.
                final PopBean item = items.get(position);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemSwitchChanged(view, isCheck, item.getItem());
                }
            }
        });
        adapter.setOnItemClickListener(new GroupedListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final PopBean item = items.get(position);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemClick(view, item.getItem());
                }
            }
        });
        listView.setAdapter(adapter);
    }

    public void setTopView(View topview) {
        this.topView = topview;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
