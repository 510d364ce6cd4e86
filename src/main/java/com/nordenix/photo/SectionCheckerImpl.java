/*
 * Answers the span lookup's section question by asking the activity's current adapter on each
 * call, so positions follow that adapter.
 */
package com.nordenix.photo;

import com.nordenix.photo.ui.main.album.section.CustomSpanSizeLookup;

class SectionCheckerImpl implements CustomSpanSizeLookup.SectionChecker {
    final TestActivity activity;

    SectionCheckerImpl(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSection(int position) {
        return activity.adapter.isSection(position);
    }
}
