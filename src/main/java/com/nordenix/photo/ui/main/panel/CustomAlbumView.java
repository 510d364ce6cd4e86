package com.nordenix.photo.ui.main.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordenix.R;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.common.PhotoImageLoader;

/**
 * An album's cover in the album lists: the album's first cover, or the default picture when it has
 * none.
 */
public class CustomAlbumView extends ImageView {

    public CustomAlbumView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    public CustomAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public void setAlbum(AlbumBean album) {
        if (album.getCover() == null) {
            setImageResource(R.mipmap.ph_photo_default_bg);
        } else {
            PhotoImageLoader.loadThumbnail(this, album.getCover().getReqPhotoParam());
        }
    }

    /**
     * A box photo as the cover, as a place's album has.
     */
    public void setCover(PhotoBean cover) {
        com.nordenix.intergration.common.PhotoImageLoader.loadThumb200(this, cover.getReqPhotoParam());
    }
}
