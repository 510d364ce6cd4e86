/*
 * Shows a local folder's files and subfolders as a checkable list and tracks which entries the
 * user has picked. setFileListData swaps in a new list and empties the selection. The inner
 * adapter binds each LocalFileBean, sending folder taps to the OnFileClickListener and toggling
 * file taps in the shared selectedFileSet. Each change to that set is followed by a check-icon or
 * full adapter refresh and by reporting the new count to the OnSelectChangeListener. Callers read
 * the result through getSelectedFileList and isSelectAll.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.format.Formater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileListViewPick extends LinearLayout {
    public FileListViewPick(Context context) {
        super(context);
        initFileListViewPick();
    }

    public FileListViewPick(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileListViewPick();
    }

    public FileListViewPick(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileListViewPick();
    }

    public enum PickListViewType {
        ALL_FILES, MUSIC, DOC
    }

    private PickAdapter adapter;
    private List<LocalFileBean> fileBeanList;
    /**
     * Shared by the adapter and the select-all methods. Membership uses LocalFileBean's equals and
     * hashCode, so any bean equal to a selected one shows as checked.
     */
    private HashSet<LocalFileBean> selectedFileSet;

    /**
     * Inflation comes first so initFileListView can find the RecyclerView, and initBasicValue
     * creates the adapter before it is attached.
     */
    private void initFileListViewPick() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_pick, this);
        initBasicValue();
        initFileListView();
    }

    private void initBasicValue() {
        this.selectedFileSet = new HashSet<>();
        this.fileBeanList = new ArrayList<>();
        this.adapter = new PickAdapter();
    }

    private void initFileListView() {
        RecyclerView recyclerView = findViewById(R.id.v3_file_list_view_pick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter never overrides getItemViewType, so every row is type 0; this lets the
        // recycled-view pool keep up to 64 of them.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 64);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Beans from the old list cannot stay selected, so the set is emptied and a count of 0 is
     * reported before the refresh. The returned list itself is stored as the adapter's source.
     */
    public void setFileListData(LocalFileListBean localFileListBean) {
        this.fileBeanList = localFileListBean.getLocalFileBeanList();
        this.selectedFileSet.clear();
        if (null != selectChangeListener) {
            selectChangeListener.onSelectChange(selectedFileSet.size());
        }
        this.adapter.notifyDataSetChanged();
    }

    private class PickAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_pick, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LocalFileBean bean = fileBeanList.get(position);
            final PickViewHolder pickViewHolder = (PickViewHolder) holder;
            pickViewHolder.bind(bean);
            pickViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A folder row opens through fileClickListener instead of being selected, and
                    // a file row toggles. The separate click area still toggles folders, so
                    // selectAll is not the only way a folder enters the set.
                    if (bean.getFile().isDirectory()) {
                        fileClickListener.onFileClick(bean);
                    } else {
                        pickViewHolder.toggleSelect(bean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list from the bean is shown as empty.
            return fileBeanList == null ? 0 : fileBeanList.size();
        }

        private class PickViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView, iconView;
            private TextView titleText, infoText;
            private View clickArea;

            PickViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.v3_file_pick_item_image);
                this.iconView = itemView.findViewById(R.id.v3_file_pick_item_icon);
                this.titleText = itemView.findViewById(R.id.v3_file_pick_item_title);
                this.infoText = itemView.findViewById(R.id.v3_file_pick_item_info);
                this.clickArea = itemView.findViewById(R.id.v3_file_pick_item_click);
            }

            void bind(final LocalFileBean bean) {

                final File file = bean.getFile();
                FileImageLoader.ReqFileImageParam param = new FileImageLoader.ReqFileImageParam("", "", file.getName(), file.getAbsolutePath(), file.isDirectory(), 0L);
                FileImageLoader.loadThumb200ByExtend(imageView, param, R.color.transparent, true, false);
                // A non-empty alias replaces the file name as the title.
                titleText.setText(TextUtils.isEmpty(bean.getAlias()) ? file.getName() : bean.getAlias());
                if (file.isDirectory()) {
                    // file.list() returns null when the path cannot be listed, which shows as 0
                    // items. The count and the modified time are joined with a full-width comma.
                    String[] list = file.list();
                    infoText.setText(String.format(getContext().getResources().getString(R.string.amount_item), String.valueOf(list == null ? 0 : list.length)) + "，" + TimeUtil.formatTime(file.lastModified()));
                } else {
                    infoText.setText(Formater.formatBytes(file.length()) + "，" + TimeUtil.formatTime(file.lastModified()));
                }
                updateCheckIcon(bean);
                clickArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelect(bean);
                    }
                });
            }

            /**
             * Adds the bean if absent and removes it if present, then redraws only this row's icon
             * and reports the new set size.
             */
            void toggleSelect(LocalFileBean bean) {
                if (selectedFileSet.contains(bean)) {
                    selectedFileSet.remove(bean);

                } else {
                    selectedFileSet.add(bean);
                }
                updateCheckIcon(bean);
                if (null != selectChangeListener) {
                    selectChangeListener.onSelectChange(selectedFileSet.size());
                }
            }

            void updateCheckIcon(LocalFileBean bean) {
                this.iconView.setImageResource(selectedFileSet.contains(bean) ?
                        R.mipmap.icon_file_list_check_true : R.mipmap.icon_file_list_item_check_false);
            }
        }
    }

    /**
     * Selects every entry, folders included, then redraws all rows so their check icons update.
     */
    public void selectAll() {
        selectedFileSet.clear();
        selectedFileSet.addAll(fileBeanList);
        refresh();
    }

    /**
     * Clears the whole selection rather than flipping each entry: with 3 of 5 picked, the reported
     * count becomes 0.
     */
    public void invertAll() {
        selectedFileSet.clear();
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        if (null != selectChangeListener) {
            selectChangeListener.onSelectChange(selectedFileSet.size());
        }
    }

    /**
     * A new list is returned, so callers may change it without touching the selection. Its order
     * follows HashSet iteration, not the on-screen order.
     */
    public List<LocalFileBean> getSelectedFileList() {
        return new ArrayList<>(selectedFileSet);
    }

    /**
     * True only when something is selected and the set is as large as the list, e.g. 5 of 5. An
     * empty list never counts as fully selected.
     */
    public boolean isSelectAll() {
        return !selectedFileSet.isEmpty() && (selectedFileSet.size() == fileBeanList.size());
    }

    private OnSelectChangeListener selectChangeListener;

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectChange(int count);
    }

    private OnFileClickListener fileClickListener;

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.fileClickListener = listener;
    }

    public interface OnFileClickListener {
        void onFileClick(LocalFileBean bean);
    }

    public interface OnGuideViewClickListener {
        void onGuideClick(LocalFileBean bean);
    }
}
