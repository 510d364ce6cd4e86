/*
 * Renders a file list whose rows are for display only. The inner row type draws icon, name, size
 * and date, while its selection and loading hooks do nothing, so rows never show a checkbox or a
 * spinner.
 */
package com.nordenix.intergration.module.file.widget;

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
import com.nordenix.library.format.Formater;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.library.utils.TimeUtil;

/**
 * 不可操作的文件列表
 */
public class FileListViewDisable extends AbstractFileListView {

    public FileListViewDisable(Context context) {
        super(context);
    }

    public FileListViewDisable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewDisable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public FileItem onCreateFileItem() {

        return new DisableFileItem(getContext());
    }

    @Override
    public void onBindFileItem(int position, FileItem fileItem) {

        // Every row is bound the same way; the position only selects the bean.
        fileItem.setData(getItem(position));

    }

    @Override
    protected View createFileHeaderView(FileListBean fileListBean) {
        // The header is a bare row with no data bound to it; the given list is not used.
        return new DisableFileItem(getContext()).getContentView();
    }

    private static class DisableFileItem extends PanelView implements FileItem {
        private TextView titleView, infoView;
        private ImageView iconView;

        DisableFileItem(Context context) {
            super(context);
            setContentView(R.layout.v2_file_list_view_disable);
            titleView = (TextView) findViewById(R.id.item_upload_title);
            infoView = (TextView) findViewById(R.id.item_upload_info);
            iconView = (ImageView) findViewById(R.id.item_icon);

        }

        /**
         * The loading and check hooks are left empty, so a row keeps the same look whatever state
         * the list asks for.
         */
        @Override
        public void showLoading(boolean open) {

        }

        @Override
        public void showCheck(boolean show) {

        }

        @Override
        public void setCheck(boolean chk) {

        }

        @Override
        public void setData(FileBean itemData) {
            // Drives get a fixed disk icon. Local video files load a thumbnail with a movie
            // placeholder, and all other files pass -1 instead of a placeholder.
            if (itemData.isLocalDiskDrive()) {
                iconView.setImageResource(R.mipmap.ic_disk_48px);
            } else {
                if (itemData.isLocalDiskFile() && FileClassification.getFileExtend(itemData.getName()) == FileClassification.VIDEO) {
                    FileImageLoader.loadThumb200ByExtend(iconView, itemData.getReqFileImageParam(), R.mipmap.ic_movie, true, false);
                } else {
                    FileImageLoader.loadThumb200ByExtend(iconView, itemData.getReqFileImageParam(), -1, true, false);
                }
            }
            titleView.setText(itemData.getName());
            // For a file, the info line is its formatted size, a full-width comma, then the date
            // formatted from getmTime.
            infoView.setText(Formater.formatBytes(itemData.getSize()) + "，" + TimeUtil.formatDate(itemData.getmTime()));

            // Folders get a bold, opaque dark title and files a sans-serif light grey one; the
            // info text is light grey in both cases.
            titleView.setTypeface(itemData.isDir() ? Typeface.DEFAULT_BOLD : Typeface.SANS_SERIF);
            titleView.setTextColor(itemData.isDir() ? 0xff1a1a1a : 0xffbfbfbf);
            infoView.setTextColor(0xffbfbfbf);

            //GONE不占用空间
            infoView.setVisibility(itemData.isDir() ? GONE : VISIBLE);
        }
    }

}
