/*
 * Section checker for the grid's span lookup; it answers by asking the activity's adapter whether
 * a position is a section entry, so adapter must be set before the layout asks.
 */
package com.nordenix.photo.ui.main.album.share;

import com.nordenix.intergration.module.photo.widget.PhotoSpanSizeLookup;

class CreateAlbumSelectPhotoActivity$2 implements PhotoSpanSizeLookup.SectionChecker {
    final CreateAlbumSelectPhotoActivity activity;

    CreateAlbumSelectPhotoActivity$2(CreateAlbumSelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSection(int i) {
        return activity.adapter.isSection(i);
    }
}
