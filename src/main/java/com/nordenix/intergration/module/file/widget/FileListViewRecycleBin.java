/*
 * Fills the shared file list view with recycle-bin rows. The base view asks onCreateFileItem for a
 * row and onBindFileItem to fill it. Each row shows a thumbnail, the name, the size with the days
 * left, and a button that opens the recycle-bin action dialog for that entry. Rows are
 * long-clickable and no header view is supplied.
 */
package com.nordenix.intergration.module.file.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.library.format.Formater;

public class FileListViewRecycleBin extends AbstractFileListView {
    public FileListViewRecycleBin(Context context) {
        super(context);
    }

    public FileListViewRecycleBin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewRecycleBin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FileItem onCreateFileItem() {
        return new RecycleBinItem(getContext());
    }

    @Override
    public void onBindFileItem(int position, FileItem item) {
        // Long-click is set on every bind, so recycled rows keep it as well.
        item.getContentView().setLongClickable(true);
        item.setData(getItem(position));
    }

    /**
     * One list row inflated from its own layout; its child views are looked up once in the
     * constructor and reused on each bind.
     */
    private class RecycleBinItem extends PanelView implements FileItem {
        private ImageView thumbView, checkView;
        private TextView titleView, infoView;
        private View clickView, funView;

        RecycleBinItem(Context context) {
            super(context);
            setContentView(R.layout.v2_file_list_view_recycle_bin);
            thumbView = (ImageView) findViewById(R.id.v2_file_list_recycle_image);
            checkView = (ImageView) findViewById(R.id.v2_file_list_recycle_check);
            titleView = (TextView) findViewById(R.id.v2_file_list_recycle_title);
            infoView = (TextView) findViewById(R.id.v2_file_list_recycle_info);
            clickView = findViewById(R.id.v2_file_list_recycle_click);
            funView = findViewById(R.id.v2_file_list_recycle_fun);
        }

        @Override
        public void showLoading(boolean isShow) {
        }

        @Override
        public void showCheck(boolean isShow) {
            checkView.setVisibility(isShow ? VISIBLE : GONE);
            checkView.setImageResource(R.mipmap.ic_check_box);
            clickView.setVisibility(isShow ? GONE : VISIBLE);
            funView.setVisibility(isShow ? VISIBLE : GONE);
        }

        @Override
        public void setCheck(boolean isCheck) {
            checkView.setImageResource(isCheck ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
        }

        @Override
        public void setData(final FileBean bean) {
            FileImageLoader.loadThumb200ByExtend(thumbView, bean.getReqFileImageParam(), -1, true, false);
            titleView.setText(bean.getName());
            bindSizeInfo(bean);
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowMore.showRecycleFileBottomDialog((Activity) getContext(), bean);
                }
            });
        }

        private void bindSizeInfo(FileBean bean) {
            String fileSize = Formater.formatBytes(bean.getSize());
            // The size, then the days left before the box deletes the item.
            infoView.setText(fileSize + "，剩余" + bean.getLeftTm() + "天");
        }
    }

    @Override
    protected View createFileHeaderView(FileListBean bean) {
        return null;
    }
}
