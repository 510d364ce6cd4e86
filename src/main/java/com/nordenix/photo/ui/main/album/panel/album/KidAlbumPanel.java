/*
 * Shows a kid album's photos in a four-column sectioned grid loaded through the album module, with
 * a button that opens adding photos to this album. Server messages drive updates. When a server
 * delete for this album completes, the panel asks the album module to refresh the album. When a
 * photo is added to this album, needsReload is set, and the activity state listener turns it into
 * one reload the next time the activity becomes active. Removing photos goes straight to the
 * adapter and may switch to the empty view.
 */
package com.nordenix.photo.ui.main.album.panel.album;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.library.utils.MMToast;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.bean.PhotoListBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.photo.ui.main.album.section.CustomItemDecoration;
import com.nordenix.intergration.module.photo.widget.PhotoSpanSizeLookup;
import com.nordenix.photo.ui.main.album.section.KidAlbumRecyclerAdapter;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.PtrRefreshView;
import com.nordenix.util.DelayUtil;

import java.util.List;

/**
 * 孩子相册
 */

public class KidAlbumPanel extends BaseAlbumPanel implements View.OnClickListener {

    AlbumBean album;
    KidAlbumRecyclerAdapter adapter;
    PtrRefreshView refreshView;
    CustomFrameLayout stateLayout;
    private View collectButton;

    // 收到照片加入本相册的消息后置为true，由activity回调时重新加载
    boolean needsReload = false;
    /**
     * Stays true only until the first loadData call, which passes it to loadKidAlbumPhotos.
     */
    private boolean firstLoad = true;

    MsgMgr.IObserver observer = new MsgMgr.IObserver() {
        @Override
        public void onMessage(String s, Msg msg) {
            if (s.equals(PhotoEventType.photo_serverDeletePhotoComplete.toString())) {
                // Messages for other albums are ignored by comparing ids. The attached object is
                // cast to AlbumBean, so the message must carry one under the key albumBean.
                if (msg != null && ((AlbumBean) msg.getObject("albumBean")).getId() == album.getId()) {
                    // 刷新掉当前相册
                    onAlbumDeleted();
                }
            } else if (s.equals(PhotoEventType.photo_addPhotoToAlbum.toString())) {
                // This only marks the panel; the reload itself happens in
                // activityListener.onResume2.
                if (msg != null && msg.getInt("album_id").intValue() == album.getId()) {
                    needsReload = true;
                }
            }
        }
    };

    public KidAlbumPanel(Context context, AlbumBean album) {
        super(context);
        this.album = album;
        setContentView(R.layout.ph_kid_album_panel);
        initViews();
        refreshView.showLoading();

        getBaseActivity().addIBaseActivityListener("NormalAlbumPanel", activityListener);
        addMessageListener(PhotoEventType.photo_serverDeletePhotoComplete.toString(), observer);
        addMessageListener(PhotoEventType.photo_addPhotoToAlbum.toString(), observer);
    }

    private void initViews() {
        stateLayout = (CustomFrameLayout) findViewById(R.id.customFrameLayout);
        stateLayout.setList(new int[]{
                R.id.ptr_refresh_view,
                R.id.no_data
        });

        collectButton = findViewById(R.id.bt_collect);
        collectButton.setOnClickListener(this);
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);

