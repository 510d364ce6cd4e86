/*
 * Lays out a sectioned photo grid so that each section header fills a whole row and each photo
 * takes one cell. The constructor registers this lookup on the given GridLayoutManager. Once a
 * section list is set, a photo's column is computed from the sections' child counts instead of the
 * default scan.
 */
package com.nordenix.intergration.module.photo.widget;

import android.support.v7.widget.GridLayoutManager;

import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;

import java.util.List;

public class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private AbsSectionListBean sectionList;

    public interface SectionChecker {
        boolean isSection(int position);
    }

    private SectionChecker sectionChecker;
    private GridLayoutManager layoutManager;

    public PhotoSpanSizeLookup(GridLayoutManager layoutManager, SectionChecker sectionChecker) {
        this.layoutManager = layoutManager;
        this.layoutManager.setSpanSizeLookup(this);
        this.sectionChecker = sectionChecker;
        // With the span index cache off, indexes are recomputed on every call, so a new section
        // list takes effect without stale cached columns.
        setSpanIndexCacheEnabled(false);
    }

    public void setSectionList(AbsSectionListBean sectionList) {
        this.sectionList = sectionList;
    }

    @Override
    public int getSpanSize(int position) {
        int spanCount = layoutManager.getSpanCount();
        // Without a checker every item spans the full width, giving one item per row.
        return sectionChecker != null ?
                sectionChecker.isSection(position) ? layoutManager.getSpanCount() : 1
                : spanCount;
    }

    @Override
    public int getSpanGroupIndex(int adapterPosition, int spanCount) {
        return super.getSpanGroupIndex(adapterPosition, spanCount);
    }

    @Override
    public int getSpanIndex(int position, int spanCount) {
        if (sectionList != null) {
            int ret;
            List<AbsSectionBean> sectionList = this.sectionList.getSectionList();
            // Full-width items, such as headers, always start at column 0.
            if (getSpanSize(position) != spanCount) {
                int beforeN = 0;
                for (int i = 0; i < sectionList.size(); i++) {
                    AbsSectionBean section = sectionList.get(i);
                    int sectionHeadPosition = beforeN;
                    if (section.getChildCount() + 1 + sectionHeadPosition >= position) {
                        break;
                    } else {
                        beforeN += section.getChildCount() + 1;
                    }

                }
                // beforeN is the position of the header above this photo, so the photo's offset
                // within its section, modulo spanCount, gives its column. Example: with spanCount
                // 4 and sections of 3 and 5 photos, position 6 skips the first section (beforeN
                // becomes 4) and gets (6-4-1)%4 = 1.
                ret = (position - beforeN - 1) % spanCount;
            } else {
                ret = 0;
            }
            return ret;
        } else {
            return super.getSpanIndex(position, spanCount);
        }

    }
}
