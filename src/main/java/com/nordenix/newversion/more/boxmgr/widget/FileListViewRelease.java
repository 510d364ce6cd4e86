/*
 * Shows files as rows, each with a check icon, and lets the user toggle rows in and out of the
 * selectFileSet inherited from AbsFileListView. Binding reads the set to draw each row's check
 * mark. A row click changes the row's membership and redraws only that row's icon. The sizes of
 * all selected files are then summed and passed to the listener registered through
 * setOnSelectSizeChangeListener. That listener has to be set before the first click, because
 * refreshClickInfo calls it without a null check.
 */
package com.nordenix.newversion.more.boxmgr.widget;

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
import com.nordenix.newversion.file.widget.AbsFileListView;
import com.nordenix.newversion.file.widget.FileInfoLoader;

public class FileListViewRelease extends AbsFileListView {

    /**
     * Receives the new total after every toggle.
     */
    private OnSelectSizeChangeListener onSelectSizeChangeListener;

    /**
     * size is the sum of getSize over every file in the selection at the moment of the click.
     */
    public interface OnSelectSizeChangeListener {
        void onSelectChange(long size);
    }

    public FileListViewRelease(Context context) {
        super(context);
    }

    public FileListViewRelease(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewRelease(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        return new ListItemViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.v3_file_list_item_release, parent, false));
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder parent, FileBean bean, int position) {

    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder parent, final FileBean bean, int position) {
        // List rows are created by onCreateListViewHolder, so the holder here is a
        // ListItemViewHolder.
        final ListItemViewHolder itemHolder = (ListItemViewHolder) parent;
        // The check state is set on every bind because a recycled holder still shows the icon of
        // the file it held before.
        itemHolder.setChecked(selectFileSet.contains(bean));
        itemHolder.bindFile(bean);
        // A new listener is attached on each bind, so a click acts on the bean the recycled row
        // shows now. That bean is captured as a final.
        itemHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same set decides both the branch and the icon, so the icon stays in step
                // with membership.
                if (selectFileSet.contains(bean)) {
                    selectFileSet.remove(bean);
                    itemHolder.setChecked(false);
                } else {
                    selectFileSet.add(bean);
                    itemHolder.setChecked(true);
                }
                // Runs after the set has changed, so the reported total already includes this
                // click.
                refreshClickInfo();
            }
        });
    }

    /**
     * Recomputes the total from scratch over the whole set. For example, selected sizes 100 and
     * 250 give 350, and an empty set gives 0.
     */
    private void refreshClickInfo() {
        long selectTotalSize = 0;
        for (FileBean bean : selectFileSet) {
            selectTotalSize += bean.getSize();
        }
        onSelectSizeChangeListener.onSelectChange(selectTotalSize);
    }

    /**
     * Empties the selection without redrawing rows or calling the listener. Visible check icons
     * change only when rows are bound again.
     */
    public void releaseSelectFile() {
        selectFileSet.clear();
    }

    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView videoView;
        private ImageView imageView;
        private ImageView mediaImageView;

        private ImageView checkView;
        private TextView titleView;
        private TextView infoView;

        ListItemViewHolder(View itemView) {
            super(itemView);
            videoView = (ImageView) itemView.findViewById(R.id.v3_release_item_video);
            imageView = (ImageView) itemView.findViewById(R.id.v3_release_item_image);
            mediaImageView = (ImageView) itemView.findViewById(R.id.v3_release_item_media_image);
            checkView = (ImageView) itemView.findViewById(R.id.v3_release_item_check);
            titleView = (TextView) itemView.findViewById(R.id.v3_release_item_title);
            infoView = (TextView) itemView.findViewById(R.id.v3_release_item_info);
        }

        /**
         * videoView is hidden first so that a recycled row drops a video marker left by an earlier
         * file. loadImageInfo then receives it and may show it again.
         */
        void bindFile(FileBean bean) {
            videoView.setVisibility(GONE);
            FileInfoLoader.loadImageInfo(bean, imageView, mediaImageView, videoView);
            FileInfoLoader.loadListItemInfo(infoView, bean);
            titleView.setText(bean.getName());
        }

        void setChecked(boolean isChecked) {
            checkView.setImageResource(isChecked ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
        }
    }

    public void setOnSelectSizeChangeListener(OnSelectSizeChangeListener listener) {
        this.onSelectSizeChangeListener = listener;
    }
}
