/*
 * Renders rows of a file list in an operation mode by filling the base view's list-row hooks; the
 * image-mode hooks create and bind nothing. Each row is inflated in onCreateListViewHolder.
 * onBindListViewHolder then hands the bean to the holder's bindData and wires a row click that
 * passes only directories to the base view's fileItemClickListener. bindData chooses the icon from
 * the bean type or the base view's isShareRoot flag, and greys out files while directories keep
 * dark text.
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
import com.nordenix.intergration.bean.file.FileBean;

public class FileListViewOperation extends AbsFileListView {
    public FileListViewOperation(Context context) {
        super(context);
    }

    public FileListViewOperation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewOperation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        return new OperationViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_operation, parent, false));
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean bean, int position) {
    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, final FileBean bean, int position) {
        ((OperationViewHolder) holder).bindData(bean);
        // Files get a null listener rather than none being set, so a recycled row that last showed
        // a directory stops passing clicks on; only directory rows can be tapped through.
        holder.itemView.setOnClickListener(!bean.isDir() ? null : new OnClickListener() {
            @Override
            public void onClick(View view) {
                fileItemClickListener.onFileItemClick(bean);
            }
        });
    }

    private class OperationViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImage, mediaImage, videoIcon;
        private TextView titleText, infoText;

        OperationViewHolder(View itemView) {
            super(itemView);
            this.fileImage = itemView.findViewById(R.id.file_view_operation_item_file_image);
            this.mediaImage = itemView.findViewById(R.id.file_view_operation_item_media_image);
            this.videoIcon = itemView.findViewById(R.id.file_view_operation_item_video);
            this.titleText = itemView.findViewById(R.id.file_view_operation_item_title);
            this.infoText = itemView.findViewById(R.id.file_view_operation_item_info);
        }

        void bindData(FileBean fileBean) {
            // Local disk roots and drives, and every entry while isShareRoot is set, get a fixed
            // icon with the media image hidden. INVISIBLE keeps its space in the layout. Other
            // beans hand all three image views to FileInfoLoader.
            if (fileBean.isLocalDiskRoot() || fileBean.isLocalDiskDrive()) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_hd_2);
            } else if (isShareRoot) {
                fileImage.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.INVISIBLE);
                fileImage.setImageResource(R.mipmap.v3_ic_share_folder);
            } else {
                FileInfoLoader.loadImageInfo(fileBean, fileImage, mediaImage, videoIcon);
            }
            // Set after the branch above, so the video badge follows the bean's isVideo flag
            // whichever branch ran.
            videoIcon.setVisibility(fileBean.isVideo() ? View.VISIBLE : View.GONE);
            titleText.setText(fileBean.getName());
            // Colors and visibility are set in both branches so a recycled row carries nothing
            // over from the file it showed before.
            if (fileBean.isDir()) {
                infoText.setVisibility(View.GONE);
                titleText.setTextColor(0xFF1B1B1B);
            } else {
                infoText.setVisibility(View.VISIBLE);
                titleText.setTextColor(0xFFBFBFBF);
                infoText.setTextColor(0xFFBFBFBF);
                FileInfoLoader.loadListItemInfo(infoText, fileBean);
            }
        }

    }
}
