/*
 * Shows a scrolling page of backup settings in three sections: a photo-backup section, an app
 * section that appears only when there are app entries, and a custom folder section, each led by a
 * header row. AllBackupSettingPresenter drives the activity through the BackupSettingView
 * callbacks. These switch the CustomFrameLayout between its loading, empty and list views and pass
 * a BackupDirListBean to BackupSettingAdapter. The adapter works out each row's type and list
 * index from the two list sizes alone, so getItemCount, getItemViewType and the index helpers must
 * all use the same row order. onResume reads the auto-backup flag again so the photo row's on/off
 * label stays current.
 */
package com.nordenix.newversion.more.backup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.BackupDirBean;
import com.nordenix.intergration.bean.photo.BackupDirListBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.backup.presenter.AllBackupSettingPresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.kyleduo.switchbutton.SwitchButton;

public class ActivityAllBackupSetting extends BaseActivity implements AllBackupSettingPresenter.BackupSettingView{

    private TextView emptyInfo;
    private RecyclerView recyclerView;
    private AllBackupSettingPresenter settingPresenter;
    private CustomFrameLayout customFrameLayout;
    private BackupSettingAdapter settingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_backup_setting);
        initToolBar("手机备份");
        // Views and the adapter are built before the presenter is created and initialised, so any
        // callback it makes to setListData or the show methods finds settingAdapter and
        // customFrameLayout already assigned.
        initView();
        settingPresenter = new AllBackupSettingPresenter(ActivityAllBackupSetting.this,this);
        bindPresenter(settingPresenter);
        settingPresenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Read on every resume, not only at creation, so coming back to this page refreshes
            // the photo row's label, for example after returning from the screen that row opens.
            boolean isOpenBackup = CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn();
            // isOpenBackup is private to the nested adapter but can be written here because both
            // live in one top-level class; notifyDataSetChanged rebinds the rows so
            // setItemPhotoBackup sees the new value.
            settingAdapter.isOpenBackup = isOpenBackup;
            settingAdapter.notifyDataSetChanged();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        initListView();
        initCustomFrameLayout();
    }

    private void initListView(){
        recyclerView = (RecyclerView) this.findViewById(R.id.fragment_file_group);
        settingAdapter = new BackupSettingAdapter(ActivityAllBackupSetting.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityAllBackupSetting.this));
        recyclerView.setAdapter(settingAdapter);
        // With no item animator, the full rebinds triggered by notifyDataSetChanged happen without
        // change animations.
        recyclerView.setItemAnimator(null);
    }

    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout)this.findViewById(R.id.fragment_file_custom);
        // Registers the three child views that showForeground switches between; every id passed by
        // showLoading, showList and the two empty methods must be one of these.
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
        // The error variant shows the text supplied by the caller, while showEmpty uses the fixed
        // no-data string resource.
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
     * Row order is fixed: photo header at 0 and photo cell at 1. If the app list is non-empty, an
     * app header and one row per app entry follow. Then comes a custom folder header that is
     * always present, followed by one row per folder entry. With 3 apps and 2 folders: 0 photo
     * header, 1 photo cell, 2 app header, 3 to 5 apps, 6 folder header, 7 and 8 folders, 9 rows in
     * total.
     */
    public static class BackupSettingAdapter extends RecyclerView.Adapter {
        private Context context;
        private BackupDirListBean backupDirListBean;
        /**
         * Rows in the photo section (its header plus one cell); every other offset starts after
         * these two.
         */
        private final int PhotoBackupItemSize = 2;
        /**
         * Written by the enclosing activity in onResume and read when the photo cell is bound;
         * false until then.
         */
        private boolean isOpenBackup;


        public BackupSettingAdapter(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            //头部itemheader holder
            if (type == ActivityAllBackupSetting.BackupSettingAdapter.BackupItemType.BACKUP_HEADER_PHOTO.getType()
                    ||type == ActivityAllBackupSetting.BackupSettingAdapter.BackupItemType.BACKUP_HEADER_APP.getType()
                    ||type == ActivityAllBackupSetting.BackupSettingAdapter.BackupItemType.BACKUP_HEADER_DIR.getType()) {
                // All three header types share one layout; HeaderBackupHolder.setItemData adjusts
                // it for each header.
                return new HeaderBackupHolder(LayoutInflater.from(this.context).inflate(R.layout.item_all_backup_setting_header, viewGroup, false));
            }
            //带开关可配置的holder
            else {
                // Every other type, including the photo cell and the fallback type 0, gets a
                // BackupHolder. One holder class therefore serves photo, app and folder rows and
                // has to reset all visibilities whenever it is rebound.
                return new BackupHolder(LayoutInflater.from(this.context).inflate(R.layout.select_backup_folder_item, viewGroup, false));
            }
        }

        /**
         * Until this is called, backupDirListBean is null and getItemCount reports no rows, so
         * getItemViewType and the index helpers are not reached.
         */
        public void setBackupListBean(final BackupDirListBean backupDirListBean){
            this.backupDirListBean = backupDirListBean;
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder class separates headers from cells, and the view type from
            // getItemViewType picks which variant to bind.
            int type = getItemViewType(position);
            if(holder instanceof HeaderBackupHolder){
                if(type == BackupItemType.BACKUP_HEADER_PHOTO.getType()){
                    ((HeaderBackupHolder) holder).setItemData(BackupItemType.BACKUP_HEADER_PHOTO);
                }else if(type == BackupItemType.BACKUP_HEADER_APP.getType()){
                    ((HeaderBackupHolder) holder).setItemData(BackupItemType.BACKUP_HEADER_APP);
                }else if(type == BackupItemType.BACKUP_HEADER_DIR.getType()){
                    ((HeaderBackupHolder) holder).setItemData(BackupItemType.BACKUP_HEADER_DIR);
                }
            }else if(holder instanceof BackupHolder){
                // App and folder rows turn the adapter position into a list index with the helpers
                // below, which rely on the row order described on the adapter.
                if(type == BackupItemType.BACKUP_CELL_PHOTO.getType() ){
                    ((BackupHolder)holder).setItemPhotoBackup();
                }else if(type == BackupItemType.BACKUP_CELL_APP.getType() ){
                    ((BackupHolder)holder).setItemData(backupDirListBean.getAppBackupList().get(getAppBackupIndex(position)), BackupItemType.BACKUP_CELL_APP);
                }else if(type == BackupItemType.BACKUP_CELL_DIR.getType()){
                    ((BackupHolder)holder).setItemData(backupDirListBean.getDirBackupList().get(getDirBackupIndex(position)), BackupItemType.BACKUP_CELL_DIR);
                }
            }
        }

        public int getAppBackupIndex(int position){
            // App rows start after the two photo rows and the app header, so 3 is subtracted:
            // position 3 gives index 0, and position 5 with three apps gives index 2. The result
            // is only valid for positions getItemViewType classes as app cells.
            return position - PhotoBackupItemSize - 1;
        }

        public int getDirBackupIndex(int position){
            int AppSize = backupDirListBean.getAppBackupList().size();
            // photo rows, then the app header and app rows when present
            int DefaultGap = AppSize > 0 ? PhotoBackupItemSize + AppSize + 1 : PhotoBackupItemSize;
            // The gap covers the photo rows plus the whole app section, and one more is subtracted
            // for the folder header. With 3 apps the gap is 6 and position 7 gives index 0; with
            // no apps the gap is 2 and position 3 gives index 0.
            return position - DefaultGap - 1 ;
        }



        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 are the photo section and need no list data.
            if(PhotoBackupItemSize > position){
                return position == 0 ? BackupItemType.BACKUP_HEADER_PHOTO.getType() : BackupItemType.BACKUP_CELL_PHOTO.getType();
            }else{
                int AppSize = backupDirListBean.getAppBackupList().size();
                int DefaultGap = PhotoBackupItemSize;

                if(AppSize > 0){

                    // When apps exist, the app header sits right after the photo rows at position
                    // 2, and app cells fill positions 3 through AppSize + 2.
                    if( position - DefaultGap == 0 )
                        return BackupItemType.BACKUP_HEADER_APP.getType();

                    if( AppSize +  DefaultGap + 1 > position )
                        return BackupItemType.BACKUP_CELL_APP.getType();

                    // Counts the app header so later offsets skip it. Without apps, DefaultGap
                    // stays 2 and AppSize is 0, so the folder header lands at position 2.
                    DefaultGap++;
                }

                int DirSize = backupDirListBean.getDirBackupList().size();

                // The folder header follows the app section: at AppSize + 3 when apps exist, for
                // example position 6 with 3 apps.
                if(position - AppSize - DefaultGap  == 0 )
                    return BackupItemType.BACKUP_HEADER_DIR.getType();

                // Folder cells fill the DirSize positions after their header, for example 7 and 8
                // with 3 apps and 2 folders.
                if(DirSize > 0 &&  DirSize + AppSize + 1 + DefaultGap > position)
                    return BackupItemType.BACKUP_CELL_DIR.getType();

                // Only reached for positions past the last folder row, which getItemCount never
                // reports.
                return BackupItemType.BACKUP_SETTING_DEFAULT.getType();
            }
        }

        @Override
        public int getItemCount() {
            if (backupDirListBean == null) {
                return 0;
            }
            // Counts rows in the same order getItemViewType assigns them: 2 photo rows, AppSize +
            // 1 when apps exist, one folder header that is always counted, then DirSize. With no
            // apps and no folders the total is 3, so the folder header shows even when its list is
            // empty.
            int ItemCount = PhotoBackupItemSize;
            ItemCount += backupDirListBean.getAppBackupList().size() > 0 ? backupDirListBean.getAppBackupList().size() + 1 : 0;
            ItemCount++;
            ItemCount += backupDirListBean.getDirBackupList().size();
            return ItemCount ;
        }


        /**
         * Shared holder for the photo cell, app cells and folder cells. Each bind method sets the
         * switch, cover, info text and trailing area itself, because a recycled holder may last
         * have shown the other kind of row.
         */
        public class BackupHolder extends RecyclerView.ViewHolder{
            private ImageView itemImageView;
            private TextView itemName;
            private TextView itemInfo;
            private View itemFunctionBack;
            private TextView itemBackupFileName;
            private ImageView itemArrwoIV;
            private SwitchButton itemFunctionBtn;
            private CardView itemImageBack;

            public BackupHolder(View itemView) {
                super(itemView);
                itemImageView = (ImageView) itemView.findViewById(R.id.backup_folder_cover);
                itemName = (TextView) itemView.findViewById(R.id.backup_folder_name);
                itemInfo = (TextView) itemView.findViewById(R.id.backup_folder_number);
                itemFunctionBack = itemView.findViewById(R.id.backup_folder_back);
                itemBackupFileName = (TextView) itemView.findViewById(R.id.backup_folder_back_name);
                itemArrwoIV = (ImageView) itemView.findViewById(R.id.backup_folder_must);
                itemFunctionBtn = (SwitchButton) itemView.findViewById(R.id.backup_folder_button);
                // The arrow icon is made visible once here, and neither bind method changes it.
                itemArrwoIV.setVisibility(View.VISIBLE);
                itemImageBack = (CardView) itemView.findViewById(R.id.card_backup_folder_cover);
            }

            public void setItemData(BackupDirBean backupDirBean, BackupItemType itemType){
                // Shows the switch, cover and info text and hides the trailing area, the reverse
                // of setItemPhotoBackup; the row itself is disabled for app and folder entries.
                itemFunctionBtn.setVisibility(View.VISIBLE);
                itemFunctionBack.setVisibility(View.GONE);
                itemImageBack.setVisibility(View.VISIBLE);
                itemInfo.setVisibility(View.VISIBLE);
                itemView.setEnabled(false);
                // App and folder entries both take their cover from the enum's packageName.
                // getAppIcon yields null when that package is not installed, which clears the
                // image.
                itemImageView.setImageDrawable(getAppIcon(backupDirBean.getBackupDirEnum().packageName));
                if(itemType == BackupItemType.BACKUP_CELL_APP){
                    itemName.setText(backupDirBean.getBackupDirEnum().getAlias());
                    // The info text depends on the media type: audio and video show the file
                    // count. File types choose among four texts from the file and folder counts;
                    // for example, 5 files and 2 folders gives the combined text, and 0 and 0
                    // gives the nothing-to-back-up text.
                    if(backupDirBean.getBackupDirEnum().type == FileManager.MediaType.audio){
                        itemInfo.setText("可备份：" + backupDirBean.getFileCount() + "首音乐" );
                    } else if(backupDirBean.getBackupDirEnum().type == FileManager.MediaType.video) {
                        itemInfo.setText("可备份：" + backupDirBean.getFileCount() + "个视频" );
                    } else if(backupDirBean.getBackupDirEnum().type == FileManager.MediaType.file) {
                        if (backupDirBean.getFileCount()>0 && backupDirBean.getDirCount() > 0)
                            itemInfo.setText("可备份：" + backupDirBean.getDirCount() + "文件夹、" + backupDirBean.getFileCount() + "个文件");
                        else if (backupDirBean.getFileCount()>0)
                            itemInfo.setText("可备份：" + backupDirBean.getFileCount() + "个文件");
                        else if (backupDirBean.getDirCount() > 0 )
                            itemInfo.setText("可备份：" + backupDirBean.getDirCount() + "文件夹" );
                        else
                            itemInfo.setText("暂无可备份文件");
                    }
                }else if(itemType == BackupItemType.BACKUP_CELL_DIR){
                    // Folder rows show the enum constant's name() rather than its alias, with the
                    // path as the info text.
                    itemName.setText(backupDirBean.getBackupDirEnum().name());
                    itemInfo.setText(backupDirBean.getPath());
                }
            }

            public Drawable getAppIcon(String packName){
                // Stays null when the package is not found; the exception is only logged.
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

            public void setItemPhotoBackup(){
                // Photo cell layout: switch, cover and count are hidden and the trailing status
                // area is shown. The row is enabled so that tapping it opens the photo backup
                // settings.
                itemFunctionBtn.setVisibility(View.GONE);
                itemImageBack.setVisibility(View.GONE);
                itemInfo.setVisibility(View.GONE);
                itemFunctionBack.setVisibility(View.VISIBLE);
                itemView.setEnabled(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showBackupSettingActivity(context);
                    }
                });
                // The label follows the flag that onResume last set.
                if(isOpenBackup){
                    itemBackupFileName.setText("已开启");
                }else{
                    itemBackupFileName.setText("未开启");
                }
                itemName.setText("手机相册备份");
            }
        }

        /**
         * Listeners are attached once per holder in the constructor; setItemData only decides
         * whether the help link or the add-folder button is visible.
         */
        public class HeaderBackupHolder extends RecyclerView.ViewHolder{
            private TextView itemName,itemHelp;
            private LinearLayout itemAddDir;

            public HeaderBackupHolder(View itemView) {
                super(itemView);
                itemName = (TextView) itemView.findViewById(R.id.tv_header_name);
                itemHelp = (TextView) itemView.findViewById(R.id.tv_backup_help);
                itemHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showMoreAppBackupHelp(context);
                    }
                });
                itemAddDir = (LinearLayout) itemView.findViewById(R.id.ll_add_backup);
                itemAddDir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showMoreChooseBackupFile(context);
                    }
                });
            }

            public void setItemData(BackupItemType type){
                // Both extras are hidden first so a recycled header keeps nothing from its
                // previous type. The app header then shows the help link and the folder header the
                // add-folder button, while the photo header shows neither.
                itemHelp.setVisibility(View.GONE);
                itemAddDir.setVisibility(View.GONE);
                switch (type){
                    case BACKUP_HEADER_PHOTO:
                        itemName.setText("系统应用备份");
                        break;
                    case BACKUP_HEADER_APP:
                        itemName.setText("第三方应用备份：");
                        itemHelp.setVisibility(View.VISIBLE);
                        break;
                    case BACKUP_HEADER_DIR:
                        itemName.setText("自定义备份");
                        itemAddDir.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        /**
         * Integer codes returned by getItemViewType and compared in onCreateViewHolder and
         * onBindViewHolder, so each must stay distinct; 0 is the fallback type.
         */
        enum BackupItemType{
            BACKUP_HEADER_PHOTO(1),
            BACKUP_HEADER_APP(2),
            BACKUP_HEADER_DIR(3),
            BACKUP_CELL_PHOTO(4),
            BACKUP_CELL_APP(5),
            BACKUP_CELL_DIR(6),
            BACKUP_SETTING_DEFAULT(0)
            ;

            private int type;

            BackupItemType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }
        }
    }
}
