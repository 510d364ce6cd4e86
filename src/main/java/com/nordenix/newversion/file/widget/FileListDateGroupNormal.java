/*
 * Group view that creates FileListDateViewNormal children. Each child has refresh and load-more
 * enabled and gets the owner and mark flags held by this group.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;

public class FileListDateGroupNormal extends AbsFileListGroup {


    public FileListDateGroupNormal(Context context) {
        super(context);
    }

    public FileListDateGroupNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListDateGroupNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flags are copied only when a child is created. So setShowOwner and setShowMark must be
     * called before children are made; later calls do not reach existing children.
     */
    @Override
    public AbsFileListView onCreateFileListView(FileBean bean) {
        FileListDateViewNormal fileListDateViewNormal = new FileListDateViewNormal(getContext());
        fileListDateViewNormal.setShowOwner(showOwner);
        fileListDateViewNormal.setShowMark(showMark);
        fileListDateViewNormal.setDownRefresh(true);
        fileListDateViewNormal.setLoadMoreEnable(true);
        return fileListDateViewNormal;
    }

    private boolean showOwner;

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    private boolean showMark;

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }
}
