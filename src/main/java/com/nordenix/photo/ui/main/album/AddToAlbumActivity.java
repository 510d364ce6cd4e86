/*
 * Lets the user pick a target album for a batch of photos passed in the launching intent. onCreate
 * reads the photo list and the optional source album, builds the toolbar and list, and then fills
 * the list from the box's album and shared-album lists. Tapping an entry sends the
 * whole photo list to addPhotosToAlbum. On success the activity returns result code 201 with
 * isAddAlbumSuccess set and closes after a short delay; on failure it shows a message and stays
 * open. The toolbar add button offers creating a new ordinary or shared album instead.
 */
package com.nordenix.photo.ui.main.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.bean.ShareAlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.ActivityCreateAlbum;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.main.album.adapter.AddToAlbumAdapter;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.PtrRefreshView;
import com.nordenix.util.DelayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddToAlbumActivity extends BaseActivity {
    private PtrRefreshView refreshView;
    private AddToAlbumAdapter adapter;
    /**
     * Photos to add, read from the "photoList" extra. onCreate calls size() on it, so the launcher
     * must always supply it, and every album tap sends this same list.
     */
    List<PhotoBean> photoList;
    /**
     * Read only by loadAlbums, which uses its id to keep the source album out of the choices.
     */
    private AlbumBean fromAlbumBean;     //本地来源于某个影集，如果为null，说明不来源于影集

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ph_add_to_album_activity);
        setInOutAnimation(R.anim.down_in, R.anim.no, R.anim.no, R.anim.down_out);
        // Unchecked cast: the extra is trusted to hold a List of PhotoBean.
        photoList = (List<PhotoBean>) getIntent().getSerializableExtra("photoList");
        Serializable fromAlbumBeanSerializable = getIntent().getSerializableExtra("fromAlbumBean");
        if (fromAlbumBeanSerializable != null) {
            fromAlbumBean = (AlbumBean) fromAlbumBeanSerializable;
        }
        // The count goes into the title, so three photos give "将3张照片添加到".
        initToolBar("将" + photoList.size() + "张照片添加到", R.mipmap.ic_close_white_48dp);
        initListView();
        // Loading is shown first. loadAlbums reads the box's album lists synchronously and replaces
        // it with either the list or the empty state.
        refreshView.showLoading();
        loadAlbums();

        addMenu(R.mipmap.ic_add_white_48dp, "添加影集", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showCreateMenu();
                return true;
            }
        });
    }

    public void showCreateMenu() {
        CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(this);
        menuPopupWindow.addItem("创建影集");
        menuPopupWindow.addItem("创建共享影集");
        // The popup is anchored under the toolbar view with id button_1.
        menuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // The from-type tells the create screen which kind to create: an ordinary album or
                // a shared one.
                if (title.equals("创建影集")) {
                    UIShowPhoto.showCreateAlbumActivity(AddToAlbumActivity.this, ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_CREATE_NORMAL);
                } else if (title.equals("创建共享影集")) {
                    UIShowPhoto.showCreateAlbumActivity(AddToAlbumActivity.this, ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_CREATE_SHARE);
                }
            }
        });
    }

    private void initListView() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        adapter = new AddToAlbumAdapter(this);
        adapter.setAlbumClickListener(new AddToAlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(AlbumBean albumBeanCopy) {
                // The dialog stays up until the callback replaces it with a success or failure
                // message.
                LoadingDialog.showLoading(AddToAlbumActivity.this);
                CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(albumBeanCopy.getId(), photoList, new IRequestSdkCallBack() {
                    @Override
                    public void callBack(ResponseSdk responseSdk) {
                        if (responseSdk.isOk()) {
                            LoadingDialog.showWithMessage(AddToAlbumActivity.this, "已添加");
                            // The 800 ms delay keeps "已添加" visible before closing. Result code 201
                            // with isAddAlbumSuccess is the pair that
                            // AlbumPhotoActivity.onActivityResult checks.
                            LoadingDialog.dismissAfterThenCallback(800, new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    Intent intent = new Intent();
                                    intent.putExtra("isAddAlbumSuccess", true);
                                    setResult(201, intent);
                                    finish();
                                }
                            });
                        } else {
                            // No result is set and the screen stays open, so the user can try
                            // another album.
                            LoadingDialog.showWithMessage(AddToAlbumActivity.this, "请求失败");
                        }
                    }
                });
            }

            @Override
            public void onShareAlbumClick(ShareAlbumBean shareAlbumBean) {
                LoadingDialog.showLoading(AddToAlbumActivity.this);
                // Shared albums go through the same addPhotosToAlbum call, keyed by the shared
                // album's id, and end with the same 201 result.
                CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(shareAlbumBean.getId(), photoList, new IRequestSdkCallBack() {
                    @Override
                    public void callBack(ResponseSdk responseSdk) {
                        if (responseSdk.isOk()) {
                            LoadingDialog.showWithMessage(AddToAlbumActivity.this, "已添加");
                            LoadingDialog.dismissAfterThenCallback(800, new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    Intent intent = new Intent();
                                    intent.putExtra("isAddAlbumSuccess", true);
                                    setResult(201, intent);
                                    finish();
                                }
                            });
                        } else {
                            LoadingDialog.showWithMessage(AddToAlbumActivity.this, "请求失败");
                        }
                    }
                });
            }
        });
        refreshView.getListView().setAdapter(adapter);
        // Pull-to-refresh is off, so the list is filled only once, from onCreate.
        refreshView.setRefreshEnable(false);
    }

    private void loadAlbums() {
        List<AlbumBean> albumBeanList = new ArrayList<>();
        for (com.nordenix.intergration.bean.photo.AlbumBean album : CoreRegistry.getCurrent().getPhotoRepository().getUserAlbums()) {
            albumBeanList.add(new AlbumBean(album));
        }
        List<ShareAlbumBean> shareAlbumBeanList = new ArrayList<>();
        for (com.nordenix.intergration.bean.photo.AlbumBean album : CoreRegistry.getCurrent().getPhotoRepository().getSharedAlbums()) {
            shareAlbumBeanList.add(new ShareAlbumBean(album));
        }
        // Despite its name, this collects the AlbumBean entries that are allowed as targets.
        List<AlbumBean> photoBeanList = new ArrayList<>();
        for (int i = 0; i < albumBeanList.size(); i++) {
            AlbumBean albumBean = albumBeanList.get(i);
            // Skips the album the photos came from, plus location, video, face and dev albums.
            // Shared albums are never filtered.
            if (fromAlbumBean != null && albumBean.getId() == fromAlbumBean.getId()) continue;
            if (albumBean.isLocate()) continue;
            if (albumBean.isVideo()) continue;
            if (albumBean.isFace()) continue;
            if (albumBean.isDev()) continue;
            photoBeanList.add(albumBean);
        }
        // The empty state appears only when both lists are empty. For example, if the user's only
        // album is the source album and there are no shared albums, "没有可添加到的影集" is shown.
        if (photoBeanList.size() == 0 && shareAlbumBeanList.size() == 0) {
            refreshView.showNoDataView("", "没有可添加到的影集");
        } else {
            adapter.setData(photoBeanList, shareAlbumBeanList);
            adapter.notifyDataSetChanged();
            refreshView.showList();
        }
    }


}
