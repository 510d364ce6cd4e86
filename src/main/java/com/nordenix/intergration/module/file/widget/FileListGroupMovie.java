/*
 * Directory stack whose pages are all FileListViewMovie, with one new page for each folder pushed.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

/**
 * 视频
 */
public class FileListGroupMovie extends AbstractFileListViewGroup {
    public FileListGroupMovie(Context context) {
        super(context);
    }

    public FileListGroupMovie(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupMovie(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected AbstractFileListView createFileListView(FileBean dirFile) {
        // The folder passed in plays no part in the choice; the base class sets it on the page
        // after this returns.
        return new FileListViewMovie(getContext());
    }
}
