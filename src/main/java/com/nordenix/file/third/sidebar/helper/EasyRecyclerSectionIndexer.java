/*
 * Declares an empty generic interface whose type parameter must extend EasySection.
 */
package com.nordenix.file.third.sidebar.helper;

import com.nordenix.file.third.sidebar.sections.EasySection;

public interface EasyRecyclerSectionIndexer<T extends EasySection> {


}
