/*
 * Renders a file list whose rows show a date header whenever a file's operation day differs from
 * the row above, and manages selection through row taps, long presses and a separate click area.
 * onCreateListViewHolder inflates each row into a DateListViewHolder. onBindListViewHolder binds
 * the row's details, click area and transfer status, then decides whether the whole row gets click
 * handlers. Selection lives in the inherited selectFileSet. Each handler toggles membership,
 * redraws the check mark through FileItemSelectable.updateSelection, reports the new count to
 * selectChangeListener, and turns select mode off when the set empties.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.format.Formater;

import java.util.Date;

public class FileListDateViewNormal extends AbsFileListView {
    /**
     * Read in bindDetails on each bind. The setter does not refresh rows already on screen, so a
     * change shows only when a row is bound again.
     */
    private boolean showOwner;
    /**
     * When false, the mark icon is hidden even for marked files. Like showOwner, a change takes
     * effect on the next bind.
     */
    private boolean showMark;

    public FileListDateViewNormal(Context context) {
        super(context);
    }

    public FileListDateViewNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListDateViewNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself. Every
        // list row is a DateListViewHolder, which onBindListViewHolder casts back to.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.file_date_list_view_item, parent, false);
        return new DateListViewHolder(v);
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean file, int position) {

    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, FileBean file, int position) {
        ((DateListViewHolder) holder).bind(file, position);
        // The row's views are bound first. Row-level listeners are attached only when
        // checkFileItemClickable returns true, and the cast to FileItemSelectable holds because
        // list holders are DateListViewHolder.
        if (checkFileItemClickable(holder, file)) {
            holder.itemView.setOnLongClickListener(getItemViewLongClickListener((FileItemSelectable) holder, file));
            holder.itemView.setOnClickListener(getItemViewClickListener((FileItemSelectable) holder, file));
        }
    }

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }

    /**
     * 检查项是否全局可点击及长按(是否选择模式)
     *
     * @return 是否应该再加上itemView的click和longClick
     */
    private boolean checkFileItemClickable(RecyclerView.ViewHolder holder, final FileBean file) {
        // Rows in upload or download state take neither taps nor long presses. Only the clickable
        // flags are cleared here, and the caller then skips attaching listeners.
        if (file.isUploadStatus() || file.isDownloadStatus()) {
            holder.itemView.setLongClickable(false);
            holder.itemView.setClickable(false);
            return false;
        }
        // Disk drives and thunder downloads open on a plain tap and never start selection with a
        // long press.
        if (file.isLocalDiskDrive() || file.isThunderDownload()) {
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileItemClickListener.onFileItemClick(file);
                }
            });
            // setOnClickListener just above makes the view clickable again. In select mode the
            // flag must therefore be cleared after it, which keeps these rows out of selection.
            if (isSelectMode()) {
                holder.itemView.setClickable(false);
            }
            holder.itemView.setLongClickable(false);
            return false;
        }
        return true;
    }

    /**
     * Builds the whole-row tap handler. In select mode a tap toggles the file in selectFileSet,
     * redraws its check mark and reports the count; outside select mode it opens the file through
     * fileItemClickListener.
     */
    private OnClickListener getItemViewClickListener(final FileItemSelectable selectable, final FileBean file) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectMode()) {
                    if (selectFileSet.contains(file)) {
                        selectFileSet.remove(file);
                    } else {
                        selectFileSet.add(file);
                    }
                    selectable.updateSelection(file);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }

                    // Example: with one file selected, tapping it removes it, the count becomes 0,
                    // and select mode is switched off.
                    if (selectFileSet.size() == 0) {
                        setSelectMode(false);
                    }
                } else {
                    fileItemClickListener.onFileItemClick(file);
                }
            }
        };
    }

    /**
     * In select mode a long press toggles the file like a tap. Otherwise it turns select mode on
     * and adds this file, so starting from an empty set the reported count is 1.
     */
    private OnLongClickListener getItemViewLongClickListener(final FileItemSelectable selectable, final FileBean file) {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isSelectMode()) {
                    if (selectFileSet.contains(file)) {
                        selectFileSet.remove(file);
                    } else {
                        selectFileSet.add(file);
                    }
                    selectable.updateSelection(file);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                    if (selectFileSet.size() == 0) {
                        setSelectMode(false);
                    }
                } else {
                    setSelectMode(true);
                    selectFileSet.add(file);
                    selectable.updateSelection(file);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectCountChange(selectFileSet.size());
                    }
                }
                // Returning true consumes the long press, so the row's tap handler does not also
                // fire for the same gesture.
                return true;
            }
        };
    }

    @Override
    public void setFileListData(FileListBean listBean) {
        super.setFileListData(listBean);
    }

    /**
     * Lets the row handlers redraw a row's check mark without depending on the holder class.
     * DateListViewHolder implements it.
     */
    private interface FileItemSelectable {
        void updateSelection(FileBean file);
    }

    /**
     * Holds one row's views, looked up once in the constructor and rebound for each file in bind.
     */
    private class DateListViewHolder extends RecyclerView.ViewHolder implements FileItemSelectable {
        private CustomFrameLayout customFrame;
        private CustomRotateImage rotateImage;

        private ImageView fileImage;
        private ImageView mediaImage;
        private View mediaImageCard;
        private ImageView checkImage;
        private ImageView videoImage;
        private TextView titleText;
        private TextView infoText;
        private TextView ownerText;
        private ImageView markImage;
        private TextView dateText;
        private LinearLayout dateLayout;

        private View clickView;
        private View funView;

        DateListViewHolder(View itemView) {
            super(itemView);
            rotateImage = (CustomRotateImage) itemView.findViewById(R.id.file_view_normal_item_rotate);
            fileImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_file_image);
            mediaImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_media_image);
            mediaImageCard = itemView.findViewById(R.id.file_view_normal_item_media_image_card);
            checkImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_check);
            videoImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video);
            titleText = (TextView) itemView.findViewById(R.id.file_view_normal_item_title);
            infoText = (TextView) itemView.findViewById(R.id.file_view_normal_item_info);
            ownerText = (TextView) itemView.findViewById(R.id.file_view_normal_item_owner);
            markImage = (ImageView) itemView.findViewById(R.id.file_view_normal_item_mark);
            dateText = (TextView) itemView.findViewById(R.id.tv_file_date);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.ll_file_date);

            clickView = itemView.findViewById(R.id.file_view_normal_item_click);
            funView = itemView.findViewById(R.id.file_view_normal_item_fun);

            customFrame = (CustomFrameLayout) itemView.findViewById(R.id.file_view_normal_item_custom);
            // Registers the progress view and the click area as the two children customFrame
            // switches between. bindDetails later picks one with showForeground.
            customFrame.setList(new int[]{R.id.file_view_normal_item_progress, R.id.file_view_normal_item_click});
        }

        /**
         * Order matters: bindDetails sets the info text first, and bindStatus may replace it with
         * progress or state text for uploading or downloading files.
         */
        void bind(final FileBean file, int position) {
            bindDetails(file, position);
            bindClickArea(file);
            bindStatus(file);
        }

        private void bindDetails(final FileBean file, int position) {
            //判断是否显示日期
            boolean isShowDate = false;
            // Rows past the end of the list get no date header. Otherwise the first row always
            // gets one, and any later row gets one only when its calendar day differs from the
            // previous row's, so each day forms one group under a single header.
            if (fileListBean.getFileBeanList().size() > position) {
                if (position == 0) {//是第一个显示日期
                    isShowDate = true;
                } else {//不是第一个,获取前一个与后一个对比
                    FileBean fileBeforePosition = fileListBean.getFileBeanList().get(position - 1);
                    // Operation times are multiplied by 1000 to give the milliseconds Date
                    // expects, and the long literal keeps the product in long arithmetic. getYear,
                    // getMonth and getDate use the device's default time zone, so 23:30 and 00:10
                    // on consecutive days give separate headers.
                    Date fileBeforePosition_Time = new Date(fileBeforePosition.getOperationTime() * 1000L);
                    Date currPosition_Time = new Date(file.getOperationTime() * 1000L);
                    if (currPosition_Time.getYear() != fileBeforePosition_Time.getYear()
                            || currPosition_Time.getMonth() != fileBeforePosition_Time.getMonth()
                            || currPosition_Time.getDate() != fileBeforePosition_Time.getDate()) {
                        //与前一个不是同一天, 显示日期
                        isShowDate = true;
                    } else {
                        //前后日期相同,不显示日期
                        isShowDate = false;
                    }
                }
            }

            //bindImageInfo
            videoImage.setVisibility(View.GONE);
            // Disk drives show a fixed drive icon and free/total size text instead of a thumbnail.
            // The media views use INVISIBLE, so they still keep their space in the layout.
            if (file.isLocalDiskDrive()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                mediaImageCard.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_hd_2);
                infoText.setText(String.format(getContext().getResources().getString(R.string.progress_availableAndTotal),
                        Formater.formatBytes(file.getDiskAvailableSize()), Formater.formatBytes(file.getDiskTotalSize())));
            } else if (file.isThunderDownload()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                mediaImageCard.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_thunder_download);
                FileInfoLoader.loadListItemInfo(infoText, file, true);
            } else {
                FileInfoLoader.loadImageInfo(file, fileImage, mediaImage, videoImage);
                // The media card frame is shown only when the file name classifies as video or
                // image.
                FileClassification fileExtend = FileClassification.getFileExtend(file.getName());
                boolean isVideoOrImage = fileExtend == FileClassification.VIDEO || fileExtend == FileClassification.IMAGE;
                if (isVideoOrImage) {
                    mediaImageCard.setVisibility(View.VISIBLE);
                } else {
                    mediaImageCard.setVisibility(View.INVISIBLE);
                }
                FileInfoLoader.loadListItemInfo(infoText, file, true);
            }


            //bindDateInfo
            if (isShowDate && file.getOperationTime() > 0) {
                // The header needs both the grouping result above and a positive operation time. A
                // file with a zero time gets no header, even as the first row.
                dateLayout.setVisibility(View.VISIBLE);
                dateText.setText(TimeUtil.formatDate(file.getOperationTime()));
            } else {
                dateLayout.setVisibility(View.GONE);
            }


            //bindShareInfo
            ownerText.setVisibility(View.GONE);
            // The owner line is hidden at the start of each bind, so a recycled row never keeps a
            // previous owner. It is shown only when showOwner is set and the cluster manager
            // returns a user for the file's owner uid.
            if (showOwner) {
                UserList.User user = ModuleMgr.getClusterMgr().getUser(file.getOwner_app_uid());
                if (user != null) {
                    ownerText.setVisibility(View.VISIBLE);
                    ownerText.setText(String.format(getContext().getResources().getString(R.string.share_mainTableView_file_owner), user.getNickname()));
                }
            }

            //bindMarkInfo
            if (showMark) {
                if (file.isMarked()) {
                    markImage.setVisibility(View.VISIBLE);
                } else {
                    markImage.setVisibility(View.GONE);
                }
            } else {
                markImage.setVisibility(View.GONE);
            }


            //bindTitle
            titleText.setText(file.getName());


            //绑定点击事件
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click area always selects. Outside select mode it turns select mode on
                    // and adds the file; in select mode it toggles. The empty check below runs
                    // after both branches, but after the first the set holds at least this file,
                    // so only toggling a file off can end select mode.
                    if (isSelectMode()) {
                        if (selectFileSet.contains(file)) {
                            selectFileSet.remove(file);
                        } else {
                            selectFileSet.add(file);
                        }
                        updateSelection(file);
                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectCountChange(selectFileSet.size());
                        }
                    } else {
                        setSelectMode(true);
                        selectFileSet.add(file);
                        updateSelection(file);
                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectCountChange(selectFileSet.size());
                        }
                    }

                    if (selectFileSet.size() == 0) {
                        setSelectMode(false);
                    }
                }
            });


            // Passes the progress id while the file is operating and the click-area id otherwise.
            customFrame.showForeground(file.isOperating() ? R.id.file_view_normal_item_progress : R.id.file_view_normal_item_click);
        }

        private void bindClickArea(FileBean file) {
            // Disk drives and thunder downloads get no click area; checkFileItemClickable gives
            // them a plain row tap instead. The check mark is redrawn for every file, so a
            // recycled row shows the current selection.
            boolean isDisplayClickArea = !(file.isLocalDiskDrive() || file.isThunderDownload());
            clickView.setVisibility(isDisplayClickArea ? View.VISIBLE : View.GONE);
            updateSelection(file);
        }

        private void bindStatus(FileBean file) {
            // Upload state is checked first. Download states apply only to files that are not
            // local-disk files. A finished download shows the finish icon only when a local cache
            // exists; otherwise the indicator is hidden.
            if (file.isUploadStatus()) {
                rotateImage.setVisibility(View.VISIBLE);
                bindUploadState(file);
            } else if (file.isDownloadStatus() && !file.isLocalDiskFile()) {
                rotateImage.setVisibility(View.VISIBLE);
                bindDownloadState(file);
            } else if (file.isDownloadComplete() && !file.isLocalDiskFile()) {
                rotateImage.stopRotation();
                if (file.isLocalCache()) {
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

        private void bindDownloadState(FileBean file) {
            // The state checks below are separate ifs, so when several hold, the last one's text
            // and icon win. The rotation runs only while downloading. P2P downloads get ".0"
            // appended, so an integer progress of 42 reads 42.0.
            if (file.isDownloading()) {
                FileInfoLoader.loadListItemInfo(infoText, String.format(
                        FileListDateViewNormal.this.getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_progress)
                        , (file.getDownload_progress() + (file.isP2pDownload() ? ".0" : ""))), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotation();
            } else {
                rotateImage.stopRotation();
            }
            if (file.isDownloadNoWifiWaiting()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.waiting_phoneConnectWifi), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (file.isDownloadQueueing()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.download_waiting), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (file.isDownloadPause()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_download_state_waiting), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (file.isDownloadFailed()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.download_failed), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }
        }

        private void bindUploadState(FileBean file) {
            // Same pattern as bindDownloadState: the rotation runs only while uploading, and each
            // later matching state overwrites the text and icon set before it.
            if (file.isUploading()) {
                FileInfoLoader.loadListItemInfo(infoText, String.format(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadProgress)
                        , String.valueOf(file.getUpload_progress())), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
                rotateImage.startRotation();
            } else {
                rotateImage.stopRotation();
            }
            if (file.isUploadNoWifiWaiting()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.waiting_phoneConnectWifi), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (file.isUploadQueueing()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.upload_waiting), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (file.isUploadPause()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_waiting), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_rotate);
            }
            if (file.isUploadFailed()) {
                FileInfoLoader.loadListItemInfo(infoText, getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed), file);
                rotateImage.setImageResource(R.mipmap.v3_ic_fail);
            }
        }

        /**
         * Reads selectFileSet on every call, so the check mark is right whether this runs during
         * bind or right after a toggle.
         */
        @Override
        public void updateSelection(FileBean file) {
            //选择模式
            checkImage.setImageResource(selectFileSet.contains(file) ? R.mipmap.icon_file_list_check_true : R.mipmap.icon_file_list_item_check_false);
        }
    }
}
