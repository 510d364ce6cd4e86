/*
 * Lets the user choose which top-level folders go into dual backup and saves the choice for the
 * current cluster. The root listing is fetched on a new thread, delivered on the main thread and
 * reduced to folders, and the ids in the static selectDirIdList are marked as already chosen. An
 * adapter keeps the chosen folder ids in a set and keeps the toolbar title in step with their
 * count. The confirm button sends the set to the cluster manager; on success it broadcasts a
 * dual-backup-change message and closes, otherwise it shows the failure reason.
 */
package com.nordenix.newversion.more.boxmgr;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.model.FileLibraryModel;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivitySelectBackupDir extends BaseActivity {
    /**
     * Folder ids to mark as chosen once the listing arrives; it is read only then and must not be
     * null, because addAll throws on a null collection.
     */
    public static List<String> selectDirIdList;

    private CustomFrameLayout customFrameLayout;
    private BackupDirAdapter viewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_select_backup_dir);
        initSelectBackupDir();
    }

    private void initSelectBackupDir() {
        initBasicView();
        initSelectDirList();
        loadListValue();
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.more_doubleBackup_chooseFiles_title_default));
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_backup_select_custom);
        // Panels for the list, empty and loading states, chosen later with showForeground.
        customFrameLayout.setList(new int[]{R.id.v3_backup_select_list, R.id.v3_backup_select_empty, R.id.v3_backup_select_loading});
        findViewById(R.id.v3_backup_select_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is dismissed in the callback whatever the outcome.
                LoadingDialog.showLoadingInAppContext();
                // The ids go out as an array in the set's iteration order; an empty selection is
                // sent as an empty array.
                ModuleMgr.getClusterMgr().setDualBackupPaths(AppConfig.clusterId, viewAdapter.getSelectedIds(), new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp response) {
                        LoadingDialog.dismiss();
                        if (response.isOk()) {
                            // Other screens hear of the change through this message before this
                            // screen finishes.
                            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_dual_backup_change.toString());
                            ToastUtil.show(getResources().getString(R.string.ActivitySelectBackupDir_backup_succssful));
                            finish();
                        } else {
                            // The failure text is the generic request-failed string followed by
                            // the response result.
                            ToastUtil.show(getResources().getString(R.string.all_request_fail) + response.getResult());
                        }
                    }
                });
            }
        });
    }

    private void initSelectDirList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v3_backup_select_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        // The adapter gets the toolbar so it can change the title itself when the selection
        // changes.
        viewAdapter = new BackupDirAdapter(this, getToolbar());
        recyclerView.setAdapter(viewAdapter);
    }

    private void loadListValue() {
        customFrameLayout.showForeground(R.id.v3_backup_select_loading);
        // Root files sorted by name are fetched on a new thread; both result paths run on the main
        // thread, since they touch views.
        new FileLibraryModel().getRootFiles(FileSorter.NAME).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(AbstractFilePresenter.BaseFileModel.DirFileRequestBean bean) {
                // A null result and an error both show the empty panel; a result with no folders
                // still shows the list panel, just with no rows.
                if (bean != null) {
                    viewAdapter.setFileBeans(filtrateRequestList(bean.fileBeanList));
                    // The preset ids are added after the rows, so ids not among the listed folders
                    // still stay in the set, count in the title and are sent on save.
                    viewAdapter.addSelectedIds(selectDirIdList);
                    customFrameLayout.showForeground(R.id.v3_backup_select_list);
                } else {
                    customFrameLayout.showForeground(R.id.v3_backup_select_empty);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                customFrameLayout.showForeground(R.id.v3_backup_select_empty);
            }
        });
    }

    /**
     * Keeps only entries whose isDir is true, in their original order, e.g. folder, file, folder
     * gives the two folders.
     */
    private List<FileBean> filtrateRequestList(List<FileBean> source) {
        List<FileBean> fileBeans = new ArrayList<>();
        for (FileBean fileBean : source) {
            if (fileBean.isDir()) {
                fileBeans.add(fileBean);
            }
        }
        return fileBeans;
    }

    /**
     * Selection is kept by file id rather than by row position, so it holds when the list is
     * replaced; each row reads it when bound.
     */
    private static class BackupDirAdapter extends RecyclerView.Adapter {
        private Context context;
        private Toolbar toolbar;
        private List<FileBean> fileBeans;
        /**
         * A set, so a duplicate id is stored once and counts once in the title.
         */
        private HashSet<String> selectedIds = new HashSet<>();

        BackupDirAdapter(Context c, Toolbar t) {
            context = c;
            toolbar = t;
        }

        void setFileBeans(List<FileBean> fileBeans) {
            this.fileBeans = fileBeans;
            notifyDataSetChanged();
            refreshTitle();
        }

        void addSelectedIds(List<String> ids) {
            selectedIds.addAll(ids);
            notifyDataSetChanged();
            refreshTitle();
        }

        void refreshTitle() {
            // An empty set shows the default title; otherwise the count is formatted into the
            // chosen title, e.g. 3 ids give the string "3".
            toolbar.setTitle(selectedIds.isEmpty() ? context.getResources().getString(R.string.more_doubleBackup_chooseFiles_title_default) : String.format(context.getResources().getString(R.string.more_doubleBackup_chooseFiles_title_chosen), String.valueOf(selectedIds.size())));
        }

        String[] getSelectedIds() {
            // A fresh array sized to the set; its order follows HashSet iteration, not the row
            // order.
            String[] ids = new String[selectedIds.size()];
            selectedIds.toArray(ids);
            return ids;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DirViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_file_list_item_release, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final DirViewHolder holder = (DirViewHolder) viewHolder;
            final FileBean fileBean = fileBeans.get(position);
            // The check icon is set from the set on every bind, since recycled holders keep the
            // icon of their previous row.
            holder.setChecked(selectedIds.contains(fileBean.getFid()));
            holder.bindFile(fileBean);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the id and updates only this row's icon and the title; no
                    // notify call is needed.
                    if (selectedIds.contains(fileBean.getFid())) {
                        selectedIds.remove(fileBean.getFid());
                        holder.setChecked(false);
                    } else {
                        selectedIds.add(fileBean.getFid());
                        holder.setChecked(true);
                    }
                    refreshTitle();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until setFileBeans supplies a list.
            return fileBeans == null ? 0 : fileBeans.size();
        }

        /**
         * 文件夹适配器的holder
         */
        private class DirViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private ImageView checkView;
            private TextView titleView;

            DirViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.v3_release_item_image);
                checkView = (ImageView) itemView.findViewById(R.id.v3_release_item_check);
                titleView = (TextView) itemView.findViewById(R.id.v3_release_item_title);
                // The shared row layout has video and info views that folder rows do not use, so
                // they are hidden once when the holder is built.
                itemView.findViewById(R.id.v3_release_item_video).setVisibility(View.GONE);
                itemView.findViewById(R.id.v3_release_item_info).setVisibility(View.GONE);
            }

            /**
             * 绑定文件夹数据
             *
             * @param bean 文件夹数据
             */
            void bindFile(FileBean bean) {
                image.setImageResource(R.mipmap.v3_ic_dir);
                titleView.setText(bean.getName());
            }

            /**
             * 设置是否为被选中模式
             *
             * @param checked 是否被选中
             */
            void setChecked(boolean checked) {
                checkView.setImageResource(checked ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
            }
        }
    }
}
