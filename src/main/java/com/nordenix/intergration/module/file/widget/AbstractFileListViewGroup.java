/*
 * Keeps a stack of directory pages inside a SwipeBackGroup: the last child is the folder on screen
 * and the earlier children are its ancestors. Subclasses only choose the page class, through
 * createFileListView. This class pushes pages, fills them by folder fid and pops them on swipe,
 * back key or removal. It forwards each page's item clicks and selection changes to the one set of
 * listeners held here. The present-list methods act on the top page and return a neutral value
 * when there is none.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordenix.R;
import com.nordenix.file.widget.SwipeBackGroup;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;

import java.util.List;

public abstract class AbstractFileListViewGroup extends RelativeLayout implements IFileListViewGroup {


    private SwipeBackGroup swipeBackGroup;

    public AbstractFileListViewGroup(Context context) {
        super(context);
        init();
    }

    public AbstractFileListViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractFileListViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so the layout is inflated and the swipe listener attached
     * however the view is created.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_abstract_file_listview_group, this);
        swipeBackGroup = (SwipeBackGroup) findViewById(R.id.swipe_back_group);
        swipeBackGroup.setOnSwipeBackListener(new SwipeBackGroup.OnSwipeBackListener() {
            // The page being dragged off; SwipeBackGroup removes it before it reports the end.
            private View backView;

            @Override
            public void onSwipeBackProgress(float percent) {
                // Re-read on every progress step so it names whatever page is on top at that
                // moment.
                backView = swipeBackGroup.getChildAt(swipeBackGroup.getChildCount() - 1);
            }

            @Override
            public void onSwipeBackFinished() {
                // Listeners hear that selection ended only if the page swiped away was in select
                // mode, and a null backView counts as not selecting. fileBack is reported for
                // every finished swipe.
                if (onSelectChangeListener != null && (backView == null ? false : ((AbstractFileListView) backView).isSelectMode())) {
                    onSelectChangeListener.onSelectStatusChange(false);
                }
                if (onDirChangeListener != null) {
                    onDirChangeListener.fileBack();
                }
            }
        });
    }

    /**
     * The listener fields are read when an event fires, not when a page is built. Setting or
     * replacing a listener later therefore also affects pages already in the stack.
     */
    private OnFileClickListener onFileClickListener;

    @Override
    public void setOnPresentFileListFileClickListener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    private OnDirChangeListener onDirChangeListener;

    @Override
    public void setOnDirChangeListener(OnDirChangeListener onDirChangeListener) {
        this.onDirChangeListener = onDirChangeListener;
    }

    private OnSelectChangeListener onSelectChangeListener;

    @Override
    public void setOnPresentFileListSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    /**
     * Scans from the bottom of the stack and returns the first page whose parent folder has this
     * fid, or -1. Pages without a parent folder are skipped.
     */
    public int findDirPosition(String fid) {
        for (int i = 0; i < swipeBackGroup.getChildCount(); i++) {
            AbstractFileListView fileListView = (AbstractFileListView) swipeBackGroup.getChildAt(i);
            if (fileListView.getParentFile() != null && fileListView.getParentFile().getFid().equals(fid)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void addDirAndLoading(FileBean dirFile) {
        // The parent folder is set before the page joins the stack, so findDirPosition and
        // setFileListToDir can locate it right away. fileAdd is reported before the click and
        // selection listeners are wired.
        AbstractFileListView newDir = createFileListView(dirFile);
        newDir.setParentFile(dirFile);
        swipeBackGroup.addView(newDir);
        if (onDirChangeListener != null) {
            onDirChangeListener.fileAdd(dirFile);
        }
        //为新文件夹添加文件点击监听
        newDir.setOnFileItemClickListener(new IFileListView.OnFileItemClickListener() {
            @Override
            public void onClick(FileBean fileBean) {
                if (onFileClickListener != null) {
                    onFileClickListener.onFileClick(fileBean);
                }
            }
        });
        //为新文件夹添加选择监听
        newDir.setOnSelectChangeListener(new IFileListView.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelected) {
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectStatusChange(isSelected);
                }
            }

            @Override
            public void onSelectCountChange(int selectCount) {
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectCountChange(selectCount);
                }
            }
        });
        //增加loading动画
        newDir.showLoading();
    }

    @Override
    public void setFileListToDir(FileListBean fileListBean) {
        // Fills the page of the list's parent folder wherever it sits in the stack, not only the
        // top one. If no page matches, the data is dropped.
        int pos = findDirPosition(fileListBean.getParentFileBean().getFid());
        if (pos == -1) {
            return;
        }
        AbstractFileListView fileListView = (AbstractFileListView) swipeBackGroup.getChildAt(pos);
        fileListView.setFileData(fileListBean);
    }


    /**
     * Called once per pushed folder; dirFile lets a subclass pick a page type for each folder.
     */
    protected abstract AbstractFileListView createFileListView(FileBean dirFile);

    @Override
    public void backToDirFile(FileBean file) {

    }

    @Override
    public void removeDirView(String fid) {
        int pos = findDirPosition(fid);
        if (pos == -1) {
            return;
        }
        //如果当前删除的是最上层的文件夹
        if (pos == swipeBackGroup.getChildCount() - 1) {
            if (onDirChangeListener != null) {
                onDirChangeListener.fileBack();
            }
        }
        swipeBackGroup.removeViewAt(pos);
    }

    @Override
    public void setPresentFileListSelectMode(boolean isSelect) {
        // This and the selection helpers below touch only the top page.
        if (getPresentDirView() == null) {
            return;
        }
        getPresentDirView().setSelectMode(isSelect);
    }

    /**
     * 设置全选
     */
    public void setPresentListViewSelectAll() {
        if (getPresentDirView() == null) {
            return;
        }
        getPresentDirView().selectAllFile();
    }

    /**
     * 设置反选
     */
    public void setPresentListViewCancelAll() {
        if (getPresentDirView() == null) {
            return;
        }
        getPresentDirView().invertAllFile();
    }

    /**
     * 获取当前列表内的文件总数
     */
    public int getPresentListViewFileCount() {
        if (getPresentDirView() == null) {
            return 0;
        }
        return getPresentDirView().getFileCount();
    }

    /**
     * 获取当前列表内可操作的文件数
     */
    public int getPresentListViewOperableFileCount() {
        if (getPresentDirView() == null) {
            return 0;
        }
        return getPresentDirView().getOperableFileCount();
    }

    /**
     * Returns null, not an empty list, when the stack has no page.
     */
    public List<FileBean> getSelectedFileList() {
        if (getPresentDirView() == null) {
            return null;
        }
        return getPresentDirView().getSelectedFile();
    }

    public void refreshPresentListView() {
        if (getPresentDirView() == null) {
            return;
        }
        getPresentDirView().refreshListView();
    }

    public boolean presentListViewIsSelected() {
        if (getPresentDirView() == null) {
            return false;
        }
        return getPresentDirView().isSelectMode();
    }

    public boolean presentViewIsDiskView() {
        if (getPresentDirView() == null) {
            return false;
        }
        // Exact class match: only a FileListViewLocalRoot page counts, not a subclass of it.
        return getPresentDirView().getClass() == FileListViewLocalRoot.class;
    }

    public boolean presentViewIsHidden() {
        if (getPresentDirView() == null) {
            return false;
        }
        return getPresentDirView().getParentFile().isEncryptChild();
    }

    /**
     * Unlike the back key, this pops even the last page. On an empty stack it does nothing and
     * reports nothing.
     */
    @Override
    public void back() {
        if (swipeBackGroup.getChildCount() == 0) {
            return;
        }
        swipeBackGroup.removeViewAt(swipeBackGroup.getChildCount() - 1);
        if (onDirChangeListener != null) {
            onDirChangeListener.fileBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top page gets the key first; only if it declines does the group consider popping.
        if (getPresentDirView() != null) {
            if (getPresentDirView().onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // The back key never pops the root page: with 0 or 1 pages the key goes on to
        // RelativeLayout. With 3 pages, back leaves 2 and reports fileBack.
        if (keyCode != KeyEvent.KEYCODE_BACK || swipeBackGroup.getChildCount() == 0 || swipeBackGroup.getChildCount() == 1) {
            return super.onKeyDown(keyCode, event);
        }
        swipeBackGroup.removeViewAt(swipeBackGroup.getChildCount() - 1);
        if (onDirChangeListener != null) {
            onDirChangeListener.fileBack();
        }
        return true;
    }

    @Override
    public int getDirCount() {
        return swipeBackGroup.getChildCount();
    }

    @Override
    public void clear() {
        // Removes every page without calling fileBack.
        swipeBackGroup.removeAllViews();
    }

    public AbstractFileListView getPresentDirView() {
        if (swipeBackGroup.getChildCount() < 0) {
            return null;
        }
        return (AbstractFileListView) swipeBackGroup.getChildAt(swipeBackGroup.getChildCount() - 1);
    }
}
