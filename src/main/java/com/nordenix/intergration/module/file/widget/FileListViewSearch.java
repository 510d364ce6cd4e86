/*
 * Fills the shared file list view with search results, with selection mode turned off at
 * construction. Rows are made by onCreateFileItem and filled by onBindFileItem. Each row shows an
 * icon, a title with every match of the current search key coloured, and, for files only, a size
 * and date line. The key is read only when a row is bound, so rows already shown keep the old
 * highlight until they are bound again.
 */
package com.nordenix.intergration.module.file.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.library.format.Formater;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.library.utils.TimeUtil;

import java.util.ArrayList;

public class FileListViewSearch extends AbstractFileListView {
    /**
     * Search key coloured in each row title. Matching is exact and case-sensitive.
     */
    private String itemTitleKeyText = "";

    public FileListViewSearch(Context context) {
        super(context);
        setSelectMode(false);
    }

    public FileListViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectMode(false);
    }

    public FileListViewSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelectMode(false);
    }

    @Override
    public FileItem onCreateFileItem() {
        return new SearchItem(getContext());
    }

    @Override
    public void onBindFileItem(int position, FileItem item) {
        item.setData(getItem(position));
        // Long-click is turned off on every bind, so search rows offer no long-press action.
        item.getContentView().setLongClickable(false);
    }

    @Override
    protected View createFileHeaderView(FileListBean bean) {
        return null;
    }

    private class SearchItem extends PanelView implements FileItem {
        private ImageView iconView;
        private TextView titleView, infoView;
        private View optionView;

        SearchItem(Context context) {
            super(context);
            setContentView(R.layout.v2_file_search_item_panel);
            iconView = (ImageView) findViewById(R.id.v2_search_item_icon);
            titleView = (TextView) findViewById(R.id.v2_search_item_title);
            infoView = (TextView) findViewById(R.id.v2_search_item_info);
            optionView = findViewById(R.id.v2_search_item_option);
        }

        @Override
        public void showLoading(boolean isShow) {

        }

        @Override
        public void showCheck(boolean isShow) {

        }

        @Override
        public void setCheck(boolean isCheck) {

        }

        @Override
        public void setData(final FileBean bean) {
            if (bean.isLocalDiskDrive()) {
                iconView.setImageResource(R.mipmap.ic_disk_48px);
            } else if (bean.isLocalDiskFile()) {
                //video
                if (FileClassification.getFileExtend(bean.getName()) == FileClassification.VIDEO) {
                    FileImageLoader.loadThumb200ByExtend(iconView, bean.getReqFileImageParam(), R.mipmap.ic_movie, true, false);

                } else {
                    FileImageLoader.loadThumb200ByExtend(iconView, bean.getReqFileImageParam(), -1, true, false);
                }
            } else {
                FileImageLoader.loadThumb200ByExtend(iconView, bean.getReqFileImageParam(), -1, true, false);
            }
            highlightTitle(bean.getName());
            // Folders hide the info line entirely, so a recycled file row's size and date do not
            // linger.
            if (!bean.isDir()) {
                infoView.setVisibility(VISIBLE);
                infoView.setText(Formater.formatBytes(bean.getSize()) + "，" + TimeUtil.formatDate(bean.getmTime()));
            } else {
                infoView.setVisibility(GONE);
            }
            optionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowFile.showFileBottomDialog((Activity) getContext(), bean);
                }
            });
        }

        /**
         * Slides a window the length of the key across the text and records every start index that
         * matches. Overlapping matches all count: key "aa" in "aaa" gives indexes 0 and 1. Each
         * match gets a fixed opaque colour span. When the key is longer than the text, limit is
         * negative and the loop adds nothing.
         */
        private void highlightTitle(String text) {
            ArrayList<Integer> idxs = new ArrayList<>();
            int keykTextLen = itemTitleKeyText.length();
            int limit = text.length() - keykTextLen;
            for (int i = 0; i <= limit; i++) {
                if (text.substring(i, i + keykTextLen).equals(itemTitleKeyText)) {
                    idxs.add(i);
                }
            }
            SpannableString ss = new SpannableString(text);
            for (Integer idx : idxs) {
                ss.setSpan(new ForegroundColorSpan(0xFF007EE5), idx, idx + keykTextLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            titleView.setText(ss);
        }
    }

    /**
     * Takes effect the next time each row is bound. The key must not be null, since highlightTitle
     * reads its length.
     */
    public void setItemTitleKeyText(String itemTitleKeyText) {
        this.itemTitleKeyText = itemTitleKeyText;
    }
}
