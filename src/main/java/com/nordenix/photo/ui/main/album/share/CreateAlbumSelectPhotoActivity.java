/*
 * A screen for picking library photos to start a shared album. onCreate builds the grid, then
 * loadPhotos groups every library photo into sections and stores them in the screen's section
 * data, which was also given to the adapter. The adapter reports selection counts to the
 * toolbar title. The toolbar's menu item opens the naming dialog in
 * CreateAlbumSelectPhotoActivity$1.
 */
package com.nordenix.photo.ui.main.album.share;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.photo.module.PhotoSectionManager;
import com.nordenix.photo.module.PhotoSectionUtil;
import com.nordenix.photo.ui.main.album.section.CustomItemDecoration;
import com.nordenix.intergration.module.photo.widget.PhotoSpanSizeLookup;
import com.nordenix.photo.ui.main.album.section.PhotoLibraryRecyclerAdapter;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

public class CreateAlbumSelectPhotoActivity extends BaseActivity {


    private PtrRefreshView refreshView;
    /**
     * Package-visible so that the listener classes can read selections and section flags from it.
     */
    PhotoLibraryRecyclerAdapter adapter;
    private PhotoSectionManager photoSectionData = new PhotoSectionManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_add_to_album_activity);

        initToolBar("请选择照片", R.mipmap.ic_close_white_48dp);
        addMenu("完成", menuClickListener);

        initViews();
        loadPhotos();
    }

    private void initViews() {

        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        refreshView.setRefreshEnable(false);
        refreshView.getRecyclerView().setPadding(UIUtil.dp2px(3.0F), 0, 0, 0);

        adapter = new PhotoLibraryRecyclerAdapter(photoSectionData);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        // No field keeps this lookup; it gets the layout manager and a checker that asks the
        // adapter whether a position is a section entry.
        new PhotoSpanSizeLookup(layoutManager, new CreateAlbumSelectPhotoActivity$2(this));

        refreshView.getRecyclerView().setItemAnimator(null);
        refreshView.getRecyclerView().setLayoutManager(layoutManager);
        refreshView.getRecyclerView().addItemDecoration(new CustomItemDecoration());
        refreshView.getRecyclerView().setAdapter(adapter);

        adapter.setOnSelectChangeListener(new CreateAlbumSelectPhotoActivity$3(this));

    }

    private void loadPhotos() {
        // Replaces the section data with all library photos grouped into sections once the box
        // lists them. The adapter was given photoSectionData in initViews, so initViews must run
        // first.
        CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
            @Override
            public void onPhotosLoaded(final List<PhotoBean> photos) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoSectionData.setSectionList(PhotoSectionUtil.groupBySection(photos));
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


    Toolbar.OnMenuItemClickListener menuClickListener = new CreateAlbumSelectPhotoActivity$1(this);
}
