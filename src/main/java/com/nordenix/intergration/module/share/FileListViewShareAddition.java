/*
 * Provides a selectable file list for the share-addition flow, built on AbstractFileListView.
 * Selection is held in one HashSet owned by the list, and every row gets a reference to that same
 * set, plus the select-change listener, each time it is bound. Tapping a row's check area adds or
 * removes its file and reports the new set size to the listener. getSelectedFileBeanList returns a
 * copy of the set, and clearSelected empties it and reports zero. The base class's select mode is
 * turned off and its check callbacks are no-ops, because each row draws its own check icon from
 * the shared set.
 */
package com.nordenix.intergration.module.share;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.intergration.module.file.widget.IFileListView;
import com.nordenix.library.format.Formater;
import com.nordenix.library.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 共享添加页面用的可选择文件列表
 */

public class FileListViewShareAddition extends AbstractFileListView {
    /**
     * 选择的文件列表
     */
    private HashSet<FileBean> fileBeanHashSet;

    public FileListViewShareAddition(Context context) {
        super(context);
        initShareAdditionView();
    }

    public FileListViewShareAddition(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShareAdditionView();
    }

    public FileListViewShareAddition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShareAdditionView();
    }

    /**
     * 初始化选中集合并关闭选择模式
     */
    private void initShareAdditionView() {
        // Every constructor calls this, so the set exists before any row is bound, whichever
        // constructor inflation uses.
        fileBeanHashSet = new HashSet<>();
        // The base class's own select mode stays off, so selection is handled only through the set
        // and the rows' icons.
        setSelectMode(false);
    }

    @Override
    public AbstractFileListView.FileItem onCreateFileItem() {
        return new FileItemView(getContext());
    }

    @Override
    public void onBindFileItem(int position, AbstractFileListView.FileItem fileItem) {
        FileItemView fileItemView = (FileItemView) fileItem;
        // bindSelection must come first: setData reads selectedSet to draw the check icon, and on
        // a fresh row that field would still be null.
        fileItemView.bindSelection(fileBeanHashSet, onSelectChangeListener);
        fileItemView.setData(getItem(position));
    }

    @Override
    protected View createFileHeaderView(FileListBean fileListBean) {
        // Returning null means this list shows no header above the files.
        return null;
    }


    /**
     * 返回已选中的文件列表
     */
    public List<FileBean> getSelectedFileBeanList() {
        // Copies into a new list, so callers can keep or change the result without touching the
        // selection; the order follows HashSet iteration, not the on-screen order.
        List<FileBean> list = new ArrayList<>();
        for (FileBean fileBean : fileBeanHashSet
                ) {
            list.add(fileBean);
        }
        return list;
    }

    /**
     * 清除已选中的内容
     */
    public void clearSelected() {
        if (fileBeanHashSet != null)
            this.fileBeanHashSet.clear();
        refreshListView();

        // The listener may never have been set, so it is checked before the zero count is
        // reported.
        if (onSelectChangeListener != null) {
            onSelectChangeListener.onSelectCountChange(0);
        }
    }

    private static class FileItemView extends PanelView implements AbstractFileListView.FileItem {
        private ImageView imageView;
        private ImageView iconView;
        private TextView titleText;
        private TextView infoText;

        /**
         * The same set object as the list's fileBeanHashSet, not a copy, so a toggle here is seen
         * by getSelectedFileBeanList and by every other row.
         */
        private HashSet<FileBean> selectedSet;
        private IFileListView.OnSelectChangeListener selectListener;

        FileItemView(Context context) {
            super(context);
            setContentView(R.layout.v2_file_list_share_addition_item);
            imageView = (ImageView) findViewById(R.id.v2_share_file_addition_image);
            iconView = (ImageView) findViewById(R.id.v2_share_file_addition_icon);
            titleText = (TextView) findViewById(R.id.v2_share_file_addition_title);
            infoText = (TextView) findViewById(R.id.v2_share_file_addition_info);
        }

        void bindSelection(HashSet<FileBean> selectedSet, IFileListView.OnSelectChangeListener selectListener) {
            this.selectedSet = selectedSet;
            this.selectListener = selectListener;
        }

        @Override
        public void showLoading(boolean show) {

        }

        @Override
        public void showCheck(boolean show) {

        }

        @Override
        public void setCheck(boolean check) {

        }

        @Override
        public void setData(final FileBean fileBean) {
            // The typeface is set in both branches because rows are reused; a file row would
            // otherwise keep bold text from an earlier folder.
            if (fileBean.isDir()) {
                titleText.setTypeface(Typeface.DEFAULT_BOLD);
                imageView.setImageResource(R.mipmap.ic_file);
            } else {
                titleText.setTypeface(Typeface.SANS_SERIF);
                FileImageLoader.loadThumb200ByExtend(imageView, fileBean.getReqFileImageParam(), -1, true, false);
            }
            // 根据是否已选中显示勾选图标
            updateCheckIcon(selectedSet.contains(fileBean));
            titleText.setText(fileBean.getName());
            // Only files show a size and time line; for folders it is hidden, so the title takes
            // the space.
            if (!fileBean.isDir()) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(Formater.formatBytes(fileBean.getSize()) + "，" + TimeUtil.formatDate(fileBean.getmTime()));
            } else {
                infoText.setVisibility(View.GONE);
            }
            // Rebound on every setData, so a recycled row toggles the file it shows now, not the
            // one it showed before.
            findViewById(R.id.v2_share_file_addition_icon_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle updates the shared set and this row's icon at once, then reports
                    // the new size, for example 3 after adding a third file or 0 after removing
                    // the last one.
                    if (selectedSet.contains(fileBean)) {
                        selectedSet.remove(fileBean);
                        updateCheckIcon(false);
                    } else {
                        selectedSet.add(fileBean);
                        updateCheckIcon(true);
                    }
                    selectListener.onSelectCountChange(selectedSet.size());
                }
            });
        }

        /**
         * Shows the ticked icon for a selected file and the empty box otherwise.
         */
        void updateCheckIcon(boolean check) {
            iconView.setImageResource(check ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
        }
    }
}
