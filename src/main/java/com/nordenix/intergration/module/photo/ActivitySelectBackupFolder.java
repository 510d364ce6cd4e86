/*
 * Lets the user pick which local photo folders are backed up automatically, then saves the choice.
 * initBasicValue loads the folders from the photo repository, puts the special and default backup
 * folders first and the rest after them by photo count, and reads each folder's current
 * auto-backup flag into its bean. The adapter and row holder render those beans and flip their
 * flag on tap, recording toggled ids in backupDirBeanSet. The complete button writes the flags
 * back on an IO thread, starts a local photo backup, switches on global auto backup if it was off,
 * and finishes the activity on success.
 */
package com.nordenix.intergration.module.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.PhotoBackupDirBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ActivitySelectBackupFolder extends BaseActivity {
    private Button completeBtn;
    /**
     * Shared by the loader, the adapter, the row holders and the save path; the beans in it carry
     * the on/off state each switch shows.
     */
    private List<PhotoBackupDirBean> backupDirList;
    /**
     * Ids toggled an odd number of times since the screen opened.
     */
    private HashSet<Long> backupDirBeanSet;
    /**
     * Ids whose auto-backup flag threw on read; they show as off and are written on save only if
     * toggled.
     */
    private HashSet<Long> unknownStateDirSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_select_backup_folder);
        initSelectFolderActivity();
    }

    private void initSelectFolderActivity() {
        initBasicValue();
        initBasicView();
        initListView();
    }

    private void initBasicValue() {
        backupDirList = CoreRegistry.getCurrent().getPhotoRepository().listBackupDirs();
        //QQ相册、微信相册、百度云盘、微信下载以及默认备份的文件夹单独排列
        List<PhotoBackupDirBean> needLastList = new ArrayList<>();
        // A folder counts as special if its type is one of the four listed, or any type marked as
        // default backup.
        for (PhotoBackupDirBean dirBean : backupDirList) {
            if (dirBean.getPhotoBackupDirEnum() == PhotoRepository.PhotoFolderType.QQ_PHOTO
                    || dirBean.getPhotoBackupDirEnum() == PhotoRepository.PhotoFolderType.WEIXIN_PHOTO
                    || dirBean.getPhotoBackupDirEnum() == PhotoRepository.PhotoFolderType.BAIDU_CLOUD
                    || dirBean.getPhotoBackupDirEnum() == PhotoRepository.PhotoFolderType.WEIXIN_DOWNLOAD
                    || dirBean.getPhotoBackupDirEnum().isDefaultBackup()
                    ) {
                // The type's alias is appended in full-width parentheses to the bean's name, which
                // is the text the row shows.
                dirBean.setName(dirBean.getName() + "（" + dirBean.getPhotoBackupDirEnum().getAlias() + "）");
                needLastList.add(dirBean);
            }
        }
        // Pulling the special folders out first keeps them out of the count sort below.
        backupDirList.removeAll(needLastList);
        //按照照片数量排序
        Collections.sort(backupDirList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                PhotoBackupDirBean l = (PhotoBackupDirBean) lhs;
                PhotoBackupDirBean r = (PhotoBackupDirBean) rhs;
                // Descending by photo count, e.g. counts 5, 20, 12 end up as 20, 12, 5;
                // Collections.sort is stable, so equal counts keep their loaded order.
                return l.getPhotoCount() > r.getPhotoCount() ? -1 : (l.getPhotoCount() == r.getPhotoCount() ? 0 : 1);
            }
        });
        // This second sort runs over needLastList, putting default backup folders first among the
        // special folders.
        if (needLastList.size() > 0) {
            //在此处进行默认备份文件夹排序
            Collections.sort(needLastList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    PhotoBackupDirBean l = (PhotoBackupDirBean) lhs;
                    PhotoBackupDirBean r = (PhotoBackupDirBean) rhs;
                    // Default backup folders go before the rest and all other pairs compare equal,
                    // so with a stable sort [QQ, default, Baidu] becomes [default, QQ, Baidu].
                    return l.getPhotoBackupDirEnum().isDefaultBackup() && !r.getPhotoBackupDirEnum().isDefaultBackup() ? -1 : (!l.getPhotoBackupDirEnum().isDefaultBackup() && r.getPhotoBackupDirEnum().isDefaultBackup() ? 1 : 0);
                }
            });
            // Special folders are inserted at index 0 in their sorted order, ahead of the
            // count-sorted folders.
            backupDirList.addAll(0, needLastList);
        }
        backupDirBeanSet = new HashSet<>();
        unknownStateDirSet = new HashSet<>();
        if (backupDirList != null) {
            for (PhotoBackupDirBean dirBean : backupDirList) {
                boolean isBackup = false;
                // A read failure leaves isBackup false, so the switch shows off, and marks the id
                // as unknown so that saving does not write that false back.
                try {
                    isBackup = CoreRegistry.getCurrent().getPhotoRepository().isAlbumAutoBackup(dirBean.getId());
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    unknownStateDirSet.add(dirBean.getId());
                }
                dirBean.setBackup(isBackup);
            }
        }
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.v2_backup_setting_directory));
        completeBtn = (Button) findViewById(R.id.v3_select_backup_folder_complete);
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed in both subscriber callbacks below.
                LoadingDialog.showLoadingInAppContext();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        if (backupDirList == null) {
                            return;
                        }
                        try {
                            // Every folder with a known state is written, not just the toggled
                            // ones, so the service ends up matching the switches; folders whose
                            // state could not be read are written only if toggled. backupLocalPhotos
                            // then commits them.
                            for (PhotoBackupDirBean dirBean : backupDirList) {
                                // Example: an unknown folder shows off; one tap sets its bean true
                                // and adds its id, so enable is sent; a second tap clears both and
                                // the folder is skipped again.
                                if (unknownStateDirSet.contains(dirBean.getId()) && !backupDirBeanSet.contains(dirBean.getId())) {
                                    continue;
                                }
                                // Default backup folders have no switch, so they are written with
                                // the flag read at load.
                                if (dirBean.isBackup()) {
                                    CoreRegistry.getCurrent().getPhotoRepository().enableAlbumAutoBackup(dirBean.getId());
                                } else {
                                    CoreRegistry.getCurrent().getPhotoRepository().disableAlbumAutoBackup(dirBean.getId());
                                }
                            }
                            CoreRegistry.getCurrent().getPhotoRepository().backupLocalPhotos();
                            //未开启双向备份时，默认开启
                            if (!CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn()) {
                                CoreRegistry.getCurrent().getPhotoRepository().setAutoBackupSwitch(true);
                                CoreRegistry.getCurrent().getFileManager().setBackgroundUploadEnabled(true);
                                PreferencesUtil.setBooleanValue(AppConfig.uid, "is_open_photo_backup_message", false);
                                ToastUtil.show(getResources().getString(R.string.more_doubleBackup_alert_backup_success));
                            } else {
                                ToastUtil.show(getResources().getString(R.string.set_successfully));
                            }
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } catch (YHSdkException e) {
                            Logger2.error("", e);
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                LoadingDialog.dismiss();
                                finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(throwable.getMessage());
                            }
                        });
            }
        });
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.select_backup_folder_list);
        listView.setAdapter(new BackupFolderAdapter(this));
    }

    /**
     * Renders backupDirList one row per folder, in the order and with the flags set by
     * initBasicValue.
     */
    private class BackupFolderAdapter extends BaseAdapter {
        private Context context;

        BackupFolderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The adapter reads the activity's list directly rather than a copy.
            return backupDirList == null ? 0 : backupDirList.size();
        }

        @Override
        public Object getItem(int position) {
            return backupDirList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; nothing in this screen reorders the list after load.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row gets a holder stored in its tag, and a reused row gets
            // that holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.select_backup_folder_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PhotoBackupDirBean bean = (PhotoBackupDirBean) getItem(position);
            holder.bind(bean);
            return convertView;
        }
    }

    private class ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView numberView;
        private ImageView mustView;
        private View backView;
        private SwitchButton switchView;

        ViewHolder(View view) {
            coverView = (ImageView) view.findViewById(R.id.backup_folder_cover);
            nameView = (TextView) view.findViewById(R.id.backup_folder_name);
            numberView = (TextView) view.findViewById(R.id.backup_folder_number);
            mustView = (ImageView) view.findViewById(R.id.backup_folder_must);
            // This marker is always hidden on this screen.
            mustView.setVisibility(View.GONE);
            backView = view.findViewById(R.id.backup_folder_back);
            switchView = (SwitchButton) view.findViewById(R.id.backup_folder_button);
        }

        void bind(final PhotoBackupDirBean bean) {
            PhotoImageLoader.loadThumbOri(coverView, new PhotoImageLoader.ReqPhotoParam(bean.getCoverPath(), "", false));
            numberView.setText(String.format(getResources().getString(R.string.photo_photosAddToAlbum_tableView_photosAmount), String.valueOf(bean.getPhotoCount())));
            nameView.setText(bean.getName());
            // Sets the state without animation, so a recycled row does not animate over from the
            // previous folder's state.
            switchView.setCheckedImmediately(bean.isBackup());
            // Default backup folders get backView in place of a switch and cannot be toggled here.
            if (bean.getPhotoBackupDirEnum().isDefaultBackup()) {
                backView.setVisibility(View.VISIBLE);
                switchView.setVisibility(View.GONE);
            } else {
                backView.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);
                // A new listener is set on each bind so it captures this row's bean. Returning
                // true consumes every touch, so the switch never toggles itself; the bean flips
                // only on ACTION_UP and the switch is then set to match it.
                switchView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            bean.setBackup(!bean.isBackup());
                            switchView.setChecked(bean.isBackup());
                            toggleBackup(bean);
                        }
                        return true;
                    }
                });
            }
        }

        /**
         * Called after the bean's flag has already been flipped by the touch handler.
         */
        private void toggleBackup(PhotoBackupDirBean bean) {
            // Tracks ids toggled an odd number of times; toggling twice removes the id again. The
            // save path reads the beans, and this set only for folders whose state could not be
            // read.
            if (backupDirBeanSet.contains(bean.getId())) {
                backupDirBeanSet.remove(bean.getId());
            } else {
                backupDirBeanSet.add(bean.getId());
            }
        }
    }
}
