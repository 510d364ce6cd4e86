/*
 * Directory stack in which every page, whatever the folder, is a FileListViewDisable, whose rows
 * show no checkbox or loading state.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

public class FileListGroupDisable extends AbstractFileListViewGroup {

    public FileListGroupDisable(Context context) {
        super(context);
    }

    public FileListGroupDisable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupDisable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected AbstractFileListView createFileListView(FileBean dirFile) {
        // dirFile is ignored, and each folder gets a fresh page.
        return new FileListViewDisable(getContext());
    }
}
