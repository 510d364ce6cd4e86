/*
 * Shows the album loaded by PhotoVideoAlbumPresenter under a fixed toolbar title and lets the user
 * multi-select its items. The presenter drives the screen through showLoading, showEmpty, showList
 * and setPhotoListViewData, while the list view reports item clicks, selection changes and whether
 * it is empty. Selection mode brings up top and bottom tabs whose delete, share and more actions
 * work on the current selection; the cancel button and the back key both leave it. An isLoading
 * flag, set only by showLoading, makes the multi-select menu ignore taps.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.photo.PhotoDisplayActivity;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoVideoAlbumPresenter;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.IPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoFunctionBottomTab;
import com.nordenix.intergration.module.photo.widget.PhotoFunctionTopTab;
import com.nordenix.intergration.module.photo.widget.PhotoListViewNormal;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityAlbumPhotoVideo extends BaseActivity implements PhotoVideoAlbumPresenter.PhotoVideoAlbumView {

    private PhotoVideoAlbumPresenter photoVideoAlbumPresenter;

    private CustomFrameLayout videoCustom;
    private PhotoListViewNormal normalPhotoList;
    private PhotoFunctionTopTab functionTopTab;
    private PhotoFunctionBottomTab functionBottomTab;
    /**
     * The item view clicked most recently, returned by fromBinder's getSelectView; it is null
     * until the first click.
     */
    private View selectView;
    /**
     * True only from showLoading until the next showEmpty or showList.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_album_video);
        // Views are bound before the presenter is even created, so init can call back into
        // showLoading or setPhotoListViewData at once. The click handler reads
        // photoVideoAlbumPresenter only when an item is tapped, by which point it is set.
        initVideoActivity();
        photoVideoAlbumPresenter = new PhotoVideoAlbumPresenter(this, this);
        bindPresenter(photoVideoAlbumPresenter);
        photoVideoAlbumPresenter.init();
    }

    private void initVideoActivity() {
        initVideoToolbar();
        initLocationCustom();
        initVideoList();
        initFunctionTab();
    }

    private void initVideoToolbar() {
        initToolBar("视频");
        isLoading = false;
        addMenu(R.mipmap.ic_check_white_48dp, "多选", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // While loading, the tap is left unhandled and selection mode does not start.
                if (isLoading) {
                    return false;
                }
                normalPhotoList.setSelecting(true);
                return true;
            }
        });
    }

    private void initLocationCustom() {
        videoCustom = (CustomFrameLayout) findViewById(R.id.v2_video_activity_custom);
        // The order of the ids must match the child views that showForeground switches between.
        videoCustom.setList(new int[]{R.id.v2_video_activity_empty, R.id.v2_video_activity_loading, R.id.v2_video_activity_list});
    }

    private void initVideoList() {
        normalPhotoList = (PhotoListViewNormal) findViewById(R.id.v2_video_activity_list);
        // Lets the display screen reach this list and the clicked view; its init has nothing to do
        // here.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(final PhotoDisplayActivity.ToBinder binder) {
            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return normalPhotoList;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        normalPhotoList.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, boolean isShared, PhotoBean photo) {
                // Opens the display over every item the presenter holds, starting at the tapped
                // one; the final flag is true only for a shared item whose thumbnail exists. The
                // tapped view is recorded for getSelectView after the call.
                UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoVideo.this, view, fromBinder, photo, photoVideoAlbumPresenter.getAllPhotoList(), null, UIShowPhotoBottomMenu.FromType.FROM_LIBRARY, photo.isThumbExist() && isShared);
                selectView = view;
            }
        });
        normalPhotoList.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelecting) {
                // The tabs and the list footer appear and disappear together with selection mode.
                if (isSelecting) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectNumChange(int selectNum) {
                // The same count goes to both tabs, so they never show different numbers.
                functionBottomTab.setSelectedColor(selectNum);
                functionTopTab.setInfoNumber(selectNum);
            }
        });
        normalPhotoList.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                // The list decides emptiness itself; either branch also resets isLoading.
                if (isEmpty) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    private void initFunctionTab() {
        functionBottomTab = (PhotoFunctionBottomTab) findViewById(R.id.v2_video_bottom_tab);
        functionBottomTab.setBottomFunctionListener(new PhotoFunctionBottomTab.PhotoBottomFunctionListener() {
            @Override
            public void bottomFunctionSelect(int position) {
                // Position 0 opens the delete dialog, 1 adds to a share album and 2 opens the more
                // dialog; any other position is ignored. The selection is read fresh on each tap.
                switch (position) {
                    case 0:
                        UIShowPhotoBottomMenu.showBottomDeleteDialog(ActivityAlbumPhotoVideo.this, normalPhotoList.getSelectList());
                        break;
                    case 1:
                        UIShowPhoto.showAddToAlbumActivity(ActivityAlbumPhotoVideo.this, ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, normalPhotoList.getSelectList());
                        break;
                    case 2:
                        UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoVideo.this, false, normalPhotoList.getSelectList());
                        break;
                }
            }
        });
        functionTopTab = (PhotoFunctionTopTab) findViewById(R.id.v2_video_top_tab);
        functionTopTab.setOnCancelClickListener(new PhotoFunctionTopTab.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                // Leaves selection mode just as the back key does.
                normalPhotoList.setSelecting(false);
            }
        });
    }

    private void showFunctionTab() {
        functionBottomTab.showBottomBar();
        functionTopTab.showFunctionTab();
        normalPhotoList.showFootView();
    }

    /**
     * Reverses all three steps of showFunctionTab.
     */
    private void hideFunctionTab() {
        functionBottomTab.hideBottomBar();
        functionTopTab.hideFunctionTab();
        normalPhotoList.hideFootView();
    }



    @Override
    public void showEmpty() {
        // Every foreground except loading clears isLoading, so the multi-select menu responds
        // again.
        videoCustom.showForeground(R.id.v2_video_activity_empty);
        isLoading = false;
    }

    @Override
    public void showList() {
        videoCustom.showForeground(R.id.v2_video_activity_list);
        isLoading = false;
    }

    @Override
    public void showLoading() {
        videoCustom.showForeground(R.id.v2_video_activity_loading);
        isLoading = true;
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean photoListBean) {
        // Passes the presenter's section data directly to the list.
        normalPhotoList.setSectionListBean(photoListBean);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While selecting, the back key leaves selection mode first and the key is
        // consumed. The null check covers keys that arrive before the list is bound.
        if (keyCode == KeyEvent.KEYCODE_BACK && normalPhotoList != null && normalPhotoList.getSelectStatus()) {
            normalPhotoList.setSelecting(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
