/*
 * Shows the photos of one share item passed in through the intent, and acts as the view for
 * SharePhotoInfoPresenter, which does the loading. onCreate reads the share bean, builds the
 * toolbar, the empty/loading/list switcher and the photo list, then creates the presenter and
 * starts it. The presenter calls back into showLoading, showList, showEmpty and
 * setPhotoListViewData. Tapping a photo opens the full-screen viewer over the presenter's full
 * photo list, and the toolbar button asks the presenter to open the album.
 */
package com.nordenix.intergration.module.share;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;
import com.nordenix.intergration.module.share.presenter.SharePhotoInfoPresenter;
import com.nordenix.newversion.photo.PhotoDisplayActivity;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.ui.CustomFrameLayout;

public class ActivitySharePhotoInfo extends BaseActivity implements SharePhotoInfoPresenter.SharePhotoInfoView {

    private PhotoListViewNormal photoListViewNormal;

    private SharePhotoInfoPresenter sharePhotoInfoPresenter;

    private ShareDynamicBean shareDynamicBean;

    private CustomFrameLayout sharePhotoInfoCustom;

    private View selectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_share_photo_info);
        // This must run before initSharePhotoInfo, because the toolbar title reads the photo count
        // from this bean.
        shareDynamicBean = (ShareDynamicBean) getIntent().getSerializableExtra("shareDynamicBean");
        initSharePhotoInfo();
        sharePhotoInfoPresenter = new SharePhotoInfoPresenter(this, this, shareDynamicBean);
        bindPresenter(sharePhotoInfoPresenter);
        // The presenter is started only after the views exist, since init immediately calls
        // showLoading on this activity.
        sharePhotoInfoPresenter.init();
    }

    private void initSharePhotoInfo() {
        initPhotoInfoToolbar();
        initSharePhotoCustom();
        photoListViewNormal = (PhotoListViewNormal) findViewById(R.id.v2_share_album_info_list);
        // Hands the photo viewer this screen's list view and the tapped view. getSelectView reads
        // the field each time it is called, so it returns whichever view the latest click stored.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder toBinder) {

            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return photoListViewNormal;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        photoListViewNormal.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, boolean canClick, PhotoBean photoBean) {
                // The last flag is true only when the photo's thumbnail exists and the list
                // reported the photo as clickable.
                UIShowPhoto.showPhotoDisplay(ActivitySharePhotoInfo.this, view, fromBinder, photoBean, sharePhotoInfoPresenter.getAllPhotoList(), null, UIShowPhotoBottomMenu.FromType.FROM_PHOTO_DYNAMIC, photoBean.isThumbExist() && canClick);
                selectView = view;
            }
        });
    }

    private void initPhotoInfoToolbar() {
        // The title is the photo count followed by the localized suffix, for example 12 followed
        // by the resource text.
        initToolBar(shareDynamicBean.getPhotos().getNum() + getResources().getString(R.string.share_album_photoAmount));
        addMenu(getResources().getString(R.string.share_album_topRightButton), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sharePhotoInfoPresenter.goToAlbum();
                return false;
            }
        });
    }

    private void initSharePhotoCustom() {
        sharePhotoInfoCustom = (CustomFrameLayout) findViewById(R.id.v2_share_album_info_custom);
        // Registers the three children the layout switches between; showEmpty, showList and
        // showLoading each bring one of these ids to the front.
        sharePhotoInfoCustom.setList(new int[]{R.id.v2_share_album_info_empty, R.id.v2_share_album_info_loading, R.id.v2_share_album_info_list});
    }

    @Override
    public void showEmpty() {
        sharePhotoInfoCustom.showForeground(R.id.v2_share_album_info_empty);
    }

    @Override
    public void showList() {
        sharePhotoInfoCustom.showForeground(R.id.v2_share_album_info_list);
    }

    @Override
    public void showLoading() {
        sharePhotoInfoCustom.showForeground(R.id.v2_share_album_info_loading);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean sectionListBean) {
        photoListViewNormal.setSectionListBean(sectionListBean);
    }
}
