package com.nordenix.photo.ui.main.album.panel.album;

import android.content.Context;

import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.photo.bean.AlbumBean;

/**
 * A date-grouped album panel for the video album: every video in the box, handed on at once.
 */
public class VideoAlbumPanel extends BaseDateAlbumPanel {

    public VideoAlbumPanel(Context context, AlbumBean album) {
        super(context);
    }

    @Override
    public void fetchData(OnLoadDataListener onLoadDataListener) {
        onLoadDataListener.onDataLoaded(CoreRegistry.getCurrent().getPhotoRepository().getVideoList());
    }
}
