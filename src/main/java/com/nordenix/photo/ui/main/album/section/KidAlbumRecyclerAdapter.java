/*
 * Flattens the sections into one item list, each header followed by its photos, and keeps a
 * parallel list of the photos alone for the viewer and the selection. setSections rebuilds both
 * lists from the sections. removePhotos edits the sections in place, drops the removed photos from
 * the selection, then rebuilds. Adapter positions index the flat list, so a header and its photos
 * sit at consecutive positions.
 */
package com.nordenix.photo.ui.main.album.section;

import android.text.TextUtils;

import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.bean.KidAlbumSectionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a kid album's age sections: each header is the age and the places its photos were taken.
 */
public class KidAlbumRecyclerAdapter extends SectionPhotoAdapter {
    /**
     * The kid album shown.
     */
    final AlbumBean album;
    /**
     * The list given to setSections, kept by reference; removePhotos changes it in place.
     */
    private List<KidAlbumSectionBean> sections = new ArrayList<>();
    /**
     * Headers and photos in display order.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Photos only, in the same order as in items; getPhotos returns this very list.
     */
    private List<PhotoBean> photos = new ArrayList<>();

    public KidAlbumRecyclerAdapter(AlbumBean album) {
        super(false);
        this.album = album;
    }

    public void setSections(List<KidAlbumSectionBean> sections) {
        this.sections = sections;
        // Cleared rather than replaced, so the photos list handed out by getPhotos stays the same
        // object.
        items.clear();
        photos.clear();
        for (KidAlbumSectionBean section : sections) {
            items.add(section);
            items.addAll(section.getPhotoList());
            photos.addAll(section.getPhotoList());
        }
    }

    /**
     * Takes the photos (matched by their box id) out of their sections; a section left empty goes
     * too.
     */
    public void removePhotos(List<PhotoBean> removed) {
        // The iterator's remove is needed to drop an empty section while looping.
        for (Iterator<KidAlbumSectionBean> it = sections.iterator(); it.hasNext(); ) {
            KidAlbumSectionBean section = it.next();
            for (PhotoBean photo : removed) {
                // Every removed photo is tried against every section, including those that do not
                // hold it.
                section.deletePhoto(photo.getPid());
            }
            if (section.getPhotoList().isEmpty()) {
                it.remove();
            }
        }
        // The selection works by identity, so only these same PhotoBean objects leave it.
        forget(removed);
        // Rebuilds items and photos from the edited sections.
        setSections(sections);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return photos.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isSection(int position) {
        return items.get(position) instanceof KidAlbumSectionBean;
    }

    @Override
    protected String getSectionTitle(int position) {
        KidAlbumSectionBean section = (KidAlbumSectionBean) items.get(position);
        // A section with no place text shows the age alone; otherwise the age and the places are
        // joined, as in "age · places".
        return TextUtils.isEmpty(section.getLocationDesc()) ? section.getDesc() : section.getDesc() + " · " + section.getLocationDesc();
    }

    @Override
    protected PhotoBean getPhoto(int position) {
        // Only called for non-header positions, so the cast holds.
        return (PhotoBean) items.get(position);
    }

    @Override
    protected List<PhotoBean> getPhotos() {
        return photos;
    }
}
