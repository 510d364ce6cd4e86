/*
 * Static view that only inflates a fixed layout into itself in each of its three constructors; it
 * has no fields, data binding or listeners, so its content comes from that layout alone.
 */
package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.nordenix.R;

public class PhotoAlbumWechatShareTopCustomView extends LinearLayout {

    public PhotoAlbumWechatShareTopCustomView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_nodata_wechat_share, this);
    }

    public PhotoAlbumWechatShareTopCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_nodata_wechat_share, this);
    }

    public PhotoAlbumWechatShareTopCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_nodata_wechat_share, this);
    }

}
