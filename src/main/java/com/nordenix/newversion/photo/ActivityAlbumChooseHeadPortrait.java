/*
 * Shows one album's photos so the user can pick a single photo as the baby's head portrait and
 * hand it to a static HeaderCallbackListener. The album arrives in the "albumBean" extra, and the
 * presenter loads its photos and pushes them back through setPhotoListViewData and setAlbum. The
 * show methods switch the CustomFrameLayout between list, empty and loading. The "完成" menu item
 * delivers the selection and closes only when exactly one photo is selected and a listener has
 * been set. Tapping a photo opens the full-screen display, with fromBinder exposing the list view
 * and the last tapped view.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.photo.presenter.PhotoAlbumChooseHeadPresenter;
import com.nordenix.newversion.photo.presenter.PhotoAlbumNormalPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewChild;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityAlbumChooseHeadPortrait extends BaseActivity implements PhotoAlbumNormalPresenter.PhotoNormalAlbumView {
    //  状态变量
    private static HeaderCallbackListener headerCallbackListener;
    //  组件变量
    private PhotoAlbumChooseHeadPresenter albumNormalPresenter;

    // 相册列表
    private CustomFrameLayout albumPhotoCustom;
    private PhotoListViewChild childListView;

    //  功能变量
    private AlbumBean albumBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_choose_head_portrait);
        // This fixed title is replaced with the album name once the presenter calls setAlbum.
        initToolBar("请选择一张照片作为宝宝的头像");
        albumBean = (AlbumBean) getIntent().getSerializableExtra("albumBean");
        // The list views are created before the presenter so its init and callbacks can reach
        // childListView.
        initAlbumPhoto();
        albumNormalPresenter = new PhotoAlbumChooseHeadPresenter(this, this, albumBean);
        bindPresenter(albumNormalPresenter);
        albumNormalPresenter.init();

        this.addMenu("完成", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener, or with anything other than one selected photo, the tap does
                // nothing. The method returns false in both cases.
                if (childListView.getSelectList().size() == 1 && headerCallbackListener != null) {
                    headerCallbackListener.setHeadPortrait(childListView.getSelectList().get(0));
                    ActivityAlbumChooseHeadPortrait.this.finish();
                }
                return false;
            }
        });
    }

    /**
     * This is static, so the listener stays set across instances until it is replaced. Callers set
     * it before launching.
     */
    public static void setHeaderCallbackListener(HeaderCallbackListener headerCallbackListener) {
        ActivityAlbumChooseHeadPortrait.headerCallbackListener = headerCallbackListener;
    }

    private void initAlbumPhoto() {
        initAlbumPhotoCustom();
        initAlbumPhotoList();
    }

    private void initAlbumPhotoCustom() {
        albumPhotoCustom = (CustomFrameLayout) findViewById(R.id.id_stickynavlayout_content);
        albumPhotoCustom.setList(new int[]{
                R.id.v3_album_photo_child_list,
                R.id.v3_album_photo_empty,
                R.id.v3_album_photo_loading
        });
    }

    private void initAlbumPhotoList() {
        childListView = (PhotoListViewChild) findViewById(R.id.v3_album_photo_child_list);
        // Multi-selection is disabled on the list.
        childListView.setIsCanMulti(false);
        // The binder's init does nothing. getSelectView reads selectView at call time, so it
        // returns whichever view was tapped most recently.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder toBinder) {
            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return getListView();
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        childListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, boolean canGif, PhotoBean photoBean) {
                // GIF playback is requested only when the thumbnail exists and the list reports
                // canGif. The full photo list is taken from the presenter.
                UIShowPhoto.showPhotoDisplay(ActivityAlbumChooseHeadPortrait.this,  view, fromBinder, photoBean, albumNormalPresenter.getAllPhotoList(), albumBean, com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, photoBean.isThumbExist() && canGif);
                // selectView is assigned after the display is launched, so the binder sees it only
                // when it queries later.
                selectView = view;
            }
        });
        childListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelecting) {
            }

            @Override
            public void onSelectNumChange(int selectNum) {
            }
        });
        // The list's own empty or non-empty report drives the frame, with true leading to the
        // empty state.
        childListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                if (isEmpty)
                    showEmpty();
                else
                    showList();
            }
        });
    }

    /**
     * selectView is null until the first photo tap.
     */
    private View selectView;

    private AbstractPhotoListView getListView() {
        return childListView;
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean absSectionListBean) {
        childListView.setSectionListBean(absSectionListBean);
    }

    @Override
    public void setAlbum(AlbumBean albumBean) {
        // This replaces the album from the intent, so later photo displays receive the presenter's
        // album.
        this.albumBean = albumBean;
        this.getToolbar().setTitle(albumBean.getName());
    }

    @Override
    public void shareAlbumFinish() {
        finish();
    }

    @Override
    public void showEmpty() {
        albumPhotoCustom.showForeground(R.id.v3_album_photo_empty);
    }

    @Override
    public void showList() {
        albumPhotoCustom.showForeground(R.id.v3_album_photo_child_list);
    }

    @Override
    public void showLoading() {
        albumPhotoCustom.showForeground(R.id.v3_album_photo_loading);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a selection is active, the back key leaves selection mode and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && getListView() != null && getListView().getSelectStatus()) {
            getListView().setSelecting(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface HeaderCallbackListener {
        void setHeadPortrait(PhotoBean photoBean);
    }
}
