/*
 * Holds one public, mutable title string, assigned once in the constructor.
 */
package com.nordenix.file.third.sidebar.sections;

import android.support.annotation.NonNull;

public class EasySection {

    public String title;

    public EasySection(@NonNull String title) {
        this.title = title;
    }
}
