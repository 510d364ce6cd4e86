/*
 * Album header view that inflates its own layout and then fills an avatar, a name and a birth-date
 * line from the grow-up record of an AlbumBean. Every constructor inflates before looking up the
 * children, so the fields used by setData and setHeadListener are set once construction ends. The
 * avatar can be tapped through the listener passed to setHeadListener.
 */
package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.library.utils.TimeUtil;

public class PhotoAlbumInformationCustom extends LinearLayout {

    private ImageView albumHead;
    private TextView albumName;
    private TextView albumInfo;

    public PhotoAlbumInformationCustom(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_information, this);
        initCustom();
    }

    public PhotoAlbumInformationCustom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_information, this);
        initCustom();
    }

    public PhotoAlbumInformationCustom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_information, this);
        initCustom();
    }

    /**
     * These lookups depend on the inflate call made just before in every constructor; run earlier,
     * they would leave all three fields null.
     */
    private void initCustom() {
        albumHead = (ImageView) findViewById(R.id.iv_album_head);
        albumName = (TextView) findViewById(R.id.tv_album_name);
        albumInfo = (TextView) findViewById(R.id.tv_album_info);
    }


    public void setHeadListener(View.OnClickListener listener) {
        albumHead.setOnClickListener(listener);
    }

    public void setData(AlbumBean data) {
        final int defPath = R.drawable.item_header_image;
        // The avatar is loaded only when it is non-null, non-empty and not the text "0"; otherwise
        // the image view keeps what the layout gave it, because defPath reaches the loader only
        // inside this branch.
        if (data.getGrowUp().getAvatar() != null && !TextUtils.isEmpty(data.getGrowUp().getAvatar()) && !data.getGrowUp().getAvatar().equals("0")) {
            PhotoImageLoader.loadThumb(albumHead, new PhotoImageLoader.ReqPhotoParam("", data.getGrowUp().getAvatar(), true), ThumbnailType.THUMBNAIL_200, defPath, true, false, null, new CircleCrop());
        }
        albumName.setText(data.getGrowUp().getName());
        // The line joins the localized prefix, a full-width colon and the birthday as formatted by
        // TimeUtil.
        albumInfo.setText(getResources().getString(R.string.all_born_at) + "：" + TimeUtil.formatDate(data.getGrowUp().getBirthday()));
    }

}
