/*
 * Lets the user pick photos for an album that is being created, with the album data coming from
 * the "AlbumData" intent extra. The toolbar, the stacked list/loading/empty container and the
 * photo list are built first, then PhotoAdditionCreatePresenter is created with the album data and
 * initialised. When the presenter delivers the photos, the list is switched straight into
 * selection mode, and the title tracks how many photos are checked. The Complete menu passes the
 * current selection and the share flag to the presenter's createAlbum. The presenter then calls
 * back through the loading-dialog and finishPresentView methods.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.newversion.photo.presenter.PhotoAdditionCreatePresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;

public class ActivityPhotoAdditionCreate extends BaseActivity implements PhotoAdditionCreatePresenter.PhotoAdditionCreateView {
    private CustomFrameLayout photoAdditionCustom;
    private PhotoListViewNormal normalListView;
    private PhotoAdditionCreatePresenter additionCreatePresenter;
    /**
     * Read from the intent in onCreate; the presenter gets it at construction, and its share flag
     * is read again when Complete is tapped.
     */
    private ActivityCreateAlbum.CreateAlbumData albumData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_photo_addition_create);
        setWillBeFinished(ActivityCreateAlbum.class);
        // Must be read before initPhotoAdditionCreate because the presenter is constructed with
        // it.
        albumData = (ActivityCreateAlbum.CreateAlbumData) getIntent().getSerializableExtra("AlbumData");
        initPhotoAdditionCreate();
    }

    private void initPhotoAdditionCreate(){
        initAdditionToolbar();
        initAdditionCustom();
        initAdditionListView();
        // The presenter is built after the views so that its callbacks find normalListView and the
        // container assigned.
        additionCreatePresenter  = new PhotoAdditionCreatePresenter(this,this,albumData);
        bindPresenter(additionCreatePresenter);
        additionCreatePresenter.init();
    }

    private void initAdditionToolbar(){
        initToolBar(getResources().getString(R.string.photo_addPhotosToAlbum_title));
        addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The selection is read when Complete is tapped, so it reflects whatever is
                // checked at that moment.
                additionCreatePresenter.createAlbum(normalListView.getSelectList(),albumData.isShareAlbum());
                return false;
            }
        });
    }

    private void initAdditionCustom(){
        photoAdditionCustom = (CustomFrameLayout)findViewById(R.id.v3_photo_addition_create_custom);
        // Registers the three stacked children; showForeground brings the one with the given id to
        // the front.
        int[] list = new int[3];
        list[0] = R.id.v3_photo_addition_create_list;
        list[1] = R.id.v3_photo_addition_create_loading;
        list[2] = R.id.v3_photo_addition_create_empty;
        photoAdditionCustom.setList(list);
    }

    private void initAdditionListView(){
        normalListView = (PhotoListViewNormal) findViewById(R.id.v3_photo_addition_create_list);
        normalListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            // Selection mode is forced on in setPhotoListViewData and never turned off here, so
            // status changes need no handling.
            @Override
            public void onSelectStatusChange(boolean selecting) {

            }
            @Override
            public void onSelectNumChange(int number) {
                //带数字title，选中图片的数量
                ActivityPhotoAdditionCreate.this.setTitle(number == 0 ? ActivityPhotoAdditionCreate.this.getResources().getString(R.string.photo_addPhotosToAlbum_title) : String.format(ActivityPhotoAdditionCreate.this.getResources().getString(R.string.chose_items_withCount), String.valueOf(number)));
            }
        });
        normalListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                if(isEmpty){
                    showEmpty();
                }else{
                    showList();
                }
            }
        });
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean absSectionListBean) {
        normalListView.setSectionListBean(absSectionListBean);
        // Selection mode starts as soon as data arrive; this screen has no control that turns it
        // off.
        normalListView.setSelecting(true);
    }

    @Override
    public void showEmpty() {
        photoAdditionCustom.showForeground(R.id.v3_photo_addition_create_empty);
    }

    @Override
    public void showList() {
        photoAdditionCustom.showForeground(R.id.v3_photo_addition_create_list);
    }

    @Override
    public void showLoading() {
        photoAdditionCustom.showForeground(R.id.v3_photo_addition_create_loading);
    }

    @Override
    public void showCreateLoading() {
        // Shows an app-context loading dialog through a static call; hideCreateLoading dismisses
        // it the same way.
        LoadingDialog.showLoadingInAppContext();
    }

    @Override
    public void hideCreateLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void finishPresentView() {
        finishBefore();
    }
}
