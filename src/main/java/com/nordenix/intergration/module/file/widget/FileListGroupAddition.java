/*
 * Stack of share-addition pages that also keeps the most recently created page, so callers can
 * clear or read its selected files.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.module.share.FileListViewShareAddition;

import java.util.List;

/**
 * 为了获取分享视图内的具体属性
 */
public class FileListGroupAddition extends AbstractFileListViewGroup {


    public FileListGroupAddition(Context context) {
        super(context);


    }

    public FileListGroupAddition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListGroupAddition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private FileListViewShareAddition shareAdditionView;

    @Override
    protected AbstractFileListView createFileListView(FileBean dirFile) {
        // Each push replaces the reference. After a pop it still points at the page created last,
        // which is not always the one on screen.
        shareAdditionView = new FileListViewShareAddition(getContext());
        return shareAdditionView;
    }

    /**
     * This and getSelectedAdditionFileList need at least one page to have been created first.
     */
    public void clearSelected() {
        shareAdditionView.clearSelected();
    }

    public List<FileBean> getSelectedAdditionFileList() {
        return shareAdditionView.getSelectedFileBeanList();
    }
}
