/*
 * Directory stack that picks a page class for each folder from the kind of folder being opened.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

public class FileListGroupNormal extends AbstractFileListViewGroup {

    public FileListGroupNormal(Context context) {
        super(context);
    }

    public FileListGroupNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected AbstractFileListView createFileListView(FileBean dirFile) {
        //如果是本地磁盘根目录
        if (dirFile.isLocalDiskRoot()) {

            // The root test runs first, so the disk root gets FileListViewLocalRoot, which
            // presentViewIsDiskView recognises, even if it also counts as a drive or a local file.
            return new FileListViewLocalRoot(getContext());
        }
        if (dirFile.isLocalDiskDrive() || dirFile.isLocalDiskFile()) {
            return new FileListViewLocal(getContext());
        }
        // Any folder that is not on local disk falls through to the normal list.
        return new FileListViewNormal(getContext());
    }
}
