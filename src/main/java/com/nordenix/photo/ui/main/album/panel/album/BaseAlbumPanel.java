/*
 * Declares what every album panel provides: a selection mode and its listener, loading data,
 * removing given photos, reading the current selection and turning pull-to-refresh on or off.
 * emptyPanel holds an optional panel shown when there are no photos. OnLoadDataListener lets a
 * data source hand back a loaded photo list.
 */
package com.nordenix.photo.ui.main.album.panel.album;

import android.content.Context;

import com.nordenix.PanelView;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;

import java.util.List;

public abstract class BaseAlbumPanel extends PanelView {

    protected PanelView emptyPanel;

    public BaseAlbumPanel(Context context) {
        super(context);
    }

    public abstract boolean isSelectMode();

    public abstract void setSelectMode(boolean selectMode);

    /**
     * 将要从该相册中删除的照片传进来，在adapter中刷新掉
     */
    public abstract void setPhotos(List<PhotoBean> photos);

    public abstract void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener);

    public abstract void loadData();

    public abstract List<PhotoBean> getSelectedPhotos();

    public interface OnLoadDataListener {
        public void onDataLoaded(List<PhotoBean> list);
    }

    public abstract void setPullRefreshEnable(boolean isEnable);
}
