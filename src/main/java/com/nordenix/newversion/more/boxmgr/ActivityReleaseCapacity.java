/*
 * Lets the user pick files to delete from the device to free space, and shows the total size
 * picked on a bottom button. A ReleaseCapacityPresenter drives the screen through the
 * IReleaseCapacityView callbacks, switching among loading, empty and list panels and supplying
 * pages of files. The list reports selection-size changes and scroll-end events; the first updates
 * the button text and visibility, the second asks the presenter for the next page. Tapping the
 * button passes the selected files to the presenter and then calls releaseSelectFile on the list.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.more.boxmgr.presenter.ReleaseCapacityPresenter;
import com.nordenix.newversion.more.boxmgr.widget.FileListViewRelease;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.format.Formater;

public class ActivityReleaseCapacity extends BaseActivity implements ReleaseCapacityPresenter.IReleaseCapacityView {

    private ReleaseCapacityPresenter releaseCapacityPresenter;

    private TextView titleTextView;
    private CustomFrameLayout customFrameLayout;
    private FileListViewRelease fileListViewRelease;
    private TextView clickView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_release_capacity);
        initReleaseCapacity();
    }

    /**
     * The presenter must exist before the listeners that call it, and init runs last so its first
     * view callbacks find every view bound.
     */
    private void initReleaseCapacity() {
        initBasicValue();
        initBasicView();
        initFileList();
        initClickView();
        releaseCapacityPresenter.init();
    }

    private void initBasicValue() {
        releaseCapacityPresenter = new ReleaseCapacityPresenter(this, this);
        bindPresenter(releaseCapacityPresenter);
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.more_deviceManage_releaseSpace));
        titleTextView = (TextView) findViewById(R.id.tv_activity_release_capacity_title);
        // The format string receives the device-name string three times.
        titleTextView.setText(String.format(getResources().getString(R.string.more_deviceManage_releaseSpace_topView_title), getResources().getString(R.string.all_deviceName), getResources().getString(R.string.all_deviceName), getResources().getString(R.string.all_deviceName)));
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_rel_cap_custom);
        // These are the three panels that showForeground switches among.
        customFrameLayout.setList(new int[]{R.id.v3_rel_cap_loading, R.id.v3_rel_cap_empty, R.id.v3_rel_cap_list});
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(getResources().getString(R.string.file_releaseSpaceTableView_noDataView_title));
    }

    private void initFileList() {
        fileListViewRelease = (FileListViewRelease) findViewById(R.id.v3_rel_cap_list);
        fileListViewRelease.setOnSelectSizeChangeListener(new FileListViewRelease.OnSelectSizeChangeListener() {
            @Override
            public void onSelectChange(long size) {
                clickView.setText(String.format(getResources().getString(R.string.more_deviceManage_releaseSpace_bottomButton_title), Formater.formatBytes(size)));
                // The button shows only when the selection holds bytes; a size of 0 hides it.
                clickView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            }
        });
        fileListViewRelease.setOnScrollEndListener(new IFileListView.OnScrollEndListener() {
            @Override
            public void onLoadMore(FileListBean bean) {
                releaseCapacityPresenter.appendReleaseList(bean);
            }
        });
    }

    private void initClickView() {
        clickView = (TextView) findViewById(R.id.v3_rel_cap_click);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected files are read and handed over before releaseSelectFile runs on the
                // list.
                releaseCapacityPresenter.releaseCapacity(fileListViewRelease.getSelectedFileList());
                fileListViewRelease.releaseSelectFile();
            }
        });
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_rel_cap_loading);
        // Every state change hides the button; it comes back only with the next non-zero
        // selection-size change.
        clickView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_rel_cap_empty);
        clickView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_rel_cap_list);
        clickView.setVisibility(View.GONE);
    }

    @Override
    public void setReleaseFileList(FileListBean bean) {
        fileListViewRelease.setFileListData(bean);
        // Selection mode is switched on as soon as data arrives, so rows can be picked without a
        // separate step.
        fileListViewRelease.setSelectMode(true);
    }

    @Override
    public FileListViewRelease getFileReleaseFileListView() {
        return fileListViewRelease;
    }
}