        // Unlike the date-grouped panels, pull-to-refresh starts enabled here and is turned off
        // only after a load returns sections.
        refreshView.setRefreshEnable(true);
        refreshView.setOnRefreshListener(new PtrRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        adapter = new KidAlbumRecyclerAdapter(album);
        refreshView.getRecyclerView().setPadding(UIUtil.dp2px(3.0F), 0, 0, 0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // 构造时即作用于gridLayoutManager
        new PhotoSpanSizeLookup(gridLayoutManager, new PhotoSpanSizeLookup.SectionChecker() {
            @Override
            public boolean isSection(int position) {
                return adapter.isSection(position);
            }
        });
        refreshView.getRecyclerView().setItemAnimator(null);
        refreshView.getRecyclerView().setLayoutManager(gridLayoutManager);
        refreshView.getRecyclerView().addItemDecoration(new CustomItemDecoration());
        refreshView.getRecyclerView().setAdapter(adapter);
    }


    /**
     * 服务端删除该相册照片完成时调用
     */
    public void onAlbumDeleted() {
        // Passes a null callback, so nothing in this panel waits for the result; the changes come
        // back as album messages.
        CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(album.getId(), null);
    }

    private void updateEmptyState() {
        // This only switches to the empty view and never back to the grid; loadData is what shows
        // the grid again.
        if (adapter.isEmpty()) {
            stateLayout.showForeground(R.id.no_data);
        }
    }

    @Override
    public boolean isSelectMode() {
        return adapter.isSelectMode();
    }

    @Override
    public List<PhotoBean> getSelectedPhotos() {
        return adapter.getSelectedPhotos();
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        adapter.setSelectMode(selectMode);
    }

    @Override
    public void setPhotos(List<PhotoBean> photos) {
        adapter.removePhotos(photos);
        updateEmptyState();
    }

    @Override
    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        adapter.setOnSelectChangeListener(onSelectChangeListener);
    }

    @Override
    public void setPullRefreshEnable(boolean isEnable) {
        refreshView.setRefreshEnable(isEnable);
    }

    @Override
    public void loadData() {
        // Uses the album id and the birthday from getGrowUp (in milliseconds; the box counts
        // seconds), so album.getGrowUp() must not be null for this panel.
        CoreRegistry.getCurrent().getPhotoRepository().loadKidAlbumPhotos(album.getId(), album.getGrowUp().getBirthday() / 1000, firstLoad, new IRequestSdkCallBack() {
            @Override
            public void callBack(ResponseSdk responseSdk) {
                if (responseSdk.isOk()) {
                    PhotoListBean photoListBean = (PhotoListBean) responseSdk.getBaseBean();
                    // A non-empty result replaces the adapter's sections, turns pull-to-refresh
                    // off and shows the grid. An empty result shows the empty view and leaves
                    // pull-to-refresh as it was.
                    if (photoListBean.kidAlbumSectionBeenList.size() > 0) {
                        refreshView.setRefreshEnable(false);
                        adapter.setSections(photoListBean.kidAlbumSectionBeenList);
                        adapter.notifyDataSetChanged();
                        stateLayout.showForeground(R.id.ptr_refresh_view);
                        refreshView.showRecyclerView();
                    } else {
                        stateLayout.showForeground(R.id.no_data);
                    }
                } else {
                    // A failure only shows the exception message as a toast and leaves the
                    // displayed content unchanged.
                    MMToast.showShort(responseSdk.getException().getMsg());
                }
                // The refresh and load-more indicators stop only for a response not marked as
                // cached. If a cached result arrives, the indicators keep running until a
                // non-cache response comes.
                if (!responseSdk.resultIsCache) {
                    refreshView.refreshComplete();
                    refreshView.getGridView().stopLoadMore();
                }
            }
        });
        // Set right after sending the request, not in the callback, so every later call passes
        // false even if the first request fails.
        firstLoad = false;
    }


    public void reload() {
        // Leaves select mode first, so the reload starts with no selection active.
        if (adapter.isSelectMode()) {
            adapter.setSelectMode(false);
        }
        stateLayout.showForeground(R.id.ptr_refresh_view);
        refreshView.showRecyclerView();
        refreshView.setRefreshEnable(true);
        DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
            @Override
            public void onSuccess() {
                refreshView.startRefresh();
            }
        }, 300);
    }

    BaseActivity.ActivityLifecycleListener activityListener = new BaseActivity.ActivityLifecycleListener() {
        @Override
        public void onResume2() {
            // The flag is cleared before reloading, so any number of add messages received while
            // inactive lead to a single reload.
            if (needsReload) {
                needsReload = false;
                reload();
            }
        }

        @Override
        public void onPause2() {

        }

        @Override
        public void onStop2() {
        }

        @Override
        public void onDestroy2() {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_collect:
                UIShowPhoto.showAddFromPhotoList(getContext(), album.getId(), album.getName());
                break;
        }
    }
}
