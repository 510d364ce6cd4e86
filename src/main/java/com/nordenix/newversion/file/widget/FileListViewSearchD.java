/*
 * Lists disk search results followed by a footer row and highlights the keyword in each file name.
 * setFileListData passes a FileListBean and keyword to the static SearchDAdapter, which stores the
 * bean list, the hasNext flag and the keyword and redraws everything. Result rows pass taps to the
 * OnFileItemClickListener registered through setOnFileItemClickListener, and their click area
 * opens a searchDisk FileMenuPartCustom. The footer after the last result shows a searching view
 * while hasNext is true and folder and file counts once it is false.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.widget.FileMenuPartCustom;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FileListViewSearchD extends LinearLayout {
    private SearchDAdapter searchViewAdapter;

    public FileListViewSearchD(Context context) {
        super(context);
        initFileSearchD();
    }

    public FileListViewSearchD(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFileSearchD();
    }

    public FileListViewSearchD(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileSearchD();
    }

    private void initFileSearchD() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_list_view_search_d, this);
        RecyclerView recyclerView = findViewById(R.id.v3_file_search_list_d);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // No item animator and a fixed size: each setData redraws through notifyDataSetChanged,
        // and changes in adapter content do not make the RecyclerView re-measure its own size.
        recyclerView.setItemAnimator(null);
        // Only type 0, the result rows, gets a pool of 50; the single footer type keeps the
        // default pool size.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 50);
        recyclerView.setHasFixedSize(true);
        this.searchViewAdapter = new SearchDAdapter(getContext());
        recyclerView.setAdapter(searchViewAdapter);
    }

    /**
     * fileListBean must not be null, because setData reads its list and hasNext at once.
     */
    public void setFileListData(FileListBean fileListBean, String keyWord) {
        this.searchViewAdapter.setData(fileListBean, keyWord);
    }

    public void setOnFileItemClickListener(OnFileItemClickListener listener) {
        if (null != searchViewAdapter) {
            searchViewAdapter.setListener(listener);
        }
    }

    /**
     * Because the class is static, it keeps its own Context for inflating rows and for loading the
     * footer strings.
     */
    private static class SearchDAdapter extends RecyclerView.Adapter {
        private List<FileBean> fileBeans;
        private FileListBean fileListBean;
        private boolean hasNext;
        private Context context;
        private OnFileItemClickListener listener;
        private String keyText;

        SearchDAdapter(Context context) {
            this.context = context;
            this.keyText = "";
        }

        /**
         * Replaces all state at once and redraws every row. The stored keyword is what result rows
         * highlight from then on.
         */
        void setData(FileListBean fileListBean, String keyWord) {
            this.fileBeans = fileListBean.getFileBeanList();
            this.fileListBean = fileListBean;
            this.hasNext = fileListBean.hasNext();
            this.keyText = keyWord;
            notifyDataSetChanged();
        }

        void setListener(OnFileItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 1 inflates the footer, and any other type gets a result row.
            switch (viewType) {
                case 1:
                    holder = new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_file_search_item_foot, parent, false));
                    break;
                default:
                    holder = new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_file_view_item_search_list, parent, false));
                    break;
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case 0:
                    final FileBean itemFileBean = fileBeans.get(position);
                    bindItem((ResultViewHolder) holder, itemFileBean);
                    break;
                case 1:
                    bindFooter((FooterViewHolder) holder);
                    break;
                default:
                    break;
            }

        }

        private void bindItem(ResultViewHolder holder, final FileBean fileBean) {
            holder.bind(fileBean);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onFileItemClick(fileBean);
                    }
                }
            });
        }


        private void bindFooter(FooterViewHolder holder) {
            // While hasNext is true the footer shows the searching view. Once it is false, the
            // footer shows counts from the directory and file lists of the same FileListBean.
            if (!hasNext) {
                holder.setCounts(fileListBean.getDirList().size(), fileListBean.getFileList().size());
            } else {
                holder.showSearching();
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list shows nothing, not even the footer. Otherwise one extra row is
            // added, e.g. 3 results give a count of 4.
            return fileBeans == null || fileBeans.size() == 0 ? 0 : fileBeans.size() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            // Only reached when the list is non-empty, so a position equal to its size is the
            // trailing footer: with 3 results, positions 0 to 2 are type 0 and position 3 is type
            // 1.
            return position == fileBeans.size() ? 1 : 0;
        }


        private class ResultViewHolder extends RecyclerView.ViewHolder {
            private ImageView mediaImage, videoIcon, fileImage;
            private View clickArea;
            private TextView titleText, infoText;

            ResultViewHolder(View itemView) {
                super(itemView);
                this.mediaImage = itemView.findViewById(R.id.file_view_search_item_media_image);
                this.videoIcon = itemView.findViewById(R.id.file_view_search_item_video);
                this.fileImage = itemView.findViewById(R.id.file_view_search_item_image);
                this.clickArea = itemView.findViewById(R.id.file_view_search_item_click);
                this.titleText = itemView.findViewById(R.id.file_view_search_item_title);
                this.infoText = itemView.findViewById(R.id.file_view_search_item_info);
            }

            void bind(final FileBean fileBean) {
                FileInfoLoader.loadImageInfo(fileBean, fileImage, mediaImage, videoIcon);
                FileInfoLoader.loadListItemInfo(infoText, fileBean);
                // Set after the loader so the badge follows the bean's isVideo flag on every bind.
                videoIcon.setVisibility(fileBean.isVideo() ? View.VISIBLE : View.GONE);
                highlightKeyword(fileBean.getName());
                clickArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FileMenuPartCustom fileMenuPart = new FileMenuPartCustom(ChainedApp.getCurrentActivity());
                        List<FileBean> fileBeanList = new ArrayList<>();
                        fileBeanList.add(fileBean);
                        // Every result uses the searchDisk menu type, and the one-bean list limits
                        // the menu's actions to this file.
                        fileMenuPart.setOperationItems(FileMenuPartCustom.FileSystemType.searchDisk, fileBeanList);
                        fileMenuPart.showAlert(null, null);
                    }
                });
            }

            /**
             * Exact, case-sensitive scan over every start index: with key "ab", the name "abab"
             * gets blue spans over 0 to 2 and 2 to 4.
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

        private class FooterViewHolder extends RecyclerView.ViewHolder {
            private CustomFrameLayout footerView;
            private TextView infoText;

            FooterViewHolder(View itemView) {
                super(itemView);
                this.footerView = itemView.findViewById(R.id.v3_file_search_foot_custom);
                this.infoText = itemView.findViewById(R.id.v3_file_search_foot_info);
                // Gives the footer's CustomFrameLayout the ids of the info text and the searching
                // view, the same two ids later passed to showForeground.
                footerView.setList(new int[]{R.id.v3_file_search_foot_info, R.id.v3_file_search_foot_searching});
            }

            /**
             * Chooses the string by which count is zero. No folders uses the file-only text, no
             * files uses the folder-only text, and otherwise both numbers show. With 0 folders and
             * 0 files, the file-only text shows 0.
             */
            void setCounts(int folderNum, int fileNum) {
                footerView.showForeground(R.id.v3_file_search_foot_info);
                if (folderNum == 0) {
                    infoText.setText(String.format(context.getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(fileNum)));
                } else if (fileNum == 0) {
                    infoText.setText(String.format(context.getResources().getString(R.string.file_tableFooter_title_onlyFolder), String.valueOf(folderNum)));
                } else {
                    infoText.setText(String.format(context.getResources().getString(R.string.file_tableFooter_title), String.valueOf(folderNum), String.valueOf(fileNum)));
                }
            }

            void showSearching() {
                footerView.showForeground(R.id.v3_file_search_foot_searching);
            }
        }
    }

    public interface OnFileItemClickListener {
        void onFileItemClick(FileBean fileBean);
    }
}
