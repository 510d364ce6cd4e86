/*
 * Supplies the list view for this group. onCreateFileListView ignores the file and returns a new
 * FileListViewOperation each time it is called.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

public class FileListGroupOperation extends AbsFileListGroup {
    public FileListGroupOperation(Context context) {
        super(context);
    }

    public FileListGroupOperation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupOperation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AbsFileListView onCreateFileListView(FileBean file) {
        return new FileListViewOperation(getContext());
    }
}
