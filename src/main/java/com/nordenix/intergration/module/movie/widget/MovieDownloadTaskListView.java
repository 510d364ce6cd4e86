/*
 * A compound LinearLayout that shows a header with the current tab title and item count, an
 * optional pause/continue icon, and a RecyclerView of download tasks. The host drives it through
 * setters: setPresentType picks the tab, setDownloadListData supplies the rows and the count, and
 * setDownloadType sets the header icon. Each setter refreshes the header and makes the adapter
 * rebind. User actions leave through three listener interfaces: the header icon goes to
 * OnDownloadTopClick, download-tab rows go to OnDownloadItemClick (tap to pause or continue, long
 * press to delete), and complete-tab rows go to OnCompleteItemClick. The adapter picks its row
 * layout from the current tab, not from the items, so the tab must be set before a new tab's list
 * is bound.
 */
package com.nordenix.intergration.module.movie.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.DownloadFileBean;
import com.nordenix.intergration.bean.movie.DownloadState;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.List;

public class MovieDownloadTaskListView extends LinearLayout {
    private DownloadAdapter downloadAdapter;
    private TabType presentType;
    private DownloadTaskDoubleListBean.DownloadType presentDownloadType;
    private TextView topFunctionView;
    private ImageView topIcon;
    private OnDownloadTopClick downLoadItemClick;

    public MovieDownloadTaskListView(Context context) {
        super(context);
        initMovieTaskView();
    }

