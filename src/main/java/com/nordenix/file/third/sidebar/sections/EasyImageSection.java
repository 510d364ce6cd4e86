/*
 * A sidebar section shown as an image rather than a letter; it carries the section title like
 * EasySection.
 */
package com.nordenix.file.third.sidebar.sections;

import android.support.annotation.NonNull;

public class EasyImageSection extends EasySection {

    public EasyImageSection(@NonNull String title) {
        super(title);
    }
}
