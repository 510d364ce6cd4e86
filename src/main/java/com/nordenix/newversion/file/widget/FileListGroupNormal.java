/*
 * Picks the list view for a folder in normal browsing. Local disk roots get a
 * FileListViewDiskRoot. Any other folder gets a FileListViewNormal that receives this group's
 * owner and mark flags when it is created.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

public class FileListGroupNormal extends AbsFileListGroup {
    /**
     * These flags are copied into a FileListViewNormal only when onCreateFileListView creates it.
     * Call the setters before views are created, because views made earlier keep their old values.
     */
    private boolean showOwner;
    private boolean showMark;

    public FileListGroupNormal(Context context) {
        super(context);
    }

    public FileListGroupNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AbsFileListView onCreateFileListView(FileBean file) {
        if (file.isLocalDiskRoot()) {
            return new FileListViewDiskRoot(getContext());
        } else {
            FileListViewNormal fileListViewNormal = new FileListViewNormal(getContext());
            fileListViewNormal.setShowOwner(showOwner);
            fileListViewNormal.setShowMark(showMark);
            return fileListViewNormal;
        }
    }

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }
}
