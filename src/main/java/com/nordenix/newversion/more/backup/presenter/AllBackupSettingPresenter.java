/*
 * Loads backup directories in two chained steps: audio directories first, then file directories,
 * each scanned on an io thread and delivered on the main thread. Both results accumulate in one
 * BackupDirListBean, which is handed to the view as a list or shown as empty. A failure at either
 * step shows the error message instead.
 */
package com.nordenix.newversion.more.backup.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.BackupDirBean;
import com.nordenix.intergration.bean.photo.BackupDirListBean;
import com.nordenix.newversion.more.backup.model.AllBackupSettingModel;
import com.nordenix.newversion.widget.CommonContentView;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class AllBackupSettingPresenter extends BasePresenter {

	private BackupSettingModel backupSettingModel;
	private BackupSettingView backupSettingView;
	/**
	 * Created once and reused, so a second init resets the app list through setAppBackupList
	 * before appending again.
	 */
	private BackupDirListBean backupDirListBean;

	public AllBackupSettingPresenter(BaseActivity baseActivity, BackupSettingView settingView) {
		super(baseActivity);
		this.backupSettingView = settingView;
		backupSettingModel = new AllBackupSettingModel();
		backupDirListBean = new BackupDirListBean();

	}

	@Override
	public void init() {
		backupSettingView.showLoading();
		backupSettingModel.getAudioBackupDir().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BackupDirBean>>() {
			@Override
			public void call(List<BackupDirBean> dirBeans) {
				backupDirListBean.setAppBackupList(dirBeans);
				// The file scan starts only after the audio result is stored, so the later
				// addAppBackupList appends to it instead of racing with the set.
				AllBackupSettingPresenter.this.getDirListData();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// getMessage can be null for exceptions built without a message, so the view may
				// receive null here.
				backupSettingView.showErrorEmpty(throwable.getMessage());
			}
		});
	}


	private void getDirListData() {
		backupSettingModel.getFileBackupDir().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BackupDirBean>>() {
			@Override
			public void call(List<BackupDirBean> dirBeans) {
				backupDirListBean.addAppBackupList(dirBeans);
				// Empty is shown only when both lists held by the bean have no entries; otherwise
				// the whole bean goes to the view.
				if (backupDirListBean.getAppBackupList().size() == 0 && backupDirListBean.getDirBackupList().size() == 0) {
					backupSettingView.showEmpty();
				} else {
					backupSettingView.setListData(backupDirListBean);
					backupSettingView.showList();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				backupSettingView.showErrorEmpty(throwable.getMessage());
			}
		});
	}

	public interface BackupSettingView extends CommonContentView {
		void showErrorEmpty(String msg);

		void setListData(BackupDirListBean dirListBean);
	}

	public interface BackupSettingModel {
		Observable<List<BackupDirBean>> getAudioBackupDir();

		Observable<List<BackupDirBean>> getFileBackupDir();
	}
}
