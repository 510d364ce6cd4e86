package com.nordenix.photo.ui.main.album.section;

import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.photo.module.PhotoSectionManager;

import java.util.List;

/**
 * Shows a PhotoSectionManager's day sections, read afresh on every bind, so a change to the
 * manager shows once the adapter is notified. It starts in select mode, as the photo pickers use
 * it; the album panels turn that off.
 */
public class PhotoLibraryRecyclerAdapter extends SectionPhotoAdapter {
    private PhotoSectionManager sectionManager;

    public PhotoLibraryRecyclerAdapter(PhotoSectionManager sectionManager) {
        super(true);
        this.sectionManager = sectionManager;
    }

    @Override
    public int getItemCount() {
        return sectionManager.getSections().size();
    }

    @Override
    public boolean isSection(int position) {
        return sectionManager.getSections().get(position).isSection();
    }

    @Override
    protected String getSectionTitle(int position) {
        return sectionManager.getSections().get(position).section.getAllDesc();
    }

    @Override
    protected PhotoBean getPhoto(int position) {
        return sectionManager.getSections().get(position).photo;
    }

    @Override
    protected List<PhotoBean> getPhotos() {
        return sectionManager.getPhotos();
    }
}
