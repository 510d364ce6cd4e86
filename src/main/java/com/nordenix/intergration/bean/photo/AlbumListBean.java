/*
 * Holds albums in a list keyed by aid and tells a listener after each change. add and update each
 * fall back to the other depending on whether the aid is present, so either call inserts a new
 * album at the front or replaces an existing one in place.
 */
package com.nordenix.intergration.bean.photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListBean implements Serializable {

    private List<AlbumBean> albumBeanList = new ArrayList<>();
    private OnChangeListener onChangeListener;

    /**
     * Adopts the given list object itself, so later changes act on the caller's list; no listener
     * call is made.
     */
    public void init(List<AlbumBean> albumBeanList) {
        this.albumBeanList = albumBeanList;
    }

    public List<AlbumBean> getAlbumBeanList() {
        return albumBeanList;
    }

    public void add(AlbumBean newAlbum) {
        if (this.findPosition(newAlbum.getAid()) == -1) {
            albumBeanList.add(0, newAlbum);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        } else {
            update(newAlbum);
        }
    }

    public void update(AlbumBean album) {
        int position = findPosition(album.getAid());
        if (position != -1) {
            albumBeanList.set(position, album);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        } else {
            this.add(album);
        }
    }

    public void delete(long aid) {
        int position = findPosition(aid);
        if (position != -1) {
            albumBeanList.remove(position);
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    /**
     * Linear search by aid; -1 when absent, which is what decides between add and update.
     */
    private int findPosition(long aid) {
        for (int i = 0; i < albumBeanList.size(); i++) {
            if (albumBeanList.get(i).getAid() == aid) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return albumBeanList.isEmpty();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange();
    }
}
