/*
 * Shows a list of FileBean entries in a pull-load list and lets callers add, replace, update
 * and remove entries by fid. The list stays sorted with directories ahead of files and larger
 * creation times first. The inner FileItemAdapter holds the data and the selected positions, and
 * its getView picks one of three row panels according to displayType. A shared selecting flag
 * switches every row between browse mode and select mode. In browse mode taps and the option
 * button go to the OnFileItemClickListener; in select mode taps toggle checkmarks and report
 * counts to the OnSelectChangeListener. Each panel binds a file's name, thumbnail and status, and
 * hooks its own progress listener into the current file core while a transfer runs.
 */
package com.nordenix.file.widget.file;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.file.module.core.FileOperator;
import com.nordenix.library.format.Formater;
import com.nordenix.photo.ui.common.adapter.SelectAdapter;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.ui.PullLoadListView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NormalFileView extends RelativeLayout {
    /**
     * Created once in initView and never replaced. Every data and selection method of the outer
     * view reads or writes through it.
     */
    FileItemAdapter adapter;
    /**
     * Read by getView on every bind, so a change only reaches visible rows after
     * notifyDataSetChanged. It is set through setSelecting or directly by a long press.
     */
    boolean selecting;
    /**
     * Chooses which panel class getView builds for each row; starts as the normal panel.
     */
    private DisplayType displayType = DisplayType.normal;
    OnSelectChangeListener selectChangeListener;
    OnFileItemClickListener fileItemClickListener;
    /**
     * When true, rows never show the option button, even outside select mode.
     */
    private boolean noOption = false;
    /**
     * When true, long presses never start select mode from any row.
     */
    private boolean noLongClick = false;

    /**
     * Receives browse-mode taps: onItemClick for the row body and onOptionClick for the option
     * button. Neither is called while selecting, and in fileDisable mode only directories reach
     * onItemClick.
     */
    public interface OnFileItemClickListener {
        void onItemClick(FileBean file);

        void onOptionClick(FileBean file);
    }

    /**
     * All three constructors end in initView, so the adapter exists before any other method of the
     * view can run.
     */
    public NormalFileView(Context context) {
        super(context);
        initView();
    }

    public NormalFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NormalFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and attaches a new adapter that is given no list;
     * setFiles supplies the data later.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fl_normal_file_view, this);
        PullLoadListView listView = (PullLoadListView) findViewById(R.id.list_view);
        adapter = new FileItemAdapter(getContext(), null);
        listView.setAdapter(adapter);
    }

    /**
     * No data changes here; the new type takes effect only through the rebind of all rows below.
     */
    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        adapter.notifyDataSetChanged();
    }

    public int getFileCount() {
        return adapter.getCount();
    }

    /**
     * Linear search by fid that returns the first match, or null when none matches. fid must be
     * non-null, since equals is called on it.
     */
    public FileBean findFileByFid(String fid) {
        for (FileBean e : adapter.getData()) {
            if (fid.equals(e.getFid())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Matches by fid only, so a different object carrying the same fid counts as present.
     */
    public boolean containsFile(FileBean file) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (file.getFid().equals(adapter.getItem(i).getFid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps one row per fid. A known fid goes to replaceFile, while a new one is appended, the
     * whole list is re-sorted so it moves to its sorted place, and then the list redraws.
     * replaceFile matches by FileBean.equals rather than fid, so which row it swaps depends on
     * that method.
     */
    public void addFile(FileBean file) {
        if (containsFile(file)) {
            replaceFile(file);
        } else {
            Logger2.log("addFile: " + file.getFid());
            adapter.getData().add(file);
            sortFiles();
            refresh();
        }
    }

    /**
     * Swaps in the new object at every position with the same fid, without re-sorting. A changed
     * creation time or directory flag leaves the row where it was, and refresh runs once per
     * match.
     */
    public void updateFile(FileBean file) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (file.getFid().equals(adapter.getItem(i).getFid())) {
                adapter.getData().set(i, file);
                refresh();
            }
        }
    }

    /**
     * Matches with FileBean.equals rather than by fid and replaces only the first equal row,
     * then re-sorts and redraws. It returns false and changes nothing when no row is equal.
     */
    public boolean replaceFile(FileBean file) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (file.equals(adapter.getItem(i))) {
                adapter.getData().set(i, file);
                sortFiles();
                refresh();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first row with this fid and stops. No re-sort is needed because removal
     * keeps the remaining order, and nothing happens when the fid is absent.
     */
    public void removeFile(String fileId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (fileId.equals(adapter.getItem(i).getFid())) {
                Logger2.log("deleteFile     " + fileId);
                adapter.getData().remove(i);
                refresh();
                break;
            }
        }
    }

    public int getDataSize() {
        return adapter.getData().size();
    }

    // Directories first, then newest first
    public void sortFiles() {
        // Sorts the adapter's list in place without redrawing, so callers refresh afterward. Two
        // directories or two files are ordered by getcTime, larger first. Example: files with
        // times 200 and 100 give 200 - 100 > 0, so -1 puts the 200 file ahead. A directory with
        // time 50 still precedes both through the isDir checks.
        Collections.sort(adapter.getData(), new Comparator<FileBean>() {
            @Override
            public int compare(FileBean lhs, FileBean rhs) {
                if (lhs.isDir() && !rhs.isDir()) {
                    return -1;
                } else if (!lhs.isDir() && rhs.isDir()) {
                    return 1;
                } else {
                    return lhs.getcTime() > rhs.getcTime() ? -1 : (lhs.getcTime() < rhs.getcTime() ? 1 : 0);
                }
            }
        });
    }

    /**
     * Sorts after setData so the adapter's own list is ordered. No refresh is called here; any
     * redraw comes from setData itself or a later refresh().
     */
    public void setFiles(List<FileBean> files) {
        adapter.setData(files);
        sortFiles();
    }

    public void setNoOption(boolean noOption) {
        this.noOption = noOption;
    }

    public void setNoLongClick(boolean noLongClick) {
        this.noLongClick = noLongClick;
    }

    /**
     * The add, update, replace and remove methods all end here, so the list redraws from the
     * current data and flags.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void selectAll() {
        adapter.selectAll();
    }

    public void clearSelection() {
        adapter.deselectAll();
    }

    public List<FileBean> getSelectFile() {
        return adapter.getSelectedItems();
    }

    /**
     * Leaving select mode clears the selection before the redraw, so rows rebind with no checks.
     * The listener is told of the mode even when it did not change.
     */
    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
        if (!selecting) {
            adapter.deselectAll();
        }
        adapter.notifyDataSetChanged();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectModeChanged(this.selecting);
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setOnFileItemClickListener(OnFileItemClickListener onFileItemClickListener) {
        this.fileItemClickListener = onFileItemClickListener;
    }

    /**
     * SelectAdapter keeps the list and the selected positions. getView reads the outer view's
     * displayType, selecting, noOption and noLongClick on each bind, so those flags act only
     * through a rebind.
     */
    class FileItemAdapter extends SelectAdapter<FileBean> {

        public FileItemAdapter(Context context, List<FileBean> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each branch reuses convertView when present, taking its panel from the tag set at
            // creation, then binds the item. It resets every listener, since a recycled row may
            // still carry handlers from another position or mode.
            View view = convertView;
            if (displayType == DisplayType.normal) {
                final FileItemPanel panel;
                // A new row stores its panel in the view tag so later binds of the recycled view
                // skip all view lookups.
                if (convertView == null) {
                    panel = new FileItemPanel(getContext2());
                    convertView = panel.getContentView();
                    convertView.setTag(panel);
                } else {
                    panel = (FileItemPanel) convertView.getTag();
                }
                view = convertView;
                final FileBean item = getItem(position);
                panel.bindData(item);
                // In select mode a busy row swaps its checkbox for the spinner. INVISIBLE keeps
                // the checkbox's space so the row layout does not shift.
                if (selecting) {
                    // 如果在操作，则显示
                    if (!item.isOperating()) {
                        panel.checkView.setVisibility(View.VISIBLE);
                        panel.circleProgressBar.setVisibility(View.GONE);
                    } else {
                        panel.checkView.setVisibility(View.INVISIBLE);
                        panel.circleProgressBar.setVisibility(View.VISIBLE);
                    }

                    panel.optionView.setVisibility(View.GONE);
                    // The check image mirrors the adapter's selection state for this position.
                    panel.checkView.setImageResource(isSelected(position) ? R.mipmap.common_check_true : R.mipmap.common_check_false);
                    // Long presses are cleared so a recycled row cannot start select mode again
                    // while it is already active.
                    view.setOnLongClickListener(null);
                    // A tap toggles this position and updates only this row's image instead of
                    // redrawing the list. It then reports the new total of selected items.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSelected(position);
                            panel.checkView.setImageResource(isSelected(position) ? R.mipmap.common_check_true : R.mipmap.common_check_false);
                            if (NormalFileView.this.selectChangeListener != null) {
                                selectChangeListener.onItemSelected(adapter.getSelectedItems().size());
                            }
                        }
                    });
                } else {
                    panel.checkView.setVisibility(View.GONE);
                    // The option button shows only when options are allowed and the file is not
                    // busy; otherwise its listener is cleared as well as hidden.
                    if (!noOption && !item.isOperating()) {
                        panel.optionView.setVisibility(View.VISIBLE);
                        // The option tap passes the item captured at bind time.
                        panel.optionView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fileItemClickListener != null) {
                                    fileItemClickListener.onOptionClick(item);
                                }
                            }
                        });
                    } else {
                        panel.optionView.setOnClickListener(null);
                        panel.optionView.setVisibility(View.GONE);
                    }
                    // Busy files and views with noLongClick get no long press, so only idle rows
                    // can start select mode.
                    if (!noLongClick && !item.isOperating()) {
                        view.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Acts only when no select mode is active and a listener is set.
                                // It sets the field directly rather than calling setSelecting, so
                                // no selection is cleared, then reports mode true and a count of 1
                                // and rebinds every row into select mode. Example: long-pressing
                                // row 3 marks row 3, and the listener gets true, then 1. The press
                                // is consumed by returning true even when nothing changes.
                                if (!selecting) {
                                    if (selectChangeListener != null) {
                                        selecting = true;
                                        adapter.updateSelected(position, true);
                                        selectChangeListener.onSelectModeChanged(true);
                                        selectChangeListener.onItemSelected(1);
                                        notifyDataSetChanged();
                                    }
                                }
                                return true;
                            }
                        });
                    } else {
                        view.setOnLongClickListener(null);
                    }

                    // The item tap looks the item up again at click time using the bound position.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fileItemClickListener != null) {
                                fileItemClickListener.onItemClick(adapter.getItem(position));
                            }
                        }
                    });
                }
            } else if (displayType == DisplayType.offline) {
                // Offline rows follow the same select and browse rules as normal rows, but use
                // OfflineFileItemPanel for their contents.
                final OfflineFileItemPanel panel;
                if (convertView == null) {
                    panel = new OfflineFileItemPanel(getContext2());
                    convertView = panel.getContentView();
                    convertView.setTag(panel);
                } else {
                    panel = (OfflineFileItemPanel) convertView.getTag();
                }
                view = convertView;
                final FileBean item = getItem(position);
                panel.bindData(item);
                if (selecting) {
                    // 如果在操作，则显示
                    if (!item.isOperating()) {
                        panel.checkView.setVisibility(View.VISIBLE);
                        panel.circleProgressBar.setVisibility(View.GONE);
                    } else {
                        panel.checkView.setVisibility(View.INVISIBLE);
                        panel.circleProgressBar.setVisibility(View.VISIBLE);
                    }

                    panel.optionView.setVisibility(View.GONE);
                    panel.checkView.setImageResource(isSelected(position) ? R.mipmap.common_check_true : R.mipmap.common_check_false);
                    view.setOnLongClickListener(null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSelected(position);
                            panel.checkView.setImageResource(isSelected(position) ? R.mipmap.common_check_true : R.mipmap.common_check_false);
                            if (NormalFileView.this.selectChangeListener != null) {
                                selectChangeListener.onItemSelected(adapter.getSelectedItems().size());
                            }
                        }
                    });

                } else {
                    panel.checkView.setVisibility(View.GONE);
                    if (!noOption && !item.isOperating()) {
                        panel.optionView.setVisibility(View.VISIBLE);
                        panel.optionView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fileItemClickListener != null) {
                                    fileItemClickListener.onOptionClick(item);
                                }
                            }
                        });
                    } else {
                        panel.optionView.setOnClickListener(null);
                        panel.optionView.setVisibility(View.GONE);
                    }
                    if (!noLongClick && !item.isOperating()) {
                        view.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (!selecting) {
                                    if (selectChangeListener != null) {
                                        selecting = true;
                                        adapter.updateSelected(position, true);
                                        selectChangeListener.onSelectModeChanged(true);
                                        selectChangeListener.onItemSelected(1);
                                        notifyDataSetChanged();
                                    }
                                }
                                return true;
                            }
                        });
                    } else {
                        view.setOnLongClickListener(null);
                    }
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (fileItemClickListener != null) {
                                fileItemClickListener.onItemClick(adapter.getItem(position));
                            }
                        }
                    });
                }
            } else if (displayType == DisplayType.fileDisable) {
                // fileDisable rows share the selection logic, but in browse mode only directories
                // get long-press and tap handlers, so plain files stay inert.
                final FileDisableItemPanel panel;
                if (convertView == null) {
                    panel = new FileDisableItemPanel(getContext2());
                    convertView = panel.getContentView();
                    convertView.setTag(panel);
                } else {
                    panel = (FileDisableItemPanel) convertView.getTag();
                }
                view = convertView;
                final FileBean item = getItem(position);
                panel.bindData(item);
                if (selecting) {
                    // 如果在操作，则显示
                    if (!item.isOperating()) {
                        panel.checkView.setVisibility(View.VISIBLE);
                        panel.circleProgressBar.setVisibility(View.GONE);
                    } else {
                        panel.checkView.setVisibility(View.INVISIBLE);
                        panel.circleProgressBar.setVisibility(View.VISIBLE);
                    }

                    panel.optionView.setVisibility(View.GONE);
                    panel.checkView.setImageResource(isSelected(position) ? R.mipmap.common_check_true : R.mipmap.common_check_false);
                    view.setOnLongClickListener(null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSelected(position);
                            panel.checkView.setImageResource(isSelected(position) ? R.mipmap.common_check_true : R.mipmap.common_check_false);
                            if (NormalFileView.this.selectChangeListener != null) {
                                selectChangeListener.onItemSelected(adapter.getSelectedItems().size());
                            }
                        }
                    });

                } else {
                    panel.checkView.setVisibility(View.GONE);
                    if (!noOption && !item.isOperating()) {
                        panel.optionView.setVisibility(View.VISIBLE);
                        panel.optionView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fileItemClickListener != null) {
                                    fileItemClickListener.onOptionClick(item);
                                }
                            }
                        });
                    } else {
                        panel.optionView.setOnClickListener(null);
                        panel.optionView.setVisibility(View.GONE);
                    }
                    // isDir joins the long-press condition, so only directories can start select
                    // mode in this display type.
                    if (!noLongClick && !item.isOperating() && item.isDir()) {
                        view.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (!selecting) {
                                    if (selectChangeListener != null) {
                                        selecting = true;
                                        adapter.updateSelected(position, true);
                                        selectChangeListener.onSelectModeChanged(true);
                                        selectChangeListener.onItemSelected(1);
                                        notifyDataSetChanged();
                                    }
                                }
                                return true;
                            }
                        });
                    } else {
                        view.setOnLongClickListener(null);
                    }
                    // Plain files get a null tap listener, so taps on them do nothing and a
                    // recycled row keeps no handler from a directory.
                    if (item.isDir()) {
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fileItemClickListener != null) {
                                    fileItemClickListener.onItemClick(adapter.getItem(position));
                                }
                            }
                        });
                    } else {
                        view.setOnClickListener(null);
                    }

                }
            }
            // Returns the bound row for the three known types. For any other displayType it
            // returns convertView unchanged, which may be null.
            return view;
        }
    }

    /**
     * Holds the views of one normal row and is bound again each time the row is recycled.
     */
    class FileItemPanel extends PanelView {
        private ImageView optionView;
        ProgressBar progressBar;
        private ProgressBarCircularIndeterminate circleProgressBar;
        private TextView nameView;
        private TextView sizeView;
        ImageView checkView;
        private ImageView iconView;
        private ImageView offlineView;
        private String boundFid;

        /**
         * One listener per panel, added under the bound file's fid while that file uploads. It
         * writes straight into this panel's bar.
         */
        private FileOperator.ProgressListener progressListener = new FileOperator.ProgressListener() {
            @Override
            public void onProgress(int i) {
                Logger2.log("item onProgress " + i);
                progressBar.setProgress(i);
            }
        };

        public FileItemPanel(Context context) {
            super(context);
            this.setContentView(R.layout.fl_normal_file_item_panel);

            optionView = (ImageView) this.findViewById(R.id.iv_option);
            progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
            circleProgressBar = (ProgressBarCircularIndeterminate) this.findViewById(R.id.progressBar_circle);
            nameView = (TextView) this.findViewById(R.id.tv_name);
            sizeView = (TextView) this.findViewById(R.id.tv_size);
            checkView = (ImageView) this.findViewById(R.id.iv_check);
            iconView = (ImageView) this.findViewById(R.id.iv_icon);
            offlineView = (ImageView) this.findViewById(R.id.iv_offline);
        }

        /**
         * Directories get a bold name, and busy files show the spinner whatever the mode.
         */
        public void bindData(FileBean file) {
            nameView.setText(file.getName());
            if (file.isDir()) {
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // The other panels load the thumbnail with the same arguments; only the disabled panel
            // varies the last one with isDir.
            FileImageLoader.loadThumb200ByExtend(iconView, file.getReqFileImageParam(), -1, true, false);
            offlineView.setVisibility(file.getIsOffLine() ? View.VISIBLE : View.GONE);
            if (!file.isOperating()) {
                circleProgressBar.setVisibility(View.GONE);
            } else {
                circleProgressBar.setVisibility(View.VISIBLE);
            }
            // Uploading files replace the size text with a bar on a 0 to 100 scale, seeded from
            // getUpload_progress. The panel's listener is added for this fid so later updates move
            // the bar.
            if (boundFid != null && !boundFid.equals(file.getFid())) {
                FileOperator.getInstance().removeOnProgressChangeListener(boundFid, progressListener);
            }
            boundFid = file.getFid();
            if (file.isUploading()) {
                sizeView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(file.getUpload_progress());
                FileOperator.getInstance().addOnProgressChangeListener(file.getFid(), progressListener);
            } else {
                progressBar.setVisibility(View.GONE);
                if (file.isDir()) {
                    // Directories hide the size with INVISIBLE, so the text keeps its place in the
                    // row layout.
                    sizeView.setVisibility(View.INVISIBLE);
                } else {
                    sizeView.setVisibility(View.VISIBLE);
                    // The waiting label shows only for a waiting file that is not marked offline;
                    // otherwise the size is formatted by Formater.
                    if (file.isDownloadQueueing() && !file.getIsOffLine()) {
                        sizeView.setText("等待下载");
                    } else {
                        sizeView.setText(Formater.formatBytes(file.getSize()));
                    }
                }
                // Detaching on every bind that is not an upload stops progress for this fid from
                // reaching the panel after the upload ends.
                FileOperator.getInstance().removeOnProgressChangeListener(file.getFid(), progressListener);
            }
        }
    }


    /**
     * Row for the offline display type. Instead of a bar it shows a rotating sync icon with a
     * percent text, and a fail icon when offline sync failed.
     */
    class OfflineFileItemPanel extends PanelView {
        private ImageView optionView;
        private ProgressBar progressBar;
        private ProgressBarCircularIndeterminate circleProgressBar;
        private TextView nameView;
        TextView sizeText;
        ImageView checkView;
        private ImageView iconView;
        private CustomRotateImage rotateIcon;
        private String boundFid;

        /**
         * Writes the percent into the size text, so 42 becomes 42%. It is registered through the
         * offline progress channel, not the upload one.
         */
        private FileOperator.ProgressListener progressListener = new FileOperator.ProgressListener() {
            @Override
            public void onProgress(int i) {
                Logger2.log("item onProgress " + i);
                sizeText.setText(i + "%");
            }
        };

        public OfflineFileItemPanel(Context context) {
            super(context);
            this.setContentView(R.layout.fl_offline_file_item_panel);

            rotateIcon = (CustomRotateImage) this.findViewById(R.id.rotate_iv_offline);

            optionView = (ImageView) this.findViewById(R.id.iv_option);
            progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
            circleProgressBar = (ProgressBarCircularIndeterminate) this.findViewById(R.id.progressBar_circle);
            nameView = (TextView) this.findViewById(R.id.tv_name);
            sizeText = (TextView) this.findViewById(R.id.tv_size);
            checkView = (ImageView) this.findViewById(R.id.iv_check);
            iconView = (ImageView) this.findViewById(R.id.iv_icon);
        }

        public void bindData(FileBean file) {
            nameView.setText(file.getName());
            if (file.isDir()) {
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            FileImageLoader.loadThumb200ByExtend(iconView, file.getReqFileImageParam(), -1, true, false);
            if (!file.isOperating()) {
                circleProgressBar.setVisibility(View.GONE);
            } else {
                circleProgressBar.setVisibility(View.VISIBLE);
            }
            // Uploading and downloading both spin the sync icon and blank the text until the first
            // progress call fills it in.
            if (boundFid != null && !boundFid.equals(file.getFid())) {
                FileOperator.getInstance().removeOfflineProgressListener(boundFid, progressListener);
            }
            boundFid = file.getFid();
            if (file.isUploading()) {
                rotateIcon.setVisibility(View.VISIBLE);
                rotateIcon.setImageResource(R.mipmap.fl_offline_sync);
                rotateIcon.startRotation();
                sizeText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                sizeText.setText("");
                FileOperator.getInstance().addOfflineProgressListener(file.getFid(), progressListener);
            } else if (file.isDownloading()) {
                rotateIcon.setVisibility(View.VISIBLE);
                rotateIcon.setImageResource(R.mipmap.fl_offline_sync);
                rotateIcon.startRotation();
                sizeText.setVisibility(View.VISIBLE);
                sizeText.setText("");
                progressBar.setVisibility(View.GONE);
                FileOperator.getInstance().addOfflineProgressListener(file.getFid(), progressListener);
            } else {
                progressBar.setVisibility(View.GONE);
                if (file.isDir()) {
                    sizeText.setVisibility(View.INVISIBLE);
                } else {
                    sizeText.setVisibility(View.VISIBLE);
                    // For idle files the icon shows the state: a still sync icon while waiting,
                    // hidden when done, and the fail icon after a failed offline sync. The size
                    // shows in both the done and the failed cases.
                    if (!file.isOfflineFail()) {
                        if (file.isDownloadQueueing()) {
                            rotateIcon.setVisibility(View.VISIBLE);
                            rotateIcon.setImageResource(R.mipmap.fl_offline_sync);
                            rotateIcon.stopRotation();
                            sizeText.setText("等待下载");
                        } else {
                            rotateIcon.stopRotation();
                            rotateIcon.setVisibility(View.GONE);
                            sizeText.setText(Formater.formatBytes(file.getSize()));
                        }
                    } else {
                        rotateIcon.setVisibility(View.VISIBLE);
                        rotateIcon.setImageResource(R.mipmap.fl_offline_fail);
                        rotateIcon.stopRotation();
                        sizeText.setText(Formater.formatBytes(file.getSize()));
                    }
                }
                // Removes the offline listener whenever no upload or download is running for this
                // file.
                FileOperator.getInstance().removeOfflineProgressListener(file.getFid(), progressListener);
            }
        }
    }

    /**
     * Row for the fileDisable type: like the normal row, but plain files get a different name
     * color and thumbnail flag than directories.
     */
    class FileDisableItemPanel extends PanelView {
        private ImageView optionView;
        ProgressBar progressBar;
        private ProgressBarCircularIndeterminate circleProgressBar;
        private TextView nameView;
        private TextView sizeView;
        ImageView checkView;
        private ImageView iconView;
        private ImageView offlineView;
        private String boundFid;

        private FileOperator.ProgressListener progressListener = new FileOperator.ProgressListener() {
            @Override
            public void onProgress(int i) {
                Logger2.log("item onProgress " + i);
                progressBar.setProgress(i);
            }
        };

        public FileDisableItemPanel(Context context) {
            super(context);
            this.setContentView(R.layout.fl_disable_file_item_panel);

            optionView = (ImageView) this.findViewById(R.id.iv_option);
            progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
            circleProgressBar = (ProgressBarCircularIndeterminate) this.findViewById(R.id.progressBar_circle);
            nameView = (TextView) this.findViewById(R.id.tv_name);
            sizeView = (TextView) this.findViewById(R.id.tv_size);
            checkView = (ImageView) this.findViewById(R.id.iv_check);
            iconView = (ImageView) this.findViewById(R.id.iv_icon);
            offlineView = (ImageView) this.findViewById(R.id.iv_offline);
        }

        public void bindData(FileBean file) {
            nameView.setText(file.getName());
            if (file.isDir()) {
                // Directory names use color_535353 and plain file names color_cfcfcf, set on every
                // bind so a recycled row never keeps the other color.
                nameView.setTextColor(NormalFileView.this.getResources().getColor(R.color.color_535353));
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                nameView.setTextColor(NormalFileView.this.getResources().getColor(R.color.color_cfcfcf));
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // The last argument is true only for plain files.
            FileImageLoader.loadThumb200ByExtend(iconView, file.getReqFileImageParam(), -1, true, !file.isDir());
            offlineView.setVisibility(file.getIsOffLine() ? View.VISIBLE : View.GONE);
            if (!file.isOperating()) {
                circleProgressBar.setVisibility(View.GONE);
            } else {
                circleProgressBar.setVisibility(View.VISIBLE);
            }
            // Upload handling matches the normal row: a bar seeded from getUpload_progress and a
            // listener added by fid.
            if (boundFid != null && !boundFid.equals(file.getFid())) {
                FileOperator.getInstance().removeOnProgressChangeListener(boundFid, progressListener);
            }
            boundFid = file.getFid();
            if (file.isUploading()) {
                sizeView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(file.getUpload_progress());
                FileOperator.getInstance().addOnProgressChangeListener(file.getFid(), progressListener);
            } else {
                progressBar.setVisibility(View.GONE);
                if (file.isDir()) {
                    sizeView.setVisibility(View.INVISIBLE);
                } else {
                    sizeView.setVisibility(View.VISIBLE);
                    if (file.isDownloadQueueing() && !file.getIsOffLine()) {
                        sizeView.setText("等待下载");
                    } else {
                        sizeView.setText(Formater.formatBytes(file.getSize()));
                    }
                }
                FileOperator.getInstance().removeOnProgressChangeListener(file.getFid(), progressListener);
            }
        }
    }

}
