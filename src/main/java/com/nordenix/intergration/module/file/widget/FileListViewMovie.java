/*
 * Lists files that can be bound as a movie resource, showing for each a thumbnail, the name and,
 * for files only, the size and modification date. Each constructor turns select mode off right
 * after the base constructor runs. onCreateFileItem builds a MovieFileItem and onBindFileItem
 * passes the item at that position straight to setData. Rows ignore check and loading calls, and
 * the list builds no header view.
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
import com.nordenix.library.utils.TimeUtil;

public class FileListViewMovie extends AbstractFileListView {

    public FileListViewMovie(Context context) {
        super(context);
        // Select mode is turned off in all three constructors, after super, so each way of
        // building the view starts outside select mode.
        setSelectMode(false);
    }

    public FileListViewMovie(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectMode(false);
    }

    public FileListViewMovie(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSelectMode(false);
    }

    @Override
    public FileItem onCreateFileItem() {
        return new MovieFileItem(getContext());
    }

    @Override
    public void onBindFileItem(int position, FileItem fileItem) {
        fileItem.setData(getItem(position));
    }

    @Override
    protected View createFileHeaderView(FileListBean fileListBean) {
        return null;
    }


    /**
     * This nested class is static, so a row cannot read the outer list's state; everything it
     * shows comes from the bean.
     */
    private static class MovieFileItem extends PanelView implements FileItem {

        private ImageView imageView;
        private TextView titleView;
        private TextView infoView;

        MovieFileItem(Context context) {
            super(context);
            setContentView(R.layout.v2_movie_bind_resource);
            imageView = (ImageView) findViewById(R.id.v2_movie_bind_image);
            titleView = (TextView) findViewById(R.id.v2_movie_bind_title);
            infoView = (TextView) findViewById(R.id.v2_movie_bind_info);
        }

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
            // Unlike local rows, videos get no movie icon here; every entry passes -1 instead of a
            // resource id.
            FileImageLoader.loadThumb200ByExtend(imageView, bean.getReqFileImageParam(), -1, true, false);

            titleView.setText(bean.getName());
            // Folders use the bold default face and files use sans-serif.
            titleView.setTypeface(bean.isDir() ? Typeface.DEFAULT_BOLD : Typeface.SANS_SERIF);

            // The info line is shown only for files, with size and date joined by a full-width
            // comma; folders hide it.
            if (!bean.isDir()) {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(Formater.formatBytes(bean.getSize()) + "，" + TimeUtil.formatDate(bean.getmTime()));
            } else {
                infoView.setVisibility(View.GONE);
            }
        }
    }

}
