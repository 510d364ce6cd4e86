/*
 * Supplies the list view for this group. onCreateFileListView ignores the file and returns a new
 * FileListViewBindMovie on every call, so views are never reused between folders.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

public class FileListGroupBindMovie extends AbsFileListGroup {
    public FileListGroupBindMovie(Context context) {
        super(context);
    }

    public FileListGroupBindMovie(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupBindMovie(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AbsFileListView onCreateFileListView(FileBean file) {
        return new FileListViewBindMovie(getContext());
    }
}
