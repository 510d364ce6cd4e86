/*
 * Lets the user browse local directories and pick files for backup, acting as the view that
 * ChooseBackupPresenter drives. onCreate builds the presenter, breadcrumb bar, state layout,
 * toolbar and list in order, then asks the presenter to load the root. List clicks go to visitDir
 * and breadcrumb clicks go to backToFile. The presenter answers through the IFilePickView
 * callbacks, which fill the list and breadcrumbs and switch between the loading, empty and list
 * states. The back key first tries to move up one directory.
 */
package com.nordenix.newversion.more.backup;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.newversion.file.ActivityFilePicker;
import com.nordenix.newversion.file.presenter.FilePickPresenter;
import com.nordenix.newversion.file.widget.FileListViewPick;
import com.nordenix.newversion.file.widget.FilePickTopGuideView;
import com.nordenix.newversion.more.backup.presenter.ChooseBackupPresenter;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityChooseBackupFile extends BaseActivity implements FilePickPresenter.IFilePickView {

	private ChooseBackupPresenter chooseBackupPresenter;
	private CustomFrameLayout customFrameLayout;
	private FileListViewPick filePickListView;
	private FilePickTopGuideView guideView;
	private Button backupBtn;
	Toolbar.OnMenuItemClickListener menuItemClickListener;
	/**
	 * Mirrors the list's select-all state after each selection change; refreshSelectMenu reads it
	 * to choose between the select-all and unselect-all labels.
	 */
	private boolean isSelectAll;
	/**
	 * All-files label set in initPickToolbar and formatted into the default title again whenever
	 * the selection drops back to zero.
	 */
	private String titleKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_choose_backup_file);
		this.setWillBeFinished(ActivityFilePicker.class);
		this.setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
		this.initPickActivity();
		backupBtn = (Button) findViewById(R.id.btn_backup);
		backupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.show("点击了确定");
			}
		});

	}

	private void initPickActivity() {
		this.initBasicValue();//初始化
		this.initTopGuideView();//初始化顶部指导栏
		this.initPickCustom();//初始化状态布局
		this.initPickToolbar();//初始化标题栏
		this.initFileListView();//初始化列表
		// Runs last because the presenter's init calls showLoading at once, and its callbacks use
		// customFrameLayout, filePickListView and guideView, all of which are set by the steps
		// above.
		this.requestListData();//获取数据
	}

	private void initBasicValue() {
		this.chooseBackupPresenter = new ChooseBackupPresenter(this, this);
		this.bindPresenter(chooseBackupPresenter);
		isSelectAll = false;
	}

	private void initPickCustom() {
		this.customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_file_pick_custom);
		TextView emptyView = (TextView) findViewById(R.id.v3_common_empty_info);
		emptyView.setText(this.getResources().getString(R.string.file_is_empty));
		// These three ids are the same ones showLoading, showEmpty and showList later pass to
		// showForeground to switch states.
		this.customFrameLayout.setList(new int[]{R.id.v3_file_pick_list_view, R.id.v3_file_pick_empty, R.id.v3_file_pick_loading});
	}

	private void initPickToolbar() {
		titleKey = this.getResources().getString(R.string.all_file);
		String titleValue = this.getResources().getString(R.string.ActivityFilePicker_choose_upload_file);//选择文件
		// The choose-file string has a format placeholder that titleKey fills; onSelectChange
		// rebuilds this same title when nothing is selected.
		String title = String.format(titleValue, titleKey);
		this.initToolBar(title, R.mipmap.ic_close_white_48dp);
	}


	private void initTopGuideView() {
		this.guideView = (FilePickTopGuideView) findViewById(R.id.v3_top_guide_view);
		this.guideView.setOnFileClickListener(new FilePickTopGuideView.OnFileClickListener() {
			@Override
			public void onFileClick(final LocalFileBean localFileBean) {
				// A breadcrumb click makes the presenter drop every deeper directory from its
				// stack and reload the clicked one.
				ActivityChooseBackupFile.this.chooseBackupPresenter.backToFile(localFileBean);
			}
		});
		this.guideView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the toolbar menu with a single entry: unselect-all when the list reports everything
	 * selected, otherwise select-all, both wired to menuItemClickListener.
	 */
	private void refreshSelectMenu() {
		this.clearMenu();
		if (this.isSelectAll) {
			String title1 = this.getResources().getString(R.string.file_multiSelect_unselectAll);//取消全选
			this.addMenu(title1, this.menuItemClickListener);
		} else {
			String title2 = this.getResources().getString(R.string.all_selectAll);//全选
			this.addMenu(title2, this.menuItemClickListener);
		}
	}

	private void initFileListView() {
		this.filePickListView = (FileListViewPick) findViewById(R.id.v3_file_pick_list_view);
		this.filePickListView.setOnFileClickListener(new FileListViewPick.OnFileClickListener() {
			@Override
			public void onFileClick(final LocalFileBean localFileBean) {
				// Opening an entry pushes it onto the presenter's directory stack and loads its
				// contents; the presenter ignores this until the root file has arrived.
				ActivityChooseBackupFile.this.chooseBackupPresenter.visitDir(localFileBean);
			}
		});
		this.filePickListView.setOnSelectChangeListener(new FileListViewPick.OnSelectChangeListener() {
			@Override
			public void onSelectChange(final int size) {
				// With no selection the default title returns; otherwise the count is formatted
				// in, so selecting 3 files formats the count string with "3".
				CharSequence title = (size == 0) ? String.format(ActivityChooseBackupFile.this.getResources().getString(R.string.ActivityFilePicker_choose_upload_file), ActivityChooseBackupFile.this.titleKey) : String.format(ActivityChooseBackupFile.this.getResources().getString(R.string.chose_items_withCount), String.valueOf(size));
				ActivityChooseBackupFile.this.setTitle(title);
				ActivityChooseBackupFile.this.isSelectAll = ActivityChooseBackupFile.this.filePickListView.isSelectAll();
			}
		});
	}


	private void requestListData() {
		this.chooseBackupPresenter.init();
	}

	@Override
	public void setFileList(final LocalFileListBean fileListBean) {
		this.filePickListView.setFileListData(fileListBean);
	}

	@Override
	public void addFileToGuider(final LocalFileBean localFileBean) {
		this.guideView.addFile(localFileBean);
	}

	@Override
	public void setRootFile(final LocalFileBean rootFile) {
		this.guideView.setRootFile(rootFile);
	}

	@Override
	public void guiderBack() {
	}

	@Override
	public void showLoading() {
		this.customFrameLayout.showForeground(R.id.v3_file_pick_loading);
	}

	@Override
	public void showEmpty() {
		this.customFrameLayout.showForeground(R.id.v3_file_pick_empty);
	}

	@Override
	public void showList() {
		this.customFrameLayout.showForeground(R.id.v3_file_pick_list_view);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key is consumed only when the presenter actually moved up a directory; at the
		// root, or with no presenter, it falls through to the default key handling.
		return (keyCode == KeyEvent.KEYCODE_BACK && this.chooseBackupPresenter != null && this.chooseBackupPresenter.back()) || super.onKeyDown(keyCode, event);
	}
}
