/*
 * Maps both ways between an item position in a list and an index into its list of sections.
 */
package com.nordenix.intergration.common.sidebar.helper;

import com.nordenix.intergration.common.sidebar.sections.EasySection;

import java.util.List;

public interface EasyRecyclerSectionIndexer<T extends EasySection> {
    List<T> getSections();

    int getPositionForSection(int sectionIndex);

    int getSectionForPosition(int pos);
}
