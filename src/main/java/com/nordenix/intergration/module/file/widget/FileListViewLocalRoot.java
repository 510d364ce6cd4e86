/*
 * Lists local disk drives at the root level, each as a row with a fixed folder icon, the drive
 * name and a line giving its available and total space. onCreateFileItem builds a
 * LocalRootFileItem for each row, and onBindFileItem turns off long-press before passing the bean
 * to setData. Rows support no checking and no loading display, and the list builds no header view.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.library.format.Formater;

public class FileListViewLocalRoot extends AbstractFileListView {

    public FileListViewLocalRoot(Context context) {
        super(context);
    }

    public FileListViewLocalRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewLocalRoot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public FileItem onCreateFileItem() {
        return new LocalRootFileItem(getContext());
    }

    @Override
    public void onBindFileItem(int position, FileItem fileItem) {
        // Long-press is switched off on each row, before its data is set, on every bind.
        fileItem.getContentView().setLongClickable(false);
        fileItem.setData(getItem(position));
    }

    @Override
    protected View createFileHeaderView(FileListBean fileListBean) {
        return null;
    }


    /**
     * Each row depends only on the bean it is given; no select-mode or parent state is read.
     */
    private class LocalRootFileItem extends PanelView implements FileItem {

        private ImageView iconView;
        private TextView titleView;
        private TextView infoView;

        LocalRootFileItem(Context context) {
            super(context);
            setContentView(R.layout.v2_disk_first_item);
            iconView = (ImageView) findViewById(R.id.v2_disk_item_icon);
            titleView = (TextView) findViewById(R.id.v2_disk_item_title);
            infoView = (TextView) findViewById(R.id.v2_disk_item_info);
        }

        /**
         * Root rows never show a loading state, check box or checked icon, so these three calls
         * are no-ops.
         */
        @Override
        public void showLoading(boolean show) {
        }

        @Override
        public void showCheck(boolean show) {
        }

        @Override
        public void setCheck(boolean checked) {
        }

        @Override
        public void setData(FileBean bean) {
            iconView.setImageResource(R.mipmap.v2_local_dir_pic);
            titleView.setText(bean.getName());
            // The line shows the formatted available size followed by the formatted total size,
            // both in bytes from the bean's disk fields, with fixed wording between them.
            infoView.setText(Formater.formatBytes(bean.getDiskAvailableSize()) + "可用，共" + Formater.formatBytes(bean.getDiskTotalSize()));
        }
    }

}
