/*
 * Screen listing photos queued for automatic backup, with a header that shows the backup state and
 * count. A presenter drives it through the PhotoAutoUploadView callbacks. setAutoBackupList hands
 * over the item list and the count; refreshAutoTopStatus hands over the state. The header text
 * depends on both the state and the last count, so each callback redraws it from the fields
 * backupType and taskCount. The header's action button either opens a pause/resume menu or retries
 * failed tasks, and each delegates to the presenter.
 */
package com.nordenix.intergration.module.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AutoBackupPhotoListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.photo.presenter.PhotoAutoUploadPresenter;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：相册自动上传列表
 */

public class ActivityAutoUploadList extends BaseActivity implements PhotoAutoUploadPresenter.PhotoAutoUploadView {

    /**
     * Built with this activity as its view, so its callbacks land in setAutoBackupList and
     * refreshAutoTopStatus.
     */
    private PhotoAutoUploadPresenter photoAutoUploadPresenter;

    private BackupAdapter autoBackupAdapter;
    /**
     * The adapter reads this field on every call, so replacing the reference in setAutoBackupList
     * switches the list it shows.
     */
    private List<PhotoBackupInfoBean> backupInfoBeanList;

    private CustomFrameLayout topCustom;
    private TextView topViewTitle;
    /**
     * Starts as BACKUP_EMPTY, so the header shows a zero count and the empty panel until a state
     * arrives.
     */
    private AutoBackupType backupType;
    /**
     * Last unbacked count. refreshAutoTopStatus reuses it to redraw the header when only the state
     * changes.
     */
    private int taskCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_auto_upload_list);
        initAutoBackupActivity();
    }

    /**
     * 初始化自动备份
     */
    private void initAutoBackupActivity() {
        initBasicValue();
        initBasicView();
        initAutoBackupList();
        initFunClickView();
        // init runs last, so if the presenter calls back during it, the adapter, list and header
        // views already exist.
        photoAutoUploadPresenter.init();
    }

    /**
     * 初始化数据
     */
    private void initBasicValue() {
        photoAutoUploadPresenter = new PhotoAutoUploadPresenter(this, ActivityAutoUploadList.this);
        bindPresenter(photoAutoUploadPresenter);
        autoBackupAdapter = new BackupAdapter(ActivityAutoUploadList.this);
        backupInfoBeanList = new ArrayList<>();
        backupType = AutoBackupType.BACKUP_EMPTY;
        taskCount = 0;
    }

    /**
     * 初始化görünüm
     */
    private void initBasicView() {
        initToolBar(getResources().getString(R.string.photo_upload_list_autoUpload_title));
        addMenu(getResources().getString(R.string.all_setting), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowMore.showBackupSettingActivity(ActivityAutoUploadList.this);
                return false;
            }
        });
        topViewTitle = ((TextView) findViewById(R.id.v2_auto_backup_top_title));
        topCustom = ((CustomFrameLayout) findViewById(R.id.v2_auto_backup_top_custom));
        // The three header panels: check opens the action menu, retry restarts failed tasks, empty
        // shows no action.
        topCustom.setList(new int[]{
                R.id.v2_auto_backup_top_check,
                R.id.v2_auto_backup_top_empty,
                R.id.v2_auto_backup_top_retry
        });
    }

    /**
     * 初始化自动备份列表
     */
    private void initAutoBackupList() {
        RecyclerView autoBackupList = (RecyclerView) findViewById(R.id.v2_auto_main_recycler_view);
        // The adapter never overrides getItemViewType, so every row is type 0. This keeps up to 50
        // spare rows for reuse.
        autoBackupList.getRecycledViewPool().setMaxRecycledViews(0, 50);
        autoBackupList.setLayoutManager(new LinearLayoutManager(ActivityAutoUploadList.this));
        autoBackupList.setAdapter(autoBackupAdapter);
        autoBackupList.setHasFixedSize(true);
        // With no item animator, the frequent notifyItemChanged calls from progress updates redraw
        // rows in place without change animations.
        autoBackupList.setItemAnimator(null);
    }

    /**
     * 初始化点击
     */
    private void initFunClickView() {
        findViewById(R.id.v2_auto_backup_top_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoAutoUploadPresenter.retryAutoTasks();
            }
        });

        findViewById(R.id.v2_auto_backup_top_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopFunctionDialog();
            }
        });
    }

    /**
     * 展示顶部功能点击弹出框
     */
    private void showTopFunctionDialog() {
        MenuChooserDialog dialog = new MenuChooserDialog(ActivityAutoUploadList.this);
        dialog.setTitle(getResources().getString(R.string.more_deviceManage_headerView_title_operation));
        // The menu offers one item that depends on the state: pause while backing up, resume while
        // paused. Other states leave the menu empty.
        switch (backupType) {
            case BACKUP_ING:
                dialog.addItem(getResources().getString(R.string.RecyclerViewDownload_all_wait));
                break;
            case BACKUP_PAUSE:
                dialog.addItem(getResources().getString(R.string.RecyclerViewDownload_all_go_on));
                break;
            default:
                break;
        }
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                // The chosen item is matched by its displayed string, so these comparisons must
                // use the same resources as the addItem calls above.
                if (menuInfo.name.equals(ActivityAutoUploadList.this.getResources().getString(R.string.RecyclerViewDownload_all_go_on))) {
                    photoAutoUploadPresenter.resumeAutoTasks();
                } else if (menuInfo.name.equals(ActivityAutoUploadList.this.getResources().getString(R.string.RecyclerViewDownload_all_wait))) {
                    photoAutoUploadPresenter.pauseAutoTasks();
                }
            }
        });
        dialog.showMenu();
    }

    /**
     * 设置自动备份列表数据
     *
     * @param autoBackupList 自动上传列表
     */
    @Override
    public void setAutoBackupList(final AutoBackupPhotoListBean autoBackupList) {
        this.backupInfoBeanList = autoBackupList.getPhotoBackupInfoBeanList();
        refreshAutoTopNumber(autoBackupList.getUnBackupCount());
        // onChange means the contents or count changed, so the header and the whole list are
        // refreshed. onUpdate redraws only one row, for example a progress change at that
        // position.
        autoBackupList.setOnChangeListener(new AutoBackupPhotoListBean.OnChangeListener() {
            @Override
            public void onChange() {
                refreshAutoTopNumber(autoBackupList.getUnBackupCount());
                autoBackupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUpdate(int position) {
                autoBackupAdapter.notifyItemChanged(position);
            }
        });
        // Redraws with the new list right away, before any change event arrives.
        autoBackupAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新头部信息
     *
     * @param unUploadCount 未上传文件数量
     */
    private void refreshAutoTopNumber(int unUploadCount) {
        Logger2.debug("ActivityAutoUploadList " + unUploadCount + "   " + backupType);
        // Stored even when zero, so a later state change redraws with the current count.
        taskCount = unUploadCount;
        if (unUploadCount != 0) {
            // The text depends on the stored state. For example, 5 pending while BACKUP_ING gives
            // the process tip with "5", and while BACKUP_FAILED gives the failed tip with "5".
            // Pause and no-wifi show fixed text, and any other state shows "0".
            switch (backupType) {
                case BACKUP_ING:
                    topViewTitle.setText(String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_process), String.valueOf(unUploadCount)));
                    break;
                case BACKUP_PAUSE:
                    topViewTitle.setText(getResources().getString(R.string.photo_upload_list_noteBoard_tip_pause));
                    break;
                case BACKUP_NO_WIFI:
                    topViewTitle.setText(getResources().getString(R.string.waiting_wifi));
                    break;
                case BACKUP_FAILED:
                    topViewTitle.setText(String.format(getResources().getString(R.string.photo_backup_state_failed), String.valueOf(unUploadCount)));
                    break;
                default:
                    topViewTitle.setText(String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_process), "0"));
                    break;
            }
        } else {
            // A zero count always shows the process tip with "0", whatever the state.
            topViewTitle.setText(String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_process), "0"));
        }
    }

    /**
     * 刷新自动备份状态
     *
     * @param autoBackupType 自动备份任务状态
     */
    @Override
    public void refreshAutoTopStatus(AutoBackupType autoBackupType) {
        // The state is stored before the header is redrawn, because refreshAutoTopNumber chooses
        // its text from backupType.
        backupType = autoBackupType;
        refreshAutoTopNumber(taskCount);
        switch (autoBackupType) {
            // Both the backing-up and paused states show the check panel, whose menu then offers
            // pause or resume.
            case BACKUP_ING:
                topCustom.showForeground(R.id.v2_auto_backup_top_check);
                break;
            case BACKUP_PAUSE:
                topCustom.showForeground(R.id.v2_auto_backup_top_check);
                break;
            case BACKUP_FAILED:
                topCustom.showForeground(R.id.v2_auto_backup_top_retry);
                break;
            default:
                topCustom.showForeground(R.id.v2_auto_backup_top_empty);
                break;
        }
    }

    /*******************************************自动备份列表相关********************************************/
    private class BackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;

        BackupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listView;
            // Every row uses the same layout, matching the single view type.
            listView = inflater.inflate(R.layout.v2_uploading_list_item_section, parent, false);
            return new BackupHolder(listView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BackupHolder) holder).bind(backupInfoBeanList.get(position));
        }

        @Override
        public int getItemCount() {
            return backupInfoBeanList.size();
        }


        private class BackupHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView title, info;
            private ProgressBarDeterminate progressBar;

            BackupHolder(View itemView) {
                super(itemView);
                this.icon = ((ImageView) itemView.findViewById(R.id.v2_upload_content_icon));
                this.title = ((TextView) itemView.findViewById(R.id.v2_upload_content_title));
                this.info = ((TextView) itemView.findViewById(R.id.v2_upload_content_info));
                this.progressBar = ((ProgressBarDeterminate) itemView.findViewById(R.id.v2_upload_content_progress));
            }

            /**
             * 绑定图片数据
             *
             * @param photoBackupInfoBean 备份信息数据
             */
            void bind(PhotoBackupInfoBean photoBackupInfoBean) {
                PhotoImageLoader.loadThumb200(this.icon, photoBackupInfoBean.getReqPhotoParam());
                this.title.setText(photoBackupInfoBean.getName());
                // Hiding the bar first keeps a reused row from showing a previous item's progress;
                // only the uploading and paused states show it again.
                progressBar.setVisibility(View.GONE);
                if (photoBackupInfoBean.isUploading()) {
                    // Shows the progress text for this size and progress, followed by the total
                    // size formatted into the size tip.
                    this.info.setText(Formater.formatProgress(photoBackupInfoBean.getSize(), photoBackupInfoBean.getUpload_progress()) +
                            String.format(getResources().getString(R.string.photo_upload_list_noteBoard_tip_size),
                                    Formater.formatBytes(photoBackupInfoBean.getSize())));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(photoBackupInfoBean.getUpload_progress());
                }
                // The flag checks are separate ifs, so if more than one flag is true, the last
                // matching check sets the text. The visibility set by an earlier check stays.
                if (photoBackupInfoBean.isUploadPause()) {
                    this.info.setText(getResources().getString(R.string.paused));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(photoBackupInfoBean.getUpload_progress());
                }

                if (photoBackupInfoBean.isUploadNoWifiWaiting()) {
                    this.info.setText(R.string.waiting_phoneConnectWifi);
                }

                if (photoBackupInfoBean.isUploadQueueing()) {
                    this.info.setText(getResources().getString(R.string.wait_inLine));
                }

                if (photoBackupInfoBean.isUploadComplete()) {
                    // The parent name is appended directly after the "uploaded to" text.
                    this.info.setText(getResources().getString(R.string.uploaded_to) + photoBackupInfoBean.getParent_name());
                }

                if (photoBackupInfoBean.isUploadFailed()) {
                    this.info.setText(getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed));
                }
            }
        }
    }
}
