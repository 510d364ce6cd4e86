/*
 * Shows a list of the app backup entries under a help title, one plain row per entry with its icon
 * and alias. It reuses AllBackupSettingPresenter and its BackupSettingView callbacks, so the
 * loading, empty and error states switch the CustomFrameLayout as on the full settings page.
 * setListData passes the BackupDirListBean to BackupHelpAdapter, which reads only the app backup
 * list and maps each position directly to that list's index.
 */
package com.nordenix.newversion.more.backup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.BackupDirBean;
import com.nordenix.intergration.bean.photo.BackupDirListBean;
import com.nordenix.newversion.more.backup.presenter.AllBackupSettingPresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.kyleduo.switchbutton.SwitchButton;

public class ActivityAppBackupHelp extends BaseActivity implements AllBackupSettingPresenter.BackupSettingView{

    private TextView emptyInfo;
    private RecyclerView recyclerView;
    private AllBackupSettingPresenter settingPresenter;
    private CustomFrameLayout customFrameLayout;
    private BackupHelpAdapter settingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_backup_help);
        initToolBar("如何备份？");
        // Views are created before the presenter so its callbacks find the adapter and frame
        // layout already assigned.
        initView();
        settingPresenter = new AllBackupSettingPresenter(ActivityAppBackupHelp.this,this);
        bindPresenter(settingPresenter);
        settingPresenter.init();
    }

    private void initView() {
        initListView();
        initCustomFrameLayout();
    }

    private void initListView(){
        recyclerView = (RecyclerView) this.findViewById(R.id.fragment_file_group);
        settingAdapter = new BackupHelpAdapter(ActivityAppBackupHelp.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityAppBackupHelp.this));
        recyclerView.setAdapter(settingAdapter);
        recyclerView.setItemAnimator(null);
    }

    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout)this.findViewById(R.id.fragment_file_custom);
        // The three ids registered here are the only targets the show methods pass to
        // showForeground.
        customFrameLayout.setList(new int[]{R.id.fragment_file_loading, R.id.fragment_file_empty,
                R.id.fragment_file_group});
        emptyInfo = (TextView) this.findViewById(R.id.v3_common_empty_info);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.fragment_file_loading);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.fragment_file_group);
    }

    @Override
    public void showErrorEmpty(String errorInfo) {
        // The error text comes from the caller; showEmpty uses the fixed no-data string instead.
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        emptyInfo.setText(errorInfo);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        emptyInfo.setText(getResources().getString(R.string.FragmentFile_no_data));
    }

    @Override
    public void setListData(BackupDirListBean backupDirListBean) {
        settingAdapter.setBackupListBean(backupDirListBean);
    }

    /**
     * Unlike the settings adapter there are no header rows, so position n binds entry n of the app
     * list, and folder entries in the bean are not shown.
     */
    public static class BackupHelpAdapter extends RecyclerView.Adapter {
        private Context context;
        private BackupDirListBean backupDirListBean;
        public BackupHelpAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // There is a single view type: every row uses the folder-item layout with a
            // BackupHolder.
            return new BackupHolder(LayoutInflater.from(this.context).inflate(R.layout.select_backup_folder_item, viewGroup, false));

        }

        /**
         * backupDirListBean stays null until this is called, and getItemCount reports no rows until
         * then.
         */
        public void setBackupListBean(final BackupDirListBean backupDirListBean){
            this.backupDirListBean = backupDirListBean;
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only reached after setBackupListBean, because getItemCount is 0 while the bean is
            // null.
            if(holder instanceof BackupHolder){
                ((BackupHolder)holder).setItemData(backupDirListBean.getAppBackupList().get(position));
            }
        }

        @Override
        public int getItemCount() {
            return backupDirListBean == null ? 0 : backupDirListBean.getAppBackupList().size();
        }


        /**
         * Uses the same row layout as the settings page, but binding always hides the count,
         * switch and status label and keeps the trailing area with its arrow.
         */
        public class BackupHolder extends RecyclerView.ViewHolder{
            private ImageView itemImageView;
            private TextView itemName;
            private TextView itemInfo;
            private View itemFunctionBack;
            private TextView itemBackupFileName;
            private ImageView itemArrwoIV;
            private SwitchButton itemFunctionBtn;

            public BackupHolder(View itemView) {
                super(itemView);
                itemImageView = (ImageView) itemView.findViewById(R.id.backup_folder_cover);
                itemName = (TextView) itemView.findViewById(R.id.backup_folder_name);
                itemInfo = (TextView) itemView.findViewById(R.id.backup_folder_number);
                itemFunctionBack = itemView.findViewById(R.id.backup_folder_back);
                itemBackupFileName = (TextView) itemView.findViewById(R.id.backup_folder_back_name);
                itemArrwoIV = (ImageView) itemView.findViewById(R.id.backup_folder_must);
                itemFunctionBtn = (SwitchButton) itemView.findViewById(R.id.backup_folder_button);
                // The arrow stays visible for every row; setItemData never changes it.
                itemArrwoIV.setVisibility(View.VISIBLE);
            }

            public void setItemData(BackupDirBean backupDirBean){
                itemInfo.setVisibility(View.GONE);
                itemFunctionBtn.setVisibility(View.GONE);
                itemFunctionBack.setVisibility(View.VISIBLE);
                itemBackupFileName.setVisibility(View.GONE);
                // getAppIcon returns null for a package that is not installed, which leaves the
                // cover blank.
                itemImageView.setImageDrawable(getAppIcon(backupDirBean.getBackupDirEnum().packageName));
                // The title is the enum's alias, not the constant's name.
                itemName.setText(backupDirBean.getBackupDirEnum().getAlias());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            public Drawable getAppIcon(String packName){
                // Stays null unless the package lookup succeeds; a missing package is only logged.
                Drawable icon = null;
                try {
                    PackageManager manager = context.getPackageManager();
                    ApplicationInfo info = manager.getApplicationInfo(packName, 0);
                    icon = info.loadIcon(manager);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return icon;
            }
        }
    }
}
