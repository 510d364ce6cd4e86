/*
 * Drives directory browsing for the file-pick view. parentFiles is a stack running from the root
 * down to the current directory: init pushes the root, visitDir pushes, backToFile trims to a
 * breadcrumb, and back pops one level. Whenever the stack holds exactly one entry the root listing
 * is used; otherwise the directory is listed with the sort order and descending flag read from
 * per-user preferences.
 */
package com.nordenix.newversion.more.backup.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.newversion.file.model.FilePickModel;
import com.nordenix.newversion.file.presenter.FilePickPresenter;

import java.util.LinkedList;
import rx.schedulers.Schedulers;

public class ChooseBackupPresenter extends BasePresenter {

	private FilePickPresenter.IFilePickModel filePickerModel;
	private FilePickPresenter.IFilePickView filePickerView;

	private LinkedList<LocalFileBean> parentFiles;


	private LocalFileListBean.LocalFileSorter fileSorter;
	private LocalFileListBean currentLocalFileListBean;
	private boolean isShowHiddenFile;
	private boolean isDesc;

	public ChooseBackupPresenter(BaseActivity activity, FilePickPresenter.IFilePickView filePickerView) {
		super(activity);
		this.filePickerView = filePickerView;
		this.filePickerModel = new FilePickModel();
		// The sort type is stored as an enum ordinal defaulting to NAME, so the saved value must
		// be a valid index into values().
		fileSorter = LocalFileListBean.LocalFileSorter.values()[PreferencesUtil.getIntValue(AppConfig.uid, "update_file_sort_type", LocalFileListBean.LocalFileSorter.NAME.ordinal())];
		isDesc = PreferencesUtil.getBooleanValue(AppConfig.uid, "update_file_sort_DESC", false);
		parentFiles = new LinkedList<>();
	}

	@Override
	public void init() {
		filePickerView.showLoading();
		filePickerModel.getRootFile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileBean>() {
			@Override
			public void call(LocalFileBean localFileBean) {
				ChooseBackupPresenter.this.parentFiles.add(localFileBean);
				ChooseBackupPresenter.this.filePickerView.setRootFile(localFileBean);
			}
		});


		// Requested alongside the root file rather than after it, so the list may show before the
		// root has been pushed onto parentFiles.
		filePickerModel.reqRootFileList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileListBean>() {
			@Override
			public void call(LocalFileListBean localFileListBean) {
				if (localFileListBean == null || localFileListBean.getLocalFileBeanList().size() == 0) {
					ChooseBackupPresenter.this.filePickerView.showEmpty();
					return;
				}
				ChooseBackupPresenter.this.filePickerView.setFileList(localFileListBean);
				ChooseBackupPresenter.this.filePickerView.showList();
			}
		});
	}


	public void visitDir(LocalFileBean localFileBean) {
		// Clicks before the root file arrives are dropped, because the stack needs its root entry
		// for isRoot and back to work.
		if (this.parentFiles.isEmpty()) {
			return;
		}
		this.parentFiles.add(localFileBean);
		filePickerView.addFileToGuider(localFileBean);
		reqFile(localFileBean);
	}


	private void reqFile(LocalFileBean localFileBean) {
		this.filePickerView.showLoading();
		// visitDir has pushed by now, so this branch runs only when backToFile or back has trimmed
		// the stack to the root; this call applies no subscribeOn or observeOn.
		if (this.isRoot()) {
			this.filePickerModel.reqRootFileList().subscribe(new Action1<LocalFileListBean>() {
				@Override
				public void call(LocalFileListBean localFileListBean) {
					if (localFileListBean != null && localFileListBean.getLocalFileBeanList().size() != 0) {
						ChooseBackupPresenter.this.filePickerView.setFileList(localFileListBean);
						ChooseBackupPresenter.this.filePickerView.showList();
					} else {
						ChooseBackupPresenter.this.filePickerView.showEmpty();
					}
				}
			});
		} else {
			this.filePickerModel.reqFileList(localFileBean, ChooseBackupPresenter.this.fileSorter, ChooseBackupPresenter.this.isDesc, isShowHiddenFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileListBean>() {
				@Override
				public void call(LocalFileListBean localFileListBean) {
					if (localFileListBean == null || localFileListBean.getLocalFileBeanList().size() == 0) {
						ChooseBackupPresenter.this.filePickerView.showEmpty();
						return;
					}
					// Updated only for non-root directories that returned entries.
					currentLocalFileListBean = localFileListBean;
					ChooseBackupPresenter.this.filePickerView.setFileList(localFileListBean);
					ChooseBackupPresenter.this.filePickerView.showList();
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					ChooseBackupPresenter.this.filePickerView.showEmpty();
				}
			});
		}
	}

	public void backToFile(final LocalFileBean localFileBean) {
		// Walks from the top, removing entries until one equals the clicked file, which is kept
		// and reloaded; for [root, A, B, C] and A, C and B go, leaving [root, A]. With no match
		// every entry is removed and nothing loads.
		for (int i = this.parentFiles.size() - 1; i >= 0; i--) {
			final LocalFileBean parentFile = this.parentFiles.get(i);
			if (parentFile.equals(localFileBean)) {
				this.reqFile(localFileBean);
				break;
			}
			this.parentFiles.remove(i);
		}
	}

	public boolean back() {
		boolean isBack;
		// Pops only when above the root: [root, A, B] becomes [root, A] and A is reloaded; at the
		// root or with an empty stack it returns false so the key goes to the activity.
		if (!this.parentFiles.isEmpty() && !this.isRoot()) {
			this.parentFiles.removeLast();
			this.filePickerView.guiderBack();
			final LocalFileBean localFileBean = this.parentFiles.getLast();
			this.reqFile(localFileBean);
			isBack = true;
		} else {
			isBack = false;
		}
		return isBack;
	}

	public LocalFileListBean.LocalFileSorter getFileSorter() {
		return this.fileSorter;
	}

	private boolean isRoot() {
		return this.parentFiles.size() == 1;
	}

}
