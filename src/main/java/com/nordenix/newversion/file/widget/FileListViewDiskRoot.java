/*
 * Shows the disk root list, where each row gives a disk's name, a super-disk badge and its
 * available and total size. The mode is fixed when the view is built. In normal mode, the row's
 * click area opens the file bottom dialog, and a row tap opens the disk through the inherited
 * item-click listener, except that a super disk only shows a notice dialog. In backup mode, the
 * click area is hidden and each non-super disk gets a backup button. Successful requests are
 * recorded in a set shared by all rows, so a recycled row comes back disabled.
 */
package com.nordenix.newversion.file.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.library.format.Formater;

import java.util.HashSet;

/**
 * 根目录列表
 */
public class FileListViewDiskRoot extends AbsFileListView {
    /**
     * Set only by the constructor that takes the flag; the other constructors leave it false, so
     * those views run in normal mode.
     */
    private boolean isBackup = false;
    /**
     * Holds the disks whose backup request succeeded. Lookups use FileBean's equals and hashCode,
     * so any bean equal to a recorded one shows a disabled button. The set belongs to the list
     * view, not to a holder, so it outlives row recycling.
     */
    private HashSet<FileBean> backupedFileSet = new HashSet<>();

    public FileListViewDiskRoot(Context context) {
        super(context);
    }

    public FileListViewDiskRoot(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewDiskRoot(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public FileListViewDiskRoot(Context context, boolean isBackup) {
        super(context);
        this.isBackup = isBackup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        return new DiskRootViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_disk_root, parent, false));
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean bean, int position) {}

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder viewHolder, final FileBean bean, int position) {
        DiskRootViewHolder rootViewHolder = (DiskRootViewHolder) viewHolder;
        rootViewHolder.bind(bean);
        // Clears any long-press handler so rows here react only to taps.
        viewHolder.itemView.setOnLongClickListener(null);
        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A super disk never reaches the item-click listener; other disks reach it only
                // when a listener is set.
                if (bean.isSuperDisk()) {
                    showSuperDiskDialog();
                } else if (fileItemClickListener != null) {
                    fileItemClickListener.onFileItemClick(bean);
                }
            }
        });
    }

    private void showSuperDiskDialog() {
        // Builds a one-button dialog from two string resources; the button is added without a
        // listener.
        new CommonAlertDialog(getContext(),
                getResources().getString(R.string.superDisk_notManage))
                .addButtonNoListener(getResources()
                        .getString(R.string.all_Ihaveknowthat))
                .show4();
    }

    private class DiskRootViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView infoView;
        private View clickArea;
        private View superSignView;
        private Button backupButton;
        /**
         * Holds the bean from the latest bind; the backup callback compares against it to learn
         * whether the row still shows its disk after recycling.
         */
        private FileBean boundBean;

        DiskRootViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.v3_disk_root_title);
            infoView = (TextView) itemView.findViewById(R.id.v3_disk_root_info);
            clickArea = itemView.findViewById(R.id.v3_disk_root_click);
            superSignView = itemView.findViewById(R.id.v3_disk_root_super_sign);
            backupButton = (Button) itemView.findViewById(R.id.btn_backup);
        }

        void bind(final FileBean bean) {
            boundBean = bean;
            titleView.setText(bean.getName());
            superSignView.setVisibility(bean.isSuperDisk() ? VISIBLE : GONE);
            // Fills the progress_availableAndTotal format with the available size first and the
            // total second, each passed through Formater.formatBytes.
            infoView.setText(String.format(getContext().getResources().getString(R.string.progress_availableAndTotal), Formater.formatBytes(bean.getDiskAvailableSize()), Formater.formatBytes(bean.getDiskTotalSize())));

            if (isBackup) {
                clickArea.setVisibility(GONE);
                //不是超级空间
                if (!bean.isSuperDisk()) {
                    backupButton.setVisibility(VISIBLE);
                    //存在已备份集合中
                    if (backupedFileSet.contains(bean)) {
                        // An already recorded disk is only disabled and gets no new listener,
                        // since a disabled button takes no clicks.
                        backupButton.setEnabled(false);
                    } else {
                        backupButton.setEnabled(true);
                        backupButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each tap starts a new request. The bean is captured from this
                                // bind, so the callback records the disk that was tapped even if
                                // the row is rebound meanwhile.
                                UIShowFile.showStorageBackupRequest(getContext(), bean, new UIShowFile.BackupRequestCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Runs only on a successful request. It disables the
                                        // button only if the row still shows this disk.
                                        backupedFileSet.add(bean);
                                        if (bean.equals(boundBean)) {
                                            backupButton.setEnabled(false);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // INVISIBLE keeps the button's space in the layout, unlike the GONE used in
                    // normal mode.
                    backupButton.setVisibility(INVISIBLE);
                }
            } else {
                backupButton.setVisibility(GONE);

                clickArea.setVisibility(VISIBLE);
                clickArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The context must be an Activity here; otherwise the cast throws
                        // ClassCastException.
                        UIShowFile.showFileBottomDialog((Activity) getContext(), bean);
                    }
                });
            }
        }
    }
}
