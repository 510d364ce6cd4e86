/*
 * Asks the photo repository for the album's photos and passes each result to the panel's load
 * listener on the main thread. A reset or an error is passed on as an empty list along the same
 * path, so the listener hears from those callbacks too. Photo info results are ignored.
 */
package com.nordenix.photo.ui.main.album.panel.album;

import android.content.Context;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.photo.bean.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A date-grouped album panel for an ordinary album, whose photos the box's album list gives; they
 * are handed on on the main thread.
 */
public class NormalAlbumPanel extends BaseDateAlbumPanel {

    private AlbumBean album;

    public NormalAlbumPanel(Context context, AlbumBean album) {
        super(context);
        this.album = album;
    }

    @Override
    public void fetchData(final OnLoadDataListener onLoadDataListener) {
        CoreRegistry.getCurrent().getPhotoRepository().loadAlbumPhotos(album.getId(), new PhotoCallbacks.PhotoBrowserCallback() {
            @Override
            public void onReset() {
                // Routed through onPhotosFetched so the empty list also reaches the listener on
                // the main thread.
                onPhotosFetched(new ArrayList<PhotoBean>());
            }

            @Override
            public void onPhotoError(String err) {
                onPhotosFetched(new ArrayList<PhotoBean>());
            }

            @Override
            public void onPhotosFetched(final List<PhotoBean> photos) {
                // Posting keeps the listener on the main thread, whichever thread the repository
                // calls back from.
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadDataListener.onDataLoaded(photos);
                    }
                });
            }

            @Override
            public void onPhotoInfosLoaded(List<AppModulePhotoInfo> photoInfos) {
            }
        });
    }
}
