/*
 * Shows a list of local files and folders with checkboxes and tracks which entries the user has
 * picked. A caller passes a LocalFileListBean to setLocalFileListBean. That clears the selection,
 * hands the entries to the inner adapter, and switches the frame between the list and the empty
 * view. Each row is bound by a view holder whose click handlers add beans to, or remove them from,
 * the shared fileSet. Every change is reported through OnSelectChangeListener as a count and an
 * all-selected flag, and folder taps go to OnFileClickListener. selectAll and isSelectAll read the
 * current list, so they only act once a list has been set.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.format.Formater;
import com.nordenix.library.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileListViewPick extends RelativeLayout {
    private CustomFrameLayout customFrameLayout;
    private PickerAdapter pickerAdapter;
    private LocalFileListBean localFileListBean;
    /**
     * Beans the user has picked. Membership relies on LocalFileBean equality and hashing, so
     * adding the same bean twice leaves one entry. Cleared whenever a new list is set.
     */
    private Set<LocalFileBean> fileSet;
    private OnSelectChangeListener onSelectChangeListener;
    private OnFileClickListener onFileClickListener;
    /**
     * Decides whether folders take part in selection. SELECT_ALL lets every row be checked.
     * ONLY_SELECT_FILE leaves folders out and makes their rows navigate instead.
     */
    private SelectMode selectMode = SelectMode.SELECT_ALL;
    private ListView listView;

    public interface OnFileClickListener {
        void onClick(LocalFileBean fileBean);
    }

    public interface OnSelectChangeListener {
        void onSelectAllStatusChange(boolean isSelectAll);
        void onSelectCountChange(int count);
    }

    public FileListViewPick(Context context) {
        super(context);
        this.fileSet = new HashSet<>();
        init();
    }

    public FileListViewPick(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fileSet = new HashSet<>();
        init();
    }

    public FileListViewPick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.fileSet = new HashSet<>();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_file_pick_list_view, this);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.picker_custom);
        // Registers the three children the frame switches between; showList and showEmpty each
        // bring one of them to the front.
        customFrameLayout.setList(new int[]{R.id.file_list_view, R.id.picker_loading, R.id.picker_empty});
        pickerAdapter = new PickerAdapter(getContext());
        listView = (ListView) findViewById(R.id.file_list_view);
        listView.setAdapter(pickerAdapter);
    }

    /**
     * Adds every entry to fileSet, or in ONLY_SELECT_FILE every non-folder entry, then redraws the
     * rows. greaterSelect stays false when no list is set or nothing qualifies, and then neither
     * the adapter nor the listener is touched. The count reported is the list size in SELECT_ALL
     * and getFileNum otherwise, not fileSet.size(). For example, 3 files and 2 folders in
     * SELECT_ALL report 5.
     */
    public void selectAll() {
        boolean greaterSelect = false;
        if (localFileListBean != null) {
            for (LocalFileBean bean : localFileListBean.getLocalFileBeanList()) {
                if (selectMode == SelectMode.SELECT_ALL) {
                    fileSet.add(bean);
                    greaterSelect = true;
                } else {//仅选择文件模式下不选择文件夹
                    if (!bean.getFile().isDirectory()) {
                        fileSet.add(bean);
                        greaterSelect = true;
                    }
                }
            }
        }
        if (greaterSelect) {
            pickerAdapter.notifyDataSetChanged();
            if (onSelectChangeListener != null) {
                onSelectChangeListener.onSelectAllStatusChange(true);
                if (selectMode == SelectMode.SELECT_ALL) {
                    onSelectChangeListener.onSelectCountChange(localFileListBean.getLocalFileBeanList().size());
                } else {
                    onSelectChangeListener.onSelectCountChange(localFileListBean.getFileNum());
                }
            }
        }
    }

    /**
     * Clears the whole selection rather than flipping each row. It then redraws every row and
     * reports not-all-selected and count 0, even when nothing was selected.
     */
    public void invertAll() {
        fileSet.clear();
        pickerAdapter.notifyDataSetChanged();
        if (onSelectChangeListener != null) {
            onSelectChangeListener.onSelectAllStatusChange(false);
            onSelectChangeListener.onSelectCountChange(0);
        }
    }

    /**
     * Returns false when there is no list or the list is empty. In SELECT_ALL it compares the
     * selection size to the number of entries. In ONLY_SELECT_FILE it compares it to getFileNum,
     * and a list with zero files gives false, so a folders-only list is never all selected. For
     * example, 4 picked with getFileNum 4 returns true.
     */
    public boolean isSelectAll() {
        if (localFileListBean == null || localFileListBean.getLocalFileBeanList().isEmpty()) {
            return false;
        } else {
            Logger2.log(fileSet.size() + "  " + localFileListBean.getFileNum());
            if (selectMode == SelectMode.SELECT_ALL) {
                return fileSet.size() == localFileListBean.getLocalFileBeanList().size();
            } else {
                return localFileListBean.getFileNum() == 0 ? false : fileSet.size() == localFileListBean.getFileNum();
            }
        }
    }

    public void showList() {
        customFrameLayout.showForeground(R.id.file_list_view);
    }

    public void showEmpty() {
        customFrameLayout.showForeground(R.id.picker_empty);
    }

    /**
     * Replaces the shown list and resets the selection; the listener hears count 0 before the
     * all-selected flag goes false. The argument must not be null, since its entry list is read
     * without a check. An empty entry list brings up the empty view instead of the list.
     */
    public void setLocalFileListBean(LocalFileListBean localFileListBean) {
        this.localFileListBean = localFileListBean;
        this.fileSet.clear();
        if (onSelectChangeListener != null) {
            onSelectChangeListener.onSelectCountChange(0);
            onSelectChangeListener.onSelectAllStatusChange(false);
        }
        pickerAdapter.setBeans(localFileListBean.getLocalFileBeanList());

        if (localFileListBean.getLocalFileBeanList().isEmpty()) {
            showEmpty();
        } else {
            showList();
        }
    }

    public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    /**
     * Builds a new list on each call, so the caller can change it without touching fileSet. Its
     * order follows HashSet iteration, not the order of the rows.
     */
    public List<LocalFileBean> getSelectedList() {
        return new ArrayList<LocalFileBean>(fileSet);
    }

    public int getSelectedSize() {
        return fileSet.size();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Returns getFileNum of the current list, or 0 before any list is set, rather than the
     * adapter's row count.
     */
    public int getItemCount() {
        return localFileListBean == null ? 0 : localFileListBean.getFileNum();
    }

    private enum SelectMode {
        ONLY_SELECT_FILE, SELECT_ALL
    }

    /**
     * Caches one row's child views so they are looked up once per inflated row. bind then redraws
     * the row for whichever bean the recycled view now shows.
     */
    private class PickerViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView sizeView;
        private ImageView coverView;
        private ImageView folderIcon;
        private RelativeLayout checkLayout;
        private View itemView;

        PickerViewHolder(View itemView) {
            this.itemView = itemView;
            coverView = (ImageView) itemView.findViewById(R.id.file_cover);
            nameView = (TextView) itemView.findViewById(R.id.file_name);
            sizeView = (TextView) itemView.findViewById(R.id.file_size);
            timeView = (TextView) itemView.findViewById(R.id.file_time);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check);
            folderIcon = (ImageView) itemView.findViewById(R.id.folder_icon);
        }

        void bind(final LocalFileBean bean) {
            final File file = bean.getFile();
            // The thumbnail request is built from the local file's name, absolute path and folder
            // flag.
            FileImageLoader.ReqFileImageParam param = new FileImageLoader.ReqFileImageParam("", "", file.getName(), file.getAbsolutePath(), file.isDirectory(), 0L);
            FileImageLoader.loadThumb200ByExtend(coverView, param, R.color.transparent, true, false);
            // A non-empty alias is shown in place of the file name.
            nameView.setText(TextUtils.isEmpty(bean.getAlias()) ? bean.getFile().getName() : bean.getAlias());
            timeView.setText(TimeUtil.formatTime(file.lastModified()));
            if (file.isDirectory()) {
                // File.list returns null when the folder cannot be listed, so the count falls back
                // to 0 items.
                String[] list = file.list();
                int len = list != null ? list.length : 0;
                sizeView.setText(len + "项");
            } else {
                sizeView.setText(Formater.formatBytes(file.length()) + "");
            }

            // Folders in ONLY_SELECT_FILE get no checkbox state. The icon becomes an arrow, and a
            // tap only forwards the bean to onFileClickListener.
            if (selectMode == SelectMode.ONLY_SELECT_FILE && file.isDirectory()) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFileClickListener != null) {
                            onFileClickListener.onClick(bean);
                        }
                    }
                });
                folderIcon.setImageResource(R.mipmap.common_arrow_right);
            } else {
                // The check icon is recomputed from fileSet on every bind. Rows are recycled and
                // would otherwise show the previous bean's state.
                if (fileSet.contains(bean)) {
                    folderIcon.setImageResource(R.mipmap.ic_check_ok);
                } else {
                    folderIcon.setImageResource(R.mipmap.ic_check_box);
                }
                // Only in SELECT_ALL does the checkbox area toggle selection. This lets folders,
                // whose row tap navigates, still be checked there.
                if (selectMode == SelectMode.SELECT_ALL) {
                    checkLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fileSet.contains(bean)) {
                                // The check happens before removal. With 5 rows all selected, size
                                // 5 equals 5, so after removing the bean the listener is told the
                                // list is no longer all selected; otherwise only the count
                                // changes.
                                boolean wasAllSelected = fileSet.size() == localFileListBean.getLocalFileBeanList().size();//检查取消之前选中全部列表 1
                                fileSet.remove(bean);
                                folderIcon.setImageResource(R.mipmap.ic_check_box);
                                //反选
                                if (onSelectChangeListener != null && wasAllSelected) {
                                    onSelectChangeListener.onSelectAllStatusChange(false);
                                }
                                if (onSelectChangeListener != null) {
                                    onSelectChangeListener.onSelectCountChange(fileSet.size());
                                }


                            } else {
                                // The check happens before the add. With 5 rows and 4 selected,
                                // the size equals 5 - 1, so adding the fifth raises the
                                // all-selected flag.
                                boolean completesSelection = fileSet.size() == localFileListBean.getLocalFileBeanList().size() - 1;//检查添加之前是否还有一个选中  2
                                fileSet.add(bean);
                                folderIcon.setImageResource(R.mipmap.ic_check_ok);
                                //全选
                                if (onSelectChangeListener != null && completesSelection) {//1 2 设置panel 显示正确的 全选的ｉｃｏｎ
                                    onSelectChangeListener.onSelectAllStatusChange(true);
                                }
                                if (onSelectChangeListener != null) {
                                    onSelectChangeListener.onSelectCountChange(fileSet.size());
                                }
                            }
                        }
                    });
                }

                // A row tap opens folders and toggles files, using the same bookkeeping as the
                // checkbox area. Either entry point therefore keeps the listener's count and flag
                // in step with fileSet.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (file.isDirectory()) {
                            if (onFileClickListener != null) {
                                onFileClickListener.onClick(bean);
                            }
                        } else {
                            if (fileSet.contains(bean)) {
                                boolean wasAllSelected = fileSet.size() == localFileListBean.getLocalFileBeanList().size();//检查取消之前选中全部列表 1
                                fileSet.remove(bean);
                                folderIcon.setImageResource(R.mipmap.ic_check_box);
                                //反选
                                if (onSelectChangeListener != null && wasAllSelected) {
                                    onSelectChangeListener.onSelectAllStatusChange(false);
                                }
                                if (onSelectChangeListener != null) {
                                    onSelectChangeListener.onSelectCountChange(fileSet.size());
                                }
                            } else {
                                boolean completesSelection = fileSet.size() == localFileListBean.getLocalFileBeanList().size() - 1;//检查添加之前是否还有一个选中  2
                                fileSet.add(bean);
                                folderIcon.setImageResource(R.mipmap.ic_check_ok);
                                //全选
                                if (onSelectChangeListener != null && completesSelection) {//1 2 设置panel 显示正确的 全选的ｉｃｏｎ
                                    onSelectChangeListener.onSelectAllStatusChange(true);
                                }
                                if (onSelectChangeListener != null) {
                                    onSelectChangeListener.onSelectCountChange(fileSet.size());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Feeds rows to the ListView from the bean list handed to setBeans. That list is held by
     * reference, not copied.
     */
    private class PickerAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<LocalFileBean> beans;
        PickerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getItem(int position) {
            return this.getBean(position);
        }

        /**
         * Stores the list and redraws the rows; a null list makes getCount return 0.
         */
        void setBeans(List<LocalFileBean> beans) {
            this.beans = beans;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        public LocalFileBean getBean(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PickerViewHolder holder;
            // Inflates only for new rows. A recycled row reuses the holder stored in its tag, so
            // view lookups are not repeated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.v2_file_picker_item, parent, false);
                holder = new PickerViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PickerViewHolder) convertView.getTag();
            }
            holder.bind(getBean(position));
            return convertView;
        }
    }
}
