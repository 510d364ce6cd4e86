/*
 * Toolbar view with four tappable areas for adding, selecting, sharing and configuring album
 * photos, inflated from its own layout in every constructor. It holds no click logic of its own:
 * callers attach a listener to each area through the setters, and can hide the settings area.
 */
package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.R;

public class PhotoAlbumToolsCustom extends LinearLayout {

    private LinearLayout addPhoto;
    private LinearLayout selectPhoto;
    private LinearLayout sharePhoto;
    private LinearLayout settingPhoto;

    public PhotoAlbumToolsCustom(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_tools, this);
        initCustom();
    }

    public PhotoAlbumToolsCustom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_tools, this);
        initCustom();
    }

    public PhotoAlbumToolsCustom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_album_tools, this);
        initCustom();
    }

    /**
     * Finds the four areas in the layout just inflated; the setters below dereference these
     * fields, so that layout needs each of these ids.
     */
    private void initCustom() {
        addPhoto = (LinearLayout) findViewById(R.id.ll_add_photo);
        selectPhoto = (LinearLayout) findViewById(R.id.ll_select_photo);
        sharePhoto = (LinearLayout) findViewById(R.id.ll_share_to_friend);
        settingPhoto = (LinearLayout) findViewById(R.id.ll_photo_setting);

    }

    /**
     * 点击 按钮
     */
    public void setPhotoAddListener(OnClickListener listener) {
        addPhoto.setOnClickListener(listener);
    }
    public void setPhotoSelectListener(OnClickListener listener) {
        selectPhoto.setOnClickListener(listener);
    }
    public void setPhotoShareListener(OnClickListener listener) {
        sharePhoto.setOnClickListener(listener);
    }
    public void setPhotoSettingListener(OnClickListener listener) {
        settingPhoto.setOnClickListener(listener);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden settings area gives up its space in the layout;
     * false shows it again.
     */
    public void isHideSetting(boolean ishide){
        if(ishide){
            settingPhoto.setVisibility(View.GONE);
        }else {
            settingPhoto.setVisibility(View.VISIBLE);
        }
    }





}
