/*
 * Lets the user pick photos from the whole local photo library and add them to an existing album
 * whose id and name come from the launching intent. The library is grouped into sections and shown
 * in a four-column grid. Its adapter reads from the screen's own library data object, which
 * loadAlbumPhotos fills after the adapter is built. Selecting photos changes the title to the
 * selected count, and the Done menu item sends the selection to the album module and closes the
 * screen on success.
 */
package com.nordenix.photo.ui.main.album;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.library.utils.MMToast;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.photo.module.PhotoSectionManager;
import com.nordenix.photo.module.PhotoSectionUtil;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.photo.ui.main.album.section.CustomItemDecoration;
import com.nordenix.intergration.module.photo.widget.PhotoSpanSizeLookup;
import com.nordenix.photo.ui.main.album.section.PhotoLibraryRecyclerAdapter;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.PtrRefreshView;
import com.nordenix.util.DelayUtil;

import java.util.List;

public class AddFromPhotoListActivity extends BaseActivity {
    int albumId;
    String albumName;

    PhotoLibraryRecyclerAdapter adapter;
    private PhotoSectionManager libraryData = new PhotoSectionManager();

    private PtrRefreshView refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInOutAnimation(R.anim.down_in, R.anim.no, R.anim.no, R.anim.down_out);
        setContentView(R.layout.ph_add_to_album_activity);
        // Defaults to -1 when the intent carries no album_id.
        this.albumId = getIntent().getIntExtra("album_id", -1);
        this.albumName = getIntent().getStringExtra("album_name");

        initToolBar("添加照片到 " + albumName, R.mipmap.ic_close_white_48dp);
        addMenu("完成", menuClickListener);

        // initRecyclerView must come first: loadAlbumPhotos uses refreshView, which is only
        // assigned there.
        initRecyclerView();
        loadAlbumPhotos();
    }

    private void initRecyclerView() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        // Pull-to-refresh is off; content is loaded once, by loadAlbumPhotos.
        refreshView.setRefreshEnable(false);
        refreshView.getRecyclerView().setPadding(UIUtil.dp2px(3f), 0, 0, 0);

        // The adapter holds the screen's library data object, which loadAlbumPhotos later fills with
        // sections.
        adapter = new PhotoLibraryRecyclerAdapter(libraryData);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        // Built with the layout manager and a checker that asks the adapter whether a position is
        // a section header; the instance itself is not stored here.
        new PhotoSpanSizeLookup(layoutManager, new PhotoSpanSizeLookup.SectionChecker() {
            @Override
            public boolean isSection(int i) {
                return adapter.isSection(i);
            }
        });
        refreshView.getRecyclerView().setItemAnimator(null);
        refreshView.getRecyclerView().setLayoutManager(layoutManager);
        refreshView.getRecyclerView().addItemDecoration(new CustomItemDecoration());
        refreshView.getRecyclerView().setAdapter(adapter);
        adapter.setOnSelectChangeListener(new OnSelectChangeListener() {
            public void onAllSelectChanged(boolean isAllSelect) {

            }

            @Override
            public void onSelectModeChanged(boolean selectMode) {
            }

            @Override
            public void onItemSelected(int count) {
                // When the selection drops back to zero, the title returns to the original "add to
                // album" text.
                if (count > 0) {
                    setTitle("已选 " + count + " 张");
                } else {
                    setTitle("添加照片到 " + albumName);
                }
            }
        });
    }

    private void loadAlbumPhotos() {
        // Groups every photo in the box into sections, once the box lists them, and replaces the
        // sections of the same data object the adapter was built on.
        CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
            @Override
            public void onPhotosLoaded(final List<PhotoBean> photos) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        libraryData.setSectionList(PhotoSectionUtil.groupBySection(photos));
                        adapter.notifyDataSetChanged();
                        refreshView.showRecyclerView();
                    }
                });
            }

            @Override
            public void onPhotosRemoved(List<PhotoBean> photo) {
            }
        });
    }

    Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final List<PhotoBean> select = adapter.getSelectedPhotos();
            // An empty selection only shows a toast and sends nothing.
            if (select.size() == 0) {
                MMToast.showShort("请选择");
            } else {
                LoadingDialog.showLoading(AddFromPhotoListActivity.this);
                CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(albumId, select, new IRequestSdkCallBack() {
                    @Override
                    public void callBack(ResponseSdk responseSdk) {
                        if (responseSdk.isOk()) {
                            // On success the dialog stays 500 ms before closing and the activity
                            // finishes afterwards. On failure the dialog shows an error and the
                            // screen stays open with the selection kept.
                            LoadingDialog.dismissAfterThenCallback(500, new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    AddFromPhotoListActivity.this.finish();
                                }
                            });
                        } else {
                            LoadingDialog.showWithMessage(AddFromPhotoListActivity.this, "请求失败");
                        }
                    }
                });
            }
            return false;
        }
    };


}
