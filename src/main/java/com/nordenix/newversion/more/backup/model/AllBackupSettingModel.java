/*
 * Supplies two lazy Observables that scan for audio and file backup directories through the
 * current CoreRegistry file manager. Each one emits the scan result once and then completes.
 */
package com.nordenix.newversion.more.backup.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.BackupDirBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.backup.presenter.AllBackupSettingPresenter;

import java.util.List;

public class AllBackupSettingModel implements AllBackupSettingPresenter.BackupSettingModel {

	@Override
	public Observable<List<BackupDirBean>> getAudioBackupDir() {
		return Observable.create(new Observable.OnSubscribe<List<BackupDirBean>>() {
			@Override
			public void call(Subscriber<? super List<BackupDirBean>> subscriber) {
				// The scan runs only on subscription, on the subscriber's scheduler; the presenter
				// subscribes on Schedulers.io so the scan stays off the main thread.
				subscriber.onNext(CoreRegistry.getCurrent().getFileManager().scanAudioBackupDirs());
				subscriber.onCompleted();
			}
		});
	}

	@Override
	public Observable<List<BackupDirBean>> getFileBackupDir() {
		return Observable.create(new Observable.OnSubscribe<List<BackupDirBean>>() {
			@Override
			public void call(Subscriber<? super List<BackupDirBean>> subscriber) {
				subscriber.onNext(CoreRegistry.getCurrent().getFileManager().scanFileBackupDirs());
				subscriber.onCompleted();
			}
		});
	}
}
