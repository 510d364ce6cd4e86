/*
 * A date-grouped album panel for one location, whose photos come from the location manager by
 * looking up the album's name. fetchData answers synchronously, so the whole list is grouped and
 * shown during the loadData call itself.
 */
package com.nordenix.photo.ui.main.album.panel.album;

import android.content.Context;

import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.List;

public class LocationAlbumPanel extends BaseDateAlbumPanel {

    private AlbumBean album;

    public LocationAlbumPanel(Context context, AlbumBean album) {
        super(context);
        this.album = album;
    }

    @Override
    public void fetchData(OnLoadDataListener onLoadDataListener) {
        List<PhotoBean> photos = CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbumPhotos(album.getName());
        onLoadDataListener.onDataLoaded(photos);
    }
}
