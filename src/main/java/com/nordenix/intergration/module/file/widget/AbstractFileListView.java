/*
 * Shows a FileListBean as a scrolling list of file rows inside a frame that switches between
 * loading, empty and list layers, with head entries above the rows and a folder and file count
 * footer below. Subclasses create and fill each row through onCreateFileItem and onBindFileItem,
 * while the inner adapter recycles rows and holds the selected set. setFileData loads the data and
 * subscribes to the bean's change events, so the empty state, counts and selection count stay in
 * step with later edits. A long press on a row, or setSelectMode(true), enters select mode, where
 * row clicks toggle selection instead of opening the file.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.BaseListAdapter;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.PullLoadListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class AbstractFileListView extends RelativeLayout implements IFileListView {

    private PullLoadListView listView;
    private FileItemAdapter fileItemAdapter;
    protected OnSelectChangeListener onSelectChangeListener;
    private OnFileItemClickListener onFileItemClickListener;
    /**
     * When true, rows show checkboxes and clicks toggle selection; only setSelectMode changes it.
     */
    private boolean isSelectMode;
    private FileListBean fileListBean;
    private LinearLayout headerContainer;
    /**
     * The head entry created most recently; only this one is hidden when a later data set has no
     * head files.
     */
    private FileItem headerView;
    private View footerView;
    private CustomFrameLayout customFrameLayout;
    private FileBean parentFileBean;
    /**
     * Index in the bean's list where files begin, set to the folder count on each setFileData;
     * scrollToFileVisiblePosition steps around it.
     */
    private int firstFilePosition;

    public AbstractFileListView(Context context) {
        super(context);
        init();
    }

    public AbstractFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractFileListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Inflates the layout into this view and attaches the frame and list before any data
        // arrives.
        LayoutInflater.from(getContext()).inflate(R.layout.v2_abstract_file_list_view, this);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        listView = (PullLoadListView) findViewById(R.id.list_view);

        headerContainer = new LinearLayout(getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // The header container is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerContainer);
        fileItemAdapter = new FileItemAdapter(getContext(), new ArrayList<FileBean>());
        listView.setAdapter(fileItemAdapter);

        // The footer is inflated against customFrameLayout only to resolve its layout attributes
        // and is not attached there; setCountText fills it later.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.v2_file_list_footer, customFrameLayout, false);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footerView);
    }

    /**
     * 滚动到具体位置
     */
    @Override
    public void scrollToFileVisiblePosition() {
        List<FileBean> filebeanList = fileItemAdapter.getItems();
        int position = 0;
        int prefixPosition;
        // An empty adapter means no scroll at all.
        if (null == filebeanList || filebeanList.size() <= 0) {
            return;
        }
        // Picks a target one step from the first file toward the visible area: with
        // firstFilePosition 3, a last visible position of 10 gives 2, and one of 1 gives 4 when 4
        // is below the item count. Equal positions keep the first visible position, and a
        // firstFilePosition of -1 targets the last item.
        if (listView.getLastVisiblePosition() > firstFilePosition) {
            if (firstFilePosition == -1) {
                position = filebeanList.size() - 1;
            } else {
                // 往前走
                prefixPosition = firstFilePosition;
                if (prefixPosition - 1 >= 0) {
                    prefixPosition = prefixPosition - 1;
                }
                position = prefixPosition;
            }

        } else if (listView.getLastVisiblePosition() < firstFilePosition) {
            if (firstFilePosition == -1) {
                position = filebeanList.size() - 1;
            } else {
                // 往后走
                prefixPosition = firstFilePosition;
                if (prefixPosition + 1 < filebeanList.size()) {
                    prefixPosition = prefixPosition + 1;
                }
                position = prefixPosition;
            }
        } else {
            //位置不移动
            position = listView.getFirstVisiblePosition();
        }
        // Scrolls only when the target is at or beyond a visible edge: with rows 5 to 12 visible,
        // target 7 stays put, while 5 or 2 scrolls.
        if (position <= listView.getFirstVisiblePosition() || position >= listView.getLastVisiblePosition()) {
            listView.smoothScrollToPosition(position);
        }
    }

    /**
     * 滚动到首位，头部
     */
    @Override
    public void scrollDirVisiblePosition() {
        // Does nothing when the adapter has no items.
        if (fileItemAdapter.getCount() > 0) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public int scrollToFile(FileBean fileBean) {
        // Returns 0 without scrolling when no data has been set.
        int position = 0;
        if (fileListBean != null) {
            // The 1 ms duration passed below makes the scroll almost instant.
            position = fileListBean.findFilePosition(fileBean);
            //item显示在屏幕顶部
            listView.smoothScrollToPositionFromTop(position, 0, 1);
        }
        return position;
    }

    @Override
    public int getPosition(FileBean fileBean) {
        // Needs setFileData to have run, as fileListBean is not checked for null here.
        return fileListBean.findFilePosition(fileBean);
    }

    @Override
    public void setOnFileClickListener(OnFileItemClickListener onFileClickListener) {
        this.onFileItemClickListener = onFileClickListener;
    }

    @Override
    public void selectAllFile() {
        // Does nothing before data is set; afterward the listener gets the new selected count.
        if (fileListBean != null) {
            fileItemAdapter.selectAll();
            if (onSelectChangeListener != null) {
                onSelectChangeListener.onSelectCountChange(fileItemAdapter.getSelectedFiles().size());
            }
        }
    }

    @Override
    public void invertAllFile() {
        if (fileListBean != null) {
            // Clears every selection, so the count reported is always 0.
            fileItemAdapter.clearSelection();
            if (onSelectChangeListener != null) {
                onSelectChangeListener.onSelectCountChange(0);
            }
        }
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.common_loading);
    }

    @Override
    public List<FileBean> getSelectedFile() {
        return fileItemAdapter.getSelectedFiles();
    }

    @Override
    public void setParentFile(FileBean fileBean) {
        this.parentFileBean = fileBean;
    }

    @Override
    public FileBean getParentFile() {
        return parentFileBean;
    }

    @Override
    public void setFileData(FileListBean fileListBean) {
        if (parentFileBean != null) {
            Logger2.log("GetDirFiles -> AbsFileListView  DirFid  " + parentFileBean.getFid() + "  DirName  " + parentFileBean.getName() + "  DirFileCount  " + fileListBean.getFileBeanList().size());
        } else {
            Logger2.log("GetDirFiles -> AbsFileListView    DirFileCount  " + fileListBean.getFileBeanList().size());
        }

        this.fileListBean = fileListBean;
        // The adapter shows the bean's file list, while head files are added separately below.
        fileItemAdapter.setItems(this.fileListBean.getFileBeanList());
        //加上头部视图
        headerContainer.removeAllViews();
        // Head entries are rebuilt from scratch on each call. Their clicks always go to the click
        // listener, even in select mode, and never join the selection.
        if (this.fileListBean.getHeadFileList().isEmpty()) {
            if (headerView != null) {
                headerView.getContentView().setVisibility(GONE);
            }
        } else {
            for (final FileBean headFile : this.fileListBean.getHeadFileList()) {
                headerView = onCreateFileItem();
                headerContainer.addView(headerView.getContentView());
                headerView.getContentView().setVisibility(VISIBLE);
                headerView.setData(headFile);
                headerView.getContentView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFileItemClickListener != null) {
                            onFileItemClickListener.onClick(headFile);
                        }

                    }
                });
            }
        }

        if (this.fileListBean.isEmpty()) {
            customFrameLayout.showForeground(R.id.ll_empty);
        } else {
            customFrameLayout.showForeground(R.id.list_view);
        }

        // Footer totals come from the bean's folder and file counts, not from the size of the
        // list.
        setCountText(fileListBean.getDirCount(), fileListBean.getFileCount());

        //记录文件的索引起始位置
        firstFilePosition = fileListBean.getDirCount();
        // Keeps the view in step with later edits to this bean: onChange swaps the empty and list
        // layers, redraws rows, and in select mode reports the selected count only when some file
        // is operable. Both callbacks refresh the footer.
        this.fileListBean.setOnFileChangeListener(new FileListBean.OnFileChangeListener() {
            @Override
            public void onChange() {
                if (AbstractFileListView.this.fileListBean.isEmpty()) {
                    customFrameLayout.showForeground(R.id.ll_empty);
                } else {
                    customFrameLayout.showForeground(R.id.list_view);
                    refreshListView();
                    if (onSelectChangeListener != null) {
                        if (isSelectMode) {
                            if (AbstractFileListView.this.fileListBean.getOperableFileCount() != 0) {
                                onSelectChangeListener.onSelectCountChange(fileItemAdapter.getSelectedCount());
                            }
                        }
                    }
                }
                setCountText(AbstractFileListView.this.fileListBean.getDirCount(), AbstractFileListView.this.fileListBean.getFileCount());
            }

            @Override
            public void onDelete(FileBean changeFile) {
                // Removal by hash is tried first; if the item's hash changed after it was added,
                // that fails, so an equals scan below finds it.
                boolean bool = fileItemAdapter.selectedFiles.remove(changeFile);
                if (!bool) {
                    for (FileBean tmpFileBean : fileItemAdapter.selectedFiles) {
                        if (tmpFileBean.equals(changeFile)) {
                            // Removing inside the for-each is safe only because the loop breaks at
                            // once, before the iterator advances again.
                            fileItemAdapter.selectedFiles.remove(tmpFileBean);
                            bool = true;
                            break;
                        }
                    }
                }
                if (onSelectChangeListener != null && isSelectMode) {
                    // Reports only when something was actually removed from the selection.
                    if (bool) {
                        onSelectChangeListener.onSelectCountChange(fileItemAdapter.getSelectedCount());
                    }
                }
                setCountText(AbstractFileListView.this.fileListBean.getDirCount(), AbstractFileListView.this.fileListBean.getFileCount());
            }
        });
    }


    @Override
    public View getContentView() {
        return this;
    }

    private class FileItemAdapter extends BaseListAdapter<FileBean> {
        /**
         * Selected beans in the order they were picked; duplicate adds are ignored, and
         * getSelectedFiles returns them in that order.
         */
        private LinkedHashSet<FileBean> selectedFiles = new LinkedHashSet<>();

        FileItemAdapter(Context context, List<FileBean> items) {
            super(context, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FileItem fileItem;
            // Rows are recycled, and each view carries its FileItem in its tag.
            if (convertView == null) {
                fileItem = onCreateFileItem();
                convertView = fileItem.getContentView();
                convertView.setTag(fileItem);
            } else {
                fileItem = (FileItem) convertView.getTag();
            }
            // Check visibility and state are reset on every bind, because a recycled row still
            // shows the state of its previous item.
            fileItem.showCheck(isSelectMode);
            fileItem.setCheck(selectedFiles.contains(getItem(position)));
            final FileItem finalFileItem = fileItem;
            fileItem.getContentView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode a click toggles this row and reports the new total; otherwise
                    // it opens the item through the click listener.
                    if (isSelectMode) {
                        if (selectedFiles.contains(getItem(position))) {
                            selectedFiles.remove(getItem(position));
                        } else {
                            selectedFiles.add(getItem(position));
                        }
                        finalFileItem.setCheck(selectedFiles.contains(getItem(position)));
                        if (onSelectChangeListener != null) {
                            onSelectChangeListener.onSelectCountChange(selectedFiles.size());
                        }
                    } else {
                        if (onFileItemClickListener != null) {
                            onFileItemClickListener.onClick(getItem(position));
                        }
                    }
                }
            });
            fileItem.getContentView().setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Enters select mode if it is off, then adds this row, so the count sent after
                    // setSelectMode's 0 is the real one.
                    if (!isSelectMode) {
                        setSelectMode(true);
                    }
                    selectedFiles.add(getItem(position));
                    finalFileItem.setCheck(selectedFiles.contains(getItem(position)));
                    if (onSelectChangeListener != null) {
                        onSelectChangeListener.onSelectCountChange(selectedFiles.size());
                    }
                    return true;
                }
            });
            // Subclass binding runs last, after check state and listeners are set, so it can
            // override them.
            onBindFileItem(position, fileItem);
            return convertView;
        }

        List<FileBean> getSelectedFiles() {
            // Returns a copy, so callers can change the list without touching the selection.
            List<FileBean> tmpArr = new ArrayList<>();
            tmpArr.addAll(selectedFiles);
            return tmpArr;
        }

        int getSelectedCount() {
            return selectedFiles.size();
        }

        void clearSelection() {
            selectedFiles.clear();
            // Redraws rows so every checkbox is unchecked.
            notifyDataSetChanged();
        }

        void selectAll() {
            if (fileListBean != null) {
                // Rebuilds the selection from the full file list and skips items that are
                // uploading or downloading: with 5 files, one of them downloading, 4 end up
                // selected.
                selectedFiles.clear();
                for (FileBean file : fileListBean.getFileBeanList()) {
                    if (!file.isUploadStatus() && !file.isDownloadStatus()) {

                        selectedFiles.add(file);
                    }

                    // When no parent folder is set, this exclusion does not apply.
                    if (getParentFile() != null && getParentFile().isLocalDiskDrive() && file.getName().equals("迅雷下载")) {
                        selectedFiles.remove(file);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setSelectMode(boolean isSelectMode) {
        // Acts only when the mode actually changes and data exists; entering also needs at least
        // one file or folder, so with 0 of each setSelectMode(true) does nothing. Leaving clears
        // the selection, rows redraw to show or hide checks, and listeners get the new mode and a
        // count of 0.
        if ((this.isSelectMode != isSelectMode) && fileListBean != null && (!isSelectMode || fileListBean.getFileCount() + fileListBean.getDirCount() != 0)) {
            this.isSelectMode = isSelectMode;
            if (!isSelectMode) {
                fileItemAdapter.clearSelection();
            }
            refreshListView();
            if (onSelectChangeListener != null) {
                onSelectChangeListener.onSelectStatusChange(isSelectMode);
                onSelectChangeListener.onSelectCountChange(0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isInterceptKey = false;
        // In select mode Back leaves select mode and is consumed.
        if (isSelectMode && keyCode == KeyEvent.KEYCODE_BACK) {
            setSelectMode(false);
            isInterceptKey = true;
        } else {
            // Other keys, and Back outside select mode, get the normal handling.
            isInterceptKey = super.onKeyDown(keyCode, event);
        }
        return isInterceptKey;
    }

    /**
     * 在底部显示文件夹和文件的数量
     */
    private void setCountText(int foldSize, int fileSize) {
        // The footer is always made visible: with 3 folders and 2 files it reads the folder text,
        // a full-width comma, then the file text, and with both counts at 0 it is empty.
        TextView fileCountTextView = (TextView) footerView.findViewById(R.id.tv_file_count);
        footerView.setVisibility(VISIBLE);
        StringBuffer temp_str = new StringBuffer();
        String strFold = "";
        String strFile = "";
        if (foldSize > 0) {
            strFold = String.format(getContext().getResources().getString(R.string.file_tableFooter_title_onlyFolder), foldSize + "");
        }
        if (fileSize > 0) {
            strFile = String.format(getContext().getResources().getString(R.string.file_tableFooter_title_onlyFile), fileSize + "");
        }
        temp_str.append(strFold);
        if (!strFold.equals("") && !strFile.equals("")) {
            temp_str.append("，");
        }
        temp_str.append(strFile);
        temp_str.append("");
        fileCountTextView.setText(temp_str.toString());
    }

    @Override
    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    public void setOnFileItemClickListener(OnFileItemClickListener listener) {
        this.onFileItemClickListener = listener;
    }

    protected FileBean getItem(int position) {
        // Reads from the bean rather than the adapter and needs setFileData to have run.
        return fileListBean.getFileBeanList().get(position);
    }

    public int getFileCount() {
        // Both counts return 0 before any data is set.
        return fileListBean == null ? 0 : fileListBean.getFileBeanList().size();
    }

    public int getOperableFileCount() {
        return fileListBean == null ? 0 : fileListBean.getOperableFileCount();
    }

    public void hideEmptyLayout() {
        // Shows the list layer regardless of whether the data is empty.
        customFrameLayout.showForeground(R.id.list_view);
    }

    @Override
    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void refreshListView() {
        fileItemAdapter.notifyDataSetChanged();
    }

    protected abstract View createFileHeaderView(FileListBean fileListBean);

    /**
     * Called at the end of every getView, after the row's check state and listeners are set.
     */
    public abstract void onBindFileItem(int position, FileItem fileItem);

    /**
     * Used for list rows and for each head entry, so each call must return a new item with its own
     * view.
     */
    public abstract FileItem onCreateFileItem();

    /**
     * Row contract: getContentView is the view placed in the list or header, and the adapter keeps
     * the item in that view's tag.
     */
    public interface FileItem {
        View getContentView();

        void showCheck(boolean show);

        void setCheck(boolean checked);

        void setData(FileBean data);

        void showLoading(boolean show);
    }
}
