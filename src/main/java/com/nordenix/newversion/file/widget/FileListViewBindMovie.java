/*
 * Shows a file list whose rows use the operation item layout, filling each row's icon, title and
 * info from a FileBean and passing row taps to the inherited item-click listener. The base list
 * view calls the create method for each new row and the bind method each time a row shows a bean.
 * Only the list variant builds a row holder; the image variant returns null and binds nothing.
 * Each bind sets every view's visibility again, so a recycled row keeps nothing from the bean it
 * showed before.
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

/**
 * 文件列表中，绑定电影的
 */
public class FileListViewBindMovie extends AbsFileListView {

    public FileListViewBindMovie(Context context) {
        super(context);
    }

    public FileListViewBindMovie(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewBindMovie(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself; the holder
        // looks up its five child views once, so later binds skip the lookups.
        return new OperationItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_operation, parent, false));
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean bean, int position) {

    }


    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder viewHolder, final FileBean bean, int position) {
        // The cast holds because every list holder comes from the create method above.
        OperationItemViewHolder holder = (OperationItemViewHolder) viewHolder;
        holder.bind(bean);

        // A new listener is set on each bind so the click reports the bean shown now, not one from
        // an earlier use of this recycled row.
        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fileItemClickListener.onFileItemClick(bean);
            }
        });
    }

    private class OperationItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImageView;
        private ImageView mediaImageView;
        private ImageView videoImageView;
        private TextView titleView;
        private TextView infoView;

        OperationItemViewHolder(View itemView) {
            super(itemView);
            fileImageView = (ImageView) itemView.findViewById(R.id.file_view_operation_item_file_image);
            mediaImageView = (ImageView) itemView.findViewById(R.id.file_view_operation_item_media_image);
            videoImageView = (ImageView) itemView.findViewById(R.id.file_view_operation_item_video);
            titleView = (TextView) itemView.findViewById(R.id.file_view_operation_item_title);
            infoView = (TextView) itemView.findViewById(R.id.file_view_operation_item_info);
        }

        void bind(FileBean bean) {
            // The icon is chosen in priority order: a thunder download comes first, then a local
            // disk root or drive, then the inherited share-root flag, and only otherwise does the
            // loader pick the images. For example, a bean that is a local drive while isShareRoot
            // is true still gets the disk icon.
            if (bean.isThunderDownload()) {
                fileImageView.setVisibility(VISIBLE);
                mediaImageView.setVisibility(INVISIBLE);
                fileImageView.setImageResource(R.mipmap.v3_ic_thunder_download);
            } else {
                if (bean.isLocalDiskRoot() || bean.isLocalDiskDrive()) {
                    fileImageView.setVisibility(VISIBLE);
                    mediaImageView.setVisibility(INVISIBLE);
                    fileImageView.setImageResource(R.mipmap.v3_ic_hd_2);
                } else if (isShareRoot) {
                    fileImageView.setVisibility(VISIBLE);
                    mediaImageView.setVisibility(INVISIBLE);
                    fileImageView.setImageResource(R.mipmap.v3_ic_share_folder);
                } else {
                    FileInfoLoader.loadImageInfo(bean, fileImageView, mediaImageView, videoImageView);
                }
            }

            // This runs after the loader call, so the video badge here always follows isVideo,
            // whatever the loader did with that view.
            videoImageView.setVisibility(bean.isVideo() ? VISIBLE : GONE);

            titleView.setText(bean.getName());
            // Only files get their info text loaded; folders skip the load and the next line hides
            // the info view.
            if (!bean.isDir()) {
                FileInfoLoader.loadListItemInfo(infoView, bean);
            }
            infoView.setVisibility(bean.isDir() ? GONE : VISIBLE);
        }
    }
}
