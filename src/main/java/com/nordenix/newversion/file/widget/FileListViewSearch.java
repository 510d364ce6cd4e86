/*
 * Shows search results in the base file list view and highlights each occurrence of the query, set
 * through setKeyText, in the file names. Only the list-row hooks produce rows.
 * onBindListViewHolder binds the holder, turns off long-press and sends row taps to the base
 * view's fileItemClickListener. The holder's separate click area opens a FileMenuPartCustom menu
 * for that one file, using the share menu type for shared files and the search type otherwise.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.widget.FileMenuPartCustom;

import java.util.ArrayList;
import java.util.List;

public class FileListViewSearch extends AbsFileListView {

    /**
     * Must be set through setKeyText before rows are bound, because highlightKeyword reads its
     * length.
     */
    private String keyText;

    public FileListViewSearch(Context context) {
        super(context);
    }

    public FileListViewSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateImageViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent) {
        return new SearchViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.v3_file_view_item_search_list, parent, false));
    }

    @Override
    public void onBindImageViewHolder(RecyclerView.ViewHolder holder, FileBean bean, int position) {
    }

    @Override
    public void onBindListViewHolder(RecyclerView.ViewHolder holder, final FileBean bean, final int position) {
        ((SearchViewHolder) holder).bind(bean);
        // Reset on every bind so the row does not react to long-presses.
        holder.itemView.setLongClickable(false);
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fileItemClickListener.onFileItemClick(bean);
            }
        });
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileImage, mediaImage, videoIcon;
        private CardView cardView;
        private View clickArea;
        private TextView titleText, infoText;

        SearchViewHolder(View itemView) {
            super(itemView);
            this.fileImage = itemView.findViewById(R.id.file_view_search_item_image);       // 文件图标
            this.mediaImage = itemView.findViewById(R.id.file_view_search_item_media_image);// 媒体图片
            this.videoIcon = itemView.findViewById(R.id.file_view_search_item_video);       // 视频播放图标
            this.cardView = itemView.findViewById(R.id.file_view_normal_item_media_image_card);
            this.clickArea = itemView.findViewById(R.id.file_view_search_item_click);
            this.titleText = itemView.findViewById(R.id.file_view_search_item_title);
            this.infoText = itemView.findViewById(R.id.file_view_search_item_info);
        }

        void bind(final FileBean fileBean) {
            // Hidden first so a recycled row does not keep the badge from its previous file. The
            // loader receives videoIcon and the card view along with both images.
            videoIcon.setVisibility(View.GONE);
            FileInfoLoader.loadImageInfo(fileBean, fileImage, mediaImage, cardView, videoIcon);
            FileInfoLoader.loadListItemInfo(infoText, fileBean);
            highlightKeyword(fileBean.getName());
            clickArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu is built against ChainedApp's current activity, not this view's
                    // context. It gets a one-element list, so its actions apply to this file only.
                    FileMenuPartCustom fileMenuPart = new FileMenuPartCustom(ChainedApp.getCurrentActivity());
                    List<FileBean> fileBeanList = new ArrayList<>();
                    fileBeanList.add(fileBean);
                    if (fileBean.isShare()) {
                        fileMenuPart.setOperationItems(FileMenuPartCustom.FileSystemType.share, fileBeanList);
                    } else {
                        fileMenuPart.setOperationItems(FileMenuPartCustom.FileSystemType.search, fileBeanList);
                    }
                    fileMenuPart.showAlert(null, null);
                }
            });
        }

        /**
         * Tries every start index and compares exact, case-sensitive substrings, so overlapping
         * matches count: the name "aaa" with key "aa" matches at 0 and 1. Each match gets a blue
         * foreground span keyLen characters long. A name shorter than the key gets no spans.
         */
        private void highlightKeyword(String s) {
            ArrayList<Integer> indexList = new ArrayList<>();
            int keyLen = keyText.length();
            for (int i = 0; i <= s.length() - keyLen; i++) {
                String temp = s.substring(i, i + keyLen);
                if (temp.equals(keyText)) {
                    indexList.add(i);
                }
            }
            SpannableString spannableString = new SpannableString(s);
            for (Integer index : indexList) {
                spannableString.setSpan(new ForegroundColorSpan(0xFF007EE5), index, index + keyLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            titleText.setText(spannableString);
        }
    }
}
