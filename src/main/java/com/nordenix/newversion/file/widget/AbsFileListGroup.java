/*
 * Keeps a stack of directory list views inside a swipe-back container, one child per visited
 * directory, with the newest on top. visitAppointedDir builds a view through the subclass factory,
 * forwards its item, selection and refresh callbacks to this group's own listeners, and pushes it.
 * backToLastDir, the back key and a finished swipe either pop a view or report going back.
 * presentViewIndex tracks the top child's index and is recomputed from the child count after each
 * push, pop or clear, so it is -1 when the stack is empty. Loaded data goes to the stacked view
 * whose parent directory id matches.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.file.widget.SwipeBackGroup;

public abstract class AbsFileListGroup extends LinearLayout implements IFileListGroup {
    /**
     * Holds every directory view as a child; child order is the navigation order, with index 0
     * being the first directory visited.
     */
    private SwipeBackGroup swipeBackGroup;


    /**
     * These outer listeners may be null, and each forwarding call checks before use, so events are
     * dropped until a listener is set.
     */
    private IFileListGroup.OnDirChangeListener dirChangeListener;
    private IFileListGroup.OnFileItemClickListener fileItemClickListener;
    private IFileListGroup.OnSelectChangeListener selectChangeListener;
    private IFileListGroup.OnDownRefreshListener downRefreshListener;

    //记录当前的View位置
    private int presentViewIndex;


    public AbsFileListGroup(Context context) {
        super(context);
        initFileListGroup();
    }

    public AbsFileListGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileListGroup();
    }

    public AbsFileListGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileListGroup();
    }

    private void initFileListGroup() {
        // Inflates the layout straight into this group, which must contain the swipe container
        // looked up next.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_abs_file_list_group, AbsFileListGroup.this);
        this.swipeBackGroup = (SwipeBackGroup) findViewById(R.id.abs_file_list_swipe);

        // A completed swipe only reports fileBack to the directory listener; this group removes no
        // child here.
        this.swipeBackGroup.setOnSwipeBackListener(new SwipeBackGroup.OnSwipeBackListener() {
            @Override
            public void onSwipeBackFinished() {
                if (dirChangeListener != null) {
                    dirChangeListener.fileBack();
                }
            }

            @Override
            public void onSwipeBackProgress(float value) {

            }
        });
        presentViewIndex = 0;
    }

    /**
     * Factory for one directory's view, called once per visitAppointedDir with the directory being
     * opened.
     */
    public abstract AbsFileListView onCreateFileListView(FileBean fileBean);

    /**
     * Points the index at the top child: with three children it becomes 2, and with none it
     * becomes -1.
     */
    private void refreshPresentViewIndex() {
        presentViewIndex = this.swipeBackGroup.getChildCount() - 1;
    }

    @Override
    public void backToAppointedDir(FileBean fileBean) {

    }

    @Override
    public void visitAppointedDir(final FileBean fileBean, String emptyInfo, IFileListView.FileViewType fileViewType) {
        AbsFileListView fileListView = onCreateFileListView(fileBean);
        // The disk root view always shows as a list, whatever type the caller asks for.
        fileListView.setFileViewType(fileListView instanceof FileListViewDiskRoot ? IFileListView.FileViewType.LIST_ITEM : fileViewType);
        fileListView.setParentFileBean(fileBean);
        fileListView.setEmptyInfo(emptyInfo);
        //设置视图点击回调
        fileListView.setOnFileItemClickListener(new IFileListView.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                if (fileItemClickListener != null) {
                    fileItemClickListener.onFileItemClick(fileBean);
                }
            }
        });
        //设置视图选择状态回调
        fileListView.setOnSelectChangeListener(new IFileListView.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelectMode) {
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectStatusChange(isSelectMode);
                }
            }

            @Override
            public void onSelectCountChange(int count) {
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectCountChange(count);
                }
            }
        });
        //设置视图下啦刷新回调
        fileListView.setOnRefreshListener(new IFileListView.OnRefreshListener() {
            @Override
            public void onDownRefreshData() {
                if (downRefreshListener != null) {
                    downRefreshListener.downRefreshGetData();
                }
            }
        });

        //目录变化回调--添加进层级目录和标题相关
        if (dirChangeListener != null) {
            // The listener hears of the visit before the view is pushed, so during this call
            // presentViewIndex and getPresentFileListView still refer to the previous directory.
            dirChangeListener.fileVisit(fileBean);
        }

        //视图添加进布局
        this.swipeBackGroup.addView(fileListView);
        //显示正在加载
        fileListView.showLoading();

        // Recomputed after the push, for example from 1 to 2 when a third view is added.
        refreshPresentViewIndex();
    }

    @Override
    public void setFileListViewData(FileListBean viewData) {
        // Searches from the top down and fills only the first view whose parent directory id
        // equals the data's; if none matches, or the stack is empty (index -1), the data is
        // dropped.
        for (int i = presentViewIndex; i >= 0; i--) {
            AbsFileListView fileListView = (AbsFileListView) this.swipeBackGroup.getChildAt(i);
            if (fileListView.getParentFileBean().getFid().equals(viewData.getParentFileBean().getFid())) {
                fileListView.setFileListData(viewData);
                break;
            }
        }

    }

    @Override
    public void backToLastDir() {
        // The root view at index 0 is never popped.
        if (presentViewIndex == 0) {
            return;
        }
        // Removal happens only when a directory listener is set, so without one the back request
        // does nothing.
        if (dirChangeListener != null) {
            this.swipeBackGroup.removeViewAt(presentViewIndex);
            dirChangeListener.fileBack();
            //控制当前视图对应的下标
            refreshPresentViewIndex();
        }
    }

    @Override
    public AbsFileListView getPresentFileListView() {
        // The index is -1 once the stack has been cleared.
        if (presentViewIndex < 0) {
            return null;
        }
        return ((AbsFileListView) this.swipeBackGroup.getChildAt(presentViewIndex));
    }

    @Override
    public AbsFileListView getFileListViewByIndex(int viewIndex) {
        // Only the upper bound is checked, so viewIndex must not be negative.
        if (viewIndex >= this.swipeBackGroup.getChildCount()) {
            return null;
        }
        return ((AbsFileListView) this.swipeBackGroup.getChildAt(viewIndex));
    }

    @Override
    public void clearFileListView() {
        this.swipeBackGroup.removeAllViews();
        // With no children left, this sets the index to -1.
        refreshPresentViewIndex();
    }

    @Override
    public void refreshALlFileViewType(IFileListView.FileViewType fileViewType) {
        // Walks the stack from bottom to top, applying the same disk-root rule used when a view is
        // created.
        for (int i = 0; i <= presentViewIndex; i++) {
            IFileListView fileListView = (IFileListView) this.swipeBackGroup.getChildAt(i);
            fileListView.setFileViewType(fileListView instanceof FileListViewDiskRoot ? IFileListView.FileViewType.LIST_ITEM : fileViewType);
        }
    }

    @Override
    public void setOnDirChangeListener(IFileListGroup.OnDirChangeListener listener) {
        this.dirChangeListener = listener;
    }

    @Override
    public void setOnFileItemClickListener(IFileListGroup.OnFileItemClickListener listener) {
        this.fileItemClickListener = listener;
    }

    @Override
    public void setOnSelectChangeListener(IFileListGroup.OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    public void setOnDownRefreshListener(IFileListGroup.OnDownRefreshListener listener) {
        this.downRefreshListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean toInterrupt = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves selection mode in the top view, then pops a directory, and
                // only at the root falls through to the default handling; a true result marks the
                // key as consumed. Other keys return false.
                if (getPresentFileListView() != null && getPresentFileListView().isSelectMode()) {
                    toInterrupt = getPresentFileListView().onKeyDown(keyCode, event);
                } else if (presentViewIndex > 0) {
                    backToLastDir();
                    toInterrupt = true;
                } else {
                    toInterrupt = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                break;
        }
        return toInterrupt;
    }
}
