/*
 * Shows an album's photos in a three-column grid grouped into date sections, and subclasses supply
 * the photos through fetchData. loadData groups the fetched list with
 * PhotoSectionUtil.groupBySection and stores it in the shared PhotoSectionManager, which the
 * adapter reads. refreshUi then re-binds the grid and chooses between the grid and the empty view.
 * Pull-to-refresh stays off except during reload, which turns it on and starts a refresh whose
 * listener calls loadData; the data callback turns it off again. Photo removal goes through the
 * same manager, so the adapter and the empty check read the same data.
 */
package com.nordenix.photo.ui.main.album.panel.album;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.photo.bean.DateSectionBean;
import com.nordenix.photo.module.PhotoSectionManager;
import com.nordenix.photo.module.PhotoSectionUtil;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.photo.ui.main.album.section.CustomItemDecoration;
import com.nordenix.intergration.module.photo.widget.PhotoSpanSizeLookup;
import com.nordenix.photo.ui.main.album.section.PhotoLibraryRecyclerAdapter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.PtrRefreshView;
import com.nordenix.util.DelayUtil;

import java.util.List;

/**
 * 按照日期分组展示照片的相册面板，子类负责提供照片数据
 */

public abstract class BaseDateAlbumPanel extends BaseAlbumPanel {

    PhotoLibraryRecyclerAdapter adapter;
    OnSelectChangeListener selectChangeListener;
    protected PtrRefreshView refreshView;
    PhotoSectionManager photoSectionModel;

    private CustomFrameLayout stateLayout;

    public BaseDateAlbumPanel(Context context) {
        super(context);
        setContentView(R.layout.ph_normal_date_album_panel);
        // This must be created before initViews runs, because initViews passes it to the adapter's
        // constructor.
        photoSectionModel = new PhotoSectionManager();

        initViews();
    }

    private void initViews() {
        stateLayout = (CustomFrameLayout) findViewById(R.id.customFrameLayout);
        stateLayout.setList(new int[]{
                R.id.ptr_refresh_view,
                R.id.no_data
        });

        LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.no_data);
        // createEmptyPanel is called from this constructor, so a subclass override runs before
        // that subclass's own fields are assigned and cannot rely on them.
        emptyPanel = createEmptyPanel();
        if (emptyPanel != null) {
            noDataLayout.addView(emptyPanel.getContentView());
        }

        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        refreshView.setRefreshEnable(false);

        refreshView.setOnRefreshListener(new PtrRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        refreshView.getRecyclerView().setPadding(UIUtil.dp2px(3.0F), 0, 0, 0);

        adapter = new PhotoLibraryRecyclerAdapter(photoSectionModel);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(contextToActivity(), 3) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // The grid lays out an extra 500 pixels beyond the visible area, so rows just off
                // screen are already bound.
                return 500;
            }
        };
        // 构造时即作用于gridLayoutManager
        new PhotoSpanSizeLookup(gridLayoutManager, new PhotoSpanSizeLookup.SectionChecker() {
            @Override
            public boolean isSection(int position) {
                return adapter.isSection(position);
            }
        });

        // A null item animator turns off item animations, so the data set change notifications
        // in refreshUi redraw without animating.
        refreshView.getRecyclerView().setItemAnimator(null);
        refreshView.getRecyclerView().setLayoutManager(gridLayoutManager);
        refreshView.getRecyclerView().addItemDecoration(new CustomItemDecoration());
        refreshView.getRecyclerView().setAdapter(adapter);
        adapter.setSelectMode(false);
        // Forwards the adapter's selection callbacks to selectChangeListener and drops them while
        // that field is null.
        adapter.setOnSelectChangeListener(new OnSelectChangeListener() {
            @Override
            public void onSelectModeChanged(boolean isActive) {
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectModeChanged(isActive);
                }
            }

            @Override
            public void onItemSelected(int selectCount) {
                if (selectChangeListener != null) {
                    selectChangeListener.onItemSelected(selectCount);
                }
            }
        });
    }

    /**
     * This is a hook for subclasses. Returning null means no empty view is added, and refreshUi
     * keeps showing the grid area when there are no photos.
     */
    public PanelView createEmptyPanel() {
        return null;
    }

    /**
     * The default never calls the listener, so loadData changes nothing unless a subclass
     * overrides this. An override must call onDataLoaded, and may call it synchronously.
     */
    public void fetchData(BaseAlbumPanel.OnLoadDataListener onLoadDataListener) {

    }

    @Override
    public void loadData() {
        fetchData(new OnLoadDataListener() {
            @Override
            public void onDataLoaded(List<PhotoBean> list) {
                // Stops the refresh animation and turns pull-to-refresh off again, undoing what
                // reload turned on.
                refreshView.refreshComplete();
                refreshView.setRefreshEnable(false);
                List<DateSectionBean> sections = PhotoSectionUtil.groupBySection(list);
                // Replaces the whole section list instead of merging, so the manager holds only
                // the latest fetch.
                photoSectionModel.setSectionList(sections);
                refreshUi();
            }
        });
    }

    @Override
    public List<PhotoBean> getSelectedPhotos() {
        return adapter.getSelectedPhotos();
    }

    @Override
    public void setPullRefreshEnable(boolean isEnable) {

    }

    /**
     * Shows the grid, turns pull-to-refresh on and starts it 300 ms later. The onRefresh that
     * follows calls loadData, and its callback turns refresh off again.
     */
    public void reload() {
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

    @Override
    public boolean isSelectMode() {
        return adapter.isSelectMode();
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        adapter.setSelectMode(selectMode);
    }

    @Override
    public void setPhotos(List<PhotoBean> photos) {
        // Removes the given photos from the section manager that the adapter reads, then checks
        // the empty state again.
        photoSectionModel.deletePhotos(photos);
        refreshUi();
    }

    @Override
    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        adapter.setOnSelectChangeListener(onSelectChangeListener);
    }

    private void refreshUi() {
        adapter.notifyDataSetChanged();
        // With no photos, the empty view is shown only if an empty panel was created. Otherwise
        // the grid container stays visible with nothing in it.
        if (photoSectionModel.getPhotos().size() == 0) {
            if (emptyPanel != null) {
                stateLayout.showForeground(R.id.no_data);
            } else {
                stateLayout.showForeground(R.id.ptr_refresh_view);
            }
        } else {
            stateLayout.showForeground(R.id.ptr_refresh_view);
            refreshView.showRecyclerView();
        }
    }
}
