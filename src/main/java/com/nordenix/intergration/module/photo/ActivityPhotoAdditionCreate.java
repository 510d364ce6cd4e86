/*
 * Shows a selectable photo list for a new album and creates the album from the chosen photos; the
 * album details arrive as a CreateAlbumData extra. The views are set up first, then a
 * PhotoAdditionCreatePresenter is built with this activity as its view and started. The presenter
 * drives the screen through the PhotoAdditionCreateView callbacks, which switch one frame among
 * the list, loading and empty panels. The toolbar's "complete" button passes the current selection
 * and the share flag to the presenter.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAdditionCreatePresenter;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoListViewNormal;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;

public class ActivityPhotoAdditionCreate extends BaseActivity implements PhotoAdditionCreatePresenter.PhotoAdditionCreateView{
    private PhotoAdditionCreatePresenter additionCreatePresenter;   ///< presenter
    private CustomFrameLayout photoAdditionCustom;  ///< 主custom
    private PhotoListViewNormal normalListView; ///< 添加相片列表
    private ActivityCreateAlbum.CreateAlbumData albumData; ///< album基本数据，父节点传入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_photo_addition_create);
        setWillBeFinished(ActivityCreateAlbum.class);
        // Both the presenter and the toolbar action use this data.
        albumData = (ActivityCreateAlbum.CreateAlbumData)getIntent().getSerializableExtra("AlbumData");

        initPhotoAdditionCreate();
    }

    /**
     * ///////////////////////////////////////////////////
     * ////////////////// addition的初始化 ////////////////////
     * ///////////////////////////////////////////////////
     */
    private void initPhotoAdditionCreate() {
        // The views and listeners are created before the presenter. The callbacks below use
        // photoAdditionCustom and normalListView, so these must already be set when the presenter
        // calls them.
        initAdditionToolbar();
        initAdditionCustom();
        initAdditionListView();

        additionCreatePresenter = new PhotoAdditionCreatePresenter(ActivityPhotoAdditionCreate.this, this, albumData);
        bindPresenter(additionCreatePresenter);
        additionCreatePresenter.init();
    }


    /**
     * toolbar初始化
     */
    private void initAdditionToolbar() {
        initToolBar(getResources().getString(R.string.photo_addPhotosToAlbum_title));
        addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reads the selection at the moment of the tap. albumData.isShareAlbum() carries
                // the share choice made on the previous screen.
                additionCreatePresenter.createAlbum(normalListView.getSelectList(), albumData.isShareAlbum());
                return false;
            }
        });
    }

    /**
     * custom初始化
     */
    private void initAdditionCustom() {
        photoAdditionCustom = (CustomFrameLayout)findViewById(R.id.v2_photo_addition_create_custom);
        // The three ids registered here are the only ones that showEmpty, showList and showLoading
        // pass to showForeground.
        photoAdditionCustom.setList(new int[]{R.id.v2_photo_addition_create_list, R.id.v2_photo_addition_create_loading, R.id.v2_photo_addition_create_empty});
    }

    /**
     * list初始化
     */
    private void initAdditionListView() {
        normalListView = (PhotoListViewNormal)findViewById(R.id.v2_photo_addition_create_list);
        // Selection mode is on from the start, so tapping a photo selects it.
        normalListView.setSelecting(true);
        normalListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelecting) {
            }
            @Override
            public void onSelectNumChange(int selectNum) {
                // With at least one photo chosen, the count is put into the selected-title format;
                // for example, 3 selected fills it with "3". At 0 the plain title is shown again.
                setTitle(selectNum == 0 ? getResources().getString(R.string.photo_addPhotosToAlbum_title) : String.format(getResources().getString(R.string.file_multiSelect_title_selected), String.valueOf(selectNum)));
            }
        });
        normalListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                // The list reports whether it is empty, and that report decides which panel is
                // brought forward.
                if (isEmpty) {
                    showEmpty();
                }
                else {
                    showList();
                }
            }
        });
    }

    /**
     * ///////////////////////////////////////////////////
     * ////////////// PhotoAdditionCreateView ////////////////
     * ///////////////////////////////////////////////////
     */
    @Override
    public void setPhotoListViewData(AbsSectionListBean mData) {
        normalListView.setSectionListBean(mData);
    }

    @Override
    public void showEmpty() {
        photoAdditionCustom.showForeground(R.id.v2_photo_addition_create_empty);
    }

    @Override
    public void showList() {
        photoAdditionCustom.showForeground(R.id.v2_photo_addition_create_list);
    }

    @Override
    public void showLoading() {
        photoAdditionCustom.showForeground(R.id.v2_photo_addition_create_loading);
    }

    @Override
    public void showCreateLoading() {
        // The dialog shown during creation uses the app-context variant and is separate from the
        // loading panel in the frame; hideCreateLoading dismisses it.
        LoadingDialog.showLoadingInAppContext();
    }

    @Override
    public void hideCreateLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void finishPresentView() {
        // Delegates to BaseActivity's finishBefore.
        finishBefore();
    }
}
