/*
 * Shows an album's addable photos in a selectable list and hands the chosen ones to a presenter
 * that does the adding. onCreate builds the presenter from the intent's AlbumBean and the static
 * photoBeanList, then wires the toolbar, the switching frame and the list. Only after that does it
 * call the presenter's init, which drives the screen back through the view callbacks: loading,
 * empty or list state, section data, and the map of photos already present. Selection counts
 * change the title, and the complete menu item sends the current selection to the presenter and
 * closes the screen.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAdditionNormalPresenter;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoListViewAddition;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;
import java.util.Map;

public class ActivityPhotoAdditionNormal extends BaseActivity implements PhotoAdditionNormalPresenter.PhotoAdditionNormalView {
    private CustomFrameLayout additionCustomLayout;
    private PhotoListViewAddition additionListView;
    private PhotoAdditionNormalPresenter additionNormalPresenter;

    /**
     * Read once in onCreate and passed to the presenter, so it has to hold the intended list
     * before this activity is created; reassigning it later does not reach the presenter already
     * built.
     */
    public static List<PhotoBean> photoBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_photo_addition_normal);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        // The album arrives as a serialized intent extra under the key "AlbumBean";
        // getSerializableExtra yields null if the extra is absent.
        AlbumBean albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        additionNormalPresenter = new PhotoAdditionNormalPresenter(this, this, albumBean, photoBeanList);
        bindPresenter(additionNormalPresenter);
        initPhotoAdditionNormal();
    }

    /**
     * Views are set up before the presenter's init because the view callbacks below dereference
     * additionListView and additionCustomLayout.
     */
    private void initPhotoAdditionNormal() {
        initAdditionNormalToolbar();
        initAdditionNormalCustom();
        initAdditionNormalList();
        additionNormalPresenter.init();
    }

    private void initAdditionNormalToolbar() {
        initToolBar(getResources().getString(R.string.photo_addPhotosToAlbum_title), R.mipmap.ic_close_white_48dp);
        addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The screen closes straight after the selection is handed over; nothing here
                // waits for or reports the outcome of the add.
                additionNormalPresenter.addPhotoToAlbum(additionListView.getSelectList());
                finish();
                return false;
            }
        });
    }

    private void initAdditionNormalCustom() {
        additionCustomLayout = (CustomFrameLayout) findViewById(R.id.v2_album_addition_normal_custom);
        // The three children listed here are the states showForeground switches among: list,
        // loading and empty.
        additionCustomLayout.setList(new int[]{
                R.id.v2_album_addition_normal_list,
                R.id.v2_album_addition_normal_loading,
                R.id.v2_album_addition_normal_empty,
        });
    }

    private void initAdditionNormalList() {
        additionListView = (PhotoListViewAddition) findViewById(R.id.v2_album_addition_normal_list);
        additionListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean status) {
            }

            @Override
            public void onSelectNumChange(int selectedSum) {
                String newTitle;
                // Zero selected restores the plain title; otherwise the count fills the
                // selected-title format, e.g. 3 is passed as the string "3" into that pattern.
                if (selectedSum == 0) {
                    newTitle = getResources().getString(R.string.photo_addPhotosToAlbum_title);
                } else {
                    newTitle = String.format(getResources().getString(R.string.file_multiSelect_title_selected), String.valueOf(selectedSum));
                }
                setTitle(newTitle);
            }
        });
        additionListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean listEmpty) {
                // The list reports its own emptiness, so the empty or list state follows whatever
                // data the list holds, without a separate call from the presenter.
                if (listEmpty) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean allSectionListBean) {
        additionListView.setSectionListBean(allSectionListBean);
    }

    @Override
    public void showEmpty() {
        additionCustomLayout.showForeground(R.id.v2_album_addition_normal_empty);
    }

    @Override
    public void showList() {
        additionCustomLayout.showForeground(R.id.v2_album_addition_normal_list);
    }

    @Override
    public void showLoading() {
        additionCustomLayout.showForeground(R.id.v2_album_addition_normal_loading);
    }

    @Override
    public void setExistPhotoMap(Map<PhotoBean, Integer> exitPhotoMap) {
        // Passed straight through to the list view as its set of photos already in the album.
        additionListView.setExistPhotoList(exitPhotoMap);
    }
}
