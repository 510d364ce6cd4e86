/*
 * Lists the backup folders of the current cluster. loadListValue shows a loading panel and asks
 * the cluster manager for the dual-backup state. On success it gives the path list to the adapter
 * and shows the list, and on failure it shows the empty panel. The adapter puts a footer row after
 * the folders, and the footer opens the selection screen with the current list. A
 * mgr_dual_backup_change message repeats the load.
 */
package com.nordenix.newversion.more.boxmgr;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.intergration.bean.manager.BackupInfoResultBean;
import com.nordenix.intergration.bean.manager.BackupPathListBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class ActivityShowBackupDir extends BaseActivity {
    private CustomFrameLayout customFrameLayout;
    private BackupDirAdapter dirViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_show_backup_dir);
        initShowBackupDir();
    }

    private void initShowBackupDir() {
        initBasicValue();
        initBackupDirList();
        loadListValue();
    }

    private void initBasicValue() {
        initToolBar("\u5907\u4efd\u6587\u4ef6\u5939\u9009\u62e9");
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_backup_dir_custom);
        // loadListValue switches among these three panel ids with showForeground.
        customFrameLayout.setList(new int[]{R.id.v3_backup_dir_empty, R.id.v3_backup_dir_loading, R.id.v3_backup_dir_list});
        ((TextView) findViewById(R.id.v3_common_empty_info_t)).setText("");
        // Whenever the backup setup changes, the folder list is fetched again.
        addMessageListener(ManagerEvent.mgr_dual_backup_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String key, Msg msg) {
                loadListValue();
            }
        });
    }

    private void initBackupDirList() {
        RecyclerView dirList = (RecyclerView) findViewById(R.id.v3_backup_dir_list);
        dirViewAdapter = new BackupDirAdapter(this);
        dirList.setLayoutManager(new LinearLayoutManager(this));
        dirList.setAdapter(dirViewAdapter);
        // With no item animator, the rebind that follows notifyDataSetChanged happens without
        // change animations.
        dirList.setItemAnimator(null);

    }

    private void loadListValue() {
        // The loading panel is shown before the request, and the callback replaces it with either
        // the list or the empty panel.
        customFrameLayout.showForeground(R.id.v3_backup_dir_loading);
        ModuleMgr.getClusterMgr().getDualBackupState(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp resp) {
                if (resp.isOk()) {
                    // On success the response is cast to BackupInfoResultBean, and its path list
                    // is handed to the adapter.
                    BackupInfoBean backupInfoBean = ((BackupInfoResultBean) resp.getBaseBean()).getBackupInfoBean();
                    dirViewAdapter.setBackupPaths(backupInfoBean.getBackupPathListBean().getBackupPathList());
                    customFrameLayout.showForeground(R.id.v3_backup_dir_list);
                } else {
                    customFrameLayout.showForeground(R.id.v3_backup_dir_empty);
                }
            }
        });
    }

    private static class BackupDirAdapter extends RecyclerView.Adapter {
        private List<BackupPathListBean.BackupPath> backupPaths;
        private Context context;

        BackupDirAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the reference it is given, and the footer later passes this same list on. Null is
         * treated as an empty list.
         */
        void setBackupPaths(List<BackupPathListBean.BackupPath> backupPaths) {
            this.backupPaths = backupPaths;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // View type 1 is the footer, and every other row is a folder.
            switch (viewType) {
                case 1:
                    viewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_backup_dir_foot_item, parent, false));
                    break;
                default:
                    viewHolder = new DirViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_file_list_item_release, parent, false));
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only folder rows are bound, and position 0 is marked as the first row.
            if (getItemViewType(position) != 1) {
                ((DirViewHolder) holder).bind(backupPaths.get(position).getName(), position == 0);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with 3 paths, positions 0 to 2 are folders and position 3 is the
            // footer. A null or empty list gives only position 0, which is the footer.
            return backupPaths == null || backupPaths.size() == 0 || position == backupPaths.size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Always one more than the number of paths, so the footer is present even when there
            // are no folders.
            return backupPaths == null || backupPaths.size() == 0 ? 1 : backupPaths.size() + 1;
        }

        private class FootViewHolder extends RecyclerView.ViewHolder {
            FootViewHolder(View itemView) {
                super(itemView);
                itemView.findViewById(R.id.v3_backup_dir_foot_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // backupPaths is read when the click happens, so the most recently loaded
                        // list is passed on.
                        UIShowMore.showSelectBackupActivity(context, backupPaths);
                    }
                });
            }
        }

        private class DirViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView titleView;
            private View topFunView;

            DirViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.v3_release_item_image);
                titleView = (TextView) itemView.findViewById(R.id.v3_release_item_title);
                topFunView = itemView.findViewById(R.id.v3_backup_dir_top_fun);
                // These parts of the shared file-list row are hidden because a folder row needs
                // only its icon and title.
                itemView.findViewById(R.id.v3_release_item_video).setVisibility(View.GONE);
                itemView.findViewById(R.id.v3_release_item_check).setVisibility(View.GONE);
                itemView.findViewById(R.id.v3_release_item_info).setVisibility(View.GONE);
            }

            void bind(String name, boolean isFirst) {
                imageView.setImageResource(R.mipmap.v3_ic_dir);
                titleView.setText(name);
                // The top function view appears only on the first folder row.
                topFunView.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
        }
    }
}
