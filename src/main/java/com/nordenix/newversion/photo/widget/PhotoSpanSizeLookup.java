/*
 * Tells a GridLayoutManager how wide each item is and which column it starts in, for a list of
 * section headers each followed by their photos. Headers, and positions past the end of the list,
 * take a full row, while each photo takes one span. Column indices are worked out from section
 * sizes so each section's photos restart at column 0 under their header. The lookup installs
 * itself on the layout manager when constructed. setSectionListBean must be called before layout
 * whenever a section checker is given.
 */
package com.nordenix.newversion.photo.widget;

import android.support.v7.widget.GridLayoutManager;

import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;

import java.util.List;

class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public interface SectionChecker {
        public boolean isSection(int pos);
    }

    private GridLayoutManager layoutManager;
    private SectionChecker sectionChecker;
    private AbsSectionListBean sectionListBean;

    PhotoSpanSizeLookup(GridLayoutManager layoutManager, SectionChecker sectionChecker) {
        this.layoutManager = layoutManager;
        this.layoutManager.setSpanSizeLookup(this);
        this.sectionChecker = sectionChecker;
        // Index caching is off so every query is recomputed against the current section data
        // rather than a cached value.
        setSpanIndexCacheEnabled(false);
    }

    public void setSectionListBean(AbsSectionListBean sectionListBean) {
        this.sectionListBean = sectionListBean;
    }

    @Override
    public int getSpanSize(int position) {
        // With no checker, every position takes the full row.
        int spanSize = layoutManager.getSpanCount();
        if (sectionChecker != null) {
            // Positions beyond the list, such as an extra trailing row, span the full width.
            if (position >= this.sectionListBean.getAllList().size()) {
                spanSize = layoutManager.getSpanCount();
            } else if (sectionChecker.isSection(position)) {
                spanSize = layoutManager.getSpanCount();
            } else {
                spanSize = 1;
            }
        }
        return spanSize;
    }

    @Override
    public int getSpanGroupIndex(int adapterPosition, int spanCount) {
        return super.getSpanGroupIndex(adapterPosition, spanCount);
    }

    @Override
    public int getSpanIndex(int position, int spanCount) {
        // Before section data is set, the default index calculation is used.
        if (sectionListBean == null) {
            return super.getSpanIndex(position, spanCount);
        }
        List<AbsSectionBean> sectionBeans = sectionListBean.getSectionList();
        // Full-width items, headers included, always start at column 0.
        if (getSpanSize(position) == spanCount) {
            return 0;
        }
        int res = 0;
        int headSize = 0;
        // Each section occupies its header plus its children. The loop stops at the section whose
        // end reaches position, leaving headSize as the count of items before that section's
        // header.
        for (int i = 0; i < sectionBeans.size(); i++) {
            int sectionLen = 1 + sectionBeans.get(i).getChildCount();
            if(headSize + sectionLen >= position){
                break;
            }
            headSize += sectionLen;
        }
        // Example: spanCount 4 and sections of 3 and 5 photos give headers at 0 and 4. For
        // position 6, section 0 ends at 4, below 6, so headSize becomes 4; section 1 ends at 10,
        // so the loop stops. The result is (6-4-1)%4 = 1, the second column.
        res = (position - headSize - 1) % spanCount;//chinese:减去本身
        return res;
    }

}
