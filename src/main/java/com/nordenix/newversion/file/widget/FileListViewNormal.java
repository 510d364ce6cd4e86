/*
 * Binds file entries for a RecyclerView-based file view in two layouts, grid image cells and list
 * rows, each with its own holder class. The overridden create hooks inflate a layout for each
 * holder, and the bind hooks fill in icons, names, sizes and upload or download status, then wire
 * click handling. Selection lives in the inherited selectFileSet and select-mode flag. Both
 * holders read these to draw check icons, and the listeners toggle them and report the new count
 * to selectChangeListener. Drive entries, thunder download entries and entries mid-transfer never
 * get the selection listeners.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.library.format.Formater;

public class FileListViewNormal extends AbsFileListView {
    /**
     * Both flags are read only while a holder binds, and their setters trigger no rebind, so a
     * change appears only on rows bound afterwards.
     */
    private boolean showOwner;
    private boolean showMark;

    public FileListViewNormal(Context context) {
        super(context);
    }

    public FileListViewNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the cell itself.
        return new NormalImageHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_normal_image, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        return new NormalListHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_normal_list, parent, false));
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, final FileBean bean, int position) {
        // Content is bound first. The selection-aware listeners are attached only when
        // checkFileItemClickable returns true, and that method handles the other cases itself.
        final NormalImageHolder imageHolder = (NormalImageHolder) holder;
        imageHolder.bindData(bean);
        if (checkFileItemClickable(imageHolder, bean)) {
            imageHolder.itemView.setOnLongClickListener(getItemViewLongClickListener(imageHolder, bean));
            imageHolder.itemView.setOnClickListener(getItemViewClickListener(imageHolder, bean));
        }
    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, final FileBean bean, int position) {
        // As in the grid binding, the selection listeners are attached only when
        // checkFileItemClickable allows it.
        final NormalListHolder listHolder = (NormalListHolder) holder;
        listHolder.bindData(bean);
        if (checkFileItemClickable(listHolder, bean)) {
            listHolder.itemView.setOnLongClickListener(getItemViewLongClickListener(listHolder, bean));
            listHolder.itemView.setOnClickListener(getItemViewClickListener(listHolder, bean));
        }
    }

    public void setShowOwner(boolean owner) {
        this.showOwner = owner;
    }

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }

    /**
     * Returns true only for entries that are neither uploading nor downloading and are neither a
     * disk drive nor a thunder download. Transferring entries are made unclickable. Drive and
     * thunder entries get a plain listener that opens the item, and never a long click. Example: a
     * drive bound in select mode gets the listener but clickable false, so taps do nothing until
     * it is rebound outside select mode.
     */
    private boolean checkFileItemClickable(final RecyclerView.ViewHolder holder, final FileBean bean) {
        boolean isMyPhoto = false;
        if (bean.isUploadStatus() || bean.isDownloadStatus()) {
            holder.itemView.setLongClickable(false);
            holder.itemView.setClickable(false);
        } else {
            isMyPhoto = true;
            if (bean.isLocalDiskDrive() || bean.isThunderDownload()) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileItemClickListener.onFileItemClick(bean);
                    }
                });
                // setOnClickListener marks the view clickable, so this override must come after it
                // to block taps while selecting.
                if (isSelectMode()) {
                    holder.itemView.setClickable(false);
                }
                // Long click stays off for these entries, so they can never start select mode.
                holder.itemView.setLongClickable(false);
                isMyPhoto = false;
            }
        }
        return isMyPhoto;
    }

    /**
     * Outside select mode a click opens the file through fileItemClickListener. Inside it, the
     * click toggles membership in selectFileSet, redraws this holder's check icon and reports the
     * new count. Example: with one file selected, clicking it removes it, reports 0 and then
     * leaves select mode.
     */
    private OnClickListener getItemViewClickListener(final CheckableHolder holder, final FileBean bean) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectMode()) {
                    if (selectFileSet.contains(bean)) {
                        selectFileSet.remove(bean);
                    } else {
                        selectFileSet.add(bean);
                    }
                    holder.updateCheckState(bean);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                    // Leaving select mode when the last file is deselected means the mode is never
                    // on with nothing chosen.
                    if (selectFileSet.size() == 0) {
                        setSelectMode(false);
                    }
                } else {
                    fileItemClickListener.onFileItemClick(bean);
                }
            }
        };
    }


    /**
     * A long click outside select mode turns it on and selects this bean, so the count becomes 1.
     * Inside select mode it toggles, and like a click it leaves select mode when the count reaches
     * 0. Returning true consumes the event, so no plain click follows the long press.
     */
    private OnLongClickListener getItemViewLongClickListener(final CheckableHolder holder, final FileBean bean) {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isSelectMode()) {
                    if (selectFileSet.contains(bean)) {
                        selectFileSet.remove(bean);
                    } else {
                        selectFileSet.add(bean);
                    }
                    holder.updateCheckState(bean);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                    if (selectFileSet.size() == 0) {
                        setSelectMode(false);
                    }
                } else {
                    setSelectMode(true);
                    selectFileSet.add(bean);
                    holder.updateCheckState(bean);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                }
                return true;
            }
        };
    }

    @Override
    public void setFileListData(FileListBean listBean) {
        // Only delegates to the parent and adds no behaviour.
        super.setFileListData(listBean);
    }


    /**
     * Lets the shared listeners refresh the check icon of either holder type without knowing which
     * layout it belongs to.
     */
    private interface CheckableHolder {
        void updateCheckState(FileBean bean);
    }


    /**
     * Grid cell holder. Its view references are looked up once in the constructor and reused each
     * time the cell is rebound.
     */
    private class NormalImageHolder extends RecyclerView.ViewHolder implements CheckableHolder {
        private CustomRotateImage rotateImage;
        private ImageView fileImage;
        private ImageView mediaImage;
        private View mediaImageCard;
        private ImageView videoImage;
        private ImageView checkImage;

        private TextView timeText;
        private TextView sizeText;
        private TextView titleText;
        private ImageView markImage;

        NormalImageHolder(View itemView) {
            super(itemView);
            rotateImage = (CustomRotateImage) itemView.findViewById(R.id.file_view_normal_item_rotate_i);
            fileImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image_i);
            mediaImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_media_image_i);
            mediaImageCard = itemView.findViewById(R.id.file_view_normal_item_media_image_i_back);
            videoImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video_i);
            checkImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_check_i);

            timeText = (TextView) itemView.findViewById(R.id.file_view_normal_item_time_i);
            sizeText = (TextView) itemView.findViewById(R.id.file_view_normal_item_size_i);
            titleText = (TextView) itemView.findViewById(R.id.file_view_normal_item_title_i);
            markImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_mark);
        }

        /**
         * bindStatus runs after bindInfo because transfer states overwrite the size text that
         * bindInfo wrote.
         */
        void bindData(final FileBean bean) {
            bindInfo(bean);
            updateCheckState(bean);
            bindStatus(bean);
        }

        void bindInfo(final FileBean bean) {
            // Hidden up front so a recycled cell does not keep a video badge; loadImageInfo below
            // is handed videoImage as well.
            videoImage.setVisibility(View.GONE);
            if (bean.isLocalDiskDrive()) {//硬盘
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                mediaImageCard.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_hd_2);
                // Drive cells show available and total space, each passed through
                // Formater.formatBytes, in the progress_availableAndTotal format.
                sizeText.setText(String.format(getContext().getResources().getString(R.string.progress_availableAndTotal),
                        Formater.formatBytes(bean.getDiskAvailableSize()),
                        Formater.formatBytes(bean.getDiskTotalSize())));
            } else if (bean.isThunderDownload()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                mediaImageCard.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_thunder_download);
                FileInfoLoader.loadImageItemInfo(timeText, sizeText, bean);
            } else {
                FileInfoLoader.loadImageInfo(bean, fileImage, mediaImage, videoImage);
                // The media card is shown only for names classified as IMAGE or VIDEO. Any other
                // classification gets INVISIBLE, which keeps its space in the layout.
                FileClassification fileExtend = FileClassification.getFileExtend(bean.getName());
                boolean isImageOrVideo = fileExtend == FileClassification.VIDEO
                        || fileExtend == FileClassification.IMAGE;
                if (isImageOrVideo) {
                    mediaImageCard.setVisibility(View.VISIBLE);
                } else {
                    mediaImageCard.setVisibility(View.INVISIBLE);
                }
                FileInfoLoader.loadImageItemInfo(timeText, sizeText, bean);
            }
            // The mark icon appears only when showMark is on and the bean is marked. Every branch
            // writes the visibility, so a recycled cell is always reset.
            if (showMark) {
                if (bean.isMarked()) {
                    markImage.setVisibility(View.VISIBLE);
                } else {
                    markImage.setVisibility(View.GONE);
                }
            } else {
                markImage.setVisibility(View.GONE);
            }
            // Drive, transferring and thunder cells never show a check box. Other cells show it
            // only while select mode is on.
            checkImage.setVisibility(bean.isLocalDiskDrive() || bean.isDownloadStatus() || bean.isUploadStatus() || bean.isThunderDownload() ? View.GONE : isSelectMode() ? View.VISIBLE : View.GONE);
            titleText.setText(bean.getName());
            // The time text ends hidden in every case, even after loadImageItemInfo has been given
            // it.
            timeText.setVisibility(View.GONE);
        }

        /**
         * Branches are tried in order: upload first, then download or completed download, but only
         * for files that are not local disk files. A completed download shows the finish icon only
         * when a local cache exists. Every path either starts or stops the rotation, so a recycled
         * cell never keeps spinning from an earlier binding.
         */
        void bindStatus(final FileBean bean) {
            if (bean.isUploadStatus()) {
                rotateImage.setVisibility(View.VISIBLE);
                bindUploadState(bean);
            } else if (bean.isDownloadStatus() && !bean.isLocalDiskFile()) {
                rotateImage.setVisibility(View.VISIBLE);
                bindDownloadState(bean);
            } else if (bean.isDownloadComplete() && !bean.isLocalDiskFile()) {
                rotateImage.stopRotation();
                if (bean.isLocalCache()) {
                    rotateImage.setImageResource(R.mipmap.v3_ic_finish);
                    rotateImage.setVisibility(View.VISIBLE);
                } else {
                    rotateImage.setVisibility(View.GONE);
                }
            } else {
                rotateImage.setVisibility(View.GONE);
                rotateImage.stopRotation();
            }
            timeText.setVisibility(View.GONE);
        }

        /**
         * The checks are independent, so when several flags are set the later one wins. Failure is
         * checked after the waiting and paused states, so its text and fail icon override them.
         */
        private void bindDownloadState(final FileBean bean) {
            if (bean.isDownloading()) {
                // P2P downloads get a literal ".0" appended. At a progress of 45 the cell reads
                // the progress label then 45.0%, while other downloads read 45%.
                sizeText.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_progress)
                        + bean.getDownload_progress() + (bean.isP2pDownload() ? ".0" : "") + "%");
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotation();
            } else {
                rotateImage.stopRotation();
            }
            if (bean.isDownloadNoWifiWaiting()) {
                sizeText.setText(getContext().getResources().getString(R.string.waiting_phoneConnectWifi));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isDownloadQueueing()) {
                sizeText.setText(getContext().getResources().getString(R.string.download_waiting));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isDownloadPause()) {
                sizeText.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_waiting));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isDownloadFailed()) {
                sizeText.setText(getContext().getResources().getString(R.string.download_failed));
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }
            // A completed download ends with the finish icon, whatever icon the earlier checks
            // chose.
            if (bean.isDownloadComplete()) {
                rotateImage.setImageResource(R.mipmap.v3_ic_finish);
            }
        }

        /**
         * Same layering as bindDownloadState. Uploading sets the progress text and starts
         * rotation, every other state stops it, and later checks overwrite the text and icon of
         * earlier ones.
         */
        private void bindUploadState(final FileBean bean) {
            if (bean.isUploading()) {
                // The progress label is a format string that takes the upload progress as a
                // string, so 60 is passed as "60".
                sizeText.setText(String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadProgress), String.valueOf(bean.getUpload_progress())));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotation();
            } else {
                rotateImage.stopRotation();
            }
            if (bean.isUploadNoWifiWaiting()) {
                sizeText.setText(getContext().getResources().getString(R.string.waiting_phoneConnectWifi));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isUploadQueueing()) {
                sizeText.setText(getContext().getResources().getString(R.string.upload_waiting));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isUploadPause()) {
                sizeText.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting));
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isUploadFailed()) {
                sizeText.setText(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed));
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }
        }

        @Override
        public void updateCheckState(FileBean bean) {
            // The icon depends only on membership in the shared selectFileSet, so it is correct
            // after any toggle with no extra state.
            checkImage.setImageResource(selectFileSet.contains(bean) ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
        }
    }

    /**
     * List row holder. Unlike the grid cell, it can show an owner name and has a separate click
     * area that drives selection.
     */
    private class NormalListHolder extends RecyclerView.ViewHolder implements CheckableHolder {
        private CustomRotateImage rotateImage;
        private ImageView fileImage;
        private ImageView mediaImage;
        private View mediaImageCard;
        private ImageView videoImage;
        private ImageView checkImage;

        private TextView titleText;
        private TextView infoText;
        private TextView ownerText;
        private ImageView markImage;

        private View clickView;
        private CustomFrameLayout customLayout;

        NormalListHolder(View itemView) {
            super(itemView);
            rotateImage = (CustomRotateImage) itemView.findViewById(R.id.file_view_normal_item_rotate);
            fileImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image);
            mediaImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_media_image);
            mediaImageCard = itemView.findViewById(R.id.file_view_normal_item_media_image_card);
            videoImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video);
            checkImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_check);

            titleText = (TextView) itemView.findViewById(R.id.file_view_normal_item_title);
            infoText = (TextView) itemView.findViewById(R.id.file_view_normal_item_info);
            ownerText = (TextView) itemView.findViewById(R.id.file_view_normal_item_owner);
            markImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_mark);

            clickView = itemView.findViewById(R.id.file_view_normal_item_click);

            customLayout = (CustomFrameLayout) itemView.findViewById(R.id.file_view_normal_item_custom);
            // Passes the ids of the progress view and the click area to the custom layout;
            // showForeground in bindInfo later picks one of these two ids.
            customLayout.setList(new int[]{R.id.file_view_normal_item_progress, R.id.file_view_normal_item_click});
        }

        /**
         * bindStatus comes last because transfer states rewrite the infoText that bindInfo filled.
         */
        void bindData(final FileBean bean) {
            bindInfo(bean);
            refreshSelection(bean);
            bindStatus(bean);
        }


        private void bindInfo(final FileBean bean) {
            videoImage.setVisibility(View.GONE);
            if (bean.isLocalDiskDrive()) {//硬盘
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                mediaImageCard.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_hd_2);
                infoText.setText(String.format(getContext().getResources().getString(R.string.progress_availableAndTotal),
                        Formater.formatBytes(bean.getDiskAvailableSize()),
                        Formater.formatBytes(bean.getDiskTotalSize())));
            } else if (bean.isThunderDownload()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                mediaImageCard.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_thunder_download);
                FileInfoLoader.loadListItemInfo(infoText, bean);
            } else {
                FileInfoLoader.loadImageInfo(bean, fileImage, mediaImage, videoImage);
                FileClassification fileExtend = FileClassification.getFileExtend(bean.getName());
                boolean isImageOrVideo = fileExtend == FileClassification.VIDEO
                        || fileExtend == FileClassification.IMAGE;
                if (isImageOrVideo) {
                    mediaImageCard.setVisibility(View.VISIBLE);
                } else {
                    mediaImageCard.setVisibility(View.INVISIBLE);
                }
                FileInfoLoader.loadListItemInfo(infoText, bean);
            }
            // The owner line is hidden first so a recycled row never shows an earlier owner. It is
            // shown only when showOwner is on and the cluster manager returns a user for the owner
            // uid.
            ownerText.setVisibility(View.GONE);
            if (showOwner) {
                UserList.User user = ModuleMgr.getClusterMgr().getUser(bean.getOwner_app_uid());
                if (user != null) {
                    ownerText.setVisibility(View.VISIBLE);
                    ownerText.setText(String.format(getContext().getResources().getString(R.string.share_mainTableView_file_owner), user.getNickname()));
                }
            }
            if (showMark) {
                if (bean.isMarked()) {
                    markImage.setVisibility(View.VISIBLE);
                } else {
                    markImage.setVisibility(View.GONE);
                }
            } else {
                markImage.setVisibility(View.GONE);
            }
            titleText.setText(bean.getName());
            // The click area drives selection directly. Outside select mode a tap turns the mode
            // on and selects this file; inside it, the tap toggles the file. The zero check runs
            // after either branch, so deselecting the only chosen file ends select mode.
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectMode()) {
                        if (selectFileSet.contains(bean)) {
                            selectFileSet.remove(bean);
                        } else {
                            selectFileSet.add(bean);
                        }
                        updateCheckState(bean);
                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectCountChange(selectFileSet.size());
                        }
                    } else {
                        setSelectMode(true);
                        selectFileSet.add(bean);
                        updateCheckState(bean);
                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectCountChange(selectFileSet.size());
                        }
                    }
                    if (selectFileSet.size() == 0) {
                        setSelectMode(false);
                    }
                }
            });
            // Drive and thunder rows hide the click area unless an operation is running. Every
            // other row keeps it visible.
            clickView.setVisibility((bean.isLocalDiskDrive() || bean.isThunderDownload()) && !bean.isOperating() ? View.GONE : View.VISIBLE);
            // While the bean is operating the progress view is brought to the front, otherwise the
            // click area is.
            customLayout.showForeground(bean.isOperating() ? R.id.file_view_normal_item_progress : R.id.file_view_normal_item_click);
        }

        /**
         * Only forwards to updateCheckState.
         */
        private void refreshSelection(final FileBean bean) {
            updateCheckState(bean);
        }

        /**
         * Same decision order as the grid cell's bindStatus: upload first, then download or
         * completed download for non-local-disk files, and otherwise hidden and stopped.
         */
        private void bindStatus(final FileBean bean) {
            if (bean.isUploadStatus()) {
                rotateImage.setVisibility(View.VISIBLE);
                bindUploadState(bean);
            } else if (bean.isDownloadStatus() && !bean.isLocalDiskFile()) {
                rotateImage.setVisibility(View.VISIBLE);
                bindDownloadState(bean);
            } else if (bean.isDownloadComplete() && !bean.isLocalDiskFile()) {
                rotateImage.stopRotation();
                if (bean.isLocalCache()) {
                    rotateImage.setImageResource(R.mipmap.v3_ic_finish);
                    rotateImage.setVisibility(View.VISIBLE);
                } else {
                    rotateImage.setVisibility(View.GONE);
                }
            } else {
                rotateImage.stopRotation();
                rotateImage.setVisibility(View.GONE);
            }
        }

        /**
         * Each state rewrites infoText through loadListItemInfo with its own status string. Later
         * checks override earlier ones, so failure wins over waiting or paused.
         */
        private void bindDownloadState(final FileBean bean) {
            if (bean.isDownloading()) {
                // Here the progress label is used as a format string. For a P2P download at 45 the
                // argument is "45.0", and otherwise it is "45".
                FileInfoLoader.loadListItemInfo(infoText, String.format(getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_progress) ,
                        bean.getDownload_progress() + (bean.isP2pDownload() ? ".0" : "")), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotation();
            } else {
                rotateImage.stopRotation();
            }
            if (bean.isDownloadNoWifiWaiting()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.waiting_phoneConnectWifi), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isDownloadQueueing()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.download_waiting), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isDownloadPause()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_waiting), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isDownloadFailed()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.download_failed), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }
        }

        /**
         * Mirrors bindDownloadState for uploads. The failed state is checked last, so its text and
         * fail icon take precedence.
         */
        private void bindUploadState(final FileBean bean) {
            if (bean.isUploading()) {
                FileInfoLoader.loadListItemInfo(infoText, String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadProgress), String.valueOf(bean.getUpload_progress())), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotation();
            } else {
                rotateImage.stopRotation();
            }
            if (bean.isUploadNoWifiWaiting()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.waiting_phoneConnectWifi), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isUploadQueueing()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.upload_waiting), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isUploadPause()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (bean.isUploadFailed()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed), bean);
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }
        }

        @Override
        public void updateCheckState(FileBean bean) {
            // List rows use a different pair of check icons from grid cells, but the same
            // selectFileSet test.
            checkImage.setImageResource(selectFileSet.contains(bean) ? R.mipmap.icon_file_list_check_true : R.mipmap.icon_file_list_item_check_false);
        }
    }
}
