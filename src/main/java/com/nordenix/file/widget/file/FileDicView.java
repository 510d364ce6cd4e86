/*
 * Shows the files of one directory through one of two lists, a normal list and a sidebar list.
 * Both sit in a frame that displays one child at a time, with an empty placeholder when there is
 * nothing to show. The normalMode flag picks which list each add, remove, count and selection call
 * goes to. updateViewState switches the frame between that list and the placeholder. Clicks and
 * selection changes from the lists are tagged with this view and handed to listeners set from
 * outside, and the directory's own bean is kept so a parent can find this page by fid.
 */
package com.nordenix.file.widget.file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class FileDicView extends RelativeLayout {

    /**
     * Set from outside and may be null, in which case clicks are dropped.
     */
    OnFileItemClickListener fileItemClickListener;
    private OnSelectingChangeListener selectingChangeListener;
    private CustomFrameLayout contentFrame;
    SidebarFileView sidebarView;
    NormalFileView normalView;
    private FileBean dicFileBean;
    /**
     * Mirrors the active list's selection state. The wrappers in setOnSelectChangeListener also
     * update it when a list changes state by itself.
     */
    boolean selecting = false;
    private boolean normalMode = false;
    private boolean noOption = false;
    private boolean noLongClick = false;
    private DisplayType displayType = DisplayType.normal;

    public FileDicView(Context context) {
        super(context);
        initView();
    }

    public FileDicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FileDicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Wires both lists to the private click listeners, then starts in normal mode.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fl_file_dic_view, this);
        contentFrame = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        normalView = (NormalFileView) findViewById(R.id.normal_file_view);
        sidebarView = (SidebarFileView) findViewById(R.id.sidebar_file_view);
        normalView.setOnFileItemClickListener(normalItemListener);
        sidebarView.setOnFileItemClickListener(sidebarItemListener);
        enterNormalMode();
    }

    /**
     * Stored here, but passed on only to the normal list.
     */
    public void setDisplayType(DisplayType type) {
        this.displayType = type;
        normalView.setDisplayType(type);
    }

    public int getFileCount() {
        if (normalMode) {
            return normalView.getFileCount();
        } else {
            return sidebarView.getFileCount();
        }
    }

    /**
     * Each addFile call re-checks the view state, so the placeholder goes away after the first
     * file.
     */
    public void addFiles(List<FileBean> fileBeanList) {
        for (FileBean newFileBean : fileBeanList) {
            addFile(newFileBean);
        }
    }

    public void removeFile(FileBean fileBean) {
        if (normalMode) {
            normalView.removeFile(fileBean.getFid());
        } else {
            sidebarView.removeFile(fileBean);
        }
    }

    /**
     * After adding, updateViewState swaps the placeholder for the list once it has data.
     */
    public void addFile(FileBean fileBean) {
        if (normalMode) {
            normalView.addFile(fileBean);
        } else {
            sidebarView.addFile(fileBean);
        }
        updateViewState();

    }

    public void updateFile(FileBean fileBean) {
        if (normalMode) {
            normalView.replaceFile(fileBean);
        } else {
            sidebarView.removeFile(fileBean);
        }
    }

    /**
     * Refreshing the view state afterwards brings back the placeholder when the last file goes.
     */
    public void removeFileByFid(String fid) {
        if (normalMode) {
            normalView.removeFile(fid);
        } else {
            sidebarView.setFilter(fid);
        }
        updateViewState();
    }

    public int getDataSize() {
        if (normalMode) {
            return normalView.getDataSize();
        } else {
            return sidebarView.getDataSize();
        }
    }

    /**
     * Only the normal list is refreshed.
     */
    public void clearFiles() {
        normalView.refresh();
    }

    /**
     * Picks the frame child: the active list when it holds any data, the empty layout when its
     * size is 0.
     */
    public void updateViewState() {
        if (getDataSize() > 0) {
            if (normalMode) {
                showNormalView();
            } else {
                showSidebarView();
            }
        } else {
            showEmptyView();
        }
    }

    public FileBean getDicNewFileBean() {
        return dicFileBean;
    }

    private void showEmptyView() {
        contentFrame.showForeground(R.id.ll_empty);
    }

    private void showNormalView() {
        contentFrame.showForeground(R.id.normal_file_view);
    }

    private void showSidebarView() {
        contentFrame.showForeground(R.id.sidebar_file_view);
    }

    public void setDicNewFileBean(FileBean fileBean) {
        this.dicFileBean = fileBean;
    }

    /**
     * Both lists get the same list object. The placeholder is shown only for an empty list; a
     * non-empty one does not switch the frame, which callers such as addPage do through
     * enterNormalMode. A null list throws.
     */
    public void resetWithFiles(FileBean dicFile, List<FileBean> files) {
        this.dicFileBean = dicFile;
        sidebarView.setFiles(files);
        normalView.setFiles(files);
        if (files.size() == 0) {
            showEmptyView();
        }
    }

    /**
     * Searches the normal list only, whatever the mode.
     */
    public FileBean findFileByFid(String fid) {
        return normalView.findFileByFid(fid);
    }

    /**
     * Sorting happens only in normal mode; the sidebar list is left as is.
     */
    public void refreshList() {
        if (normalMode) {
            normalView.sortFiles();
        }
    }

    /**
     * Shows the normal list even if it is empty; call updateViewState afterwards to get the
     * placeholder.
     */
    public void enterNormalMode() {
        normalMode = true;
        showNormalView();
        normalView.refresh();
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    /**
     * The listener is told the count is 0 after clearing, whatever the list itself reported.
     */
    public void clearSelection() {
        if (normalMode) {
            normalView.clearSelection();
        } else {
            sidebarView.onHide();
        }
        if (selectingChangeListener != null) {
            selectingChangeListener.onSelectCountChanged(FileDicView.this, 0);
        }
    }

    /**
     * In normal mode every item is selected, and the full data size is reported as the selected
     * count.
     */
    public void deleteSelected() {
        int count;
        if (normalMode) {
            normalView.selectAll();
            count = normalView.getDataSize();
        } else {
            sidebarView.onShow();
            count = normalView.getDataSize();
        }
        if (selectingChangeListener != null) {
            selectingChangeListener.onSelectCountChanged(FileDicView.this, count);
        }
    }

    public void toggleSelecting() {
        setSelecting(!selecting);
    }

    public List<FileBean> getSelectFile() {
        return normalMode ? normalView.getSelectFile() : sidebarView.getSelectFile();
    }

    /**
     * Only the active list is put in or out of selection mode.
     */
    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
        if (normalMode) {
            normalView.setSelecting(selecting);
        } else {
            sidebarView.setSelecting(selecting);
        }
    }

    public void setNoOption(boolean noOption){
        this.noOption = noOption;
        sidebarView.setNoOption(noOption);
        normalView.setNoOption(noOption);
    }

    public void setNoLongClick(boolean noLongClick){
        this.noLongClick = noLongClick;
        sidebarView.setNoLongClick(noLongClick);
        normalView.setNoLongClick(noLongClick);
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Both lists are wrapped, and each wrapper forwards only while its list is shown, so a hidden
     * list's events are dropped. isShown is also false when this view or any ancestor is not
     * visible, so events are dropped then too, though the selecting field is still updated.
     */
    public void setOnSelectChangeListener(final OnSelectingChangeListener listener) {
        selectingChangeListener = listener;
        sidebarView.setOnSelectChangeListener(new OnSelectChangeListener() {
            @Override
            public void onSelectModeChanged(boolean selecting) {
                FileDicView.this.selecting = selecting;
                if (sidebarView.isShown() && listener != null) {
                    listener.onSelectingChanged(FileDicView.this, selecting);
                }
            }

            @Override
            public void onItemSelected(int count) {
                if (sidebarView.isShown() && listener != null) {
                    listener.onSelectCountChanged(FileDicView.this, count);
                }
            }
        });
        normalView.setOnSelectChangeListener(new OnSelectChangeListener() {
            @Override
            public void onSelectModeChanged(boolean selecting) {
                FileDicView.this.selecting = selecting;
                if (normalView.isShown() && listener != null) {
                    listener.onSelectingChanged(FileDicView.this, selecting);
                }
            }

            @Override
            public void onItemSelected(int count) {
                if (normalView.isShown() && listener != null) {
                    listener.onSelectCountChanged(FileDicView.this, count);
                }
            }
        });
    }

    public void setOnFileItemClickListener(OnFileItemClickListener l) {
        this.fileItemClickListener = l;
    }

    /**
     * An option click on the normal list reaches the outer listener as onItemLongClick.
     */
    private NormalFileView.OnFileItemClickListener normalItemListener = new NormalFileView.OnFileItemClickListener() {
        @Override
        public void onItemClick(FileBean newFileBean) {
            if (fileItemClickListener != null) {
                fileItemClickListener.onItemClick(FileDicView.this, newFileBean);
            }
        }

        @Override
        public void onOptionClick(FileBean newFileBean) {
            if (fileItemClickListener != null) {
                fileItemClickListener.onItemLongClick(FileDicView.this, newFileBean);
            }
        }
    };

    /**
     * Only plain clicks are forwarded from the sidebar list.
     */
    private SidebarFileView.OnFileItemClickListener sidebarItemListener = new SidebarFileView.OnFileItemClickListener() {
        @Override
        public void onFileClick(FileBean fileBean) {
            if (fileItemClickListener != null) {
                fileItemClickListener.onItemClick(FileDicView.this, fileBean);
            }
        }
    };

    public interface OnFileItemClickListener {
        void onItemClick(FileDicView fileDicView, FileBean newFileBean);

        void onItemLongClick(FileDicView fileDicView, FileBean newFileBean);
    }

    public interface OnSelectingChangeListener {
        void onSelectingChanged(FileDicView fileDicView, boolean selecting);

        void onSelectCountChanged(FileDicView fileDicView, int count);
    }

}
