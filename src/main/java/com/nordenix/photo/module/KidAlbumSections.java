package com.nordenix.photo.module;

import com.nordenix.intergration.bean.photo.KidSectionBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.photo.bean.KidAlbumSectionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits a kid album's photos into age sections, newest first: consecutive photos whose age label
 * (KidSectionBean's, from the birthday) is the same share a section, which also gathers the
 * provinces they were taken in.
 */
public class KidAlbumSections {

    /**
     * birthday and the photos' take times are in seconds. The photo list is sorted in place.
     */
    public static List<KidAlbumSectionBean> group(long birthday, List<PhotoBean> photos) {
        Collections.sort(photos, new PhotoTimeDescComparator());
        List<KidAlbumSectionBean> sections = new ArrayList<>();
        for (PhotoBean photo : photos) {
            String desc = new KidSectionBean(birthday, photo.getTakePhotoTm()).getName();
            if (sections.isEmpty() || !sections.get(sections.size() - 1).getDesc().equals(desc)) {
                sections.add(new KidAlbumSectionBean(new KidAge((int) ((photo.getTakePhotoTm() - birthday) / 86400)), desc));
            }
            KidAlbumSectionBean section = sections.get(sections.size() - 1);
            section.getPhotoList().add(photo);
            section.getLocations().add(photo.getTakePhotoProvince());
        }
        for (KidAlbumSectionBean section : sections) {
            section.generateLocationDesc();
        }
        return sections;
    }

    /**
     * The child's age that one section starts at, in whole days from the birthday.
     */
    public static class KidAge implements Serializable {
        private final int days;

        public KidAge(int days) {
            this.days = days;
        }
    }
}
