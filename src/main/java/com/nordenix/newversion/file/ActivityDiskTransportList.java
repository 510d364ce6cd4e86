/*
 * Shows backup transfer tasks in one RecyclerView split into an in-progress section and a finished
 * section, each led by a title row that collapses or expands it. While the screen is in front a
 * pool thread fetches both lists every five seconds and hands them to the adapter's setData on the
 * UI thread. The adapter keeps visible row counts per section that fall to zero when a section is
 * collapsed, and pins copies of the two titles outside the list, moving them as the list scrolls.
 * In-progress rows carry a cancel button that calls the file manager on an RxJava io thread and
 * updates the list on the main thread.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.StorageBackupListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.request.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

//备份传输列表
public class ActivityDiskTransportList extends BaseActivity{
    /**
     * Pinned title views above the list, kept in step with the title rows by the adapter and moved
     * by the scroll listener.
     */
    private LinearLayout ll_doing_title, ll_finish_title;
    private TextView tv_doing_title;
    private TextView tv_finish_title;
    /**
     * Volatile for the same reason as in the folder chooser: the UI thread clears it while the
     * polling thread reads it.
     */
    private volatile boolean refreshProgress;
    private volatile Future currentTask;
    private DiskTransportTaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_backup_transport_list);
        initToolBar(getResources().getString(R.string.more_doubleBackup_list_title));
        initView();
    }
    private void initView() {
        ll_doing_title = (LinearLayout) findViewById(R.id.ll_doing_title);
        ll_finish_title = (LinearLayout) findViewById(R.id.ll_finish_title);
        tv_doing_title = (TextView) findViewById(R.id.tv_doing_title);
        tv_finish_title = (TextView) findViewById(R.id.tv_finish_title);
        RecyclerView rv_task_list = (RecyclerView) findViewById(R.id.rv_task_list);
        rv_task_list.setHasFixedSize(true);
        // Up to 50 recycled views of the plain item rows are kept in the pool.
        rv_task_list.getRecycledViewPool().setMaxRecycledViews(DiskTransportTaskAdapter.TYPE_ITEM, 50);
        rv_task_list.setDrawingCacheEnabled(true);
        rv_task_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_task_list.setLayoutManager(layoutManager);
        adapter = new DiskTransportTaskAdapter();
        rv_task_list.setAdapter(adapter);
        // With no item animator, the full rebinds caused by notifyDataSetChanged on every poll
        // happen without change animations.
        rv_task_list.setItemAnimator(null);
        //滚动时让"正在进行"/"已完成"标题悬停在顶部
        rv_task_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // _group is the first visible row; its top goes negative as that row scrolls up
                // past the list's edge.
                View _group = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    // With the in-progress title row at the top and scrolled up to or past the
                    // edge, the pinned in-progress title is shown at y 0 to cover it.
                    if (_group.getTop() <= 0) {
                        ll_doing_title.setVisibility(View.VISIBLE);
                        ll_doing_title.setY(0);
                    }
                }
                // Position doingSize is the last in-progress row; while it is on top the pinned
                // title follows its top, so the title slides up as the section leaves.
                if (firstVisibleItem == adapter.doingSize) {
                    ll_doing_title.setY(_group.getTop());
                }
                if (firstVisibleItem == adapter.doingSize - 1) {
                    // Once the row before the last one is on top again, the pinned title snaps
                    // back to y 0.
                    ll_doing_title.setY(0);
                }
                if (firstVisibleItem == adapter.doingSize + 1) {
                    ll_finish_title.setY(0);
                }
                // The pinned finished title shows only once the finished title row (position
                // doingSize + 1) or a finished row is first visible; for example, with 3
                // in-progress rows it appears from position 4 on.
                if (firstVisibleItem >= adapter.doingSize + 1) {
                    ll_finish_title.setVisibility(View.VISIBLE);
                } else {
                    ll_finish_title.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    //每5秒轮询一次备份任务列表，直到任务被停止
    private void refreshList() {
        refreshProgress = true;
        currentTask = ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                while (refreshProgress) {
                    // Each list starts empty, so a failed fetch shows an empty section for this
                    // round instead of keeping the previous data.
                    List<StorageBackupListBean.StorageBackupBean> doing = new ArrayList<StorageBackupListBean.StorageBackupBean>();
                    try {
                        // The 0 and 1 passed to listBackupFiles select the in-progress and
                        // finished lists, going by which section each result fills.
                        StorageBackupListBean doingList = CoreRegistry.getCurrent().getFileManager().listBackupFiles(0);
                        doing = doingList.getList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<StorageBackupListBean.StorageBackupBean> finished = new ArrayList<StorageBackupListBean.StorageBackupBean>();
                    try {
                        StorageBackupListBean finishList = CoreRegistry.getCurrent().getFileManager().listBackupFiles(1);
                        finished = finishList.getList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Copied into final locals because the anonymous Runnable can only capture
                    // final variables.
                    final List<StorageBackupListBean.StorageBackupBean> finalDoing = doing;
                    final List<StorageBackupListBean.StorageBackupBean> finalFinished = finished;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setData(finalDoing,finalFinished);
                        }
                    });
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Interrupted by cancel(true) in stopTask, which ends the loop even before
                        // the flag is checked.
                        break;
                    }
                }
            }
        });
    }

    private void stopTask() {
        refreshProgress = false;
        // currentTask is null until the first onResume, hence the check.
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }
    public class DiskTransportTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_DOING_TITLE = 1;
        public static final int TYPE_FINISH_TITLE = 2;
        /**
         * Rows shown for each section: the list size when open, 0 when collapsed; all position
         * arithmetic uses these, not the list sizes.
         */
        private int doingSize;
        private int finishSize;
        /**
         * Expansion flags that setData reads so a collapsed section stays collapsed across the
         * five-second refreshes.
         */
        private boolean doingOpen = true;
        private boolean finishOpen = true;
        private List<StorageBackupListBean.StorageBackupBean> doingList = new ArrayList<StorageBackupListBean.StorageBackupBean>();
        private List<StorageBackupListBean.StorageBackupBean> finishList = new ArrayList<StorageBackupListBean.StorageBackupBean>();

        @Override
        public int getItemViewType(int position) {
            // Layout: position 0 is the in-progress title, 1 to doingSize the in-progress rows,
            // doingSize + 1 the finished title, then the finished rows; with sizes 3 and 2,
            // position 4 is the finished title.
            int viewType = TYPE_ITEM;
            if (position == 0) {
                viewType = TYPE_DOING_TITLE;
            } else if (position > doingSize && position == doingSize + 1) {
                viewType = TYPE_FINISH_TITLE;
            }
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both title types use the same title layout and holder; onBindViewHolder tells them
            // apart by position.
            if (viewType == TYPE_ITEM) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.v3_item_transport_item, parent, false);
                return new ItemViewHolder(item);
            } else {
                View title = LayoutInflater.from(parent.getContext()).inflate(R.layout.v3_item_transport_title, parent, false);
                return new TitleViewHolder(title);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_ITEM) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                if (position < doingSize + 1) {
                    // In-progress rows start at position 1, so the list index is position - 1.
                    StorageBackupListBean.StorageBackupBean storageBackupBean = doingList.get(position - 1);
                    itemViewHolder.bind(storageBackupBean, false);
                } else {
                    // Finished rows start after both titles and doingSize rows; with doingSize 3,
                    // position 5 maps to index 0.
                    StorageBackupListBean.StorageBackupBean storageBackupBean = finishList.get(position - doingSize - 2);
                    itemViewHolder.bind(storageBackupBean, true);
                }
            } else {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                if (position == 0) {
                    String _title = getDoingTitle();
                    titleViewHolder.bindTitle(_title);
                    // The pinned title gets the same text so both views read alike.
                    tv_doing_title.setText(_title);
                    View.OnClickListener onClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doingOpen = !doingOpen;
                            // The row count flips between the full list size and 0, and
                            // notifyDataSetChanged redraws with the new positions.
                            if (doingSize == 0) {
                                doingSize = doingList.size();
                            } else {
                                doingSize = 0;
                            }
                            notifyDataSetChanged();
                        }
                    };
                    // The same handler is set on the pinned title and the title row, so tapping
                    // either toggles the section.
                    ll_doing_title.setOnClickListener(onClick);
                    titleViewHolder.itemView.setOnClickListener(onClick);
                } else {
                    String _title = getFinishTitle();
                    titleViewHolder.bindTitle(_title);
                    tv_finish_title.setText(_title);
                    View.OnClickListener onClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishOpen = !finishOpen;
                            if (finishSize == 0) {
                                finishSize = finishList.size();
                            } else {
                                finishSize = 0;
                            }
                            notifyDataSetChanged();
                        }
                    };
                    ll_finish_title.setOnClickListener(onClick);
                    titleViewHolder.itemView.setOnClickListener(onClick);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The 2 counts the two title rows, which stay present even when both sections are
            // empty or collapsed.
            return doingSize + finishSize + 2;
        }

        public void setData(List<StorageBackupListBean.StorageBackupBean> doing, List<StorageBackupListBean.StorageBackupBean> finished) {
            // The given lists are kept by reference, and the cancel handler later removes entries
            // from them directly.
            this.doingList = doing;
            this.finishList = finished;
            if (doingOpen) {
                doingSize = doingList.size();
            } else {
                doingSize = 0;
            }
            if (finishOpen) {
                finishSize = finishList.size();
            } else {
                finishSize = 0;
            }
            // The pinned titles are refreshed here because they live outside the RecyclerView and
            // are not rebound by notifyDataSetChanged.
            tv_doing_title.setText(getDoingTitle());
            tv_finish_title.setText(getFinishTitle());
            notifyDataSetChanged();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * These field initialisers run after super(itemView) has set itemView, so the lookups
             * find the inflated row's children.
             */
            private TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
            private TextView progressView = (TextView) itemView.findViewById(R.id.tv_progress);
            private TextView descView = (TextView) itemView.findViewById(R.id.tv_desc);
            private TextView cancelView = (TextView) itemView.findViewById(R.id.tv_cancel);
            private ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_file);

            public ItemViewHolder(View itemView) {
                super(itemView);
            }

            public void bind(final StorageBackupListBean.StorageBackupBean bean, boolean isFinished) {
                nameView.setText(bean.getName());
                FileImageLoader.loadThumb200ByExtend(iconView, new FileImageLoader.ReqFileImageParam(bean.getFid(), null, bean.getName(), null, bean.isDir(), 0L), -1, true, false);
                if (isFinished) {
                    descView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                    // A finished task at 100 shows its target path; any other progress is shown as
                    // a failure, with the error message after a fixed prefix, in red.
                    if (bean.getProgress() == 100) {
                        descView.setText(bean.getTarget_path());
                        descView.setTextColor(getResources().getColor(R.color.color_1a1a1a));
                    } else {
                        descView.setText(getResources().getString(R.string.more_deviceManage_deviceName_changeName_failed) + bean.getError_msg());
                        descView.setTextColor(getResources().getColor(R.color.red));
                    }
                } else {
                    descView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    // In-progress rows show the raw number with a percent sign, so 42 becomes
                    // "42%".
                    progressView.setText(bean.getProgress() + "%");
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Observable.create(new Observable.OnSubscribe<Boolean>() {
                                @Override
                                public void call(Subscriber<? super Boolean> subscriber) {
                                    try {
                                        // Runs on Schedulers.io() because of subscribeOn, keeping
                                        // the request off the main thread; the result is delivered
                                        // on the main thread.
                                        CoreRegistry.getCurrent().getFileManager().cancelBackupFiles(Collections.singletonList(bean.getFid()));
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    }
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    ToastUtil.show(getResources().getString(R.string.operated_successfully));
                                    // The bean is removed from both lists because either may hold
                                    // it, and setData then recounts rows and titles; the next poll
                                    // replaces both lists anyway.
                                    doingList.remove(bean);
                                    finishList.remove(bean);
                                    adapter.setData(adapter.doingList, adapter.finishList);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Failures show the operation-failed text followed by the
                                    // exception message, and the list is left unchanged.
                                    ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                                }
                            });
                        }
                    });
                }
            }
        }

        private class TitleViewHolder extends RecyclerView.ViewHolder {
            /**
             * Serves both section titles; only the text differs.
             */
            TextView titleView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
            }
            public void bindTitle(String title) {
                titleView.setText(title);
            }
        }
        public String getDoingTitle() {
            // The count comes from the whole list, not doingSize, so a collapsed section's title
            // still shows how many tasks it holds.
            return String.format(getResources().getString(R.string.photo_backup_state_doing), String.valueOf(doingList.size()));
        }
        public String getFinishTitle() {
            return String.format(getResources().getString(R.string.photo_backup_state_finished), String.valueOf(finishList.size()));
        }
    }

}
