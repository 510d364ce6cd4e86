/*
 * Holds one entry of a categorized photo listing: an item-type code from the four constants, plus
 * whatever payload that category needs (a year list, a display name, an album or a photo filter
 * type). Each constructor sets the type and one or two payload fields and leaves the others null
 * until a setter fills them, so a reader should switch on getItemType before choosing which getter
 * to trust.
 */
package com.nordenix.newversion.photo.bean;

import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.PhotoRepository;

import java.util.ArrayList;

public class AssortmentBean {

    /**
     * Item-type codes. PhotoLibraryModelImpl pairs TYPE with a filter type and TIME with a year
     * list. It pairs both ALBUM and LOCATION_ALBUM with an AlbumBean.
     */
    public static final int ASSORTMENT_LIST_TYPE = 1;
    public static final int ASSORTMENT_LIST_TIME = 2;
    public static final int ASSORTMENT_LIST_ALBUM = 3;
    public static final int ASSORTMENT_LIST_LOCATION_ALBUM = 4;

    private int itemType;
    private String itemName;
    private AlbumBean albumBean;
    private ArrayList<Integer> years;
    private PhotoRepository.PhotoFilterType photoTypeEnum;

    /**
     * The years list is stored by reference, so later changes the caller makes to it show through
     * getYears.
     */
    public AssortmentBean(int itemType, ArrayList<Integer> years) {
        this.itemType = itemType;
        this.years = years;
    }

    public AssortmentBean(int itemType, String itemName) {
        this.itemType = itemType;
        this.itemName = itemName;
    }

    public AssortmentBean(int itemType, AlbumBean albumBean) {
        this.albumBean = albumBean;
        this.itemType = itemType;
    }

    public AssortmentBean(int itemType, PhotoRepository.PhotoFilterType photoTypeEnum) {
        this.itemType = itemType;
        this.photoTypeEnum = photoTypeEnum;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public AlbumBean getAlbumBean() {
        return albumBean;
    }

    public ArrayList<Integer> getYears() {
        return years;
    }

    public boolean checkPhotoBelongTo(PhotoBean photoBean) {
        return false;
    }

    public PhotoRepository.PhotoFilterType getPhotoTypeEnum() {
        return photoTypeEnum;
    }

    /**
     * Sets both a filter type and a name, unlike the two-argument filter constructor, which leaves
     * itemName null.
     */
    public AssortmentBean(int itemType, PhotoRepository.PhotoFilterType photoTypeEnum, String itemName) {
        this.itemType = itemType;
        this.photoTypeEnum = photoTypeEnum;
        this.itemName = itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setAlbumBean(AlbumBean albumBean) {
        this.albumBean = albumBean;
    }
}
