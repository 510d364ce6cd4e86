/*
 * Picks the list view for a folder in backup browsing. Local disk roots get a FileListViewDiskRoot
 * built with the extra true argument. Any other folder gets a new FileListViewBackup.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

public class FileListGroupBackup extends AbsFileListGroup {
    public FileListGroupBackup(Context context) {
        super(context);
    }

    public FileListGroupBackup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupBackup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AbsFileListView onCreateFileListView(FileBean file) {
        if (file.isLocalDiskRoot()) {
            return new FileListViewDiskRoot(getContext(), true);
        } else {
            return new FileListViewBackup(getContext());
        }
    }
}
