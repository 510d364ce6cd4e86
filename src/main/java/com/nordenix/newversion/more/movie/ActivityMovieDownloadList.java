/*
 * Shows the user's cloud download tasks as one scrolling list with two collapsible sections, in
 * progress and finished, and lets finished tasks be selected, opened or played.
 * MovieDownloadListPresenter loads the tasks and calls back through setList and the show* methods.
 * setList hands both lists to DiskTransportTaskAdapter and registers change listeners that later
 * refresh one half at a time. The adapter, its view holders, the scroll listener and the bottom
 * MovieMenuPartCustom all share selectTaskSet, a set of task ids. Each change to that set
 * refreshes the toolbar menu and the bottom menu. Two overlay headers, ll_doing_title and
 * ll_finish_title, are moved by the scroll listener so the current section title stays pinned at
 * the top.
 */
package com.nordenix.newversion.more.movie;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.MiPushMessageReceiver;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.DownloadState;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.intergration.common.open.SystemOpenUtilExtend;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.movie.presenter.MovieDownloadListPresenter;
import com.nordenix.newversion.widget.MovieMenuPartCustom;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ActivityMovieDownloadList extends BaseActivity implements MovieDownloadListPresenter.DownloadListView {
    private CustomFrameLayout customFrameLayout;
    private TextView emptyInfo;
    private TextView tv_doing_title;
    private TextView tv_finish_title;
    private TextView tv_doing_function;
    private RecyclerView rv_diskTransport;
    private DiskTransportTaskAdapter adapter;
    private LinearLayout ll_doing_title;
    private LinearLayout ll_finish_title;
    private MovieDownloadListPresenter downloadListPresenter;
    private MovieMenuPartCustom alert;
    /**
     * Ids of the selected tasks, not adapter positions, so a selection survives list refreshes and
     * the collapsing of sections. An empty set means the screen is not in selection mode.
     */
    private HashSet<Long> selectTaskSet;
    private TextView zeroTextView;
    private Button addTaskBtn;
    /**
     * Kept only so onDestroy can dismiss the first-run tip if it is still showing.
     */
    private PopupWindow tipsPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_download_list);


        // The toolbar title depends on the edition reported by AppConfig.
        if (AppConfig.isLenovoEdition()) {
            initToolBar("下载任务");
        } else {
            initToolBar("云下载");
        }
        // The set must exist before initView, because the adapter and its holders read it as soon
        // as they bind.
        selectTaskSet = new HashSet<>();
        initView();
        // customFrameLayout must be assigned before showMovieListTipsAlert runs, because the tip
        // is posted to it and anchored on it.
        initCustomFrameLayout();
        downloadListPresenter = new MovieDownloadListPresenter(this, this);
        bindPresenter(downloadListPresenter);
        // init is called only after bindPresenter, so any view callbacks the presenter makes
        // during init reach a fully built activity.
        downloadListPresenter.init();

        alert = new MovieMenuPartCustom(this, Gravity.BOTTOM);
        alert.isMoveMargins(true);
        // After the bottom menu deletes records, the whole list is reloaded from the presenter.
        alert.setDeleteRecordCompleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadListPresenter.refreshList();
            }
        });
        addMenu(getResources().getString(R.string.all_cancel), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                cancelAllSelect();
                return true;
            }
        });
        clearMenu();
        // A close-selection event clears the selected ids and removes the cancel-all menu item.
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgName, Msg msgData) {
                cancelAllSelect();
                clearMenu();
            }
        });
        showMovieListTipsAlert();
    }

    /**
     * Shows a full-screen tip once per user id. The preference defaults to true, so the tip
     * appears until the user dismisses it, and then the flag is saved as false.
     */
    private void showMovieListTipsAlert() {
        if (!PreferencesUtil.getBooleanValue(AppConfig.uid, "is_open_movie_cloud_download_tip", true)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.activity_movie_download_tips, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipsPopupWindow = popupWindow;
        // A transparent drawable lets the list stay visible behind the full-screen tip.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(2);
        popupWindow.setClippingEnabled(false);
        // Any dismissal, whether a tap on the background or on the button, stores the flag so the
        // tip does not appear again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PreferencesUtil.setBooleanValue(AppConfig.uid, "is_open_movie_cloud_download_tip", false);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Posting waits until customFrameLayout is attached to the window, because showAtLocation
        // needs the parent's window token.
        customFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(customFrameLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        Button btn_tip = (Button) view.findViewById(R.id.btn_tip);
        btn_tip.setText("+ " + getResources().getString(R.string.more_remoteDownload_addTask));
        btn_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                PreferencesUtil.setBooleanValue(AppConfig.uid, "is_open_movie_cloud_download_tip", false);
            }
        });
    }

    /**
     * Registers the four child ids that showList, showUseTutorial, showLoading and showEmpty
     * switch between.
     */
    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.fragment_file_custom);
        customFrameLayout.setList(new int[]{R.id.fragment_file_loading, R.id.fragment_file_empty, R.id.frgment_file_list, R.id.frgment_file_zore});
        emptyInfo = (TextView) findViewById(R.id.v3_common_empty_info);
    }

    private void initView() {
        ll_doing_title = (LinearLayout) findViewById(R.id.ll_doing_title);
        ll_finish_title = (LinearLayout) findViewById(R.id.ll_finish_title);
        tv_doing_title = (TextView) findViewById(R.id.tv_doing_title);
        tv_finish_title = (TextView) findViewById(R.id.tv_finish_title);
        tv_doing_function = (TextView) findViewById(R.id.tv_doing_header_function);
        zeroTextView = (TextView) findViewById(R.id.tv_zero_message);
        // The tutorial text opens a help page at the video explanation URL from the config
        // manager.
        zeroTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showNewOpenUrlActivity(ActivityMovieDownloadList.this,
                        "使用帮助",
                        ModuleMgr.getConfigMgr().configInfo.getVideo_explain(),
                        false, null
                );
            }
        });
        if (AppConfig.isLenovoEdition()) {
            zeroTextView.setVisibility(View.GONE);
        } else {
            zeroTextView.setVisibility(View.VISIBLE);
        }
        addTaskBtn = (Button) findViewById(R.id.btn_add_task);
        addTaskBtn.setText("+ " + getResources().getString(R.string.more_remoteDownload_addTask));
        addTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showMovieCloudDownloadAddTask(ActivityMovieDownloadList.this);
            }
        });
        // The label shows which action a tap will run. setList sets it to the all-wait string when
        // every downloading task is running, and a tap then pauses all tasks. Any other label,
        // such as the one setList sets when a task is paused or failed, resumes all tasks instead.
        tv_doing_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_doing_function.getText().toString().equals(getResources().getString(R.string.RecyclerViewDownload_all_wait))) {
                    downloadListPresenter.pauseAllDownloadTask();
                } else {
                    downloadListPresenter.resumeAllDownloadTask();
                }
            }
        });
        rv_diskTransport = (RecyclerView) findViewById(R.id.rv_task_list);
        rv_diskTransport.setHasFixedSize(true);
        // All task rows share one view type, so a larger recycled pool lets many rows be reused
        // without inflating new ones.
        rv_diskTransport.getRecycledViewPool().setMaxRecycledViews(DiskTransportTaskAdapter.TYPE_ITEM, 50);
        rv_diskTransport.setDrawingCacheEnabled(true);
        rv_diskTransport.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_diskTransport.setLayoutManager(layoutManager);
        adapter = new DiskTransportTaskAdapter();
        rv_diskTransport.setAdapter(adapter);
        // Item animations are turned off, because the list is rebuilt with notifyDataSetChanged on
        // every update.
        rv_diskTransport.setItemAnimator(null);
        // Keeps the two overlay section titles pinned. The view named header is the first visible
        // row, which is not always a section header. Adapter positions are: 0 for the downloading
        // header, 1 to doingSize for downloading items, doingSize + 1 for the finished header, and
        // the finished items after that.
        rv_diskTransport.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View header = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                int position = layoutManager.findFirstVisibleItemPosition();
                // Once the first row reaches or passes the top, the downloading overlay is shown
                // at the top edge.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && header.getTop() <= 0) {
                    ll_doing_title.setVisibility(View.VISIBLE);
                    ll_doing_title.setY(0);
                }
                // When the last downloading row is first visible, the overlay is pushed up as that
                // row leaves. For example, with a row height of 120, an overlay of 40 and a row y
                // of -100, the offset is 80, -100 < -80, so the overlay y becomes -20.
                if (position == adapter.doingSize) {
                    float offset = header.getHeight() - ll_doing_title.getHeight();
                    if (header.getY() < -offset) {
                        ll_doing_title.setY(header.getY() + offset);
                    }
                }
                if (position == adapter.doingSize - 1) {
                    ll_doing_title.setY(0);
                }
                if (position == adapter.doingSize + 1) {
                    ll_finish_title.setY(0);
                }
                // The finished overlay is visible only while the finished header or a finished
                // item is the first visible row.
                if (position >= adapter.doingSize + 1) {
                    ll_finish_title.setVisibility(View.VISIBLE);
                } else {
                    ll_finish_title.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The push filter is set only while this screen is in the foreground, and onPause removes it
     * so the two calls stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MiPushMessageReceiver.setFilter("open_downlist");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiPushMessageReceiver.removeFilter("open_downlist");
    }

    /**
     * The dismiss listener is removed first, so closing the tip here does not save the flag. A tip
     * that the user never dismissed will show again on the next visit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadListPresenter.onDestroy();
        if (tipsPopupWindow != null && tipsPopupWindow.isShowing()) {
            tipsPopupWindow.setOnDismissListener(null);
            tipsPopupWindow.dismiss();
        }
    }

    /**
     * Only the set and the check marks are reset here. Callers close the bottom menu or the
     * toolbar menu themselves when needed.
     */
    private void cancelAllSelect() {
        selectTaskSet.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the presenter with both lists. It sets the pause-all or start-all label, registers
     * listeners that each refresh one half of the adapter, and then fills both halves at once.
     */
    @Override
    public void setList(final DownloadTaskDoubleListBean doubleListBean) {
        if (doubleListBean.getDownloadingTaskBeanList().size() > 0) {
            tv_doing_function.setVisibility(View.VISIBLE);
            tv_doing_function.setText(getResources().getString(R.string.RecyclerViewDownload_all_wait));
            for (DownloadTaskBean taskBean : doubleListBean.getDownloadingTaskBeanList()) {
                // One paused or failed task is enough to switch the label to the start-all text.
                // The loop stops at the first such task.
                if (taskBean.isPause() || taskBean.isFailed()) {//存在一个失败或暂停任务，全部开始功能就出现
                    tv_doing_function.setText("全部开始");
                    break;
                }
            }
        } else {
            tv_doing_function.setVisibility(View.GONE);
        }
        doubleListBean.setOnDownloadedListChangeListener(new DownloadTaskDoubleListBean.OnDownloadTaskListChangeListener() {
            @Override
            public void onChange() {
                // Posting keeps adapter and view changes on the main thread, whatever thread the
                // change callback arrives on. Passing null for the other list leaves that half
                // unchanged.
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(null, doubleListBean.getDownloadedTaskBeanList());
                    }
                });
            }

            @Override
            public void onStatusChange(DownloadTaskDoubleListBean.DownloadType downloadType) {

            }
        });
        doubleListBean.setOnDownloadingListChangeListener(new DownloadTaskDoubleListBean.OnDownloadTaskListChangeListener() {
            @Override
            public void onChange() {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(doubleListBean.getDownloadingTaskBeanList(), null);
                    }
                });
            }

            @Override
            public void onStatusChange(DownloadTaskDoubleListBean.DownloadType downloadType) {

            }
        });
        adapter.setData(doubleListBean.getDownloadingTaskBeanList(), doubleListBean.getDownloadedTaskBeanList());
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.frgment_file_list);
    }

    @Override
    public void showUseTutorial() {
        customFrameLayout.showForeground(R.id.frgment_file_zore);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.fragment_file_loading);
    }

    /**
     * A null message falls back to the default no-data text.
     */
    @Override
    public void showEmpty(String msg) {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        if (msg != null) {
            emptyInfo.setText(msg);
        } else {
            emptyInfo.setText(getResources().getString(R.string.FragmentFile_no_data));
        }
    }

    /**
     * Builds the selected tasks from the presenter's current lists by matching ids. Finished tasks
     * come first, then downloading ones. Ids that are no longer in either list are skipped.
     */
    private List<DownloadTaskBean> getSelectBeanList() {
        List<DownloadTaskBean> taskBeanList = new ArrayList<>();
        if (downloadListPresenter.getDownloadTaskDoubleListBean().getDownloadedTaskBeanList().size() > 0) {
            for (DownloadTaskBean task : downloadListPresenter.getDownloadTaskDoubleListBean().getDownloadedTaskBeanList()) {
                if (selectTaskSet.contains(task.getId())) {
                    taskBeanList.add(task);
                }
            }
        }
        if (downloadListPresenter.getDownloadTaskDoubleListBean().getDownloadingTaskBeanList().size() > 0) {
            for (DownloadTaskBean task : downloadListPresenter.getDownloadTaskDoubleListBean().getDownloadingTaskBeanList()) {
                if (selectTaskSet.contains(task.getId())) {
                    taskBeanList.add(task);
                }
            }
        }
        return taskBeanList;
    }

    /**
     * While anything is selected, every key, back included, closes the selection through
     * FileMsgSender and returns false instead of reaching the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (selectTaskSet.size() > 0) {
            FileMsgSender.closeSelect();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flattens the two task lists into one list with a header before each section. doingSize and
     * finishSize are the number of rows shown for each section, 0 when it is collapsed, and they
     * can differ from the list sizes.
     */
    public class DiskTransportTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_DOING_TITLE = 1;
        public static final int TYPE_FINISH_TITLE = 2;
        private List<DownloadTaskBean> doingList = new ArrayList<>();
        private List<DownloadTaskBean> finishList = new ArrayList<>();
        private int doingSize;
        private int finishSize;
        private boolean doingOpen = true;
        private boolean finishOpen = true;

        /**
         * Position 0 is the downloading header and position doingSize + 1 is the finished header.
         * Every other position is a task row. For example, with doingSize 3, position 4 is the
         * finished header.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_DOING_TITLE;
            } else if (position > doingSize) {
                if (position == doingSize + 1) {
                    return TYPE_FINISH_TITLE;
                }
            }
            return TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_cloud_download, parent, false);
                return new ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_header_view, parent, false);
                return new HeaderViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_ITEM) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Downloading rows start at 1, so list index = position - 1. Finished rows skip
                // both headers: with doingSize 3, position 5 maps to finishList index 5 - 3 - 2 =
                // 0.
                if (position < (1 + doingSize)) {
                    itemViewHolder.bind(doingList.get(position - 1), false);
                } else {
                    itemViewHolder.bind(finishList.get(position - doingSize - 2), true);
                }
            } else {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                if (position == 0) {
                    // The header text is written to both the in-list header and its pinned
                    // overlay, and one listener is attached to both, so tapping either toggles the
                    // same section.
                    String doingTitle = getDoingTitle();
                    headerViewHolder.setTitle(doingTitle);
                    tv_doing_title.setText(doingTitle);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Collapsing sets the shown count to 0 and expanding restores the full
                            // list size. The switch is chosen by the current count, and doingOpen
                            // is flipped so that setData keeps the section collapsed or expanded
                            // on later refreshes.
                            doingOpen = !doingOpen;
                            if (doingSize == 0) {
                                doingSize = doingList.size();
                            } else {
                                doingSize = 0;
                            }
                            notifyDataSetChanged();
                        }
                    };
                    ll_doing_title.setOnClickListener(onClickListener);
                    headerViewHolder.itemView.setOnClickListener(onClickListener);
                } else {
                    String finishTitle = getFinishTitle();
                    headerViewHolder.setTitle(finishTitle);
                    tv_finish_title.setText(finishTitle);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishOpen = !finishOpen;
                            if (finishSize == 0) {
                                finishSize = finishList.size();
                            } else {
                                finishSize = 0;
                            }
                            notifyDataSetChanged();
                        }
                    };
                    ll_finish_title.setOnClickListener(onClickListener);
                    headerViewHolder.itemView.setOnClickListener(onClickListener);
                }
            }
        }

        /**
         * Two header rows are always present, even when both sections are empty or collapsed.
         */
        @Override
        public int getItemCount() {
            return doingSize + finishSize + 2;
        }


        /**
         * A null argument keeps that half as it is, which lets the change listeners refresh one
         * section alone. A collapsed section keeps a shown count of 0 even after new data arrives.
         */
        public void setData(List<DownloadTaskBean> doingList, List<DownloadTaskBean> finishList) {
            if (doingList != null) {
                this.doingList = doingList;
                if (doingOpen) {
                    this.doingSize = doingList.size();
                } else {
                    this.doingSize = 0;
                }
                tv_doing_title.setText(getDoingTitle());
            }
            if (finishList != null) {
                this.finishList = finishList;
                if (finishOpen) {
                    this.finishSize = finishList.size();
                } else {
                    this.finishSize = 0;
                }
                tv_finish_title.setText(getFinishTitle());
            }
            notifyDataSetChanged();
            // The bottom menu is rebuilt from the current selection after every data change, so
            // its actions act only on tasks that still exist.
            alert.setOperationItems(getSelectBeanList());
            // Only a full refresh with both lists checks whether any selected id is still present.
            // If none is left, the bottom menu is closed.
            if (doingList != null && finishList != null) {
                boolean flag = true;
                for (DownloadTaskBean downloadTaskBean : doingList) {
                    if (selectTaskSet.contains(downloadTaskBean.getId())) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    for (DownloadTaskBean downloadTaskBean : finishList) {
                        if (selectTaskSet.contains(downloadTaskBean.getId())) {
                            flag = false;
                            break;
                        }
                    }
                }
                if (flag) {
                    alert.closeAlert();
                }
            }
        }

        public String getFinishTitle() {
            return getResources().getString(R.string.all_completed);
        }

        public String getDoingTitle() {
            return getResources().getString(R.string.more_remoteDownload_list_downloading);
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnailView;
            private TextView nameText;
            private ProgressBarDeterminate progressBar;
            private TextView stateText;
            private TextView infoText;
            private View clickView;
            private ImageView checkImage;
            private ImageView videoIcon;

            public ItemViewHolder(View itemView) {
                super(itemView);
                thumbnailView = (ImageView) itemView.findViewById(R.id.iv_movie_download_image);
                nameText = (TextView) itemView.findViewById(R.id.tv_movie_name);
                progressBar = (ProgressBarDeterminate) itemView.findViewById(R.id.pb_movie_download_progress);
                stateText = (TextView) itemView.findViewById(R.id.tv_movie_state);
                infoText = (TextView) itemView.findViewById(R.id.tv_movie_info);
                clickView = itemView.findViewById(R.id.movie_item_click);
                checkImage = (ImageView) itemView.findViewById(R.id.movie_item_check);
                videoIcon = (ImageView) itemView.findViewById(R.id.file_view_normal_item_video);
            }

            /**
             * Binds one task row. finished picks between the progress layout and the completed
             * layout, and decides whether a tap on the row opens the file or does nothing.
             */
            public void bind(final DownloadTaskBean task, final boolean finished) {
                // A task with id 0 keeps its row space but is drawn invisible.
                if (task.getId() != 0) {
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.INVISIBLE);
                }
                nameText.setText(task.getName());
                String totalSize = Formater.formatBytes(task.getSize());
                // The untagged tag holds the id of the task this holder shows now. The async
                // thumbnail callback compares against it to ignore results for a task the holder
                // no longer shows.
                videoIcon.setTag(task.getId());
                if (!finished) {//在下载
                    videoIcon.setVisibility(View.GONE);
                    videoIcon.setTag(R.string.movie_download_video_tag_key, -1L);
                    ImageLoader.loadResource(thumbnailView, R.mipmap.icon_more_movie_downloading, R.mipmap.icon_more_movie_downloading, true, true);
                    int padding = UIUtil.dp2px(8.0F);
                    thumbnailView.setPadding(padding, padding, padding, padding);
                    // Integer division drops the last two digits of the progress value. For
                    // example, 4567 becomes 45, and a 1000-byte task then shows 450 bytes done.
                    int progress = task.getProgress() / 100;
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.VISIBLE);
                    long currentSize = task.getSize() * progress / 100;
                    String currentSizeString = Formater.formatBytes(currentSize);
                    infoText.setText(currentSizeString + "/" + totalSize);
                    switch (task.getDown_state()) {
                        case DownloadState.WAITING:
                            stateText.setText(ChainedApp.getAppContext().getResources().getString(R.string.download_waiting));
                            break;
                        case DownloadState.RUNNING:
                            String speedString = Formater.formatBytes(task.getSpeed()) + "/s";
                            stateText.setText(speedString);
                            break;
                        case DownloadState.SUSPEND:
                            stateText.setText(ChainedApp.getAppContext().getResources().getString(R.string.paused));
                            break;
                        case DownloadState.FAIL:
                            stateText.setText(ChainedApp.getAppContext().getResources().getString(R.string.download_failed) + task.getMsg());
                            break;
                        default:
                            break;
                    }
                } else {
                    infoText.setText(totalSize);
                    progressBar.setVisibility(View.GONE);
                    stateText.setVisibility(View.GONE);
                    thumbnailView.setPadding(0, 0, 0, 0);
                    // More than one file, or a single file that is a folder, gets a folder icon
                    // and no video badge.
                    if (task.getFiles().size() > 0 && (task.getFiles().size() > 1 || task.getFiles().get(0).isDir())) {//多文件或文件夹，加载文件夹图标
                        videoIcon.setVisibility(View.GONE);
                        videoIcon.setTag(R.string.movie_download_video_tag_key, -1L);
                        ImageLoader.loadResource(thumbnailView, R.mipmap.v3_ic_dir, -1, false, false);
                    } else {//单文件
                        // The keyed tag records the task whose video badge is shown. The badge is
                        // hidden only when the holder now shows a different task, which avoids
                        // flicker when the same task is bound again. -1 means no badge.
                        if (videoIcon.getTag(R.string.movie_download_video_tag_key) == null || task.getId() != (long) videoIcon.getTag(R.string.movie_download_video_tag_key)) {
                            videoIcon.setTag(R.string.movie_download_video_tag_key, -1L);
                            videoIcon.setVisibility(View.GONE);
                        }
                        FileImageLoader.ReqFileImageParam reqFileImageParam;
                        // With no file records, the thumbnail request is built from the task's own
                        // name, folder flag and size. Otherwise it uses the first file's id.
                        if (task.getFiles().isEmpty()) {
                            reqFileImageParam = new FileImageLoader.ReqFileImageParam("", "", task.getName(), "", task.isDir(), task.getSize());
                        } else {
                            reqFileImageParam = new FileImageLoader.ReqFileImageParam(task.getFiles().get(0).getId(), "", task.getName(), "", false, task.getSize());
                        }
                        FileImageLoader.loadThumbByExtend(thumbnailView, reqFileImageParam, ThumbnailType.THUMBNAIL_200, R.mipmap.v3_ic_video_2, true, false, new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                // The badge is shown only if the holder is still bound to this
                                // task when the thumbnail finishes loading.
                                if (videoIcon == null || task.getId() != (long) videoIcon.getTag()) {
                                    return;
                                }
                                videoIcon.setVisibility(View.VISIBLE);
                                videoIcon.setTag(R.string.movie_download_video_tag_key, task.getId());
                            }

                            @Override
                            public void onFailure(Exception e) {
                                videoIcon.setVisibility(View.GONE);
                                videoIcon.setTag(R.string.movie_download_video_tag_key, -1L);
                            }
                        });
                    }
                }
                updateCheckState(task);
                // Tapping a downloading row does nothing. For a finished row, a tap toggles
                // selection while anything is selected, and otherwise opens the task.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!finished) {
                            return;
                        }
                        if (selectTaskSet.size() > 0) {
                            if (selectTaskSet.contains(task.getId())) {
                                selectTaskSet.remove(task.getId());
                            } else {
                                selectTaskSet.add(task.getId());
                            }
                            updateCheckState(task);
                        } else {
                            if (task.getFiles().size() > 1 || (task.getFiles().size() > 0 && task.getFiles().get(0).isDir())) {//多文件或文件夹，进入文件夹
                                try {
                                    // The first file's fid is looked up. If that record is a file,
                                    // its parent folder is opened instead. A missing record on
                                    // either lookup does nothing.
                                    FileBean fileBean = CoreRegistry.getCurrent().getFileManager().getFileByFid(String.valueOf(task.getFiles().get(0).getId()));
                                    if (fileBean == null) {
                                        return;
                                    }
                                    if (!fileBean.isDir()) {//进入文件夹
                                        fileBean = CoreRegistry.getCurrent().getFileManager().getFileByFid(fileBean.getParentFid());
                                    }
                                    if (fileBean != null) {
                                        UIShowFile.showDirDisplayActivity(ActivityMovieDownloadList.this, FileDirPresenter.IFileDirView.DirectoryType.NORMAL, true, fileBean);
                                    }
                                } catch (YHSdkException e) {
                                    ToastUtil.show(e.getMessage());
                                }
                            } else {//单文件
                                // A finished single-file task with no file records shows an alert
                                // instead of opening anything.
                                if (task.getFiles().size() == 0) {//文件不存在
                                    CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivityMovieDownloadList.this, "文件记录未找到");
                                    commonAlertDialog.addButtonNoListener("知道了").show4();
                                    return;
                                }
                                // The file type is taken from the first file's name. Video files
                                // are played by fid, and other files fall through to the system
                                // open panel.
                                if (FileClassification.getFileExtend(task.getFiles().get(0).getName()) == FileClassification.VIDEO) {//视频播放
                                    DialogHelper.playVideoByFid(ActivityMovieDownloadList.this, String.valueOf(task.getFiles().get(0).getId()), "", task.getName(), task.getFiles().get(0).getSize(), true);
                                } else {
                                    try {
                                        // Files that are not video are opened through the system
                                        // open panel. The app's own package is passed in
                                        // excludePackages, so it is left out of the panel.
                                        FileBean openFile = CoreRegistry.getCurrent().getFileManager().getFileByFid(task.getFiles().get(0).getId());
                                        if (openFile == null) {
                                            return;
                                        }
                                        ManagerDownloadFileParam openFileParam = new ManagerDownloadFileParam();
                                        openFileParam.setAppUid(openFile.getAppUid());
                                        openFileParam.setAppId(openFile.getAppId());
                                        openFileParam.setMtime(openFile.getmTime());
                                        openFileParam.setClusterId(openFile.getClusterId());
                                        openFileParam.setSuccessFilePath(openFile.getLocalPath());
                                        openFileParam.setFid(openFile.getFid());
                                        openFileParam.setName(openFile.getName());
                                        openFileParam.setSize(openFile.getSize());
                                        List<String> excludePackages = new ArrayList<>();
                                        excludePackages.add(ChainedApp.getAppContext().getPackageName());
                                        SystemOpenUtilExtend.showOpenPanel(ActivityMovieDownloadList.this, openFileParam, excludePackages);
                                    } catch (YHSdkException e) {
                                        ToastUtil.show(e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
                // The check area toggles selection for any row, downloading ones included, and it
                // is the only way to enter selection mode.
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectTaskSet.contains(task.getId())) {
                            selectTaskSet.remove(task.getId());
                        } else {
                            selectTaskSet.add(task.getId());
                        }
                        updateCheckState(task);
                    }
                });
            }

            /**
             * Besides the check mark, this rebuilds the toolbar menu. It adds cancel-all and shows
             * the bottom menu with the current selection when the set is not empty, and closes the
             * bottom menu otherwise.
             */
            private void updateCheckState(DownloadTaskBean task) {
                checkImage.setImageResource(selectTaskSet.contains(task.getId()) ? R.mipmap.icon_file_list_check_true : R.mipmap.icon_file_list_item_check_false);
                clearMenu();
                if (selectTaskSet.size() > 0) {
                    addMenu(getResources().getString(R.string.all_cancel), new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            cancelAllSelect();
                            alert.closeAlert();
                            return true;
                        }
                    });
                    alert.setOperationItems(getSelectBeanList());
                    alert.showAlert(getWindow().getDecorView(), customFrameLayout);
                } else {
                    alert.closeAlert();
                }
            }
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_header_name);
            }

            public void setTitle(String title) {
                titleText.setText(title);
            }
        }
    }
}
