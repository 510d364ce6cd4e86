/*
 * Wraps a pull-to-refresh frame around a container that shows one state view at a time: a list, a
 * grid, a recycler view, loading, request error, network error, or no data. The header is built in
 * code and installed on the frame. A pull or startRefresh calls the registered OnRefreshListener,
 * and the caller ends the refresh with refreshComplete. The show methods pick which child is in
 * front, and the pull check looks at that front child, so the chosen state decides when a pull may
 * begin.
 */
package com.nordenix.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.framework.R;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.ui.ptr.PtrDefaultHandler;
import com.nordenix.ui.ptr.PtrFrameLayout;
import com.nordenix.ui.ptr.PtrHandler;
import com.nordenix.ui.ptr.header.MaterialHeader;

/**
 * PtrRefreshView封装了Ptr框架的下拉刷新，以及列表、加载中、错误和无数据等视图的切换
 */
public class PtrRefreshView extends LinearLayout {

    private PtrFrameLayout ptrFrameLayout;
    /**
     * Package-private; both ShowLoadingRunnable classes call showForeground on it directly.
     */
    CustomFrameLayout customFrameLayout;
    private PullLoadListView listView;
    private PullLoadGridView gridView;
    private RecyclerView recyclerView;
    /**
     * Read each time a refresh begins, so a listener set later still takes effect; while it is
     * null, a refresh calls nothing.
     */
    private OnRefreshListener refreshListener;

    public PtrRefreshView(Context context) {
        super(context);
        initView();
    }

    public PtrRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this view, so every
        // lookup below must come after this call.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ptr_refresh_view, this);
        customFrameLayout = (CustomFrameLayout) view.findViewById(R.id.custom_framelayout);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frameLayout);
        listView = (PullLoadListView) view.findViewById(R.id.listview);
        gridView = (PullLoadGridView) view.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(0)); //将gridview的选中背景设为透明
        // inflate returned this view itself, so looking up from this or from view finds the same
        // children.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        customFrameLayout.showForeground(-1);
        initHeader();
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    /**
     * Builds the header, wires the frame's refresh callbacks to this view and installs the header.
     * It runs once from initView, after ptrFrameLayout and customFrameLayout are assigned, which
     * the handler below relies on.
     */
    private void initHeader() {
        MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // The header spans the full width and takes its own height.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);
        // 15 dp above and 10 dp below, converted to pixels for the current screen.
        header.setPadding(0, UIUtil.dp2px(15.0F), 0, UIUtil.dp2px(10.0F));
        header.setPtrFrameLayout(ptrFrameLayout);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes the view customFrameLayout currently shows instead of the content
                // argument, so whether a pull may start is judged from the state view in front.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, customFrameLayout.getCurForgroundView(), header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
        ptrFrameLayout.setPinContent(true);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        ptrFrameLayout.setLoadingMinTime(500);
        ptrFrameLayout.setDurationToCloseHeader(200);
        ptrFrameLayout.setHeaderView(header);
        // Added as a UI handler as well as set as the header view, so the frame reports its
        // refresh stages to the header and not only lays it out.
        ptrFrameLayout.addPtrUIHandler(header);
    }

    public PullLoadListView getListView() {
        return listView;
    }

    public PullLoadGridView getGridView() {
        return gridView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Call once the work started by OnRefreshListener.onRefresh is done, to end the frame's
     * refresh state.
     */
    public void refreshComplete() {
        ptrFrameLayout.refreshComplete();
    }

    /**
     * 显示请求错误
     */
    public void showRequestError(String text, OnClickListener listener) {
        customFrameLayout.showForeground(R.id.common_request_error);
        // Looked up inside the error view just shown, so the tv_btn of another state view is not
        // picked.
        TextView reErrorBtn = (TextView) findViewById(R.id.common_request_error).findViewById(R.id.tv_btn);
        // Only the emptiness of text matters. Non-empty text shows the button and attaches
        // listener, while null or empty makes it INVISIBLE, which still takes up space, unlike the
        // GONE used in showNoDataView.
        if (!TextUtils.isEmpty(text)) {
            reErrorBtn.setVisibility(VISIBLE);
            reErrorBtn.setOnClickListener(listener);
        } else {
            reErrorBtn.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示网络问题
     */
    public void showNetError(String text, OnClickListener listener) {
        customFrameLayout.showForeground(R.id.common_net_error);
        // Scoped to the network error page, for the same reason as in showRequestError.
        TextView netErrorBtn = (TextView) findViewById(R.id.common_net_error).findViewById(R.id.tv_btn);
        if (!TextUtils.isEmpty(text)) {
            netErrorBtn.setVisibility(VISIBLE);
            netErrorBtn.setOnClickListener(listener);
        } else {
            netErrorBtn.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示没有数据
     *
     * @param title   标题文字
     * @param content 内容文字
     */
    public void showNoDataView(String title, String content) {
        // A null button text hides the button and -1 hides the image, so only a non-empty title
        // and content appear.
        showNoDataView(title, content, null, -1, null);
    }

    /**
     * 显示没有数据
     *
     * @param title    标题文字
     * @param content  内容文字
     * @param btnText  按钮文字
     * @param imageRes 图片资源
     * @param listener 按钮事件
     */
    public void showNoDataView(String title, String content, String btnText, int imageRes, OnClickListener listener) {
        // Each child below has its visibility set on every call, so nothing made visible by an
        // earlier call's arguments stays shown.
        customFrameLayout.showForeground(R.id.common_nodata);
        View noView = findViewById(R.id.common_nodata);

        ImageView ivImg = (ImageView) noView.findViewById(R.id.iv_img);
        // -1 is the value that hides the image; any other value is used as a drawable resource id.
        if (imageRes == -1) {
            ivImg.setVisibility(GONE);
        } else {
            ivImg.setVisibility(VISIBLE);
            ivImg.setImageResource(imageRes);
        }

        TextView tvTitle = (TextView) noView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(GONE);
        }
        TextView tvContent = (TextView) noView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(GONE);
        }
        TextView btn = (TextView) noView.findViewById(R.id.tv_btn);
        if (!TextUtils.isEmpty(btnText)) {
            btn.setVisibility(VISIBLE);
            btn.setText(btnText);
            btn.setOnClickListener(listener);
        } else {
            btn.setVisibility(GONE);
        }
    }

    /**
     * 显示进度框
     */
    public void showLoading() {
        customFrameLayout.showForeground(R.id.common_loading);
    }

    /**
     * 显示List
     */
    public void showList() {
        // Only the ListView is brought forward here; showRecyclerView and showGridView bring the
        // recycler view and the grid forward.
        customFrameLayout.showForeground(R.id.listview);
    }

    public void showRecyclerView() {
        customFrameLayout.showForeground(R.id.recyclerView);
    }

    /**
     * 显示Grid
     */
    public void showGridView() {
        customFrameLayout.showForeground(R.id.gridview);
    }

    /**
     * Opens the header and calls the refresh listener, as a pull would.
     */
    public void startRefresh() {
        ptrFrameLayout.autoRefresh();
    }

    public void setRefreshEnable(boolean enable) {
        ptrFrameLayout.setEnabled(enable);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * onRefresh is called from onRefreshBegin on each pull or startRefresh; the implementer
     * answers with refreshComplete.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Runnable that brings its owner's loading page to the front when run.
     */
    static class ShowLoadingRunnable implements Runnable {
        /**
         * Must be assigned before run is called; no constructor takes it.
         */
        PtrRefreshView owner;

        public void run() {
            this.owner.customFrameLayout.showForeground(R.id.common_loading);
        }
    }

}
