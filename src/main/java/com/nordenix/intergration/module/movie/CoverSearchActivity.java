/*
 * Lets the user pick one image from a grid of search results and hands its URL back to the calling
 * screen. The search word arrives in the "word" intent extra and only feeds the toolbar title.
 * Taps in the grid go through ImageSearchAdapter's OnCheckListener, which stores the tapped item
 * in selectImage and enables the confirm button. Confirm returns that item's URL as the
 * "cover_url" extra with RESULT_OK and finishes. The button starts disabled, so a tap must come
 * before confirm.
 */
package com.nordenix.intergration.module.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.SearchImageBean;
import com.nordenix.intergration.module.common.SelectAdapter;
import com.nordenix.intergration.module.movie.widget.ImageSearchItemPanel;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

public class CoverSearchActivity extends BaseActivity {

    /**
     * Written only by the adapter's check callback and read by the confirm click to build the
     * result.
     */
    private SearchImageBean selectImage = null;

    private Button btn_confirm;
    private PtrRefreshView ptrRefreshView;
    private ImageSearchAdapter imageSearchAdapter;

    private String searchWord;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initToolBar. If the extra is absent, string concatenation puts the
        // text "null" into the title.
        searchWord = getIntent().getStringExtra("word");
        setContentView(R.layout.mv_cover_search_activity);
        initToolBar("“" + searchWord + "”封面搜索", R.mipmap.ic_close_white_48dp);
        initView();
        ptrRefreshView.showLoading();
        displayView();
    }

    private void initView() {
        ptrRefreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        // Pull-to-refresh is switched off, so the grid acts only as a picker.
        ptrRefreshView.setRefreshEnable(false);
        imageSearchAdapter = new ImageSearchAdapter(this, null);
        // Every tap counts as a selection: the adapter always passes true, and the flag is not
        // read here.
        imageSearchAdapter.setOnCheckChangeListener(new ImageSearchAdapter.OnCheckListener() {
            @Override
            public void onCheck(SearchImageBean data, boolean check) {
                btn_confirm.setEnabled(true);
                selectImage = data;
            }
        });

        ptrRefreshView.getGridView().setAdapter(imageSearchAdapter);
        ptrRefreshView.getGridView().setNumColumns(3);
        // Sets 10dp of padding on the left, right and bottom and none on top, each converted to
        // pixels by dp2px.
        ptrRefreshView.getGridView().setPadding(UIUtil.dp2px(10), 0, UIUtil.dp2px(10), UIUtil.dp2px(10));
        ptrRefreshView.getGridView().setHorizontalSpacing(UIUtil.dp2px(5));
        ptrRefreshView.getGridView().setVerticalSpacing(UIUtil.dp2px(15));

        // Assigned after the check listener is registered. That listener runs only on a tap, after
        // initView has returned, so btn_confirm is set by then.
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("cover_url", selectImage.getUrl());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Starting disabled ensures selectImage has been set by a tap before onClick reads it.
        btn_confirm.setEnabled(false);
    }

    private void displayView() {
    }

    /**
     * Grid adapter that draws each item through an ImageSearchItemPanel and reports taps through a
     * single OnCheckListener.
     */
    public static class ImageSearchAdapter extends SelectAdapter<SearchImageBean> {

        public interface OnCheckListener {
            void onCheck(SearchImageBean data, boolean check);
        }

        private ImageSearchAdapter.OnCheckListener onCheckListener;

        public ImageSearchAdapter(Context context, List<SearchImageBean> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageSearchItemPanel imageSearchItemPanel = null;
            // A new panel is created only when there is no view to recycle. The panel is stored as
            // the view's tag so a recycled view reuses the same panel.
            if (convertView == null) {
                imageSearchItemPanel = new ImageSearchItemPanel(getContext());
                convertView = imageSearchItemPanel.getContentView();
                convertView.setTag(imageSearchItemPanel);
            }
            else {
                imageSearchItemPanel = (ImageSearchItemPanel)convertView.getTag();
            }
            // Selection state and data are applied on every bind, so a recycled view never shows
            // the previous item's state.
            imageSearchItemPanel.setSelect(getSelect(position));
            imageSearchItemPanel.setData(getItem(position));
            // A fresh listener on each bind captures the current position, which matters because
            // recycled views change position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSingleSelect(position, true);
                    if (onCheckListener != null)
                        onCheckListener.onCheck(getItem(position), true);
                }
            });
            return convertView;
        }

        /**
         * Replaces any earlier listener. Passing null stops callbacks, since getView checks for
         * null.
         */
        public void setOnCheckChangeListener(OnCheckListener onCheckListener) {
            this.onCheckListener = onCheckListener;
        }

    }
}
