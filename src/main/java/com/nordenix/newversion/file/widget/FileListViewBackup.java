/*
 * Shows a folder's files as list rows, each with a button that starts a storage backup request for
 * that file. Tapping a row opens the file through fileItemClickListener, and long presses are
 * cleared, so this list has no selection mode. Files whose request reports success are kept in
 * backupedFileSet for the life of this view, and their buttons bind disabled. The request callback
 * also disables the button at once, but only while the holder still shows that file, which
 * boundFile tracks across recycling.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.library.format.Formater;

import java.util.HashSet;

public class FileListViewBackup extends AbsFileListView {
    /**
     * Membership uses FileBean's equals and hashCode, so a new but equal FileBean bound later also
     * counts as backed up.
     */
    private HashSet<FileBean> backupedFileSet = new HashSet<>();

    public FileListViewBackup(Context context) {
        super(context);
    }

    public FileListViewBackup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewBackup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFileViewType(FileViewType type) {
        // The view type is not changed here; this list always shows list items
        type = FileViewType.LIST_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        // Every row uses the backup item layout and its own holder type.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_backup, parent, false);
        return new BackupListViewHolder(v);
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean file, int position) {

    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, final FileBean file, int position) {
        ((BackupListViewHolder) holder).bind(file);
        // Clearing the long-click listener leaves rows with no long-press action. A tap reaches
        // fileItemClickListener only when one is set.
        holder.itemView.setOnLongClickListener(null);
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileItemClickListener != null) {
                    fileItemClickListener.onFileItemClick(file);
                }
            }
        });
    }

    private class BackupListViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImage;
        private ImageView mediaImage;
        private ImageView videoImage;
        private TextView titleText;
        private TextView infoText;
        private TextView ownerText;

        private Button backupButton;
        /**
         * The file this holder currently shows. The backup callback checks it because the holder
         * may be rebound to another file before the request finishes.
         */
        private FileBean boundFile;

        BackupListViewHolder(View itemView) {
            super(itemView);
            fileImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image);
            mediaImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_media_image);
            videoImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video);
            titleText = (TextView) itemView.findViewById(R.id.file_view_normal_item_title);
            infoText = (TextView) itemView.findViewById(R.id.file_view_normal_item_info);
            ownerText = (TextView) itemView.findViewById(R.id.file_view_normal_item_owner);
            backupButton = (Button) itemView.findViewById(R.id.btn_backup);
        }

        void bind(final FileBean file) {
            //bind content
            bindContent(file);
        }

        private void bindContent(final FileBean file) {
            boundFile = file;
            videoImage.setVisibility(View.GONE);
            // Disk drives show a fixed drive icon with free and total size, and thunder downloads
            // show a fixed icon. Other files load their thumbnail and info through FileInfoLoader.
            if (file.isLocalDiskDrive()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_hd_2);
                infoText.setText(String.format(getContext().getResources().getString(R.string.progress_availableAndTotal),
                        Formater.formatBytes(file.getDiskAvailableSize()), Formater.formatBytes(file.getDiskTotalSize())));
            } else if (file.isThunderDownload()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_thunder_download);
                FileInfoLoader.loadListItemInfo(infoText, file);
            } else {
                FileInfoLoader.loadImageInfo(file, fileImage, mediaImage, videoImage);
                FileInfoLoader.loadListItemInfo(infoText, file);
            }

            //bindBackupButton
            if (backupedFileSet.contains(file)) {
                // Files already backed up get a disabled button, so the request cannot be started
                // again from this row.
                backupButton.setEnabled(false);
            } else {
                // Each bind of a file not yet backed up installs a fresh listener for this file,
                // replacing the one left by the holder's previous file.
                backupButton.setEnabled(true);
                backupButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request runs through UIShowFile with a callback. The file is
                        // recorded as backed up only in onSuccess.
                        UIShowFile.showStorageBackupRequest(getContext(), file, new UIShowFile.BackupRequestCallback() {
                            @Override
                            public void onSuccess() {
                                // The button is changed only if the holder still shows this file.
                                backupedFileSet.add(file);
                                if (file.equals(boundFile)) {
                                    backupButton.setEnabled(false);
                                }
                            }
                        });
                    }
                });
            }
            // Backup rows never show the owner line.
            ownerText.setVisibility(View.GONE);

            //bindTitle
            titleText.setText(file.getName());
        }
    }
}