    public MovieDownloadTaskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMovieTaskView();
    }

    public MovieDownloadTaskListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMovieTaskView();
    }

    /**
     * Inflation has to come first, because initRecycler looks up the RecyclerView among the
     * inflated children. The view starts on the download tab with no aggregate state, and the
     * header icon keeps its layout appearance until refreshDownloadType first runs.
     */
    private void initMovieTaskView() {
        initBaseValue();
        initRecycler();
        presentType = TabType.DOWNLOAD;
        presentDownloadType = DownloadTaskDoubleListBean.DownloadType.EMPTY;
    }

    private void initBaseValue() {
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.v2_movie_task_list_view, this);
        topFunctionView = findViewById(R.id.v2_movie_download_top);
        topIcon = findViewById(R.id.v2_movie_download_top_icon);
    }

    private void initRecycler() {
        RecyclerView downloadRecycler = findViewById(R.id.v2_movie_down_load_recycler);
        downloadAdapter = new DownloadAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        downloadRecycler.setLayoutManager(layoutManager);
        downloadRecycler.setAdapter(downloadAdapter);
    }

    /**
     * Builds the header from the tab title and the count, with no space between them; for example,
     * a title "T" and 3 tasks give "T(3)".
     */
    private void refreshTopText(int size) {
        topFunctionView.setText(presentType.title + "(" + size + ")");
    }

    private void refreshDownloadType() {
        // The icon is made visible first so that a move from EMPTY back to an active state shows
        // it again; only the EMPTY case hides it.
        topIcon.setVisibility(VISIBLE);
        switch (presentDownloadType) {
            case EMPTY:
                topIcon.setVisibility(GONE);
                break;
            case DOWNLOAD_ING:
                topIcon.setImageResource(R.mipmap.v2_ic_right_pause);
                // The click listener is replaced on each refresh, so a tap only triggers the
                // action for the most recently set state.
                topIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downLoadItemClick != null) {
                            downLoadItemClick.pauseDownloadTask();
                        }
                    }
                });
                break;
            case DOWNLOAD_PAUSE:
                topIcon.setImageResource(R.mipmap.v2_ic_right_continue);
                topIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downLoadItemClick != null) {
                            downLoadItemClick.continueDownloadTask();
                        }
                    }
                });
                break;
        }
        // Rebinds every row, even though each row takes its own state from its bean rather than
        // from presentDownloadType.
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter's tab changes before anything else so that the next bind builds holders of the
     * new type. The header count drops to 0 and stays there until setDownloadListData gives the
     * new tab's list.
     */
    public void setPresentType(TabType presentType) {
        downloadAdapter.setTabType(presentType);
        this.presentType = presentType;
        refreshTopText(0);
        refreshDownloadType();

    }

    /**
     * items is dereferenced here for its size, so it must not be null, although the adapter itself
     * treats a null list as empty.
     */
    public void setDownloadListData(List<DownloadTaskBean> items) {
        downloadAdapter.setItems(items);
        refreshTopText(items.size());
    }

    /**
     * Setting EMPTY hides the header icon, while the running and paused states show the pause and
     * continue icons.
     */
    public void setDownloadType(DownloadTaskDoubleListBean.DownloadType downloadType) {
        presentDownloadType = downloadType;
        refreshDownloadType();
    }

    /**
     * May be null; each icon click checks for null at click time, so a listener set later still
     * takes effect.
     */
    public void setDownloadClickListener(OnDownloadTopClick downLoadItemClick) {
        this.downLoadItemClick = downLoadItemClick;
    }

    public void setDownLoadItemClick(OnDownloadItemClick downloadItemClick) {
        downloadAdapter.setDownloadItemClick(downloadItemClick);
    }

    public void setCompleteClickListener(OnCompleteItemClick completeClickListener) {
        downloadAdapter.setCompleteItemClick(completeClickListener);
    }


    /**
     * One adapter whose view type follows tabType: tabType decides which holder gets built and
     * bound. If the tab changes, holders of the old type are not reused for the new type.
     */
    private static class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Null until setItems runs; getItemCount then reports zero rows.
         */
        private List<DownloadTaskBean> items;
        private Context context;
        private TabType tabType;
        private OnCompleteItemClick completeClickListener;
        private OnDownloadItemClick downloadClickListener;

        DownloadAdapter(Context context) {
            this.context = context;
            // Starts on the same tab as the outer view's initial presentType.
            tabType = TabType.DOWNLOAD;
        }

        void setItems(List<DownloadTaskBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        void setTabType(TabType tabType) {
            this.tabType = tabType;
            notifyDataSetChanged();
        }

        void setCompleteItemClick(OnCompleteItemClick completeClickListener) {
            this.completeClickListener = completeClickListener;
        }

        void setDownloadItemClick(OnDownloadItemClick downloadClickListener) {
            this.downloadClickListener = downloadClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // The layout is chosen from tabType rather than from viewType. The two agree because
            // getItemViewType returns the ordinal of the same tabType.
            switch (tabType) {
                case DOWNLOAD:
                    viewHolder = new DownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.v2_movie_download_item, parent, false));
                    break;
                case COMPLETE:
                    viewHolder = new CompleteViewHolder(LayoutInflater.from(context).inflate(R.layout.v2_movie_complete_item, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The casts depend on the holder having been built for the current tab, and the view
            // type, keyed on the tab ordinal, keeps that pairing.
            switch (tabType) {
                case DOWNLOAD:
                    bindDownloadViewHolder((DownloadViewHolder) holder, items.get(position));
                    break;
                case COMPLETE:
                    bindCompleteViewHolder((CompleteViewHolder) holder, items.get(position));
                    break;
            }
        }

        /**
         * The listener is attached again at every bind so that a recycled holder acts on the bean
         * it now shows. The listener field is read when the click happens, so a later
         * setCompleteItemClick still applies.
         */
        private void bindCompleteViewHolder(CompleteViewHolder holder, final DownloadTaskBean downloadTaskBean) {
            holder.bind(downloadTaskBean);
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (completeClickListener != null) {
                        completeClickListener.onCompleteItemClick(downloadTaskBean);
                    }
                }
            });
        }

        private void bindDownloadViewHolder(DownloadViewHolder holder, final DownloadTaskBean downloadTaskBean) {
            holder.bind(downloadTaskBean);
            holder.clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadClickListener != null) {
                        // A running download is active, so a tap pauses it. Every other state,
                        // including waiting, paused and failed, asks to continue.
                        if (downloadTaskBean.getDown_state() == DownloadState.RUNNING) {
                            //正在下载
                            downloadClickListener.onDownloadItemPause(downloadTaskBean);
                        } else {
                            downloadClickListener.onDownloadItemContinue(downloadTaskBean);
                        }
                    }
                }
            });
            // Long press on the whole row asks for deletion. Returning false reports the long
            // press as not consumed.
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (downloadClickListener != null) {
                        downloadClickListener.onDownloadItemDelete(downloadTaskBean);
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Every row shares one view type, the current tab's ordinal, so a tab change gives all
            // rows the new type together.
            return tabType.ordinal();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private static class DownloadViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView title;
            private TextView info;
            private ProgressBarDeterminate progressBar;
            private ImageView icon;
            private TextView speedView;
            private View clickView;

            DownloadViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.v2_movie_download_image);
                title = itemView.findViewById(R.id.v2_movie_download_title);
                info = itemView.findViewById(R.id.v2_movie_download_info);
                progressBar = itemView.findViewById(R.id.v2_movie_download_progress);
                icon = itemView.findViewById(R.id.v2_movie_download_icon);
                speedView = itemView.findViewById(R.id.v2_movie_download_speed);
                clickView = itemView.findViewById(R.id.v2_movie_download_click);
            }

            /**
             * Holders are reused between rows, so the icon, speed visibility and text colour are
             * reset before the switch, which changes them only for RUNNING and FAIL.
             */
            void bind(DownloadTaskBean bean) {
                title.setText(bean.getName());
                // A task with no files gets a thumbnail from its name, its directory flag and its
                // size with an empty id. Otherwise the first file's id is used and the directory
                // flag is false.
                if (bean.getFiles().isEmpty()) {
                    FileImageLoader.ReqFileImageParam imageParam =
                            new FileImageLoader.ReqFileImageParam("", "",
                                    bean.getName(), "", bean.isDir(), bean.getSize());
                    FileImageLoader.loadThumb200ByExtend(image, imageParam,
                            -1, true, false);
                } else {
                    FileImageLoader.ReqFileImageParam imageParam =
                            new FileImageLoader.ReqFileImageParam(bean.getFiles().get(0).getId(),
                                    "", bean.getName(), "", false, bean.getSize());
                    FileImageLoader.loadThumb200ByExtend(image, imageParam,
                            -1, true, false);
                }
                // Integer division, so a stored progress of 4567 gives 45. That value feeds both
                // the bar and the percentage text.
                int progress = bean.getProgress() / 100;
                progressBar.setProgress(progress);
                icon.setImageResource(R.mipmap.v2_ic_right_continue);
                speedView.setVisibility(GONE);
                info.setTextColor(0xFF84919B);
                String fileSize = Formater.formatBytes(bean.getSize());
                // RUNNING shows the percentage, the pause icon and a speed like "<formatted
                // bytes>/s". WAITING and SUSPEND add a status word after the size. FAIL shows red
                // text made of the failure label and the bean's message, with no size. Any other
                // state shows only the size.
                switch (bean.getDown_state()) {
                    case DownloadState.RUNNING:
                        info.setText(fileSize + "，" + String.format(ChainedApp.getAppContext()
                                        .getResources().getString(R.string.more_remoteDownload_downloadingStatus_processing),
                                progress + ""));
                        icon.setImageResource(R.mipmap.v2_ic_right_pause);
                        String speed = Formater.formatBytes(bean.getSpeed()) + "/s";
                        speedView.setText(speed);
                        speedView.setVisibility(VISIBLE);
                        break;
                    case DownloadState.WAITING:
                        info.setText(fileSize + "，" + ChainedApp.getAppContext()
                                .getResources().getString(R.string.download_waiting));
                        break;
                    case DownloadState.SUSPEND:
                        info.setText(fileSize + "，" + ChainedApp.getAppContext()
                                .getResources().getString(R.string.paused));
                        break;
                    case DownloadState.FAIL:
                        info.setTextColor(0xFFFF0000);
                        info.setText(ChainedApp.getAppContext()
                                .getResources().getString(R.string.download_failed) + bean.getMsg());
                        break;
                    default:
                        info.setText(fileSize);
                        break;
                }

            }
        }


        /**
         * Shows a finished task's thumbnail, using the same file or name rule as
         * DownloadViewHolder, along with its name and its size.
         */
        private static class CompleteViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView title;
            private TextView info;
            private View clickView;

            CompleteViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.v2_movie_complete_image);
                title = itemView.findViewById(R.id.v2_movie_complete_title);
                info = itemView.findViewById(R.id.v2_movie_complete_info);
                clickView = itemView.findViewById(R.id.v2_movie_complete_click);
            }

            void bind(DownloadTaskBean bean) {
                if (bean.getFiles().isEmpty()) {
                    FileImageLoader.ReqFileImageParam imageParam =
                            new FileImageLoader.ReqFileImageParam("", "",
                                    bean.getName(), "", bean.isDir(), bean.getSize());
                    FileImageLoader.loadThumb200ByExtend(image, imageParam,
                            -1, true, false);
                } else {
                    FileImageLoader.ReqFileImageParam imageParam =
                            new FileImageLoader.ReqFileImageParam(bean.getFiles().get(0).getId(),
                                    "", bean.getName(), "", false, bean.getSize());
                    FileImageLoader.loadThumb200ByExtend(image, imageParam,
                            -1, true, false);
                }
                title.setText(bean.getName());
                // The formatted size is followed directly by the path, with no separator.
                info.setText(Formater.formatBytes(bean.getSize()) + bean.getPath());
            }
        }
    }

    /**
     * Each title is read from resources once, when the enum is first used, so the app context must
     * be available by then. The ordinal doubles as the adapter's view type.
     */
    public enum TabType {
        DOWNLOAD(ChainedApp.getAppContext().getResources().getString(R.string.download_task_type)),
        COMPLETE(ChainedApp.getAppContext().getResources().getString(R.string.download_task_completion));
        String title;

        TabType(String title) {
            this.title = title;
        }
    }

    public interface OnCompleteItemClick {
        void onCompleteItemClick(DownloadTaskBean downloadTaskBean);
    }

    /**
     * Pause is sent for a RUNNING task and continue for any other state.
     */
    public interface OnDownloadItemClick {
        void onDownloadItemPause(DownloadTaskBean downloadTaskBean);

        void onDownloadItemContinue(DownloadTaskBean downloadTaskBean);

        void onDownloadItemDelete(DownloadTaskBean downloadTaskBean);
    }

    /**
     * Called from the header icon: pause while the aggregate state is DOWNLOAD_ING, continue while
     * it is DOWNLOAD_PAUSE.
     */
    public interface OnDownloadTopClick {
        void pauseDownloadTask();

        void continueDownloadTask();
    }

}
